package com.briralix.op.hiker.network;

import java.util.LinkedList;

/**
 * QueueManager: Queue Manager for uploading task
 */
public class QueueManager {

    /**
     * QueueManager instance
     */
    private static QueueManager uploadQueueManager;

    /**
     * Task queue
     */
    private LinkedList<Object> mTaskQueue;

    private QueueManager() {
        mTaskQueue = new LinkedList<Object>();
    }

    /**
     * Get Instance
     * @return QueueManager instance
     */
    public static synchronized QueueManager getInstance() {
        if (uploadQueueManager == null) {
            uploadQueueManager = new QueueManager();
        }
        return uploadQueueManager;
    }

    /**
     * Add task to the Queue
     * @param task : task
     */
    public void addTask(Object task) {
        // Locks the list itself, because LinkedList is not thread-safe and adders and takers share
        // it.
        synchronized (mTaskQueue) {
            mTaskQueue.addLast(task);
        }
    }

    /**
     * Get the first task from queue
     * @return first task in the queue
     */
    public Object getTask() {
        Object task = null;
        synchronized (mTaskQueue) {
            if (mTaskQueue.size() > 0) {
                task = mTaskQueue.removeFirst();
            }
        }
        return task;
    }

    /**
     * Queue is empty ?
     * @return true: queue is empty, false: not empty
     */
    public boolean isEmpty() {
        synchronized (mTaskQueue) {
            return mTaskQueue.size() <= 0;
        }
    }
}
