package com.briralix.analytics.thread;

import android.content.Context;

import com.briralix.analytics.util.Constants;
import com.briralix.analytics.util.Logger;
import com.briralix.analytics.util.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs when a page ends: adds the page, with its start time and its duration in seconds, to the
 * session's page list, and notes the end as the session's last activity, from which
 * SessionInitThread measures the timeout.
 */
public class SessionEndThread implements Runnable {

    private final Context mContext;

    private final Object mMutex;

    private final String mPageName;

    public SessionEndThread(Context ctx, Object mutex, String pageName) {
        mContext = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
        mMutex = mutex;
        mPageName = pageName;
    }

    @Override
    public void run() {
        synchronized (mMutex) {
            try {
                SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(mContext);
                long now = System.currentTimeMillis();
                long pageStart = sp.getLong(SessionInitThread.PAGE_START_TIME);
                if (pageStart <= 0 || pageStart > now) {
                    pageStart = now;
                }
                String stored = sp.getString(Constants.PAGES);
                JSONArray pages = stored == null ? new JSONArray() : new JSONArray(stored);
                JSONObject page = new JSONObject();
                page.put(Constants.ACTION, mPageName == null ? Constants.EMPTY_STR : mPageName);
                page.put(Constants.START_TIME, pageStart);
                page.put(Constants.DURATION, (now - pageStart) / Constants.THOUSAND);
                pages.put(page);
                sp.putString(Constants.PAGES, pages.toString());
                sp.putLong(Constants.LAST_SESSION, now);
            } catch (Exception e) {
                Logger.w("error while end session", e);
            }
        }
    }
}
