/*
 * Keeps a set of Marker objects, draws those on the map's current floor and selects markers on a
 * confirmed tap. Add, remove, draw and select events are reported to an optional
 * MarkerEventAdaptor. The map is used as a set under its own lock, and readers iterate the
 * snapshot from getMarkers rather than the shared map. Zoom events refresh every marker's bounds.
 */
package com.qualatra.indoormap.layer.marker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.qualatra.indoormap.layer.Layer;
import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.view.IMapEventListener;
import com.qualatra.indoormap.view.MapView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MarkerLayer extends Layer implements IMapEventListener {
	private MapView mapView = null;
	private Bitmap def_icon = null;
	private MarkerEventAdaptor mea = null;
	/**
	 * Each marker maps to itself, and Marker does not override equals, so an instance is stored
	 * once and re-adding it only fires onAddMarker again.
	 */
	private Map<Marker, Marker> map= new HashMap<Marker, Marker>();

	public MarkerLayer(MapView mapView, MarkerEventAdaptor mea) {
		this.mapView = mapView;
		this.mea = mea;
		
		InputStream is = MarkerLayer.class.getResourceAsStream("/icon2/icon_gcoding.png");
		// Default icon that addMarker assigns to markers arriving without one.
		def_icon = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}	
		
	}

	public void addMarkerEventAdaptor(MarkerEventAdaptor mea){
		this.mea = mea;
	}
	
	public List<Marker> getMarkers() {
		// Returns a fresh copy taken under the lock, so changes to the list do not affect the
		// layer.
		List<Marker> list = new LinkedList<Marker>();
		synchronized (map) {
			Set<Marker> set = map.keySet();
			list.addAll(set);
			return list;				
		}		
	}

	public void removeMarker(Marker marker) {
		synchronized (map) {
			map.remove(marker);
			if (mea != null) {
				mea.onRemoveMarker(marker, mapView);
			}
		}
	}

	public void addMarker(Marker marker) {
		// Fills in the default icon before storing because Marker.onDraw draws the icon; the
		// adaptor is notified while the lock is held.
		if (marker.icon == null) {
			marker.icon = def_icon;
		}
		synchronized (map) {
			map.put(marker, marker);
			if (mea != null) {
				mea.onAddMarker(marker, mapView);
			}
		}
		mapView.invalidate();
	}		

	@Override
	public void onDraw(MapView mapView, MapInfo mapInfo, Canvas canvas) {
		if(!isVisible())
			return;
		String floorInfo = mapView.getFloorInfo();
		List<Marker> list = getMarkers();		
		for (Marker marker : list) {
			// Markers with a null floor, or a floor that differs from the map's ignoring case, are
			// skipped, so the adaptor's onDraw hook runs only for markers that are drawn.
			if(marker.floorInfo == null || !marker.floorInfo.equalsIgnoreCase(floorInfo))
				continue;
			if(mea != null){
				mea.onDraw(marker, mapView);
			}			
			marker.onDraw(mapView, mapInfo, canvas);
		}
	}		

	@Override
	public void onShowPress(MapInfo mapInfo, int x, int y) {
	}

	@Override
	public void onSingleTapConfirmed(MapInfo mapInfo, int x, int y) {
		if(!isVisible()){
			return;
		}
		if(!isTouchable()){
			return;
		}
		String floorInfo = mapView.getFloorInfo();
		List<Marker> list = getMarkers();
		// Converts the view-relative tap to world pixels, the space of each marker's box. Every
		// matching marker on the current floor is selected and reported, so overlapping markers
		// can all be selected at once, and all other markers are deselected.
		long cx = mapInfo.x1+x;
		long cy = mapInfo.y1+y;
		for (Marker marker : list) {
			marker.updateBound(mapInfo);
			if (marker.contains(cx, cy) && marker.floorInfo != null && marker.floorInfo.equalsIgnoreCase(floorInfo)) {
				marker.setSelected(true);
				marker.onSingleTapConfirmed(mapView, mapInfo, x, y);
				if (mea != null) {
					mea.onSelectMarker(marker, mapView);
				}
			} else {
				marker.setSelected(false);
			}
		}
		mapView.invalidate();
	}

	@Override
	public void onDoubleClick(MapInfo mapInfo, int x, int y) {		
	}

	@Override
	public void onLongPress(MapInfo mapInfo, int x, int y) {
	}

	@Override
	public void onTouch(MapInfo mapInfo, int x, int y) {
	}

	@Override
	public void onMove(MapInfo mapInfo, int dx, int dy) {
	}

	@Override
	public void onZoomIn(MapInfo mapInfo, int x, int y) {	
		if(!isVisible()){
			return;
		}
		List<Marker> list = getMarkers();
		for (Marker marker : list) {
			// Recomputes each box against the new level of detail so later hit tests match what is
			// drawn.
			marker.updateBound(mapInfo);
		}
	
	}

	@Override
	public void onZoomOut(MapInfo mapInfo, int x, int y) {
		if(!isVisible()){
			return;
		}
		List<Marker> list = getMarkers();
		for (Marker marker : list) {
			marker.updateBound(mapInfo);
		}
	}

	@Override
	public void onLoadData() {
	}

	@Override
	public void clear() {
		// Empties the set without calling the adaptor's onRemoveMarker.
		synchronized(map){
			map.clear();
		}
		
	}

	
}
