/*
 * Abstract base for map layers: subclasses implement clear and onDraw, which gets the map view,
 * map info and canvas, while this class holds a touchable flag (off by default) and a visible flag
 * (on by default).
 */
package com.qualatra.indoormap.layer;

import android.graphics.Canvas;

import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.view.MapView;

public abstract class Layer {
	public abstract void clear();
	
	public abstract void onDraw(MapView mapView, MapInfo mapInfo, Canvas canvas);

	private boolean touchable = false;

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	public boolean isTouchable() {
		return touchable;
	}

	private boolean visible = true;

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}
	
	/**
	 * Empty hook, so subclasses override it only when needed.
	 */
	public void onDestroy() {
		
	}
}
