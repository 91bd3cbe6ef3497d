/*
 * Mutable container for a computed route: start and end locations plus point, POI and direction
 * lists.
 */
package com.qualatra.indoormap.route;

import com.qualatra.indoormap.dataprocess.Point;
import com.qualatra.indoormap.map.POI;

import java.util.ArrayList;
import java.util.List;

public class RouteResult 
{
	public Location start ;
	
	public Location end ;
	
	/**
	 * Lists start empty rather than null, so callers can append at once.
	 */
	public List<Point> pointlist = new ArrayList<Point>() ;
	
	public List<POI> poilist = new ArrayList<POI>() ;
	
	public List<Direction> directionlist = new ArrayList<Direction>() ;
}
