/*
 * Gives empty bodies for the map listener callbacks (touch, tap, press, move, zoom and data load),
 * so a subclass can override only the events it handles and leave the rest ignored.
 */
package com.qualatra.indoormap.view;

import com.qualatra.indoormap.map.MapInfo;

/**
 * Being concrete rather than abstract, it can also be passed as a listener that ignores all
 * events.
 */
public class MapEventAdapter implements IMapEventListener {
	@Override
	public void onShowPress(MapInfo mapInfo, int x, int y) {

	}

	@Override
	public void onDoubleClick(MapInfo mapInfo, int x, int y) {

	}

	@Override
	public void onLoadData() {

	}

	@Override
	public void onLongPress(MapInfo mapInfo, int x, int y) {

	}

	@Override
	public void onMove(MapInfo mapInfo, int dx, int dy) {

	}

	@Override
	public void onTouch(MapInfo mapInfo, int x, int y) {

	}

	@Override
	public void onZoomIn(MapInfo mapInfo, int x, int y) {

	}

	@Override
	public void onZoomOut(MapInfo mapInfo, int x, int y) {

	}

	@Override
	public void onSingleTapConfirmed(MapInfo mapInfo, int x, int y) {

	}
}
