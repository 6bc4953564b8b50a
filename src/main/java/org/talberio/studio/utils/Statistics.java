/*
 * Static descriptive statistics over arrays. With ignoreNonpositive, min, mean, var and stdDev
 * skip only negative values and keep zeros.
 */
package org.talberio.studio.utils;

public class Statistics {

	/**
	 * An empty array, or one where every value is skipped, returns Double.MAX_VALUE.
	 */
	public static double min(double[] arr, boolean ignoreNonpositive) {
		double min = Double.MAX_VALUE;
		for (int i=0; i<arr.length; i++)
			if ((!ignoreNonpositive || !(arr[i]<0)) && arr[i]<min)
				min = arr[i];
		return min;
	}

	public static double min(double[] arr) {
		return min(arr, false);
	}
	
	public static double max(double[] arr) {
		double max = -Double.MAX_VALUE;
		for (int i=0; i<arr.length; i++)
			if (arr[i]>max)
				max = arr[i];
		return max;
	}

	public static double mean(double[] arr, boolean ignoreNonpositive) {
		double m = 0;
		try {
			int devider = arr.length;  
			for (int i=0; i<arr.length; i++) {
				if (ignoreNonpositive && arr[i]<0)
					devider--;
				else 
					m += arr[i];
			}
			// Double division does not throw, so with no counted values this yields NaN. The catch
			// handles failures such as a null array.
			return m / devider;
		} catch (Exception e) {
			return Double.MAX_VALUE;
		}
	}

	public static double mean(double[] arr) {
		return mean(arr, false);
	}

	/**
	 * sample variance
	 */
	public static double var(double[] arr, boolean ignoreNonpositive) {
		// online (Welford) computation of the variance
		long count = 0;
		// Welford update: [2, 4] gives mean 2 and M2 0, then mean 3 and M2 2, so the sample
		// variance is 2 / 1 = 2. A single counted value gives 0 / 0, which is NaN.
		double mean = 0;
		double M2 = 0;
		for (double x : arr) {
			if (!ignoreNonpositive || !(x<0)) {
				count = count + 1;
				double delta = x - mean;
				mean += delta / count;
				M2 += delta * (x - mean);
			}
		}
		return M2 / (count - 1);
	}

	public static double var(double[] arr) {
		return var(arr, false);
	}

	public static double stdDev(double[] arr) {
		return Math.sqrt(var(arr));
	}

	public static double stdDev(double[] arr, boolean ignoreNonpositive) {
		return Math.sqrt(var(arr, ignoreNonpositive));
	}

	/**
	 * Same Welford update as the double version, in float precision.
	 */
	public static float var(float[] arr, boolean ignoreNonpositive) {
		// online (Welford) computation of the variance
		long count = 0;
		float mean = 0;
		float M2 = 0;
		for (float x : arr) {
			if (!ignoreNonpositive || !(x<0)) {
				count = count + 1;
				float delta = x - mean;
				mean += delta / count;
				M2 += delta * (x - mean);
			}
		}
		return M2 / (count - 1);
	}

	public static float var(float[] arr) {
		return var(arr, false);
	}

	public static double stdDev(float[] arr) {
		return Math.sqrt(var(arr));
	}

	public static double stdDev(float[] arr, boolean ignoreNonpositive) {
		return Math.sqrt(var(arr, ignoreNonpositive));
	}

	/**
	 * Computes n!/(k!(n-k)!) as the falling product n down to n-k+1, divided by k down to 2, in
	 * double: n=5, k=2 gives 20 / 2 = 10.
	 */
	public static double combination(int n, int k) {
		double result = 1;
		for (int i=n; i>n-k; i--) {
			result *= i;
		}
		for (int i=k; i>1; i--) {
			result /= i;
		}
		return result;
	}
	
	public static int[] getPercents(float[] values) {
		int[] percents = new int[values.length];
		float sum = 0f;
		for (int i = 0; i < values.length; i++)
			sum += values[i];
		int sum2 = 0;
		for (int i = 0; i < values.length; i++) {
			percents[i] = (int)(values[i] / sum * 100); // truncate to int
			sum2 += percents[i];
		}
		// The last entry absorbs the gap left by truncation so the total is exactly 100: [1, 1, 1]
		// gives 33, 33, then 34. An empty array throws here.
		percents[values.length - 1] -= sum2 - 100;
		return percents;
	}
	
	
}
