/*
 * A photo type with nothing beyond BaseBBSPhoto.
 */
package com.briralix.op.hiker.model;

public class BBSPhoto extends BaseBBSPhoto {

}
