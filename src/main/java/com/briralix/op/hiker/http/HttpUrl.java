/*
 * Holds the host, image and share base URLs, read once from BuildConfig when the class first loads
 * and fixed afterwards.
 */
package com.briralix.op.hiker.http;

import com.briralix.op.hiker.util.BuildConfig;

public class HttpUrl {

    public static final String REQUEST_HOST_URL;

    public static final String REQUEST_IMAGE_URL;

    public static final String REQUEST_SHARE_URL;

    static {

        REQUEST_HOST_URL = BuildConfig.getRequestHostUrl();

        REQUEST_IMAGE_URL = BuildConfig.getRequestImageUrl();

        REQUEST_SHARE_URL = BuildConfig.getRequestShareUrl();

    }
}
