package com.htc.lib1.cs.account;

import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;

import java.io.IOException;

/**
 * An account request that waits for the framework's AccountManagerFuture, with its exceptions.
 */
interface AccountManagerCallable extends AccountCallable<Object> {
    @Override
    Object call() throws AuthenticatorException, OperationCanceledException, IOException;
}
