/*
 * The photo type held in BBSDetail's picture list, with nothing beyond BaseBBSPhoto.
 */
package com.briralix.op.hiker.model;

public class BBSDetailPhoto extends BaseBBSPhoto {

}
