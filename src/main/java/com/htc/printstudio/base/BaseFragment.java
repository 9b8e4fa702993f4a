package com.htc.printstudio.base;

import android.view.Menu;
import android.view.MenuInflater;

import com.htc.printstudio.R;

/**
 * A page of a step-by-step flow (editor, checkout) with a back action and a forward action. The
 * back key reaches the page as onBackPressed once the page has claimed back handling from the
 * host; the page's own buttons call onBackPressed and onNextPressed. A page shown in the
 * activity, not as a dialog, has a next button in the action bar; the editor's pages put their own
 * button in its place.
 */
public class BaseFragment extends ActionBarDialogFragment {

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (getDialog() == null && actionBarListener != null) {
			actionBarListener.showActionBarItemTextWithButtonViewInEndView(
					getResources().getString(R.string.checkout_next), 0, new NextPressedListener(this));
		}
	}

	@Override
	public void onHidden() {
		super.onHidden();
		onBackPressed();
	}

	public void onBackPressed() {
	}

	public void onNextPressed() {
	}

	/**
	 * Loads the page's content again.
	 */
	public void refresh() {
	}
}
