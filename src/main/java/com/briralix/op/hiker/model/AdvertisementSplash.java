package com.briralix.op.hiker.model;

import java.io.Serializable;

/**
 * Advertisement shown on the splash screen while the current time lies between its start and
 * end time.
 */
public class AdvertisementSplash extends Advertisement implements Serializable {

    private static final long serialVersionUID = 1L;
}
