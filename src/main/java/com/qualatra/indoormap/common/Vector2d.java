/*
 * Models a 2-D vector from gp1 to gp2 with cached components, and derives angles, cross products,
 * side tests, clockwise rotations and scaled points from them.
 */
package com.qualatra.indoormap.common;

import com.qualatra.indoormap.dataprocess.GeoPoint;

public class Vector2d
{
	private GeoPoint gp1;
	private GeoPoint gp2;
	private double vx;
	private double vy;
	public double getVx()
	{
		return vx;
	}
	public double getVy()
	{
		return vy;
	}
	
	public GeoPoint getGp1() 
	{
		return gp1;
	}
	public GeoPoint getGp2() 
	{
		return gp2;
	}
	
	private Vector2d()
	{
	}
	public Vector2d(GeoPoint gp1, GeoPoint gp2)
	{
		this.gp1 = gp1;
		this.gp2 = gp2;
		
		this.vx = gp2.x - gp1.x;
		this.vy = gp2.y - gp1.y;
	}
	
	
	public double angle(Vector2d v)
	{
		double ownAngle = this.angleWithXAxis();
		double otherAngle = v.angleWithXAxis();
		// atan2 gives angles in (-π, π], so the difference can reach 2π; 170° and -170° differ by
		// 340°, folded to 20°.
		double ret = Math.abs(ownAngle - otherAngle);
		if(ret > Math.PI) // Avoid angle more than 180 degree.
		{
			ret = 2 * Math.PI - ret;
		}
		return ret;
	}
	
	public double angleWithXAxis()
	{
		return Math.atan2(this.vy, this.vx);
	}
	
	/**判断点gp是否在矢量右侧
	 */
	public boolean isOnRight(GeoPoint gp)
	{
		Vector2d v = new Vector2d(gp1, gp);
		// For this=(1,0) and gp one unit below gp1, v=(0,-1) and the product is 1, so below the
		// x-direction counts as right.
		return v.product(this) > 0;
	}
	
	/**
	 * 二维叉积
	 */
	public double product(Vector2d v)
	{
		double ret = this.vx * v.vy - v.vx * this.vy;
		return ret;
	}
	
	public Vector2d rollRightFromGP1(double angle)
	{
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		Vector2d ret = new Vector2d();
		// Clockwise rotation: (1,0) rotated by π/2 gives (0,-1).
		ret.vx = this.vx * cos + this.vy * sin;
		ret.vy = - this.vx * sin + this.vy * cos;
		ret.gp1 = gp1.clone();
		GeoPoint gp = new GeoPoint();
		gp.x = ret.vx + gp1.x;
		gp.y = ret.vy + gp1.y;
		ret.gp2 = gp;
		return ret;
	}
	
	//Get point on Vector2d from offset.
	public GeoPoint pointOnVector2dFromGP1(double offsetX, double offsetY)
	{
		GeoPoint gp = new GeoPoint();
		double l = Math.sqrt(this.vx*this.vx+this.vy*this.vy);
		// Each component is scaled by its own offset over the length: for (3,4), l=5 and offsets
		// (5,5) reach gp2; zero length gives infinite or NaN results.
		double k1 = offsetX/l;
		double k2 = offsetY/l ;
		gp.x = (this.gp2.x-this.gp1.x)*k1 + this.gp1.x;
		gp.y = (this.gp2.y-this.gp1.y)*k2 + this.gp1.y;
		return gp;
	}
}
