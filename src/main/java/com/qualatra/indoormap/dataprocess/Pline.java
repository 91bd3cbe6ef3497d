/*
 * Represents a polyline as an ordered list of points plus field names and attribute values, and
 * converts it to and from bytes. encode writes a type byte, then the field list, attribute list
 * and point list; decode reads the same three parts in order but no type byte, so the caller must
 * already have read it.
 */
package com.qualatra.indoormap.dataprocess;

import com.qualatra.indoormap.common.Decoder;
import com.qualatra.indoormap.common.Encoder;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * GIS对象: 线
 * 
 * 
 */
public class Pline extends Attribute {
	// 线的点序列
	public List<GeoPoint> gpointlist = new LinkedList<GeoPoint>();

	public byte[] encode() {
		byte[] fieldbytes = Encoder.encodeLongStringList(this.fieldList);
		byte[] attrbytes = Encoder.encodeLongStringList(this.attrList);
		byte[] gposbytes = Encoder.encodeGeoPointList(this.gpointlist);

		ByteBuffer buf = ByteBuffer.allocate(1 + fieldbytes.length
				+ attrbytes.length + gposbytes.length);

		buf.put(MapInfoFileReader.TYPE_PLINE); // TYPE =1 表示线
		buf.put(fieldbytes);
		buf.put(attrbytes);
		buf.put(gposbytes);

		return buf.array();
	}

	public static Pline decode(ByteBuffer buf) {

		List<String> fieldList = Decoder.decodeLongStringList(buf);
		List<String> attrList = Decoder.decodeLongStringList(buf);
		List<GeoPoint> gpointlist = Decoder.decodeGeoPointList(buf);

		// Each field name maps to its position as text, e.g. fields "Name","FloorID" give
		// {"Name":"0","FloorID":"1"}; a repeated name keeps its last index.
		Map<String, String> attrMap = new HashMap<String, String>();
		for (int i = 0; i < fieldList.size(); i++) {
			String field = fieldList.get(i);
			attrMap.put(field, i + "");
		}

		Pline pline = new Pline();
		pline.gpointlist = gpointlist;

		pline.addAttributes(attrMap, fieldList, attrList);
		return pline;

	}

	/**
	 * Both ends throw IndexOutOfBoundsException on an empty point list.
	 */
	public GeoPoint getHead() {
		return this.gpointlist.get(0);
	}

	public GeoPoint getTail() {
		return this.gpointlist.get(this.gpointlist.size() - 1);
	}
}
