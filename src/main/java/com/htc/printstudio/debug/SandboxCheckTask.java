/*
 * Background check started by DebugFragment: if the sandbox flag file exists in the cache
 * directory, it posts EnableTextTask to the Handler so that the ship-information entry is enabled
 * on the Handler's thread. Nothing is posted when the file is missing.
 */
package com.htc.printstudio.debug;

import android.os.Handler;

import com.htc.lib1.cc.widget.HtcListItem1LineCenteredText;

import java.io.File;

class SandboxCheckTask implements Runnable {
    final DebugFragment owner;
    final HtcListItem1LineCenteredText changeShipStatusText;
    final Handler mHandler;

    SandboxCheckTask(DebugFragment owner, HtcListItem1LineCenteredText changeShipStatusText, Handler handler) {
        this.owner = owner;
        this.changeShipStatusText = changeShipStatusText;
        this.mHandler = handler;
    }

    @Override
    public void run() {
        File path = new File(changeShipStatusText.getContext().getCacheDir(), "print_sandbox_env.props");
        if (path.exists()) {
            if (changeShipStatusText!=null && mHandler!=null) {
                // Post the UI updating code to our Handler
                mHandler.post(new EnableTextTask(this));
            }
        }
    }
}
