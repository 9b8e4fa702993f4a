/*
 * Runs on a worker thread started by PhotoPickerFragment. It passes the picked URIs to the
 * controller's appendImage, then posts an ImageAppendCallback through the fragment's handler to
 * refresh the grid.
 */
package com.htc.printstudio.editpage;

import java.util.ArrayList;

class ImageAppendTask implements Runnable {
    final PhotoPickerFragment fragment;
    final ArrayList uris;
    
    ImageAppendTask(PhotoPickerFragment fmt, ArrayList uris) {
        fragment = fmt;
        this.uris = uris;
    }
    
    public void run() {
        if (fragment.callbacks != null) {
            fragment.callbacks.appendImage(uris);
            fragment.handler.post(new ImageAppendCallback(this));
        }
    }
}
