/*
 * Fills the search activity's results with every POI on every floor. For each non-blank floor name
 * from the shared map view, it searches the map data access object by floor. Each POI is appended
 * to resultPois and, in step, a name and floor map to resultData, so both lists keep the same
 * indexes. The adapter is then refreshed.
 */
package com.qualatra.funrailway.activity;

import android.view.View;
import android.view.View.OnClickListener;

import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.indoormap.map.MapDataDAO;
import com.qualatra.indoormap.map.POI;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

final class PoiShowAllClickListener implements OnClickListener {
	private POISearchActivity poiSearchActivity;

	PoiShowAllClickListener(POISearchActivity activity) {
		poiSearchActivity = activity;
	}

	public final void onClick(View v) {
		// Without a map view there is nothing to search, and the lists stay as they were.
		if (GlobalCache.g_mapView == null) return;
		
		MapDataDAO mapDataDAO = GlobalCache.g_mapView.getMapDataDAO();
		try
		{
			if (mapDataDAO != null)
			{
				if (poiSearchActivity.resultPois != null)
				{
					poiSearchActivity.resultPois.clear();
					poiSearchActivity.resultPois = null;
				}
				// A fresh list replaces the old one and resultData is cleared, so the two start
				// empty together.
				poiSearchActivity.resultPois = new LinkedList<POI>();
				poiSearchActivity.resultData.clear();
				List<String> allFloors = GlobalCache.g_mapView.getFloors();
				for (String floor : allFloors)
				{
					// Null or blank floor names are skipped; other names are trimmed before the
					// search.
					if (floor == null || "".equals(floor.trim())) continue;
					List<POI> pois = mapDataDAO.search("Floor", floor.trim(), null, null, 32768);
					for (POI poi : pois)
					{
						poiSearchActivity.resultPois.add(poi);
						Map<String, String> map = new HashMap<String, String>();
						map.put("name", poi.name);
						map.put("pos", poi.floor);
						poiSearchActivity.resultData.add(map);
					}
				}
				
				poiSearchActivity.resultAdapter.notifyDataSetChanged();
			}
		}
		catch(Exception ex)
		{
			// On any exception the adapter is still notified, so the list shows the POIs added
			// before the failure.
			poiSearchActivity.resultAdapter.notifyDataSetChanged();
		}
	}
}
