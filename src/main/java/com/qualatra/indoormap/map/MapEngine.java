package com.qualatra.indoormap.map;

import com.qualatra.indoormap.common.TileSystem;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图引擎：维护当前可视区域信息<br>
 * 坐标系统采用墨卡托投影<br>
 * POI点的位置用纬度和经度标示，各种级别的可视区域采用墨卡托的像素坐标<br>
 * <br>
 */
public class MapEngine {
	
	private long wx1, wy1, wx2, wy2;//当前可视区域的在墨卡托投影下的相对坐标
	
	private int levelOfDetail = 18;//当前放大级别
	
	private int cw, ch;//当前窗口的宽度和高度

	/**
	 * 初始化
	 * @param la  当前可视区域中心的纬度
	 * @param longi  当前可视区域中心的经度
	 * @param cw  当前可视区域的宽度
	 * @param ch  当前可视区域的高度
	 * @param levelOfDetail  当前的放大级别
	 */
	public MapEngine(double la, double longi, int cw, int ch,int levelOfDetail) {
		long[] xy = TileSystem.LatLongToPixelXY(la, longi,
				levelOfDetail, null);
		this.levelOfDetail = levelOfDetail;
		this.wx1 = xy[0] - cw / 2;
		this.wy1 = xy[1] - ch / 2;
		this.wx2 = xy[0] + cw / 2;
		this.wy2 = xy[1] + ch / 2;
		this.cw = cw;
		this.ch = ch;
	}
	
	/**
	 * 更新
	 * @param la
	 * @param longi
	 * @param cw
	 * @param ch
	 * @param levelOfDetail
	 */
	public synchronized void update(double la, double longi, int cw, int ch,
			int levelOfDetail) {
		long[] xy = TileSystem.LatLongToPixelXY(la, longi,
				levelOfDetail, null);
		this.levelOfDetail = levelOfDetail;
		this.wx1 = xy[0] - cw / 2;
		this.wy1 = xy[1] - ch / 2;
		this.wx2 = xy[0] + cw / 2;
		this.wy2 = xy[1] + ch / 2;
		this.cw = cw;
		this.ch = ch;
	}
	
	/**
	 * 移动的偏移量（像素）
	 * @param dx
	 * @param dy
	 */
	public synchronized void move(int dx, int dy) {
		this.wx1 += dx;
		this.wx2 += dx;
		this.wy1 += dy;
		this.wy2 += dy;
	}
	
	/**
	 * 拉伸
	 * @param x
	 * @param y
	 */
	public synchronized void zoomIn(int x, int y) {
		long tx = wx1 + x;
		long ty = wy1 + y;
		tx *= 2;
		ty *= 2;
		this.levelOfDetail += 1;
		wx1 = tx - cw / 2;
		wy1 = ty - ch / 2;
		wx2 = cw / 2 + tx;
		wy2 = ch / 2 + ty;
	}

	/**
	 * 收缩
	 * @param x
	 * @param y
	 */
	public synchronized void zoomOut(int x, int y) {
		long tx = wx1 + x;
		long ty = wy1 + y;
		tx /= 2;
		ty /= 2;
		this.levelOfDetail -= 1;
		wx1 = tx - cw / 2;
		wy1 = ty - ch / 2;
		wx2 = cw / 2 + tx;
		wy2 = ch / 2 + ty;
	}
	
	/**
	 * 获得当前可视区域的信息
	 * @return
	 */
	public synchronized MapInfo getWMapInfo() {
		MapInfo mapInfo = new MapInfo();
		mapInfo.x1 = wx1;
		mapInfo.y1 = wy1;
		mapInfo.x2 = wx2;
		mapInfo.y2 = wy2;
		mapInfo.levelOfDetail = levelOfDetail;
		
		return mapInfo;
	}
	
	/**
	 * 将以像素为单位的区域分割成多个256*256的子区域集合
	 * @param x1  可视区域左上角的x坐标
	 * @param y1  可视区域左上角的y坐标
	 * @param x2  可视区域右下角的x坐标
	 * @param y2  可视区域右下角的y坐标
	 * @param levelOfDetail 当前的缩放级别
	 * @return
	 */
	public static List<MapInfo> getMapInfoList(long x1, long y1, long x2, long y2,int levelOfDetail) {
		
		int[] xy1 = TileSystem.PixelXYToTileXY(x1, y1, null);
		int[] xy2 = TileSystem.PixelXYToTileXY(x2, y2, null);
		
		int cols = xy2[0] - xy1[0] + 1;
		int rows = xy2[1] - xy1[1] + 1;
		
		List<MapInfo> ret = new ArrayList<MapInfo>(cols * rows);
		
		for(int i=0;i<cols;i++)
		{
			for(int j=0;j<rows;j++)
			{
                MapInfo mapInfo = new MapInfo();
				mapInfo.levelOfDetail = levelOfDetail;
				mapInfo.indexX = xy1[0] + i;
				mapInfo.indexY = xy1[1] + j;
				mapInfo.x1 = mapInfo.indexX * 256;
				mapInfo.y1 = mapInfo.indexY * 256;
				mapInfo.x2 = mapInfo.x1 + 256;
				mapInfo.y2 = mapInfo.y1 + 256;
				ret.add(mapInfo);
			}
		}
		
		return ret;
	}
}
