/*
 * Wraps activity.recreate() in a Runnable, so it can be posted instead of being called inline.
 */
package com.htc.printstudio.mainpage;

/**
 * Recreates the main page activity
 */
class RecreateRunnable implements Runnable {

    final PrintStudioMainPageActivity activity;

    RecreateRunnable(PrintStudioMainPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.recreate();
    }
}
