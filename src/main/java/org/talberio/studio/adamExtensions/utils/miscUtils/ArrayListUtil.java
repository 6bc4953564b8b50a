package org.talberio.studio.adamExtensions.utils.miscUtils;

import java.util.ArrayList;

/**
 * Each converter builds one row per inner list, sized to that list, so rows can differ in length.
 * An empty outer list gives a zero-length array.
 */
public class ArrayListUtil
{
	/**
	 * This method converts an ArrayList of ArrayList of Double into a 2d double array.
	 */
	public static double[][] convertToArr_dbl(ArrayList<ArrayList<Double>> alOfAl)
	{
		double[][] result = new double[alOfAl.size()][];
		for (int onSubArr = 0; onSubArr < result.length; onSubArr++)
		{
			// Unboxing into the primitive array throws NullPointerException if an inner list holds
			// a null element.
			ArrayList<Double> al = (ArrayList<Double>) alOfAl.get(onSubArr);
			double[] subArr = new double[al.size()];
			for (int onPos = 0; onPos < subArr.length; onPos++)
				subArr[onPos] = al.get(onPos);
			result[onSubArr] = subArr;
		}
		return result;
	}
	
	/**
	 * This method converts an ArrayList of ArrayList of Integer into a 2d int array.
	 */
	public static int[][] convertToArr_int(ArrayList<ArrayList<Integer>> alOfAl)
	{
		int[][] result = new int[alOfAl.size()][];
		for (int onSubArr = 0; onSubArr < result.length; onSubArr++)
		{
			ArrayList<Integer> al = (ArrayList<Integer>) alOfAl.get(onSubArr);
			int[] subArr = new int[al.size()];
			for (int onPos = 0; onPos < subArr.length; onPos++)
				subArr[onPos] = al.get(onPos);
			result[onSubArr] = subArr;
		}
		return result;
	}
	
	/**
	 * This method converts an ArrayList of ArrayList of String into a 2d String array.
	 */
	public static String[][] convertToArr_str(ArrayList<ArrayList<String>> alOfAl)
	{
		String[][] result = new String[alOfAl.size()][];
		for (int onSubArr = 0; onSubArr < result.length; onSubArr++)
		{
			ArrayList<String> al = (ArrayList<String>) alOfAl.get(onSubArr);
			String[] subArr = new String[al.size()];
			for (int onPos = 0; onPos < subArr.length; onPos++)
				subArr[onPos] = al.get(onPos);
			result[onSubArr] = subArr;
		}
		return result;
	}
	
	/**
	 * This method grows the ArrayList to at least the provided size.
	 * If the ArrayList is too short, "" values are added.
	 */
	public static void ensureSize_str(ArrayList<String> al, int size)
	{
		// Reserving capacity first means the padding loop never regrows the backing array more
		// than once. A size at or below the current size changes nothing. The list is never
		// shrunk.
		al.ensureCapacity(size);
		while (al.size() < size)
			al.add("");
	}
	
	/**
	 * This method grows the ArrayList to at least the provided size.
	 * If the ArrayList is too short, null values are added.
	 */
	public static <T> void ensureSize(ArrayList<T> al, int size)
	{
		// Padding is null, so callers reading the new slots must handle null.
		al.ensureCapacity(size);
		while (al.size() < size)
			al.add(null);
	}
}
