/*
 * Adds nothing to BaseBBSComment and gives that base a concrete type in this package.
 */
package com.briralix.op.hiker.model;

public class UserBBSComment extends BaseBBSComment {

}
