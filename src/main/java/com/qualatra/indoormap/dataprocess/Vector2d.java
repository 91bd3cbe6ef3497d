/*
 * Holds the vector from gp1 to gp2 and tells which side of it a point lies on, using the 2D cross
 * product.
 */
package com.qualatra.indoormap.dataprocess;

/**
 * 向量操作
 * 
 * 
 */
public class Vector2d {
	private GeoPoint gp1;
	private GeoPoint gp2;
	private double vx;
	private double vy;

	public Vector2d(GeoPoint gp1, GeoPoint gp2) {
		this.gp1 = gp1;
		this.gp2 = gp2;
		this.vx = gp2.x - gp1.x;
		this.vy = gp2.y - gp1.y;
	}

	/**
	 * 点在向量的右边
	 * 
	 * @param gp
	 */
	public boolean isOnRight(GeoPoint gp) {
		Vector2d v2 = new Vector2d(gp1, gp);
		// E.g. gp1=(0,0), gp2=(0,1), gp=(1,0): v2=(1,0), product = 1*1 - 0*0 = 1 > 0, so true; a
		// point on the line gives 0 and false.
		return v2.product(this) > 0;
	}

	public double product(Vector2d v) {
		return (this.vx * v.vy) - (v.vx * this.vy);
	}

}
