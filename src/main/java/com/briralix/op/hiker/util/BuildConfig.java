package com.briralix.op.hiker.util;

/**
 * Server hosts of the app. The system property "hiker.server" (a base URL such as
 * http://127.0.0.1:8080) points the REST API, its images, its share pages and the legacy and
 * upload hosts at one server, for instance a stand-in on this machine. Without it the app's own
 * hosts are used.
 */
public class BuildConfig {

    public static final String SERVER_PROPERTY = "hiker.server";

    private static final String REQUEST_HOST_URL = "https://api.trailapp.example";

    private static final String REQUEST_IMAGE_URL = "http://img01.photos.example/";

    private static final String REQUEST_SHARE_URL = "http://s.trailshare.example";

    /**
     * The setting's base URL without a trailing slash, or null when it is not set.
     */
    public static String getServer() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().length() == 0) {
            return null;
        }
        server = server.trim();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }

    /**
     * Base of the REST paths (/rest/v1/...), with no trailing slash.
     */
    public static String getRequestHostUrl() {
        String server = getServer();
        return server == null ? REQUEST_HOST_URL : server;
    }

    /**
     * Prefix of relative image paths such as avatar/default_avatar.png, ending with a slash.
     */
    public static String getRequestImageUrl() {
        String server = getServer();
        return server == null ? REQUEST_IMAGE_URL : server + "/";
    }

    /**
     * Base of the share links (/trail/{id}?tubu_ch=2), with no trailing slash.
     */
    public static String getRequestShareUrl() {
        String server = getServer();
        return server == null ? REQUEST_SHARE_URL : server;
    }

    /**
     * Puts the setting's scheme, host and port in place of those of a literal URL, keeping its path
     * and query. The URL is returned unchanged when the setting is absent.
     */
    public static String toServerUrl(String url) {
        String server = getServer();
        if (server == null || url == null) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', schemeEnd + 3);
        return server + (pathStart < 0 ? "" : url.substring(pathStart));
    }
}
