/*
 * Callback through which a PurposeTask reports that it has finished.
 */
package com.htc.printstudio.util;

public interface TaskListener {
    void onTaskFinished(PurposeTask task);
}
