package org.talberio.studio.adamExtensions.utils.textUtils;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.talberio.studio.adamExtensions.utils.miscUtils.ErrorUtil;

/**
 * Each printRows variant prints a row's key, then assocStrs before each value, then afterRowLabel,
 * in the LinkedHashMap's insertion order.
 */
public class TextPrintUtil
{
//***************//
//*******************PRINT******************//
//*****************************************//
   
   /**
    * Print a hashmap of rows to an output stream.
    * 
    * @param ostream : Open output stream to print to.
    * @param rowLabels : The labels for each row and their associated string 
    *    values.
    * @param assocStrs : String the append to the row label.
    * @param afterRowLabel : Rows are terminated by this string.
    */
   public static void printRows(
         PrintStream ostream, LinkedHashMap<String, Iterable<? extends Object>> rowLabels, 
         String assocStrs, String afterRowLabel)
   {
      ErrorUtil.errorIf(ostream == null, 
            "error! null values not permitted!");

      ErrorUtil.errorIf(rowLabels == null, 
            "error! null values not permitted!");

      ErrorUtil.errorIf(assocStrs == null, 
            "error! null values not permitted!");
      
      Iterator<? extends Object> appendVal;
      
      // gathers keys of row names
      for(String key : rowLabels.keySet())
      {

         // prints rowName
         ostream.print(key);

         // A null value list still prints the key and afterRowLabel, giving a row with no values.
         if(rowLabels.get(key) != null)
         {
            appendVal = rowLabels.get(key).iterator();
            while(appendVal.hasNext())
               ostream.print(assocStrs + appendVal.next().toString());
         }
         // prints any trailing tabs
         ostream.print(afterRowLabel);
      }// end while rowName for loop
   }
   
   /**
    * Print a hashmap of rows to an output stream.
    * 
    * @param ostream : Open output stream to print to.
    * @param rowLabels : The labels for each row and their associated string 
    *    values.
    * @param assocStrs : String the append to the row label.
    * @param afterRowLabel : Rows are terminated by this string.
    */
   public static void printRows_str(
         PrintStream ostream, LinkedHashMap<String, String[]> rowLabels, 
         String assocStrs, String afterRowLabel)
   {
      ErrorUtil.errorIf(ostream == null, 
            "error! null values not permitted!");

      ErrorUtil.errorIf(rowLabels == null, 
            "error! null values not permitted!");

      ErrorUtil.errorIf(assocStrs == null, 
            "error! null values not permitted!");
      
      String[] appendVal;
      
      // gathers keys of row names
      for(String key : rowLabels.keySet())
      {

         // prints rowName
         ostream.print(key);
         appendVal = rowLabels.get(key);

         // appendVal is the same array just fetched, so this null check also guards the loop.
         if(rowLabels.get(key) != null)
            for(int i = 0; i < appendVal.length; i++)
               ostream.print(assocStrs + appendVal[i]);
         // prints any trailing tabs
         ostream.print(afterRowLabel);
      }// end while rowName for loop
   }
   
   /**
    * Print a hashmap of rows to an output stream.
    * 
    * @param ostream : Open output stream to print to.
    * @param rowLabels : The labels for each row and their associated double 
    *    values.
    * @param assocStrs : String the append to the row label.
    * @param afterRowLabel : Rows are terminated by this string.
    */
   public static void printRows_dbl(
         PrintStream ostream, LinkedHashMap<String, double[]> rowLabels, 
         String assocStrs, String afterRowLabel)
   {
      ErrorUtil.errorIf(ostream == null, 
            "error! null values not permitted!");

      ErrorUtil.errorIf(rowLabels == null, 
            "error! null values not permitted!");

      ErrorUtil.errorIf(assocStrs == null, 
            "error! null values not permitted!");
      
      double[] appendVal;
      
      // gathers keys of row names
      for(String key : rowLabels.keySet())
      {

         // prints rowName
         ostream.print(key);
         appendVal = rowLabels.get(key);

         // As in printRows_str, a null array prints the bare row.
         if(rowLabels.get(key) != null)
            for(int i = 0; i < appendVal.length; i++)
               ostream.print(assocStrs + appendVal[i]);
         // prints any trailing tabs
         ostream.print(afterRowLabel);
      }// end while rowName for loop
   }

   /**
    * Print a hashmap of rows to an output stream.
    * 
    * @param ostream : Open output stream to print to.
    * @param rowLabels : The labels for each row and their associated int 
    *    values.
    * @param assocStrs : String the append to the row label.
    * @param afterRowLabel : Rows are terminated by this string.
    */
   public static void printRows_int(
         PrintStream ostream, LinkedHashMap<String, int[]> rowLabels, 
         String assocStrs, String afterRowLabel)
   {
      ErrorUtil.errorIf(ostream == null, 
            "error! null values not permitted!");

      ErrorUtil.errorIf(rowLabels == null, 
            "error! null values not permitted!");

      ErrorUtil.errorIf(assocStrs == null, 
            "error! null values not permitted!");
      
      int[] appendVal;
      
      // gathers keys of row names
      for(String key : rowLabels.keySet())
      {

         // prints rowName
         ostream.print(key);
         appendVal = rowLabels.get(key);

         // As in printRows_str, a null array prints the bare row.
         if(rowLabels.get(key) != null)
            for(int i = 0; i < appendVal.length; i++)
               ostream.print(assocStrs + appendVal[i]);
         // prints any trailing tabs
         ostream.print(afterRowLabel);
      }// end while rowName for loop
   }

}
