package com.htc.printstudio.printingcart.order;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Selection action mode of the security code field: none is started, so the code can't be
 * copied, cut or replaced by a paste.
 */
class SecurityCodeSelectionCallback implements ActionMode.Callback {
    final PaymentFragment fragment;

    SecurityCodeSelectionCallback(PaymentFragment fragment) {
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
