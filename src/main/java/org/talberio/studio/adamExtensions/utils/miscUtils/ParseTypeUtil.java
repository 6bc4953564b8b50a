package org.talberio.studio.adamExtensions.utils.miscUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every parse failure surfaces as an IllegalArgumentException from ErrorUtil, and the original
 * NumberFormatException is not attached. The Iterable overloads require size of at least 1, so
 * they cannot produce an empty array. They read exactly size elements, ignore any extras, and
 * throw at the first missing one. For example, size 3 over two strings fails with "size parameter
 * exceeds 3". The array overloads have no size check and turn an empty array into an empty result.
 * The Map overloads keep the key order of the input's keySet through LinkedHashMap. parseToStr
 * over an Iterable calls toString on each element, so the elements must be non-null.
 */
public class ParseTypeUtil
{
	/**
	 * This method converts strings to ints.
	 * 
	 * @param strs the Strings to parse
	 * @param size the desired length of the array to return
	 * 
	 * @return the parsed ints
	 */
	public static int[] parseToInt(Iterable<String> strs, int size)
	{
		//Error if size parameter is less than or equal to 0
		ErrorUtil.errorIf(size < 1, "error! parameter is " + size + "; parameter must exceed zero!");
		
		//Initiate the return value
		int[] result = new int[size];
		//Initiate an Iterator to help track the Iterable
		Iterator<String> iter = strs.iterator();
		
		//Loop over the return array
		for (int onPos = 0; onPos < result.length; onPos++)
		{
			//If the Iterable is smaller than the given size parameter,
			//throw an Exception
			ErrorUtil.errorIf
			(
				!iter.hasNext(),
				"error! size parameter exceeds " + (onPos + 1) +
				", the length of the iterable!"
			);
			
			//Get the next String
			String str = iter.next();
			
			//Try to Integer parse the String
			try
			{result[onPos] = Integer.valueOf(str);}
			//Throw IllegalArgumentException if the value can't be parsed as an int value
			catch(NumberFormatException e)
			{
				// errorIf is passed true, so it always throws and no slot is left at its default
				// 0. Integer.valueOf accepts a leading sign such as "-7" or "+7". It rejects
				// surrounding spaces, decimals such as "7.0", and values outside the int range
				// such as "2147483648", and all of these are reported here.
				ErrorUtil.errorIf
				(
					true,
					"error! value \"" + str + "\" at position " + onPos +
					" does not parse to int!"
				);
			}
		}
		
		//Return result
		return result;
	}
	
	/**
	 * This method converts all values of a String array to ints.
	 * 
	 * @param strs the Strings to parse
	 * 
	 * @return the parsed ints
	 */
	public static int[] parseToInt(String[] strs)
	{
		//Initiate the return value
		int[] result = new int[strs.length];
		
		//Loop over strs
		for (int pos = 0; pos < result.length; pos++)
		{
			//Store the value at the current position
			String str = strs[pos];
			
			//Try to Integer parse the String
			try {result[pos] = Integer.valueOf(str);}
			//Throw IllegalArgumentException if the value can't be parsed as an int value
			catch (NumberFormatException e)
			{
				// A null element makes Integer.valueOf throw NumberFormatException, so it is
				// reported here with the value shown as "null".
				ErrorUtil.errorIf
				(
					true,
					"error! value \"" + str + "\" at position " + pos +
					" does not parse to integer!"
				);
			}
		}
		
		//Return array with Integer parsed values
		return result;
	}
	
	/**
	 * This method converts all String values of the given Map values into an int[]. This method assumes the Keys
	 * of the Map are correct.
	 * 
	 * @param strs The Map<String, String[]> to be parsed into a Map<String, int[]>.
	 * 
	 * @return The parsed Map.
	 */
	public static LinkedHashMap<String, int[]> parseToInt(Map<String, String[]> strs)
	{
		//Declare the return LinkedHashMap with the given size
		LinkedHashMap<String, int[]> result = new LinkedHashMap<String, int[]>(strs.size());
		
		//Loop over strs' keys
		for (String key : strs.keySet())
			//Assign the parsed values to the corresponding key in result
			result.put(key, parseToInt(strs.get(key)));
		
		//Return the parsed Map
		return result;
	}
	
	/**
	 * This method converts strings to doubles.
	 * 
	 * @param strs the Strings to parse
	 * @param size the desired length of the array to return
	 * 
	 * @return the parsed doubles
	 */
	public static double[] parseToDouble(Iterable<String> strs, int size)
	{
		//Error if size parameter is less than or equal to 0
		ErrorUtil.errorIf(size < 1, "error! parameter is " + size + "; parameter must exceed zero!");
		
		//Initiate the return value
		double[] result = new double[size];
		//Initiate an Iterator to help track the Iterable
		Iterator<String> iter = strs.iterator();
		
		//Loop over the return array
		for (int onPos = 0; onPos < result.length; onPos++)
		{
			//If the Iterable is smaller than the given size parameter,
			//throw an Exception
			ErrorUtil.errorIf
			(
				!iter.hasNext(),
				"error! size parameter exceeds " + (onPos + 1) +
				", the length of the iterable!"
			);
			
			//Get the next String
			String str = iter.next();
			
			//Try to Double parse the String
			try {result[onPos] = Double.valueOf(str);}
			//Throw IllegalArgumentException if the value can't be parsed as an double value
			catch(NumberFormatException e)
			{
				// Double.valueOf trims surrounding whitespace and accepts exponent and special
				// forms. For example, " 2.5 " parses to 2.5, "1e3" to 1000.0, and "NaN" to NaN, so
				// none of these reach this handler.
				ErrorUtil.errorIf
				(
					true,
					"error! value \"" + str + "\" at position " + onPos +
					" does not parse to double!"
				);
			}
		}
		
		//Return result
		return result;
	}
	
	/**
	 * This method attempts to parse all values of an String[] to <b>double</b>s.
	 */
	public static double[] parseToDouble(String[] strVec)
	{
		//Initiate array to store parsed values
		double[] result = new double[strVec.length];
		
		//Loop over input array to parse values into double
		for (int pos = 0; pos < result.length; pos++)
		{
			//Store the value at index pos for substituting
			String str = strVec[pos];
			
			//Try to Double parse the String
			try {result[pos] = Double.valueOf(str);}
			//Throw IllegalArgumentException if the value param can't be parsed
			//as a double value
			catch(NumberFormatException e)
			{
				// A null element makes Double.valueOf throw NullPointerException, which this catch
				// does not handle.
				ErrorUtil.errorIf
				(
					true,
					"error! value \"" + str + "\" at position " + pos +
					" does not parse to double!"
				);
			}
		}
		
		//Return array with Double parsed values
		return result;
	}
	
	/**
	 * This method converts all String values of the given Map values into a double[]. This method assumes the Keys
	 * of the Map are correct.
	 * 
	 * @param strs The Map<String, String[]> to be parsed into a Map<String, double[]>.
	 * 
	 * @return The parsed Map.
	 */
	public static LinkedHashMap<String, double[]> parseToDouble(Map<String, String[]> strs)
	{
		//Declare the return LinkedHashMap with the given size
		LinkedHashMap<String, double[]> result = new LinkedHashMap<String, double[]>(strs.size());
		
		//Loop over strs' keys
		for (String key : strs.keySet())
			//Assign the parsed values to the corresponding key in result
			result.put(key, parseToDouble(strs.get(key)));
		
		//Return the parsed Map
		return result;
	}
	
	/**
	 * This method converts the elements of any Iterable to their String representations.
	 */
	public static String[] parseToStr(Iterable<? extends Object> obj, int size)
	{
		//Error if size parameter is less than or equal to 0
		ErrorUtil.errorIf(size < 1, "error! parameter is " + size + "; parameter must exceed zero!");
		
		//Initiate the return value
		String[] result = new String[size];
		//Initiate an Iterator to help track the Iterable
		Iterator<? extends Object> iter = obj.iterator();
		
		//Loop over the return array
		for (int onPos = 0; onPos < result.length; onPos++)
		{
			//If the Iterable is smaller than the given size parameter,
			//throw an Exception
			ErrorUtil.errorIf
			(
				!iter.hasNext(),
				"error! size parameter exceeds " + (onPos + 1) +
				", the length of the iterable!"
			);
			
			//Get the next Object and convert it to a String
			result[onPos] = iter.next().toString();
		}
		
		//Return result
		return result;
	}
	
	/**
	 * This method converts a double[] to a String[].
	 */
	public static String[] parseToStr(double[] num)
	{
		//Create return array of the given size
		String[] result = new String[num.length];
		
		//Iterate over input array to convert its values into their respective Strings
		for (int pos = 0; pos < result.length; pos++)
			result[pos] = Double.toString(num[pos]);
		
		//Return the String array
		return result;
	}
	
	/**
	 * This method converts an int[] to a String[].
	 */
	public static String[] parseToStr(int[] num)
	{
		//Create return array of the given size
		String[] result = new String[num.length];
		
		//Iterate over input array to convert its values into their respective Strings
		for (int pos = 0; pos < result.length; pos++)
			result[pos] = Integer.toString(num[pos]);
		
		//Return the String array
		return result;
	}
}
