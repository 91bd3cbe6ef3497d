/*
 * Click listener that opens the POI search activity. When a map view exists, it first stores the
 * map view's last map info and current floor in the global cache.
 */
package com.qualatra.funrailway.activity;

import android.content.Intent;
import android.view.View;

import com.qualatra.funrailway.util.GlobalCache;

final class PoiSearchClickListener implements android.view.View.OnClickListener {
    
    private MapActivity mapActivity;
    
    PoiSearchClickListener (MapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }
    
    @Override
    public final void onClick(View v) {
        // Without a map view, the previously cached values stay as they were.
        if (mapActivity.mapView != null) {//保存当前地图信息
            GlobalCache.g_lastMapInfo = mapActivity.mapView.lastMapInfo();
            GlobalCache.g_lastFloorInfo = mapActivity.mapView.getFloorInfo();
        }
        
        mapActivity.startActivity(new Intent().setClass(mapActivity, POISearchActivity.class));
    }
}
