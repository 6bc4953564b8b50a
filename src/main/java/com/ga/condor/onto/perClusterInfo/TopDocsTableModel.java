/*
 * Shows a list of ranked search results as a five-column table of rank, summary, sender, date and
 * id. The table is padded to at least minRows rows.
 */
package com.ga.condor.onto.perClusterInfo;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.talberio.studio.content.IndexManager;

public class TopDocsTableModel extends AbstractTableModel{

	int rowCount;
	List<IndexManager.Comm> topList;
	String[] columnNames = { "#","Summary", "Sender", "Date", "ID"};

	public TopDocsTableModel(List<IndexManager.Comm> topList, int minRows) {
		super();
		this.topList = topList;
		// With 3 results and minRows 20 there are 20 rows; rows 4 to 20 are blank. topList must
		// not be null.
		rowCount = (topList.size() > minRows)?topList.size():minRows;
	}

	@Override
	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int col){
		return columnNames[col].toString();
	}

	@Override
	public int getRowCount() {
		return rowCount;
	}

	/**
	 * Only works for an index inside topList, not for a padded row.
	 */
	public String getWholeText(int index){
		return "<html>"+topList.get(index)+"</html>";
	}
	
	@Override
	public Object getValueAt(int row, int col) {
		String value = "-";

		// Padded rows and unknown columns give null, so their cells show empty.
		if (row + 1 > topList.size() || col + 1 > columnNames.length)
			return null;

		if (col == 0) {
			// Rank is 1-based: row 0 shows 1.
			return row+1;
		} else if (col == 1) {
			value = "<html>"+topList.get(row).summary+"</html>";
		} else if (col == 2) {
			value = topList.get(row).from;
		} else if (col == 3) {
			value = topList.get(row).date;
		} else if (col == 4) {
			value = topList.get(row).docId;
		}

		return value;
	}
}
