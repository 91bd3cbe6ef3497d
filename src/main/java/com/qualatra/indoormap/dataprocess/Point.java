/*
 * Uses the polyline's byte form, but with the TYPE_POINT tag and one coordinate instead of a point
 * list; decode expects the type byte already consumed.
 */
package com.qualatra.indoormap.dataprocess;

import com.qualatra.indoormap.common.Decoder;
import com.qualatra.indoormap.common.Encoder;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GIS对象: 点
 * 
 * 
 */
public class Point extends Attribute {
	// 点坐标
	public GeoPoint gpoint;

	public byte[] encode() {

		byte[] fieldbytes = Encoder.encodeLongStringList(this.fieldList);
		byte[] attrbytes = Encoder.encodeLongStringList(this.attrList);
		byte[] gposbytes = Encoder.encodeGeoPoint(this.gpoint);

		// The size is exact: one tag byte plus the three encoded parts, so buf.array() has no
		// unused tail.
		ByteBuffer buf = ByteBuffer.allocate(1 + fieldbytes.length
				+ attrbytes.length + gposbytes.length);

		buf.put(MapInfoFileReader.TYPE_POINT); // TYPE =0 表示点
		buf.put(fieldbytes);
		buf.put(attrbytes);
		buf.put(gposbytes);

		return buf.array();
	}

	public static Point decode(ByteBuffer buf) {

		List<String> fieldList = Decoder.decodeLongStringList(buf);
		List<String> attrList = Decoder.decodeLongStringList(buf);
		GeoPoint point = Decoder.decodeGeoPoint(buf);

		// Same field index map as the polyline decode: each name maps to its position as text, and
		// a later duplicate overwrites an earlier one.
		Map<String, String> attrMap = new HashMap<String, String>();
		for (int i = 0; i < fieldList.size(); i++) {
			String field = fieldList.get(i);
			attrMap.put(field, i + "");
		}

		Point p = new Point();
		p.gpoint = point;
		p.addAttributes(attrMap, fieldList, attrList);

		return p;
	}
}
