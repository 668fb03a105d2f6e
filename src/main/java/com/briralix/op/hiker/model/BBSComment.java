/*
 * A named BBS comment type with no members beyond BaseBBSComment.
 */
package com.briralix.op.hiker.model;

public class BBSComment extends BaseBBSComment {

}
