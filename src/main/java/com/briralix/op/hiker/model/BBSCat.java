/*
 * A named BBS category type with no members beyond BaseBBSCat.
 */
package com.briralix.op.hiker.model;

public class BBSCat extends BaseBBSCat {

}
