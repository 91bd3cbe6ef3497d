/*
 * Base type for POI labels. It combines a pixel box inherited from MapInfo with an anchor point, a
 * size and a priority. Its ordering puts higher priority first, then smaller px, then smaller py,
 * so sorting a list gives the acceptance order POILayer uses.
 */
package com.qualatra.indoormap.layer.poi;

import android.graphics.Canvas;

import com.qualatra.indoormap.map.MapInfo;
import com.qualatra.indoormap.view.MapView;

public abstract class RenderedLabel extends MapInfo implements Comparable<RenderedLabel>{
	private int priority = 0;
	public long px,py;
	public int w,h;


	public abstract void onDraw(MapView mapView, MapInfo mapInfo, Canvas canvas);

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	@Override
	public int compareTo(RenderedLabel rl) {
		if (getPriority() > rl.getPriority()){
			return -1;
		}else if (getPriority() < rl.getPriority()){
			return 1;
		}else if (getPriority() == rl.getPriority()){
			if(this.px<rl.px){
				return -1;
			}else if(this.px>rl.px){
				return 1;
			}else if(this.px==rl.px){
				if(this.py<rl.py){
					return -1;
				}else if(this.py>rl.py){
					return 1;
				}
			}
		}
		return 0;
	}
}
