/*
 * Offers full-text search over the content of chosen datasets in a modal dialog. A query entered
 * in the text field, by Enter or the Search button, goes to search(). search() asks IndexManager
 * for a Searcher, keeps the hits in comms and fills the table with a score and an HTML summary per
 * hit. Picking a table row shows that hit's full content in the lower text pane, with the words of
 * the last query highlighted by highlight(). comms, currentQuery and the table model are shared
 * between search, the selection listener and loadTable, so a row index is read against the comms
 * list of the latest search.
 */
package org.talberio.studio.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.MyTableModel;
import org.talberio.studio.SortableTableListener;
import org.talberio.studio.content.IndexManager;
import org.talberio.studio.content.Searcher;
import org.talberio.studio.content.StopWords;
import org.talberio.studio.utils.FileUtils;

public class SearchResultsDia extends JDialog {
	public static final Log LOG = LogFactory.getLog(SearchResultsDia.class);

	public static final int WIDTH = 700;
	public static final int HEIGHT = 550;
	/**
	 * Names of the two text styles registered on the text pane's document in init.
	 */
	final String BLACKSTYLE = "BLACK";
	final String BLUESTYLE = "BLUE";

	/**
	 * Column names for every table model built here; search fills each row with exactly these two
	 * values.
	 */
	static final String[] COLUMNS = { "Score","Summary"};

	private Component parent;

	JTable datatable;
	JLabel l_searchResultsInfo;
	MyTableModel model;

	JTextPane txtPane;

	JList searchList;
	DefaultListModel searchListModel;

	JTextField t_search;
	/**
	 * Hits of the latest search, in the order they were loaded into the table; null before the
	 * first search.
	 */
	List<IndexManager.Comm> comms = null;
	
	int[] selectedDsIds; //dataset ids!
	
	IndexManager termIndex;
	String db;

	/**
	 * Kept so the selection listener can highlight the terms of the query that produced the
	 * current rows.
	 */
	private String currentQuery = "";
	
	Highlighter.HighlightPainter myHighlightPainter = new MyHighlightPainter(
			Color.yellow);

	/**
	 * The dialog is modal on the frame that owns parent; parent is also kept because pack sizes
	 * the dialog from it.
	 */
	public SearchResultsDia(Component parent, String db, int[] selectedDsIds) {
		super(JOptionPane.getFrameForComponent(parent), true);
		this.db = db;
		this.selectedDsIds = selectedDsIds;
		this.parent = parent;
		this.termIndex = new IndexManager("termindex");
		init(parent);
		
	}

	
	
	private void init(Component parent) {

		model = new MyTableModel(COLUMNS);
		datatable = new JTable();
		datatable.setModel(model);

		datatable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent event) {
				// Adjusting events are skipped so each click is handled once.
				if(event.getValueIsAdjusting()) return;
				int row = datatable.getSelectedRow();
				// A row of -1 also occurs right after clearSelection below, which fires this
				// listener again with no row selected.
				if(row == -1) return;
				String txt = comms.get(row).content;
				txtPane.setText(txt);
				// The query is split on single spaces, so "red  car" yields an empty term, which
				// highlight skips.
				highlight(txtPane, currentQuery.split(" "));
				// Clearing the selection lets the same row be clicked again to reload its text.
				datatable.clearSelection();
				validate();
			}
			
		});
		new SortableTableListener().registerSortListener(datatable);

		datatable.setRowSelectionAllowed(true);
		datatable.setColumnSelectionAllowed(false);
		datatable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		
		// Table
		JScrollPane sp_table = new JScrollPane(datatable);

		sp_table.setPreferredSize(new Dimension(500, 300));

		// List
		searchListModel = new DefaultListModel();
		searchList = new JList(searchListModel);
		searchList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		JLabel lab_search = new JLabel("Search content: ");

		t_search = new JTextField("", 30);
		
		t_search.addKeyListener(new KeyListener(){

			public void keyPressed(KeyEvent event) {
				// Only Enter triggers a search; any error from search is logged and the dialog
				// stays as it was.
				if(event.getKeyCode() != KeyEvent.VK_ENTER) return;
				
				try {
					search(t_search.getText());
				} catch (Exception e) {
					LOG.error(e);
					return;
				}
			}

			public void keyReleased(KeyEvent event) {
			
				
			}

			public void keyTyped(KeyEvent event) {
				
			}

			});
		
		
		JButton b_find = new JButton("Search");
		b_find.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				try {
					search(t_search.getText());
				} catch (Exception e1) {
					LOG.error(e1);
					return;
				}
			}
		});

		JButton b_help = new JButton("Search syntax");
		b_help.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				showHelp();
			}
		});

		JPanel pan_search = new JPanel(new FlowLayout());
		pan_search.add(lab_search);
		pan_search.add(t_search);
		pan_search.add(b_find);
		pan_search.add(b_help);
		l_searchResultsInfo = new JLabel("");
		

		JPanel p_Left = new JPanel();
		p_Left.setLayout(new BoxLayout(p_Left, BoxLayout.Y_AXIS));
		p_Left.add(Box.createVerticalStrut(10));
		p_Left.add(pan_search);
		p_Left.add(Box.createVerticalStrut(5));
		p_Left.add(l_searchResultsInfo);
		p_Left.add(Box.createVerticalStrut(10));
		p_Left.add(sp_table);
		p_Left.add(Box.createVerticalStrut(10));
		
		
		txtPane = new JTextPane();
		txtPane.setEditable(false);

		StyledDocument doc = txtPane.getStyledDocument();
		Style s = doc.addStyle(BLACKSTYLE, null);
		StyleConstants.setForeground(s, Color.black);

		s = doc.addStyle(BLUESTYLE, null);
		StyleConstants.setForeground(s, Color.blue);

		JScrollPane sp_Text = new JScrollPane(txtPane);

		JPanel p_Right = new JPanel(new BorderLayout());
		p_Right.add(sp_Text, BorderLayout.CENTER);

		JSplitPane access_search = new JSplitPane(JSplitPane.VERTICAL_SPLIT, p_Left, p_Right);
		// The top part, holding the search bar, info line and table, gets 300 pixels; the text
		// pane takes the rest.
		access_search.setDividerLocation(300);

		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		this.setContentPane(access_search);
		
	}
	
	/**
	 * Sizes the dialog to its parent less a 50-pixel margin on every side, so a 1000 x 800 parent
	 * gives 900 x 700. It then gives the score column 30 and the summary column the remaining
	 * width.
	 */
	public void pack(){
		int margin = 50;
		int width = parent.getSize().width - 2*margin;
		int height = parent.getSize().height - 2*margin;
		this.setPreferredSize(new Dimension(width,height));
		super.pack();
		Dimension d = getPreferredSize();
		datatable.getColumnModel().getColumn(0).setPreferredWidth(30);

		datatable.getColumnModel().getColumn(1).setPreferredWidth(d.width-30);
		
	}
	
	
	/**
	 * Reads the syntax text from the querysyntax.xml resource next to this class. If the read or
	 * the dialog fails, the exception is dropped and nothing is shown.
	 */
	protected void showHelp() {
		String text = "";
		try {
			text = FileUtils.readFile(SearchResultsDia.class.getResource("querysyntax.xml").getFile());
			InfoDialogWithScroll dia = new InfoDialogWithScroll(parent);
			dia.show(text);
		} catch (Exception e) {
			return;
		}
		
	}


	/**
	 * Replaces comms with the new hits; with none, the table is emptied while the
	 * info label reports 0.
	 */
	public void search(String q) throws IOException, ParseException, org.apache.lucene.queryParser.ParseException {
		this.currentQuery = q;
		// Timing covers creating the searcher, running the query and closing it; for example, 1234
		// ms is reported as 1.234 seconds.
		long st = System.currentTimeMillis();
		int maxres = 0;

		// The search is scoped to the database name and dataset ids given to the constructor, and
		// uses the minimal stop-word list.
		Searcher searcher = termIndex.getSearcher(db, selectedDsIds, StopWords.getMinimal(), false);
		comms = searcher.search(q);
		
		maxres = comms.size();
		searcher.close();
		
		long et = System.currentTimeMillis();
		long sec = et-st;
		double secs = sec/1000d;
		if(comms == null || comms.size() < 1){
			// nothing to show
			loadTable(new Object[0][2]);
		}else{
			Object[][] results = new Object[comms.size()][2];
			for(int i = 0; i<comms.size(); i++){
				Object[] vals = new Object[2];
				vals[0] = comms.get(i).score;

				String summary = null;
				String toadd = "";
			
				summary = comms.get(i).summary;
				// A non-empty summary is used as is. Otherwise the first 200 characters of the
				// content plus "..." stand in: content of 500 characters gives its first 200, and
				// content of 50 characters is shown whole.
				if(summary != null && summary.length()>0){
					toadd = "<html>"+summary;	
					
				}else{
					String txt = comms.get(i).content;
					summary = txt.substring(0, Math.min(200, txt.length()));
					toadd = "<html>"+summary+"...";
				}
				vals[1] = toadd;
				
				results[i] = vals;
			}
			loadTable(results);
		}

		// The raw query is placed inside the label's HTML markup.
		String infotext = "<html>found <B>"+maxres+"</B> documents for term \"<B>"+q+"\"</B>. search took "+secs+" seconds";
		l_searchResultsInfo.setText(infotext);
		
		// Runs after loadTable, so the fixed 700 x 550 size that loadTable sets is replaced by the
		// parent-based size.
		pack();
		
	}

	

	/**
	 * Swaps in a new model rather than editing the old one, then rebuilds the columns from it and
	 * clears any selection. It also blanks the text pane so no text from an earlier hit stays
	 * visible.
	 */
	public void loadTable(Object[] results){
			model = new MyTableModel(results, COLUMNS);
			datatable.setModel(model);
			datatable.createDefaultColumnsFromModel();
			datatable.clearSelection();
		
			txtPane.setText("");
			
			setSize(WIDTH, HEIGHT);
		
		validate();

	}

	/*
	 * Custom table model
	 */
	class MySearchTableModel extends MyTableModel{

		class TML implements TableModelListener {
			public void tableChanged(TableModelEvent event) {
			
			}
		}
		
	}

	 /**
	  * Lower-cases the document text and marks each non-overlapping occurrence of a term with the
	  * yellow painter, so "aa" in "aaa" is marked once, at 0. Returns the smallest start offset
	  * found, or Integer.MAX_VALUE when nothing matched or the text could not be read.
	  */
	 public int highlight(JTextComponent textComp, String[] matches) {

	        // First remove all old highlights
		 int off = Integer.MAX_VALUE;
	        try {
	            Highlighter hilite = textComp.getHighlighter();
	            hilite.removeAllHighlights();

	            Document doc = textComp.getDocument();
	            String text = doc.getText(0, doc.getLength()).toLowerCase();
	          
	            int pos = 0;
	            for (int i = 0; i<matches.length; i++) {
	            	String match = matches[i];
	            	// empty terms would match forever at the same position
	            	if (match.length() == 0) continue;
	                while ( (pos = text.indexOf(match, pos)) >= 0) {
	                	
	                    // Create highlighter using private painter and apply around pattern
	                    if(off > pos) off = pos;
	                    hilite.addHighlight(pos, pos+match.length(), myHighlightPainter);
	                    pos += match.length();
	                }
	            }
	              
	        } catch (BadLocationException e) {
	            e.printStackTrace();
	        }
	        return off;
	    }
	 
	 // Painter for the highlights
	    class MyHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {
	        public MyHighlightPainter(Color color) {
	            super(color);
	        }
	    }

}
