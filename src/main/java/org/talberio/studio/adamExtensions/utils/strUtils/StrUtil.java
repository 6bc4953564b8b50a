package org.talberio.studio.adamExtensions.utils.strUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

public class StrUtil
{
//************//
//******************SUBSTRING SEARCHES******************//
//******************************************************//

   /**
    * Scans the inString for a particular substring.
    * @param inString    : The original string.
    * @param foundString : The substring to search for.
    * @return True if the substring is found, False otherwise.
    */
   private static boolean hasSubstring(String inString, 
                                       String foundString)
   {
      if(inString.contains(foundString))
         return true;
      else
         return false;
   }

//****************//
//*************MULTI SUBSTRINGS***************//
//********************************************//
   
   public static boolean hasSubstring(String inString, 
                                      Iterable<String> foundString)
   {
      // Returns true as soon as any search string occurs in inString; an empty collection gives
      // false.
      Iterator<String> gatherer = foundString.iterator();

      while(gatherer.hasNext())
         if(hasSubstring(inString, gatherer.next()) == true)
            return true;
      
      return false;
   }

   public static boolean hasSubstring(String inString, 
                                      String[] foundString)
   {
      return hasSubstring(inString, Arrays.asList(foundString));
   }

   /**
    * Returns true if foundString occurs in any element; an empty collection gives false.
    */
   public static boolean hasSubstring(Iterable<String> inString, 
                                      String foundString)
   {
      Iterator<String> gatherer = inString.iterator();
      
      while(gatherer.hasNext())
         if(hasSubstring(gatherer.next(), foundString) == true)
            return true;
      
      return false;
   }

   public static boolean hasSubstring(String[] inString, 
                                      String foundString)
   {
      return hasSubstring(Arrays.asList(inString), foundString);
   }


   /**
    * True if any search string occurs in any input string; the search stops at the first hit.
    */
   public static boolean hasSubstring(Iterable<String> inString, 
                                      Iterable<String> foundString)
   {
      Iterator<String> gatherer = inString.iterator();

      while(gatherer.hasNext())
         if(hasSubstring(gatherer.next(), foundString) == true)
            return true;
      
      return false;
   }

   public static boolean hasSubstring(Iterable<String> inString, 
                                      String[] foundString)
   {
      return hasSubstring(inString, Arrays.asList(foundString));
   }

   public static boolean hasSubstring(String[] inString, 
                                      Iterable<String> foundString)
   {
      return hasSubstring(Arrays.asList(inString), foundString);
   }



   public static boolean hasSubstring(String[] inString, 
                                      String[] foundString)
   {
      return hasSubstring(Arrays.asList(inString), Arrays.asList(foundString));
   }

   
//**************//
//*****************STRING INDEXES*****************//
//***********************************************//
   
   /**
    * Finds the index of a string in an array of strings.
    * @param inString    : Original string array.
    * @param foundString : String to find location of in array.
    * @return Index of the found string.  Returns -1 if the string isn't 
    *         found.
    */
   public static int findIndxStr(String[] inString, String foundString)
   {
      // equals is called on the array element, so a null element throws; a null foundString just
      // never matches.
      for(int i = 0; i < inString.length; i++)
         if(inString[i].equals(foundString))
            return i;
      
      return -1;
   }
   

//*******************//
//*****************GETTERS*******************//
//*********************************************//

   /**
    * Generates a unique string based on a already existing string. It does 
    * this by appending an incrementing number to the original string until it 
    * is unique.
    * 
    * @param origStr : Original string that is being uniqued.
    * @param checkIfUnq : String to check to be unique against.
    * @return The appended string that is unique.
    */
   public static String getUnqStr( String origStr, 
                                   Collection<String> checkIfUnq)
   {
      // Returns origStr itself if it is not already taken; otherwise suffixes are tried from 0, so
      // "a" becomes "a0", then "a1", and so on.
      String xmlPropName = origStr;
      int unqInt = 0;
      
      // Loops until a free name is found; contains is called once per attempt, so the cost grows
      // with the number of taken suffixes.
      while ( checkIfUnq.contains( xmlPropName ) )
         xmlPropName = origStr + unqInt++;
      return xmlPropName;
   }
}
