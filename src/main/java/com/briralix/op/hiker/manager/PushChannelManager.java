/*
 * Queues push-tag subscribe and unsubscribe requests for trails and applies them in order on each
 * execute. addChannel and removeChannel only enqueue, under the queue lock. execute peeks at the
 * head, calls the push SDK, and removes the head only when the response ack code is 0, so a failed
 * request stays first and is retried. Processing stops for this run after three failures in a row.
 */
package com.briralix.op.hiker.manager;

import android.util.Log;

import com.briralix.op.hiker.lib.worker.task.BaseTask;
import com.tuisongbao.android.PushManager;
import com.tuisongbao.android.common.PushResponse;

import java.util.LinkedList;
import java.util.Queue;

public class PushChannelManager extends BaseTask {

    private static PushChannelManager mInstance;

    private Queue<QueueTask> mTaskQueue = new LinkedList<PushChannelManager.QueueTask>();

    private static final int TYPE_ADD = 0;

    private static final int TYPE_REMOVE = 1;

    /**
     * A tag name is this prefix plus the trail id, e.g. id 42 gives "trail_42".
     */
    private static final String CHANNEL_PREFIX = "trail_";

    public static PushChannelManager getInstance() {
        if (null == mInstance) {
            mInstance = new PushChannelManager();
        }

        return mInstance;
    }

    public void addChannel(long aTrailID) {
        synchronized (mTaskQueue) {
            mTaskQueue.offer(new QueueTask(TYPE_ADD, aTrailID));
        }
    }

    public void removeChannel(long aTrailID) {
        synchronized (mTaskQueue) {
            mTaskQueue.offer(new QueueTask(TYPE_REMOVE, aTrailID));
        }
    }

    private class QueueTask {
        private int mType;

        private long mChannelId;

        public QueueTask(int aType, long aChannelId) {
            this.mType = aType;
            this.mChannelId = aChannelId;
        }

        public int getType() {
            return mType;
        }

        public long getChannelId() {
            return mChannelId;
        }

    }

    @Override
    public void execute() {
        QueueTask mTask;
        int errorCount = 0;
        do {
            // Only peek and poll hold the lock, so callers can enqueue while a network call is in
            // progress.
            synchronized (mTaskQueue) {
                mTask = mTaskQueue.peek();
            }
            if (mTask == null) {
                break;
            }
            PushResponse resp = null;
            // A type other than the two constants leaves resp null, which counts as a failure.
            switch (mTask.getType()) {
                case TYPE_ADD:
                    resp = PushManager.registerTag(CHANNEL_PREFIX + mTask.getChannelId());
                    break;
                case TYPE_REMOVE:
                    resp = PushManager.unregisterTag(CHANNEL_PREFIX + mTask.getChannelId());
                    break;
            }
            if (null != resp) {
                Log.i("Push Channel Call Back", resp.getMessage());
                if (resp.getAckCode() == 0) {
                    // A success resets the count, so only consecutive failures add up: fail, fail,
                    // succeed, fail leaves it at 1.
                    errorCount = 0;
                    synchronized (mTaskQueue) {
                        mTaskQueue.poll();
                    }
                } else {
                    errorCount++;
                    // After the third consecutive failure the head request stays queued for the
                    // next execute.
                    if (3 == errorCount) {
                        Log.i("Push Channel Call Back", "error three times!");
                        break;
                    }
                }
            } else {
                Log.i("Push Channel Call Back", "no response");
                // A missing response counts toward the same three-failure limit as a non-zero ack
                // code.
                errorCount++;
                if (3 == errorCount) {
                    break;
                }
            }
        } while (null != mTask);
    }

}
