/*
 * Forwards each click on the drawer button, where initActionBar installs it, to the held
 * activity's toggle().
 */
package com.htc.printstudio.mainpage;

import android.view.View;

class MenuToggleListener implements View.OnClickListener {
    final PrintStudioMainPageActivity activity;

    MenuToggleListener(PrintStudioMainPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.toggle();
    }

}
