/*
 * Writes GeoPoints and string lists into big-endian byte arrays that Decoder reads back, each
 * starting with a 4-byte count. Buffers are sized exactly before writing, so the returned backing
 * array holds only encoded data.
 */
package com.qualatra.indoormap.common;

import com.qualatra.indoormap.dataprocess.GeoPoint;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class Encoder
{
	
	//Encode a GeoPoint List to byte buffer
	public static byte[] encodeGeoPointList(List<GeoPoint> gpointlist)
	{		
		// 4 bytes for the count plus two 8-byte doubles per point: 3 points give 52 bytes.
		ByteBuffer buffer = ByteBuffer.allocate(gpointlist.size()*16+4);
		buffer.order(ByteOrder.BIG_ENDIAN);
		
		buffer.putInt(gpointlist.size());
		for(GeoPoint gpoint:gpointlist)
		{
			buffer.putDouble(gpoint.x);
			buffer.putDouble(gpoint.y);
		}
		return buffer.array();
	}
	
	/**
	 * Encode GeoPoint to byte buffer
	 */
	public static byte[] encodeGeoPoint(GeoPoint gpoint)
	{
		ByteBuffer buffer = ByteBuffer.allocate(20);
		buffer.order(ByteOrder.BIG_ENDIAN);
		
		// The count of 1 keeps the layout of a one-element list; decodeGeoPoint skips it.
		buffer.putInt(1);
		buffer.putDouble(gpoint.x);
		buffer.putDouble(gpoint.y);
		return buffer.array();
	}

	//Encode a String List: count, then a short length and utf-8 bytes per string
	public static byte[] encodeLongStringList(List<String> strlist)
	{
		List<byte[]> datalist = new ArrayList<byte[]>(strlist.size());
		int size = 4;
		for(int i=0;i<strlist.size();i++)
		{
			String text = strlist.get(i);
			try
			{
				byte[] data = text.getBytes("utf-8");
				size += 2 + data.length;
				datalist.add(data);
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		
		ByteBuffer buffer = ByteBuffer.allocate(size);
		buffer.order(ByteOrder.BIG_ENDIAN);
		
		buffer.putInt(strlist.size());
		for(byte[] data:datalist)
		{
			// The cast keeps the low 16 bits, which Decoder reads back unsigned, so lengths up to
			// 65535 survive.
			short shortLen  = (short)(data.length);
			buffer.putShort(shortLen);
			buffer.put(data);
		}
		return buffer.array();
	}
	
	
	
}
