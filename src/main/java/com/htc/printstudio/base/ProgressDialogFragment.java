/*
 * DialogFragment that builds one of several progress dialogs chosen by an integer type passed in
 * its arguments, each showing a message matched to that type. Only the photo-preview type gets a
 * key listener, which reports Back to the fragment stored under the caller tag;
 * setCancelable(false) applies to every type.
 */
package com.htc.printstudio.base;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.htc.lib1.cc.app.m;
import com.htc.printstudio.R;

public class ProgressDialogFragment extends DialogFragment {

    public static String progressDialogTag = "TAG_HTC_PROGRESS_DIALOG_FRAGMENT";

    /**
     * Both values go into the arguments bundle so they survive fragment recreation;
     * callerFragmentTag is read back only by the photo-preview key listener.
     */
    public static ProgressDialogFragment newInstance(int progressDialogType, String callerFragmentTag) {
        ProgressDialogFragment f = new ProgressDialogFragment();
        final Bundle args = new Bundle();
        args.putInt("PROGRESS_DIALOG_TYPE_KEY", progressDialogType);
        args.putString("CALLER_FRAGMENT_TAG", callerFragmentTag);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = null;
        int type = -1;
        // Non-cancelable, so Back and outside touches do not dismiss the dialog by default; the
        // preview type's key listener is the only code here that dismisses on Back.
        setCancelable(false);
        Bundle data = getArguments();
        if (data != null) {
            // Without arguments the type stays -1 and falls into the default branch.
            type = data.getInt("PROGRESS_DIALOG_TYPE_KEY", -1);
        }
        // Some types share a message, e.g. both esitimate and verify_address show
        // common_string_loading.
        switch (type) {
        case R.id.progressdialog_id_update_price:
        case R.id.progressdialog_id_verify_promo:
            dialog = m.a(getActivity(), "",
                    getResources().getString(R.string.dialog_update_price), true);
            break;

        case R.id.progressdialog_id_esitimate:
        case R.id.progressdialog_id_verify_address:
            dialog = m.a(getActivity(), "",
                    getResources().getString(R.string.common_string_loading), true);
            break;

        case R.id.progressdialog_id_place_order:
            dialog = m.a(getActivity(), "",
                    getResources().getString(R.string.dialog_place_order), true);
            break;

        case R.id.progressdialog_id_prepare_preview_screen:
            m progressDialog2 = m.a(getActivity(), "",
                    getResources().getString(R.string.dialog_prepare_photo_preview), true);
            dialog = progressDialog2; 
            // Only the photo-preview type gets this listener, so Back on any other progress dialog
            // is left to its default handling.
            progressDialog2.setOnKeyListener(keyListener);
            break;

        case R.id.progressdialog_id_cancel_order:
            dialog = m.a(getActivity(), "",
                    getResources().getString(R.string.dialog_cancel_order), true);
            break;

        default:
            break;
        }
        // An unknown type yields DialogFragment's own dialog rather than null.
        return dialog==null?super.onCreateDialog(savedInstanceState):dialog;
    }

    /**
     * Created with the fragment, before onCreateDialog runs, so it is already set when the preview
     * case attaches it.
     */
    private DialogInterface.OnKeyListener keyListener = new ProgressDialogKeyListener(this);

}
