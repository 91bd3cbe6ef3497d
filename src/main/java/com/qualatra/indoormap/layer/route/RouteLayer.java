/*
 * Draws a computed indoor route for the floor the map currently shows, along with the start and
 * end markers. Passing null to updateRouteResult reroutes on a background thread: it shows a
 * progress dialog through mapView.post, loads navigation data into a new RouteEngine, and routes
 * between the two markers with the chosen strategy. It then stores the prepared result in a static
 * field, notifies the adaptor on the UI thread, and requests a redraw. onDraw turns the result's
 * lat/lon points into pixel segments tagged by floor, then draws only the segments, POIs and stair
 * icons on the shown floor. The route result and adaptor are static, so every RouteLayer instance
 * shares them.
 */
package com.qualatra.indoormap.layer.route;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PathEffect;

import com.qualatra.indoormap.common.TileSystem;
import com.qualatra.indoormap.layer.Layer;
import com.qualatra.indoormap.layer.marker.Marker;
import com.qualatra.indoormap.map.MapDataDAO;
import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.map.POI;
import com.qualatra.indoormap.route.Direction;
import com.qualatra.indoormap.route.Location;
import com.qualatra.indoormap.route.Node;
import com.qualatra.indoormap.route.RouteEngine;
import com.qualatra.indoormap.route.RouteResult;
import com.qualatra.indoormap.view.MapView;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class RouteLayer extends Layer {

	/**
	 * The background routing thread writes this field and onDraw reads it, so both sides copy it
	 * into a local before use.
	 */
	private static RouteResult rr = null;
	/**
	 * Only one adaptor is held, so each call to addRouteResultAdaptor replaces the previous one.
	 */
	private static RouteResultAdaptor rra = null;

	public static Paint plinePaint1 = new Paint();
	public static Paint plinePaint2 = new Paint();
	public static Paint plinePaint3 = new Paint();
	public static Paint plinePaint4 = new Paint();
	public static Paint blue = new Paint();
	public static Paint paint = new Paint();

	private static float phase = 0;
	/**
	 * Stamps the arrow from makePathDash every 12 pixels along a stroked path, rotated to follow
	 * its direction, so arrows of 12 pixel length sit tip to tail.
	 */
	public static PathEffect pe = new PathDashPathEffect(makePathDash(), 12, phase, PathDashPathEffect.Style.ROTATE);

	static {
		// Used for POI number text and stair bitmaps; an alpha of 128 draws them about half
		// transparent.
		paint.setAntiAlias(true);
		paint.setAlpha(128);

		blue.setStyle(Paint.Style.FILL);
		blue.setColor(Color.BLUE);
		blue.setAntiAlias(true);
		blue.setAlpha(128);

		plinePaint1.setStyle(Paint.Style.STROKE);
		plinePaint1.setAntiAlias(true);
		plinePaint1.setStrokeWidth(8);
		plinePaint1.setColor(Color.GRAY);
		plinePaint1.setPathEffect(pe);

		plinePaint2.setStyle(Paint.Style.STROKE);
		plinePaint2.setAntiAlias(true);
		plinePaint2.setStrokeWidth(8);
		plinePaint2.setColor(Color.RED);
		plinePaint2.setPathEffect(pe);

		plinePaint3.setStyle(Paint.Style.STROKE);
		plinePaint3.setAntiAlias(true);
		plinePaint3.setStrokeWidth(8);
		plinePaint3.setColor(Color.GREEN);
		plinePaint3.setPathEffect(pe);

		plinePaint4.setStyle(Paint.Style.STROKE);
		plinePaint4.setAntiAlias(true);
		plinePaint4.setStrokeWidth(8);
		plinePaint4.setColor(Color.BLUE);
		plinePaint4.setPathEffect(pe);
	}

	private MapView mapView;
	private Marker sp = null;
	private Marker ep = null;
	private ProgressDialog pd;

	private Bitmap ic_sp;
	private Bitmap ic_ep;
	private Bitmap upstair;
	private Bitmap downstair;

	private int strategy = RouteEngine.STRATEGY_DEFAULT;

	public RouteLayer(MapView mapView) {
		this.mapView = mapView;

		InputStream is = RouteLayer.class.getResourceAsStream("/icon2/ic_maps_indicator_startpoint_route.png");
		ic_sp = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		is = RouteLayer.class.getResourceAsStream("/icon2/ic_maps_indicator_endpoint_route.png");
		ic_ep = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		is = RouteLayer.class.getResourceAsStream("/icon2/up.png");
		upstair = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		is = RouteLayer.class.getResourceAsStream("/icon2/down.png");
		downstair = BitmapFactory.decodeStream(is);
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public Marker getStartPoint() {
		return sp;
	}

	/**
	 * A marker without an icon gets the default start icon, so the passed marker is modified. This
	 * only redraws; the route is recomputed only when updateRouteResult(null) is called.
	 */
	public void setStartPoint(Marker marker) {
		if (marker.icon == null) {
			marker.icon = ic_sp;
		}
		this.sp = marker;
		mapView.invalidate();
	}

	public Marker getEndPoint() {
		return ep;
	}

	public void setEndPoint(Marker marker) {
		if (marker.icon == null) {
			marker.icon = ic_ep;
		}
		this.ep = marker;
		mapView.invalidate();
	}

	/**
	 * The strategy is read when routing runs, so a change only affects the next route computed.
	 */
	public void setStrategy(int strategy) {
		this.strategy = strategy;
	}

	public void addRouteResultAdaptor(RouteResultAdaptor rra) {
		RouteLayer.rra = rra;
	}

	/**
	 * A non-null result is stored directly, without notifying the adaptor or redrawing; null
	 * starts a fresh computation from the current markers.
	 */
	public void updateRouteResult(RouteResult rr) {

		if (rr == null) {
			new Thread() {

				private void working() {
					// ProgressDialog must be created on the UI thread, and any earlier dialog is
					// dismissed first so they do not stack.
					mapView.post(new Runnable() {

						@Override
						public void run() {
							if (pd != null) {
								pd.dismiss();
							}
							pd = ProgressDialog.show(mapView.getContext(), "", "", true, true);
						}
					});
				}

				private void dismiss() {
					mapView.post(new Runnable() {

						@Override
						public void run() {
							if (pd != null) {
								pd.dismiss();
							}
						}
					});
				}

				@Override
				public void run() {
					try {
						working();

						// The markers are copied once because the UI thread may replace sp or ep
						// while routing runs.
						Marker tsp = sp;
						Marker tep = ep;

						if (tsp == null || tep == null) {
							dismiss();
							return;
						}

						RouteEngine routeEngine = new RouteEngine();
						MapDataDAO mapDataDAO = mapView.getMapDataDAO();
						MapDataDAO.NavigationData nd = mapDataDAO.getNavigationData();
						routeEngine.loadData(nd.nodeData, nd.linkData);

						Location start = new Location();
						start.lat = tsp.latitude;
						start.lon = tsp.longitude;
						start.floorInfo = tsp.floorInfo;

						Location end = new Location();
						end.lat = tep.latitude;
						end.lon = tep.longitude;
						end.floorInfo = tep.floorInfo;

						// A null node means no route was found; returning here leaves the previous
						// route in place.
						Node node = routeEngine.route(start, end, strategy);
						if (node == null) {
							dismiss();
							return;
						}
						List<String> floorlist = mapView.getFloors();
						RouteLayer.rr = routeEngine.prepareResult(node, start, end, mapView.getMapDataDAO(), floorlist);

						mapView.post(new Runnable() {

							@Override
							public void run() {

								// This reads the static field when the runnable executes, so a
								// newer result may already have replaced the one just computed.
								if (rra != null && RouteLayer.rr != null) {
									rra.onUpdateRouteResultAdaptor(RouteLayer.rr);
								}
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						dismiss();
						// The finally block runs on every exit, including the early returns, and
						// postInvalidate is used because this code runs off the UI thread.
						mapView.postInvalidate();
					}
				}

			}.start();
		} else {
			RouteLayer.rr = rr;
		}

	}

	private static Path makePathDash() {
		// Builds an arrow 12 px long and 8 px tall pointing along +x, with the tip at (12,0) and a
		// notch at (4,0), so ROTATE lines it up with the path direction.
		Path p = new Path();
		p.moveTo(4, 0);
		p.lineTo(0, -4);
		p.lineTo(8, -4);
		p.lineTo(12, 0);
		p.lineTo(8, 4);
		p.lineTo(0, 4);
		return p;
	}

	@Override
	public void clear() {
		// Because rr is static, this clears the route for all instances, and nothing is redrawn
		// until the view invalidates.
		rr = null;
		sp = null;
		ep = null;
	}

	@Override
	public void onDraw(MapView mapView, MapInfo mapInfo, Canvas canvas) {
		if (!isVisible()) {
			return;
		}
		// 路线可能被后台线程替换或清空, 只用这一份
		RouteResult rr = RouteLayer.rr;

		if (rr != null) {
			// Segments are start to first point, each consecutive pair on one floor, and last
			// point to end. For example, points A and B on F1 and C on F2 give start-A on F1, A-B
			// on F1, and C-end on F2; B-C is dropped. With no points, one segment runs from start
			// to end on the start floor.
			List<Data> datalist = new LinkedList<Data>();
			Data data = new Data();
			long[] pix = TileSystem.LatLongToPixelXY(rr.start.lat, rr.start.lon, mapInfo.levelOfDetail, null);
			// Pixel coordinates are made relative to the viewport's top-left tile pixel at the
			// current level of detail.
			long px = pix[0] - mapInfo.x1;
			long py = pix[1] - mapInfo.y1;
			data.path.moveTo(px, py);
			data.floorInfo = rr.start.floorInfo;

			if (rr.pointlist != null && rr.pointlist.size() > 0) {
				// gpoint.y holds the latitude and gpoint.x the longitude.
				pix = TileSystem.LatLongToPixelXY(rr.pointlist.get(0).gpoint.y, rr.pointlist.get(0).gpoint.x, mapInfo.levelOfDetail, null);
				px = pix[0] - mapInfo.x1;
				py = pix[1] - mapInfo.y1;
				data.path.lineTo(px, py);
				// The first segment takes the first point's floor, replacing the start floor set
				// above.
				data.floorInfo = rr.pointlist.get(0).getAttribute("Floor");
				datalist.add(data);
				for (int i = 0; i < rr.pointlist.size() - 1; i++) {
					data = new Data();
					pix = TileSystem.LatLongToPixelXY(rr.pointlist.get(i).gpoint.y, rr.pointlist.get(i).gpoint.x, mapInfo.levelOfDetail, null);
					px = pix[0] - mapInfo.x1;
					py = pix[1] - mapInfo.y1;
					data.path.moveTo(px, py);
					try {
						String a = rr.pointlist.get(i).getAttribute("Floor");
						String b = rr.pointlist.get(i + 1).getAttribute("Floor");
						if (a.equalsIgnoreCase(b)) {
							data.floorInfo = rr.pointlist.get(i + 1).getAttribute("Floor");
						} else {
							// The Data already begun is abandoned, so no segment is drawn across a
							// floor change.
							continue; // 剔除不同楼层的点
						}

					} catch (Exception e) {
						e.printStackTrace();
						// If reading or comparing floors throws, the shared route is discarded and
						// this frame draws no markers.
						RouteLayer.rr = null;
						return;
					}
					pix = TileSystem.LatLongToPixelXY(rr.pointlist.get(i + 1).gpoint.y, rr.pointlist.get(i + 1).gpoint.x, mapInfo.levelOfDetail, null);
					px = pix[0] - mapInfo.x1;
					py = pix[1] - mapInfo.y1;
					data.path.lineTo(px, py);
					datalist.add(data);
				}
				data = new Data();
				pix = TileSystem.LatLongToPixelXY(rr.pointlist.get(rr.pointlist.size() - 1).gpoint.y, rr.pointlist.get(rr.pointlist.size() - 1).gpoint.x,
						mapInfo.levelOfDetail, null);
				px = pix[0] - mapInfo.x1;
				py = pix[1] - mapInfo.y1;
				data.path.moveTo(px, py);
				data.floorInfo = rr.pointlist.get(rr.pointlist.size() - 1).getAttribute("Floor");
			}
			pix = TileSystem.LatLongToPixelXY(rr.end.lat, rr.end.lon, mapInfo.levelOfDetail, null);
			px = pix[0] - mapInfo.x1;
			py = pix[1] - mapInfo.y1;
			data.path.lineTo(px, py);
			datalist.add(data);

			// Only segments whose floor matches the shown floor, ignoring case, are drawn.
			String floorInfo = mapView.getFloorInfo();
			for (Data tdata : datalist) {
				if (tdata.floorInfo.equalsIgnoreCase(floorInfo)) {
					canvas.drawPath(tdata.path, plinePaint2);
				}
			}

			List<POI> poilist = rr.poilist;
			// Numbering counts only POIs on the shown floor, so labels restart from 0 on each
			// floor.
			int num = 0;
			for (POI poi : poilist) {
				if (poi.floor.equalsIgnoreCase(floorInfo)) {
					pix = TileSystem.LatLongToPixelXY(poi.lat, poi.lon, mapInfo.levelOfDetail, null);
					px = pix[0] - mapInfo.x1;
					py = pix[1] - mapInfo.y1;
					canvas.drawCircle(px, py, 8, blue);
					canvas.drawText(String.valueOf(num), px, py, paint);
					num++;
				}
			}

			List<Direction> directionlist = rr.directionlist;
			for (Direction dir : directionlist) {
				if (dir.floorInfo.equalsIgnoreCase(floorInfo)) {
					pix = TileSystem.LatLongToPixelXY(dir.lat, dir.lon, mapInfo.levelOfDetail, null);
					px = pix[0] - mapInfo.x1;
					py = pix[1] - mapInfo.y1;
					//2是下行，1是上行
					if(dir.kind==Direction.KIND_DOWNSTAIR){
						dir.icon = downstair;	
					}
					if(dir.kind==Direction.KIND_UPSTAIR){
						dir.icon = upstair;
					}
					int w = dir.icon.getWidth();
					int h = dir.icon.getHeight();
					// The icon is anchored bottom-centre on the point. For example, a 32x40 icon
					// at (100,200) is drawn from (84,160).
					canvas.drawBitmap(dir.icon, px - w / 2, py - h, paint);
				}
			}
		}

		// The markers are drawn after the route so they sit on top, and they are drawn even when
		// there is no route.
		String floorInfo = mapView.getFloorInfo();
		Marker tsp = sp;
		if (tsp != null && tsp.floorInfo.equalsIgnoreCase(floorInfo)) {
			tsp.onDraw(mapView, mapInfo, canvas);
		}

		Marker tep = ep;
		if (tep != null && tep.floorInfo.equalsIgnoreCase(floorInfo)) {
			tep.onDraw(mapView, mapInfo, canvas);
		}

	}

	/**
	 * One drawable polyline piece, tagged with the floor it belongs to.
	 */
	class Data {
		Path path = new Path();
		String floorInfo;
	}
}
