package com.htc.printstudio.base;

import android.app.Fragment;
import android.os.Bundle;

/**
 * A {@link Fragment} that retains its instance across configuration changes.
 */
public class RetainedFragment extends Fragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept across configuration changes, so its fields survive activity recreation.
		setRetainInstance(true);
	}

}
