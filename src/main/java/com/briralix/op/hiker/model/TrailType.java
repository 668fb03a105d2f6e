package com.briralix.op.hiker.model;

import java.io.Serializable;

/**
 * Type of a trail.
 */
public class TrailType implements Serializable {

    private static final long serialVersionUID = 1L;
}
