/*
 * A modal dialog that shows rows handed in through updateTM in a sortable table and lets the user
 * load the text behind the selected rows into a styled pane, highlight search words in that text,
 * export the table as semicolon-separated text, and query the database for terms shared by the two
 * endpoints named in from and to. init builds the widgets once. Each updateTM call swaps in a new
 * table model and resets the pane. The table model, contentColumn, from/to and the row flags are
 * shared state that the button listeners read when clicked, so updateTM must run before the
 * buttons do anything useful.
 */
package org.talberio.studio.vis;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.BorderFactory;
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
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.talberio.studio.Collector;
import org.talberio.studio.CommType;
import org.talberio.studio.Dataset;
import org.talberio.studio.DatasetPanel;
import org.talberio.studio.MyTableModel;
import org.talberio.studio.SortableTableListener;
import org.talberio.studio.Utilities;
import org.talberio.studio.netgraph.NetgraphMain;

public class EdgeInfoDia extends JDialog {
	public static final int ITSW = 600;
	public static final int ITSH = 550;
	/**
	 * Negative markers for contentColumn: -2 and -3 mean the content is fetched from the database
	 * per selected row instead of being read from a table column.
	 */
	public static final int SITECONTENTCOLUMN = -2;
	public static final int RSSCONTENTCOLUMN = -3;
	final String BLACKSTYLE = "BLACK";
	final String BLUESTYLE = "BLUE";
	Graph_panel gp;
	NetgraphMain netgraph;
	JTable datatable;
	MyTableModel tm;
	/**
	 * Per-row flags indexed by the rendered row index; a value of 1 paints that row yellow when it
	 * is not selected. Null means no row is marked.
	 */
	byte[] EActiveOrNot;
	Connection conn;
	JTextPane txtPane;

	JList searchList;
	DefaultListModel searchListModel;

	JButton getContentBut;
	JButton searchBut;

	/**
	 * Index of the column holding row content, or one of the negative markers; -1 means no
	 * content, which keeps Show Content disabled. Export skips this column when it is a real
	 * index.
	 */
	private int contentColumn = -1;
	private String from, to;
	JButton getCommonTermBut;

	/**
	 * The owner frame is resolved from dialogComp, and the type of dialogComp decides in init
	 * where the current dataset comes from.
	 */
	public EdgeInfoDia(Component dialogComp, Connection conn) {
		super(JOptionPane.getFrameForComponent(dialogComp), true);
		init(conn, dialogComp);
	}

	/**
	 * Both arguments are null here; init then leaves gp and netgraph null, so the dialog opens
	 * empty.
	 */
	public static void main(String[] argv) {
		new EdgeInfoDia(null, null).setVisible(true);
	}

	/**
	 * @param conn
	 *            may be null
	 * @param dialogComp
	 *            may be null
	 */
	private void init(Connection conn, Component dialogComp) {
		this.conn = conn;
		tm = new MyTableModel();
		// dialogComp is treated as either a Graph_panel or a NetgraphMain. A null value leaves
		// both fields null, and any other component type fails the cast on the next statement.
		gp = dialogComp instanceof Graph_panel ? (Graph_panel) dialogComp
				: null;
		netgraph = dialogComp instanceof Graph_panel ? null
				: (NetgraphMain) dialogComp;
		datatable = new JTable() {
			@Override
			public Component prepareRenderer(TableCellRenderer renderer,
					int rowIndex, int vColIndex) {
				// Cells outside the current model's bounds get no renderer component.
				if (rowIndex < tm.getRowCount()
						&& vColIndex < tm.getColumnCount()) {
					Component c = super.prepareRenderer(renderer, rowIndex,
							vColIndex);
					// Selected rows keep the selection colours; only unselected rows get either
					// the default background or yellow.
					if (!datatable.isRowSelected(rowIndex)) {
						if (EActiveOrNot == null || EActiveOrNot[rowIndex] != 1) {
							c.setBackground(getBackground());
						} else {
							c.setBackground(Color.yellow);
						}
					}
					c.setForeground(Color.black);
					return c;
				} else
					return null;
			}
		};
		datatable.setModel(tm);
		SortableTableListener str = new SortableTableListener();
		str.registerSortListener(datatable);
		datatable.setRowSelectionAllowed(true);
		datatable.setColumnSelectionAllowed(false);
		datatable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		JScrollPane pane = new JScrollPane(datatable);
		pane.setPreferredSize(new Dimension(500, 300));

		// search panel
		searchListModel = new DefaultListModel();
		searchList = new JList(searchListModel);
		searchList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		searchList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		Utilities.ListItemAddRemovePanel lp = new Utilities.ListItemAddRemovePanel(
				searchListModel, searchList, 200, 20, 15, false, false);
		searchBut = new JButton("Search");
		searchBut.setAlignmentY(Component.TOP_ALIGNMENT);
		searchBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Nothing happens without search words or text. highlight returns
				// Integer.MAX_VALUE when nothing matches, which fails the bound check, so the
				// caret stays put.
				if (searchListModel.size() == 0)
					return;
				int docLen = txtPane.getDocument().getLength();
				if (docLen == 0)
					return;
				int firstL = highlight(txtPane, searchListModel.toArray());
				if (firstL > -1 && firstL < docLen) {
					txtPane.setCaretPosition(firstL);
				}
			}
		});
		JPanel searchPanel = new JPanel();
		searchPanel.setLayout(new BoxLayout(searchPanel, BoxLayout.LINE_AXIS));
		JLabel sw = new JLabel("Search Words : ");
		sw.setAlignmentY(Component.TOP_ALIGNMENT);
		searchPanel.add(sw);
		lp.setAlignmentY(Component.TOP_ALIGNMENT);
		searchPanel.add(lp);
		searchPanel.add(searchBut);

		JPanel leftPanel = new JPanel();
		leftPanel.setLayout(new BoxLayout(leftPanel, BoxLayout.PAGE_AXIS));
		leftPanel.add(pane);
		getContentBut = new JButton("Show Content");
		getContentBut.addActionListener(new ShowContent());

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));

		getCommonTermBut = new JButton("Show Common Terms");
		getCommonTermBut.addActionListener(new GetCommTerms());
		buttonPanel.add(getCommonTermBut);
		buttonPanel.add(getContentBut);
		leftPanel.add(buttonPanel);
		searchPanel
				.setBorder(BorderFactory.createTitledBorder("Search"));
		leftPanel.add(searchPanel);
		leftPanel.add(Box.createVerticalStrut(10));

		txtPane = new JTextPane();
		txtPane.setEditable(false);
		// Add the styles used to alternate the text colour.
		StyledDocument sd = (StyledDocument) txtPane.getDocument();

		// The two named styles are registered on the pane's document; ShowContent looks them up by
		// name to alternate entry colours.
		Style s = sd.addStyle(BLACKSTYLE, null);
		StyleConstants.setForeground(s, Color.black);

		s = sd.addStyle(BLUESTYLE, null);
		StyleConstants.setForeground(s, Color.blue);

		JScrollPane sPane = new JScrollPane(txtPane);
		JPanel pl = new JPanel(new BorderLayout());
		pl.add(sPane, BorderLayout.CENTER);
		JSplitPane bigSP = new JSplitPane(JSplitPane.VERTICAL_SPLIT, leftPanel,
				pl);
		bigSP.setDividerLocation(300);

		JButton exportBut = new JButton("Export");
		exportBut.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The output is the title line, then a header line, then one line per row, with
				// every value followed by ";". For example, columns A, B, C with contentColumn 2
				// give "A;B;" and rows like "x;y;". A negative contentColumn exports every column.
				int rc = tm.getRowCount();
				if (rc == 0) {
					JOptionPane.showMessageDialog(EdgeInfoDia.this,
							"Can not export. No data");
					return;
				}
				File file = Utilities.selExportFile(EdgeInfoDia.this);
				if (file != null) {
					String[] cn = tm.getColumns();
					StringBuffer sb = new StringBuffer();
					sb.append(getTitle()).append(Collector.newLine);
					for (int i = 0; i < cn.length; i++) {
						if (i != contentColumn) {
							sb.append(cn[i]).append(";");
						}
					}
					for (int i = 0; i < rc; i++) {
						sb.append(Collector.newLine);
						for (int j = 0; j < cn.length; j++) {
							if (j != contentColumn) {
								sb.append(tm.getValueAt(i, j)).append(";");
							}
						}
					}
					Utilities.exportTxt2File(file, sb);
				}
			}
		});
		// When opened from a Graph_panel, closing clears its edge selection and repaints. The
		// dialog keeps JDialog's default hide-on-close behaviour, so it can be shown again.
		// Otherwise it is disposed on close.
		if (gp != null) {
			addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent we) {
					super.windowClosing(we);
					if (gp.selEdges != null) {
						gp.selEdges = null;
						gp.repaint(true);
					}
				}
			});
		} else
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		JPanel epl = new JPanel();
		epl.add(exportBut);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(bigSP, BorderLayout.CENTER);
		mainPanel.add(epl, BorderLayout.SOUTH);

		setContentPane(mainPanel);
		setSize(ITSW, ITSH);
	}

	/**
	 * Replaces the table contents. A null activeE keeps the previous row flags. cc sets
	 * contentColumn, and from/to name the endpoints used by the common-terms query.
	 */
	public void updateTM(Object[] or, String[] cn, byte[] activeE, int cc,
			String from, String to) {
		if (activeE != null)
			EActiveOrNot = activeE;
		this.from = from;
		this.to = to;
		// The dataset comes from the graph panel's main frame when there is one, otherwise from
		// netgraph.
		Dataset ds = gp != null ? gp.mainF.viewDataset : netgraph.curDataset;
		// Common terms need both endpoints and a single dataset.
		getCommonTermBut.setEnabled(this.from != null && this.to != null
				&& ds.isSingleDS());
		tm = new MyTableModel(or, cn);
		datatable.setModel(tm);
		// Columns are rebuilt because the new model may have a different column set.
		datatable.createDefaultColumnsFromModel();
		datatable.clearSelection();
		txtPane.setText("");
		contentColumn = cc;
		// Show Content is enabled for a real column index or either database marker, and disabled
		// for -1.
		getContentBut
				.setEnabled(contentColumn == -2 || contentColumn == -3 || contentColumn > -1);
		setSize(EdgeInfoDia.ITSW, EdgeInfoDia.ITSH);
		validate();
	}

	Highlighter.HighlightPainter myHighlightPainter = new MyHighlightPainter(
			Color.yellow);

	/**
	 * Searches a lower-cased copy of the document text for each pattern in turn and highlights
	 * every match. Because the search resumes after each hit, matches of the same word never
	 * overlap. It returns the smallest match start, or Integer.MAX_VALUE if none is found. For
	 * example, text "Ab ab" with pattern "ab" highlights offsets 0 and 3 and returns 0. Each
	 * pattern element must be a String.
	 */
	public int highlight(JTextComponent textComp, Object[] pattern) {
		int first = Integer.MAX_VALUE;
		try {
			Highlighter hilite = textComp.getHighlighter();
			hilite.removeAllHighlights();
			Document doc = textComp.getDocument();
			String text = doc.getText(0, doc.getLength()).toLowerCase();
			int pos = 0;
			// Search for pattern
			for (int w = 0; w < pattern.length; w++) {
				String s = (String) pattern[w];
				pos = 0;
				while ((pos = text.indexOf(s, pos)) >= 0) {
					// Create highlighter using private painter and apply around
					// pattern
					if (first > pos)
						first = pos;
					hilite.addHighlight(pos, pos + s.length(), myHighlightPainter);
					pos += s.length();
				}
			}
		} catch (BadLocationException e) {
		}
		return first;
	}

	/**
	 * Fills highlight areas with the colour passed in, yellow for this dialog.
	 */
	class MyHighlightPainter extends DefaultHighlighter.DefaultHighlightPainter {
		public MyHighlightPainter(Color color) {
			super(color);
		}
	}

	/**
	 * Lists the terms shared by from and to with a combined weight, choosing one of two SQL paths
	 * by CommType.commTypeId. Any SQLException is reported as content processing not being
	 * available.
	 */
	class GetCommTerms implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			try {
				long s = System.currentTimeMillis();
				Statement stmt = conn.createStatement();
				ResultSet rs;
				String sql;
				PreparedStatement ps;
				int datasetId = gp != null ? gp.mainF.viewDataset.datasetId
						: netgraph.curDataset.datasetId;
				String term2msgTable = CommType.getTerm2msgTable(datasetId);
				String dStemptable = DatasetPanel.getDStemptable(datasetId);
				// Type 1: self-join of the term table, where one side's rows belong to from and
				// the other's to to. Each shared term gets the sum of both weights, highest first.
				if (CommType.commTypeId == 1) {
					sql = " select t1.term, (t1.weight + t2.weight) as w from "
							+ term2msgTable
							+ " as t1, "
							+ term2msgTable
							+ " as t2 "
							+ "where t1."
							+ CommType.charId
							+ " = ? and t2."
							+ CommType.charId
							+ " = ? and t1.term = t2.term order by w desc ";
					ps = conn.prepareStatement(sql);
					ps.setString(1, from);
					ps.setString(2, to);
				} else {
					// The other path stores from's summed term weights in the fixed-name table
					// xxxx1. It is dropped first so the create statement does not collide with an
					// earlier run.
					stmt.execute(" drop table if exists xxxx1 ");
					PreparedStatement create = conn.prepareStatement(" create table xxxx1 (index(term)) ENGINE=MyISAM select term, sum(weight) as w from "
							+ term2msgTable
							+ " as t1, "
							+ dStemptable
							+ " as t2  where t1.comm_id = t2.comm_id and ("
							+ CommType.comm_from
							+ " = ? or "
							+ CommType.comm_to + " = ?) group by term ");
					// Both placeholders take from, so its terms come from messages it sent or
					// received.
					create.setString(1, from);
					create.setString(2, from);
					create.executeUpdate();
					create.close();
					// Sums to's term weights over its sent or received messages and joins them to
					// xxxx1 on term, adding from's total to each shared term.
					sql = "select t1.term, sum(t1.weight) + t3.w from "
							+ term2msgTable
							+ " as t1, "
							+ dStemptable
							+ " as t2, xxxx1 as t3 where t1.comm_id = t2.comm_id "
							+ "and (comm_from = ? or comm_to = ?) and t1.term = t3.term group by t1.term ";
					ps = conn.prepareStatement(sql);
					// Both placeholders take to, matching the sender-or-receiver condition.
					ps.setString(1, to);
					ps.setString(2, to);
				}
				rs = ps.executeQuery();
				// Prints the query time in milliseconds to standard output.
				System.out.println(System.currentTimeMillis() - s);
				// Jumps to the last row so getRow gives the row count for sizing the array, then
				// rewinds. A false result means no rows.
				if (rs.last()) {
					int n = rs.getRow();
					Object[][] alldata = new Object[n][2];
					rs.beforeFirst();
					int idx = 0;
					float totalW = 0;
					while (rs.next()) {
						alldata[idx++] = new Object[] { rs.getString(1),
								rs.getFloat(2) };
						totalW += rs.getFloat(2);
					}
					rs.close();
					MyTableModel ctm = new MyTableModel(alldata, new String[] {
							"Term", "Weight" });
					JTable jt = new JTable(ctm);
					JScrollPane jp = new JScrollPane(jt);
					// The title holds the count, both endpoints and the summed weight, e.g. "3
					// common terms of a and b [ 7.5 ]".
					JDialog ct = new JDialog(EdgeInfoDia.this, idx
							+ " common terms of " + from + " and " + to + " [ "
							+ totalW + " ]", true);
					ct.setContentPane(jp);
					ct.pack();
					ct.setVisible(true);
				} else {
					rs.close();
					JOptionPane.showMessageDialog(EdgeInfoDia.this,
							"No common terms.");
				}
			} catch (SQLException e) {
				JOptionPane.showMessageDialog(EdgeInfoDia.this,
						"Not available. Do Content Process first.");
			}
		}
	}

	/**
	 * Fills the pane with the content of the selected rows, alternating black and blue per entry.
	 * A real contentColumn reads each row's cell. The site marker loads every url/content record
	 * from the chars table for the row's id. The other marker loads one content value per row from
	 * CommType.charTable.
	 */
	class ShowContent implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			int[] row = datatable.getSelectedRows();
			if (row.length == 0)
				return;
			txtPane.setText("");
			StyledDocument sd = (StyledDocument) txtPane.getDocument();
			if (contentColumn > -1) {
				for (int i = 0; i < row.length; i++) {
					String content = (String) datatable.getValueAt(row[i],
							contentColumn);
					// Even-numbered entries are black and odd ones blue, so adjacent entries stand
					// apart.
					Style s = sd.getStyle(i % 2 == 0 ? BLACKSTYLE : BLUESTYLE);
					try {
						sd.insertString(sd.getLength(), Collector.newLine
								+ content, s);
					} catch (Exception e) {
					}
				}
			} else if (contentColumn == SITECONTENTCOLUMN
					|| contentColumn == RSSCONTENTCOLUMN) {
				try {
					// site may have multiple contents.
					String sql;
					String content = "NO RESULT";
					// Column 0 of the first selected row is used as the datasetId for every
					// selected row; column 1 of each row gives the identifier that is looked up.
					int id = (Integer) datatable.getValueAt(row[0], 0);
					// c counts appended entries across all rows, so colours keep alternating even
					// when one row yields several records.
					int c = 0;
					for (int i = 0; i < row.length; i++) {
						String char_from = (String) datatable.getValueAt(
								row[i], 1);
						String char_to = "";
						if (contentColumn == SITECONTENTCOLUMN) {
							sql = " select url, content from chars where datasetId = "
									+ id + " and " + CommType.charId + " = ? ";
							PreparedStatement ps = conn.prepareStatement(sql);
							ps.setString(1, char_from);
							ResultSet rs = ps.executeQuery();
							while (rs.next()) {
								String url = rs.getString("url");
								content = url + Collector.newLine
										+ rs.getString("content");
								Style s = sd.getStyle(c++ % 2 == 0 ? BLACKSTYLE
										: BLUESTYLE);
								try {
									sd.insertString(sd.getLength(),
											Collector.newLine + content, s);
								} catch (Exception e) {
								}
							}
							rs.close();
						} else {
							sql = " select content from " + CommType.charTable
									+ " where " + CommType.charId + " = ?";
							PreparedStatement ps = conn.prepareStatement(sql);
							ps.setString(1, char_from);
							ResultSet rs = ps.executeQuery();
							if (rs.next())
								content = rs.getString(1);
							rs.close();
							Style s = sd.getStyle(c++ % 2 == 0 ? BLACKSTYLE
									: BLUESTYLE);
							try {
								sd.insertString(sd.getLength(),
										Collector.newLine + content, s);
							} catch (Exception e) {
							}
						}
					}
				} catch (Exception e) {
				}
				// Moves the caret to the start so the pane shows the beginning of the loaded text.
				txtPane.setCaretPosition(0);
			}
		}
	}
}
