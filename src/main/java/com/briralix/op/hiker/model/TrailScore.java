/*
 * Adds nothing to BaseTrailScore beyond its own serial version id, which gives it a distinct type.
 */
package com.briralix.op.hiker.model;

public class TrailScore extends BaseTrailScore {

    private static final long serialVersionUID = -8263423851113347658L;

}
