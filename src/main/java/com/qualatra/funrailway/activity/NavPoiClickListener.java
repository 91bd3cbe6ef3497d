/*
 * Handles a tap on a search result row. The row index picks a POI from the activity's pois list,
 * and autoSearchStart decides whether it fills the start or the end choice. The POI's text goes
 * into that field, the POI goes into the matching shared cache slot and the field's set flag turns
 * on. Then the result rows are emptied.
 */
package com.qualatra.funrailway.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.util.GlobalMethod;
import com.qualatra.indoormap.map.POI;

final class NavPoiClickListener implements OnItemClickListener {
	private NavActivity navActivity;

	NavPoiClickListener(NavActivity activity) {
		navActivity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View v,
			int position, long id) {
		if (navActivity.pois != null) {
			// A position at or past the list size is ignored, and no points are awarded.
			if (navActivity.pois.size() > position) {
				GlobalMethod.addPoint(GlobalCache.POINT_SEARCH);
				
				POI poi = navActivity.pois.get(position);
				// For example, a POI named Gate on floor B1 shows as "Gate (B1)".
				String strPoi = poi.name + " (" + poi.floor + ")";
				if (navActivity.autoSearchStart) {
					navActivity.startEdit.setText(strPoi);
					GlobalCache.g_NavStartPoi = poi;
					navActivity.startPoiSet = true;
				} else {
					navActivity.endEdit.setText(strPoi);
					GlobalCache.g_NavEndPoi = poi;
					navActivity.endPoiSet = true;
				}
				// 清空搜索结果
				navActivity.resultItems.clear();
				navActivity.resultAdapter.notifyDataSetChanged();
			}
		}		
	}
}
