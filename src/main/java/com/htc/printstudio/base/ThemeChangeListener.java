/*
 * When a(int) receives theme value 0 or 1, sets the activity's mIsThemeChanged flag; any other
 * value leaves it unchanged.
 */
package com.htc.printstudio.base;

class ThemeChangeListener implements com.htc.lib1.cc.d.h {

	final PrintStudioBaseActivity activity;

	ThemeChangeListener(PrintStudioBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(int theme) {
		if (1 == theme || 0 == theme) {
			activity.mIsThemeChanged = true;
		}
	}
}
