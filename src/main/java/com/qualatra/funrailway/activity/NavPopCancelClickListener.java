/*
 * Closes the navigation pop-up when its cancel view is clicked, leaving the shared map-click flag
 * unchanged.
 */
package com.qualatra.funrailway.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class NavPopCancelClickListener implements OnClickListener {
	private NavPopActivity navPopActivity;

	NavPopCancelClickListener(NavPopActivity activity) {
		navPopActivity = activity;
	}

	public final void onClick(View v) {
		navPopActivity.finish();
	}
}
