package org.weltaria.utils;

public class XUtils
{
    /**
     * Replaces every occurrence of find in source by replace, found as plain text (not a pattern).
     */
    public static String SearchAndReplace(String source, String find, String replace)
    {
        // String.replace takes find literally, so regex characters need no escaping.
        return source.replace(find, replace);
    }
}
