/*
 * Estimates distances and degree spans on the WGS84 ellipsoid, using semi-major axis A and squared
 * eccentricity E2.
 */
package com.qualatra.indoormap.common;

/**
 * WGS84椭球上的距离计算
 */
public class GeoTools
{
	private static final double A = 6378137.0;
	private static final double E2 = 0.00669437999014;

	/**
	 * 坐标点: x为经度, y为纬度
	 */
	public static class GeoPoint
	{
		public double x;
		public double y;
	}

	/**
	 * 两点在椭球面上的距离(米), 以两点平均纬度处的子午圈与卯酉圈曲率半径计算, 适用于短距离
	 */
	public static double distanceOnEllipsoid(GeoPoint p1, GeoPoint p2)
	{
		double lat = Math.toRadians((p1.y + p2.y) / 2);
		double sin = Math.sin(lat);
		double w = Math.sqrt(1 - E2 * sin * sin);
		double m = A * (1 - E2) / (w * w * w);
		double n = A / w;
		double dy = m * Math.toRadians(p2.y - p1.y);
		// Meridian radius m and prime-vertical radius n, both taken at the mean latitude, turn the
		// degree differences into metres.
		double dx = n * Math.cos(lat) * Math.toRadians(p2.x - p1.x);
		return Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * 将距离(米)估算为赤道上的经纬度跨度(度)
	 */
	public static double estimateDegree(double meters)
	{
		// Uses one degree of equator arc (πA/180 ≈ 111319.5 m), so 1000 m gives about 0.009°.
		return meters * 180 / (Math.PI * A);
	}
}
