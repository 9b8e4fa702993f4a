/*
 * Wraps an AccountCallable in a FutureTask so account work can be run, waited on and reported
 * back. When the task finishes, done() posts the optional callback to a handler, falling back to
 * one on the main looper. getResult() blocks with no time limit and turns interruption, timeouts
 * and wrapped failures into the checked exceptions of the account API.
 */
package com.htc.lib1.cs.account;

import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Handler;

import com.htc.lib1.cs.app.ProcessUtils;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class AccountFuture<V> extends FutureTask<V> implements IAccountFuture<V> {
    private Context context;
    /**
     * Bound to the context's main looper; it carries callbacks when no handler was passed.
     */
    private Handler mainHandler;
    private Handler callbackHandler;
    private AccountCallback<V> callback;

    /**
     * The context is required because the main handler is built from its looper; callback and
     * handler may each be null.
     */
    public AccountFuture(Context context, AccountCallable<V> callable, AccountCallback<V> callback, Handler handler) {
        super(callable);

        if (context == null) {
            throw new IllegalArgumentException("'context' is null.");
        }

        this.context = context;
        this.callback = callback;
        this.callbackHandler = handler;
        this.mainHandler = new Handler(this.context.getMainLooper());
    }

    @Override
    public V getResult() throws OperationCanceledException, IOException {
        return awaitResult(null, null);
    }

    /**
     * FutureTask calls this when the task completes, fails or is cancelled, so the callback fires
     * in every one of those cases, not only on success.
     */
    @Override
    protected void done() {
        if (this.callback != null) {
            postCallback(this.callbackHandler, this.callback, this);
        }
    }

    // Waits for the result; a null timeout waits without limit. The task is always cancelled afterwards.
    private V awaitResult(Long timeout, TimeUnit unit) throws OperationCanceledException, IOException {
        // ProcessUtils.checkMainThread() is consulted only while get() could still block; for a
        // finished task it is skipped.
        if (!isDone()) {
            ProcessUtils.checkMainThread();
        }
        try {
            if (timeout == null) {
                return get();
            }
            return get(timeout.longValue(), unit);
        } catch (InterruptedException e) {
            // An interrupted wait and an expired timeout are both reported as cancellation.
            throw new OperationCanceledException();
        } catch (TimeoutException e) {
            throw new OperationCanceledException();
        } catch (ExecutionException e) {
            // The callable's own exception arrives wrapped: IOException and unchecked exceptions
            // are rethrown as they are, while any other cause, such as a checked exception or an
            // Error, is wrapped in IllegalStateException.
            Throwable cause = e.getCause();
            if (cause instanceof IOException) {
                throw (IOException) cause;
            }
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        } finally {
            // Runs on success too; cancelling a completed FutureTask has no effect, so this only
            // stops the task when the wait ended early.
            cancel(true);
        }
    }

    private <T> void postCallback(Handler handler, AccountCallback<T> callback, IAccountFuture<T> future) {
        Handler h;
        // A null handler sends the callback to the main thread.
        if (handler == null) {
            h = this.mainHandler;
        } else {
            h = handler;
        }
        h.post(new CallbackRunnable(this, callback, future));
    }

}
