/*
 * Clears the activity's pickingStart flag before opening its navigation popup, so the flag already
 * marks the end field when the popup shows.
 */
package com.qualatra.funrailway.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class NavEndDropdownClickListener implements OnClickListener {
	private NavActivity navActivity;

	NavEndDropdownClickListener(NavActivity activity) {
		navActivity = activity;
	}

	public final void onClick(View v) {
		navActivity.pickingStart = false;
		NavActivity.showNavPopup(navActivity);
	}
}
