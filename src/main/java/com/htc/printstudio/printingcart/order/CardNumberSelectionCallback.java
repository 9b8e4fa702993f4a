package com.htc.printstudio.printingcart.order;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Selection action mode of the card number and security code fields: none is started, so they
 * can't be copied, cut or replaced by a paste.
 */
class CardNumberSelectionCallback implements ActionMode.Callback {
    final PaymentFragment fragment;

    CardNumberSelectionCallback(PaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
