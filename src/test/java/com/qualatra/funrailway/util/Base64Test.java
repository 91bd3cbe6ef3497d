/*
 * Checks that encoding UTF-8 bytes to Base64 and decoding them again gives the same bytes, and
 * that input with "=" before its last character is refused with Base64DecoderException.
 */
package com.qualatra.funrailway.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class Base64Test {

	@Test
	public void encodedDataDecodesBack() throws Exception {
		byte[] data = "车站列表 {\"kind\":5}".getBytes("UTF-8");
		assertArrayEquals(data, Base64.decode(Base64.encode(data).getBytes("UTF-8")));
	}

	@Test(expected = Base64DecoderException.class)
	public void badInputIsRefused() throws Exception {
		Base64.decode("ab=c".getBytes("UTF-8"));
	}
}
