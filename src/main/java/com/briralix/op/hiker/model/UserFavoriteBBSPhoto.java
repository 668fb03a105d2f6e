/*
 * Adds nothing to BaseBBSPhoto; it is the element type of UserFavoriteBBS.pictures.
 */
package com.briralix.op.hiker.model;

public class UserFavoriteBBSPhoto extends BaseBBSPhoto {

}
