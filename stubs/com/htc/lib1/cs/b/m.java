/*
 * Stand-in for HTC's HTTP client library (ProGuard name com.htc.lib1.cs.b.m): the future of an
 * asynchronous request. The request runs on the executor it is given to; once it is done, the
 * callback gets this future on the given handler, or on the main thread.
 */
package com.htc.lib1.cs.b;

import android.os.Handler;
import android.os.Looper;

import com.htc.lib1.cs.http.HttpException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class m<T> extends FutureTask<T> {
    private final l<T> callback;
    private final Handler handler;

    public m(Callable<T> request, l<T> callback, Handler handler) {
        super(request);
        this.callback = callback;
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    @Override
    protected void done() {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.a(m.this);
                }
            });
        }
    }

    /**
     * Waits for the result. An unreachable server throws b, other I/O errors and the server's own
     * errors are thrown as they are, and anything else (an answer that can't be read) throws a.
     */
    public T a() throws InterruptedException, a, b, IOException, HttpException {
        try {
            return get();
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof ConnectException || cause instanceof UnknownHostException) {
                throw new b(cause);
            }
            if (cause instanceof IOException) {
                throw (IOException) cause;
            }
            if (cause instanceof HttpException) {
                throw (HttpException) cause;
            }
            throw new a(cause);
        }
    }
}
