/*
 * A detail-view comment type with nothing beyond BaseBBSComment.
 */
package com.briralix.op.hiker.model;

public class BBSDetailComment extends BaseBBSComment {

}
