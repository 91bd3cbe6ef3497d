/*
 * Holds vector data for one map area on one floor. fillTile asks the MapDataDAO for that area's
 * regions. Nothing here fills the point and polyline lists; release empties all three.
 */
package com.qualatra.indoormap.map;

import com.qualatra.indoormap.dataprocess.Pline;
import com.qualatra.indoormap.dataprocess.Point;
import com.qualatra.indoormap.dataprocess.Region;

import java.util.LinkedList;
import java.util.List;

/**
 * 地图上的区域对应的矢量数据图块<br>
 * <br>
 */
public class VectorDataTile {

	public List<Point> pointlist = new LinkedList<Point>();
	public List<Pline> plinelist = new LinkedList<Pline>();
    public List<Region> regionlist = new LinkedList<Region>();
    
	private MapInfo mi;
	private String floorInfo;
	private MapDataDAO vectorDAO;
	
	public VectorDataTile(MapInfo mi,String floorInfo,MapDataDAO vectorDAO)
	{
		this.mi = mi;
		this.floorInfo = floorInfo;
		this.vectorDAO = vectorDAO;
	}
	
	public MapInfo getMapInfo() {
		return mi;
	}

	public String getFloorInfo() {
		return floorInfo;
	}

	
	/**
	 * 释放
	 */
	public void release()
	{
		pointlist.clear();
		plinelist.clear();
		regionlist.clear();
	}
	
	/**
	 * 填充
	 */
	public void fillTile() {
		// Replaces the list instead of adding to it, so regions from an earlier fill are dropped.
		regionlist = vectorDAO.searchRegionList(mi,floorInfo);
	}
}
