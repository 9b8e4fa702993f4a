/*
 * Opens the order-history test screen by replacing the content view with a new
 * OrderHistoryFragment tagged TAG_TESTSHIPPINGANORDER_FRAGMENT; the transaction is committed
 * without being added to the back stack.
 */
package com.htc.printstudio.debug;

import android.app.FragmentTransaction;
import android.view.View;

class SandboxSettingsClickListener implements View.OnClickListener {
    final DebugFragment owner;

    SandboxSettingsClickListener(DebugFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction transaction = owner.getFragmentManager().beginTransaction();
        OrderHistoryFragment f = new OrderHistoryFragment();
        transaction.replace(android.R.id.content, f,
                "TAG_TESTSHIPPINGANORDER_FRAGMENT").commit();
    }
}
