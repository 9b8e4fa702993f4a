/*
 * AsyncTask contract for TaskQueueManager: a positive purpose groups duplicates, tryMerge absorbs
 * newer same-purpose tasks, and setCallback takes the cleanup listener.
 */
package com.htc.printstudio.util;

import android.os.AsyncTask;

public abstract class PurposeTask extends AsyncTask<Object, Object, Object> {
    public abstract int getPurpose();

    public abstract Integer getMergeKey();

    public abstract boolean tryMerge(PurposeTask newTask);

    public abstract void setCallback(TaskListener callback);
}
