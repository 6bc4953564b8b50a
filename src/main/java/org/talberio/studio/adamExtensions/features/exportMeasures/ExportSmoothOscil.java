package org.talberio.studio.adamExtensions.features.exportMeasures;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.Scanner;

import org.talberio.studio.adamExtensions.utils.TextReadUtil.TblColsReader;
import org.talberio.studio.adamExtensions.utils.TextReadUtil.TblFormatUtil;
import org.talberio.studio.adamExtensions.utils.TextReadUtil.TblRowsReader;
import org.talberio.studio.adamExtensions.utils.miscUtils.CheckRangeUtil;
import org.talberio.studio.adamExtensions.utils.miscUtils.ErrorUtil;
import org.talberio.studio.adamExtensions.utils.miscUtils.ParseTypeUtil;
import org.talberio.studio.adamExtensions.utils.numUtils.NumUtil;
import org.talberio.studio.adamExtensions.utils.strUtils.StrUtil;
import org.talberio.studio.adamExtensions.utils.textUtils.TextPrintUtil;

public class ExportSmoothOscil {
	//bc = betweenness centrality
	private static final int BC_NUM_LINES_SKIP_BGN = 2;
	private static final int BC_NUM_LINES_NOT_ACTOR_VALS_END = 2;
	private static final int BC_NUM_LINES_UP_FROM_ENDFILE_TO_GROUP_VALS = 0;
	private static final double BC_VAL_OMTD_IN_READ_VALS = -1.0d;
	private static final String BC_DEFAULT_OUTPUT_NAME_GROUP_VALS = "group";
	//ci = contribution index
	private static final int CI_NUM_LINES_SKIP_BGN = 1;
	private static final int CI_NUM_COLS_SKIP_BGN = 1;
	private static final String CI_VAL_OMTD_IN_READ_VALS_REGEX = "Null";
	private static final double CI_VAL_OMTD_IN_READ_VALS = 2.0d;
	private static final String REGEX_COL_DELIM = "\\t";
	private static final String OUT_ROW_DELIM = "\n";
	private static final String OUT_ELMNT_DELIM = "\t";
	
	public static enum MeasureType {
		BETWEENNESS_CENTRALITY, CONTRIBUTION_INDEX;
	}
	
	private MeasureType measureType;
	private File outFile;
	private LinkedHashMap<String, double[]> unprocessed;
	private int[] radi;
	private double[] strengths;
	private boolean exportSmooth;
	private boolean exportOscilIndxs;
	private boolean exportOscilFreqs;
	
	public ExportSmoothOscil(MeasureType measureType,
													 String outFile,
													 StringBuffer strBfr,
													 int[] radi, double[] strengths, 
													 boolean exportSmooth,
													 boolean exportOscilIndxs,
													 boolean exportOscilFreqs
													 ) throws FileNotFoundException {
		chckInpt_constructor(measureType, outFile, strBfr, radi, strengths);
		this.measureType = measureType;
		this.radi = radi;
		this.strengths = strengths;
		this.exportSmooth = exportSmooth;
		this.exportOscilIndxs = exportOscilIndxs;
		this.exportOscilFreqs = exportOscilFreqs;
		// The parse runs after measureType is set, because getUnprocessed uses it to choose the
		// reader.
		this.unprocessed = getUnprocessed(strBfr.toString());
		this.outFile = new File(outFile);
	}
	
	private void chckInpt_constructor(MeasureType measureType, String outFile,
																				StringBuffer strBfr,
																				int[] radi,
																				double[] strengths
																				) {
		ErrorUtil.errorIf(measureType == null, "error! input may not be null!");
		ErrorUtil.errorIf(outFile == null, "error! input may not be null!");
		ErrorUtil.errorIf(strBfr == null, "error! input may not be null!");
		ErrorUtil.errorIf(radi == null, "error! input may not be null!");
		ErrorUtil.errorIf(strengths == null, "error! input may not be null!");
		// Radii must be strictly positive and strengths must be in the closed range 0 to 1.
		ErrorUtil.errorIf(! CheckRangeUtil.contentsAbove(radi, 0, false), "error! input must be above 0!");
		ErrorUtil.errorIf(! CheckRangeUtil.contentsBetween(strengths, 0d, 1d, true, true), "error! input must be between 0 and 1!");
	}
	
	public AbstractMap.SimpleEntry<String, String> processAndExport() throws FileNotFoundException {
		// Uses the values fixed at construction, so the data is parsed only once but can be
		// exported again.
		return processAndExport(this.outFile, this.unprocessed, this.radi, this.strengths, exportSmooth, exportOscilIndxs, exportOscilFreqs);
	}
	
	/**
	 * does the processes and export using sequential methods in class, print to file if a boolean is set.
	 * 
	 * @param outPath - output path to export to.
	 * @param unprocessed
	 * @param radi
	 * @param strengths
	 * @param exportSmooth
	 * @param exportOscilIndxs
	 * @param exportOscilFreqs
	 * @return
	 * @throws FileNotFoundException
	 */
	public AbstractMap.SimpleEntry<String, String> processAndExport(File outPath,
			LinkedHashMap<String, double[]> unprocessed,
			int[] radi, double[] strengths,
			boolean exportSmooth, boolean exportOscilIndxs, boolean exportOscilFreqs
			) throws FileNotFoundException {
		double omit = 0d;
		// The omit value must match the one written into the data by the reader for the same
		// measure type, so the smoothing and the local max/min search can skip those values.
		if(this.measureType == MeasureType.BETWEENNESS_CENTRALITY) {omit = BC_VAL_OMTD_IN_READ_VALS;}
		else if(this.measureType == MeasureType.CONTRIBUTION_INDEX) {omit = CI_VAL_OMTD_IN_READ_VALS;}
		
		/*calculate smooth rows
		 */
		String chkRadiAgnstLngth = getErrorStr_rowLengthsVsRadi(unprocessed, radi);
		// Rows too short for the smoothing passes stop processing before anything is written, and
		// the result is a "failure" entry holding the message.
		if(chkRadiAgnstLngth != null) return new AbstractMap.SimpleEntry<String, String>("failure", chkRadiAgnstLngth);
		
		LinkedHashMap<String, double[]> finalData = getSmoothnd(unprocessed, radi, strengths, omit);
		
		//get SmoothOscilData into its formats from smooth rows
		LinkedHashMap<String, int[][]> oscilIndxs = getOscilIndxs(finalData, omit);
		LinkedHashMap<String, String[]> oscilIndxsFrmtd = getOscilIndxsFrmtd(oscilIndxs);
		LinkedHashMap<String, int[]> oscilFreqs = getOscilFreqs(oscilIndxs);
		
		//write to file if booleans permit
		// One PrintStream is opened on the path when any boolean is set, so every enabled export
		// (smooth, then indices, then frequencies) is written to the file in turn.
		PrintStream out = (exportSmooth || exportOscilIndxs || exportOscilFreqs) ? new PrintStream(outPath) : null;
		if(exportSmooth) {
			TextPrintUtil.printRows_dbl(out, finalData, OUT_ELMNT_DELIM, OUT_ROW_DELIM);
		}
		if(exportOscilIndxs) {
			TextPrintUtil.printRows_str(out, oscilIndxsFrmtd, OUT_ELMNT_DELIM, OUT_ROW_DELIM);
		}
		if(exportOscilFreqs) {
			TextPrintUtil.printRows_int(out, oscilFreqs, OUT_ELMNT_DELIM, OUT_ROW_DELIM);
		}
		if(out != null) {
			out.close();
		}
		
		// "success" is returned even when no export boolean is set and no file is written.
		return new AbstractMap.SimpleEntry<String, String>("success", outPath.getAbsolutePath());
	}
	
	
	/**
	 * checks that input matrices is large enough for smoothing when smoothing rows recursively.
	 * 
	 * @param matrixRowsAsRows
	 * @param radi
	 * @return null if matrixRowsAsRows is big enough, otherwise an error message
	 */
	public String getErrorStr_rowLengthsVsRadi(LinkedHashMap<String, double[]> matrixRowsAsRows, 
			int[] radi
			) {
	  //generate required row lengths out of sizes and # of smooth
		LinkedHashMap<String, Integer> matrrowsLngths = new LinkedHashMap<String, Integer>(matrixRowsAsRows.size());
		for(String rowName : matrixRowsAsRows.keySet()) {
			matrrowsLngths.put(rowName, matrixRowsAsRows.get(rowName).length);
		}
		for(int i = 0; i < radi.length; i++) {
			// Each pass needs at least 2*radius+1 values, e.g. radius 3 needs a row of length 7 or
			// more.
			int lngthRqrd =  radi[i]  *2  +1;
			for(String rowName : matrrowsLngths.keySet()) {
				if(matrrowsLngths.get(rowName) < lngthRqrd) {
					// The first too-short row stops the check; rows and passes after it are not
					// checked.
					return "error! row named " + rowName + " for smoothening number " + i + " with radius " + radi[i] + " is too short!";
				}
				// Each pass shortens a row by twice its radius, so later radii are checked
				// against the reduced length; a row of 10 with radi {3,2} is 4 long at the second
				// check.
				matrrowsLngths.put(rowName , matrrowsLngths.get(rowName) - 2 * radi[i]);
			}
		}
		return null;
	}
	
	
	
	
	/**
	 * reads the text into data in its appropiate form, for a specified measure type,
	 * and returns an ordered mapping of rowname: value[] for that row in matrix as rows.
	 * @param str
	 * @return
	 */
	public LinkedHashMap<String, double[]> getUnprocessed(String str) {
		LinkedHashMap<String, String[]> unbolished = new LinkedHashMap<String, String[]>();
		
		//pass off work to specific method depending on read mode
		if(this.measureType == MeasureType.BETWEENNESS_CENTRALITY) {
			unbolished = getReadStrs_forBC(str);
		} else if(this.measureType == MeasureType.CONTRIBUTION_INDEX) {
			unbolished = getReadStrs_forCI(str);
		}
		
		
		LinkedHashMap<String, double[]> bolished = ParseTypeUtil.parseToDouble(unbolished);
		return bolished;
	}

	
	private LinkedHashMap<String, String[]> getReadStrs_forBC(String str) {
		String[][] versus = new TblRowsReader(new Scanner(str.toString()), REGEX_COL_DELIM).readTbl(-1, -1, BC_NUM_LINES_SKIP_BGN, BC_NUM_LINES_UP_FROM_ENDFILE_TO_GROUP_VALS);
		
		LinkedHashMap<String, String[]> versushshMp = TblFormatUtil.formatTbl(versus, 2, true);
		
		// This counts from the bottom of the file: the versus rows, the two extra lines, and the
		// skipped top lines, minus the end offset, minus 1 for zero-based indexing. With 5 rows
		// this gives 5+2+2-0-1 = 8.
		int startLineIndxFrmBtm = 
  			(versushshMp.size() + 2 //+2 is since versus actor coordinates rows lengths are usually not included in versushshMp, blank line between versus rows and contribution rows, and header row itself
  					+ BC_NUM_LINES_SKIP_BGN  //top most portion of file which is comments etc
  				)
  			- BC_NUM_LINES_UP_FROM_ENDFILE_TO_GROUP_VALS
  			- 1; //since index start at 0
		
	//generate again but for the group values
		String[][] groupStrs = new TblRowsReader(new Scanner(str.toString()), REGEX_COL_DELIM).readTbl(-1, -1, startLineIndxFrmBtm, 0);
		LinkedHashMap<String, String[]> groupHshMp = TblFormatUtil.formatTbl(groupStrs, 0, false);
		
	//combine both versus data n group name to 1 hshmp
	  int sizeAll = versushshMp.size() + 1;
		LinkedHashMap<String, String[]> allhshMp = new LinkedHashMap<String, String[]>(sizeAll);
		allhshMp.putAll(versushshMp);
		
		// A unique key is used so the group row does not overwrite an actor row that is also named
		// "group".
		String groupKy = StrUtil.getUnqStr(BC_DEFAULT_OUTPUT_NAME_GROUP_VALS, allhshMp.keySet());
		
		// The group table is read without header keys, so its single row is found under "0".
		allhshMp.put(groupKy, groupHshMp.get("0"));
		return allhshMp;
	}
	
	private LinkedHashMap<String, String[]> getReadStrs_forCI(String str) {
		// The CI table is read by columns, so each output row is one column of the file, with the
		// first line and first column skipped.
		String[][] groupStrs = new TblColsReader(new Scanner(str.toString()), REGEX_COL_DELIM).readTbl(-1, -1, CI_NUM_LINES_SKIP_BGN, CI_NUM_COLS_SKIP_BGN);
		for(int i = 0; i < groupStrs.length; i++) {
			for(int j = 0; j < groupStrs[i].length; j++) {
				if(groupStrs[i][j].equals(CI_VAL_OMTD_IN_READ_VALS_REGEX)) {
					// Each "Null" cell is replaced by the CI omit value as text, so it parses as a
					// number and is then skipped as an omitted value.
					groupStrs[i][j] = new Double(CI_VAL_OMTD_IN_READ_VALS).toString();
				} 
			}
		}
		LinkedHashMap<String, String[]> groupHshMp = TblFormatUtil.formatTbl(groupStrs, 0, true);
		
		return groupHshMp;
	}
	
	/**
	 * returns hashmap of values representing smooth data of passed in unprocessed data.
	 * <b>NOTE</b>: process is recursive. ie, result of an ongoing smoothening is used as "unprocessed data" for subsequent smoothening.
	 * 
	 * @param unprocessed
	 * @param radi
	 * @param strengths
	 * @param omitted
	 * @return
	 */
	public LinkedHashMap<String, double[]> getSmoothnd(LinkedHashMap<String, double[]> unprocessed, 
			int[] radi, double[] strengths, double omitted) {
		LinkedHashMap<String, double[]> smooth = new LinkedHashMap<String, double[]>(unprocessed.size());
		for(String rowKy : unprocessed.keySet()) {
			double[] unprcsd = unprocessed.get(rowKy);
			for(int i = 0; i < radi.length; i++) {
				// Passes are applied in order, each on the output of the previous one, so radi and
				// strengths are paired by index; strengths must be at least as long as radi.
				unprcsd = NumUtil.getMovWindwMean_withOmitdVal(unprcsd, radi[i], strengths[i], omitted);
			}
			smooth.put(rowKy, unprcsd);
		}
		return smooth;
	}
	
	
	public LinkedHashMap<String, int[][]> getOscilIndxs(
			LinkedHashMap<String, double[]> rows, 
			double omit
			) {
		LinkedHashMap<String, int[][]> rows_retrn = new LinkedHashMap<String, int[][]>(rows.size());
		for(String ky : rows.keySet()) {
			rows_retrn.put(ky, NumUtil.getLoclMaxMin_ignoreIndxNearOmitVal(rows.get(ky), omit));
		}
		return rows_retrn;
	}
	
	public LinkedHashMap<String, String[]> getOscilIndxsFrmtd(LinkedHashMap<String, int[][]> rows) {
		LinkedHashMap<String, String[]> rows_retrn = new LinkedHashMap<String, String[]>(rows.size());
		for(String ky : rows.keySet()) {
			rows_retrn.put(ky, NumUtil.frmtOutpt_getLoclMaxMin(rows.get(ky)));
		}
		return rows_retrn;
	}
	
	public LinkedHashMap<String, int[]> getOscilFreqs(LinkedHashMap<String, int[][]> rows_srcOscil) {
		LinkedHashMap<String, int[]> rows_retrn = new LinkedHashMap<String, int[]>(rows_srcOscil.size());
		for(String ky : rows_srcOscil.keySet()) {
			// Frequency is the count of index arrays 0 and 1 added together, e.g. 3 in one and 4
			// in the other gives 7; the pair must have at least two entries.
			int freq = rows_srcOscil.get(ky)[0].length + rows_srcOscil.get(ky)[1].length;
			rows_retrn.put(ky, new int[]{freq});
		}
		return rows_retrn;
	}
	
	
/**prints the elmnts of an Object[][] as if it were its string, when rows are tabd, 
 * and lines are newd. prints null as "null", "" as "blank", "\r" as (carrtrn)\r, 
 * and "\n" as (newline)\n, for all toStrin() representation
 */
	public void printArray(Object[][] bjts2DArr) {
		for(int r = 0; r < bjts2DArr.length; r++) {
			for(int c = 0; c < bjts2DArr[r].length; c++) {
				printVal(bjts2DArr[r][c]);
				System.out.print("\t");
			}
			System.out.println("");
		}
	}
	/**
	 * prints the elmnts of each row of the map as if it were its string, when elmnts are tabd, 
	 * and rows are newd.
	 */
	public void printHashMapDouble1(LinkedHashMap<String, double[]> unprocessed) {
		for(String rowKy : unprocessed.keySet()) {
			for(int c = 0; c < unprocessed.get(rowKy).length; c++) {
				printVal(unprocessed.get(rowKy)[c]);
				System.out.print("\t");
			}
			System.out.println("");
		}
	}
	public void printHashMapInt1(LinkedHashMap<String, int[]> unprocessed) {
		for(String rowKy : unprocessed.keySet()) {
			for(int c = 0; c < unprocessed.get(rowKy).length; c++) {
				printVal(unprocessed.get(rowKy)[c]);
				System.out.print("\t");
			}
			System.out.println("");
		}
	}
	public void printHashMapInt2(LinkedHashMap<String, int[][]> unprocessed) {
		for(String rowKy : unprocessed.keySet()) {
			for(int r = 0; r < unprocessed.get(rowKy).length; r++) {
				for(int c = 0; c < unprocessed.get(rowKy)[r].length; c++) {
					printVal(unprocessed.get(rowKy)[r][c]);
					System.out.print("\t");
				}
				System.out.println("");
			}
			System.out.println("");
		}
	}
	public void printHashMapString1(LinkedHashMap<String, String[]> unprocessed) {
			for(String rowKy : unprocessed.keySet()) {
				for(int c = 0; c < unprocessed.get(rowKy).length; c++) {
					printVal(unprocessed.get(rowKy)[c]);
					System.out.print("\t");
				}
				System.out.println("");
			}
	}
	public void printVal(Object object) {
		if(object == null) {
			System.out.print("null");
		} else if(object.equals("")) {
			System.out.print("blank");
		} else if(object.equals("\r")) {
			System.out.print("carrtrn");
			System.out.print("\r");
		} else if(object.equals("\n")) {
			System.out.print("newline");
			System.out.print("\n");
		} else { System.out.print(object);
		}
	}

}
