/*
 * Handles the pop-up's confirm click by setting the global map-click flag in GlobalCache, and only
 * then finishing the pop-up activity.
 */
package com.qualatra.funrailway.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.qualatra.funrailway.util.GlobalCache;

final class NavPopConfirmClickListener implements OnClickListener {
	private NavPopActivity navPopActivity;

	NavPopConfirmClickListener(NavPopActivity activity) {
		navPopActivity = activity;
	}

	public final void onClick(View v) {
		GlobalCache.g_nav_mapclick_flag = true;
		navPopActivity.finish();
	}
}
