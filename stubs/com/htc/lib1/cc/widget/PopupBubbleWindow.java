/*
 * Stand-in for HTC's Sense UI library (com.htc.lib1.cc): a popup that tells a listener when the
 * user closes it.
 */
package com.htc.lib1.cc.widget;

import android.content.Context;
import android.widget.PopupWindow;

public class PopupBubbleWindow extends PopupWindow {
    private OnUserDismissListener userDismissListener;

    public interface OnUserDismissListener {
        void onDismiss();
    }

    public PopupBubbleWindow(Context context) {
        super(context);
    }

    public void setOnUserDismissListener(OnUserDismissListener listener) {
        userDismissListener = listener;
    }

    /** Closes the popup as the user asked. */
    protected void userDismiss() {
        dismiss();
        if (userDismissListener != null) {
            userDismissListener.onDismiss();
        }
    }
}
