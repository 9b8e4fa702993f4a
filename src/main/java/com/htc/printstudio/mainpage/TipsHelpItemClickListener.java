/*
 * Maps a tap in the tips and help list to an action by the row's string resource id. The guide row
 * launches the guide app's show-me screen, or its store page when the guide is not available. Each
 * of the four FAQ rows opens a web page, whose path ends in the device language, through an
 * ACTION_VIEW intent started by the fragment.
 */
package com.htc.printstudio.mainpage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.htc.printstudio.R;
import com.htc.printstudio.listener.ThrottledItemClickListener;
import com.htc.printstudio.util.PrintUtils;

import java.util.Locale;

class TipsHelpItemClickListener extends ThrottledItemClickListener {

	final TipsHelpFragment fragment;

	TipsHelpItemClickListener(TipsHelpFragment tipsHelpFragment) {
		this.fragment = tipsHelpFragment;
	}

	@Override // com.htc.printstudio.listener.ThrottledItemClickListener
	public void onSingleItemClick(View view, int pos) {
		Uri mUri = null;
		if (this.fragment.adapter != null) {
			// A null item becomes -1, which matches no case, so the tap does nothing.
			switch (this.fragment.adapter.getItem(pos) != null ? ((Integer) this.fragment.adapter.getItem(pos)).intValue() : -1) {
			case R.string.how_app_works:
				Activity activity = this.fragment.getActivity();
				// A detached fragment has no activity to launch from, so the tap is ignored.
				if (activity == null) {
					break;
				} else {
					// When isTipsAndHelpAvailable returns true the guide is launched; otherwise its
					// market details page is opened.
					if (PrintUtils.isTipsAndHelpAvailable(activity)) {
						PrintUtils.launchShowMe(activity, "print_studio", "com.htc.guide");
						break;
					} else {
						Log.d("PrintStudio", "download tips");
						PrintUtils.openMarketDetails(activity, "com.htc.guide");
						break;
					}
				}
			case R.string.tips_help_product:
				mUri = Uri.parse("http://partners.pinholepress.com/faq/product");
				break;
			case R.string.tips_help_customer_service:
				mUri = Uri.parse("http://partners.pinholepress.com/faq/customer-service");
				break;
			case R.string.tips_help_reprint_cancellation_policies:
				mUri = Uri.parse("http://partners.pinholepress.com/faq/reprint-and-cancellation");
				break;
			case R.string.tips_help_shipping:
				mUri = Uri.parse("http://partners.pinholepress.com/faq/shipping");
				break;
			}
			if (mUri != null) {
				// The language code is appended as a final path segment; with language "en", the
				// shipping page URI gains a trailing /en segment.
				mUri = Uri.withAppendedPath(mUri, Locale.getDefault().getLanguage());
				Intent i = new Intent("android.intent.action.VIEW", mUri);
				this.fragment.startActivity(i);
			}
		}
	}
}
