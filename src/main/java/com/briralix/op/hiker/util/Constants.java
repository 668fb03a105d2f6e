package com.briralix.op.hiker.util;

/**
 * Status codes shared by the models, the database layer and the tasks.
 */
public class Constants {

    /**
     * Sync state of a locally stored item: created on the device and not yet sent, or confirmed
     * by the server.
     */
    public static final byte DB_ITEM_STATUS_INIT = 0;

    public static final byte DB_ITEM_STATUS_SYNCED = 1;

    /**
     * Life cycle of an activity in the legacy models.
     */
    public static final byte ACTIVITY_STATUS_DRAFT = 0;

    public static final byte ACTIVITY_STATUS_REVIEWING = 1;

    public static final byte ACTIVITY_STATUS_OPEN = 2;

    public static final byte ACTIVITY_STATUS_FULL = 3;

    public static final byte ACTIVITY_STATUS_DEADLINE = 4;

    public static final byte ACTIVITY_STATUS_ONGOING = 5;

    public static final byte ACTIVITY_STATUS_FINISHED = 6;

    public static final byte ACTIVITY_STATUS_CANCELED = 7;

    /**
     * A photo flag that nobody has handled yet.
     */
    public static final byte PHOTO_FLAG_OPERATE_NOHANDLE = 0;

    /**
     * A trail still being edited.
     */
    public static final int TRAIL_STATUS_EDITING = 0;

    /**
     * search_in value of the trail search that looks in the trails' places.
     */
    public static final int TRAIL_SEARCH_IN_TRAIL_PLACE = 1;
}
