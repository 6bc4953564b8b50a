package org.talberio.studio.utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Maps float arrays to index-to-value maps ordered by value.
 */
public class CollectionsUtils {
	
    
    /**
     * Map each array index to its value, ordered by descending value.
     * @param distances
     * @return
     */
    public static Map<Integer, Float>  sortMapByValue(float[] distances ){
        
        Map<Integer,Float> orderedIntToFloat = new LinkedHashMap();
        
        
        Comparator<Float> byValue = Collections.reverseOrder();
        // Keys are kept in descending order
        SortedMap<Float, Integer> treeMap = new TreeMap<Float, Integer>(byValue);
        float tmpDistance = 0.000001f;
        for( int i = 0; i < distances.length; i++ ){
            
            // Each key is shifted by a growing offset so that equal values don't collide
            tmpDistance = tmpDistance + 0.000001f;
            // Offsets grow by 0.000001 per index, so equal inputs get distinct keys and later
            // indices sort first. For {2.0, 2.0}, index 0 gets about 2.000002 and index 1 about
            // 2.000003. The stored values include this offset.
            float key = distances[i] + tmpDistance;
            // If rounding absorbed the offset, step up to the next free float key
            while( key < Float.POSITIVE_INFINITY && treeMap.containsKey(key) ){
                key = Math.nextUp(key);
            }
            treeMap.put(key, i);
        }
        
        // Now get the map sorted in a proper order
        for( float d : treeMap.keySet()){
            orderedIntToFloat.put(treeMap.get(d), d);
        }
        
        return orderedIntToFloat;
    }
}
