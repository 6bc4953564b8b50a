package org.talberio.studio.utils.json;

/**
 * Implemented by classes that provide their own JSON representation via toJSONString().
 * 
 */
public interface JSONString
{

    /**
     * 
     * @return a String in JSON format
     */
    String toJSONString();

}
