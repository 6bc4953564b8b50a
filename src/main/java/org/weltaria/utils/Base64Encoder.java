package org.weltaria.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 encoding of a string, e.g. for a Basic authorisation header.
 */
public class Base64Encoder
{
    private String mString;

    public Base64Encoder(String input)
    {
        mString = input;
    }

    /**
     * the input's ISO-8859-1 bytes in Base64
     */
    public String processString()
    {
        // ISO-8859-1 gives one byte per char below 256. Other characters become '?' before
        // encoding.
        return Base64.getEncoder().encodeToString(mString.getBytes(StandardCharsets.ISO_8859_1));
    }
}
