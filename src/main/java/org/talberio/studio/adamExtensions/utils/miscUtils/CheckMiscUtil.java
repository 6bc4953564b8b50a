package org.talberio.studio.adamExtensions.utils.miscUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Each array overload wraps its array with Arrays.asList and reuses the Iterable logic. hasVal,
 * contentsSame and hasEmpty call methods on the elements, so they expect non-null elements.
 * contentsSame and lengthsSame walk the Iterable once in getLength and again for the comparison,
 * so it must support being iterated more than once. Both throw IllegalArgumentException for fewer
 * than two elements.
 */
public class CheckMiscUtil
{
	/**
	 * @return True if the given Object is {@code null}.
	 */
	private static <T> boolean isNull(T t)
	{return t == null;}
	
	/**
	 * @param objects The Iterable of Objects to be examined.
	 * 
	 * @return {@code True} if the given Iterable is {@code null} or contains any {@code null}s.
	 */
	public static <T> boolean hasNull(Iterable<T> objects)
	{
		//Check if the Iterable itself is null
		if (CheckMiscUtil.isNull(objects))
			return true;
		//If not, iterate over the Iterable
		else
			//Loop over the Iterable
			for (Object obj : objects)
				//Return true if any Object in objects is null
				if (CheckMiscUtil.isNull(obj))
					return true;
		//If no Objects in objects are null, return false.
		return false;
	}
	
	/**
	 * @param objects The array of Objects to be examined.
	 * 
	 * @return {@code True} if any element of the given Objects array is {@code null}.
	 */
	public static <T> boolean hasNull(T[] objects)
	{return CheckMiscUtil.hasNull(Arrays.asList(objects));}
	
	/**
	 * @return True if the given String is empty.
	 */
	private static boolean isEmpty(String str)
	{return str.equals("");}
	
	/**
	 * @param objects The Iterable to be examined.
	 * 
	 * @return True if the given Iterable contains any empty values.
	 */
	public static boolean hasEmpty(Iterable<String> objects)
	{
		//Loop over the objects
		for (String str : objects)
			//Return true if it contains at least one empty String
			if (CheckMiscUtil.isEmpty(str))
				return true;
		//If no Strings in objects are empty, return false.
		return false;
	}
	
	/**
	 * @param objects The array to be examined.
	 * 
	 * @return True if the given Array contains any empty values.
	 */
	public static boolean hasEmpty(String[] objects)
	{return CheckMiscUtil.hasEmpty(Arrays.asList(objects));}
	
	/**
	 * This method analyzes a given Iterable to determine if it contains some object.
	 * 
	 * @param objects The Iterable you want to check.
	 * 
	 * @param object The object you want to check against.
	 * 
	 * @return Returns true if any element has a matching value to the given value. Otherwise, it returns false.
	 */
	public static <T> boolean hasVal(Iterable<T> objects, T object)
	{
		//Loop over the Iterable to check value
		for (T obj : objects)
			if (obj.equals(object))
				return true;
		//If object wasn't found, return false
		return false;
	}
	
	/**
	 * This method analyzes a given array to determine if it contains some object.
	 * 
	 * @param objects The Array you want to check.
	 * 
	 * @param object The object you want to check against.
	 * 
	 * @return Returns true if any element has a matching value to the given value. Otherwise, it returns false.
	 */
	public static <T> boolean hasVal(T[] objects, T object)
	{return CheckMiscUtil.hasVal(Arrays.asList(objects), object);}
	
	/**
	 * @param content The Iterable of Objects to be examined.
	 * 
	 * @return {@code True} if all elements of the given Iterable are equal.
	 */
	public static <T>
	boolean contentsSame(Iterable<T> content)
	{
		//Throw error if there are fewer than two elements in content
		ErrorUtil.errorIf
		(
			getLength(content) < 2,
			"error! not multiple contents!"
		);
		
		//Initialize the iterator
		Iterator<T> iter = content.iterator();
		//Set the first content
		T firstContent = iter.next();
		//Loop through the remaining content
		while (iter.hasNext())
			//If any content isn't equal to the first content, return false
			if (!iter.next().equals(firstContent))
				return false;
		
		//If all the content is equal, return true
		return true;
	}
	
	/**
	 * @param content The given Array of Objects to be examined.
	 * 
	 * @return {@code True} if all elements of the given Array are equal.
	 */
	public static <T> boolean contentsSame(T[] content)
	{return CheckMiscUtil.contentsSame(Arrays.asList(content));}
	
	/**
	 * This method analyzes a given collection to see if it contains any duplicates.
	 * 
	 * @param content The given Iterable to be examined.
	 * 
	 * @return The first duplicated content. If no duplicates are found, the method returns null.
	 */
	public static <T> T getDuplicates(Iterable<T> content)
	{
		//Set the method to return the duplicate
		T duplicate;
		//Set the hashSet to track duplicates
		Set<T> hash = new LinkedHashSet<T>();
		
		//Loop over Iterable to detect duplicates
		for (T t : content)
			//Put each T in hash and return t as out if t is already in hash
			if (!hash.add(t))
			{
				// LinkedHashSet.add returns false only when an equal element is already present.
				// The value returned is the second occurrence, which is equal to the first but
				// need not be the same instance. For example, with 3, 5, 3, 5 the later 3 is
				// returned. A repeated null also yields null, the same result as finding no
				// duplicate.
				duplicate = t;
				return duplicate;
			}
		
		//No duplicates found, return null
		return null;
	}
	
	/**
	 * This method analyzes a given array to see if it contains any duplicates.
	 * 
	 * @param content The given {@code Array} to be examined.
	 * 
	 * @return The first duplicated content. If no duplicates are found, the method returns null.
	 */
	public static <T> T getDuplicates(T[] content)
	{return getDuplicates(new ArrayList<T>(Arrays.asList(content)));}
	
	/**
	 * This method analyzes the given collection of collections to
	 * determine if the lengths of all component collections are the
	 * same.
	 * 
	 * @param content The given Iterable to be examined.
	 * 
	 * @return {@code True} if all component collection are the same length.
	 */
	public static <T> boolean lengthsSame(Iterable<Iterable<T>> content)
	{
		//Throw error if there are fewer than two elements in content
		ErrorUtil.errorIf(getLength(content) < 2, "error! lengths are too short!");
		
		//Initialize the iterator
		Iterator<Iterable<T>> iter = content.iterator();
		//Set the first length
		int length = getLength(iter.next());
		//Loop through the remaining collections
		while (iter.hasNext())
			//If any length isn't equal to the first length, return false
			if (getLength(iter.next()) != length)
				return false;
		
		//If all the lengths are equal, return true
		return true;
	}
	
	/**
	 * This method analyzes the given array of arrays to
	 * determine if the lengths of all component arrays are the
	 * same.
	 * 
	 * @param content The given {@code Array} to be examined.
	 * 
	 * @return True if all component arrays are the same length.
	 */
	public static <T> boolean lengthsSame(T[][] content)
	{
		//Throw error if there are fewer than two elements in content
		ErrorUtil.errorIf(content.length < 2, "error! lengths are too short");
		
		//Set the first length
		int length = content[0].length;
		//Loop through all the subArrays
		for (int i = 1; i < content.length; i++)
			//If any length isn't equal to the first, return false
			if (content[i].length != length)
				return false;
		
		//If all lengths are equal to the first length, return true
		return true;
	}
	
	/**
	 * A custom method for determining the length of an Iterable.
	 */
	public static <T> int getLength(Iterable<T> ts)
	{
		// Counting by full iteration costs time linear in the element count. An empty Iterable
		// gives 0.
		int length = 0;
		for (T t : ts)
			length++;
		return length;
	}
	
	/**
	 * A custom method for determining the length of an Array since it isn't an Iterable.
	 */
	public static int getLength(Object[] objs)
	{return objs.length;}
}
