package org.talberio.studio.adamExtensions.utils.TextReadUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.talberio.studio.adamExtensions.utils.miscUtils.ArrayListUtil;
import org.talberio.studio.adamExtensions.utils.miscUtils.ErrorUtil;

/**
 * Reads delimited text into a column-major table: the outer list is indexed by column and each
 * inner list holds that column's values by row.
 */
public class TblColsReader {

	// =========== 
	// properties
	// =========== 
	
	private Scanner scanIn;
	private String colDelim;
	private String rowDelim;
	
	private int numRows_toSkip_bgn;
	private int numCols_toSkip_bgn;
	private int numRows_toRead;
	private int numCols_toRead;
	private boolean readAllRows;
	private boolean readAllCols;
	
	
	// ============ 
	// constructor
	// ============ 
	
	public TblColsReader(Scanner scanIn, String colDelim, String rowDelim) {
		ErrorUtil.errorIf(scanIn==null, "error! null values not permitted!");
		ErrorUtil.errorIf(colDelim==null, "error! null values not permitted!");
		ErrorUtil.errorIf(rowDelim==null, "error! null values not permitted!");
		
		this.scanIn = scanIn;
		this.colDelim = colDelim;
		this.rowDelim = rowDelim;
		this.setScannerRowDelim();
	}
	public TblColsReader(Scanner scanner, String colDelim) {
		// This default row break matches CRLF, a lone CR or a lone LF, so each line ending counts
		// as one break.
		this(scanner, colDelim, "\r\n?|\n");
	}
	
	
	// ==============================
	// accessor and mutator methods
	// ==============================

	public void setScanner(Scanner scanIn) {
		// The new scanner keeps whatever delimiter it already has until setRowDelim is called.
		ErrorUtil.errorIf(scanIn==null, "error! null values not permitted!");
		this.scanIn = scanIn;
	}
	public void setColDelim(String colDelim) {
		ErrorUtil.errorIf(colDelim==null, "error! null values not permitted!");
		this.colDelim = colDelim;
	}
	public void setRowDelim(String rowDelim) {
		ErrorUtil.errorIf(rowDelim==null, "error! null values not permitted!");
		this.rowDelim = rowDelim;	// careful that the pattern format is correct!
		this.setScannerRowDelim();
	}
	private void setScannerRowDelim() {
		// The row delimiter is compiled as a regex, so characters such as "|" or "." in it keep
		// their regex meaning.
		scanIn.useDelimiter(Pattern.compile(this.rowDelim));
	}
	
	public String getColDelim() { return colDelim; }
	public String getRowDelim() { return rowDelim; }
	
	
	// ===============
	// general methods
	// ===============
	
	public String[][] readTbl(int numRows_toRead, int numCols_toRead, int numRows_toSkip_bgn, int numCols_toSkip_bgn) {
		
		// -1 means read every remaining row or column. 0 is allowed and reads nothing.
		ErrorUtil.errorIf(numRows_toRead < -1,
				"error! negative values outside -1 not permitted!");
		ErrorUtil.errorIf(numCols_toRead < -1,
				"error! negative values outside -1 not permitted");
		ErrorUtil.errorIf(numRows_toSkip_bgn < 0,
				"error! negative values not permitted!");
		ErrorUtil.errorIf(numCols_toSkip_bgn < 0,
				"error! negative values not permitted!");
		
		// initialize
		this.numRows_toRead = numRows_toRead;
		this.numCols_toRead = numCols_toRead;
		this.numRows_toSkip_bgn = numRows_toSkip_bgn;
		this.numCols_toSkip_bgn = numCols_toSkip_bgn;
		// Only -1 can reach these checks as a negative value, so it is the single "read all" flag
		// value.
		this.readAllRows = numRows_toRead < 0;
		this.readAllCols = numCols_toRead < 0;
		
		// skip specified number of rows at top
		skipRows();
		
		// read in entire tbl into <cols>
		ArrayList<ArrayList<String>> readiedTbl = getReadiedTbl();
		readTbl(readiedTbl);
		
		return ArrayListUtil.convertToArr_str(readiedTbl);
		
	}
	
	private void skipRows() {
		// skip specified number of rows at top
		int numRows_skipped = 0;
		// Skipping stops early if the input runs out, so an over-large skip count leaves an empty
		// table rather than an error.
		while(scanIn.hasNext() && numRows_skipped < this.numRows_toSkip_bgn) {
			scanIn.next();
			++numRows_skipped;
		}
	}//skipRows()
	
	private ArrayList<ArrayList<String>> getReadiedTbl() {
		// With a fixed column count, the outer list is presized to that count. Columns are still
		// added only as rows supply them.
		if(readAllCols) { return new ArrayList<ArrayList<String>>(0); }
		else { return new ArrayList<ArrayList<String>>(numCols_toRead); }
	}//getReadiedTbl()
	
	private void readTbl(ArrayList<ArrayList<String>> readiedTbl) {

		// scanIn each row
		int numRows_scanned = 0;
		
		// The row count keeps climbing after skipped rows, so row indices in every column start at
		// 0.
		while(scanIn.hasNext() && (readAllRows || numRows_scanned < numRows_toRead)) {
			
			// get row contents
			String[] rowContents = scanIn.next().split(colDelim);
			
			// skip the first <numCols_toSkip_bgn>
			int colPos = skipColPositions(rowContents, 0);
			
			// read scannedRowContents into the tbl
			readScannedRowContents(readiedTbl, numRows_scanned, rowContents, colPos);
			++numRows_scanned;
			
		}//end while
		
	}
	
	private int skipColPositions(String[] rowContents, int colPos) {
		int numCols_skipped = 0;
		// The result is capped at the row length, so a row shorter than the skip count yields no
		// values.
		while(colPos < rowContents.length && numCols_skipped < numCols_toSkip_bgn) {
			++colPos;
			++numCols_skipped;
		}
		return colPos;
	}
	
	private void readScannedRowContents(ArrayList<ArrayList<String>> readiedTbl, int rowNum, String[] rowContents, int colPos) {
		
		boolean atEndOfRow = false;
		int numCols_scanned = 0;	// remember that numCols_scanned is for the tbl read, not for the scanning
		
		while(!atEndOfRow && (readAllCols || numCols_scanned < numCols_toRead)) {
			// A column that already exists gets "" for a short row, which keeps every existing
			// column aligned by row index.
			if(numCols_scanned < readiedTbl.size()) {
				if(colPos >= rowContents.length) { readiedTbl.get(numCols_scanned).add(rowNum, ""); }
				else { readiedTbl.get(numCols_scanned).add(rowNum, rowContents[colPos]); }
			}
			else {
				// A new column is created only when this row has a value there. The first missing
				// value ends the row.
				if(colPos < rowContents.length) {
					// ArrayList.add(index, value) needs index <= size, so a column first seen at a
					// later row is pre-sized before the insert.
					ArrayList<String> col = getReadiedCol(rowNum);
					col.add(rowNum, rowContents[colPos]);
					readiedTbl.add(numCols_scanned, col);
				}//end if
				else { atEndOfRow = true; }
			}
			++colPos;
			++numCols_scanned;
		}//end while

	}//readScannedRowContents()
	
	/**
	 * When all rows are read, the column is sized to the current row index. For example, a column
	 * first seen at row 3 gets 3 leading slots.
	 */
	private ArrayList<String> getReadiedCol(int rowNum) {
		if(readAllRows) {
			ArrayList<String> col = new ArrayList<String>(rowNum);
			ArrayListUtil.ensureSize_str(col, rowNum);
			return col;
		}
		else {
			ArrayList<String> col = new ArrayList<String>(numRows_toRead);
			ArrayListUtil.ensureSize_str(col, numRows_toRead);
			return col;
		}
	}
	
	public static void main(String[] args) throws FileNotFoundException {
		Scanner scanner = new Scanner(new File("/Users/jdoe/Desktop/_myCode/Java.ImportAndAnalysis/misc/test_file.main.utils.TextReadUtil.TblColReadUtil.01.txt"));
		TblColsReader tblReader = new TblColsReader(scanner, "\t", "(\\n)|(\\r)|(\\f)|(\\n\\r)");
		String[][] tbl = tblReader.readTbl(-1, -1, 1, 1);
		for(int i=0; i<tbl.length; ++i) {
			for(int j=0; j<tbl[i].length; ++j) {
				System.out.print(tbl[i][j] + ",");
			}
			System.out.println("");
		}
	}
	
}
