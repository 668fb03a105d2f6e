package com.briralix.op.hiker.model.vo;

import java.io.Serializable;

/**
 * County of an activity destination.
 */
public class CountyVO implements Serializable {

    private static final long serialVersionUID = 1L;
}
