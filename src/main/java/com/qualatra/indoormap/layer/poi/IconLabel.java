/*
 * Builds and draws a map label that is a bitmap icon centred on a POI's pixel point. The factory
 * sets the box and anchor from the icon's size and takes a priority from the lowercased kind, and
 * onDraw draws the icon at the box's top-left, shifted by the view's origin.
 */
package com.qualatra.indoormap.layer.poi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.view.MapView;

import java.util.Map;

public class IconLabel extends RenderedLabel{
	private static Paint paint = new Paint();
	public Bitmap icon;
	public String text;
	public Paint backFont;
	public Paint frontFont;

	@Override
	public void onDraw(MapView mapView, MapInfo mapInfo, Canvas canvas) {
		canvas.drawBitmap(icon, x1 - mapInfo.x1, y1 - mapInfo.y1, paint);
	}
	
	public static IconLabel createIconLabel(Map<String, Paint> bfMap,Map<String, Paint> ffMap,Map<String, Integer> kpMap, long cpx,long cpy, int levelOfDetail,Bitmap icon,String text,String kind){
		IconLabel ret = new IconLabel();
		ret.w = icon.getWidth();
		ret.h = icon.getHeight();
		// Integer halving: a 25-px icon at cpx 100 has w/2 of 12, so x1 is 88 and x2 is 112.
		ret.x1 = cpx - ret.w/2;
		ret.x2 = cpx + ret.w/2;
		ret.y1 = cpy - ret.h/2;
		ret.y2 = cpy + ret.h/2;
		ret.px = cpx;
		ret.py = cpy;
		ret.icon = icon;
		ret.text = text;
		// kind must not be null, and if its lowercased form has no priority entry the label keeps
		// priority 0.
		Integer ii = kpMap.get(kind.toLowerCase());
		if(ii!=null){
			ret.setPriority(ii);
		}
		return ret;
	}
}
