package com.briralix.op.hiker.task;

import android.os.AsyncTask;

/**
 * Starts tasks on the shared thread pool, so they run side by side instead of one after another
 * on AsyncTask's default serial executor.
 */
public class AsyncTaskExecutor {

    @SafeVarargs
    public static <Params, Progress, Result> AsyncTask<Params, Progress, Result> executeConcurrently(
            AsyncTask<Params, Progress, Result> task, Params... params) {
        return task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
