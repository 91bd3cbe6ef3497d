/*
 * A polygon area stored like a polyline, with its own type tag, plus point-in-area testing through
 * JTS. Points are read with x as longitude and y as latitude. A ComplexRegion uses its boundary's
 * point list instead of its own for both the polygon and the test. Each call rebuilds the JTS
 * polygon, without holes, from the current points.
 */
package com.qualatra.indoormap.dataprocess;

import com.qualatra.indoormap.common.Decoder;
import com.qualatra.indoormap.common.Encoder;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GIS对象: 面
 * 
 * 
 */
public class Region extends Pline {

	/**
	 * One factory shared by all instances builds every ring, polygon and point.
	 */
	private static GeometryFactory gf = new GeometryFactory();

	public Polygon createPolygon() {
		List<GeoPoint> gplist = null;

		if (this instanceof ComplexRegion) {
			ComplexRegion cRegion = (ComplexRegion) this;
			gplist = cRegion.boundary.gpointlist;
		} else {
			gplist = gpointlist;
		}

		Coordinate[] coordinates = new Coordinate[gplist.size()];
		for (int i = 0; i < gplist.size(); i++) {
			coordinates[i] = new Coordinate();
			coordinates[i].x = gplist.get(i).x;
			coordinates[i].y = gplist.get(i).y;
		}

		// JTS accepts a non-empty ring only if its first and last coordinates are equal and it has
		// at least four points, so the point list must repeat its start point at the end.
		LinearRing ring = gf.createLinearRing(coordinates);
		Polygon polygon = gf.createPolygon(ring, null);

		return polygon;
	}

	/**
	 * 检查坐标是否在面内
	 */
	public boolean contains(double lat, double lon) {
		Coordinate pcord = new Coordinate();
		pcord.x = lon;
		pcord.y = lat;
		com.vividsolutions.jts.geom.Point jtsPoint = gf.createPoint(pcord);
		List<GeoPoint> gplist = null;

		if (this instanceof ComplexRegion) {
			ComplexRegion cRegion = (ComplexRegion) this;
			gplist = cRegion.boundary.gpointlist;
		} else {
			gplist = gpointlist;
		}

		Coordinate[] coordinates = new Coordinate[gplist.size()];
		for (int i = 0; i < gplist.size(); i++) {
			coordinates[i] = new Coordinate();
			coordinates[i].x = gplist.get(i).x;
			coordinates[i].y = gplist.get(i).y;
		}

		LinearRing ring = gf.createLinearRing(coordinates);
		Polygon polygon = gf.createPolygon(ring, null);
		// intersects, unlike a strict interior test, also returns true for a point lying exactly
		// on the edge.
		boolean inside = polygon.intersects(jtsPoint);
		return inside;
	}

	@Override
	public byte[] encode() {
		byte[] fieldbytes = Encoder.encodeLongStringList(this.fieldList);
		byte[] attrbytes = Encoder.encodeLongStringList(this.attrList);
		byte[] gposbytes = Encoder.encodeGeoPointList(this.gpointlist);

		ByteBuffer buf = ByteBuffer.allocate(1 + fieldbytes.length
				+ attrbytes.length + gposbytes.length);

		buf.put(MapInfoFileReader.TYPE_REGION); // TYPE =2 表示面
		buf.put(fieldbytes);
		buf.put(attrbytes);
		buf.put(gposbytes);

		return buf.array();
	}

	/**
	 * Like the polyline decode, this expects the buffer positioned just past the type byte.
	 */
	public static Region decode(ByteBuffer buf) {
		List<String> fieldList = Decoder.decodeLongStringList(buf);
		List<String> attrList = Decoder.decodeLongStringList(buf);
		List<GeoPoint> gpointlist = Decoder.decodeGeoPointList(buf);

		Map<String, String> attrMap = new HashMap<String, String>();
		for (int i = 0; i < fieldList.size(); i++) {
			String field = fieldList.get(i);
			attrMap.put(field, i + "");
		}

		Region region = new Region();
		region.gpointlist = gpointlist;

		region.addAttributes(attrMap, fieldList, attrList);
		return region;
	}
}
