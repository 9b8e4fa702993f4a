/*
 * Posted to the picker fragment's handler after picked images are appended. It reloads the grid
 * adapter's image list from the controller and invalidates the grid, unless the activity is gone
 * or finishing.
 */
package com.htc.printstudio.editpage;

import android.app.Activity;

class ImageAppendCallback implements Runnable {
    final ImageAppendTask task;
    ImageAppendCallback(ImageAppendTask t) {
        task = t;
    }
    
    public void run() {
        // the fragment may have been detached or destroyed meanwhile
        Activity activity = task.fragment.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (task.fragment.callbacks != null && task.fragment.adapter != null) {
            task.fragment.adapter.setImages(task.fragment.callbacks.getImageCollection());
            task.fragment.adapter.notifyDataSetInvalidated();
        }
    }
}
