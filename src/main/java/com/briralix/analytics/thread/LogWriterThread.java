package com.briralix.analytics.thread;

import android.content.Context;

import com.briralix.analytics.util.Constants;
import com.briralix.analytics.util.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Appends one log record, a JSON line, to the log cache file (Constants.LOGGER_CACHE in the
 * app's files folder), where LogFlushThread picks it up.
 */
public class LogWriterThread implements Runnable {

    private final Context mContext;

    private final Object mMutex;

    private final String mLog;

    public LogWriterThread(Context ctx, Object mutex, String log) {
        mContext = ctx.getApplicationContext() == null ? ctx : ctx.getApplicationContext();
        mMutex = mutex;
        mLog = log;
    }

    static File getLogFile(Context ctx) {
        return new File(ctx.getFilesDir(), Constants.LOGGER_CACHE);
    }

    @Override
    public void run() {
        if (mLog == null || mLog.length() == 0) {
            return;
        }
        synchronized (mMutex) {
            FileOutputStream out = null;
            try {
                // The record goes out in one write, so a line is never split by another writer.
                out = new FileOutputStream(getLogFile(mContext), true);
                out.write((mLog.replace('\n', ' ') + "\n").getBytes("UTF-8"));
            } catch (Exception e) {
                Logger.e("error while writing log", e);
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignore) {
                    }
                }
            }
        }
    }
}
