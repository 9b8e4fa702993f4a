/*
 * Click handler for the landing page's continue button. While the fragment is still attached, it
 * records that the landing page was shown, reports RESULT_OK to the caller and closes the
 * activity.
 */
package com.htc.printstudio.oobe;

import android.app.Activity;
import android.view.View;

import com.htc.printstudio.listener.ThrottledClickListener;

class OOBEContinueListener extends ThrottledClickListener {
    final OOBELandingPageFragment fragment;

    OOBEContinueListener(final OOBELandingPageFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onSingleClick(View v) {
        // getActivity returns null once the fragment is detached, and the click is then ignored.
        final Activity activity = fragment.getActivity();
        if (activity != null) {
            fragment.markOobeShowed(activity);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
