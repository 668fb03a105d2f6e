package com.briralix.analytics;

import android.content.Context;

import com.briralix.analytics.thread.LogWriterThread;
import com.briralix.analytics.thread.SessionEndThread;
import com.briralix.analytics.util.Constants;
import com.briralix.analytics.util.Logger;
import com.briralix.analytics.util.SharedPreferencesUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONObject;

/**
 * Catches an uncaught exception: its stack trace is logged as an error record and the page it
 * happened on is ended, both before the process goes, then the exception goes on to the handler
 * that was there before.
 */
public class AeExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final Object LOCK = new Object();

    private final Context mContext;

    private final String mPageName;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private AeExceptionHandler(Context ctx, String pageName) {
        mContext = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
        mPageName = pageName;
    }

    public static AeExceptionHandler getInstance(Context ctx, String pageName) {
        return new AeExceptionHandler(ctx, pageName);
    }

    /**
     * Remembers the handler to pass exceptions on to, skipping one of this class left there by an
     * earlier page.
     */
    public AeExceptionHandler init() {
        Thread.UncaughtExceptionHandler current = Thread.currentThread().getUncaughtExceptionHandler();
        if (current instanceof AeExceptionHandler) {
            mDefaultHandler = ((AeExceptionHandler) current).mDefaultHandler;
        } else {
            mDefaultHandler = current;
        }
        return this;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter trace = new StringWriter();
            ex.printStackTrace(new PrintWriter(trace));
            JSONObject error = new JSONObject();
            error.put(Constants.SESSION_ID, SharedPreferencesUtil.getInstance(mContext).getString(Constants.SESSION_ID));
            error.put(Constants.TIME, System.currentTimeMillis());
            error.put(Constants.ERROR, trace.toString());
            JSONObject json = new JSONObject();
            json.put(Constants.ERROR, error);
            // Run here rather than on threads: the process may end as soon as this returns.
            new LogWriterThread(mContext, LOCK, json.toString()).run();
            new SessionEndThread(mContext, LOCK, mPageName).run();
        } catch (Exception e) {
            Logger.e("error while logging a crash", e);
        }
        if (mDefaultHandler != null && mDefaultHandler != this) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
