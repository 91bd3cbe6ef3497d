/*
 * Builds and draws a text label that is centred horizontally on the POI point with its bottom edge
 * on that point. Its size comes from the back paint's text bounds for the level. Drawing paints
 * the text twice, outline first and fill on top.
 */
package com.qualatra.indoormap.layer.poi;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.view.MapView;

import java.util.Map;

public class TextLabel extends RenderedLabel{
	private static Paint paint = new Paint();
	private static Paint red = new Paint();
	private static Paint green = new Paint();
	public String text;
	public Paint backFont;
	public Paint frontFont;
	static {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.BLUE);
		red.setStyle(Paint.Style.FILL);
		red.setColor(Color.RED);
		green.setStyle(Paint.Style.FILL);
		green.setColor(Color.GREEN);
	}
	
	public static TextLabel createRegionTextLabel(Map<String, Paint> bfMap,Map<String, Paint> ffMap, Map<String, Integer> kpMap, long cpx,long cpy, int levelOfDetail,String text,String kind){
		// Keys are level strings such as 18, and a level missing from the font config gives null,
		// which fails at getTextBounds.
		Paint backFont = bfMap.get(levelOfDetail+"");
		Paint frontFont = ffMap.get(levelOfDetail+"");
		Rect rect = new Rect();
		backFont.getTextBounds(text, 0, text.length(), rect);
		
		TextLabel tl = new TextLabel();
		tl.w = rect.width();
		tl.h = rect.height();
		tl.x1 = cpx - tl.w/2;
		// Computing x2 from the width keeps odd widths exact: a width of 25 at cpx 100 gives x1 88
		// and x2 113.
		tl.x2 = tl.w+cpx - tl.w/2;
		tl.y1 = cpy-tl.h;
		tl.y2 = cpy;
		tl.text = text;
		tl.backFont = backFont;
		tl.frontFont = frontFont;
		tl.px = cpx;
		tl.py = cpy;
		Integer ii = kpMap.get(kind.toLowerCase());
		if(ii!=null){
			tl.setPriority(ii);
		}
		return tl;
	}


	@Override
	public void onDraw(MapView mapView, MapInfo mapInfo, Canvas canvas) {
		float ox = x1 - mapInfo.x1;
		// The baseline is y1+h, which is the POI's py, shifted into view coordinates.
		float oy = y1 - mapInfo.y1 + h;
		canvas.drawText(text, ox, oy, backFont);
		canvas.drawText(text, ox, oy, frontFont);
	}
}
