/*
 * Shows a DialogFragment under a tag and first dismisses any dialog already shown under that same
 * tag. It returns the tag so callers can find the dialog later. A tag the dialog already has is
 * kept. Otherwise the tag is built from the class name, which allows one dialog per class, or from
 * the instance's string form, which allows one per instance.
 */
package com.htc.lib1.cs.app;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.text.TextUtils;

import com.htc.lib1.cs.logging.LogBuilder;
import com.htc.lib1.cs.logging.Logger;

public class DialogShower {

    private static Logger logger = new LogBuilder(DialogShower.class).build();

    public static String showDialog(Activity activity, DialogFragment dialog, boolean isSingleInstance) {
        String tag = createTag(dialog, isSingleInstance);

        final FragmentManager fragmentManager = activity.getFragmentManager();

        logger.log("showDialog: activity = ", activity, ", dialog = ", dialog,
                ", singleInstance = ", isSingleInstance, ", tag = ", tag,
                ", fragmentManager = ", fragmentManager);
        {
            // Whatever fragment holds the tag is cast to DialogFragment, so a different fragment
            // type under the same tag would fail here.
            DialogFragment existingDialog = (DialogFragment) fragmentManager.findFragmentByTag(tag);
            if (existingDialog != null) {
                logger.log("Removing existing dialog.");
                existingDialog.dismiss();
                // Re-showing the very same instance queues a dismiss and a show on one object, so
                // the case is only logged as a warning, not blocked.
                if (existingDialog == dialog) {
                    logger.warn("Duplicate show request to an existing DialogFragment instance. ",
                            "It might cause unexpected behavior due to the fact that ",
                            "FragmentManager doesn't make transactions immediately and ",
                            "might cause concurrency issue when multiple operations are applied ",
                            "to the same instance.");
                }
            }
        }

        logger.log("Showing ", tag);
        dialog.show(fragmentManager, tag);

        return tag;
    }

    public static String showDialog(Activity activity, DialogFragment dialog) {
        return showDialog(activity, dialog, false);
    }

    /**
     * Example: an untagged dialog of class a.b.ConfirmDialog shown as single instance gets
     * "DIALOG_TAG:a.b.ConfirmDialog", so showing any other ConfirmDialog later replaces it.
     */
    public static String createTag(DialogFragment dialog, boolean isSingleInstance) {
        String tag = dialog.getTag();

        if (TextUtils.isEmpty(tag)) {
            if (isSingleInstance) {
                tag = "DIALOG_TAG:" + dialog.getClass().getName();
            }
            else {
                // A fragment's default string form includes its identity hash, so each instance
                // gets its own tag unless the class overrides toString.
                tag = "DIALOG_TAG:" + dialog.toString();
            }
        }

        return tag;
    }
}
