/*
 * Wraps a Runnable so that it runs only while the given EditPageActivity is not finishing;
 * otherwise the call does nothing.
 */
package com.htc.printstudio.editpage;

class FinishGuardRunnable implements Runnable {
    final EditPageActivity activity;
    final Runnable action;
    
    FinishGuardRunnable(EditPageActivity activity, Runnable action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        if(!activity.isFinishing()) {
            action.run();
        }
    }
    
}
