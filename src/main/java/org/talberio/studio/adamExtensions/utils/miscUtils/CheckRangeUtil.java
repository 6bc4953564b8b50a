package org.talberio.studio.adamExtensions.utils.miscUtils;

/**
 * Every content check returns true for an empty array, because no element can fail. In
 * contentsBetween the bound check runs before the content is looked at, so bad bounds throw even
 * for an empty array. For doubles, NaN fails every comparison here. A NaN element therefore makes
 * contentsAbove, contentsBelow and contentsBetween return false, whatever eq, scOne or scTwo say.
 * The double contentsBetween tests !(beBelow > beAbove) rather than beBelow <= beAbove, so a NaN
 * bound is rejected with an exception instead of passing the check. Equal bounds are rejected even
 * when both ends are inclusive, so a single-point range such as 5 to 5 cannot be expressed.
 */
public class CheckRangeUtil
{
	/**
	 * This method determines if the int given is equal to or is greater than the bound.
	 */
	private static boolean isAboveInclusive(int val, int beAbove)
	{return val >= beAbove;}
	/**
	 * This method determines if the int given is greater than the bound.
	 */
	private static boolean isAboveExclusive(int val, int beAbove)
	{return val > beAbove;}
	
	/**
	 * This method determines if the double given is equal to or greater than the bound.
	 */
	private static boolean isAboveInclusive(double val, double beAbove)
	{return val >= beAbove;}
	/**
	 * This method determines if the double given is greater than the bound.
	 */
	private static boolean isAboveExclusive(double val, double beAbove)
	{return val > beAbove;}
	
	/**
	 * This method analyzes the given array of ints to determine whether or not 
	 * all values are above a given integer.
	 * 
	 * @param content The given array of ints to be analyzed.
	 * @param above The int to be checked against.
	 * @param eq Whether or not values equal to above count as above.
	 * 
	 * @return Returns true if all values in the given content are greater than 
	 * (or equal to, if eq is true) the int parameter.
	 */
	public static boolean contentsAbove(int[] content, int above, boolean eq)
	{
		//If method priority is set for equality
		if (eq)
		{
			//Loop over all content values
			for (int pos = 0; pos < content.length; pos++)
				//If value is less than above, return false
				if (!isAboveInclusive(content[pos], above))
					return false;
			//If all values are greater than or equal to above, return true;
			return true;
		}
		//If method priority is not set for equality
		else
		{
			//Loop over all content values
			for (int pos = 0; pos < content.length; pos++)
				//If content value is not greater than above, return false
				if (!isAboveExclusive(content[pos], above))
					return false;
			//If all values are greater than above, return true;
			return true;
		}
	}
	
	/**
	 * This method analyzes the given array of doubles to determine whether or
	 * not all values are above a given double.
	 * 
	 * @param content The given array of doubles to be analyzed.
	 * @param above The double to be checked against.
	 * @param eq Whether or not values equal to above count as above.
	 * 
	 * @return Returns true if all values in the given content are greater than 
	 * (or equal to, if eq is true) the double parameter.
	 */
	public static boolean contentsAbove(double[] content, double above, boolean eq)
	{
		//If method priority is set for equality
		if (eq)
		{
			//Loop over all content values
			for (int pos = 0; pos < content.length; pos++)
				//If value is not greater than or equal to above, return false
				if (!isAboveInclusive(content[pos], above))
					return false;
			//If all values are greater than or equal to above, return true;
			return true;
		}
		//If method priority is set for inequality
		else
		{
			//Loop over all content values
			for (int pos = 0; pos < content.length; pos++)
				//If value is not greater than above, return false
				if (!isAboveExclusive(content[pos], above))
					return false;
			//If all values are greater than above, return true;
			return true;
		}
	}
	
	/**
	 * This method determines if the int given is equal to or is less than the bound.
	 */
	private static boolean isBelowInclusive(int val, int beBelow)
	{return val <= beBelow;}
	/**
	 * This method determines if the int given is less than the bound.
	 */
	private static boolean isBelowExclusive(int val, int beBelow)
	{return val < beBelow;}
	
	/**
	 * This method determines if the double given is equal to or less than the bound.
	 */
	private static boolean isBelowInclusive(double val, double beBelow)
	{return val <= beBelow;}
	/**
	 * This method determines if the double given is less than the bound.
	 */
	private static boolean isBelowExclusive(double val, double beBelow)
	{return val < beBelow;}
	
	/**
	 * This method analyzes the given array of ints to determine whether or not 
	 * all values are below a given integer.
	 * 
	 * @param content The given array of ints to be analyzed.
	 * @param below The int to be checked against.
	 * @param eq Whether or not values equal to below count as below.
	 * 
	 * @return Returns true if all values in the given content are less than (or
	 * are equal to, if eq is true) the int parameter.
	 */
	public static boolean contentsBelow(int[] content, int below, boolean eq)
	{
		//If method priority is set for equality
		if (eq)
		{
			//Loop over all content values
			for (int pos = 0; pos < content.length; pos++)
				//If content value is greater than below, return false
				if (!isBelowInclusive(content[pos], below))
					return false;
			//If all values are less than or equal to below, return true
			return true;
		}
		//If method priority is set for inequality
		else
		{
			//Loop over all content values
			for (int pos = 0; pos < content.length; pos++)
				//If content value is greater than or equal to below, return 
				//false
				if (!isBelowExclusive(content[pos], below))
					return false;
			//If all values are less than below, return true
			return true;
		}
	}
	
	/**
	 * This method analyzes the given array of doubles to determine 
	 * whether or not all values are below a given double.
	 * 
	 * @param vector The given group of doubles you want to analyze.
	 * @param below The double to be checked against.
	 * @param eq Whether to favor equality with below or to favor inequality
	 * (i.e. favor less than below AND <b><u>not</u></b> equal to below)
	 * 
	 * @return Returns true if all values in the given group are less than (or
	 * are equal to, if favoring equality) the double parameter.
	 */
	public static boolean contentsBelow(double[] vector, double below, boolean eq)
	{
		//If method priority is set for equality
		if (eq)
		{
			//Loop over all content values
			for (int pos = 0; pos < vector.length; pos++)
				//If content value is not less than or equal to below, return 
				//false
				if (!isBelowInclusive(vector[pos], below))
					return false;
			//If all values are less than or equal to below, return true
			return true;
		}
		//If method priority is set for inequality
		else
		{
			//Loop over all content values
			for (int pos = 0; pos < vector.length; pos++)
				//If content value is not less than below, return 
				//false
				if (!isBelowExclusive(vector[pos], below))
					return false;
			//If all values are less than below, return true
			return true;
		}
	}
	
	/**
	 * This method analyzes the given array of ints to determine whether or not 
	 * all values are between two ints.
	 * 
	 * @param content The given array of ints to be analyzed.
	 * @param beAbove The value that content should be above.
	 * @param beBelow The value that content should be below.
	 * @param scOne Whether values equal to beAbove count as inside the range.
	 * @param scTwo Whether values equal to beBelow count as inside the range.
	 * 
	 * @return Returns true if all values in the given group are greater than 
	 * the lower bound and less than the upper bound.
	 */
	public static boolean contentsBetween(int[] content, int beAbove, int beBelow, boolean scOne, boolean scTwo)
	{
		//Throw error if below is not greater than above
		ErrorUtil.errorIf(beBelow <= beAbove, "error! variable \"beBelow\" must be greater than variable\"beAbove\"!");
		
		//If scOne is true, prioritize equality when determining
		//above
		if (scOne)
			//If scTwo is true, prioritize equality when
			//determining below
			if (scTwo)
				//Loop over all content values
				for (int pos = 0; pos < content.length; pos++)
				{
					// Both ends are inclusive. With beAbove 0 and beBelow 10, the values 0 and 10
					// both pass, and -1 and 11 fail.
					int val = content[pos];
					//If value is outside the bounds, return false
					if (!(isAboveInclusive(val, beAbove) && isBelowInclusive(val, beBelow)))
						return false;
				}
			//If scTwo is false, prioritize unequality when 
			//determining below
			else
				//Loop over all content values
				for (int pos = 0; pos < content.length; pos++)
				{
					// The lower end is inclusive and the upper end exclusive. With bounds 0 and
					// 10, the value 0 passes and 10 fails.
					int val = content[pos];
					//If value is outside the bounds, return false
					if (!(isAboveInclusive(val, beAbove) && isBelowExclusive(val, beBelow)))
						return false;
				}
		//If scOne is false, prioritize unequality when 
		//determining above
		else 
			//If scTwo is true, prioritize equality when
			//determining below
			if (scTwo)
				//Loop over all content values
				for (int pos = 0; pos < content.length; pos++)
				{
					// The lower end is exclusive and the upper end inclusive. With bounds 0 and
					// 10, the value 0 fails and 10 passes.
					int val = content[pos];
					//If value is outside the bounds, return false
					if (!(isAboveExclusive(val, beAbove) && isBelowInclusive(val, beBelow)))
						return false;
				}
			//If scTwo is false, prioritize unequality when 
			//determining below
			else
				//Loop over all content values
				for (int pos = 0; pos < content.length; pos++)
				{
					// Both ends are exclusive. When beBelow is only one more than beAbove, no int
					// can pass. With bounds 3 and 4, every non-empty array returns false.
					int val = content[pos];
					//If value is outside the bounds, return false
					if (!(isAboveExclusive(val, beAbove) && isBelowExclusive(val, beBelow)))
						return false;
				}
		
		//If above and below have been checked and verified, return true
		return true;
	}
	
	/**
	 * This method analyzes the given array of doubles to determine whether or not 
	 * all values are between two doubles.
	 * 
	 * @param content The given array of doubles to be analyzed.
	 * @param beAbove The value that content should be above.
	 * @param beBelow The value that content should be below.
	 * @param scOne Whether values equal to beAbove count as inside the range.
	 * @param scTwo Whether values equal to beBelow count as inside the range.
	 * 
	 * @return Returns true if all values in the given group are greater than 
	 * the lower bound and less than the upper bound.
	 */
	public static boolean contentsBetween(double[] content, double beAbove, double beBelow, boolean scOne, boolean scTwo)
	{
		//Throw error if below is not greater than above
		ErrorUtil.errorIf(!(beBelow > beAbove), "error! variable \"beBelow\" must be greater than variable\"beAbove\"!");
		
		//If scOne is true, prioritize equality when determining
		//above
		if (scOne)
			//If scTwo is true, prioritize equality when
			//determining below
			if (scTwo)
				//Loop over all content values
				for (int pos = 0; pos < content.length; pos++)
				{
					// The same inclusive-inclusive rule as the int version. For example, 0.0 and
					// 10.0 both pass with bounds 0.0 and 10.0.
					double val = content[pos];
					//If value is outside the bounds, return false
					if (!(isAboveInclusive(val, beAbove) && isBelowInclusive(val, beBelow)))
						return false;
				}
			//If scTwo is false, prioritize unequality when 
			//determining below
			else
				//Loop over all content values
				for (int pos = 0; pos < content.length; pos++)
				{
					// Inclusive lower end, exclusive upper end. With bounds 0.0 and 1.0, the value
					// 0.999 passes and 1.0 fails.
					double val = content[pos];
					//If value is outside the bounds, return false
					if (!(isAboveInclusive(val, beAbove) && isBelowExclusive(val, beBelow)))
						return false;
				}
		//If scOne is false, prioritize unequality when 
		//determining above
		else 
			//If scTwo is true, prioritize equality when
			//determining below
			if (scTwo)
				//Loop over all content values
				for (int pos = 0; pos < content.length; pos++)
				{
					// Exclusive lower end, inclusive upper end. With bounds 0.0 and 1.0, the value
					// 0.0 fails and 1.0 passes.
					double val = content[pos];
					//If value is outside the bounds, return false
					if (!(isAboveExclusive(val, beAbove) && isBelowInclusive(val, beBelow)))
						return false;
				}
			//If scTwo is false, prioritize unequality when 
			//determining below
			else
				//Loop over all content values
				for (int pos = 0; pos < content.length; pos++)
				{
					// Both ends are exclusive, but unlike ints there are always doubles strictly
					// between two distinct finite bounds.
					double val = content[pos];
					//If value is outside the bounds, return false
					if (!(isAboveExclusive(val, beAbove) && isBelowExclusive(val, beBelow)))
						return false;
				}
		
		//If above and below have been checked and verified, return true
		return true;
	}
}
