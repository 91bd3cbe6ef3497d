/*
 * Converts between latitude/longitude, pixel coordinates and 256-pixel tile indices on a Mercator
 * world map; the pixel grid doubles in width and height with each level of detail.
 */
package com.qualatra.indoormap.common;

/**
 * 墨卡托投影下的瓦片坐标系统, 瓦片大小256*256像素
 */
public class TileSystem
{
	/**
	 * Inputs are clipped to these bounds before projection, which keeps the log term in
	 * LatLongToPixelXY finite.
	 */
	private static final double MIN_LATITUDE = -85.05112878;
	private static final double MAX_LATITUDE = 85.05112878;
	private static final double MIN_LONGITUDE = -180;
	private static final double MAX_LONGITUDE = 180;

	private static double clip(double n, double minValue, double maxValue)
	{
		return Math.min(Math.max(n, minValue), maxValue);
	}

	/**
	 * 指定级别下世界地图的宽度和高度(像素)
	 */
	public static long mapSize(int levelOfDetail)
	{
		// Level 0 gives 256 pixels and level 3 gives 2048; each level shifts in one more doubling.
		return 256L << levelOfDetail;
	}

	/**
	 * 经纬度转换为指定级别下的像素坐标
	 * @param reuse 不为null时复用该数组
	 */
	public static long[] LatLongToPixelXY(double latitude, double longitude, int levelOfDetail, long[] reuse)
	{
		long[] out = reuse == null ? new long[2] : reuse;
		latitude = clip(latitude, MIN_LATITUDE, MAX_LATITUDE);
		longitude = clip(longitude, MIN_LONGITUDE, MAX_LONGITUDE);

		double x = (longitude + 180) / 360;
		double sinLatitude = Math.sin(latitude * Math.PI / 180);
		// Mercator y runs from 0 at the north bound to 1 at the south bound, so the equator gives
		// 0.5.
		double y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI);

		long mapSize = mapSize(levelOfDetail);
		// Adding 0.5 before truncation rounds to the nearest pixel. At level 0, longitude 0 gives
		// 128.5, which becomes 128. The result is held within [0, mapSize-1].
		out[0] = (long) clip(x * mapSize + 0.5, 0, mapSize - 1);
		out[1] = (long) clip(y * mapSize + 0.5, 0, mapSize - 1);
		return out;
	}

	/**
	 * 指定级别下的像素坐标转换为经纬度 {纬度, 经度}
	 * @param reuse 不为null时复用该数组
	 */
	public static double[] PixelXYToLatLong(long pixelX, long pixelY, int levelOfDetail, double[] reuse)
	{
		double[] out = reuse == null ? new double[2] : reuse;
		double mapSize = mapSize(levelOfDetail);
		// Shifts pixels to a range centred on zero, so out[1] = 360·x spans −180 to about 180
		// degrees.
		double x = (clip(pixelX, 0, mapSize - 1) / mapSize) - 0.5;
		double y = 0.5 - (clip(pixelY, 0, mapSize - 1) / mapSize);

		out[0] = 90 - 360 * Math.atan(Math.exp(-y * 2 * Math.PI)) / Math.PI;
		out[1] = 360 * x;
		return out;
	}

	/**
	 * 像素坐标转换为瓦片索引
	 * @param reuse 不为null时复用该数组
	 */
	public static int[] PixelXYToTileXY(long pixelX, long pixelY, int[] reuse)
	{
		int[] out = reuse == null ? new int[2] : reuse;
		// Integer division floors nonnegative pixels, so pixel 300 falls in tile 1.
		out[0] = (int) (pixelX / 256);
		out[1] = (int) (pixelY / 256);
		return out;
	}
}
