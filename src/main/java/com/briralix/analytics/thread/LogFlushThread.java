/*
 * Drains the log cache file that LogWriterThread appends to into HTTP POSTs. run holds the shared
 * mutex for the whole read, send and rewrite cycle, so no record can be appended between reading
 * the file and rewriting it. It reads the non-blank lines, builds the client info once, then walks
 * the lines in batches, sending each through payload and post. Progress is a count of leading
 * lines handled, and keep rewrites the file with only the lines past that count, or deletes it
 * when none are left.
 */
package com.briralix.analytics.thread;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.briralix.analytics.util.Constants;
import com.briralix.analytics.util.Logger;
import com.briralix.analytics.util.SharedPreferencesUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the cached log records to Constants.SERVER_URL, at most Constants.BATCH_SIZE a request.
 * Each request is a JSON object with the app id, the channel, the client info and the records
 * under "body", posted as application/json. Sent records leave the cache; when a request fails
 * the unsent ones stay for the next flush.
 */
public class LogFlushThread implements Runnable {

    /**
     * Used for both the connect and the read timeout of each request, so one request can wait up
     * to 15 s to connect and another 15 s for its answer.
     */
    private static final int TIMEOUT_MS = 15000;

    private final Context mContext;

    /**
     * Must be the same lock object that LogWriterThread and the session threads get, so that
     * appends cannot land while this thread rewrites the file.
     */
    private final Object mMutex;

    public LogFlushThread(Context ctx, Object mutex) {
        mContext = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
        mMutex = mutex;
    }

    @Override
    public void run() {
        synchronized (mMutex) {
            File file = LogWriterThread.getLogFile(mContext);
            if (!file.exists()) {
                return;
            }
            List<String> lines = readLines(file);
            // Index of the first line not yet handled; every line before it is dropped from the
            // cache at the end, whether it was posted or skipped as unparsable.
            int sent = 0;
            try {
                // Built once and reused for every batch of this run; if it throws, the loop never
                // starts, sent stays 0 and every line is kept.
                JSONObject clientInfo = clientInfo();
                while (sent < lines.size()) {
                    // Worked example: with 250 lines and a batch size of 100, the batches cover
                    // [0,100), [100,200) and [200,250).
                    int end = Math.min(sent + Constants.BATCH_SIZE, lines.size());
                    JSONArray body = new JSONArray();
                    for (String line : lines.subList(sent, end)) {
                        try {
                            body.put(new JSONObject(line));
                        } catch (Exception broken) {
                            // A line that is not valid JSON is left out of the request, yet it
                            // still counts as handled once its batch succeeds, so it leaves the
                            // cache.
                            Logger.w("dropping a broken log line");
                        }
                    }
                    if (body.length() > 0 && !post(payload(clientInfo, body))) {
                        break;
                    }
                    sent = end;
                }
            } catch (Exception e) {
                Logger.w("error while flushing logs", e);
            }
            // Runs after both a normal finish and a caught exception, so lines already posted are
            // not sent again.
            keep(file, lines.subList(sent, lines.size()));
        }
    }

    /**
     * The app key and channel are read from the manifest meta-data on every call, so once per
     * batch.
     */
    private JSONObject payload(JSONObject clientInfo, JSONArray body) throws Exception {
        JSONObject json = new JSONObject();
        json.put(Constants.APP_KEY, metaData(Constants.AE_APP_KEY));
        json.put(Constants.CHANNEL, metaData(Constants.AE_CHANNEL));
        json.put(Constants.CLIENT_INFO, clientInfo);
        json.put(Constants.BODY, body);
        return json;
    }

    private boolean post(JSONObject json) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(Constants.SERVER_URL).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.toString().getBytes("UTF-8"));
            out.close();
            // Only a 2xx status counts as delivered; a 3xx, 4xx or 5xx answer returns false and
            // keeps the batch in the cache.
            int code = conn.getResponseCode();
            Logger.d("flush answered " + code);
            return code >= 200 && code < 300;
        } catch (Exception e) {
            Logger.w("error while sending logs", e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private List<String> readLines(File file) {
        List<String> lines = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank or whitespace-only lines are skipped, so they also disappear when the file
                // is rewritten.
                if (line.trim().length() > 0) {
                    lines.add(line);
                }
            }
        } catch (Exception e) {
            Logger.w("error while reading logs", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignore) {
                }
            }
        }
        return lines;
    }

    private void keep(File file, List<String> unsent) {
        // No unsent lines means every line was handled, so the file is removed rather than left
        // empty, and the next flush returns early at the exists check.
        if (unsent.isEmpty()) {
            file.delete();
            return;
        }
        FileOutputStream out = null;
        try {
            StringBuilder sb = new StringBuilder();
            for (String line : unsent) {
                sb.append(line).append('\n');
            }
            // false truncates the file; each kept line is written back with a trailing newline,
            // the same line format LogWriterThread appends.
            out = new FileOutputStream(file, false);
            out.write(sb.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            Logger.w("error while keeping logs", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    private String metaData(String key) {
        try {
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // String.valueOf turns non-string meta-data, such as a number, into text; a missing
            // key or any lookup error gives Constants.EMPTY_STR.
            if (meta != null && meta.get(key) != null) {
                return String.valueOf(meta.get(key));
            }
        } catch (Exception e) {
            Logger.w("cannot read meta-data " + key, e);
        }
        return Constants.EMPTY_STR;
    }

    /**
     * The device, app, network and last known location, sent once a request.
     */
    private JSONObject clientInfo() throws Exception {
        JSONObject info = new JSONObject();
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(mContext);
        String userId = sp.getString(Constants.USER_ID);
        // A user id that was never stored is sent as Constants.ZERO.
        info.put(Constants.USER_ID, userId == null ? Constants.ZERO : userId);
        info.put(Constants.PLATFORM, "android");
        info.put(Constants.OS, "Android");
        info.put(Constants.OS_VERSION, Build.VERSION.RELEASE);
        info.put(Constants.DEVICE_NAME, Build.DEVICE);
        info.put(Constants.DEVICE_MODEL, Build.MODEL);
        info.put(Constants.DEVICE_BRAND, Build.BRAND);
        info.put(Constants.DEVICE_MANUFACTURE, Build.MANUFACTURER);
        info.put(Constants.DEVICE_BOARD, Build.BOARD);
        info.put(Constants.DEVICE_MANUTIME, Build.TIME);
        info.put(Constants.DEVICE_MANUID, Build.ID);
        info.put(Constants.CPU, Build.CPU_ABI);
        String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        info.put(Constants.DEVICE_ID, deviceId == null ? Constants.UNKNOWN : deviceId);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        info.put(Constants.RESOLUTION, dm.widthPixels + "*" + dm.heightPixels);
        Locale locale = Locale.getDefault();
        info.put(Constants.LANGUAGE, locale.getLanguage());
        info.put(Constants.COUNTRY, locale.getCountry());
        info.put(Constants.TIMEZONE, timezone());
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            info.put(Constants.VERSION_NAME, pi.versionName);
            // If the package lookup fails, only the version name is filled, with
            // Constants.UNKNOWN, and no app version is sent.
            info.put(Constants.APP_VERSION, pi.versionCode);
        } catch (Exception e) {
            info.put(Constants.VERSION_NAME, Constants.UNKNOWN);
        }
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String carrier = tm == null ? null : tm.getNetworkOperatorName();
        // A missing telephony service, a null name and an empty name all report Constants.UNKNOWN.
        info.put(Constants.CARRIER, carrier == null || carrier.length() == 0 ? Constants.UNKNOWN : carrier);
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
            info.put(Constants.ACCESS, ni == null ? Constants.UNKNOWN : ni.getTypeName());
            info.put(Constants.ACCESS_SUBTYPE, ni == null ? Constants.UNKNOWN : ni.getSubtypeName());
        } catch (SecurityException e) {
            info.put(Constants.ACCESS, Constants.UNKNOWN);
        }
        // Location goes out only once a latitude is stored; longitude and accuracy then come from
        // getFloat, which gives 0 for a key never stored.
        if (sp.contains(Constants.LATITUDE)) {
            info.put(Constants.LATITUDE, sp.getFloat(Constants.LATITUDE));
            info.put(Constants.LONGITUDE, sp.getFloat(Constants.LONGITUDE));
            info.put(Constants.LOCATION_ACCURACY, sp.getFloat(Constants.LOCATION_ACCURACY));
        }
        return info;
    }

    /** The hours of the zone's offset, such as "+08" for "GMT+08:00". */
    private String timezone() {
        String name = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.ENGLISH);
        Matcher m = Pattern.compile(Constants.TIMEZONE_REG).matcher(name);
        // When the pattern finds nothing in the display name, Constants.ZERO is returned.
        return m.find() ? m.group(1) : Constants.ZERO;
    }
}
