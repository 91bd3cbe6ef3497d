/*
 * Handles a tap on the floor list. It switches the map to the chosen floor, and recenters the map
 * when the old and new floor centers lie far apart. It then checks the chosen row and scrolls to
 * it. It reads and writes the activity's floor names, map view, floor index and list directly.
 */
package com.qualatra.funrailway.activity;

import android.view.View;
import android.widget.AdapterView;

import com.qualatra.funrailway.util.CalcDistance;

final class FloorItemClickListener implements AdapterView.OnItemClickListener {
    
    private MapActivity mapActivity;
    
    FloorItemClickListener(MapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }
    
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A missing name list or an out-of-range position leaves the index, map and list
        // untouched.
        if (mapActivity.floorNames == null || position >= mapActivity.floorNames.size()) {
            return;
        }
        
        String strLastFloorInfo = mapActivity.mapView.getFloorInfo();
        mapActivity.floorIndex = position;
        
        String strNowFloorInfo = mapActivity.floorNames.get(position);
        
        if (!"".equals(strNowFloorInfo) && !strNowFloorInfo.equals(strLastFloorInfo)) {//图层已切换
            mapActivity.mapView.toFloor(strNowFloorInfo);
            
            double[] tempLastLatlon = mapActivity.mapView.getFloorCenterLatLon(strLastFloorInfo);
            double[] tempNowLatlon = mapActivity.mapView.getFloorCenterLatLon(strNowFloorInfo);
            
            double distance = CalcDistance.DistanceCalculation(tempLastLatlon[1], tempLastLatlon[0], tempNowLatlon[1], tempNowLatlon[0]);
            
            // The map recenters only when the centers differ by more than 50 distance units, so a
            // nearby floor keeps the current view.
            if (distance > 50.0) {
                mapActivity.mapView.center(tempNowLatlon[0], tempNowLatlon[1]);
                mapActivity.mapView.postInvalidate();
            }
        }
        
        // This runs even when the floor is unchanged or its name is empty, so the tapped row is
        // still highlighted.
        mapActivity.floorList.setItemChecked(mapActivity.floorIndex, true);
        mapActivity.floorList.smoothScrollToPosition(mapActivity.floorIndex);
    }
}
