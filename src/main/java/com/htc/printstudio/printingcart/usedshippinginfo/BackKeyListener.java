/*
 * Routes the action bar back key to the list fragment's onHidden, which finishes the activity in
 * picker mode or leaves the delete screen in delete mode.
 */
package com.htc.printstudio.printingcart.usedshippinginfo;

import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;

 class BackKeyListener extends ThrottledClickListener{

    final ShippingInfoListFragment fragment;

    BackKeyListener(ShippingInfoListFragment f) {
        super();
        this.fragment = f;
    }

    @Override
    public void onSingleClick(View view) {
        fragment.onHidden();
    }
}
