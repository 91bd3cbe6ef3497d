/*
 * Wraps android.util.Base64 for the app's callers.
 */
package com.qualatra.funrailway.util;

/** Base64编码与解码 */
public class Base64
{
    public static String encode(byte[] source)
    {
        // NO_WRAP gives one line with no line breaks.
        return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] source) throws Base64DecoderException
    {
        try
        {
            return android.util.Base64.decode(source, android.util.Base64.DEFAULT);
        }
        catch (IllegalArgumentException e)
        {
            // The platform's unchecked IllegalArgumentException for bad input becomes the checked
            // Base64DecoderException, keeping its message.
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
