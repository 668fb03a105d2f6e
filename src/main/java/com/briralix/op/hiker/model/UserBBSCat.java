/*
 * Adds nothing to BaseBBSCat and gives that base a concrete type in this package.
 */
package com.briralix.op.hiker.model;

public class UserBBSCat extends BaseBBSCat {

}
