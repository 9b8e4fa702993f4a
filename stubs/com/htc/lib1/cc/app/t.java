/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the obfuscated listener that
 * HtcAlertDialog tells when an action mode starts in the dialog.
 */
package com.htc.lib1.cc.app;

import android.view.ActionMode;

public interface t {
    void a(ActionMode mode);
}
