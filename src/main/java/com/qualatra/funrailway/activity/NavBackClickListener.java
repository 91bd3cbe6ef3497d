/*
 * Routes a click on its view to the navigation activity's onBackPressed, so the button acts like
 * the system back key.
 */
package com.qualatra.funrailway.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class NavBackClickListener implements OnClickListener {
	private NavActivity navActivity;

	NavBackClickListener(NavActivity activity) {
		navActivity = activity;
	}

	public final void onClick(View v) {
		navActivity.onBackPressed();
	}
}
