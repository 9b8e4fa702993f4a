/*
 * Answers isCancelled from the wrapped PreviewTask, which hands one to generatePreviewImages.
 */
package com.htc.printstudio.bitmap;

class ListLoaderCancelCheck implements CancelCheck {
    final PreviewTask task;
    ListLoaderCancelCheck(PreviewTask task) {
        this.task = task;
    }

    @Override
    public boolean isCancelled() {
        return task.isCancelled();
    }
}
