/*
 * Sets the activity's mIsThemeChanged flag when a(int) is called with 1 or 0; other values leave
 * the flag unchanged.
 */
package com.htc.printstudio.mainpage;

class ThemeChangeListener implements com.htc.lib1.cc.d.h {

	final PrintStudioMainPageActivity activity;

	ThemeChangeListener(PrintStudioMainPageActivity printStudioMainPageActivity) {
		this.activity = printStudioMainPageActivity;
	}

	@Override // com.htc.lib1.cc.d.h
	public void a(int currentTheme) {
		if (currentTheme == 1 || currentTheme == 0)
			activity.mIsThemeChanged = true;
	}
}
