package com.briralix.op.hiker;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric's DownloadManager, whose query also answers each download's local file name (the
 * destination that the request named), as the device's does once a download is done; Robolectric's
 * own cursor refuses that column. Named in robolectric.properties.
 */
@Implements(DownloadManager.class)
public class DownloadsWithFiles extends ShadowDownloadManager {

    @Implementation
    @Override
    protected Cursor query(DownloadManager.Query query) {
        MatrixCursor cursor = new MatrixCursor(new String[] {DownloadManager.COLUMN_ID,
                DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_LOCAL_FILENAME});
        long[] ids = ReflectionHelpers.getField(query, "mIds");
        for (long id : ids == null ? new long[0] : ids) {
            DownloadManager.Request request = getRequest(id);
            if (request != null) {
                ShadowRequest shadow = Shadow.extract(request);
                cursor.addRow(new Object[] {id, shadow.getStatus(),
                        shadow.getDestination() == null ? null : shadow.getDestination().getPath()});
            }
        }
        return cursor;
    }
}
