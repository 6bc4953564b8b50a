/*
 * Shows a table of webpages, one row per map key, with how many names each page holds and the
 * names joined by "; ", and lets the user tick pages to remove. The constructor builds and shows
 * the frame at once. A thread waiting on the passed semaphore is let go only when the button is
 * pressed, which hides the frame and releases one permit. After that, getSelectedURLs reads the
 * ticked rows from the inner table model, which holds the cell values in a two-dimensional array
 * built once from the map.
 */
package com.ga.condor.people.gui;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Semaphore;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class WebpageSelectionFrame extends JFrame implements ActionListener {
	
	private static final long serialVersionUID = 1L;
	private JTable table;
	private JButton btnRemoveSelected = new JButton("Remove selected and continue");
	private MyTableModel model;
	/**
	 * Shared with the caller and released once per button press in actionPerformed.
	 */
	private final Semaphore semaphore;
	
	
	public List<String> getSelectedURLs() {
		return model.getSelecteURLs();
	}
	
	public WebpageSelectionFrame(Map<String, Set<String>> data, Semaphore semaphore) {
		this.semaphore = semaphore;
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

		model =  new MyTableModel(data);
		table = new JTable(model);
		// The viewport asks for 800 by 300 pixels, and pack() later sizes the frame around it and
		// the button row.
		table.setPreferredScrollableViewportSize(new Dimension(800, 300));
		table.setFillsViewportHeight(true);
		JScrollPane scrollPane = new JScrollPane(table);
		panel.add(scrollPane);
		
		btnRemoveSelected.addActionListener(this);
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		btnPanel.add(btnRemoveSelected);
		panel.add(btnPanel);
		//Set up column sizes.
		table.getColumnModel().getColumn(0).setPreferredWidth(30);
		table.getColumnModel().getColumn(1).setPreferredWidth(100);
		table.getColumnModel().getColumn(2).setPreferredWidth(30);
		table.getColumnModel().getColumn(3).setPreferredWidth(400);
		
		setTitle("Remove inaccurate webpages");
		// Closing the window is ignored, so the button is the only shown path that releases the
		// semaphore.
		this.setDefaultCloseOperation(WebpageSelectionFrame.DO_NOTHING_ON_CLOSE);
		panel.setOpaque(true);
		setContentPane(panel);
		pack();
		
	    this.setVisible(true);
	    this.setAlwaysOnTop(true);
	}

	class MyTableModel extends AbstractTableModel {

		private static final long serialVersionUID = 1L;

		private final Map<String, Set<String>> pageToNamesMap;
		
		private String[] columnNames = {"Remove", "URL", "# Names", "Names"};
		
	    private Object[][] data;
	    
	    public MyTableModel(Map<String, Set<String>> pageToNamesMap) {
	    	this.pageToNamesMap = pageToNamesMap;
	    	initData();
	    }
	    
	    public List<String> getSelecteURLs() {
	    	List<String> result = new LinkedList<String>();
	    	// Walks every row and keeps column 1, the URL, of each row whose column 0 check box
	    	// holds true, in table row order.
	    	for (int i=0; i<data.length; i++)
	    		if ((Boolean) getValueAt(i,0))
	    			result.add((String)getValueAt(i,1));
	    	return result;
	    }
	    
	    private void initData() {
	    	// Allocates one row per map entry, filled in the map's entry-set iteration order, with
	    	// counter as the row index.
	    	data = new Object[pageToNamesMap.size()][4];
	    	int counter = 0;
	    	for (Map.Entry<String, Set<String>> entry1 : pageToNamesMap.entrySet()) {
	    		Object[] entry = new Object[4];
	    		entry[0] = new Boolean(false);
	    		entry[1] = entry1.getKey();
	    		// The count is stored as a String, so getColumnClass reports String for this
	    		// column.
	    		entry[2] = entry1.getValue().size() + "";
	    		String names = "";
	    		for (String name : entry1.getValue())
	    			names += "; " + name;
	    		// Drops the leading "; " added before the first name: for names Ann and Bob the
	    		// loop builds "; Ann; Bob" and this yields "Ann; Bob".
	    		entry[3] = names.substring(2, names.length());
	    		data[counter] = entry;
	    		counter++;
	    	}
	    }
	    
        public int getColumnCount() {
            return columnNames.length;
        }

        public int getRowCount() {
            return data.length;
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        public Object getValueAt(int row, int col) {
            return data[row][col];
        }
        
        /*
         * JTable uses this method to determine the default renderer/
         * editor for each cell.  If we didn't implement this method,
         * then the first column would contain text ("true"/"false"),
         * rather than a check box.
         */
        public Class getColumnClass(int c) {
            // The class comes from row 0, so each column's type is whatever initData stored there:
            // Boolean for column 0 and String for the other three.
            return getValueAt(0, c).getClass();
        }

        /*
         * Only the "Remove" and "Names" columns are editable.
         */
        public boolean isCellEditable(int row, int col) {
            if (col==0 || col==3)
            	return true;
            return false;
        }

        public void setValueAt(Object value, int row, int col) {
            // Edits to the names column only change this array, not the map the model was built
            // from; fireTableCellUpdated makes the table repaint that cell.
            data[row][col] = value;
            fireTableCellUpdated(row, col);
        }
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		setVisible(false);
		semaphore.release();
	}

}
