/*
 * Holds one floor change of a route: up or down, the floor left, and the position and icon of the
 * nearby POI.
 */
package com.qualatra.indoormap.route;

import android.graphics.Bitmap;

/**
 * 路径导航结果节点对象
 */
public class Direction 
{
	/**
	 * 上楼梯
	 */
	public static final int KIND_UPSTAIR = 1 ;
	/**
	 * 下楼梯
	 */
	public static final int KIND_DOWNSTAIR = 2 ;
	/**
	 * 类型
	 */
	public int kind = KIND_UPSTAIR ; 
	
	public String floorInfo ; 
	
	public double lat ;
	
	public double lon ;
	
	public Bitmap icon ;	
}
