/*
 * Wraps a task so that it runs only while the given EditPageActivity is not finishing; otherwise
 * run does nothing.
 */
package com.htc.printstudio.editpage;

class RunIfNotFinishing implements Runnable {

    final EditPageActivity activity;

    final Runnable task;

    RunIfNotFinishing(EditPageActivity activity, Runnable task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void run() {
        if (!this.activity.isFinishing()) {
            task.run();
        }
    }
}
