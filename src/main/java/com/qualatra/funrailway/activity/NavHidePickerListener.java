package com.qualatra.funrailway.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class NavHidePickerListener implements OnClickListener {
	private NavActivity navActivity;

	NavHidePickerListener(NavActivity activity) {
		navActivity = activity;
	}

	public final void onClick(View v) {
		navActivity.dropAllowed = false;
		NavActivity.showNavPopup(navActivity);
	}
}
