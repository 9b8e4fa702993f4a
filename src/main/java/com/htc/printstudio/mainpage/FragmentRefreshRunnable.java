/*
 * UI-thread task that refreshes the cart of the order history fragment that
 * OrderHistoryRefreshListener found by tag when data changed.
 */
package com.htc.printstudio.mainpage;

class FragmentRefreshRunnable implements Runnable {
    final OrderHistoryRefreshListener outer;
    final OrderHistoryFragment fragment;

    FragmentRefreshRunnable(OrderHistoryRefreshListener outer, OrderHistoryFragment fragment) {
        this.outer = outer;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refreshCart();
    }
}
