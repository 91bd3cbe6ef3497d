/*
 * Search-graph vertex ordered by ascending cost, linked back through a parent reference.
 */
package com.qualatra.indoormap.route;

public class Node implements Comparable<Node>
{
	public String key ;
	
	/**
	 * Starting at Float.MAX_VALUE makes unreached nodes sort after any reached one.
	 */
	public float cost = Float.MAX_VALUE ;
	 
	public Node parent ; 
	
	public void addParent( Node node , Link link )
	{
		this.parent = node ;
	}
	
	@Override
	public int compareTo(Node another) 
	{
		return cost < another.cost ? -1 : cost > another.cost ? 1 : 0 ;
	}
}
