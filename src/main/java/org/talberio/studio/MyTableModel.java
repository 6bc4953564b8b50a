package org.talberio.studio;

import javax.swing.table.AbstractTableModel;

/**
 * A read-only table over an array: with more than one column each element of data_arr is an
 * Object[] row, with one column each element is the cell value itself.
 */
public class MyTableModel extends AbstractTableModel {
	protected Object[] data_arr;
	protected String[] columnNames;

	public MyTableModel() {
	}

	public MyTableModel(String[] columnNames) {
		this(new Object[0], columnNames);
	}

	public MyTableModel(Object[] data, String[] columnNames) {
		this.data_arr = data;
		this.columnNames = columnNames;
	}

	public Object[] getDataArr() {
		return data_arr;
	}

	/**
	 * replaces the rows and tells the table
	 */
	public void setDataArr(Object[] data) {
		this.data_arr = data;
		// Without this event the JTable keeps showing the old rows.
		fireTableDataChanged();
	}

	public String[] getColumns() {
		return columnNames;
	}

	public int getRowCount() {
		// A null array shows as an empty table.
		return data_arr == null ? 0 : data_arr.length;
	}

	public int getColumnCount() {
		return columnNames == null ? 0 : columnNames.length;
	}

	@Override
	public String getColumnName(int col) {
		return columnNames[col];
	}

	public Object getValueAt(int row, int col) {
		// With one column the element itself is the cell. With two or more, every element must be
		// an Object[] of at least getColumnCount() cells.
		if (getColumnCount() > 1)
			return ((Object[]) data_arr[row])[col];
		return data_arr[row];
	}
}
