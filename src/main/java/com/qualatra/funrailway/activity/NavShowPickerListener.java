package com.qualatra.funrailway.activity;

import android.view.View;
import android.view.View.OnClickListener;

final class NavShowPickerListener implements OnClickListener {
	private NavActivity navActivity;

	NavShowPickerListener(NavActivity activity) {
		navActivity = activity;
	}

	public final void onClick(View v) {
		navActivity.dropAllowed = true;
		NavActivity.showNavPopup(navActivity);
	}
}
