/*
 * Holds a mutable longitude/latitude pair, parsed from a MIF text coordinate line or copied
 * through clone.
 */
package com.qualatra.indoormap.dataprocess;

/**
 * 地理坐标点: x为经度, y为纬度
 * 
 * 
 */
public class GeoPoint implements Cloneable {
	public double x;
	public double y;

	public GeoPoint() {
	}

	/**
	 * MIF文件中的坐标行 "x y"
	 */
	public GeoPoint(String line) {
		// Any run of whitespace separates the fields. Tokens after the second are ignored.
		String[] strs = line.trim().split("\\s+");
		this.x = Double.parseDouble(strs[0]);
		this.y = Double.parseDouble(strs[1]);
	}

	@Override
	public GeoPoint clone() {
		GeoPoint gp = new GeoPoint();
		gp.x = this.x;
		gp.y = this.y;
		return gp;
	}
}
