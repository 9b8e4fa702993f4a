/*
 * Builds previews for one request in the background. It fetches orders from the OrderProvider,
 * loads backgrounds and passes them to onAllReady, then generates the previews through
 * generatePreviewImages. The task checks for cancellation between stages, and both loaders receive
 * a CancelCheck that wraps this task. However the run ends, the finally block reports the
 * request's results through onItemsReady and then notifies the TaskListener. Tasks whose providers
 * give the same order id can be merged.
 */
package com.htc.printstudio.bitmap;

import android.util.Log;

import com.htc.printstudio.util.AppConfig;
import com.htc.printstudio.util.PurposeTask;
import com.htc.printstudio.util.TaskListener;

import java.util.List;

import org.json.JSONObject;

class PreviewTask extends PurposeTask {
    final PreviewGenerator loader;
    private int requestId;
    private List<String> outPluginIds;
    private PreviewListener callback;
    private OrderProvider source;
    private TaskListener listener;
    private List<JSONObject> orders;

    public PreviewTask(PreviewGenerator loader, OrderProvider source, List outPluginIds, PreviewListener callback, int requestId) {
        this.loader = loader;
        this.outPluginIds = outPluginIds;
        this.callback = callback;
        this.source = source;
        this.requestId = requestId;
    }

    @Override
    protected Object doInBackground(Object... params) {

        Thread.currentThread().setName("PreviewTask");

        PreviewImage results[] = null;
        try {
            if (AppConfig.debugLog)
                Log.e("PrintStudio", "PreviewTask is running: " + getPurpose());
            if (isCancelled()) {
                return null;
            }
            if (source != null && callback != null) {
                orders = source.getOrders();

                if (isCancelled()) {
                    return null;
                }
                results = loader.loadBackgrounds(orders, new LoaderCancelCheck(this));
                if (isCancelled()) {
                    return null;
                }
                callback.onAllReady(results);
            }
            if (isCancelled()) {
                return null;
            }
            // The orders list is only filled when a source and a callback exist. If it is null or
            // empty, results keeps the backgrounds array from the first stage, and that array is
            // what gets reported.
            if (orders != null && orders.size() > 0 && callback != null) {
                results = loader.generatePreviewImages(orders, outPluginIds, callback, new ListLoaderCancelCheck(this));
            }
        } finally {
            // A cancelled run always reports null to onItemsReady, even when some images were
            // already produced.
            if (isCancelled()) {
                results = null;
            }
            if (callback != null) {
                callback.onItemsReady(requestId, results);
            }
            if (listener != null) {
                listener.onTaskFinished(this);
            }
            if (AppConfig.debugLog)
                Log.d("PrintStudio", "PreviewTask is End: " + getPurpose() + ", is Cancelled: " + isCancelled());
        }
        // Released only after a complete run; early returns keep the source for merging
        callback = null;
        source = null;

        return results;
    }


    @Override
    public int getPurpose() {
        return requestId;
    }

    @Override
    public void setCallback(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    public Integer getMergeKey() {
        // Returns null once a full run has cleared source, so a finished task never merges.
        return source != null ? source.getOrderId() : null;
    }

    @Override
    public boolean tryMerge(PurposeTask other) {
        Integer mergeKey = getMergeKey();
        Integer otherMergeKey = null;
        if (other != null) {
            otherMergeKey = other.getMergeKey();
        }
        // Merges only when both keys are non-null and equal as ints: order ids 7 and 7 merge, but
        // 7 and null do not.
        return mergeKey != null && otherMergeKey != null && mergeKey.intValue() == otherMergeKey.intValue();
    }
}
