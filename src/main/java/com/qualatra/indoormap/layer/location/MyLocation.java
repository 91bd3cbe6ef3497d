/*
 * Plain mutable holder for one position: coordinates, radius, angle, two icon bitmaps and floor
 * text.
 */
package com.qualatra.indoormap.layer.location;

import android.graphics.Bitmap;

public class MyLocation {
	public double latitude ;
	public double longitude ;
	public double radius ;
	public double angle ;
	public Bitmap lightICON;
	public Bitmap normalICON;
	public String floorInfo;		
}
