/*
 * Shows a modal dialog in which the user picks one column of the character table and one or more
 * of its values, then copies the matching actors and their communications into a newly registered
 * dataset. The constructor allows at most one selected dataset and otherwise calls init, which
 * builds the two lists, fills the column list from database metadata and wires the listeners.
 * Choosing a column reloads the value list, and Extract runs handleSubsetExtraction, which asks
 * for a subset type and a name, registers the dataset, then calls aggregateTypeEmail when commType
 * is 0 or aggregateOtherTypes otherwise. Both aggregation methods fill fixed-name work tables,
 * stamp them with newDsId and copy them back, so subsetType, newDsId and selDSsComma must be set
 * before either runs.
 */
package com.ga.preprocess;

import com.ga.condor.utils.StringUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.AttributeValue;
import org.talberio.studio.Collector;
import org.talberio.studio.CommType;
import org.talberio.studio.Dataset;
import org.talberio.studio.Utilities;
import org.talberio.studio.db.DBLoginPanel;

/**
 * Modal dialog owned by the Collector window; it also implements ActionListener, and
 * actionPerformed routes Cancel and Extract the same way as the anonymous listeners that init
 * attaches to those buttons.
 */
public class SubsetByAttribute extends JDialog implements ActionListener {
	
	// components
	JButton btn_Cancel, btn_extract;
	JLabel txt_desc;
	/**
	 * Holds the column names of CommType.charTable as filled by makeAttributesList; its single
	 * selected entry is both the column whose values are listed and the column filtered on during
	 * extraction.
	 */
	JList attributeList;
	DefaultListModel attributeListM;
	JScrollPane attributeListScroll;
	JPanel perSelectionPanel;
	JLabel byAttributeL, byAttributeValueL;
	/**
	 * Holds AttributeValue objects for the selected column; it keeps the JList default selection
	 * mode, so several values can be chosen at once and each becomes one bound parameter in the
	 * seed query.
	 */
	JList attributeValueList;
	DefaultListModel attributeValueListM;
	JScrollPane attributeValueListScroll;
	/**
	 * Both radio buttons reorder the entries of attributeValueListM in place; neither triggers a
	 * new query.
	 */
	JRadioButton sortByAlpha, sortByCount;
	ButtonGroup sortGroup;
	
	Container contentPane;
	/**
	 * init reads element 0, so at least one dataset is needed, and the constructor stops before
	 * init when more than one is given.
	 */
	Dataset[] selectedDSs;
	/**
	 * Names of the existing datasets; datasetNameInUse compares candidate names against this array
	 * only, not against the database.
	 */
	String[] allDSs;
	/**
	 * Comma-separated dataset ids spliced into every "datasetId IN (...)" clause, for example "7"
	 * for one dataset or "7, 9" for two.
	 */
	String selDSsComma;
	/**
	 * Value strings of the selected entries in list order; only the first one feeds the default
	 * dataset name.
	 */
	List<String> subsetBy;
	/**
	 * -1 means no id was typed after the name; a typed id is parsed into it, and after insertNewDS
	 * it holds the id that the aggregation methods write into every copied row.
	 */
	int newDsId = -1;
	/**
	 * Set to true by makeAttributesList when the charId column is not reported as VARCHAR.
	 */
	boolean mappingNeeded = false;
	/**
	 * actorType receives the JDBC type code of the charId column from the column metadata.
	 */
	int actorType, aggAtribType;
	/**
	 * Communication type read from the connection in init, or -1 when that read fails; 0 selects
	 * the three-table email aggregation and 3 makes featureAvailable refuse the feature.
	 */
	byte commType;
	Collector collector;
	/**
	 * Shared connection used by every query in this class; nothing here closes it.
	 */
	Connection conn;
	
	/**
	 * The logger is keyed on Collector.class, so its messages appear under the Collector category
	 * rather than this class.
	 */
	public static final Log LOG = LogFactory.getLog(Collector.class);
	
	/**
	 * Chooses which communications are kept: INTERNAL needs sender and receiver in the selected
	 * actor set, SENDER only the sender, RECEIVER only the receiver, TOTAL either end.
	 */
	public enum SUBSET_TYPE {
	    INTERNAL, SENDER, RECEIVER, TOTAL
	};
	/**
	 * Stays null until the user confirms the subset-type prompt in handleSubsetExtraction; the
	 * aggregation methods switch on it.
	 */
	SUBSET_TYPE subsetType;
	    
    /**
     * Constructor
     */
    public SubsetByAttribute(Collector collector, Dataset[] selectedDSs, String[] allDSs, Connection conn) {
        // The true flag makes the dialog modal, blocking input to the Collector window while it is
        // visible.
        super(collector, true);
        this.collector = collector;
        this.selectedDSs = selectedDSs;
        this.allDSs = allDSs;
        this.conn = conn;
        
        // Extraction works on a single dataset; with more than one the user gets an error and init
        // is skipped, so no components or listeners are built.
        if(selectedDSs.length > 1) {
        	JOptionPane.showMessageDialog(collector, "Subset extraction currently not supported for more than one dataset.", "Sorry!", JOptionPane.ERROR_MESSAGE);
        	dispose();
        	setVisible(false);
        } else {
        	init();
        }
    }
    
    /**
     * initialize
     */
    
    private void init() {
    	// Builds the IN-list text starting from the first id and adding ", id" for each further
    	// one; with the single allowed dataset it is just that id.
    	selDSsComma = Integer.toString(selectedDSs[0].datasetId);
		for(int i = 1; i < selectedDSs.length; i++)
			selDSsComma += ", " + selectedDSs[i].datasetId;
		
		try {
			// If the comm type cannot be read, commType becomes -1 and the dialog is disposed, yet
			// init still goes on building its components afterward.
			commType =  DBLoginPanel.getCommType(conn); 
		} catch (SQLException e) {
			commType = -1;
			e.printStackTrace();
			this.setVisible(false);
			this.dispose();
		}
    	
        contentPane = this.getContentPane();
        
        // this panel will hold the "by attribute name" panel and "by attribute value" panel
        perSelectionPanel = new JPanel();
        BorderLayout perSelectionPanelL = new BorderLayout();
        perSelectionPanel.setLayout(perSelectionPanelL);
        
        JPanel listPanel = new JPanel();
        // One row with as many columns as children (zero columns means unlimited), so the
        // attribute list, value list and sort panel end up side by side as three equal cells.
        listPanel.setLayout(new GridLayout(1, 0, 5, 5));
        
        byAttributeL = new JLabel();
        byAttributeL.setText(" By Attribute(s) : ");
                
        attributeListM = new DefaultListModel();
        attributeList = new JList(attributeListM);
        
        byAttributeValueL = new JLabel();
        byAttributeValueL.setText("Values: ");
                
        attributeValueListM = new DefaultListModel();
        attributeValueList = new JList(attributeValueListM);
        // Custom renderer so each AttributeValue shows its value followed by its occurrence count;
        // any other kind of entry renders as an empty label.
        attributeValueList.setCellRenderer(new DefaultListCellRenderer(){
        	
            @SuppressWarnings("rawtypes")
			public Component getListCellRendererComponent(JList list, Object value,
                    int index, boolean selected, boolean hasFocus) {
                JLabel listCellRendererComponent = (JLabel) super
                        .getListCellRendererComponent(list, value, index,
                                selected, hasFocus);
                if(value instanceof AttributeValue)
                    listCellRendererComponent.setText(labelize((AttributeValue) value));
                else
                    listCellRendererComponent.setText("");
                return listCellRendererComponent;
            }

            // HTML label with the count in gray italics, for example value "red" with occurence 12
            // renders as "red   (12)".
            private String labelize(AttributeValue value) {
                return "<html>"+value.value + "   <i><font color=gray>" 
                + "(" + value.occurence + ")" + "<font></i>";
            }
        });
        // A failure while reading column metadata is only printed; the attribute list keeps
        // whatever columns were added before the error.
        try {
			makeAttributesList();
		} catch (SQLException e) {
			e.printStackTrace();
		}
        
        // we want a toggle like selection on the attribute list
        attributeList.setSelectionModel(new Utilities.ToggleSelectionModel());
        // Single selection guarantees one column name for both the value query and the groupBy
        // clause used in extraction.
        attributeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // put them in a scroll pane
        attributeListScroll = new JScrollPane(attributeList);
        
        // put the value list in a scroll pane
        attributeValueListScroll = new JScrollPane(attributeValueList);
        
        // Re-evaluates the Extract button whenever the value selection settles; intermediate
        // events during a drag are ignored so the check runs once per gesture.
        attributeValueList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if(e.getValueIsAdjusting())
					return;
                adjustSetResetBtn();
            }
        });
        
        // On every column selection change the value list is cleared and refilled from the
        // database for the newly selected column across all selected datasets.
        attributeList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
            	
            	// clear the list of attribute values
            	attributeValueList.removeAll();
        		attributeValueListM.clear();
        		
        		// Dataset ids are passed as strings, one per selected dataset.
        		String[] dsIds = new String[selectedDSs.length]; 
        		for(int i = 0; i < selectedDSs.length; i++) 
        			dsIds[i] = Integer.toString(selectedDSs[i].datasetId);
        		
				// When the selection is cleared, getSelectedValue returns null and that null is
				// passed on as the column name; entries arrive in the order this call returns
				// them.
				AttributeValue[] attributesList = CommType.getCharAttributeValuesWocc((String)attributeList.getSelectedValue(), dsIds, 100000, conn);
				for(int i = 0; i < attributesList.length; i++) {
					attributeValueListM.addElement(attributesList[i]);
				}

			    
			    // Re-attaching the same model after refilling it; the Extract button is then
			    // rechecked because the previous value selection is gone.
			    attributeValueList.setModel(attributeValueListM);
				
				// adjust buttons
				adjustSetResetBtn();
            }
            
            // Returns the distinct values of the selected column within the selected datasets as
            // plain strings, in the order the database yields them.
            private String[] getAttributesValues() throws SQLException {
            	String query = "SELECT DISTINCT " + (String) attributeList.getSelectedValue()
    					+ " FROM " + CommType.charTable + " WHERE datasetId IN (" + selDSsComma + ")";
    			Statement stmt = conn.createStatement();
    			ResultSet rs = stmt.executeQuery(query);
    			
    			List<String> list = new ArrayList<String>();
    			while (rs.next()) {
    				list.add(rs.getString(1));
    			}
            	return list.toArray(new String[0]);
            }
        });
        
        // add the list
        listPanel.add(attributeListScroll); 
        // add the other list
        listPanel.add(attributeValueListScroll); 
        
        sortByAlpha = new JRadioButton("<html>sort values by <b>name</b>");
        // The count-based button starts selected, but the list is only reordered when one of the
        // buttons fires its action.
        sortByCount = new JRadioButton("<html>sort values by <b>number of occurence</b>", true);
        sortGroup = new ButtonGroup();
        sortGroup.add(sortByAlpha);
        sortGroup.add(sortByCount);
        
        // Copies the current model into an array, sorts it by value, and writes the entries back
        // into the same positions so the model object itself is kept.
        sortByAlpha.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DefaultListModel model = (DefaultListModel) attributeValueList.getModel();
                AttributeValue[] values = new AttributeValue[model.getSize()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = (AttributeValue) model.getElementAt(i);
                }
                Arrays.sort(values, AttributeValue.getComparatorByValue());
                for (int i = 0; i < values.length; i++) {
                    model.setElementAt(values[i], i);
                }
                contentPane.repaint();
            }
        });
        // Same copy, sort and write-back as the name sort, but ordered by occurrence count.
        sortByCount.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                DefaultListModel model = (DefaultListModel) attributeValueList.getModel();
                AttributeValue[] values = new AttributeValue[model.getSize()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = (AttributeValue) model.getElementAt(i);
                }
                Arrays.sort(values, AttributeValue.getComparatorByOccurence());
                for (int i = 0; i < values.length; i++) {
                    model.setElementAt(values[i], i);
                }
                contentPane.repaint();
            }
        });
        JPanel sortPanel = new JPanel();
        sortPanel.setLayout(new BoxLayout(sortPanel, BoxLayout.Y_AXIS));
        sortPanel.add(sortByAlpha);
        sortPanel.add(sortByCount);
        
        listPanel.add(sortPanel);
        
        // the extract button
        // when clicked, extract the subset.
        btn_extract = new JButton("Extract");
        
        // Extraction runs directly on the Swing event thread, so the dialog stays unresponsive
        // until all SQL statements finish.
        btn_extract.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                handleSubsetExtraction();
            }
        });

        // cancel button
        btn_Cancel = new JButton("Cancel");
        // Cancel closes the dialog without touching the database.
        btn_Cancel.addActionListener(new ActionListener()  {
            public void actionPerformed(ActionEvent e)  {
            	setVisible(false);
            	dispose();
        }});
        
        // add to panel
        perSelectionPanel.add(listPanel, BorderLayout.NORTH);      
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(btn_extract);
        buttonPanel.add(btn_Cancel);
        
        // add to panel
        perSelectionPanel.add(buttonPanel, BorderLayout.SOUTH);      
        
        // attach border
        perSelectionPanel.setBorder(new EmptyBorder(10, 5, 5, 5));
        
        // make this panel our contentPane on this dialog
        setContentPane(perSelectionPanel);
        
        // adjust data set buttons
        adjustSetResetBtn();
    }
    
    // modify buttons 
    void adjustSetResetBtn() {
        // Extract is enabled only when a column and at least one of its values are selected;
        // either selection empty disables it, which is why it starts disabled when init calls
        // this.
        if(attributeList.getSelectedIndex() == -1)
        	btn_extract.setEnabled(false);
        else if(!(attributeValueList.getSelectedIndex() == -1)) {
           	// the rest
           	btn_extract.setEnabled(true);
        }
        else
        	btn_extract.setEnabled(false);
    }
    
    /**
     * This function gets the columns in the character table
     * @throws SQLException 
     */
    public void makeAttributesList() throws SQLException {
    	
    	    // Every column of CommType.charTable becomes a list entry, including bookkeeping
    	    // columns such as datasetId and the actor id column.
    	    Connection iconn = null;
    		
			// Get db connection and metadata
    	    iconn = conn;
			// Column names come from JDBC metadata rather than a query, so the list reflects the
			// live table definition.
			DatabaseMetaData meta = iconn.getMetaData();
			
			// Store titles
			List<String> list = new ArrayList<String>();

			// Find columns
			ResultSet rs = meta.getColumns(null, null, CommType.charTable, null);

			// Find actor key type
			while (rs.next()) {
				String title = rs.getString("COLUMN_NAME");
				list.add(title);

				// The column whose name equals CommType.charId, ignoring case, supplies actorType;
				// if no column matches, actorType stays 0.
				if (title.equalsIgnoreCase(CommType.charId)) {
					actorType = rs.getInt("DATA_TYPE");
				}
			}

			// Any type other than VARCHAR, including the 0 left when charId was not found, sets
			// mappingNeeded.
			if (actorType != java.sql.Types.VARCHAR) {
				LOG.debug("mapping needed ");
				mappingNeeded = true;
			}

			// Add titles to the attribute list
			String[] tempList = list.toArray(new String[0]);
			// Adds the names in the order the metadata returned them.
			for (int i = 0; i < tempList.length; i++) {
				String title = tempList[i];
				attributeListM.addElement(title);
			}
			// Title size
			attributeListM.trimToSize();
	
    }
    
    /**
     * Perform desired action for certain clicked buttons.
     */
    public void actionPerformed(ActionEvent e) {
        // Compares the event source with the two buttons; any other source is ignored.
        Object source = e.getSource();
        if(source.equals(btn_Cancel)) {
        	setVisible(false);
        	dispose();
        } else if(source.equals(btn_extract)) {
            handleSubsetExtraction();
        } 
    }
    
    /**
     * function determines whether subset extraction is supported or not.
     * @return whether subset extraction is supported
     */
    public boolean featureAvailable() {
        // Only commType 3 is rejected, with a warning dialog; every other value, including -1,
        // reports the feature as available.
        boolean available = true;
        // not supported for other types yet.
        if(this.commType == 3) {
            JOptionPane.showMessageDialog(collector, "Subset extraction not supported for database type " + 
            		CommType.getTypeDescription(commType) + ".", "Warning", JOptionPane.ERROR_MESSAGE);
            available = false;
        }
        
        return available;
    }
    
    /**
     * Extracts the subset of the selected attribute values into a new dataset
     *
     */
    void handleSubsetExtraction() {
        // Steps: collect selected values, ask for the subset type, ask for a dataset name until
        // one passes all checks, register the dataset, aggregate, then close the dialog.
        try {
            
            // show processing
            collector.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            // The wait cursor is set on both the main window and this dialog, and every exit path
            // below resets both.
            this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            
            // collect the selected values
            subsetBy = new ArrayList<String>(this.attributeValueList.getSelectedValues().length);
            for(int i = 0; i < this.attributeValueList.getSelectedValues().length; i++)
            	subsetBy.add(i, ((AttributeValue)this.attributeValueList.getSelectedValues()[i]).value);
           
            ButtonGroup group = new ButtonGroup();
                    
            // create confirm message :
            String subset_type_msg = "Select subset type";
            JRadioButton internal_rdb = new JRadioButton("internal view / sender and receiver match");
            JRadioButton sender_rdb = new JRadioButton("sender view");
            JRadioButton receiver_rdb = new JRadioButton("receiver view");
            JRadioButton total_rdb = new JRadioButton("total view / sender or receiver match");
            
            internal_rdb.setSelected(true);
            
            group.add(internal_rdb);
            group.add(sender_rdb);
            group.add(receiver_rdb);
            group.add(total_rdb);
            
            // DEFAULT_OPTION shows a single OK button; closing the prompt returns a value other
            // than OK_OPTION and takes the cancel branch.
            int option = JOptionPane.showConfirmDialog(null, new Object[] {subset_type_msg, internal_rdb, sender_rdb, receiver_rdb, total_rdb}, 
                    "", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE);
            
            // INTERNAL is preselected and the buttons share a group, so exactly one branch sets
            // subsetType on OK.
            if(option == JOptionPane.OK_OPTION) {
                if(internal_rdb.isSelected())
                    subsetType = SUBSET_TYPE.INTERNAL;
                else if(sender_rdb.isSelected())
                    subsetType = SUBSET_TYPE.SENDER;
                else if(receiver_rdb.isSelected())
                    subsetType = SUBSET_TYPE.RECEIVER;
                else if(total_rdb.isSelected())
                    subsetType = SUBSET_TYPE.TOTAL;
            } else {
                // Cancelling the type prompt only restores the cursors and returns; the dialog
                // stays open for another attempt.
                collector.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                return;
            }
            
            // Default name derived from the first selected value, for example "red" gives
            // "sub_by_red"; if taken, the loop tries "sub_by_red_0", then "sub_by_red_1", and so
            // on.
            String defaultName = "sub_by_"+subsetBy.get(0);
            String stdSuffix = defaultName;
            int cnt = 0;
            while(datasetNameInUse(defaultName)) {
                defaultName = stdSuffix + "_"+cnt;
                cnt++;
            }
            
            // Re-prompts after every rejected input; the loop ends only on cancel or after a
            // successful extraction.
            while(true) {
	            String newDsName = (String)JOptionPane.showInputDialog(
	                    collector,
	                    "Please choose a name for the subset dataset:",
	                    "Dataset name",
	                    JOptionPane.QUESTION_MESSAGE, 
	                    null,
	                    null,
	                    defaultName);
	            // user clicked cancel
	            if (newDsName == null) {
	            	// Cancelling the name prompt closes the dialog before anything is written to
	            	// the database.
	            	this.setVisible(false);
	            	this.dispose();
	            	return;
	            }
	            // Example: "mysub 42" gives name "mysub" and id 42; because the split is on single
	            // whitespace characters, "mysub  42" with two spaces yields an empty second token,
	            // which fails parsing and re-prompts.
	            newDsName = newDsName.trim();
	            // Input is split on whitespace: the first token is the name and a second token is
	            // read as the dataset id; text that is not a number is rejected and the prompt is
	            // shown again.
	            String[] split = newDsName.split("\\s");
	            // if user specifies new dataset name only, set it as new ds's name
	            newDsName = split[0];
	            // a number after the name is taken as the new datasetID
	            if (split.length > 1) {
	            	try {
	            		newDsId = Integer.parseInt(split[1]);
	            	} catch (NumberFormatException nfe) {
	            		JOptionPane.showMessageDialog(collector, "The datasetID " + split[1] + " is not a number. Please choose another one!", "Warning", JOptionPane.INFORMATION_MESSAGE);
	            		continue;
	            	}
	            }
	            
	            // check length
	            if(!collector.dp.checkDSNAMELEN(newDsName.length())) {
	            	JOptionPane.showMessageDialog(collector, "The dataset name " + newDsName + " is too long / too short. Please choose another one", "Warning", JOptionPane.INFORMATION_MESSAGE);
	            	continue;
	            }
	            
	            // check if the datasetID is free
	            if(split.length > 1 && datasetIdInUse(newDsId)) {
	            	JOptionPane.showMessageDialog(collector, "The datasetID " + newDsId + " is already in use. Please choose another one!", "Warning", JOptionPane.INFORMATION_MESSAGE);
	            	continue;
	            }
	            
	            // The name is checked against the allDSs snapshot taken when the dialog was
	            // created.
	            if(!datasetNameInUse(newDsName)) {
	                // disable buttons
	                this.btn_Cancel.setEnabled(false);
	                // Both buttons are disabled before any database write so the dialog cannot
	                // start a second extraction or close midway.
	                this.btn_extract.setEnabled(false);
	                
	                // register new dataset in database
	                if(newDsId >= 0)
	                	this.newDsId = collector.dp.insertNewDS(newDsName, newDsId);
	                else 
	                	this.newDsId = collector.dp.insertNewDS(newDsName);
	                
	                String selectedDatasetIds = Integer.toString(this.selectedDSs[0].datasetId);
	                for(int i = 1; i < this.selectedDSs.length; i++)
	                	selectedDatasetIds += ( "," + this.selectedDSs[i].datasetId );
	                
	                // aggregate according to the communication type
	                
	                if(this.commType == 0)
	                	aggregateTypeEmail();
	                else 
	                    aggregateOtherTypes();
	                
	                // Success reports to the Collector status line; break leaves the prompt loop.
	                Collector.setMsg("Done with subset extraction.");
	                break;
	            } else {
	            	JOptionPane.showMessageDialog(collector, "The dataset " + newDsName + " is already in use. Please choose another name!", "Warning", JOptionPane.INFORMATION_MESSAGE);
	            }
            }
            
            
        } catch(SQLException e) {
            // db problems
            Collector.setMsg(e.getMessage());
            collector.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        // reset cursor
        collector.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // bye bye now
        this.dispose();
        this.setVisible(false);
        
    }
    
    /**
     * Rebuilds three fixed-name work tables with CREATE TABLE ... LIKE so that SELECT * copies
     * line up column for column; they are dropped at the start of each run and left in place
     * afterward.
     */
    private void aggregateTypeEmail() throws SQLException {
        
        Collector.appendMsg("creating temp tables");
        String tmpCharTable = "tmpsuCh";
        String tmpTransTable = "tmpsuComm";
        String tmpTransTo_table = "tmpsuCommTO";
        String sqlstmtDrop = "DROP TABLE IF EXISTS ";
        Statement stmt = conn.createStatement();
        stmt.executeUpdate(sqlstmtDrop + tmpCharTable);
        stmt.executeUpdate(sqlstmtDrop + tmpTransTable);
        stmt.executeUpdate(sqlstmtDrop + tmpTransTo_table);
        
        // Create temp tables
        stmt.executeUpdate("CREATE TABLE " + tmpCharTable + " LIKE " + CommType.charTable);
        stmt.executeUpdate("CREATE TABLE " + tmpTransTable + " LIKE " + CommType.commTable);
        stmt.executeUpdate("CREATE TABLE " +tmpTransTo_table + " LIKE " + CommType.commTargetTable);
        
        // copy in their begin selection
        
    	// insert selections into temp char, the selected values are bound as parameters
    	String groupBy = (String)this.attributeList.getSelectedValue();
    	String[] stringList = new String[this.attributeValueList.getSelectedValues().length];
    	for(int i = 0; i < stringList.length; i++)
    		stringList[i] = "?";
    	String conditionList = StringUtils.implode(stringList, ",");
    	
        String sqlstmtChar = "INSERT INTO " + tmpCharTable 
		+ " SELECT * FROM " + CommType.charTable 
		+ " WHERE " + groupBy + " IN (" + conditionList+") "
		+ "AND "
		+  " datasetId IN (" + this.selDSsComma + ") ";
        PreparedStatement insertChar = conn.prepareStatement(sqlstmtChar);
        for(int i = 0; i < stringList.length; i++)
        	insertChar.setString(i + 1, ((AttributeValue)this.attributeValueList.getSelectedValues()[i]).value);
        // Seeds the actor work table with every actor of the selected datasets whose chosen column
        // holds one of the selected values.
        insertChar.executeUpdate();
        
        // Subquery over the seed actors; every statement below that uses it runs before the merge
        // steps add further actors, so it always stands for the seed set.
        String queryActor = "SELECT " + CommType.charId + " FROM " + tmpCharTable;
        String extTransTable = null;
        String mergeTransClause = null;
        String mergeActorClause = null;
        
        switch(this.subsetType) {
            // INTERNAL keeps communications whose sender is a seed actor and that have at least
            // one target that is also a seed actor.
            case INTERNAL :
                // from -> to or to -> from
                // insert comm, comm to , ind that match 2x
                
                // insert transactions
                extTransTable = "INSERT INTO " + tmpTransTable 
        		+ " SELECT * FROM " + CommType.commTable 
        		+ " WHERE " + CommType.comm_from + " IN (" 
        			+ queryActor 
        		+ ")"
        		+ " AND " + CommType.comm_id + " IN (SELECT " + CommType.comm_id + " FROM " + CommType.commTargetTable
        		+ " WHERE " + CommType.comm_to + " IN (" + queryActor + ")"
        		+ " AND datasetId IN (" + this.selDSsComma + "))"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(extTransTable);
                
                // insert transactions to
                String sqlstmtTransTo2 = "INSERT INTO " + tmpTransTo_table 
        		+ " SELECT * FROM " + CommType.commTargetTable 
        		+ " WHERE " + CommType.comm_to + " IN (" 
        			+ queryActor 
        		+ ")"
        		+ " AND " + CommType.comm_id + " IN (SELECT " + CommType.comm_id + " FROM " + tmpTransTable + ")"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(sqlstmtTransTo2);
                
                // INSERT IGNORE adds the senders and receivers of the kept communications while
                // skipping rows that would collide with a unique key, such as seed actors already
                // present.
                mergeActorClause = "INSERT IGNORE INTO " + tmpCharTable
        		+ " SELECT * FROM " + CommType.charTable 
        		+ " WHERE " + CommType.charId + " IN (" 
        			+ "SELECT " + CommType.comm_from + " FROM " + tmpTransTable
        		+ ")"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(mergeActorClause);
                
                mergeActorClause = "INSERT IGNORE INTO " + tmpCharTable
        		+ " SELECT * FROM " + CommType.charTable 
        		+ " WHERE " + CommType.charId + " IN (" 
        			+ "SELECT " + CommType.comm_to + " FROM " + tmpTransTo_table
        		+ ")"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(mergeActorClause);
                break;
                
            // SENDER keeps every communication sent by a seed actor together with all of its
            // target rows, then adds every actor on either end.
            case SENDER :
              // from -> *
                // get transactions, tie to extracted table
                // insert transactions
                mergeTransClause = "INSERT INTO " + tmpTransTable 
        		+ " SELECT * FROM " + CommType.commTable 
        		+ " WHERE " + CommType.comm_from + " IN (" 
        			+ queryActor 
        		+ ")"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(mergeTransClause);
                
                String queryTrans = "SELECT " + CommType.comm_id + " FROM " + tmpTransTable; 
                
                // insert transactions to
                String sqlstmtTransTo = "INSERT INTO " + tmpTransTo_table
        		+ " SELECT * FROM " + CommType.commTargetTable 
        		+ " WHERE " + CommType.comm_id + " IN (" 
        			+ queryTrans 
        		+ ")"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(sqlstmtTransTo);
                
                // merge actors
                mergeActorClause = "INSERT IGNORE INTO " + tmpCharTable
        		+ " SELECT * FROM " + CommType.charTable 
        		+ " WHERE " + CommType.charId + " IN (" 
        			+ "SELECT " + CommType.comm_from + " FROM " + tmpTransTable
        		+ ")"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(mergeActorClause);
                
                mergeActorClause = "INSERT IGNORE INTO " + tmpCharTable
        		+ " SELECT * FROM " + CommType.charTable 
        		+ " WHERE " + CommType.charId + " IN (" 
        			+ "SELECT " + CommType.comm_to + " FROM " + tmpTransTo_table
        		+ ")"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(mergeActorClause);
                break;
                
            // RECEIVER starts from target rows whose receiver is a seed actor, then copies the
            // communications those rows belong to; other targets of the same communications are
            // not copied.
            case RECEIVER :
                
                // * -> to
                // option : select all from toB where to in selected population.
                
                // get transactions
                
                // insert transactions to
                String sqlstmtTransTo3 = "INSERT INTO " + tmpTransTo_table
        		+ " SELECT * FROM " + CommType.commTargetTable
        		+ " WHERE " + CommType.comm_to + " IN (" 
        			+ queryActor 
        		+ ")"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(sqlstmtTransTo3);
                
                String sqlstmtTransTo_qry = "SELECT " + CommType.comm_id + " FROM " + tmpTransTo_table;
                
                // insert transactions
                mergeTransClause = "INSERT INTO " + tmpTransTable 
        		+ " SELECT * FROM " + CommType.commTable 
        		+ " WHERE " + CommType.comm_id + " IN (" 
        			+ sqlstmtTransTo_qry 
        		+ ")"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(mergeTransClause);
                
                // merge actors
                mergeActorClause = "INSERT IGNORE INTO " + tmpCharTable
        		+ " SELECT * FROM " + CommType.charTable 
        		+ " WHERE " + CommType.charId + " IN (" 
        			+ "SELECT " + CommType.comm_from + " FROM " + tmpTransTable
        		+ ")"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(mergeActorClause);
                
                mergeActorClause = "INSERT IGNORE INTO " + tmpCharTable
        		+ " SELECT * FROM " + CommType.charTable 
        		+ " WHERE " + CommType.charId + " IN (" 
        			+ "SELECT " + CommType.comm_to + " FROM " + tmpTransTo_table
        		+ ")"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(mergeActorClause);
                
                break;
            // TOTAL keeps communications sent by seed actors with all their targets, plus
            // communications received by seed actors with only the target rows that point at seed
            // actors.
            case TOTAL :
                // option : select all from *B where ( (from is in) or (to is in) ).
                
             // insert transactions
                extTransTable = "INSERT INTO " + tmpTransTable 
        		+ " SELECT * FROM " + CommType.commTable 
        		+ " WHERE " + CommType.comm_from + " IN (" 
        			+ queryActor 
        		+ ")"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(extTransTable);
                
                String queryTrans2 = "SELECT " + CommType.comm_id + " FROM " + tmpTransTable;
                
                // insert transactions to
                String sqlstmtTransTo4 = "INSERT INTO " + tmpTransTo_table 
        		+ " SELECT * FROM " + CommType.commTargetTable 
        		+ " WHERE " + CommType.comm_id + " IN (" 
        			+ queryTrans2 
        		+ ")"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(sqlstmtTransTo4);
                
                // insert transactions to the selected receivers
                String sqlstmtTransTo5 = "INSERT IGNORE INTO " + tmpTransTo_table 
        		+ " SELECT * FROM " + CommType.commTargetTable 
        		+ " WHERE " + CommType.comm_to + " IN (" 
        			+ queryActor 
        		+ ")"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(sqlstmtTransTo5);
                
                // insert transactions
                extTransTable = "INSERT IGNORE INTO " + tmpTransTable 
        		+ " SELECT * FROM " + CommType.commTable 
        		+ " WHERE " + CommType.comm_id + " IN (" 
        			+ "SELECT " + CommType.comm_id + " FROM " + tmpTransTo_table
        		+ ")"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(extTransTable);
                

                mergeActorClause = "INSERT IGNORE INTO " + tmpCharTable
        		+ " SELECT * FROM " + CommType.charTable 
        		+ " WHERE " + CommType.charId + " IN (" 
        			+ "SELECT " + CommType.comm_from + " FROM " + tmpTransTable
        		+ ")"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(mergeActorClause);
                
                mergeActorClause = "INSERT IGNORE INTO " + tmpCharTable
        		+ " SELECT * FROM " + CommType.charTable 
        		+ " WHERE " + CommType.charId + " IN ("
        			+ "SELECT " + CommType.comm_to + " FROM " + tmpTransTo_table
        		+ ")"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(mergeActorClause);
                break;
            default :
        }
        
        // set datasetId
        String sqlstmtSetDatasetId = "UPDATE " + tmpTransTable + " SET datasetId="+this.newDsId;
        stmt.executeUpdate(sqlstmtSetDatasetId);
        sqlstmtSetDatasetId = "UPDATE " + tmpTransTo_table + " SET datasetId="+this.newDsId;
        stmt.executeUpdate(sqlstmtSetDatasetId);
        sqlstmtSetDatasetId = "UPDATE " + tmpCharTable + " SET datasetId="+this.newDsId;
        stmt.executeUpdate(sqlstmtSetDatasetId);
        
        // Transfer to normal tables
        sqlstmtChar = "INSERT INTO " + CommType.charTable + " SELECT * FROM " + tmpCharTable;
        String sqlstmtComm  = "INSERT INTO " + CommType.commTable + " SELECT * FROM " + tmpTransTable;
        String sqlstmtCommTo = "INSERT INTO " + CommType.commTargetTable + " SELECT * FROM " + tmpTransTo_table;
        
        // Run them
        stmt.executeUpdate(sqlstmtChar);
        stmt.executeUpdate(sqlstmtComm);
        stmt.executeUpdate(sqlstmtCommTo);
    }
    
    /**
     * Aggregates character and comm for the non-email types
     * @throws SQLException 
     */
    private void aggregateOtherTypes() throws SQLException {
        Collector.appendMsg("creating temp tables");
        String tmpCharTable = "tmpsuCh";
        String tmpTransTable = "tmpsuComm";
        String sqlstmtDrop = "DROP TABLE IF EXISTS ";
        Statement stmt = conn.createStatement();
        stmt.executeUpdate(sqlstmtDrop + tmpCharTable);
        stmt.executeUpdate(sqlstmtDrop + tmpTransTable);
        
        // Create temp tables
        stmt.executeUpdate("CREATE TABLE " + tmpCharTable + " LIKE " + CommType.charTable);
        stmt.executeUpdate("CREATE TABLE " + tmpTransTable + " LIKE " + CommType.commTable);
        
        // copy in their begin selection, the selected values are bound as parameters
        String groupBy = (String)this.attributeList.getSelectedValue();
    	String[] stringList = new String[this.attributeValueList.getSelectedValues().length];
    	for(int i = 0; i < stringList.length; i++)
    		stringList[i] = "?";
    	String conditionList = StringUtils.implode(stringList, ",");
    	
        // Same seed step as the email path: one bound parameter per selected value, column name
        // spliced as an identifier.
        String sqlstmtChar = "INSERT INTO " + tmpCharTable 
		+ " SELECT * FROM " + CommType.charTable 
		+ " WHERE " + groupBy + " IN (" + conditionList+") "
		+ "AND  datasetId IN (" + this.selDSsComma + ") ";
        PreparedStatement insertChar = conn.prepareStatement(sqlstmtChar);
        for(int i = 0; i < stringList.length; i++)
        	insertChar.setString(i + 1, ((AttributeValue)this.attributeValueList.getSelectedValues()[i]).value);
        insertChar.executeUpdate();
        
        String queryActor = "SELECT " + CommType.charId + " FROM " + tmpCharTable;
        String extTransTable = null;
        String mergeTransClause = null;
        String mergeActorClause = null;
        
        switch(this.subsetType) {
            // INTERNAL keeps only communications whose sender and receiver are both seed actors.
            case INTERNAL :
                // from -> to or to -> from
                // insert transactions that match 2x
                
                // insert transactions
                extTransTable = "INSERT INTO " + tmpTransTable 
        		+ " SELECT * FROM " + CommType.commTable 
        		+ " WHERE " + CommType.comm_from + " IN (" 
        			+ queryActor 
        		+ ")" + " AND " + CommType.comm_to + " IN (" 
    			+ queryActor 
    			+ ")"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(extTransTable);
                
                // Adds the actors found on both ends of the kept communications, skipping those
                // already present.
                mergeActorClause = "INSERT IGNORE INTO " + tmpCharTable
        		+ " SELECT * FROM " + CommType.charTable 
        		+ " WHERE " + CommType.charId + " IN (" 
        			+ "SELECT " + CommType.comm_from + " FROM " + tmpTransTable
        		+ ")"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(mergeActorClause);
                
                mergeActorClause = "INSERT IGNORE INTO " + tmpCharTable
        		+ " SELECT * FROM " + CommType.charTable 
        		+ " WHERE " + CommType.charId + " IN (" 
        			+ "SELECT " + CommType.comm_to + " FROM " + tmpTransTable
        		+ ")"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(mergeActorClause);
                break;
                
            // SENDER keeps every communication sent by a seed actor, then adds the actors on both
            // ends.
            case SENDER :
              // from -> *
                // get transactions, tie to extracted table
                // insert transactions
                mergeTransClause = "INSERT INTO " + tmpTransTable 
        		+ " SELECT * FROM " + CommType.commTable 
        		+ " WHERE " + CommType.comm_from + " IN (" 
        			+ queryActor 
        		+ ")"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(mergeTransClause);
                
                String queryTrans = "SELECT " + CommType.comm_id + " FROM " + tmpTransTable; 

                // merge actors
                mergeActorClause = "INSERT IGNORE INTO " + tmpCharTable
        		+ " SELECT * FROM " + CommType.charTable 
        		+ " WHERE " + CommType.charId + " IN (" 
        			+ "SELECT " + CommType.comm_from + " FROM " + tmpTransTable
        		+ ")"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(mergeActorClause);
                
                mergeActorClause = "INSERT IGNORE INTO " + tmpCharTable
        		+ " SELECT * FROM " + CommType.charTable 
        		+ " WHERE " + CommType.charId + " IN (" 
        			+ "SELECT " + CommType.comm_to + " FROM " + tmpTransTable
        		+ ")"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(mergeActorClause);
                break;
                
            // RECEIVER keeps every communication received by a seed actor, then adds the actors on
            // both ends.
            case RECEIVER :
                
                // * -> to
                // option : select all from toB where to in selected population.
 
                // insert transactions 
                mergeTransClause = "INSERT INTO " + tmpTransTable 
        		+ " SELECT * FROM " + CommType.commTable 
        		+ " WHERE " + CommType.comm_to + " IN (" 
        			+ queryActor 
        		+ ")"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(mergeTransClause);
                
                // merge actors
                mergeActorClause = "INSERT IGNORE INTO " + tmpCharTable
        		+ " SELECT * FROM " + CommType.charTable 
        		+ " WHERE " + CommType.charId + " IN (" 
        			+ "SELECT " + CommType.comm_from + " FROM " + tmpTransTable
        		+ ")"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(mergeActorClause);
                
                mergeActorClause = "INSERT IGNORE INTO " + tmpCharTable
        		+ " SELECT * FROM " + CommType.charTable 
        		+ " WHERE " + CommType.charId + " IN (" 
        			+ "SELECT " + CommType.comm_to + " FROM " + tmpTransTable
        		+ ")"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(mergeActorClause);
                
                break;
            // TOTAL keeps communications where either end is a seed actor, then adds the actors on
            // both ends.
            case TOTAL :
                // option : select all from *B where ( (from is in) or (to is in) ).

             // insert transactions
                extTransTable = "INSERT INTO " + tmpTransTable 
        		+ " SELECT * FROM " + CommType.commTable 
        		+ " WHERE ((" + CommType.comm_from + " IN (" 
        			+ queryActor 
        		+ ")"+" OR " + CommType.comm_to + " IN (" 
    			+ queryActor 
    			+ ") ))"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(extTransTable);
                
                String queryTrans2 = "SELECT " + CommType.comm_id + " FROM " + tmpTransTable;

                mergeActorClause = "INSERT IGNORE INTO " + tmpCharTable
        		+ " SELECT * FROM " + CommType.charTable 
        		+ " WHERE " + CommType.charId + " IN (" 
        			+ "SELECT " + CommType.comm_from + " FROM " + tmpTransTable
        		+ ")"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(mergeActorClause);
                
                mergeActorClause = "INSERT IGNORE INTO " + tmpCharTable
        		+ " SELECT * FROM " + CommType.charTable 
        		+ " WHERE " + CommType.charId + " IN ("
        			+ "SELECT " + CommType.comm_to + " FROM " + tmpTransTable
        		+ ")"
        		+ " AND datasetId IN (" + this.selDSsComma + ")";
                stmt.executeUpdate(mergeActorClause);
                break;
            default :
        }
        
        // set datasetId
        String sqlstmtSetDatasetId = "UPDATE " + tmpTransTable + " SET datasetId="+this.newDsId;
        stmt.executeUpdate(sqlstmtSetDatasetId);
        sqlstmtSetDatasetId = "UPDATE " + tmpCharTable + " SET datasetId="+this.newDsId;
        stmt.executeUpdate(sqlstmtSetDatasetId);
        
        // need to update comm ids, where the comm table has them
        if (conn.getMetaData().getColumns(null, null, CommType.commTable, CommType.comm_id).next()) {
        ResultSet rs = stmt.executeQuery("SELECT max(" + CommType.comm_id + ") FROM " + 
        		CommType.commTable );
        rs.next();
        int idStep = 1;
        // Example: a current maximum of 500 gives offset 501, so copied ids 1, 2, 3 become 502,
        // 503, 504; an empty table yields a NULL maximum, which getInt reads as 0, giving offset
        // 1.
        int offset = rs.getInt(1)+idStep;
        sqlstmtSetDatasetId = "UPDATE " + tmpTransTable + " SET " + CommType.comm_id + " = " 
        + CommType.comm_id+"+"+offset;
        stmt.executeUpdate(sqlstmtSetDatasetId);
        }
        
        // Transfer to normal tables
        sqlstmtChar = "INSERT INTO " + CommType.charTable + " SELECT * FROM " + tmpCharTable;
        // Copies actors first, then the shifted communications, into the real tables.
        String sqlstmtComm  = "INSERT INTO " + CommType.commTable  + " SELECT * FROM " + tmpTransTable;
        
        // Run them
        stmt.executeUpdate(sqlstmtChar);
        stmt.executeUpdate(sqlstmtComm);
        
    }
    
    /**
     * Return whether name is already in use
     * 
     */
    boolean datasetNameInUse(String name) {
    	// Linear, case-sensitive exact match against every known name; returns true if any entry
    	// matches.
    	boolean inUse = false;
        for(int i = 0; i < allDSs.length; i++)
            if(name.equals(allDSs[i])) {
            	inUse = true;
            }
        return inUse;
    }
    
    /**
     * Return whether datasetID is already in use
     * 
     */
    boolean datasetIdInUse(int datasetId) throws SQLException {
    	// Any row in the datasets table with this id counts as in use.
    	String query = "select * from datasets where datasetId=" +datasetId;
    	ResultSet rs = conn.createStatement().executeQuery(query);
        return rs.next();
            
    }
    
    /**
     * get next datasetID
     * @throws SQLException 
     */
    int nextDatasetId() throws SQLException {
    	// Returns the current maximum id plus one; an empty table yields a NULL maximum, read as
    	// 0, so the result is 1, and -1 remains only if the query returns no row.
    	int maxDatasetId = -1;
        
        ResultSet rs = conn.createStatement().executeQuery(" select max(datasetId) as c from datasets ");
        while (rs.next()) {
        	maxDatasetId = rs.getInt("c")+1;
        }
        rs.close();
       return maxDatasetId;
    }
    
    
}
