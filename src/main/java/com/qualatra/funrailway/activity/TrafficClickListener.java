/*
 * Click listener that keeps its map activity so that a click can start the traffic activity from
 * it with an explicit intent.
 */
package com.qualatra.funrailway.activity;

import android.content.Intent;
import android.view.View;

final class TrafficClickListener implements View.OnClickListener {
    
    private MapActivity mapActivity;
    
    TrafficClickListener(MapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }
    
    @Override
    public final void onClick(View v) {
        mapActivity.startActivity(new Intent().setClass(mapActivity, TrafficActivity.class));
    }
}
