package com.briralix.op.hiker.model.vo;

import java.io.Serializable;

/**
 * City of an activity destination.
 */
public class CityVO implements Serializable {

    private static final long serialVersionUID = 1L;
}
