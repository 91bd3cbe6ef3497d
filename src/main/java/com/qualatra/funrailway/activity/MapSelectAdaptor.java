/*
 * Reacts to a map selection by highlighting the chosen region and marking the chosen POI, then
 * opens MapPopActivity with that POI's details. Before the launch, the map view's last map info
 * and current floor are saved in GlobalCache.
 */
package com.qualatra.funrailway.activity;

import android.content.Intent;
import android.os.Bundle;

import com.qualatra.funrailway.util.GlobalCache;
import com.qualatra.indoormap.dataprocess.Region;
import com.qualatra.indoormap.layer.marker.Marker;
import com.qualatra.indoormap.layer.selectlayer.SelectAdaptor;
import com.qualatra.indoormap.map.POI;

final class MapSelectAdaptor extends SelectAdaptor
{
	private MapActivity mapActivity;

	MapSelectAdaptor(MapActivity mapActivity)
	{
		this.mapActivity = mapActivity;
	}

	@Override
	public final void onSelect(Region region, POI obj)
	{
		super.onSelect(region, obj);

		// A null region clears the highlight layer instead of adding to it.
		if (region != null)
		{
			mapActivity.mapView.getHLLayer().setVisible(true);
			mapActivity.mapView.getHLLayer().addHLRegion(region);
		} else
		{
			mapActivity.mapView.getHLLayer().clear();
		}

		if (obj != null)
		{
			Marker marker = new Marker(mapActivity.mapView);
			marker.floorInfo = obj.floor;
			marker.latitude = obj.lat;
			marker.longitude = obj.lon;
			marker.obj = obj;
			marker.text = obj.name;

			// Clearing first replaces any earlier marker on the layer with this one.
			mapActivity.mapView.getMarkerLayer().clear();
			mapActivity.mapView.getMarkerLayer().setVisible(true);
			mapActivity.mapView.getMarkerLayer().addMarker(marker);

			GlobalCache.g_lastMapInfo = mapActivity.mapView.lastMapInfo();
			GlobalCache.g_lastFloorInfo = mapActivity.mapView.getFloorInfo();

			Intent intent = new Intent();
			intent.setClass(this.mapActivity, MapPopActivity.class);
			Bundle bundle = new Bundle();
			// The popup gets the name and floor from the marker, the kind from the POI, and the
			// longitude and latitude as doubles taken from the POI's coordinates.
			bundle.putString(GlobalCache.INTENT_PARAM_POI_NAME, marker.text);
			bundle.putString(GlobalCache.INTENT_PARAM_POI_FLOOR, marker.floorInfo);
			bundle.putString(GlobalCache.INTENT_PARAM_POI_KIND, obj.kind);
			bundle.putDouble(GlobalCache.INTENT_PARAM_POI_LON, marker.longitude);
			bundle.putDouble(GlobalCache.INTENT_PARAM_POI_LAT, marker.latitude);
			intent.putExtras(bundle);
			this.mapActivity.startActivity(intent);
		} else
		{
			// A null POI removes markers without opening the popup.
			mapActivity.mapView.getMarkerLayer().clear();
		}
	}
}
