/*
 * Draws the user's current position as a blinking, rotated icon. When a debug JSON object has been
 * supplied, it also overlays coloured crosshairs and floor labels for several alternative position
 * estimates. Callers push a MyLocation through updateMyLocation and optionally a JSON object
 * through debug, and onDraw reads both fields on every frame. Making the layer visible starts a
 * Handler loop that invalidates the MapView every freq milliseconds. Each redraw flips between the
 * normal and light icon once freq has elapsed, and drawing happens only when the location's floor
 * matches the map's current floor, ignoring case.
 */
package com.qualatra.indoormap.layer.location;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.widget.ImageButton;

import com.qualatra.indoormap.common.GeoTools;
import com.qualatra.indoormap.common.TileSystem;
import com.qualatra.indoormap.layer.Layer;
import com.qualatra.indoormap.layer.poi.POILayer;
import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.view.MapView;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLocationLayer extends Layer {
	/**
	 * Paints are shared by all instances and configured once in the static block below.
	 */
	private static Paint iconPaint = new Paint();
	private static Paint circlePaint = new Paint();
	private static Paint red = new Paint();
	private static Paint green = new Paint();
	private static Paint blue = new Paint();
	private static Paint yellow = new Paint();
	private static Paint black = new Paint();
	static {
		red.setColor(Color.RED);
		green.setColor(Color.GREEN);
		blue.setColor(Color.BLUE);
		yellow.setColor(Color.YELLOW);
		black.setColor(Color.BLACK);
		black.setTextSize(32);
		
		circlePaint.setStrokeWidth(2);
		circlePaint.setAntiAlias(true);
		circlePaint.setColor(Color.BLUE);
		circlePaint.setAlpha(32);
		
		iconPaint.setAntiAlias(true);
	}
	
	/**
	 * Time of the last blink toggle; onDraw compares the clock against it to decide when to flip
	 * flag.
	 */
	private long lasttime = System.currentTimeMillis();
	/**
	 * Period in milliseconds for both the redraw loop and the blink toggle, so with 3000 the icon
	 * changes state at most once every three seconds.
	 */
	private int freq = 3000;
	private MapView mapView;
	private ImageButton ib = null;
	private MyLocation location = null;
	/**
	 * Optional payload set through debug(); when non-null, onDraw reads four nested objects from
	 * it, each with lat, lon and floor.
	 */
	private JSONObject obj = null;
	private Bitmap loc_normal;
	private Bitmap loc_light;
	private Bitmap locr_normal;
	private Bitmap locr_light;
	
	/**
	 * Blink phase: true draws the normal icons, false the light ones.
	 */
	private boolean flag = true;
	private Handler handler = new Handler();
	/**
	 * Reposts itself after each run, so the redraw repeats every freq ms until setVisible(false)
	 * removes it.
	 */
	private Runnable callback = new Runnable(){
		public void run() {
			mapView.invalidate();
			handler.postDelayed(this, freq);
		}		
	};	
	
	
	/**
	 * Takes effect at the next repost and the next blink check; a run already posted keeps its old
	 * delay.
	 */
	public void setFreq(int freq) {
		this.freq = freq;
	}

	public void updateMyLocation(MyLocation location){
		this.location = location;
	}
	
	/**
	 * Loads the four default icons from the classpath through POILayer's class; if any step
	 * throws, the exception is printed and the icons after it stay null.
	 */
	public MyLocationLayer(MapView mapView){
		try {
			this.mapView = mapView;
			InputStream is;

			is = POILayer.class.getResourceAsStream("/icon2/icon_loc_normal.png");
			loc_normal = BitmapFactory.decodeStream(is);
			is.close();

			is = POILayer.class.getResourceAsStream("/icon2/icon_loc_light.png");
			loc_light = BitmapFactory.decodeStream(is);	
			is.close();

			is = POILayer.class.getResourceAsStream("/icon2/icon_locr_normal.png");
			locr_normal = BitmapFactory.decodeStream(is);
			is.close();

			is = POILayer.class.getResourceAsStream("/icon2/icon_locr_light.png");
			locr_light = BitmapFactory.decodeStream(is);	
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}	
	
	public void debug(JSONObject obj){
		this.obj = obj;
	}
	
	@Override
	public void clear() {
		location = null;
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		// periodic redraw drives the blinking icon while visible
		if(visible){
			handler.postDelayed(callback, freq);
		}else{
			handler.removeCallbacks(callback);
		}
	}

	@Override
	public void onDraw(MapView mapView, MapInfo mapInfo, Canvas canvas) {
		// Reads both shared fields once so the checks below each work on one value.
		MyLocation temp = location;
		JSONObject tobj = obj;
		if(!isVisible())
			return;
		if(temp == null || temp.floorInfo == null)
			return;
		if(!temp.floorInfo.equalsIgnoreCase(mapView.getFloorInfo()))
			return;
		
		
		// Turns the accuracy radius into a degree offset, projects a point shifted by it in
		// latitude and longitude, and keeps the larger pixel delta with a floor of 16; deltas of
		// 10 and 24 give r = 24, deltas of 5 and 9 give r = 16. r only sizes the debug crosshairs.
		double arc = GeoTools.estimateDegree(temp.radius);

		long[] pix = TileSystem.LatLongToPixelXY(temp.latitude, temp.longitude, mapInfo.levelOfDetail, null);
		long[] pix2 = TileSystem.LatLongToPixelXY(temp.latitude+arc, temp.longitude+arc, mapInfo.levelOfDetail, null); 
		long dx = Math.abs(pix[0]-pix2[0]);
		long dy = Math.abs(pix[1]-pix2[1]);
		long d = Math.max(dx, dy);
		long r = 16;
		if(r < d)
			r = d;
		
		// Subtracts the viewport's top-left world pixel to get canvas coordinates.
		pix[0] -= mapInfo.x1;
		pix[1] -= mapInfo.y1;
		
		// Toggles the blink phase at most once per draw, and only after freq ms have passed since
		// the last toggle; with freq 3000 and draws at 0, 1500 and 3100 ms, only the last flips
		// flag.
		long cts = System.currentTimeMillis();
		long dt = cts-lasttime;
		if(dt >= freq){
			if (flag) {
				flag = false;
			} else {
				flag = true;
			}
			lasttime = cts;			
		}		

		// A non-positive angle picks the locr pair and a positive angle the loc pair, and icons
		// carried by the MyLocation take precedence over either default.
		if(flag){
			if(location.angle <= 0.0){
				if(location.normalICON == null){
					drawICON(canvas, locr_normal, (int)pix[0], (int)pix[1], (int)location.angle);					
				}else{
					drawICON(canvas, location.normalICON, (int)pix[0], (int)pix[1], (int)location.angle);
				}				
			}else{
				if(location.normalICON == null){
					drawICON(canvas, loc_normal, (int)pix[0], (int)pix[1], (int)location.angle);
				}else{
					drawICON(canvas, location.normalICON, (int)pix[0], (int)pix[1], (int)location.angle);
				}				
			}
		}else{
			if(location.angle <= 0.0){
				if(location.lightICON == null){
					drawICON(canvas, locr_light, (int)pix[0], (int)pix[1], (int)location.angle);
				}else{
					drawICON(canvas, location.lightICON, (int)pix[0], (int)pix[1], (int)location.angle);					
				}				
			}else{
				if(location.lightICON == null){
					drawICON(canvas, loc_light, (int)pix[0], (int)pix[1], (int)location.angle);
				}else{
					drawICON(canvas, location.lightICON, (int)pix[0], (int)pix[1], (int)location.angle);					
				}				
			}
		}
		
		// Each estimate is drawn as a cross with arms of length r in its own colour, and its label
		// starts at the horizontal middle at 4, 6, 8 and 10 sixteenths of the height; the height
		// is divided by 16 before multiplying, so integer truncation applies.
		if(tobj != null){
			try{
				
				JSONObject location = tobj.getJSONObject("scaled");
				double lat = location.getDouble("lat");
				double lon = location.getDouble("lon");
				pix = TileSystem.LatLongToPixelXY(lat, lon, mapInfo.levelOfDetail, null);
				pix[0] -= mapInfo.x1;
				pix[1] -= mapInfo.y1;				
				canvas.drawLine((float)pix[0]-r, (float)pix[1], (float)pix[0]+r, (float)pix[1], red);
				canvas.drawLine((float)pix[0], (float)pix[1]-r, (float)pix[0], (float)pix[1]+r, red);
				canvas.drawText("scaled floor:"+location.getString("floor"), canvas.getWidth()/2, canvas.getHeight()/16 * 4, red);
				
				location = tobj.getJSONObject("mht");
				lat = location.getDouble("lat");
				lon = location.getDouble("lon");
				pix = TileSystem.LatLongToPixelXY(lat, lon, mapInfo.levelOfDetail, null);
				pix[0] -= mapInfo.x1;
				pix[1] -= mapInfo.y1;				
				canvas.drawLine((float)pix[0]-r, (float)pix[1], (float)pix[0]+r, (float)pix[1], green);
				canvas.drawLine((float)pix[0], (float)pix[1]-r, (float)pix[0], (float)pix[1]+r, green);
				canvas.drawText("mht floor:"+location.getString("floor"), canvas.getWidth()/2, canvas.getHeight()/16 * 6, green);
				
				location = tobj.getJSONObject("cos");
				lat = location.getDouble("lat");
				lon = location.getDouble("lon");
				pix = TileSystem.LatLongToPixelXY(lat, lon, mapInfo.levelOfDetail, null);
				pix[0] -= mapInfo.x1;
				pix[1] -= mapInfo.y1;				
				canvas.drawLine((float)pix[0]-r, (float)pix[1], (float)pix[0]+r, (float)pix[1], blue);
				canvas.drawLine((float)pix[0], (float)pix[1]-r, (float)pix[0], (float)pix[1]+r, blue);
				canvas.drawText("cos floor:"+location.getString("floor"), canvas.getWidth()/2, canvas.getHeight()/16 * 8, blue);
				
				location = tobj.getJSONObject("hsim");
				lat = location.getDouble("lat");
				lon = location.getDouble("lon");
				pix = TileSystem.LatLongToPixelXY(lat, lon, mapInfo.levelOfDetail, null);
				pix[0] -= mapInfo.x1;
				pix[1] -= mapInfo.y1;				
				canvas.drawLine((float)pix[0]-r, (float)pix[1], (float)pix[0]+r, (float)pix[1], yellow);
				canvas.drawLine((float)pix[0], (float)pix[1]-r, (float)pix[0], (float)pix[1]+r, yellow);
				canvas.drawText("hsim floor:"+location.getString("floor"), canvas.getWidth()/2, canvas.getHeight()/16 * 10,yellow);
								
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Draws the bitmap centred on (x, y) and rotated by angle degrees about that point; save and
	 * restore keep the translate and rotate from affecting later drawing.
	 */
	private void drawICON(Canvas canvas, Bitmap bi, int x, int y, int angle){
		canvas.save();
		int w = bi.getWidth();
		int h = bi.getHeight();
		canvas.translate(x, y);
		canvas.rotate(angle);
		canvas.drawBitmap(bi, -w/2, -h/2, iconPaint);		
		canvas.restore();
	}
	
}
