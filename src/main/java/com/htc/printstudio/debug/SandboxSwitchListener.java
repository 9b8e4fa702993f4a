/*
 * Keeps the sandbox flag file in the app cache directory in step with the switch: checking the
 * switch creates the empty file and unchecking it deletes the file. The ship-information entry is
 * enabled or disabled only when the create or delete actually succeeds. When the file operation
 * fails, the entry keeps its state while the switch still shows the new one.
 */
package com.htc.printstudio.debug;

import android.widget.CompoundButton;

import com.htc.lib1.cc.widget.HtcListItem1LineCenteredText;

import java.io.File;
import java.io.IOException;

class SandboxSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final DebugFragment owner;
    final HtcListItem1LineCenteredText changeShipStatusText;

    SandboxSwitchListener(DebugFragment owner, HtcListItem1LineCenteredText changeShipStatusText) {
        this.owner = owner;
        this.changeShipStatusText = changeShipStatusText;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        File path = new File(buttonView.getContext().getCacheDir(), "print_sandbox_env.props");
        if (isChecked) {
            if (!path.exists()) {
                try {
                    // Create sandbox flag.
                    if (true == path.createNewFile())
                        changeShipStatusText.setEnabled(true);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (path.exists()) {//Clear sandbox flag.
                if (true == path.delete())
                    changeShipStatusText.setEnabled(false);
            }
        }
    }
}
