package org.talberio.studio.adamExtensions.utils.TextReadUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.talberio.studio.adamExtensions.utils.miscUtils.ArrayListUtil;
import org.talberio.studio.adamExtensions.utils.miscUtils.ErrorUtil;

/**
 * Reads delimited text into a row-major table: the outer list is indexed by row and each inner
 * list holds that row's fields.
 */
public class TblRowsReader {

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
	
	public TblRowsReader(Scanner scanIn, String colDelim, String rowDelim) {
		ErrorUtil.errorIf(scanIn==null, "error! null values not permitted!");
		ErrorUtil.errorIf(colDelim==null, "error! null values not permitted!");
		ErrorUtil.errorIf(rowDelim==null, "error! null values not permitted!");
		
		this.scanIn = scanIn;
		this.colDelim = colDelim;
		this.rowDelim = rowDelim;
		this.setScannerRowDelim();
	}
	public TblRowsReader(Scanner scanner, String colDelim) {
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
		this.readAllRows = numRows_toRead < 0;
		this.readAllCols = numCols_toRead < 0;
		
		// skip specified number of rows at top
		skipRows();
		
		// read in entire tbl into <rows>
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
		// With a fixed row count, the outer list is presized to that count. Rows are added one at
		// a time as they are read.
		if(readAllRows) { return new ArrayList<ArrayList<String>>(0); }
		else { return new ArrayList<ArrayList<String>>(numRows_toRead); }
	}//getReadiedTbl()
	
	private void readTbl(ArrayList<ArrayList<String>> readiedTbl) {

		// read each row
		int numRows_scanned = 0;
		
		// Every scanned row is added, even when it has no fields left after skipping, so output
		// row i is input row i + skip count.
		while(scanIn.hasNext() && (readAllRows || numRows_scanned < numRows_toRead)) {
			
			// get row contents
			String[] rowContents = scanIn.next().split(colDelim);
			
			// skip the first <numCols_toSkip_bgn>
			int colPos = skipColPositions(rowContents, 0);
			
			// read scannedRowContents into the tbl
			readScannedRowContents(readiedTbl, numRows_scanned, rowContents, colPos);			
			++numRows_scanned;
			
		}//end while
		
	}//readTbl()
	
	private int skipColPositions(String[] rowContents, int posInArr_toRead) {
		int numCols_skipped = 0;
		// The result is capped at the row length, so a row shorter than the skip count yields no
		// fields.
		while(posInArr_toRead < rowContents.length && numCols_skipped < this.numCols_toSkip_bgn) {
			++posInArr_toRead;
			++numCols_skipped;
		}
		return posInArr_toRead;
	}
	
	private void readScannedRowContents(ArrayList<ArrayList<String>> readiedTbl, int posInTbl_toRead, String[] rowContents, int posInArr_toRead) {
		
		int posInScannedRow_toRead = 0;
		ArrayList<String> readiedRowContent = getReadiedRow();
		// Rows are not padded when read, so with "read all" columns, rows of different lengths
		// stay ragged.
		while(posInArr_toRead<rowContents.length && (readAllCols || posInScannedRow_toRead<numCols_toRead)) {
			readiedRowContent.add(posInScannedRow_toRead, rowContents[posInArr_toRead]);
			++posInArr_toRead;
			++posInScannedRow_toRead;
		}
		// posInTbl_toRead always equals the current size of the table, so this add appends to the
		// end.
		readiedTbl.add(posInTbl_toRead, readiedRowContent);
		
	}//readScannedRowContents()
	
	private ArrayList<String> getReadiedRow() {
		// With all columns read, the row starts empty and grows with each field.
		if(readAllCols) { return new ArrayList<String>(); }
		else {
			ArrayList<String> row = new ArrayList<String>(numCols_toRead);
			ArrayListUtil.ensureSize_str(row, numCols_toRead);
			return row;
		}
	}

	public static void main(String[] args) throws FileNotFoundException {
		Scanner scanner = new Scanner(new File("/Users/jdoe/Desktop/_myCode/Java.ImportAndAnalysis/misc/test_file.main.utils.TextReadUtil.TblColReadUtil.01.txt"));
		TblRowsReader tblReader = new TblRowsReader(scanner, "\t", "(\\n)|(\\r)|(\\f)|(\\n\\r)");
		String[][] tbl = tblReader.readTbl(-1, -1, 2, 2);
		for(int i=0; i<tbl.length; ++i) {
			for(int j=0; j<tbl[i].length; ++j) {
				System.out.print(tbl[i][j] + ",");
			}
			System.out.println("");
		}
	}
	
}
