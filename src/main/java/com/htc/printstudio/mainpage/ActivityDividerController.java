/*
 * Divider controller that returns divider type 1 for every position; the stored activity is never
 * consulted.
 */
package com.htc.printstudio.mainpage;

import com.htc.lib1.cc.widget.IDividerController;

class ActivityDividerController implements IDividerController {

	final PrintStudioMainPageActivity activity;

	ActivityDividerController(PrintStudioMainPageActivity printStudioMainPageActivity) {
		this.activity = printStudioMainPageActivity;
	}

	@Override // com.htc.lib1.cc.widget.IDividerController
	public int getDividerType(int position) {
		return 1;
	}
}
