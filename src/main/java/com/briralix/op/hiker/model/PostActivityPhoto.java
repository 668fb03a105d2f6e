/*
 * A PostPhoto subtype that adds nothing beyond its serial version.
 */
package com.briralix.op.hiker.model;

public class PostActivityPhoto extends PostPhoto {

    private static final long serialVersionUID = 1L;

}
