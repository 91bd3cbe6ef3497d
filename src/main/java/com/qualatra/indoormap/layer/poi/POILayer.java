/*
 * Places POI labels for an indoor map floor and handles taps on POIs. The constructor reads three
 * CSV resources into maps: kind to icon file, icon bitmaps, per-level font paints and kind to
 * priority. searchPOI turns each POI on a floor into an icon or text label. It sorts them, keeps
 * those that overlap no label already kept, and caches the result in a static cache shared by all
 * instances, which onDestroy clears. A confirmed tap converts the tap point to lat/lon, searches
 * the DAO on a pool thread, and then replaces the marker layer's markers with the first POI found.
 */
package com.qualatra.indoormap.layer.poi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.widget.ImageButton;

import com.qualatra.indoormap.common.QueueBasedCache;
import com.qualatra.indoormap.common.ThreadPool;
import com.qualatra.indoormap.common.TileSystem;
import com.qualatra.indoormap.layer.Layer;
import com.qualatra.indoormap.layer.marker.Marker;
import com.qualatra.indoormap.map.MapDataDAO;
import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.map.POI;
import com.qualatra.indoormap.view.IMapEventListener;
import com.qualatra.indoormap.view.MapView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class POILayer extends Layer implements IMapEventListener {
	private MapView mapView;
	ImageButton ib;
	private Map<String, Paint> bfMap = new HashMap<String, Paint>();
	private Map<String, Paint> ffMap = new HashMap<String, Paint>();
	private Map<String, Integer> kpMap = new HashMap<String, Integer>();
	private Map<String, Bitmap> iconMap = new HashMap<String, Bitmap>();
	private Map<String, String> kiMap = new HashMap<String, String>();

	/**
	 * Apart from the per-icon loop, the first exception stops all loading, so the files after it
	 * are not read and their maps stay empty.
	 */
	public POILayer(MapView mapView) {
		this.mapView = mapView;
		InputStream is;
		try {

			is = POILayer.class
					.getResourceAsStream("/config/render_poi_icon_list.txt");

			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"utf-8"));
			// The first line of each config file is skipped as a header.
			br.readLine();
			String line;
			while ((line = br.readLine()) != null) {
				String[] strs = line.split(",");
				// Rows with fewer than two fields are ignored, and a repeated kind keeps the last
				// icon name read.
				if (strs.length >= 2) {
					kiMap.put(strs[0], strs[1]);
				}
			}
			is.close();

			for (String icon : kiMap.values()) {
				// A failed icon is caught on its own, so that kind gets no usable bitmap and
				// searchPOI falls back to a text label.
				try {
					InputStream iconStream = POILayer.class
							.getResourceAsStream("/icon/" + icon);

					Bitmap bi = BitmapFactory.decodeStream(iconStream);
					iconStream.close();
					iconMap.put(icon, bi);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			is = POILayer.class
					.getResourceAsStream("/config/render_poi_font_size.txt");
			br = new BufferedReader(new InputStreamReader(is, "utf-8"));
			br.readLine();
			while ((line = br.readLine()) != null) {
				String[] strs = line.split(",");
				// Each row holds level, font size, back and front stroke widths, then back and
				// front r:g:b colours. For example, 18,14,3,1,255:255:255,0:0:0 gives a white 3-px
				// outline with black text at level 18.
				String levelOfDetail = strs[0];
				int fontSize = Integer.parseInt(strs[1]);
				int bsw = Integer.parseInt(strs[2]);
				int fsw = Integer.parseInt(strs[3]);

				String[] bcs = strs[4].split(":");
				int bc = Color.rgb(Integer.parseInt(bcs[0]),
						Integer.parseInt(bcs[1]), Integer.parseInt(bcs[2]));

				String[] fcs = strs[5].split(":");
				int fc = Color.rgb(Integer.parseInt(fcs[0]),
						Integer.parseInt(fcs[1]), Integer.parseInt(fcs[2]));

				Paint backFont = new Paint();
				backFont.setStyle(Paint.Style.STROKE);
				backFont.setAntiAlias(true);
				backFont.setStrokeWidth(bsw);
				backFont.setTextSize(fontSize);
				backFont.setColor(bc);
				backFont.setTextAlign(Paint.Align.LEFT);
				// Paints are keyed by the level as text, matching the levelOfDetail+"" lookup in
				// TextLabel.
				bfMap.put(levelOfDetail, backFont);

				Paint frontFont = new Paint();
				frontFont.setAntiAlias(true);
				frontFont.setStrokeWidth(fsw);
				frontFont.setTextSize(fontSize);
				frontFont.setColor(fc);
				frontFont.setTextAlign(Paint.Align.LEFT);
				ffMap.put(levelOfDetail, frontFont);
			}
			is.close();

			is = POILayer.class
					.getResourceAsStream("/config/render_poi_priority.txt");
			br = new BufferedReader(new InputStreamReader(is, "utf-8"));
			br.readLine();
			while ((line = br.readLine()) != null) {
				String[] strs = line.split(",");
				// Keys are stored as written, but the labels look them up by lowercased kind, so
				// only lowercase keys ever match.
				kpMap.put(strs[0], Integer.valueOf(strs[1]));
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One search result: the labels accepted for a building, floor and level of detail.
	 */
	public class Data {
		public String buildingName;
		public String floorInfo;
		public int levelOfDetail;
		public List<RenderedLabel> queue;

		/**
		 * Gives keys like B1_2F_18, and a null part appears in the key as null.
		 */
		public String createKey() {
			return buildingName + "_" + floorInfo + "_" + levelOfDetail;
		}
	}

	/**
	 * Static, so results are shared by every POILayer, and the cache is capped at four entries by
	 * setMaxQueueSize.
	 */
	private static QueueBasedCache<String, Data> cache = new QueueBasedCache<String, POILayer.Data>();
	static {
		cache.setMaxQueueSize(4);
	}

	@Override
	public void onDestroy() {
		// Clears the shared cache, which also drops entries built by other instances.
		cache.clearAll();
	}

	@Override
	public void clear() {

	}

	@Override
	public void onDraw(MapView mapView, MapInfo mapInfo, Canvas canvas) {

	}

	/**
	 * Without a DAO this returns an empty Data with a null queue. If an exception occurs, the
	 * returned Data has its key fields set but a null queue and is not cached.
	 */
	public Data searchPOI(String floorInfo, int levelOfDetail) {
		MapDataDAO mapDataDAO = mapView.getMapDataDAO();
		Data data = new Data();
		if (mapDataDAO != null) {
			data.floorInfo = floorInfo;
			data.levelOfDetail = levelOfDetail;
			data.buildingName = mapView.getBuildingName();
			String key = data.createKey();
			Data value = cache.get(key);
			// A cache hit returns the cached object itself, so every caller shares it.
			if (value != null) {
				data = value;
				return data;
			}
			try {
				List<IconLabel> illist = new LinkedList<IconLabel>();
				List<TextLabel> tllist = new LinkedList<TextLabel>();
				for (POI poi : mapDataDAO.search("Floor", floorInfo, null,
						null, 32768)) {
					// Each POI's lat/lon is projected to world pixels at the requested level, the
					// same space as the label boxes.
					long[] cpx = TileSystem.LatLongToPixelXY(poi.lat, poi.lon,
							levelOfDetail, null);

					String icon = kiMap.get(poi.kind);
					Bitmap bi = null;
					if (icon != null) {
						bi = iconMap.get(icon);
					}
					// A text label needs a font paint for this level, so a missing level throws
					// there and abandons the whole search.
					if (bi != null) {
						IconLabel il = IconLabel.createIconLabel(bfMap, ffMap,
								kpMap, cpx[0], cpx[1], levelOfDetail, bi,
								poi.name, poi.kind);
						illist.add(il);
					} else {
						TextLabel tl = TextLabel.createRegionTextLabel(bfMap,
								ffMap, kpMap, cpx[0], cpx[1], levelOfDetail,
								poi.name, poi.kind);
						tllist.add(tl);
					}
				}

				List<RenderedLabel> queue = new LinkedList<RenderedLabel>();
				List<RenderedLabel> labellist = new LinkedList<RenderedLabel>();
				labellist.addAll(illist);
				labellist.addAll(tllist);
				// Sorted with highest priority first, and ties ordered by px and then py.
				Collections.sort(labellist);
				if (labellist.size() > 0) {
					// The best label is accepted up front. The loop meets it again at i 0, where
					// the identity check keeps it from being added twice.
					queue.add(labellist.get(0));
				}
				int index = 0;
				for (int i = index; i < labellist.size(); i++) {
					RenderedLabel label = labellist.get(i);
					boolean flag = true;
					for (int j = 0; j < queue.size(); j++) {
						RenderedLabel queued = queue.get(j);
						// Greedy placement: a label is kept only if it intersects no label already
						// kept, so a lower-priority label never displaces a higher one.
						if (label == queued || label.intersects(queued)) {
							flag = false;
							break;
						}
					}
					if (flag) {
						queue.add(label);
						index = i + 1;
					}
				}
				data.queue = queue;
				cache.addLast(key, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * Created with no arguments, this handler posts to the thread that built the layer, and the
	 * marker update runs there.
	 */
	private Handler handler = new Handler() {

	};

	@Override
	public void onSingleTapConfirmed(MapInfo mapInfo, int x, int y) {
		if (isTouchable() && isVisible()) {
			// Adding the view origin turns the tap into world pixels, which are then converted to
			// lat/lon at the current level.
			final double[] latlon = TileSystem.PixelXYToLatLong(x + mapInfo.x1,
					y + mapInfo.y1, mapInfo.levelOfDetail, null);
			final MapDataDAO mapDataDAO = mapView.getMapDataDAO();
			final String floorInfo = mapView.getFloorInfo();
			Runnable r = new Runnable() {
				public void run() {
					try {
						// The DAO search runs on a pool thread, and only the first result is used.
						final List<MapDataDAO.POIData> datalist = mapDataDAO.search(
								latlon[0], latlon[1], 5.0,
								floorInfo, 8);

						handler.post(new Runnable() {
							@Override
							public void run() {
								if (datalist.size() > 0) {
									MapDataDAO.POIData data = datalist.get(0);
									Marker marker = new Marker(mapView);
									marker.floorInfo = data.getPOI().floor;
									marker.latitude = data.getPOI().lat;
									marker.longitude = data.getPOI().lon;
									marker.obj = data.getPOI();
									marker.text = data.getPOI().name;
									// Existing markers are cleared, so only the tapped POI's
									// marker remains.
									mapView.getMarkerLayer().clear();
									mapView.getMarkerLayer().addMarker(marker);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					mapView.postInvalidate();
				}
			};
			ThreadPool.execute(r);
		}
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

	}

	@Override
	public void onZoomOut(MapInfo mapInfo, int x, int y) {

	}

	@Override
	public void onLoadData() {
		
	}

	@Override
	public void onShowPress(MapInfo mapInfo, int x, int y) {
		
	}

}
