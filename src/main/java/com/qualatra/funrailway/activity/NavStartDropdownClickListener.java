/*
 * Sets the activity's pickingStart flag before opening its navigation popup, so the flag already
 * marks the start field when the popup shows.
 */
package com.qualatra.funrailway.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class NavStartDropdownClickListener implements OnClickListener {
	private NavActivity navActivity;

	NavStartDropdownClickListener(NavActivity activity) {
		navActivity = activity;
	}

	public final void onClick(View v) {
		navActivity.pickingStart = true;
		NavActivity.showNavPopup(navActivity);
	}
}
