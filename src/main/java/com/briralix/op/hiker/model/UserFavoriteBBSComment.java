/*
 * Adds nothing to BaseBBSComment; it is the element type of UserFavoriteBBS.comments.
 */
package com.briralix.op.hiker.model;

public class UserFavoriteBBSComment extends BaseBBSComment {

}
