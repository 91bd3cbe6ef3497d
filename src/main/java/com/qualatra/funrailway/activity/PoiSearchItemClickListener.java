/*
 * On a tap on a result row, awards search points and takes the POI at that index from resultPois.
 * It copies the POI's longitude, latitude, name and floor into static cache fields, tagged with
 * the POI result type, and closes the search activity.
 */
package com.qualatra.funrailway.activity;

import android.view.View;
import android.widget.AdapterView;

import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.funrailway.util.GlobalMethod;
import com.qualatra.indoormap.map.POI;

final class PoiSearchItemClickListener implements AdapterView.OnItemClickListener {
	private POISearchActivity poiSearchActivity;

	PoiSearchItemClickListener(POISearchActivity activity) {
		poiSearchActivity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (poiSearchActivity.resultPois != null) {
			// A tap at or past the list size does nothing.
			if(poiSearchActivity.resultPois.size() > position) {
				GlobalMethod.addPoint(GlobalCache.POINT_SEARCH);
				
				POI poi = poiSearchActivity.resultPois.get(position);
				GlobalCache.INTENT_PARAM_TYPE = GlobalCache.INTENT_TYPE_POI;
				GlobalCache.INTENT_CACHE_POI_LON = poi.lon;
				GlobalCache.INTENT_CACHE_POI_LAT = poi.lat;
				GlobalCache.INTENT_CACHE_POI_NAME = poi.name;
				GlobalCache.INTENT_CACHE_POI_FLOOR = poi.floor;
				poiSearchActivity.finish();
			}
		}
	}
}
