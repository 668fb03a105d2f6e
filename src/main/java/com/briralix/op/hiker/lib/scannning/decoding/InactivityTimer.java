/*
 * Keeps at most one pending finish of the activity on a single-thread scheduler. shutdown cancels
 * that finish and stops the scheduler for good, after which onActivity schedules nothing.
 */
package com.briralix.op.hiker.lib.scannning.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Closes the scanner after five minutes without a decoded code, so that the camera does not run
 * on unattended. Each onActivity starts the wait again.
 */
public final class InactivityTimer {

    private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable);
            // A daemon thread does not keep the process alive while a wait is pending.
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Activity mActivity;

    private ScheduledFuture<?> mFuture;

    public InactivityTimer(Activity activity) {
        mActivity = activity;
        // The 300-second wait starts as soon as the timer exists.
        onActivity();
    }

    public synchronized void onActivity() {
        cancel();
        // After shutdown the executor would reject new tasks, so none is scheduled.
        if (!mExecutor.isShutdown()) {
            mFuture = mExecutor.schedule(new Runnable() {

                @Override
                public void run() {
                    mActivity.finish();
                }
            }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    private void cancel() {
        if (mFuture != null) {
            // Passing true interrupts the task if it has already begun.
            mFuture.cancel(true);
            mFuture = null;
        }
    }

    public synchronized void shutdown() {
        cancel();
        mExecutor.shutdownNow();
    }
}
