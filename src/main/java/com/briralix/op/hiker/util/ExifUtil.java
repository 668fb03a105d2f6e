package com.briralix.op.hiker.util;

import android.media.ExifInterface;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads a photo's EXIF place, time and orientation, and copies them onto another file, such as a
 * compressed copy of the photo.
 */
public class ExifUtil {

    private static final String EXIF_DATE_FORMAT = "yyyy:MM:dd HH:mm:ss";

    private static final String[] COPIED_TAGS = {
            ExifInterface.TAG_DATETIME, ExifInterface.TAG_ORIENTATION,
            ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL };

    public static class ExifModel {

        /**
         * Latitude at 0 and longitude at 1, both 0 when the photo has no place.
         */
        public double[] mLatLng = new double[2];

        /**
         * When the photo was taken, in milliseconds, or -1 when the photo does not tell.
         */
        public long mTime = -1;

        /**
         * True when the photo is stored turned by 90 or 270 degrees, so its width and height are
         * swapped on screen.
         */
        public boolean mIsOrientation;

        private final String[] mValues = new String[COPIED_TAGS.length];
    }

    public static ExifModel getImageExif(String path) throws IOException {
        ExifInterface exif = new ExifInterface(path);
        ExifModel model = new ExifModel();
        for (int i = 0; i < COPIED_TAGS.length; i++) {
            model.mValues[i] = exif.getAttribute(COPIED_TAGS[i]);
        }
        float[] latLng = new float[2];
        if (exif.getLatLong(latLng)) {
            model.mLatLng[0] = latLng[0];
            model.mLatLng[1] = latLng[1];
        }
        String dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
        if (!StrUtils.isEmpty(dateTime)) {
            try {
                Date date = new SimpleDateFormat(EXIF_DATE_FORMAT, Locale.US).parse(dateTime);
                model.mTime = date.getTime();
            } catch (ParseException e) {
                model.mTime = -1;
            }
        }
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        model.mIsOrientation = orientation == ExifInterface.ORIENTATION_ROTATE_90
                || orientation == ExifInterface.ORIENTATION_ROTATE_270
                || orientation == ExifInterface.ORIENTATION_TRANSPOSE
                || orientation == ExifInterface.ORIENTATION_TRANSVERSE;
        return model;
    }

    /**
     * Writes the model's tags into the JPEG file at path.
     */
    public static void saveImageExif(ExifModel model, String path) throws IOException {
        ExifInterface exif = new ExifInterface(path);
        for (int i = 0; i < COPIED_TAGS.length; i++) {
            if (model.mValues[i] != null) {
                exif.setAttribute(COPIED_TAGS[i], model.mValues[i]);
            }
        }
        exif.saveAttributes();
    }
}
