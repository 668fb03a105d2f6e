/*
 * Runs registered tasks on a background thread in a loop. Each pass sleeps one interval, and a
 * pass runs every task while holding the list lock only when canRun allows and more than one
 * interval has passed since the last run. register and unregister use the same lock, so they wait
 * while tasks run. Each task's own run() may add a further interval gate.
 */
package com.briralix.op.hiker.lib.worker;

import com.briralix.op.hiker.lib.log.SysLog;
import com.briralix.op.hiker.lib.worker.task.ITask;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseThread extends Thread {
    private static final String LOG_TAG = BaseThread.class.getSimpleName();

    private static final long DEFAULT_TIME_INTERVAL = 10 * 1000;

    private long mTimeInterval = DEFAULT_TIME_INTERVAL;

    /**
     * volatile so a stopThread call from another thread is seen by the loop, which exits once its
     * current sleep ends.
     */
    private volatile boolean mIsRunning = false;

    private List<ITask> mTaskList = new ArrayList<ITask>();

    private Long mLastRunTime;

    public void register(ITask aTask) {
        synchronized (mTaskList) {
            mTaskList.add(aTask);
        }
    }

    public void unregister(ITask aTask) {
        synchronized (mTaskList) {
            mTaskList.remove(aTask);
        }
    }

    public boolean canRun() {
        return true;
    }

    public void run() {
        mIsRunning = true;
        while (mIsRunning) {
            Long now = System.currentTimeMillis();
            // The comparison is strict: with the default 10000 ms and a run at t=0, a wake at
            // exactly t=10000 does not run, and the tasks wait a whole further sleep.
            if (canRun() && (null == mLastRunTime || (mLastRunTime + mTimeInterval) < now)) {
                synchronized (mTaskList) {
                    for (ITask task : mTaskList) {
                        task.run();
                    }
                }
                mLastRunTime = now;
            }

            try {
                sleep(mTimeInterval);
            } catch (InterruptedException e) {
                SysLog.error(8, LOG_TAG, "sleep exception", e);
            }
        }
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public void stopThread() {
        this.mIsRunning = false;
    }

    public long getTimeInterval() {
        return mTimeInterval;
    }

    public void setTimeInterval(long aTimeInterval) {
        this.mTimeInterval = aTimeInterval;
    }

}
