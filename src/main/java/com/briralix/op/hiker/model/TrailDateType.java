package com.briralix.op.hiker.model;

import java.io.Serializable;

/**
 * Season type of a trail.
 */
public class TrailDateType implements Serializable {

    private static final long serialVersionUID = 1L;
}
