/*
 * Base for periodic tasks: run() calls execute() only when canRun() is true and more than one
 * interval has passed since the last execute finished.
 */
package com.briralix.op.hiker.lib.worker.task;

public abstract class BaseTask implements ITask {
    private static final long DEFAULT_TIME_INTERVAL = 10 * 1000;

    private long mTimeInterval = DEFAULT_TIME_INTERVAL;

    private Long mLastRunTime;

    @Override
    public boolean canRun() {
        return true;
    }

    @Override
    public void run() {
        if (canRun()) {
            Long now = System.currentTimeMillis();
            if (null == mLastRunTime || (mLastRunTime + mTimeInterval) < now) {
                execute();
                // The timestamp is taken after execute, so the interval counts from its end; if
                // execute throws, the timestamp stays unchanged and the next run retries.
                mLastRunTime = System.currentTimeMillis();
            }
        }
    }

    public abstract void execute();

    @Override
    public long getTimeInterval() {
        return mTimeInterval;
    }

    @Override
    public void setTimeInterval(long aTimeInterval) {
        this.mTimeInterval = aTimeInterval;
    }

    /**
     * A null timestamp makes the next run() execute at once.
     */
    public void resetLastRunTime() {
        this.mLastRunTime = null;
    }

}
