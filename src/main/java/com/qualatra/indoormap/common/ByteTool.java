/*
 * Frames UTF-8 text as a 4-byte big-endian length followed by the bytes, and reads such frames
 * back from a stream. The JSON methods wrap the string ones: decodeJSONObject calls
 * decodeLongString, which calls readBytes once for the header and once for the body.
 */
package com.qualatra.indoormap.common;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONObject;

public class ByteTool
{	
	
	/**
	 * 编码消息包<br>
	 * 头四个字节(大端)表明数据的长度<br>
	 * 数据为utf-8编码<br>
	 */
	public static byte[] encodeJSONObject(JSONObject jobj) throws UnsupportedEncodingException
	{
		// For example, "{}" becomes 00 00 00 02 followed by its two bytes.
		return encodeLongString(jobj.toString());
	}
	
	public  static byte[] encodeLongString(String str) throws UnsupportedEncodingException
	{
		byte[] b = str.getBytes("utf-8");
		
		// The prefix counts UTF-8 bytes rather than characters, plus four bytes for the header.
		ByteBuffer buffer = ByteBuffer.allocate(b.length+4);
		buffer.order(ByteOrder.BIG_ENDIAN);
		buffer.putInt(b.length);
		buffer.put(b);
		return buffer.array();
	}
	
	public static byte[] readBytes(InputStream is, int size)throws IOException
	{
		if(size<0)
			throw new IOException("invalid length: "+size);
		// The chunk is capped at 8192 so a large declared size is not allocated up front; size 0
		// skips the loop and returns an empty array.
		byte[] buf=new byte[Math.min(size, 8192)];
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		int rstot=0;
		while(rstot!=size)
		{
			// A read may return fewer bytes than asked, so the loop runs until exactly size bytes
			// arrive; end of stream first raises EOFException.
			int rs=is.read(buf, 0, Math.min(buf.length, size-rstot));
			if(rs<0)
				throw new EOFException();
			rstot+=rs;
			baos.write(buf, 0, rs);
		}
		baos.flush();
		return baos.toByteArray();
	}
	
	// 读取四个字节的大端长度，再读取该长度的utf-8字符串
	public static String decodeLongString(InputStream is) throws IOException
	{
		byte[] blen = readBytes(is, 4);
		ByteBuffer lenBuffer = ByteBuffer.wrap(blen);
		lenBuffer.order(ByteOrder.BIG_ENDIAN);
		// A header with its top bit set decodes as negative and readBytes rejects it with
		// IOException.
		int leng = lenBuffer.getInt();
		
		byte[] buf=readBytes(is, leng);

		return new String(buf,"utf-8");	
	}
	
	/**
	 * @param is 输入一个字节流
	 */
	public static JSONObject decodeJSONObject(InputStream is) throws Exception
	{
		String thestring = decodeLongString(is);
		
		JSONObject jobj = new JSONObject(thestring);
		return jobj;
	}

	public static void main(String[] args)
	{

	}

}
