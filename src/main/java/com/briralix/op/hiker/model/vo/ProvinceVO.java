package com.briralix.op.hiker.model.vo;

import java.io.Serializable;

/**
 * Province of an activity destination.
 */
public class ProvinceVO implements Serializable {

    private static final long serialVersionUID = 1L;
}
