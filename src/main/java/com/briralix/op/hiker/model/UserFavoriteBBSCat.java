/*
 * Adds nothing to BaseBBSCat; it is the element type of UserFavoriteBBS.bbsCats.
 */
package com.briralix.op.hiker.model;

public class UserFavoriteBBSCat extends BaseBBSCat {

}
