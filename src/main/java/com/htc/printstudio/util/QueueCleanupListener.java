/*
 * TaskQueueManager attaches one to each submitted task; on finish it removes the task from the
 * shared queue, freeing a slot under the four-task cap.
 */
package com.htc.printstudio.util;

import android.util.Log;

class QueueCleanupListener implements TaskListener {
    final TaskQueueManager mSubmitter;

    QueueCleanupListener(TaskQueueManager submitter) {
        mSubmitter = submitter;
    }

    @Override
    public void onTaskFinished(PurposeTask task) {
        // Takes the manager's lock so the removal can't interleave with submit's scan and
        // eviction.
        synchronized(TaskQueueManager.lock) {
            if (mSubmitter.taskQueue != null && mSubmitter.taskQueue.size() > 0) {
                mSubmitter.taskQueue.remove(task);

                if (AppConfig.debugLog) {
                    Log.d("PrintStudio", "Queue size: " + mSubmitter.taskQueue.size());
                }
            }
        }
    }
}
