/*
 * Plain data holder pairing a floor string with latitude and longitude.
 */
package com.qualatra.indoormap.route;

public class Location 
{
	public String floorInfo ;
		
	public double lat ;
	
	public double lon ;
}
