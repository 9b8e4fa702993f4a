/*
 * Runs PurposeTasks on a fixed thread pool for the whole process and tracks at most four of them
 * in taskQueue. While holding the static lock, submit attaches a QueueCleanupListener and offers
 * the new task to queued tasks of the same positive purpose. If one merges it, the new task is
 * ignored; otherwise the oldest entries are evicted and the new task starts.
 */
package com.htc.printstudio.util;

import android.os.AsyncTask;
import android.util.Log;

import com.htc.printstudio.PrintApplication;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskQueueManager {
    private static TaskQueueManager instance;

    private ExecutorService executor;
    static final Object lock = new Object();

    public Queue<PurposeTask> taskQueue;

    private TaskQueueManager() {
        taskQueue = new ConcurrentLinkedQueue<PurposeTask>();

        float screenDensity = UiUtil.getDensity(PrintApplication.getContext());
        int thread_count = 4;
        // The (int) cast truncates, so density 3.5 keeps 4 threads, 4.0 gives 3, and 6.0 gives 1,
        // which the floor below raises to 2.
        if (screenDensity > 3.0f) {
             thread_count -= (int)screenDensity - 3;
        }

        // Fewer threads on high density screens, but at least two
        executor = Executors.newFixedThreadPool(thread_count >= 2 ? thread_count : 2);
    }

    /**
     * Lazy singleton guarded by the shared lock; the first call needs PrintApplication's context
     * to be ready, because the constructor reads the screen density from it.
     */
    public static TaskQueueManager getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new TaskQueueManager();
            }
        }

        return instance;
    }

    public void submit(PurposeTask task) {
        synchronized(lock) {
            if (executor == null || task == null) {
                return;
            }

            task.setCallback(new QueueCleanupListener(TaskQueueManager.this));

            boolean tryMergedSuccess = false;
            // Tasks cancelled here stay in taskQueue. Earlier same-purpose tasks whose merge
            // failed stay cancelled even when a later one merges and ends the loop. A task with
            // purpose 0 or less never matches, because held tasks of that purpose are skipped.
            for(PurposeTask holdTask : taskQueue) {
                // Ignore tasks without purpose
                if (holdTask == null || holdTask.getPurpose() <= 0) {
                    continue;
                }

                // Same purpose: try to merge, if fail, cancel previous task
                if (holdTask.getPurpose() == task.getPurpose()) {
                    tryMergedSuccess = holdTask.tryMerge(task);
                    if (tryMergedSuccess) {
                        break;
                    }
                    holdTask.cancel(true);
                    Log.e("PrintStudio", "Cancel previous same task, and replace with new purpose: " + task.getPurpose());
                }
            }

            // No purpose merged, launch new one
            if (!tryMergedSuccess) {
                // Drop oldest tasks, cancelling unfinished ones
                while(taskQueue.size() >= 4) {
                    PurposeTask oldTask = taskQueue.poll();
                    if (!(oldTask.isCancelled() || AsyncTask.Status.FINISHED == oldTask.getStatus())) {
                        oldTask.cancel(true);
                    }
                }

                taskQueue.add(task);
                task.executeOnExecutor(executor, null, null, null);

                if (AppConfig.debugLog) {
                    Log.i("PrintStudio", "Limited pool size: " + taskQueue.size());
                }
            } else {
                Log.e("PrintStudio", "Already has one same purpose task being running, ignore new task: " + task.getPurpose());
            }
        }
    }
}
