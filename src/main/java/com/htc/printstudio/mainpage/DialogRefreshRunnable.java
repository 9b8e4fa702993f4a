/*
 * Moves a cart refresh of the print options dialog fragment onto the UI thread.
 * OrderHistoryRefreshListener creates it only after finding that fragment by tag, so
 * dialogFragment is non-null when it is built.
 */
package com.htc.printstudio.mainpage;

import com.htc.printstudio.printoptions.PrintOptionsFragment;

/**
 * Runs PrintOptionsFragment.refreshCart() when OrderHistoryRefreshListener posts it through
 * runOnUiThread.
 */
class DialogRefreshRunnable implements Runnable {
    final OrderHistoryRefreshListener outer;
    final PrintOptionsFragment dialogFragment;

    DialogRefreshRunnable(OrderHistoryRefreshListener outer, PrintOptionsFragment dialogFragment) {
        this.outer = outer;
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void run() {
        dialogFragment.refreshCart();
    }
}
