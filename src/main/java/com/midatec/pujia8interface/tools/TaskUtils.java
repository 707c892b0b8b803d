package com.midatec.pujia8interface.tools;

import android.os.AsyncTask;

public class TaskUtils {

    /**
     * Runs the task on the thread pool, so tasks do not wait behind each other.
     */
    public static void executeAsyncTask(AsyncTask<Object, Object, Object> task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
