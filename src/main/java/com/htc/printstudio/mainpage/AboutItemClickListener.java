/*
 * Handles taps on the About list by mapping the tapped row's resource id from the fragment's
 * adapter to an action. The terms and privacy rows open a web page through an ACTION_VIEW intent
 * started by the fragment, and the version row only logs. Taps arrive through the throttled
 * listener's onSingleItemClick.
 */
package com.htc.printstudio.mainpage;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.htc.printstudio.R;
import com.htc.printstudio.listener.ThrottledItemClickListener;

import java.util.Locale;

class AboutItemClickListener extends ThrottledItemClickListener {
	final AboutFragment fragment;

	AboutItemClickListener(AboutFragment aboutFragment) {
		this.fragment = aboutFragment;
	}

	@Override // com.htc.printstudio.listener.ThrottledItemClickListener
	public void onSingleItemClick(View view, int id) {
		Uri mUri = null;
		if (this.fragment.listAdapter != null) {
			// The id parameter is the row position; getItem returns that row's string resource id,
			// or -1, which matches no case.
			switch (this.fragment.listAdapter.getItem(id) != null ? ((Integer) this.fragment.listAdapter.getItem(id)).intValue() : -1) {
			case R.string.terms_and_conditions:
				Log.d("PrintStudio", "Terms and Conditions");
				Locale locale = Locale.getDefault();
				// The locale string, such as en_US, becomes a path segment of the terms page;
				// Locale.US is used when there is no default.
				String localeFullName = Locale.US.toString();
				if (locale != null) {
					localeFullName = locale.toString();
				}
				mUri = Uri.parse(String.format(
						"http://printstudio.vendor.example/%s/legal/terms-of-use.html",
						localeFullName));
				break;
			case R.string.privacy_policy:
				mUri = Uri.parse("http://www.vendor.example/privacy/");
				break;
			case R.string.print_studio_version:
				Log.d("PrintStudio", "Print Studio by Vendor v1.1.1");
				break;
			}
			// Rows that set no URI, such as the version row or an unknown id, start nothing.
			if (mUri != null) {
				Intent i = new Intent("android.intent.action.VIEW", mUri);
				this.fragment.startActivity(i);
			}
		}
	}
}
