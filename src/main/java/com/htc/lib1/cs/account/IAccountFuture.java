package com.htc.lib1.cs.account;

import android.accounts.OperationCanceledException;

import java.io.IOException;

/**
 * The result of an asynchronous account request.
 */
public interface IAccountFuture<V> {
    V getResult() throws OperationCanceledException, IOException;
}
