/*
 * Stores the popup's POI as the navigation end point in GlobalCache and closes the popup.
 */
package com.qualatra.funrailway.activity;

import android.view.View;

import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.indoormap.map.POI;

final class SetEndPointClickListener implements View.OnClickListener
{
	private MapPopActivity activity;
	
	SetEndPointClickListener(MapPopActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		POI poi = new POI();
		poi.name = activity.poiName;
		poi.floor = activity.poiFloor;
		// The coordinates narrow from double to float.
		poi.lat = (float) activity.poiLat;
		poi.lon = (float) activity.poiLon;
		GlobalCache.g_NavEndPoi = poi;
		
		// Navigation mode is set only when a start point already exists or the map-click flag is
		// on. The flag is always cleared afterwards.
		if (GlobalCache.g_NavStartPoi != null || GlobalCache.g_nav_mapclick_flag)
		{
			GlobalCache.INTENT_PARAM_TYPE = GlobalCache.INTENT_TYPE_NAV;
		}
		GlobalCache.g_nav_mapclick_flag = false;
		
		activity.finish();
	}
}
