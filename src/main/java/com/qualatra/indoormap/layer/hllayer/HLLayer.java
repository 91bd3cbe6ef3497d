/*
 * Draws one selected area as a translucent yellow fill and picks that area from a map tap. A
 * confirmed tap becomes latitude and longitude and is looked up on a ThreadPool worker, which
 * stores the found region or clears the highlight. postInvalidate then leads to onDraw, which
 * paints the stored region only when it belongs to the current floor. The optional adaptor hears
 * about selection, clearing and each draw.
 */
package com.qualatra.indoormap.layer.hllayer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.qualatra.indoormap.common.ThreadPool;
import com.qualatra.indoormap.common.TileSystem;
import com.qualatra.indoormap.dataprocess.ComplexRegion;
import com.qualatra.indoormap.dataprocess.GeoPoint;
import com.qualatra.indoormap.dataprocess.MultiRegion;
import com.qualatra.indoormap.dataprocess.Region;
import com.qualatra.indoormap.layer.Layer;
import com.qualatra.indoormap.map.MapDataDAO;
import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.view.IMapEventListener;
import com.qualatra.indoormap.view.MapView;

import java.util.List;

/**
 * 高亮面对象的图层
 * 
 * 
 */
public class HLLayer extends Layer implements IMapEventListener {
	/**
	 * Static, so every instance shares one paint; alpha 194 of 255 leaves the fill partly
	 * transparent.
	 */
	public static Paint regionPaint = new Paint();
	static {
		regionPaint.setStyle(Paint.Style.FILL);
		regionPaint.setAntiAlias(true);
		regionPaint.setColor(Color.YELLOW);
		regionPaint.setAlpha(194);
	}

	/**
	 * 选中的高亮对象
	 */
	private Region region;

	/**
	 * 监听器
	 */
	private HLRegionAdaptor adaptor = null;

	/**
	 * MapView
	 */
	private MapView mapView;

	public HLLayer(MapView mapView) {
		this.mapView = mapView;
	}

	public void addHLRegionAdaptor(HLRegionAdaptor adaptor) {
		this.adaptor = adaptor;
	}

	/**
	 * 给Map添加一个高亮对象
	 * 
	 * @param region
	 */
	public void addHLRegion(Region region) {
		this.region = region;
	}

	/**
	 * 清除高亮元素
	 */
	public void clear() {
		// The adaptor receives the old region before it is dropped; it is null if nothing was
		// highlighted.
		if (this.adaptor != null) {
			this.adaptor.onClearRegion(this.region, mapView);
		}
		this.region = null;
	}

	public void onDraw(MapView mapView, MapInfo mapInfo, Canvas canvas) {
		// 高亮对象可能被后台线程替换, 先取本地引用
		Region region = this.region;
		if (isVisible() && region != null) {
			// 不在当前楼层的对象不绘制
			String floorinfo = mapView.getFloorInfo();
			String fid = region.getAttribute("FloorID");
			// The match is by suffix, so floor info "L3" passes for FloorID "3" as well as "L3".
			if (!floorinfo.endsWith(fid))
				return;

			if (region instanceof MultiRegion) {
				MultiRegion mRegion = (MultiRegion) region;
				// Each part of a MultiRegion is filled separately, but the adaptor below is called
				// once with the whole region.
				for (Region r : mRegion.regionlist) {
					drawRegion(mapInfo, r, canvas, null);
				}
			} else {
				drawRegion(mapInfo, region, canvas, null);
			}

			if (this.adaptor != null) {
				this.adaptor.onDraw(region, mapView);
			}
		}
	}

	private void drawRegion(MapInfo mapInfo, Region region, Canvas canvas,
			String kind) {
		List<GeoPoint> gplist = null;
		if (region instanceof ComplexRegion) {
			ComplexRegion cRegion = (ComplexRegion) region;
			gplist = cRegion.boundary.gpointlist;

		} else {
			gplist = region.gpointlist;
		}

		int pointIndex = 0;
		Path path = new Path();
		for (GeoPoint regionPoint : gplist) {
			// Point y is passed as latitude and x as longitude; subtracting the view origin x1,y1
			// turns global pixels at the current level into canvas coordinates, the reverse of the
			// tap conversion.
			long[] pix = TileSystem.LatLongToPixelXY(regionPoint.y,
					regionPoint.x, mapInfo.levelOfDetail, null);
			if (pointIndex == 0) {
				path.moveTo(pix[0] - mapInfo.x1, pix[1] - mapInfo.y1);
			} else {
				path.lineTo(pix[0] - mapInfo.x1, pix[1] - mapInfo.y1);
			}
			pointIndex = 1;
		}
		// Closing joins the last point back to the first; an empty point list draws nothing.
		path.close();

		canvas.drawPath(path, regionPaint);
	}

	@Override
	public void onTouch(MapInfo mapInfo, int x, int y) {
	}

	@Override
	public void onMove(MapInfo mapInfo, int detx, int dety) {
	}

	@Override
	public void onZoomIn(MapInfo mapInfo, int docx, int docy) {
	}

	@Override
	public void onZoomOut(MapInfo mapInfo, int docx, int docy) {
	}

	@Override
	public void onShowPress(MapInfo mapInfo, int docx, int docy) {
	}

	@Override
	public void onSingleTapConfirmed(MapInfo mapInfo, int docx, int docy) {
		if (!isTouchable() || !isVisible())
			return;

		// Adding the view origin turns the tap's view coordinates into global pixels before
		// converting to latitude and longitude.
		final double[] latlon = TileSystem.PixelXYToLatLong(docx + mapInfo.x1,
				docy + mapInfo.y1, mapInfo.levelOfDetail, null);
		// The DAO and floor id are read here, before the worker starts, so the lookup uses the
		// floor current at tap time.
		final MapDataDAO mapDataDAO = this.mapView.getMapDataDAO();
        //当前楼层的Id,也就是currentFloor
		final String floorInfo = this.mapView.getFloorInfo();
		Runnable run = new Runnable() {
			@Override
			public void run() {
				final Region region = mapDataDAO.pointInRegion(latlon[0], latlon[1],
						5.0, floorInfo);
				if (region != null) {
					if (HLLayer.this.adaptor != null) {
						// Only the adaptor callback is posted to the view's thread; addHLRegion
						// and clear run on the worker itself.
						HLLayer.this.mapView.post(new Runnable() {
							@Override
							public void run() {
								HLLayer.this.adaptor.onSelectRegion(region,
										HLLayer.this.mapView);
							}
						});
					}
					HLLayer.this.addHLRegion(region);
				}
				else
				{
					HLLayer.this.clear();
				}
				// postInvalidate may be called off the UI thread and schedules the redraw that
				// shows the new highlight or its removal.
				HLLayer.this.mapView.postInvalidate();
			}
		};
		ThreadPool.execute(run);
	}

	@Override
	public void onDoubleClick(MapInfo mapInfo, int docx, int docy) {

	}

	@Override
	public void onLongPress(MapInfo mapInfo, int docx, int docy) {

	}

	@Override
	public void onLoadData() {

	}
}
