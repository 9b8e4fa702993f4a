/*
 * Answers isCancelled from the wrapped PreviewTask, which passes one to loadBackgrounds.
 */
package com.htc.printstudio.bitmap;

class LoaderCancelCheck implements CancelCheck {
    final PreviewTask task;
    LoaderCancelCheck(PreviewTask task) {
        this.task = task;
    }

    @Override
    public boolean isCancelled() {
        return task.isCancelled();
    }
}
