package org.talberio.studio.adamExtensions.utils.TextReadUtil;

import java.util.LinkedHashMap;

import org.talberio.studio.adamExtensions.utils.miscUtils.ErrorUtil;

public class TblFormatUtil {

	public static LinkedHashMap<String, String[]> formatTbl(String[][] tbl, int numRows_toSkip_end, boolean hasRowNames) {
		
		ErrorUtil.errorIf(tbl==null, "error! null values not permitted!");
		ErrorUtil.errorIf(numRows_toSkip_end<0, "error! negative values not permitted!");
		
		// For example, 10 rows with 2 skipped at the end keeps rows 0 to 7. Skipping more rows
		// than exist leaves the map empty.
		int end_rowPos = tbl.length-1 - numRows_toSkip_end;
		// LinkedHashMap keeps the rows in table order.
		LinkedHashMap<String, String[]> newTbl = new LinkedHashMap<String, String[]>(tbl.length);
		
		for(int rowPos=0; rowPos<=end_rowPos; ++rowPos) {
			String rowName; String[] rowContents; int posShift = 0;
			String[] row = tbl[rowPos];
			
			// check validity of row; stop reading table if no contents found
			if(row.length<1) {break;}
			
			if(hasRowNames) {
				rowName = row[0];
				rowContents = new String[row.length-1];
				posShift = 1;
			}
			else {
				// Without row names, the row index is used as the key, for example "0", "1" and so
				// on.
				rowName = Integer.toString(rowPos);
				rowContents = new String[row.length];
			}
			
			ErrorUtil.errorIf(rowName==null, "error! name for row " + rowPos + " is null");
			// Repeated row names would overwrite each other in the map, so a duplicate is rejected
			// instead.
			ErrorUtil.errorIf(newTbl.keySet().contains(rowName), "error! duplicate row name " + rowName);
			
			// system.arraycopy
			System.arraycopy(row, posShift, rowContents, 0, rowContents.length);
			newTbl.put(rowName, rowContents);
		}//end for
		
		return newTbl;
		
	}//end formatTbl(String[][], int, boolean)

}
