/*
 * The category type used inside BBSDetail, with nothing beyond BaseBBSCat.
 */
package com.briralix.op.hiker.model;

public class BBSDetailCat extends BaseBBSCat {

}
