/*
 * Plain holder of one indoor POI's identity, floor and float coordinates.
 */
package com.qualatra.indoormap.map;

/**
 * 室内数据中的POI点要素信息<br>
 * <br>
 */
public class POI {
	public String id;
	public String kind;
	public String name;
	public String floor;
	public float lat;
	public float lon;
}
