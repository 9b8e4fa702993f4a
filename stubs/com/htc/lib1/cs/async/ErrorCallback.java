/*
 * Stand-in for HTC's async-request library (com.htc.lib1.cs.async), which can't be had: called
 * when a request that AsyncRequestExecutor ran failed.
 */
package com.htc.lib1.cs.async;

import android.app.Activity;

public interface ErrorCallback {
    boolean onError(Activity activity, RequestError error);
}
