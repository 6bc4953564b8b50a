/*
 * Copies any iterable of strings into a new list and sorts it by length, shortest first, with a
 * private comparator; strings of equal length keep their input order because Collections.sort is
 * stable.
 */
package org.talberio.studio.adamExtensions.utils.strUtils;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StrListUtil
{
   public static List<String> getSortedStringList(Iterable<String> synonyms) 
   {
      List<String> synonymList = Lists.newArrayList(synonyms);
      Collections.sort(synonymList, new StringLengthComparator());
      
      return synonymList;
   }

   private static class StringLengthComparator implements Comparator<String>
   {
      @Override
      public int compare(String arg0, String arg1)
      {
         if(arg0.length() > arg1.length())
            return 1;
         
         else if(arg1.length() > arg0.length())
            return -1;
         else
            return 0;
      }
      
   }
}
