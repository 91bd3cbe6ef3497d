/*
 * Callback adaptor for selecting, drawing and clearing a region; each method body is empty, so a
 * subclass overrides only the events it cares about.
 */
package com.qualatra.indoormap.layer.hllayer;

import com.qualatra.indoormap.dataprocess.Region;
import com.qualatra.indoormap.view.MapView;

/**
 * 事件监听
 * 
 * 
 */
public class HLRegionAdaptor {

	public void onSelectRegion(Region region, MapView mapView) {
	}

	public void onDraw(Region region, MapView mapView) {
	}

	public void onClearRegion(Region region, MapView mapView) {

	}
}
