/*
 * Stand-in for HTC's async-request library (com.htc.lib1.cs.async), which can't be had: called
 * with the result of a request that AsyncRequestExecutor ran.
 */
package com.htc.lib1.cs.async;

import android.app.Activity;

public interface SuccessCallback<T> {
    boolean onSuccess(Activity activity, T result);
}
