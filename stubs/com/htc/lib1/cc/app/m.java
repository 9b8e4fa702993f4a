/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): the obfuscated progress dialog, on the
 * stock ProgressDialog. The factory builds it; the caller (a DialogFragment) shows it.
 */
package com.htc.lib1.cc.app;

import android.app.ProgressDialog;
import android.content.Context;

public class m extends ProgressDialog {

    public m(Context context) {
        super(context);
    }

    public static m a(Context context, CharSequence title, CharSequence message, boolean indeterminate) {
        m dialog = new m(context);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIndeterminate(indeterminate);
        return dialog;
    }
}
