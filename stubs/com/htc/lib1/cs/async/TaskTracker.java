/*
 * Stand-in for HTC's async-request library (com.htc.lib1.cs.async), which can't be had: counts the
 * requests that AsyncRequestExecutor runs for each Activity.
 */
package com.htc.lib1.cs.async;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class TaskTracker {
    private static final TaskTracker instance = new TaskTracker();

    private final Map<Activity, Integer> running = new HashMap<Activity, Integer>();

    public static TaskTracker getInstance() {
        return instance;
    }

    public synchronized boolean hasRunningTask(Activity activity) {
        return running.containsKey(activity);
    }

    synchronized void started(Activity activity) {
        Integer count = running.get(activity);
        running.put(activity, count == null ? 1 : count + 1);
    }

    synchronized void finished(Activity activity) {
        Integer count = running.get(activity);
        if (count == null || count <= 1) {
            running.remove(activity);
        } else {
            running.put(activity, count - 1);
        }
    }
}
