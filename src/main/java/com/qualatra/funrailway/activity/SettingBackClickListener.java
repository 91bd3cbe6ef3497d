/*
 * Routes a click on its view to the settings activity's onBackPressed, so it behaves like the
 * system back key.
 */
package com.qualatra.funrailway.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class SettingBackClickListener implements OnClickListener {
	
	private SettingActivity settingActivity;

	SettingBackClickListener(SettingActivity activity) {
		settingActivity = activity;
	}

	public final void onClick(View v) {
		settingActivity.onBackPressed();
	}
}
