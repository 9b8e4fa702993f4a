/*
 * Receives preview results: single items by index, a batch per request id, and the set produced by
 * loadBackgrounds.
 */
package com.htc.printstudio.bitmap;

public interface PreviewListener {
    public void onItemReady(int index, PreviewImage image);
    public void onItemsReady(int requestId, PreviewImage[] resultImages);
    public void onAllReady(PreviewImage[] allPreviews);
}
