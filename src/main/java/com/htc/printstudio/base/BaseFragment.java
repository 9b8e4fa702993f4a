package com.htc.printstudio.base;

/**
 * A page of a step-by-step flow (editor, checkout) with a back action and a forward action. The
 * back key reaches the page as onBackPressed once the page has claimed back handling from the
 * host; the page's own buttons call onBackPressed and onNextPressed.
 */
public class BaseFragment extends ActionBarDialogFragment {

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
