/*
 * Base class for marker callbacks whose four hooks all do nothing, so a subclass overrides only
 * the events it needs.
 */
package com.qualatra.indoormap.layer.marker;

import com.qualatra.indoormap.view.MapView;

public class MarkerEventAdaptor {
	
	public void onAddMarker(Marker marker, MapView mapView){
		
	}
	
	public void onRemoveMarker(Marker marker, MapView mapView){
		
	}
	
	public void onSelectMarker(Marker marker, MapView mapView){
		
	}

	
	public void onDraw(Marker marker, MapView mapView){
		
	}

	
}
