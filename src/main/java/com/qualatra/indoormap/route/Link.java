/*
 * Plain data holder for a graph edge, with no behavior or validation.
 */
package com.qualatra.indoormap.route;

public class Link 
{
	public String sn ;
	
	public String en ;
	
	public byte dir ;
	
	public byte kind ; 
	
	public float dis ;
}
