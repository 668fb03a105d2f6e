package com.briralix.op.hiker.lib.worker.task;

/**
 * A periodic unit of work. run() decides whether it is due, and execute() does the work.
 */
public interface ITask {

    /**
     * @return true if the task can run, or false.
     */
    boolean canRun();

    /**
     * Run the task, calling execute when it is due.
     */
    void run();

    /**
     * Execute the task business logic.
     */
    void execute();

    /**
     * Get time interval when task execute. The time unit is millisecond.
     * 
     * @return time interval
     */
    long getTimeInterval();

    /**
     * Set task executive time interval. The time unit is millisecond.
     * 
     * @param aTimeInterval
     */
    void setTimeInterval(long aTimeInterval);
}
