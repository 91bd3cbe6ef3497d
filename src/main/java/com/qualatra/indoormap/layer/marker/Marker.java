/*
 * Holds one map pin, with its position, floor, icon and optional text, and derives screen and
 * hit-test bounds from the current viewport. updateBound must run before contains or the
 * intersection test rely on the box, and onDraw calls it itself. The box is guarded by a lock on
 * mi so a hit test sees either the old or the new box.
 */
package com.qualatra.indoormap.layer.marker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.Toast;

import com.qualatra.indoormap.common.TileSystem;
import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.view.MapView;

public class Marker{
	private static Paint paint = new Paint();
	private MapView mapView;
	private long[] cpx;
	public Bitmap icon;
	public String text;
	public String floorInfo;
	public double latitude ;
	public double longitude ;
	public Object obj ;
	/**
	 * Icon anchor relative to the viewport, refreshed by updateBound.
	 */
	private int x,y;
	private boolean selected = false;
	/**
	 * Icon footprint in world pixel coordinates, and also the lock for updateBound.
	 */
	private MapInfo mi = new MapInfo();	
	
	public Marker(MapView mapView){
		this.mapView = mapView;
	}
	public MapView getMapView() {
		return mapView;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void onSingleTapConfirmed(MapView mapView, MapInfo mapInfo, int x, int y){
	}
	
	private void showPop(){
		if(isSelected() && text != null){
			Toast.makeText(mapView.getContext(), text, Toast.LENGTH_SHORT).show();
		}
	}
	
	public void updateBound(MapInfo mapInfo){
		synchronized(mi){
				cpx = TileSystem.LatLongToPixelXY(latitude, longitude, mapInfo.levelOfDetail, null);
				x = (int) (cpx[0]-mapInfo.x1);
				y = (int) (cpx[1]-mapInfo.y1);
				int w = 0,h = 0;
				if(icon != null){
					w = icon.getWidth();
					h = icon.getHeight();
				}
				// Anchors the icon's bottom centre at the point: a 32x48 icon at world (1000,
				// 2000) spans x 984 to 1016 and y 1952 to 2000, and with no icon the box collapses
				// to the point.
				mi.x1 = cpx[0]-w/2;
				mi.y1 = cpx[1] - h;
				mi.x2 = mi.x1 + w;//右下点
				mi.y2 = mi.y1 + h;
		}
	}
	
	public boolean contains(long cx, long cy){
		synchronized(mi){
			return mi.contains(cx, cy);
		}
	}
	
	public void onDraw(MapView mapView, MapInfo mapInfo, Canvas canvas){
		updateBound(mapInfo);
		if(mapInfo.intersects(mi)){
			int iw = icon.getWidth();
			int ih = icon.getHeight();		
			canvas.drawBitmap(icon, x-iw/2, y-ih, paint);
		}
	}
	

	
}
