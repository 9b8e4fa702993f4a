/*
 * Contract the host activity fulfils for fragments in this package. It covers left and right item
 * views (icon, text, click listener) in the action bar end view, a badge count, primary and
 * secondary titles, and a text-with-button item. It also covers the background, a back key
 * handler, and whether back presses go to fragments.
 */
package com.htc.printstudio.base;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface ActionBarListener {

	void showLeftActionBarItemViewInEndView(int iconId, int textId,
			View.OnClickListener listener);
	
	void showRightActionBarItemViewInEndView(int iconId, int textId,
			View.OnClickListener listener);
	
	/**
	 * PrintingCartFragment passes the cart size here to badge the right item it adds with
	 * showRightActionBarItemViewInEndView.
	 */
	void setRightActionBarItemViewBubbleCountInEndView(int count);

	void setActionBarPrimaryText(String text);

	void setActionBarSecondaryText(String text);

	void showActionBarItemTextWithButtonViewInEndView(String text, int iconId,
			View.OnClickListener listener);

	void changeIconInActionBarItemTextWithButtonViewInEndView(
			int iconId);
	
	void setEnableActionBarItemTextWithButtonViewInEndView(boolean enable);

	void clearActionBarEndView();
	
	void setActionBarBackground(Drawable drawable);

	void enableBackupKey(View.OnClickListener listener);
	
	void disableBackupKey();
	
	void disableBackPressedHandleByFragment();
	
	void enableBackPressedHandleByFragment();	
}
