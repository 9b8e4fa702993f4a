/*
 * Click handler for the button on the permission screen. It opens the system settings page for the
 * app and then closes every activity of this affinity, so none stays on the back stack.
 */
package com.htc.printstudio.permission;

import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;
import com.htc.printstudio.util.PrintUtils;

class PermissionContinueListener extends ThrottledClickListener {
    final PermissionActivity activity;

    PermissionContinueListener(final PermissionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onSingleClick(View v) {
        PrintUtils.openAppSettings(activity);
        activity.finishAffinity();
    }
}
