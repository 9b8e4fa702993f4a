/*
 * Passes the preview generator's callbacks on to the caller's listener while recording results in
 * the owning manager under owner.lock. onItemReady stores each non-null image in the next free
 * slot, and a null image marks the request finished. onItemsReady clears changed only if no null
 * image came in and the request id equals the current pathHash, then stores the page array.
 * onAllReady only forwards.
 */
package com.htc.printstudio.datamodel;

import com.htc.printstudio.bitmap.PreviewImage;
import com.htc.printstudio.bitmap.PreviewListener;

class PreviewCallbackWrapper implements PreviewListener {
    final PhotoPreviewManager owner;
    final PreviewListener delegate;
    boolean finished;
    /**
     * Next free slot in owner.previewPages; it rises only for non-null images.
     */
    int loadedCount;
    PreviewCallbackWrapper(PhotoPreviewManager owner, PreviewListener delegate) {
        this.owner = owner;
        this.delegate = delegate;
        finished = false;
        loadedCount = 0;
    }

    @Override
    public void onItemReady(int index, PreviewImage previewImage) {
        synchronized (owner.lock) {
            if ((null != owner.previewPages) && (null != delegate)) {
                // Indexes at or beyond the page count are dropped without reaching the delegate.
                if (index < owner.previewPages.length) {
                    delegate.onItemReady(index, previewImage);
                    if(null ==  previewImage) {
                        finished = true;
                    } else {
                        owner.previewPages[loadedCount] = previewImage;
                        ++loadedCount;
                    }
                }
            }
        }
    }

    @Override
    public void onItemsReady(int requestId, PreviewImage[] previewPages) {
        synchronized (owner.lock) {
            if ((false == finished) && (owner.pathHash == requestId)) {
                owner.changed = false;
            }

            if ((null != previewPages) && (null != delegate)) {
                delegate.onItemsReady(requestId,  previewPages);
                owner.previewPages = previewPages;
            }
        }
    }

    @Override
    public void onAllReady(PreviewImage[] previewPages) {
        if (null != delegate) {
            delegate.onAllReady(previewPages);
        }
    }
}
