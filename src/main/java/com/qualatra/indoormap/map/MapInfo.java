package com.qualatra.indoormap.map;

/**
 * 一个256*256的区域，最小的拉伸裁剪单位<br>
 * 提供了相关的操作方法<br>
 * <br>
 */
public class MapInfo {
	public int indexX;//一个256*256的区域在墨卡托世界中的索引坐标
	public int indexY;//一个256*256的区域在墨卡托世界中的索引坐标
	public double lat;
	public double lon;
	public int levelOfDetail;//当前级别
	
	public long x1;//256*256的区域在当前级下墨卡托世界中的相对坐标
	public long y1;//256*256的区域在当前级下墨卡托世界中的相对坐标
	public long x2;//256*256的区域在当前级下墨卡托世界中的相对坐标
	public long y2;//256*256的区域在当前级下墨卡托世界中的相对坐标

	
	/**
	 * 重置
	 */
	public void reset()
	{
		indexX = 0;
		indexY = 0;
		lat = 0;
		lon = 0;
		levelOfDetail = 0;
		x1=0;
		y1=0;
		x2=0;
		y2=0;
	}
	
	/**
	 * 返回一个以当前区域中心为中心，宽高均为原来2倍的区域
	 * @return
	 */
	public MapInfo extend()
	{
		MapInfo mi = new MapInfo();
		long w = x2 - x1;
		long h = y2 - y1;
		mi.x1 = x1 - w/2;
		mi.y1 = y1 - h/2;
		mi.x2 = x2 + w/2;
		mi.y2 = y2 + h/2;
		return mi;
	}
	
	/**
	 * 当前区域的中心x坐标
	 * @return
	 */
	public long getMapCenterX() {
		return (x1 + x2) / 2;
	}

	/**
	 * 当前区域的中心y坐标
	 * @return
	 */
	public long getMapCenterY() {
		return (y1 + y2) / 2;
	}

	/**
	 * 当前区域的宽度
	 * @return
	 */
	public int getWidth() {
		return (int) (x2 - x1);
	}

	/**
	 * 当前区域的高度
	 * @return
	 */
	public int getHeight() {
		return (int) (y2 - y1);
	}
	
	/**
	 * 生成唯一键
	 * @return
	 */
	public String createKey()
	{
		return levelOfDetail+"_"+indexX+"_"+indexY;
	}
	
	/**
	 * 点在区域内
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean contains(long x,long y)
	{
		return x >= x1 && x <= x2 && y >= y1 && y <= y2;
	}
	
	/**
	 * 相交
	 * @param mi
	 * @return
	 */
	public boolean intersects(MapInfo mi)
	{
		return mi.x1<=x2 && mi.x2>=x1 && mi.y1 <=y2 && mi.y2>=y1;
	}
	
	
	/**
	 * 包含
	 * @param mi
	 * @return
	 */
	public boolean contains(MapInfo mi)
	{
		return mi.x1>=x1 && mi.y1>=y1 && mi.x2<=x2 && mi.y2<=y2;
	}
}
