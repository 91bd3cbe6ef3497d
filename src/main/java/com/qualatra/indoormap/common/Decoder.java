/*
 * Reads big-endian buffers laid out by Encoder back into GeoPoints and string lists, advancing
 * each buffer's position as it reads. Every method first switches the buffer to big-endian, and
 * the list methods check the count against the remaining bytes before allocating.
 */
package com.qualatra.indoormap.common;

import com.qualatra.indoormap.dataprocess.GeoPoint;

import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class Decoder
{

	public static GeoPoint decodeGeoPoint(ByteBuffer byteBuf) 
	{
		byteBuf.order(ByteOrder.BIG_ENDIAN);
		// skip the point count written by Encoder.encodeGeoPoint
		byteBuf.getInt();
		GeoPoint point = new GeoPoint();
		point.x = byteBuf.getDouble();
		point.y = byteBuf.getDouble();
		return point;
	}

	public static List<GeoPoint> decodeGeoPointList(ByteBuffer bytebuf) 
	{
		bytebuf.order(ByteOrder.BIG_ENDIAN);
		
		int length = bytebuf.getInt();
		// Each point needs 16 bytes, so a count above remaining/16 cannot be met; with 40 bytes
		// left at most 2 points are allowed.
		if(length < 0 || length > bytebuf.remaining() / 16)
			throw new BufferUnderflowException();
		List<GeoPoint> ret = new ArrayList<GeoPoint>(length);
		for(int i=0;i<length;i++)
		{
			GeoPoint point = new GeoPoint();
			point.x = bytebuf.getDouble();
			point.y = bytebuf.getDouble();
			ret.add(point);
		}
		return ret;
	}

	public static List<String> decodeLongStringList(ByteBuffer bytebuf) 
	{
		bytebuf.order(ByteOrder.BIG_ENDIAN);
		
		int n = bytebuf.getInt();
		// Each string needs at least its 2-byte length prefix, hence the remaining/2 bound.
		if(n < 0 || n > bytebuf.remaining() / 2)
			throw new BufferUnderflowException();
		List<String> list = new ArrayList<String>(n);
		for(int i=0;i<n;i++)
		{
			// Masking reads the length as unsigned, 0 to 65535.
			int len = bytebuf.getShort() & 0xffff;
			byte[] data = new byte[len];
			bytebuf.get(data);
			
			try
			{
				String str = new String(data, "utf-8");
				list.add(str);
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		return list;
	}
	
	
}
