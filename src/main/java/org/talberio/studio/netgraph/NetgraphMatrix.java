/*
 * Builds a Swing view of communication counts between the current dataset's nodes as a square
 * matrix, with senders as rows and receivers as columns, where a cell's color opacity grows with
 * the number of edges for that ordered pair. setupComms reads edges from the communication tables
 * over SQL into the comms map, keyed by "from$to", and records the largest list size in maxComms.
 * updateCharlist copies the dataset's node array into arr and the side list. MatrixPanel paints
 * the grid into an off-screen image and redraws it fully only when needrepaint is set; list
 * selection, mouse clicks, the export button and painting all read arr, comms and maxComms as
 * those two methods left them.
 */
package org.talberio.studio.netgraph;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.talberio.studio.CharNode;
import org.talberio.studio.Collector;
import org.talberio.studio.CommType;
import org.talberio.studio.Edge;
import org.talberio.studio.Node;
import org.talberio.studio.vis.EdgeInfoDia;
import org.talberio.studio.vis.MainFrame;

/**
 * Panel holding the matrix in a scroll pane on the left, and the node list plus display controls
 * on the right.
 */
public class NetgraphMatrix extends JPanel implements NetgraphAction {
	NetgraphMain netgraph;
	/**
	 * Node order shared by rows, columns, the side list and the export, so index i means the same
	 * node on both axes.
	 */
	Node[] arr;
	DefaultListModel charlm;
	/**
	 * Maps makeKeyForComms(from, to) to an ArrayList of Edge objects for that direction.
	 */
	Hashtable comms;
	JList charList;
	JButton exportBut;
	
	JButton btnRefresh;
	
	JSlider slCellSize;
	
	JSlider corDarkerSlider;
	
	JCheckBox drawLabel;
	JCheckBox cbCustomizedSize;
	JSplitPane contentPane;
	MatrixPanel matrixP;
	EdgeInfoDia edgeInfoDia;
	JScrollPane spm;
	
	/**
	 * Largest edge-list size seen by setupComms; drawMatrix divides 255 by it to scale cell
	 * opacity.
	 */
	int maxComms;
	
	/**
	 * Upper bound of the opacity multiplier slider.
	 */
	final int MAXCOLORALPHA = 20;
	
	public NetgraphMatrix(NetgraphMain netgraph) {
		this.netgraph = netgraph;
		// Registers this panel on the main object before the controls are built.
		this.netgraph.netMatrixP = this;
		comms = new Hashtable();
		setup();
	}
	
	void setup(){
		setLayout(new BorderLayout());
		matrixP = new MatrixPanel();
		spm = new JScrollPane(matrixP);
		spm.setMinimumSize(new Dimension(600,600));
		
		charlm = new DefaultListModel();
		charList = new JList(charlm);
		charList.setSelectionModel(new ToggleSelectionModel());
		charList.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e){
				int pathIndex = charList.getSelectedIndex();
				// Skips work when the selection did not move, so the same outline is not erased
				// and redrawn.
				if(pathIndex == matrixP.focusCharIndex)
					return;
				// Must run before focusCharIndex changes, because cancelFocus erases the outline
				// at the old index; paintFocus then draws the new one directly into the cached
				// image.
				matrixP.cancelFocus();
				matrixP.focusCharIndex = pathIndex;
				matrixP.paintFocus();
				matrixP.repaint();
			}
		});
		JScrollPane sp = new JScrollPane(charList);
		JPanel labelPanel = new JPanel();
		btnRefresh = new JButton("Refresh");
		btnRefresh.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				spm.revalidate();
				// Setting needrepaint makes the next paint rebuild the image instead of reusing
				// the cached one.
				matrixP.needrepaint = true;
				matrixP.repaint();
			}
		});
		cbCustomizedSize = new JCheckBox("Adjust Cell Size", false);
		cbCustomizedSize.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				// Checked: the slider value becomes the fixed cellSize and sets the preferred
				// size. Unchecked: the preferred size goes back to defaultSize and drawMatrix
				// recomputes cellSize from the panel size.
				matrixP.userdefineSize = cbCustomizedSize.isSelected();
				slCellSize.setEnabled(matrixP.userdefineSize);
				if(matrixP.userdefineSize){
					matrixP.setDefaultSize(slCellSize.getValue());
					matrixP.cellSize = slCellSize.getValue();
				}
				else{
					matrixP.setDefaultSize(matrixP.defaultSize);
				}
			}
		});
		slCellSize = new JSlider();
		slCellSize.setEnabled(false);
		slCellSize.setMinimum(5);
		slCellSize.setMaximum(25);
		// Starts at defaultSize (5), which is also the slider minimum.
		slCellSize.setValue(matrixP.defaultSize);
		slCellSize.setMajorTickSpacing(5);
        slCellSize.setMinorTickSpacing(1);
        slCellSize.setPaintLabels(true);
        slCellSize.setPaintTicks(true);
        slCellSize.setPaintTrack(true);
        slCellSize.setSnapToTicks(true);
        slCellSize.addChangeListener(new ChangeListener(){
        	public void stateChanged(ChangeEvent e){
        		// Acts only once the drag ends, not on every intermediate value.
        		if(!slCellSize.getValueIsAdjusting()){
        			matrixP.cellSize = slCellSize.getValue();
        			matrixP.setDefaultSize(slCellSize.getValue());
        		}
        	}
        });
		drawLabel = new JCheckBox("Draw Label");
		drawLabel.setSelected(true);
		drawLabel.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e){
				matrixP.paintLabel = drawLabel.isSelected();
			}
		});
		exportBut = new JButton("Export Matrix");
		exportBut.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				JFileChooser chooser = new JFileChooser(Collector.getLastVisitFile());
				int value = chooser.showSaveDialog(NetgraphMatrix.this);
				if(value != JFileChooser.APPROVE_OPTION) return;
				File f = chooser.getSelectedFile();
				Collector.setLastVisitFile(f);
				try{
					BufferedWriter bw = new BufferedWriter(new FileWriter(f));
					// Writes one line per sender: its identity, then the edge count to every
					// receiver in arr order, each followed by ";". For nodes A and B with three
					// edges A to B, the lines are "A;0;3;" and "B;0;0;".
					for(int i = 0; i < arr.length; i++){
						String from = arr[i].getIdenitity();
						bw.write(from);
						bw.write(";");
						for(int j = 0; j < arr.length; j++){
							String to = arr[j].getIdenitity();
							String key = makeKeyForComms(from, to);
							ArrayList clist = (ArrayList)comms.get(key);
							if(clist == null){
								bw.write(Integer.toString(0));
							}
							else{
								bw.write(Integer.toString(clist.size()));
							}
							bw.write(";");
						}
						bw.newLine();
					}
					bw.flush();
					bw.close();
					JOptionPane.showMessageDialog(NetgraphMatrix.this, "Finish export.");
				}
				catch(IOException ie){
					JOptionPane.showMessageDialog(NetgraphMatrix.this, "Can not save now due to exception as " + ie.getMessage());
				}
			}
		});
		// Multiplier range 1 to 20, starting at 1.
		corDarkerSlider = new JSlider(JSlider.HORIZONTAL,1,MAXCOLORALPHA,1);
		corDarkerSlider.setValue(matrixP.alphaFactor);
		corDarkerSlider.setMinorTickSpacing(1);
		corDarkerSlider.setMajorTickSpacing(4);
		corDarkerSlider.setPaintLabels(true);
		corDarkerSlider.setPaintTicks(true);
		corDarkerSlider.setPaintTrack(true);
		corDarkerSlider.setSnapToTicks(true);
		corDarkerSlider.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent ce){
				if (!corDarkerSlider.getValueIsAdjusting()) {
					int value = corDarkerSlider.getValue();
					// Stored only; drawMatrix reads it on the next full redraw, for example after
					// Refresh.
					matrixP.alphaFactor = value;
				}
			}
		});
		
		labelPanel.setPreferredSize(new Dimension(150,200));

		labelPanel.setLayout(new BoxLayout(labelPanel,BoxLayout.PAGE_AXIS));
		JPanel drawLabelPanel = new JPanel();
		drawLabelPanel.add(drawLabel);
		labelPanel.add(drawLabelPanel);
		JPanel cellSizePanel = new JPanel();
		cellSizePanel.add(cbCustomizedSize);
		cellSizePanel.add(slCellSize);
		labelPanel.add(cellSizePanel);
		JPanel colorSliderPanel = new JPanel();
		colorSliderPanel.add(new JLabel("Cell Color : "));
		colorSliderPanel.add(corDarkerSlider);
		labelPanel.add(colorSliderPanel);
		labelPanel.add(Box.createVerticalStrut(10));
		JPanel btnPanel = new JPanel();
		btnPanel.add(exportBut);
		btnPanel.add(btnRefresh);
		labelPanel.add(btnPanel);

		// List above, controls below.
		JSplitPane sp1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT,sp,labelPanel);
		sp1.setDividerLocation(500);
		
		contentPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,spm,sp1);
		
		add(contentPane,BorderLayout.CENTER);
	}
	/**
	 * Rebuilds the side list so its index i matches arr[i], which the selection listener uses as
	 * the focus row and column.
	 */
	void updateCharlist(){
		arr = netgraph.curDataset.nodeArr;
		charlm.clear();
		for(int i = 0; i < arr.length; i++){
			charlm.add(i, arr[i].getIdenitity());
		}
	}
	/**
	 * For each communication table, joins it with the datasets table on datasetId and turns every
	 * row into an Edge. Edges are appended to any lists already in comms, and maxComms only grows.
	 */
	void setupComms(){
		try{
			String[] targetStrs = null;
			
			targetStrs = netgraph.curDataset.getCommTables(MainFrame.COMMVIEW);
			Statement st = netgraph.conn.createStatement();
			
			for(int i = 0; i < targetStrs.length; i++){
				String sql_pre = "";
				// Type 1 selects the level and perma columns; other types add the sub and tag
				// columns only when CommType names them.
				if(CommType.commTypeId == 1){
					sql_pre = " select dataset, " + CommType.comm_from + " as f," + CommType.comm_to
						+ " as t, t1. datasetId , " + CommType.comm_id + " as i , "
						+ "level" + "," + "perma" + ", "
						+ CommType.comm_time + " as d from " + targetStrs[i];
				}
				else{
					sql_pre = " select dataset, " + CommType.comm_from + " as f," + CommType.comm_to
						+ " as t,  t1.datasetId , " + CommType.comm_id + " as i , "
						+ ((CommType.comm_sub==null)?"":CommType.comm_sub+" as s, ")
						+ ((CommType.comm_tag==null)?"":CommType.comm_tag+" as tag, ")
						+ CommType.comm_time + " as d "
						+" from " + targetStrs[i];
				}
				// The table gets alias t1 here, which the select list already refers to as
				// t1.datasetId.
				ResultSet rs = st.executeQuery(sql_pre + " as t1, datasets as t2 where " +
						"t1.datasetId = t2.datasetId ");
				while(rs.next()){
					String from = rs.getString("f"), to = rs.getString("t");
					String key = makeKeyForComms(from, to);
					Edge edge = new Edge(from, to);
					int commId = rs.getInt("i");
					int datasetId = rs.getInt("datasetId");
					edge.setcommId(commId);
					edge.setegDataset(datasetId, rs.getString("dataset"));
					//Sub. and tag.
					String tagStr = null, subStr = "";
					// subStr stays "" when there is no sub column. tagStr falls back to "To" for
					// type 1 or when there is no tag column.
					if(CommType.commTypeId != 1 && CommType.comm_sub != null){
						subStr = rs.getString("s");
					}
					if(CommType.commTypeId != 1 && CommType.comm_tag != null){
						tagStr = rs.getString("tag");
					}
					else
						tagStr = "To";
					Timestamp time = rs.getTimestamp("d");
					edge.tag_str = tagStr;
					edge.sub = subStr;
					edge.setegTime(time,false);
					if(CommType.commTypeId == 1){
						edge.level = rs.getInt("level");
					}
					// The first edge for a key creates its list; later edges extend it and may
					// raise maxComms to the new list size.
					if(comms.containsKey(key)){
						ArrayList tclist = (ArrayList)comms.get(key);
						tclist.add(edge);
						if(maxComms < tclist.size()){
							maxComms = tclist.size();
						}
					}
					else{
						ArrayList alist = new ArrayList();
						alist.add(edge);
						comms.put(key, alist);
						if(maxComms < 1){
							maxComms = 1;
						}
					}
					
				}
				rs.close();
			}
			
			
		}
		catch(SQLException e){
			e.printStackTrace();
		}
	}
	/**
	 * Direction matters: edges from A to B use "A$B", while B to A use "B$A".
	 */
	private String makeKeyForComms(String from, String to){
		return from + "$" + to;
	}
	/**
	 * Always reports success and does nothing else.
	 */
	public boolean action() throws Exception{
		return true;
	}
	/**
	 * Draws the matrix, group separator lines and attribute labels into a cached BufferedImage,
	 * and maps mouse positions to cells.
	 */
	class MatrixPanel extends JPanel implements MouseMotionListener, MouseListener{
		Graphics2D bufferGraphics;
		BufferedImage bufferedImage;
		Dimension curDim;
		/**
		 * Pixel offsets of the matrix's top-left corner; startL is the gap between the matrix and
		 * the label columns.
		 */
		int startX = 10, startY = 10;
		int startL = 10;
		boolean paintLabel = true;
		
		int labelwidth = 100;
		
		int cellSize = 10;
		/**
		 * Smallest cell size allowed in automatic sizing, and the base for setDefaultSize when
		 * sizing is not user-defined.
		 */
		int defaultSize = 5;
		
		/**
		 * When false and an image exists, paint only blits the cached image.
		 */
		boolean needrepaint = true;
		boolean userdefineSize = false;
		
		/**
		 * Index of the highlighted row and column in arr; -1 means none.
		 */
		int focusCharIndex = -1;
		
		/**
		 * Multiplies the computed opacity, which is then clamped to 255.
		 */
		int alphaFactor = 1;
		
		MatrixPanel(){
			this.addMouseListener(this);
			this.addMouseMotionListener(this);
		}
		void drawMatrix(){
			if(arr == null) return;
			// Reserves 8 pixels per character of the longest attribute word for each label column.
			labelwidth = netgraph.colorForAttP.maxWordLen * 8;
			String[] selatts = netgraph.colorForAttP.selAtts;
			int length = arr.length;
			if(!userdefineSize){
				// Automatic sizing fits the square into the smaller free dimension. For example,
				// with a 620x520 panel, offsets of 10, no labels and 51 nodes, ts = min(610, 510)
				// = 510 and cellSize = 510 / 51 = 10. Labels subtract labelwidth for each selected
				// attribute from the width.
				int ts = Math.min(curDim.width - startX, curDim.height - startY);
				if(paintLabel){
					ts = Math.min(curDim.width - startX - labelwidth * selatts.length, curDim.height - startY);
				}
				cellSize = ts / length;
				if(cellSize < defaultSize){
					cellSize = defaultSize;
				}
			}
			Rectangle r = new Rectangle(startX,startY, cellSize * length,cellSize*length);
			bufferGraphics.setColor(ColorSetForAtts.NOLINKCOLOR);
			bufferGraphics.fill(r);
			Rectangle smallR = new Rectangle(cellSize,cellSize);
			// Opacity per edge, so the busiest pair reaches 255. With maxComms 4, csize is 63.75;
			// one edge gives ceil(63.75) = 64, times an alphaFactor of 3 gives 192; two edges give
			// 128 * 3 = 384, which is clamped to 255.
			float csize = 255f / maxComms;
			for(int i = 0; i < length; i++){
				for(int j = 0; j < length; j++){
					smallR.setLocation(startX + j*cellSize,startY + i*cellSize);
					CharNode prime = (CharNode)arr[i];
					CharNode another = (CharNode)arr[j];
					String value1 = prime.getIdenitity();
					String value2 = another.getIdenitity();
					String key = makeKeyForComms(value1, value2);
					// Only pairs with edges are filled. The base color comes from the pair's
					// attribute values, and blue is used when no color is mapped.
					if(comms.containsKey(key)){
						String primevalue = netgraph.colorForAttP.getAttString(prime);
						String anothervalue = netgraph.colorForAttP.getAttString(another);
						String keyforatt = netgraph.colorForAttP.getKeyForItemAtt(primevalue, anothervalue);
						Color oricol = (Color)netgraph.colorForAttP.colors.get(keyforatt);
						if(oricol == null) oricol = Color.blue;
						int greylevel = (int)Math.ceil(((ArrayList)comms.get(key)).size() * csize);
						if(greylevel*alphaFactor >= 255) greylevel = 255;
						else greylevel = greylevel*alphaFactor;
						Color greylevelcol = new Color(oricol.getRed(),oricol.getGreen(),oricol.getBlue(),greylevel);
						bufferGraphics.setColor(greylevelcol);
						bufferGraphics.fill(smallR);
					}
					// Every cell gets a light gray outline, whether or not it is filled.
					bufferGraphics.setColor(Color.lightGray);
					bufferGraphics.draw(smallR);
				}
			}
			// Drawn after the cells so the fills do not cover the red focus outline.
			paintFocus();
			//draw line.
			for (int colum = selatts.length - 1; colum > -1; colum--) {
				for (int row = 0; row < length; row++) {
					LineInfo li = null;
					if ((li = netgraph.lineInfoAtIndex[row][colum]) != null) {
						Color color = li.lineCor;
						int colin = li.attIndex;
						int rowin = li.startIndex;
						Object value = li.attValue;
						bufferGraphics.setColor(color);
						//draw horizontal line.
						bufferGraphics.drawLine(0, startY + (row + 1) * cellSize, startX
								+ (length) * cellSize + startX, startY + (row + 1)
								* cellSize);
						//draw vertical line.
						bufferGraphics.drawLine(startX + (row + 1) * cellSize, 0, startX
								+ (row + 1) * cellSize, startY + (length) * cellSize
								+ startY);
						if(paintLabel){
							// Label columns are laid out right to left by attribute index. With
							// two attributes, index 1 sits right after the matrix and index 0 one
							// labelwidth further right.
							int vx = startX + (length) * cellSize + startL + (selatts.length - colin - 1) * labelwidth;
							int dy = startY + cellSize*rowin;
							int ny = startY + cellSize*(row+1);
							// Inset 2 pixels at each end so the bars of adjacent groups do not
							// touch.
							bufferGraphics.drawLine(vx, dy+2, vx, ny-2);
							bufferGraphics.setColor(Color.black);
							String ps = null;
							if(value != null) ps = value.toString();
							else ps = "Null";
							bufferGraphics.drawString(ps, vx + 1, (dy+ny)/2);
						}
					}
				}
			}
		}
		/**
		 * Redraws the old row and column outlines in the grid's light gray, directly on the cached
		 * image.
		 */
		void cancelFocus(){
			if(focusCharIndex == -1) return;
			Graphics2D g = (Graphics2D)bufferedImage.getGraphics();
			if(g == null) return;
			int length = arr.length;
			g.setColor(Color.lightGray);
			g.drawRect(startX, startY + focusCharIndex*cellSize, cellSize*length, cellSize);
			g.drawRect(startX + focusCharIndex*cellSize, startY, cellSize, cellSize*length);
			g.setColor(Color.black);
		}
		void paintFocus(){
			if(focusCharIndex == -1) return;
			Graphics2D g = (Graphics2D)bufferedImage.getGraphics();
			if(g == null) return;
			int length = arr.length;
			//highlight the index line.
			g.setColor(Color.red);
			g.drawRect(startX, startY + focusCharIndex*cellSize, cellSize*length, cellSize);
			g.drawRect(startX + focusCharIndex*cellSize, startY, cellSize, cellSize*length);
		}
		@Override
		public void paint(Graphics g) {
			super.paint(g);
			if(!needrepaint && bufferedImage != null){
				g.drawImage(bufferedImage, 0, 0, this);
				return;
			}
			curDim = getSize();
			
			// Reuses the image when the size is unchanged; otherwise a new one matching the panel
			// is made.
			bufferGraphics = createGraphics2D(curDim.width, curDim.height);
			
			bufferGraphics.setBackground(this.getBackground());
			bufferGraphics.clearRect(0, 0, curDim.width, curDim.height);
			
			drawMatrix();
			
			bufferGraphics.dispose();
			
			g.drawImage(bufferedImage, 0, 0, this);
			needrepaint = false;
		}
		/**
		 * Preferred size is the matrix plus offsets and a 20-pixel margin. For 30 nodes at d = 10,
		 * that is 330x330; with labels, the width also gains labelwidth per selected attribute
		 * plus startL.
		 */
		public void setDefaultSize(int d){
			if(arr == null){
				this.setPreferredSize(null);
			}
			else{
				Dimension dim = new Dimension(arr.length*d + startX + 20,
						arr.length*d + startY + 20);
				if(paintLabel){
					dim.setSize(dim.width + labelwidth * netgraph.colorForAttP.selAtts.length + startL, dim.height);
				}
				this.setPreferredSize(dim);
			}
		}
		public void mouseClicked(MouseEvent e) {
			if(arr == null) return;
			Point p = e.getPoint();
			// Integer division maps a pixel to its cell. With startX 10 and cellSize 10, x = 57
			// gives column 4.
			int colum = (p.x - startX) / cellSize;
			int row = (p.y - startY) / cellSize;
			if(colum < 0 || colum >= arr.length) return;
			if(row < 0 || row >= arr.length) return;
			//pop up.
			CharNode prime = (CharNode)arr[row];
			CharNode another = (CharNode)arr[colum];
			String value1 = prime.getIdenitity();
			String value2 = another.getIdenitity();
			String key = makeKeyForComms(value1, value2);
			if(comms.containsKey(key)){
				ArrayList connEdges = (ArrayList)comms.get(key);
				int size = connEdges.size();
				if(size == 0){
					return;
				}
				// Dialog columns are the common attributes followed by the target attributes;
				// missing values are shown as "".
				String[] common_cols = CommType.getCommAttributes();
				String[] to_cols = CommType.getCommTargetAttributes();
				String[] cols = new String[common_cols.length + to_cols.length];
				System.arraycopy(common_cols, 0, cols, 0, common_cols.length);
				System.arraycopy(to_cols, 0, cols, common_cols.length, to_cols.length);
				int contentIndex = CommType.getContentColumn();
				Object[][] os = new Object[size][];
				for(int i = 0; i < size; i++){
					Edge edge = (Edge)connEdges.get(i);
					Object[] o_col = new Object[cols.length];
					for(int j = 0; j < cols.length; j++){
						Object value = null;
						if((value = edge.getAttribute(cols[j])) != null){
							o_col[j] = value;
						}
						else{
							o_col[j] = "";
						}
					}
					// When a content column exists, each edge's content is fetched by datasetId
					// and comm id. SQL errors are swallowed, so the cell keeps its attribute
					// value.
					if(contentIndex > -1){
						//attach content info.
						int datasetId = edge.getegDatasetId();
						int commId = edge.getcommId();
						String sql = " Select " + CommType.comm_content + " from " + CommType.commTable 
							+ " where datasetId = " + datasetId + " and " + CommType.comm_id + " = " + commId;
						try{
							Statement st = netgraph.conn.createStatement();
							ResultSet rs = st.executeQuery(sql);
							while(rs.next()){
								o_col[contentIndex] = rs.getString(CommType.comm_content);
							}
							rs.close();
						}
						catch(SQLException ee){
						}
					}
					os[i] = o_col;
				}
				// A new dialog is created on every click; its title is the edge count.
				edgeInfoDia = new EdgeInfoDia(
						NetgraphMatrix.this.netgraph,
						NetgraphMatrix.this.netgraph.conn);
				edgeInfoDia.setTitle(size+"");
				edgeInfoDia.updateTM(os,cols,null,contentIndex, value1, value2);
				edgeInfoDia.setLocationRelativeTo(this);
				edgeInfoDia.pack();
				edgeInfoDia.setVisible(true);
			}
		}
		public void mouseEntered(MouseEvent e) {
		}
		public void mouseExited(MouseEvent e) {
		}
		public void mousePressed(MouseEvent e) {
		}
		public void mouseReleased(MouseEvent e) {
		}
		public void mouseDragged(MouseEvent e) {
		}
		public void mouseMoved(MouseEvent e) {
			if(arr == null) return;
			Point p = e.getPoint();
			int colum = (p.x - startX) / cellSize;
			int row = (p.y - startY) / cellSize;
			if(colum < 0 || colum >= arr.length) return;
			if(row < 0 || row >= arr.length) return;
			// Shows the row node as sender and the column node as receiver.
			netgraph.information.setText("FROM : " + arr[row] + "    TO : " + arr[colum]);
		}
		/**
		 * Returns a fresh antialiased Graphics2D on the cached image; the caller disposes it.
		 */
		private Graphics2D createGraphics2D(int width, int height) {
	        Graphics2D g2 = null;
	        if (bufferedImage == null || bufferedImage.getWidth() != width
	                || bufferedImage.getHeight() != height) {
	            bufferedImage = (BufferedImage) createImage(width, height);
	        }
	        g2 = bufferedImage.createGraphics();
	        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	                RenderingHints.VALUE_ANTIALIAS_ON);
	        return g2;
	    }
	}
}
