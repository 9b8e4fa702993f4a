/*
 * Posted by ImageDeletionTask after it marks deleted images; it invalidates that task's
 * PhotoGridAdapter so the grid redraws.
 */
package com.htc.printstudio.editpage;

class PhotoTabRefresher implements Runnable {
    final ImageDeletionTask task;

    PhotoTabRefresher (ImageDeletionTask task) {
        this.task = task;
    }

    @Override
    public void run () {
        this.task.photoHolder.notifyDataSetInvalidated();
    }
}
