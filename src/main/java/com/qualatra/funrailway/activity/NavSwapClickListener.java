/*
 * Swaps navigation start and end by exchanging the two cached POIs in GlobalCache, the two field
 * texts and the two set flags.
 */
package com.qualatra.funrailway.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.indoormap.map.POI;

final class NavSwapClickListener implements OnClickListener {
	private NavActivity navActivity;

	NavSwapClickListener(NavActivity activity) {
		navActivity = activity;
	}

	public final void onClick(View v) {
		POI poiTmp = GlobalCache.g_NavStartPoi;
		GlobalCache.g_NavStartPoi = GlobalCache.g_NavEndPoi;
		GlobalCache.g_NavEndPoi = poiTmp;
		
		// Both flags are saved before setText and written back only afterwards, so any text
		// watcher fired by setText cannot leave them cleared.
		boolean bStartPoiSetTmp = navActivity.startPoiSet;
		boolean bEndPoiSetTmp = navActivity.endPoiSet;
		String strTmp = navActivity.startEdit.getText().toString();
		navActivity.startEdit.setText(navActivity.endEdit.getText().toString());
		navActivity.endEdit.setText(strTmp);
		navActivity.startPoiSet = bEndPoiSetTmp;
		navActivity.endPoiSet = bStartPoiSetTmp;
	}
}
