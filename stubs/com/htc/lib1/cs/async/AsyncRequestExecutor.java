/*
 * Stand-in for HTC's async-request library (com.htc.lib1.cs.async), which can't be had: runs a
 * request on a worker thread while its progress dialog shows, then hands the result or the error to
 * the callbacks on the main thread.
 */
package com.htc.lib1.cs.async;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

public class AsyncRequestExecutor<T> implements Runnable {
    private final Activity activity;
    private final Callable<T> request;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Dialog progressDialog;
    private SuccessCallback<T> successCallback;
    private ErrorCallback errorCallback;

    public AsyncRequestExecutor(Activity activity, Callable<T> request) {
        this.activity = activity;
        this.request = request;
    }

    public AsyncRequestExecutor<T> setProgressDialog(Dialog dialog) {
        progressDialog = dialog;
        return this;
    }

    public AsyncRequestExecutor<T> setSuccessCallback(SuccessCallback<T> callback) {
        successCallback = callback;
        return this;
    }

    public AsyncRequestExecutor<T> setErrorCallback(ErrorCallback callback) {
        errorCallback = callback;
        return this;
    }

    public AsyncRequestExecutor<T> build() {
        return this;
    }

    public void execute() {
        TaskTracker.getInstance().started(activity);
        if (progressDialog != null) {
            progressDialog.show();
        }
        new Thread(this).start();
    }

    @Override
    public void run() {
        T result = null;
        Exception failure = null;
        try {
            result = request.call();
        } catch (Exception e) {
            failure = e;
        }
        final T done = result;
        final Exception error = failure;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                TaskTracker.getInstance().finished(activity);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (error == null && successCallback != null) {
                    successCallback.onSuccess(activity, done);
                } else if (error != null && errorCallback != null) {
                    errorCallback.onError(activity, new RequestError());
                }
            }
        });
    }
}
