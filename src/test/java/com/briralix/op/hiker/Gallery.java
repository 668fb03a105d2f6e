/*
 * Builds a fake MediaStore image listing from the files in the camera folder under external
 * storage. A query on the external images URI reads that folder, sorts its files, and turns each
 * file into a row whose values follow the caller's projection column by column. Any other URI gets
 * an empty cursor with thumbnail columns. Writes change nothing: insert returns null, and delete
 * and update report zero rows.
 */
package com.briralix.op.hiker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device's gallery for the tests (register it with Robolectric.setupContentProvider under
 * MediaStore.AUTHORITY): the pictures of the camera folder in name order, each with its id, name,
 * path, size, folder and date. It has no thumbnails.
 */
public class Gallery extends ContentProvider {

    /**
     * Builds a new File on each call, so tests that fill the folder and the query below resolve
     * the same path.
     */
    public static File camera() {
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Only this exact URI is listed. Any other URI, such as a thumbnails query, gets a cursor
        // with the thumbnail id and data columns and no rows.
        if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            return new MatrixCursor(new String[] {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA});
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        File[] files = camera().listFiles();
        // listFiles gives null when the folder is missing or unreadable, so a missing camera
        // folder yields an empty listing rather than an error.
        if (files == null) {
            return cursor;
        }
        // File compares by path, and all files share one parent, so this orders them by name. The
        // ids below follow this order: a.jpg gets 1 and b.jpg gets 2.
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            List<Object> row = new ArrayList<Object>();
            for (String column : projection) {
                // The id is the 1-based position after sorting. Title and display name are both
                // the file name. Size is the byte length as a string. Date added is last-modified
                // milliseconds divided by 1000, so 5000 ms becomes 5 seconds. Any column not
                // handled here is null.
                row.add(column.equals(MediaStore.Images.Media._ID) ? (Object) (long) (i + 1)
                        : column.equals(MediaStore.Images.Media.DISPLAY_NAME) || column.equals(MediaStore.Images.Media.TITLE)
                                ? files[i].getName()
                        : column.equals(MediaStore.Images.Media.DATA) ? files[i].getAbsolutePath()
                        : column.equals(MediaStore.Images.Media.SIZE) ? String.valueOf(files[i].length())
                        : column.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? "Camera"
                        : column.equals(MediaStore.Images.Media.BUCKET_ID) ? "1"
                        : column.equals(MediaStore.Images.Media.DATE_ADDED) ? (Object) (files[i].lastModified() / 1000)
                        : null);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports JPEG, whatever it points to.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
