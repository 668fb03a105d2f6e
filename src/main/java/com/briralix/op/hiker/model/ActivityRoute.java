package com.briralix.op.hiker.model;

import java.io.Serializable;

/**
 * One route of an activity. Kept only in memory, with the activity detail.
 */
public class ActivityRoute implements Serializable {

    private static final long serialVersionUID = 1L;
}
