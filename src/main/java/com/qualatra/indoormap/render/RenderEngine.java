/*
 * Renders 256×256 map tiles from vector data into bitmaps off the UI thread. The constructor loads
 * per-Kind fill and stroke paints from a resource file, then starts a dispatcher thread that takes
 * Tasks from taskQueue with getLast and runs each on ThreadPool or inline. queueTask wraps a tile
 * request in a Task. A Task looks in the memory cache, then (for some keys) the file cache, and
 * otherwise fills the vector tile and calls render. It stores the bitmap and asks the MapView to
 * redraw. render paints regions in RendingLevel order, then the POI icons and text labels that
 * touch the tile.
 */
package com.qualatra.indoormap.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.qualatra.indoormap.common.FileBasedCache;
import com.qualatra.indoormap.common.TaskQueue;
import com.qualatra.indoormap.common.ThreadPool;
import com.qualatra.indoormap.common.TileSystem;
import com.qualatra.indoormap.dataprocess.ComplexRegion;
import com.qualatra.indoormap.dataprocess.GeoPoint;
import com.qualatra.indoormap.dataprocess.MultiRegion;
import com.qualatra.indoormap.dataprocess.Region;
import com.qualatra.indoormap.layer.poi.IconLabel;
import com.qualatra.indoormap.layer.poi.POILayer;
import com.qualatra.indoormap.layer.poi.TextLabel;
import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.map.VectorDataTile;
import com.qualatra.indoormap.view.MapView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 渲染引擎
 * 
 */
public class RenderEngine {
	/**
	 * Static, so it is shared by every RenderEngine; the dispatcher reads it once per task, so a
	 * change applies to tasks taken afterwards.
	 */
	public static boolean isMultiThreadRender = true;
	public static boolean isFileSystemCache = true;

	
	/**
	 * Each new tile bitmap is cleared to this colour before any region is drawn; the static block
	 * sets it to white.
	 */
	public static int backColor;
	static Paint paint = new Paint();
	
	public static void setMultiThreadRender(boolean isMultiThreadRender) {
		RenderEngine.isMultiThreadRender = isMultiThreadRender;
	}

	public static void setFileSystemCache(boolean isFileSystemCache) {
		RenderEngine.isFileSystemCache = isFileSystemCache;
	}

	private Thread t;
	/**
	 * Enqueues a null task; the dispatcher loop breaks when it takes a null task, which ends the
	 * thread.
	 */
	public void onDestroy()
	{
		taskQueue.addLast(null,null);
	}
	
	private RegionComparator rc = new RegionComparator();
	
	/**
	 * Sorts ascending by the integer RendingLevel attribute, so lower levels are drawn first and
	 * higher ones paint over them; a non-numeric value makes parseInt throw during the sort.
	 */
	class RegionComparator implements Comparator<Region> {
		@Override
		public int compare(Region object1, Region object2) {
			int level1 = Integer.parseInt(object1.getAttribute("RendingLevel"));
			int level2 = Integer.parseInt(object2.getAttribute("RendingLevel"));
			
			return level1 < level2 ? -1 : level1 > level2 ? 1 : 0;
		}
	}

	/**
	 * Keyed by tile key; queueTask is the producer and the dispatcher thread the only consumer.
	 */
	private TaskQueue<String, Runnable> taskQueue = new TaskQueue<String, Runnable>();

	private MapView mapView = null;
	
	private FileBasedCache cache = null;

	/**
	 * Both maps are keyed by region Kind; the entry "default" is the fallback when a Kind has no
	 * entry.
	 */
	private Map<String, Paint> fpMap = new HashMap<String, Paint>();
	private Map<String, Paint> spMap = new HashMap<String, Paint>();
	
	private POILayer poiLayer = null;

	
	static {
		paint.setColor(Color.BLUE);
		backColor = Color.WHITE;
	}

	/**
	 * 构造
	 * @param mapView
	 * @param poiLayer
	 * @param cache
	 */
	public RenderEngine(MapView mapView,FileBasedCache cache,POILayer poiLayer) {
		this.mapView = mapView;
		this.poiLayer = poiLayer;
		
		
		try
		{
			// Each data line reads kind,r:g:b fill,alpha,r:g:b stroke,width; for example
			// "k,10:20:30,128,0:0:0,2" gives a fill paint for k with alpha field 128 and a
			// round-capped black stroke of width 2.
			InputStream is =RenderEngine.class.getResourceAsStream("/config/render_back_kind_color.txt");
			BufferedReader br = new BufferedReader(new InputStreamReader(is,"utf-8"));
			// The first line is read and discarded as a header.
			String line = br.readLine();
			while((line = br.readLine()) != null)
			{
				String[] strs = line.split(",");
				String[] rgb = strs[1].split(":");
				int color = Color.rgb(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
				
				Paint paint = new Paint();
				paint.setAntiAlias(true);    //设置画笔的锯齿效果
				paint.setStyle(Paint.Style.FILL);
				paint.setAlpha(Integer.parseInt(strs[2]));
				paint.setColor(color);
				fpMap.put(strs[0], paint);
				
				rgb = strs[3].split(":");
				color = Color.rgb(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
				
				int width = Integer.parseInt(strs[4]);
				paint = new Paint();
				paint.setAntiAlias(true);    //设置画笔的锯齿效果
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(color);
				paint.setStrokeCap(Paint.Cap.ROUND);
				paint.setStrokeWidth(width);
				spMap.put(strs[0], paint);	
			}
			is.close();
		}
		catch (Exception e)
		{
			// Any read or parse error stops loading the remaining lines; paints already put in the
			// maps stay, and the constructor continues.
			e.printStackTrace();
		}
		
		this.cache = cache;
		
		Runnable r = new Runnable() {
			@Override
			public void run() {
				while (true) {
					Runnable task = taskQueue.getLast();
					if(task==null)
					{
						break;
					}
					
					// Pooled mode lets several tiles render at once; otherwise tasks run one after
					// another on this thread.
					if (isMultiThreadRender) {
						ThreadPool.execute(task);
					} else {
						task.run();
					}
				}
			}
		};

		t = new Thread(r);
		t.start();
	}

	
	private void drawRegionList(MapInfo mapInfo,List<Region> regionlist,Canvas canvas,Bitmap bi)
	{
		// Sorts the tile's own list in place, so vectorTile.regionlist keeps the render order.
		Collections.sort(regionlist, rc);
		
		for (Region region : regionlist) {
			String kind = region.getAttribute("Kind");
			// Each part of a MultiRegion is drawn with the parent's Kind.
			if(region instanceof MultiRegion)
			{
				MultiRegion mr = (MultiRegion)region;
				
				for (Region r : mr.regionlist) {
					drawRegion(mapInfo, canvas, bi, r, kind);
				}
			}
			else
			{
				drawRegion(mapInfo, canvas, bi, region, kind);
			}
		}	
	}
	
	


	private void drawRegion(MapInfo mapInfo, Canvas canvas, Bitmap bi,
			Region region, String kind) {
		List<GeoPoint> gplist;
		if(region instanceof ComplexRegion)
		{
			ComplexRegion cr = (ComplexRegion)region;
			gplist = cr.boundary.gpointlist;
		
			// The colour at the tile centre is sampled before the outer boundary is drawn; holes
			// are filled with it so they show what lay beneath.
			int bc = bi.getPixel(bi.getWidth()/2, bi.getHeight()/2);
			
			drawRegionBack(mapInfo, gplist, canvas, kind);
			
			Paint fillPaint  = new Paint();
			fillPaint.setAntiAlias(true);    //设置画笔的锯齿效果
			fillPaint.setColor(bc);
			
			for (Region temphole : cr.holes) {
				gplist = temphole.gpointlist;
				
				drawRegionHole(mapInfo, gplist, canvas, kind,fillPaint);
			}
		}
		else
		{
			gplist = region.gpointlist;
			Paint fillPaint  = new Paint();
			fillPaint.setAntiAlias(true);    //设置画笔的锯齿效果
			fillPaint.setStyle(Paint.Style.FILL);
			
			drawRegionBack(mapInfo, gplist, canvas, kind);
		}
		
	}
	
	private void drawRegionHole(MapInfo mapInfo, List<GeoPoint> gplist,
			Canvas canvas, String kind,Paint fillPaint) {
		long[] pix;
		int i =0;
		Path path = new Path();
		for (GeoPoint gp : gplist) {
			// y is latitude and x longitude; subtracting the tile origin gives bitmap-local
			// pixels, e.g. with x1=768 and y1=1280 a point at (800,1300) is drawn at (32,20).
			pix = TileSystem.LatLongToPixelXY(gp.y, gp.x,mapInfo.levelOfDetail, null);
			if(i==0)
			{
				path.moveTo(pix[0]-mapInfo.x1, pix[1]-mapInfo.y1);
			}
			else
			{
				path.lineTo(pix[0]-mapInfo.x1, pix[1]-mapInfo.y1);
			}
			i++;
		}
		path.close();
		
		Paint regionPaint = fillPaint;
		Paint borderPaint = spMap.get(kind);

		// Hole borders fall back to the default stroke when the Kind has none.
		if (borderPaint == null) {
			borderPaint = spMap.get("default");
		}

		canvas.drawPath(path, regionPaint);
		canvas.drawPath(path, borderPaint);
	}

	private void drawRegionBack(MapInfo mapInfo, List<GeoPoint> gplist,
			Canvas canvas, String kind) {
		long[] pix;
		int i =0;
		Path path = new Path();
		for (GeoPoint gp : gplist) {
			pix = TileSystem.LatLongToPixelXY(gp.y, gp.x,mapInfo.levelOfDetail, null);
			if(i==0)
			{
				path.moveTo(pix[0]-mapInfo.x1, pix[1]-mapInfo.y1);
			}
			else
			{
				path.lineTo(pix[0]-mapInfo.x1, pix[1]-mapInfo.y1);
			}
			i++;
		}
		path.close();
		
		Paint regionPaint = fpMap.get(kind);
		Paint borderPaint = spMap.get(kind);

		// Both paints switch to the defaults only when the Kind has no fill entry.
		if (regionPaint == null) {
			regionPaint = fpMap.get("default");
			borderPaint = spMap.get("default");
		}
		canvas.drawPath(path, regionPaint);
		canvas.drawPath(path, borderPaint);
	}
	
	/**
	 * 释放
	 */
	public void release()
	{
		taskQueue.release();
	}

	/**
	 * 添加一个Task到队列
	 * @param mi
	 * @param smi
	 * @param vectorTile
	 * @param key
	 */
	public void queueTask(MapInfo mi,MapInfo smi,VectorDataTile vectorTile, String key) {
		// The tile key doubles as the queue key.
		Task task = new Task();
		task.mi = mi;
		task.smi = smi;
		task.vectorTile = vectorTile;
		task.key = key;
		taskQueue.addLast(task.key,task);
	}
	
	/**
	 * 渲染
	 * @param mapInfo
	 * @param vectorTile
	 * @return
	 */
	public Bitmap render(MapInfo mapInfo,VectorDataTile vectorTile) {
		// 256×256 matches the tile size that MapInfo describes.
		Bitmap bi = Bitmap.createBitmap(256, 256, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bi);

		canvas.drawColor(backColor);
		
		
		List<Region> regionlist = vectorTile.regionlist;
		
		drawRegionList(mapInfo, regionlist, canvas, bi);
		
		// Labels are drawn after all regions so they sit on top; only those intersecting this tile
		// are drawn.
		POILayer.Data data = poiLayer.searchPOI(vectorTile.getFloorInfo(), mapInfo.levelOfDetail);

		if(data.queue!=null)
		{
			for (Object obj : data.queue) {
				if(obj instanceof IconLabel)
				{
					IconLabel il = (IconLabel)obj;
					if(mapInfo.intersects(il))
						il.onDraw(mapView, mapInfo, canvas);
				}
				else if(obj instanceof TextLabel)
				{
					TextLabel tl = (TextLabel)obj;
					if(mapInfo.intersects(tl))
						tl.onDraw(mapView, mapInfo, canvas);
				}
			}
		}
		
	
		return bi;
	}

	private class Task implements Runnable {
		String key;
		MapInfo mi;
		MapInfo smi;
		VectorDataTile vectorTile;
		Bitmap bi;
		
		public void run() {
			
			// The memory lookup happens outside the lock, so a hit skips locking entirely.
			bi = cache.getFromMemory(key);

			if(bi==null)
			{
				// The lock is the key String object itself, so tasks are serialized only if they
				// hold the same String instance.
				synchronized (key) {
					// Java's % keeps the sign, so a hash of 4 gives 0, 7 gives 1 and -3 gives -1;
					// only keys giving 0 use the file cache.
					int mod = key.hashCode() % 2;

					if(isFileSystemCache)
					{
						if(mod==0)
							bi = cache.getFromFileSystem(key);
					}
					
					
					// A file-cache hit is promoted to memory and the task returns without
					// rendering.
					if(bi!=null)
					{						
						cache.putToMemory(bi, key);
						mapView.postInvalidate();
						return;
					}
					
					//加载数据
					vectorTile.fillTile();
					// The tile is rendered with smi, not mi.
					bi = render(smi,vectorTile);
					
					
					if(bi!=null)
					{						
						cache.putToMemory(bi, key);
					}
					

					if(isFileSystemCache)
					{
						if(mod==0)		
						cache.putToFileSystem(bi, key);
					}
				}
			}


			// Reached on a memory hit or after rendering, so the view redraws with the cached
			// tile.
			mapView.postInvalidate();
		}
	}
}
