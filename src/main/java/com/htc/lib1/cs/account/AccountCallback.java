package com.htc.lib1.cs.account;

/**
 * Called with the future once an asynchronous account request is done.
 */
public interface AccountCallback<V> {
    void run(IAccountFuture<V> future);
}
