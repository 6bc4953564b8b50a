package org.talberio.studio.adamExtensions.utils.numUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.talberio.studio.adamExtensions.utils.miscUtils.ArrayListUtil;
import org.talberio.studio.adamExtensions.utils.miscUtils.ErrorUtil;

public class NumUtil
{
//************//
//*********************GET MAXMIN LOC**********************//
//*********************************************************************//

   /**
    * Locates local maximums and minimums in an array of real numbers. Local 
    * maximums and minimums are points in which the surrounding values (t+1 
    * and t-1) are both either smaller than or larger than the value being 
    * evaluated (t).  Local maximums/minimums cannot be at the array start or 
    * end because it requires knowing the values before and after the given 
    * index.  Points whose value equals the value after them are not recorded.
    * 
    * Because local min/max cannot be at the ends of any array it is 
    * impossible to evaluate any array shorter than 3 elements; therefore, any 
    * array that has fewer than 3 elements is reported as an error.
    * 
    * 
    * @param inVals : The real numbers.  Must not be null or of length <3.
    * @param matchOutVal : Indexes whose value or neighbouring values equal 
    *                      this argument are skipped.
    * @return An array containing 2 nested arrays of integers (1st
    *         entry - minlocations & 2nd entry - maxlocations). The nested 
    *         arrays' elements refer to their correspondant's location in the 
    *         array.
    */
   public static int[][] getLoclMaxMin_ignoreIndxNearOmitVal(
         double[] inVals, double matchOutVal)
   {
      ErrorUtil.errorIf(inVals == null, "error! null values not allowed!");

      ErrorUtil.errorIf(inVals.length < 3, "error! argument too short!");
      
      // temporary locations for min & max
      ArrayList temp = new ArrayList(2);
      temp.add(0, new ArrayList());
      temp.add(1, new ArrayList());


      // inside the loop: curStddvNum is the value before i, prev1StddvNum 
      // the value at i and prev2StddvNum the value after i
      double curStddvNum, 
         prev1StddvNum = inVals[0], 
         prev2StddvNum = inVals[1];
      
      /*
       * loops over every element minus the first & last, checking both sides 
       * for min/max.
       */
      for(int i = 1; i < inVals.length - 1; i++)
      {
         // Shift the three-value window right by one: the old middle becomes the left neighbour,
         // the old right becomes the middle, and the value at i + 1 is read in.
         curStddvNum = prev1StddvNum;
         prev1StddvNum = prev2StddvNum;
         prev2StddvNum = inVals[i + 1];
       
         // checks for values marked to omit
         if(!(prev1StddvNum == matchOutVal || curStddvNum == matchOutVal || 
                  prev2StddvNum == matchOutVal))
         {
            // Only strict inequalities count, so a plateau such as {1, 3, 3, 1} records neither
            // index 1 nor index 2 as a maximum.
            if(prev1StddvNum < prev2StddvNum)
            {// if next is larger 
               if(prev1StddvNum < curStddvNum)
                  ((ArrayList)temp.get(0)).add(i);// local minimum
            }
            else if(prev1StddvNum != prev2StddvNum && 
               prev1StddvNum > curStddvNum)
               ((ArrayList)temp.get(1)).add(i);// local maximum
         }
      }
      // Index 0 of the result holds the minimum indexes and index 1 the maximum indexes, each in
      // ascending order because i only increases.
      return ArrayListUtil.convertToArr_int(temp);
   }
   
   /**
    * Format the output of getLoclMaxMin.
    * 
    * @param inVals : The output of getLoclMaxMin.
    * @return If there's an error in evaluating inVals then an exception is 
    *    thrown.  Otherwise the inVal is converted to a String[].  The String 
    *    form of the inVal is all the indexs of the local maximums and minimum 
    *    in the original array from which they came.  They are sorted in 
    *    ascending order (left to right), with the maximums flaged with a + 
    *    sign and the minimums with a - sign.
    */
   public static String[] frmtOutpt_getLoclMaxMin(int inVals[][])
   {
      ErrorUtil.errorIf(inVals.length != 2, 
         "error! inVals is invalid length");
   
      // temp0 holds minimums and temp1 holds maximums, each already ascending, so a single merge
      // pass yields a sorted combined list.
      int[] temp0 = inVals[0], temp1 = inVals[1];
      
      String[] finalVal = new String[temp0.length + temp1.length];
      
      // loops creates sorted index
      int i0 = 0, i1 = 0;
      
      // i0 + i1 is always the next free slot in finalVal, since exactly one counter advances per
      // write.
      while(i0 < temp0.length || i1 < temp1.length)
      {
         // Once one list is exhausted, the rest of the other is copied with its sign; tempiter
         // only counts iterations while i1 or i0 does the indexing.
         if(i0 == temp0.length)
            for(int tempiter = i1; tempiter < temp1.length; tempiter++)
            {
               finalVal[i0 + i1] = temp1[i1] + "+";
               i1++;
            }
         else if(i1 == temp1.length)
            for(int tempiter = i0; tempiter < temp0.length; tempiter++)
            {
               finalVal[i0 + i1] = temp0[i0] + "-";
               i0++;
            }
         else if(temp1[i1] < temp0[i0])
         {
            finalVal[i0 + i1] = temp1[i1] + "+";
            i1++;
         }
         else
         {
            finalVal[i0 + i1] = temp0[i0] + "-";
            i0++;
         }
      }
      
      return finalVal;
   }


//******************************//
//*********************CALCULATIONS//                      **********************//
//*************************************************************************//

  /**
    * Moving window that "smooths" a dataset.
    * 
    * @param dataSet          : The array that is being smoothed.
    * @param sideBandWidth    : Number of elements on a side to incorporate into
    *                           the moving window
    * @param correctextrapol : The extent to which a value is adjusted to 
    *                          reduce noise.
    * @param matchOutVal : Values in the dataSet's list marked with this do not 
    *                      affect the final result.
    * @return The list, in its entirety, has been smoothed.  Each entry 
    *         corresponds to the middle index (assuming there is an index available)
    *         that was evaluated.
    */
   public static double[] getMovWindwMean_withOmitdVal( 
      double[] dataSet, int sideBandWidth, double correctextrapol, 
      double matchOutVal)
   {
      ErrorUtil.errorIf(dataSet == null, 
         "error! null values not allowed!");
   
      // A window needs at least one neighbour per side, so widths below 1 are rejected.
      ErrorUtil.errorIf(sideBandWidth < 1, 
         "error! values under 0 not allowed for argument!");
      
      ErrorUtil.errorIf(correctextrapol < 0 || correctextrapol > 1, 
         "error! value must be between 0 and 1!");
      
      // The full window of 2 * sideBandWidth + 1 elements must fit; e.g. length 13 with width 2
      // gives a window of 5 and 9 outputs.
      ErrorUtil.errorIf(sideBandWidth*2 + 1 > dataSet.length, 
         "error! window size is greater than array's length!");
      
      // instantiates/initializes variables
      double smthdVariance = 0;
      
      // Output covers only centres that have a full window, so sideBandWidth entries are dropped
      // at each end.
      double[] finalVal = new double[dataSet.length - 2*sideBandWidth];
      
      // tempInd is the last centre whose right edge still lies inside the array.
      int rightSide, leftSide, curInd, 
         tempInd = dataSet.length - sideBandWidth - 1;
      
      double remove = 0,// last value
         add = 0, curVal;
      double windowMean;
      int realDatapntCount = 0;
      
      curInd = sideBandWidth;

      // calculates first value
      for(int i = 0; i <= sideBandWidth*2; i++)
         if(dataSet[i] != matchOutVal)
         {
            // Despite its name, smthdVariance is the running sum of the non-omitted values in the
            // current window.
            smthdVariance += dataSet[i];
            realDatapntCount++;
         }
      // assigns to output array
      if(dataSet[curInd] != matchOutVal)
      {
         // Every omitted value in the window lowers realDatapntCount; the centre is non-omitted
         // here, so the count is at least 1.
         windowMean = smthdVariance / realDatapntCount;
         
         // The value is moved toward the window mean by the fraction correctextrapol: 0 leaves it
         // unchanged and 1 sets it to the mean.
         curVal = Math.abs(dataSet[curInd] - windowMean)*correctextrapol;

         if(dataSet[curInd] > windowMean)
            finalVal[0] = dataSet[curInd] - curVal;
         else
            finalVal[0] = dataSet[curInd] + curVal;
      }
      else
         finalVal[0] = matchOutVal;
      // remove is the leftmost value of the previous window, taken out of the sum on the next
      // step.
      remove = dataSet[0];
      curInd++;
       
      // Each step slides the window right by one: it drops the old left value and adds the new
      // right one instead of summing again.
      while(curInd <= tempInd)
      {
         rightSide = curInd + sideBandWidth;
         leftSide = curInd - sideBandWidth;
         // calculates rollingAverage for all data points     
         if(remove != matchOutVal)
         {// subtracts left side
            smthdVariance -= remove;
            realDatapntCount--;
         }

         add = dataSet[rightSide];
         if(add != matchOutVal)
         {// adds right side
            smthdVariance += add;
            realDatapntCount++;
         }
  
         // assigns returnVal
         curVal = dataSet[curInd];
         if(curVal != matchOutVal)
         {
            windowMean = smthdVariance/realDatapntCount;  
            curVal = Math.abs(curVal - windowMean)*correctextrapol;
            
            if(dataSet[curInd] > windowMean)
               finalVal[curInd - sideBandWidth] = dataSet[curInd] - curVal;
            else
               finalVal[curInd - sideBandWidth] = dataSet[curInd] + curVal;
         }
         else
            finalVal[curInd - sideBandWidth] = matchOutVal;
         // After this step, dataSet[leftSide] leaves the window, so it is kept as the value to
         // subtract next.
         remove = dataSet[leftSide];

         curInd++;
      }
      
      return finalVal;
   }
   

   public static void main(String[] args)
   {
      // With width 2, the 13 points give 9 results; -1 entries are left out of every mean and come
      // back as -1.
      double[] dataPts = {0,1,2,11,-1,2,7,8,9,-1,12,13,14};
      
      double[] finalVal = getMovWindwMean_withOmitdVal(dataPts, 2, 0.5, -1.0);
     System.out.println(Arrays.toString(finalVal));
   }
}
