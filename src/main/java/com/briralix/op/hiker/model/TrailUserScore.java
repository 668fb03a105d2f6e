/*
 * Adds nothing to BaseTrailScore beyond a serial version id, whose value matches TrailScore's.
 */
package com.briralix.op.hiker.model;

public class TrailUserScore extends BaseTrailScore {

    private static final long serialVersionUID = -8263423851113347658L;
    
}
