/*
 * Turns a confirmed single tap into a selection. The tap's view offset is converted to latitude
 * and longitude, and the lookup then runs on a ThreadPool worker. If MapDataDAO finds a region
 * under the point, the first returned POI lying inside that region is kept; otherwise the first
 * POI within the smaller point radius is taken. The region and POI are handed to the registered
 * SelectAdaptor on the view's thread, and the map is redrawn.
 */
package com.qualatra.indoormap.layer.selectlayer;

import android.graphics.Canvas;

import com.qualatra.indoormap.common.ThreadPool;
import com.qualatra.indoormap.common.TileSystem;
import com.qualatra.indoormap.dataprocess.Region;
import com.qualatra.indoormap.layer.Layer;
import com.qualatra.indoormap.map.MapDataDAO;
import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.map.POI;
import com.qualatra.indoormap.view.IMapEventListener;
import com.qualatra.indoormap.view.MapView;

import java.util.Iterator;
import java.util.List;

/**
 * 选取图层：响应用户点击事件，选择POI<br>
 * 
 */
public class SelectLayer extends Layer implements IMapEventListener {

	private MapView mapView;
	private SelectAdaptor adaptor = null;
	/**
	 * Static, so setSelectRegionRadius changes it for every SelectLayer; it is the search radius
	 * used when the tap falls inside a region.
	 */
	private static int selectRegionRadius = 1024;
	/**
	 * Search radius used when no region contains the tap; also static and shared.
	 */
	private static int selectPOIRadius = 16;
	
	public SelectLayer(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Only one adaptor is kept: a later call replaces it, and null stops selection callbacks.
	 */
	public void addSelectAdaptor(SelectAdaptor adaptor){
		this.adaptor = adaptor;
	}
	
	@Override
	public void onLoadData() {

	}

	@Override
	public void clear() {

	}

	@Override
	public void onDraw(MapView mapView ,MapInfo mapInfo, Canvas canvas) {
		if(!isVisible())
			return;
		
	}

	@Override
	public void onTouch(MapInfo mapInfo, int x, int y) {

	}

	@Override
	public void onSingleTapConfirmed(MapInfo mapInfo, int x, int y) {
		// 将x，y转换为经纬度
		if (!isTouchable() || !isVisible())
			return;
		
		// x and y are relative to the view, so adding x1 and y1 gives the absolute pixel at the
		// current level, e.g. x1 = 1000 and x = 24 give pixel 1024.
		final double latlon[] = TileSystem.PixelXYToLatLong(
				mapInfo.x1 + x, mapInfo.y1 + y, mapInfo.levelOfDetail, null);
		
		// Read on the tapping thread so the worker searches the floor shown at tap time.
		final MapDataDAO mapDataDAO = mapView.getMapDataDAO();
		final String floorInfo = mapView.getFloorInfo();

		Runnable r = new Runnable() {
			@Override
			public void run() {
				// 判断点在面内
				Region region = mapDataDAO.pointInRegion(latlon[0], latlon[1], 5.0,floorInfo);
				
				POI poi = null;

				// Inside a region only a POI within that region qualifies; if none does, poi stays
				// null and the adaptor still gets the region.
				if (region != null) {
					try {
						// 如果点在面内，查找面内最近点
						List<MapDataDAO.POIData> datalist = mapDataDAO.search(latlon[0],latlon[1],selectRegionRadius ,floorInfo,8);

						for (MapDataDAO.POIData data : datalist) {
							if (region.contains(data.getPOI().lat, data.getPOI().lon)) {
								poi = data.getPOI();
								break;
							}
						}
					} catch (Exception e) {
						// Search failures are only printed, so the adaptor is still notified, with
						// a null POI.
						e.printStackTrace();
					}
				} else {
					// clear() is empty in this class.
					clear();
					// 直接查询最近的点
					try {
						List<MapDataDAO.POIData> datalist = mapDataDAO.search(latlon[0], latlon[1], selectPOIRadius ,floorInfo,8);
						Iterator<MapDataDAO.POIData> itr = datalist.iterator();
						if (itr.hasNext()) {
							MapDataDAO.POIData data = itr.next();
							poi = data.getPOI();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if(adaptor!=null)
				{
					// Effectively final copy so the inner Runnable can capture it, since poi is
					// reassigned above.
					POI tpoi = poi;
					// Runs onSelect on the view's thread rather than the worker.
					mapView.post(new Runnable() {
						@Override
						public void run() {
							adaptor.onSelect(region,tpoi);
						}
					});
				}
				
				// postInvalidate is needed off the UI thread; the redraw happens even without an
				// adaptor.
				mapView.postInvalidate();
			}
		};

		ThreadPool.execute(r);
	}

	@Override
	public void onZoomIn(MapInfo mapInfo, int x, int y) {

	}

	@Override
	public void onZoomOut(MapInfo mapInfo, int x, int y) {

	}

	@Override
	public void onMove(MapInfo mapInfo, int dx, int dy) {

	}

	@Override
	public void onDoubleClick(MapInfo mapInfo, int x, int y) {

	}

	@Override
	public void onLongPress(MapInfo mapInfo, int x, int y) {
		
	}

	/**
	 * 设置查找面的范围（默认1024）
	 * @param selectRegionRadius
	 */
	public static void setSelectRegionRadius(int selectRegionRadius) {
		SelectLayer.selectRegionRadius = selectRegionRadius;
	}

	/**
	 * 设置查找点要素的范围（默认16）
	 * @param selectPOIRadius
	 */
	public static void setSelectPOIRadius(int selectPOIRadius) {
		SelectLayer.selectPOIRadius = selectPOIRadius;
	}

	@Override
	public void onShowPress(MapInfo mapInfo, int x, int y) {
		
	}
}
