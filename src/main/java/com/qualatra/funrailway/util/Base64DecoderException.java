/*
 * Checked exception for a decoding failure, created with or without a message.
 */
package com.qualatra.funrailway.util;

public class Base64DecoderException extends Exception
{
    public Base64DecoderException()
    {
    }

    public Base64DecoderException(String s)
    {
        super(s);
    }
}
