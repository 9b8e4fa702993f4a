package com.htc.lib1.cs.account;

/**
 * An account request that reads a result from the account manager.
 */
interface ResultCallable<T> extends AccountCallable<T> {
}
