package com.briralix.analytics.thread;

import android.content.Context;

import com.briralix.analytics.util.Constants;
import com.briralix.analytics.util.Logger;
import com.briralix.analytics.util.SharedPreferencesUtil;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs when a page begins. When no page has ended within the session timeout, the old session is
 * closed with a terminate record, the cached logs are flushed, and a new session starts with a
 * launch record and a new id under "sid". In every case the page's start time is kept for
 * SessionEndThread.
 */
public class SessionInitThread implements Runnable {

    /** Preference key of the start time, in ms, of the page now shown. */
    public static final String PAGE_START_TIME = "page_start_time";

    private final Context mContext;

    private final Object mMutex;

    private final long mTimeoutSeconds;

    public SessionInitThread(Context ctx, Object mutex, long sessionTimeoutSeconds) {
        mContext = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
        mMutex = mutex;
        mTimeoutSeconds = sessionTimeoutSeconds;
    }

    @Override
    public void run() {
        synchronized (mMutex) {
            try {
                SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(mContext);
                long now = System.currentTimeMillis();
                String sessionId = sp.getString(Constants.SESSION_ID);
                long lastEnd = sp.getLong(Constants.LAST_SESSION);
                // The user was last active at the later of the last page's end and start.
                long lastActive = Math.max(lastEnd, sp.getLong(PAGE_START_TIME));

                if (sessionId == null || now - lastActive > mTimeoutSeconds * Constants.THOUSAND) {
                    boolean newUser = sessionId == null;
                    if (!newUser) {
                        writeTerminate(sp, sessionId, lastEnd);
                        new LogFlushThread(mContext, mMutex).run();
                    }
                    String newId = UUID.randomUUID().toString().replace("-", "");
                    sp.putString(Constants.SESSION_ID, newId);
                    sp.putLong(Constants.START_TIME, now);
                    sp.putString(Constants.PAGES, new JSONArray().toString());

                    JSONObject launch = new JSONObject();
                    launch.put(Constants.SESSION_ID, newId);
                    launch.put(Constants.START_TIME, now);
                    launch.put(Constants.NEW_USER, newUser);
                    JSONObject json = new JSONObject();
                    json.put(Constants.LAUNCH, launch);
                    new LogWriterThread(mContext, mMutex, json.toString()).run();
                    Logger.d("new session " + newId);
                }
                sp.putLong(PAGE_START_TIME, now);
            } catch (Exception e) {
                Logger.w("error while init session", e);
            }
        }
    }

    /**
     * The old session lasted from its start to the end of its last page, in seconds.
     */
    private void writeTerminate(SharedPreferencesUtil sp, String sessionId, long lastEnd) throws Exception {
        long start = sp.getLong(Constants.START_TIME);
        long end = lastEnd > start ? lastEnd : start;
        JSONObject terminate = new JSONObject();
        terminate.put(Constants.SESSION_ID, sessionId);
        terminate.put(Constants.TERMINATE_TIME, end);
        terminate.put(Constants.DURATION, (end - start) / Constants.THOUSAND);
        String pages = sp.getString(Constants.PAGES);
        terminate.put(Constants.PAGES, pages == null ? new JSONArray() : new JSONArray(pages));
        JSONObject json = new JSONObject();
        json.put(Constants.TERMINATE, terminate);
        new LogWriterThread(mContext, mMutex, json.toString()).run();
    }
}
