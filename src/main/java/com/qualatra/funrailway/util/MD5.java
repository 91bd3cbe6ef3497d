/*
 * Computes MD5 digests and renders them as 32 lowercase hex characters, two per byte.
 */
package com.qualatra.funrailway.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5类 */
public class MD5 {
    public static String encode(String s)
	{
		// getBytes() uses the platform default charset, so non-ASCII text may hash differently
		// across devices.
		return MD5.encode(s.getBytes());
	}
	
	public static String encode(byte[] b)
	{
        MessageDigest md = null;
        
		try
		{
			md = MessageDigest.getInstance("MD5");
		}
        catch (NoSuchAlgorithmException e)
		{
			// Callers get null instead of an exception when MD5 is unavailable.
			return null;
		}

		md.update(b);

        byte[] md5Binary = md.digest();

        StringBuffer result = new StringBuffer();
		StringBuffer tempBuf = new StringBuffer();

		for (int i = 0; i < md5Binary.length; i++)
		{
			tempBuf.setLength(0);

			int activeBit = md5Binary[i];

			if (activeBit < 0)
			{
				// Java bytes are signed, so -1 becomes 255, printed as ff.
				activeBit += 256;
			}

			if (activeBit < 0x10)
			{
				// Single-digit values get a leading zero, e.g. 10 becomes 0a.
				tempBuf.append('0');
			}
			tempBuf.append(Integer.toHexString(activeBit));

			result.append(tempBuf);
		}

        return result.toString();
	}
}
