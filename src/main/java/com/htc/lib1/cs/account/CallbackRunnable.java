package com.htc.lib1.cs.account;

/**
 * Hands a finished future to its callback, on the thread the owner posted it to.
 */
class CallbackRunnable implements Runnable {
    final AccountFuture<?> owner;
    final AccountCallback callback;
    final IAccountFuture future;

    CallbackRunnable(AccountFuture<?> owner, AccountCallback callback, IAccountFuture future) {
        this.owner = owner;
        this.callback = callback;
        this.future = future;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        callback.run(future);
    }
}
