/*
 * A Follow subtype adding no fields, serializable with version one.
 */
package com.briralix.op.hiker.model;

import java.io.Serializable;

public class Fan extends Follow implements Serializable {

    private static final long serialVersionUID = 1L;

}
