/*
 * Adds nothing to BaseBBSPhoto and gives that base a concrete type in this package.
 */
package com.briralix.op.hiker.model;

public class UserBBSPhoto extends BaseBBSPhoto {

}
