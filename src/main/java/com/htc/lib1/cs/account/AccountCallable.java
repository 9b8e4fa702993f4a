package com.htc.lib1.cs.account;

import java.util.concurrent.Callable;

/**
 * The work of an asynchronous account request.
 */
interface AccountCallable<V> extends Callable<V> {
}
