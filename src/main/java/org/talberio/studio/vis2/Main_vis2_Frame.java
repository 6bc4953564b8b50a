/*
 * Builds and drives a time-sliced network view: it extends MainFrame with a Graph_vis2_panel that
 * holds per-time-unit edge maps and node positions, a MyTimeSlider below it and a Top_vis2_panel
 * above it. The frame starts hidden. The modal DynamicControlDialog collects the time unit, window
 * size, history and decay settings, and its OK button runs setup on first use, which loads data in
 * a SwingWorker and then adds the panels and menus; once the frame is visible, OK reapplies the
 * settings through action(). setupByPara does the same loading synchronously from a tab-separated
 * settings string. Menu actions and sliders change fields of gp2 and repaint it, while the export
 * actions walk every time frame, query a term index and write tab-separated text.
 */
package org.talberio.studio.vis2;

import com.ga.condor.utils.SwingWorker;
import com.ga.condor.wiki.wikievolution.db.WikiEvolutionDBWriter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.lucene.document.DateTools;
import org.talberio.studio.Collector;
import org.talberio.studio.Dataset;
import org.talberio.studio.Edge;
import org.talberio.studio.MyInternalFrame;
import org.talberio.studio.Utilities;
import org.talberio.studio.adamExtensions.features.exportMeasures.ExportSmoothOscil;
import org.talberio.studio.adamExtensions.features.exportMeasures.ProcMeasUIPanel;
import org.talberio.studio.content.IndexManager;
import org.talberio.studio.content.Searcher;
import org.talberio.studio.content.StopWords;
import org.talberio.studio.utils.DBUtils;
import org.talberio.studio.view.DistanceDialog;
import org.talberio.studio.vis.ColorSchemaControler;
import org.talberio.studio.vis.Graph_panel;
import org.talberio.studio.vis.MainFrame;
import org.talberio.studio.vis.surface.Surface3D;
import org.talberio.studio.vis2.worker.ActorGroupDBExporter;

/**
 * gp, inherited from MainFrame, and gp2 refer to the same Graph_vis2_panel once a setup method has
 * run; gp2 is the typed reference for the time-sliced fields. The menu actions, sliders and
 * exports below read gp2 without a null check, and they are attached only by addMoreMenus, which
 * both setup paths call after gp2 exists.
 */
public class Main_vis2_Frame extends MainFrame{
	
	/**
	 * Builds the frame without the settings dialog, so dynamicControl stays null here; setupByPara
	 * does not read dynamicControl and takes its time unit, window, history and decay values from
	 * a log string instead.
	 */
	public Main_vis2_Frame(Dataset[] viewDatasets, String viewDatasetID, byte viewtype) {
		super(viewDatasets, viewDatasetID, viewtype);
		// The frame stays hidden until loading succeeds; setup shows it in its finished step.
		this.setVisible(false);
	}
	
	public Main_vis2_Frame(Dataset[] viewDatasets, String viewDatasetID, Collector collector, byte viewtype) {
		super(viewDatasets, viewDatasetID, viewtype); 
		this.setVisible(false);
		
		/* initialize dyn control panel */
		dynamicControl = new DynamicControlAction().new DynamicControlDialog(collector);
		dynamicControl.setSize(new Dimension(dynamicControl.itsw, dynamicControl.itsh));
		dynamicControl.setLocationRelativeTo(collector);
		dynamicControl.setVisible(true);
	}
	
	public void setupByPara(String dynSetLog) throws Exception{
		Collector.showProgress(1000, 5);
		
		/* set grapg panel */
		gp = new Graph_vis2_panel(this);
		gp2 = (Graph_vis2_panel) gp;
		// The string must hold the four tab-separated fields that getDynamicSetLog produces, for
		// example DAY<tab>true<tab>0<tab>false; fewer fields throw.
		setDynamicSetLog(dynSetLog, gp2);
		/* set time slider at the bottom */
		timeSlider = new MyTimeSlider(gp2);
		
		/* set top panel */
		tp = new Top_vis2_panel(this);

		/* get default display info */
		getDefaultVis(false);
		
		/* add graph panel and top panel to content panel */
		contentP.add(tp, BorderLayout.NORTH);
		// The graph panel is wrapped in a scroll pane in the centre, with the top panel above and
		// the time slider below; setup builds the same layout.
		gps = new JScrollPane(gp);
		contentP.add(gps, BorderLayout.CENTER);
		contentP.add(timeSlider, BorderLayout.SOUTH);
		
		/* add some more specific menus */
		addMoreMenus();
	}
	
	/**
	 * Restores one node's position at every time unit from x,y pairs separated by semicolons, one
	 * pair per unit from 0 through gp2.maxTimeUnit; with maxTimeUnit 2, "10,20;15,25;30,40" sets
	 * three positions. An unknown node name returns without change, while a string with too few
	 * pairs or non-integer values throws partway, leaving the earlier units already updated.
	 */
	public void setPos(String charName, String pos){
		int charIndex = viewDataset.getCharIndex(charName);
    	if(charIndex < 0){
    		return; 
    	}
		String[] split = pos.split(";");
		// The bound is inclusive, so maxTimeUnit + 1 pairs are read and any extra pairs are
		// ignored.
		for(int i = 0; i <= gp2.maxTimeUnit; i++){
			String[] split_xy = split[i].split(",");
			int x = Integer.parseInt(split_xy[0]);
			int y = Integer.parseInt(split_xy[1]);
			gp2.charDayInfos[charIndex][i].setX(x);
			gp2.charDayInfos[charIndex][i].setY(y);
		}
		
	}

	/**
	 * Loads the data for the settings held in dynamicControl on a SwingWorker thread. construct
	 * only creates objects and loads data; the panels and menus are attached in finished, and only
	 * when no error was recorded, so a failed load leaves the frame hidden and empty.
	 */
	public void setup(final Collector collector){
		SwingWorker sw = new SwingWorker(){
			
			public Object construct(){
				//set important initial stuff
				Main_vis2_Frame.this.setVisible(false);
				// Painting is disabled while gp2 and the dataset are half built, and it is
				// switched back on only on success in finished.
				setCanPaint(false);

				//set up control panel items
				collector.enableStop();
				
				/* initialize progress bar */
				Collector.startProgressBar();
				Collector.showProgress(1000, 5);
				
				/* set grapg panel */
				gp = new Graph_vis2_panel(Main_vis2_Frame.this);
				gp2 = (Graph_vis2_panel) gp;
				/* set time slider at the bottom */
				timeSlider = new MyTimeSlider(gp2);
				/* set top panel */
				tp = new Top_vis2_panel(Main_vis2_Frame.this);
				
				// These fields were filled by setDynSets when OK was pressed; timeWindow is
				// already zero-based there.
				gp2.withHistory = dynamicControl.withhis;
				gp2.timeWindow = dynamicControl.timeWindow;
				gp2.timeUnit = dynamicControl.timeUnit;
				gp2.fastDecay = dynamicControl.fastDecay.isSelected();
				if (dynamicControl.tempAttrTable != null)
					gp2.setTempAttrTable(dynamicControl.tempAttrTable);
				
				// With both flags true, getDefaultVis also computes positions for every time unit
				// and asks for a top-N filter through a DistanceDialog.
				try{
					/* get default display info */
					getDefaultVis(true, true);
				} catch(SQLException s){
					error = s.getMessage();
					// Error code 1146 gets an extra hint to create the communication views first;
					// any other SQLException shows only its message.
					if(s.getErrorCode() == 1146)
						error += " . You need to Create Communication Views first. ";
					 
				} catch (Exception e){
					e.printStackTrace();
					error = e.getMessage();
				}
				return null;
			}
			
			// Written by construct and read by finished; null means the load succeeded.
			String error = null;
			public void finished(){
				// The progress bar and the collector controls are restored on every outcome: stop,
				// error or success.
				Collector.stopProgressBar();
				collector.dp.enableDPcomponents(true);
				collector.enableEditMenu(true);
			
				// A user stop discards the result without adding anything to the frame. The stop
				// flag is reset in both branches so the next run does not see it.
				if(Collector.isStopped()){
            		Collector.setMsg("Process is stopped.");
            		Collector.resetStop();
            		return;
            	}
            	Collector.resetStop();
            	
            	if(error == null){
            		// gp2.writeLog runs only when the collector has a log file, and before the
            		// view is attached.
            		if(Collector.getLogFile() != null)
						gp2.writeLog();
            		
            		/* add graph panel and top panel to content panel */
            		contentP.add(tp, BorderLayout.NORTH);
            		gps = new JScrollPane(gp);
            		contentP.add(gps, BorderLayout.CENTER);
            		contentP.add(timeSlider, BorderLayout.SOUTH);
            		
            		/* add some more specific menus */
            		addMoreMenus();
            		
            		Collector.setMsg("");
            		// Painting is enabled before the frame becomes visible, so the first paint
            		// sees the loaded data.
            		setCanPaint(true);
            		Main_vis2_Frame.this.setVisible(true);
            	}else{
            		// On failure the frame stays hidden and only the message is shown.
            		MainFrame.setMsg(error);
            	}
				
			}
		};
		
		sw.start();
	}
	
	/**
	 * Loads data without the DistanceDialog; setupByPara uses this form with withPos false.
	 */
	public void getDefaultVis(boolean withPos) throws SQLException, Exception{
		getDefaultVis(withPos, false);
	}
	
	/**
	 * Prepares viewDataset, fills gp2 with edges and temporal attributes per time unit, optionally
	 * trims the edges to top-N nodes, and optionally computes node positions per time unit. The
	 * steps run in a fixed order: the slider is sized from viewDataset.timeUnitsDiff after
	 * prepareData has run, and the top-N filter runs after fillDayEdgeSEmap_keyTimes, which fills
	 * the edge maps it filters.
	 */
	public void getDefaultVis(boolean withPos, boolean showDistanceDialog) throws SQLException, Exception{
		super.setViewDataset();
		// prepareData returns a new topTerms value, which is overwritten with the node count at
		// the end of this method.
		topTerms = viewDataset.prepareData(gp.graphType, viewType, gp.timeUnit, topTerms, false);
		boolean do2ndDegree = false;
		int topN = 0;
		boolean doTopN = false;
		// Without the dialog doTopN stays false and no filtering happens. The dialog is given the
		// node count, an initial distance of 9 and a minimum of 1.
		if(showDistanceDialog){
			int nLen = viewDataset.nodeArr.length;
			float initDist = 9.0f;
			int minDist = 1;
			DistanceDialog.DistanceConf dconf = (new DistanceDialog(null, nLen, initDist, minDist)).getDistanceConf();
			doTopN = dconf.doTopN;
			topN = dconf.topN;
			do2ndDegree = dconf.do2ndDegree;
		}
		
		gp2.prepareNewDS();
		timeSlider.updateTimeSlider(viewDataset.timeUnitsDiff);
		gp2.setContentStr(Graph_panel.DEFAULTCON);
		gp2.loadEdgeData();
		gp2.loadTemporalAttrData();
		gp2.fillDayEdgeSEmap_keyTimes();
		if(doTopN){
			// Edges are then kept per time unit only where gp2.isTopBCEdge accepts the endpoints
			// against this list of top betweenness values.
			int[] topTerms = gp2.getTopBCvalues(topN);
			gp2.edgeSEmapATime = keepOnlyTopNodesDynamic(gp2.edgeSEmapATime, topTerms, do2ndDegree);
		}
		// Per-time positions are computed only on request; setupByPara skips this step.
		if(withPos)
			gp2.getPos4Char_Time();
		// Both counters become the panel's node count, so after loading every node counts as
		// shown.
		totalTerms = gp2.nodesArrLen;
		topTerms = totalTerms;
		
		System.out.println("finish, ready to draw");
	}
	
	/**
	 * Builds a new array of maps with the same length as the input, one per time unit, holding
	 * only those edges whose endpoints gp2.isTopBCEdge accepts. The kept values are the same
	 * EdgesIdArr objects as in the input, not copies.
	 */
	protected HashMap<Edge.EndPoints, Edge.EdgesIdArr>[] keepOnlyTopNodesDynamic(HashMap<Edge.EndPoints, Edge.EdgesIdArr>[] edgeSEmapATime, int[] topTerms, boolean do2ndDegree) {
		HashMap<Edge.EndPoints, Edge.EdgesIdArr>[] ret = new HashMap[edgeSEmapATime.length];
		
		// Every slot gets a map first, so a time unit with no kept edges still has an empty map
		// rather than null.
		for(int i = 0; i < ret.length; i++){
			ret[i] = new HashMap<Edge.EndPoints, Edge.EdgesIdArr>();
		}
		for(int i = 0; i < edgeSEmapATime.length; i++){
			HashMap<Edge.EndPoints, Edge.EdgesIdArr> map = edgeSEmapATime[i];
			for(Edge.EndPoints EP : map.keySet()){
				int u = EP.getU();
				int v = EP.getV();
				if(gp2.isTopBCEdge(u, v, topTerms))
					ret[i].put(EP, map.get(EP));
			}
		}
		
		return ret;
	}
	
	/**
	 * Time-unit names; the same strings are stored in gp2.timeUnit, written by getDynamicSetLog
	 * and compared with equals by the converters below.
	 */
	public final static String BYMINUTE = "MINUTE";
	public final static String BYHOUR 	= "HOUR";
	public final static String BYDAY 	= "DAY";
	public final static String BYMONTH 	= "MONTH";
	public final static String BYYEAR 	= "YEAR";
	/**
	 * This order is the order of entries in the dialog's time-unit combo box.
	 */
	public final static String[] timeUnits = {BYMINUTE, BYHOUR, BYDAY, BYMONTH, BYYEAR};
	
	/**
	 * Returns a count from the edge total in three bands: 800 edges give 800/50 + 1 = 17, 3000
	 * give 3000/100 + 1 = 31, and 9000 give 9000/150 + 1 = 61. The + 1 keeps the result at least
	 * 1, so 0 edges give 1.
	 */
	public int getDefaultEdgesPerFrame(int edgeSize){
		if(edgeSize < 1000)
			return (edgeSize/50) + 1; 
		else if(edgeSize < 5000)
			return (edgeSize/100) + 1;
		else 
			return (edgeSize/150) + 1;
	}
	
	/**
	 * The run button's text doubles as its state: AnimationButAction compares it with RUNANI to
	 * decide whether to start or stop, so these strings must stay distinct and match the text set
	 * in addMoreMenus.
	 */
	final String STOPANI = " \"\" Pause Animation ";
	final String RUNANI = " > Play Animation ";
	public JButton runBut = new JButton();
	/**
	 * The slider dialogs are created lazily on first use and then reused, so they keep their
	 * slider positions.
	 */
	SpeedSliderAction.SpeedSliderDialog speedF;
	CorSliderAction.CorSliderDialog corF;
	/**
	 * Timer delay in milliseconds that startAnimation hands to gp2; the speed dialog changes it
	 * within 10 to 200.
	 */
	int currentDelay = 200 / 2;
	StrokeSliderAction.StrokeSliderDialog strokeF;
	public DynamicControlAction.DynamicControlDialog dynamicControl;
	public Graph_vis2_panel gp2;
	public MyTimeSlider timeSlider;
	
	/**
	 * Serialises the four dynamic settings as tab-separated text. For example, BYDAY with history
	 * on, window 0 and no fast decay gives DAY<tab>true<tab>0<tab>false, and setDynamicSetLog
	 * reads the fields back in the same order.
	 */
	public static String getDynamicSetLog(String tUnit, boolean withhis, int timeWindow, boolean fastDecay){
		StringBuffer sb = new StringBuffer();
		sb.append(tUnit).append("\t");
		sb.append(withhis).append("\t");
		sb.append(timeWindow).append("\t");
		sb.append(fastDecay);
		return sb.toString();
	}

	/**
	 * Parses the fields in order: unit, history flag, zero-based window, fast-decay flag. A
	 * missing field throws ArrayIndexOutOfBoundsException and a non-integer window throws
	 * NumberFormatException, while Boolean.parseBoolean treats any text other than true, ignoring
	 * case, as false.
	 */
	public static void setDynamicSetLog(String st, Graph_vis2_panel gp2){
		String[] splits = st.split("\t");
		gp2.timeUnit = splits[0];
		gp2.withHistory = Boolean.parseBoolean(splits[1]);
		gp2.timeWindow = Integer.parseInt(splits[2]);
		gp2.fastDecay = Boolean.parseBoolean(splits[3]);
	}
	
	/**
	 * Maps a unit name to a length in minutes: 1 for minute, 60 for hour, 24 * 60 = 1440 for day,
	 * and fixed constants for month and year. Any other string yields 0.
	 */
	public static int getTimeUnitInMin(String timeUnit){
		int timeUnitInMin = 0;
		if(timeUnit.equals(Main_vis2_Frame.BYMINUTE))
			timeUnitInMin = 1;
		else if(timeUnit.equals(Main_vis2_Frame.BYHOUR))
			timeUnitInMin = 60;
		else if(timeUnit.equals(Main_vis2_Frame.BYDAY))
			timeUnitInMin = 24 * 60;
		else if(timeUnit.equals(Main_vis2_Frame.BYMONTH))
			timeUnitInMin = 43833;
		else if(timeUnit.equals(Main_vis2_Frame.BYYEAR))
			timeUnitInMin = 525945;
		return timeUnitInMin;
	}
	
	/**
	 * Maps a unit name to the Calendar field that the export actions pass to Calendar.add when
	 * they step their calendars. Any other string yields -1.
	 */
	public static int timeUnitToCalendarFormat(String timeUnit) {
		int cal = -1;
		if(timeUnit.equals(Main_vis2_Frame.BYMINUTE))
			cal = Calendar.MINUTE;
		else if(timeUnit.equals(Main_vis2_Frame.BYHOUR))
			cal = Calendar.HOUR;
		else if(timeUnit.equals(Main_vis2_Frame.BYDAY))
			cal = Calendar.DATE;
		else if(timeUnit.equals(Main_vis2_Frame.BYMONTH))
			cal = Calendar.MONTH;
		else if(timeUnit.equals(Main_vis2_Frame.BYYEAR))
			cal = Calendar.YEAR;
		return cal;
	}

	/**
	 * Toggles the animation by the button label. When it reads RUNANI the animation starts and the
	 * other menus are disabled; otherwise the animation stops and the menus are re-enabled.
	 */
	class AnimationButAction implements ActionListener {
		public void actionPerformed(ActionEvent ev) {
			if(runBut.getText().equals(RUNANI)){
				runBut.setText(STOPANI);
				startAnimation();
				enableMenuForAnimation(false);
			}else{
				runBut.setText(RUNANI);
				stopAnimation();
				enableMenuForAnimation(true);
			}
		}
	}
	
	/**
	 * Clears the selected edges before stopping, as startAnimation also does, so no selection
	 * carries across a pause.
	 */
	public void stopAnimation(){
		gp2.clearSelEdges();
		gp2.timer.stop();
	}
	
	public void startAnimation(){
		// At the last time unit there is nothing left to play, so the timer is not started.
		if(gp2.currentTimeUnit == gp2.maxTimeUnit){
			return;
		}
		// The delay chosen in the speed dialog takes effect only here, when the animation starts;
		// the first tick comes after 50 ms.
		gp2.delay = currentDelay;
		gp2.clearSelEdges();
		gp2.timer.setDelay(gp2.delay);
		gp2.timer.setInitialDelay(50);
		gp2.timer.start();
	}

    /**
     * Disables or re-enables whole top-level menus during playback, each found by the position
     * registered in menuItemRegister. Control, View and Measure must be registered, while
     * Bipartite is optional and skipped when absent.
     */
    private void enableMenuForAnimation(boolean isEnable){
    	
    	JMenu menu;
    	
    	int[] idx = (int[]) menuItemRegister.get("Control");
    	menu = menuBar.getMenu(idx[0]);
    	menu.setEnabled(isEnable);
    	
    	idx = (int[]) menuItemRegister.get("Bipartite");
    	if(idx != null){
    		menu = menuBar.getMenu(idx[0]);
    		menu.setEnabled(isEnable);
    	}
    	
    	idx = (int[]) menuItemRegister.get("View");
    	menu = menuBar.getMenu(idx[0]);
    	menu.setEnabled(isEnable);
    	
    	idx = (int[]) menuItemRegister.get("Measure");
    	menu = menuBar.getMenu(idx[0]);
    	menu.setEnabled(isEnable);
    }
	
	/**
	 * Adds this frame's own items to the inherited Control, View and Measure menus, then a
	 * 10-pixel gap and the play button at the end of the menu bar. Each call adds another full set
	 * of items and another listener on runBut.
	 */
	public void addMoreMenus(){
		addControlMenuItems();
		addViewMenuItems();
		addMeasureMenuItems();
		
		
		menuBar.add(Box.createHorizontalStrut(10));
		runBut.setToolTipText("run the animation");
		runBut.setHorizontalAlignment(SwingConstants.CENTER);
		runBut.setText(RUNANI);
		runBut.setForeground(Color.red);
		runBut.addActionListener(new AnimationButAction());
		menuBar.add(runBut);
	}
	/**
	 * Clears fixedPosInG2 on every node that has it set and gives that node a copy of its original
	 * position, so later moves do not change the stored original.
	 */
	class ResetButAction implements ActionListener {
		final static String MENUITEM = "Reset Layout";
		public void actionPerformed(ActionEvent ev) {
			// There is nothing to reset until both position sets exist.
			if(gp2.getDrawedNodesPos() == null || gp2.getOriNodesPos() == null)
				return;
			for(int i=0; i<gp2.nodesArrLen; i++){
				if(gp2.getNodeFromArr(i).fixedPosInG2 != null){
					gp2.getNodeFromArr(i).fixedPosInG2 = null;
					gp2.setDrawedPos(i, new Point(gp2.getOriNodesPos(i)));
				}
			}
			gp2.repaint(true);
		}
	}
	
	/**
	 * Reopens the shared dynamicControl dialog, which was created in the frame's constructor and
	 * still holds its previous choices.
	 */
	public class DynamicControlAction implements ActionListener {
		final static String MENUITEM = "Dynamics Setting...";
		public void actionPerformed(ActionEvent ev) {
			dynamicControl.setLocationRelativeTo(Main_vis2_Frame.this);
			dynamicControl.setVisible(true);
		}
		
		/**
		 * Modal settings dialog. OK validates the input through setDynSets, optionally asks for a
		 * temporal-attribute table, and then either runs the first setup or reapplies the settings
		 * with action(). The outer frame reads its private fields directly in setup and in
		 * action().
		 */
		public class DynamicControlDialog extends JDialog {
			/**
			 * Upper bound of the window size typed by the user; the label and the error text
			 * repeat it as [1, 61].
			 */
			final int MAXWINDOW = 61;
			int itsw = 450;
			int itsh = 250;
			private String timeUnit = BYDAY;
			/**
			 * Zero-based: a typed size of 1 is stored as 0.
			 */
			private int timeWindow;
			private boolean withhis;
			/**
			 * Name of the chosen temporal-attribute table; setup and action pass it to gp2 only
			 * when it is not null.
			 */
			private String tempAttrTable = null;
			JLabel windowsizeL;
			JComboBox<String> timeUnitCombox;
			JTextField timeWinTF;
			JCheckBox historyCheck;
			JCheckBox temporalAttrCheck;
			JCheckBox fastDecay;
			JButton setBut;
			Collector collector;
			
			DynamicControlDialog(Collector collector) {
				// Modal, with the frame as owner, so the caller waits in setVisible until the
				// dialog is disposed.
				super(JOptionPane.getFrameForComponent(Main_vis2_Frame.this), "Dynamic Control", true);
				this.collector = collector;
				init();
			}
			
			void init(){
				windowsizeL = new JLabel("Time Window Size [1, 61]: ");
				windowsizeL.setHorizontalAlignment(SwingConstants.RIGHT);
				timeUnitCombox = new JComboBox<String>(timeUnits);
				timeUnitCombox.setMaximumSize(new Dimension(100, 20));
				
				historyCheck = new JCheckBox("With History", true);
				historyCheck.setBackground(getBackground());
				historyCheck.setToolTipText("records the communication history");
				historyCheck.setHorizontalAlignment(SwingConstants.CENTER);
				
				// Starts disabled because history is checked by default. The listener below
				// enables it only when history is unchecked, and it is added to the layout only
				// for communication views.
				temporalAttrCheck = new JCheckBox("Add temporal attributes (only w/out History)", false);
				temporalAttrCheck.setBackground(getBackground());
				temporalAttrCheck.setHorizontalAlignment(SwingConstants.CENTER);
				temporalAttrCheck.setToolTipText("only works when History is disabled");
				temporalAttrCheck.setEnabled(false);
				
				// The text is parsed in setDynSets; the default 1 becomes a zero-based window of
				// 0.
				timeWinTF = new JTextField("1", 10);
				timeWinTF.setToolTipText("see more time units ahead");
				JPanel winPanel = new JPanel();
				winPanel.add(windowsizeL);
				winPanel.add(timeWinTF);
				
				fastDecay = new JCheckBox("Fast Decay");
				/* fast decay needs history, temporal attributes need it off */
				historyCheck.addItemListener(new ItemListener(){
					public void itemStateChanged(ItemEvent e){
						fastDecay.setEnabled(historyCheck.isSelected());
						temporalAttrCheck.setEnabled(!historyCheck.isSelected());
					}
				});
				
				JPanel p = new JPanel();
				p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
				JPanel unitPanel = new JPanel();
				unitPanel.add(new JLabel("Time Unit:"));
				timeUnitCombox.setSelectedItem(BYDAY);
				unitPanel.add(timeUnitCombox);
				p.add(unitPanel);
				p.add(Box.createVerticalStrut(5));
				p.add(winPanel);
				p.add(Box.createVerticalStrut(5));
				p.add(historyCheck);
				p.add(Box.createVerticalStrut(5));
				p.add(fastDecay);
				if(Main_vis2_Frame.this.isCommView()){
					p.add(Box.createVerticalStrut(5));
					p.add(temporalAttrCheck);
				}
				p.add(Box.createVerticalStrut(10));
				
				setBut = new JButton("OK");
				setBut.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent ev){
						try{
							// Invalid input shows the message and returns before dispose, so the
							// dialog stays open for correction.
							setDynSets();
						}catch(Exception e){
							MainFrame.setMsg("Error : " + e.getMessage());
							return;
						}
						// The table is chosen before the dialog closes. Cancelling the choice
						// makes showInputDialog return null, which clears tempAttrTable.
						if(temporalAttrCheck.isSelected())
							setTemporalAttributes();
						DynamicControlDialog.this.dispose();
						/* first call: build the frame, later calls: apply the new settings */
						if(!Main_vis2_Frame.this.isVisible()){
							Main_vis2_Frame.this.setup(DynamicControlDialog.this.collector);
							return;
						}
						DynamicControlDialog.this.action();
					}
				});
				p.add(setBut);
				setContentPane(p);
			}
			
			/**
			 * Lists the tables whose names start with t_attr through the frame's connection and
			 * offers them in a choice dialog, with the first as default. A listing error only
			 * writes a message and leaves tempAttrTable as it was, and when no table matches a
			 * hint is shown instead of a choice.
			 */
			private void setTemporalAttributes(){
				MainFrame.appendMsg("Selecting Temporal Attribute Table");
				List<String> tables = new ArrayList<String>();
				try{
					for(String table : DBUtils.listTables(Main_vis2_Frame.this.conn)){
						if(table.startsWith("t_attr")){
							tables.add(table);
							MainFrame.appendMsg("-found temporal attribute table " + table);
						}
					}
				}catch(SQLException e){
					MainFrame.appendMsg("Error : " + e.getMessage());
					return;
				}
				if(tables.size() == 0){
					JOptionPane.showMessageDialog(this,
							"You don't have matching temporal attribute data for this dataset.\nPlease add new data first by using the menu \"Edit\" > \"Add Temporal Attributes\".\nAlso, make sure that the time units match");
				}else{
					tempAttrTable = (String) JOptionPane.showInputDialog(this,
							"Please choose the temporal attribute data that you would like to use for this dataset.\nYou can add new data by using the menu \"Edit\" > \"Add Temporal Attributes\"",
							"Add Temporal Attributes", JOptionPane.QUESTION_MESSAGE, null, tables.toArray(), tables.toArray()[0]);
				}
			}
			
			/**
			 * Reads and validates the dialog into its fields. The window must parse as an integer
			 * from 1 to 61; otherwise the field is reset to 1 and an Exception carries the message
			 * to the OK handler, leaving timeWindow and withhis unchanged even though timeUnit has
			 * already been taken.
			 */
			private void setDynSets() throws Exception{
				timeUnit = (String) timeUnitCombox.getSelectedItem();
				String text = timeWinTF.getText();
				int size;
				try{
					size = Integer.parseInt(text);
				}catch(NumberFormatException e){
					timeWinTF.setText("1");
					throw new Exception("Time Window is an Integer in range of [1, 61]");
				}
				if(size < 1 || size > MAXWINDOW){
					timeWinTF.setText("1");
					throw new Exception("Time Window is an Integer in range of [1, 61]");
				}
				/* stored zero-based */
				timeWindow = size - 1;
				withhis = historyCheck.isSelected();
				// Without history, static links are replicated over the window length in
				// milliseconds, using 30-day months and 365-day years. Example: size 3 with DAY
				// gives timeWindow 2 and 2 * 24 * 60 * 60 * 1000 = 172800000 ms. The L suffix
				// makes each product a long, so large windows do not overflow int.
				if(!withhis){
					long windowMillis;
					if(timeUnit.equals(BYMINUTE))
						windowMillis = timeWindow * 60L * 1000;
					else if(timeUnit.equals(BYHOUR))
						windowMillis = timeWindow * 60L * 60 * 1000;
					else if(timeUnit.equals(BYDAY))
						windowMillis = timeWindow * 24L * 60 * 60 * 1000;
					else if(timeUnit.equals(BYMONTH))
						windowMillis = timeWindow * 30L * 24 * 60 * 60 * 1000;
					else if(timeUnit.equals(BYYEAR))
						windowMillis = timeWindow * 365L * 24 * 60 * 60 * 1000;
					else
						throw new IllegalStateException("Unknown timeUnit: " + timeUnit);
					// A size of 1 gives a zero window, so nothing is written. A database error is
					// only printed and does not stop the OK handling.
					if(windowMillis > 0){
						try{
							new WikiEvolutionDBWriter(Main_vis2_Frame.this.conn)
									.replicateStaticLinksInDynamicDataset(windowMillis);
						}catch(SQLException e){
							e.printStackTrace();
						}
					}
				}
			}
			
			/**
			 * Applies the changed settings to the already visible view on a worker thread. A new
			 * time unit rebuilds the dataset intervals, gp2's per-unit data, the slider and the
			 * edge data. Any change of unit, window, history or decay then refills the per-unit
			 * edge maps and recomputes the positions.
			 */
			void action(){
				new SwingWorker(){
					// An exception from the reload is kept here and shown in finished in place of
					// the normal refresh.
					Exception ex;
					
					@Override
					public Object construct(){
						setCanPaint(false);
						MainFrame.setMsg("Wait for set dynamic settings ...");
						Collector.startProgressBar();
						boolean changed = false;
						// Comparing with gp2's current unit means an unchanged unit skips the
						// reload.
						if(!DynamicControlDialog.this.timeUnit.equals(gp2.timeUnit)){
							gp2.timeUnit = DynamicControlDialog.this.timeUnit;
							changed = true;
							try{
								viewDataset.setTimeInterval(gp.graphType, gp.timeUnit, viewType, topTerms);
								gp2.prepareNewDS();
								timeSlider.updateTimeSlider(viewDataset.timeUnitsDiff);
								gp2.loadEdgeData();
								// Temporal attributes are reloaded only when a table was chosen,
								// because the per-unit data was rebuilt just above.
								if(DynamicControlDialog.this.tempAttrTable != null){
									gp2.setTempAttrTable(DynamicControlDialog.this.tempAttrTable);
									gp2.loadTemporalAttrData();
								}
							}catch(Exception e){
								ex = e;
							}
						}
						// Window, history and decay changes need only the refill below, not the
						// dataset reload.
						if(DynamicControlDialog.this.timeWindow != gp2.timeWindow
								|| gp2.withHistory != DynamicControlDialog.this.withhis
								|| gp2.fastDecay != DynamicControlDialog.this.fastDecay.isSelected())
							changed = true;
						if(changed){
							gp2.timeWindow = DynamicControlDialog.this.timeWindow;
							gp2.setWithHistory(DynamicControlDialog.this.withhis);
							gp2.fastDecay = DynamicControlDialog.this.fastDecay.isSelected();
							gp2.fillDayEdgeSEmap_keyTimes();
							gp2.getPos4Char_Time();
						}
						// Reset on every run, whether or not anything changed.
						gp2.previousTimeUnit = -1;
						return null;
					}
					
					@Override
					public void finished(){
						MainFrame.setMsg("Done.");
						Collector.stopProgressBar();
						// On error painting stays disabled and the slider is not moved. On success
						// the view is marked for rescaling and returns to time unit 0.
						if(ex != null){
							MainFrame.setMsg(ex.getMessage());
						}else{
							setCanPaint(true);
							gp2.needRescale = true;
							gp2.changeTopTerms = false;
							gp2.top_terms_a_time = 0;
							timeSlider.setValue(0);
							gp2.repaint(true);
						}
					}
				}.start();
			}
		}
	}
	
	/**
	 * Opens the speed dialog, building it only once.
	 */
	class SpeedSliderAction implements ActionListener {
		final static String MENUITEM = "Speed...";
		public void actionPerformed(ActionEvent ev) {
			if (speedF == null) {
				speedF = new SpeedSliderDialog();
				speedF.pack();
			}
			speedF.setLocationRelativeTo(Main_vis2_Frame.this);
			speedF.setVisible(true);
		}
		
		class SpeedSliderDialog extends JDialog implements ChangeListener {
			SpeedSliderDialog() {
				super(JOptionPane.getFrameForComponent(Main_vis2_Frame.this), "Animation Speed", true);
				JPanel p = new JPanel();
				JLabel tl = new JLabel("Speed:");
				tl.setHorizontalAlignment(SwingConstants.RIGHT);
				p.add(tl);
				
				// The slider runs from 10 to 200 and starts at 100; the label table marks 10 as
				// slow and 200 as fast.
				speedSlider = new JSlider(JSlider.HORIZONTAL, 10, 200, 200 / 2);
				currentDelay = 200 / 2;
				speedSlider.setPreferredSize(new Dimension(100, 50));
				speedSlider.setPaintTicks(true);
				speedSlider.setBackground(getBackground());
				//Create the label table
				Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();
				labelTable.put(new Integer(10), new JLabel("slow"));
				labelTable.put(new Integer(200), new JLabel("fast"));
				speedSlider.setLabelTable(labelTable);
				speedSlider.setPaintLabels(true);
				speedSlider.addChangeListener(this);
				p.add(speedSlider);
				getContentPane().add(p);
				setResizable(false);
			}
			
			JSlider speedSlider;
			
			public void stateChanged(ChangeEvent e) {
				// Slider changes are ignored until the view can paint.
				if(!isCanPaint())
	            	return;
				
				// Any slider movement stops a running animation. The new delay is used the next
				// time startAnimation runs, since it reads currentDelay.
				if(gp2.timer.isRunning())
					gp2.timer.stop();
				if (!speedSlider.getValueIsAdjusting()) {
					int value = speedSlider.getValue();
					// Inverts the slider so that the right end is faster: delay = 210 - value, so
					// 200 gives 10 ms, 100 gives 110 ms and 10 gives 200 ms.
					currentDelay = 10 + 200 - value; 
				}
			}
		}
	}
	
	class StrokeSliderAction implements ActionListener {
		final static String MENUITEM = "Stroke...";
		public void actionPerformed(ActionEvent ev) {
			if (strokeF == null) {
				strokeF = new StrokeSliderDialog();
				strokeF.pack();
			}
			strokeF.setLocationRelativeTo(Main_vis2_Frame.this);
			strokeF.setVisible(true);
		}
		
		class StrokeSliderDialog extends JDialog implements ChangeListener {
			StrokeSliderDialog() {
				super(JOptionPane.getFrameForComponent(Main_vis2_Frame.this), "Stroke", true);
				JPanel p = new JPanel();
				JLabel tl = new JLabel("Stroke:");
				tl.setHorizontalAlignment(SwingConstants.RIGHT);
				p.add(tl);
				
				// Stroke width from 1 to 5, starting at 2; it is written to gp and the panel is
				// repainted.
				strokeSlider = new JSlider(JSlider.HORIZONTAL, 1, 5, 2);
				strokeSlider.setPreferredSize(new Dimension(100, 50));
				strokeSlider.setPaintTicks(true);
				strokeSlider.setBackground(getBackground());
				//Create the label table
				Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();
				labelTable.put(new Integer(1), new JLabel("thin"));
				labelTable.put(new Integer(5), new JLabel("thick"));
				strokeSlider.setLabelTable(labelTable);
				strokeSlider.setPaintLabels(true);
				strokeSlider.addChangeListener(this);
				p.add(strokeSlider);
				getContentPane().add(p);
				setResizable(false);
			}
			
			JSlider strokeSlider;
			
			public void stateChanged(ChangeEvent e) {
				if(!isCanPaint())
	            	return;
				
				// getValueIsAdjusting is true while the knob is being dragged, so only the
				// released value is applied.
				if (!strokeSlider.getValueIsAdjusting()) {
					int value = strokeSlider.getValue();
					gp.stroke = value;
					gp.repaint(true);
				}
			}
		}
	}
	
	class CorSliderAction implements ActionListener {
		final static String MENUITEM = "Visibility...";
		public void actionPerformed(ActionEvent ev) {
			// Under the betweenness or degree centrality colour schemes this menu item does
			// nothing and no dialog opens.
			if(colorControler.getCortype() == ColorSchemaControler.COLORBYBCentra
					|| colorControler.getCortype() == ColorSchemaControler.COLORBYDCentra)
				return;
			if (corF == null) {
				corF = new CorSliderDialog();
				corF.pack();
			}
			corF.setLocationRelativeTo(Main_vis2_Frame.this);
			corF.setVisible(true);
		}
		
		class CorSliderDialog extends JDialog implements ChangeListener {
			CorSliderDialog() {
				super(JOptionPane.getFrameForComponent(Main_vis2_Frame.this), "Visibility for Decayed Edges", true);
				JPanel p = new JPanel();
				JLabel tl = new JLabel("Color:");
				tl.setHorizontalAlignment(SwingConstants.RIGHT);
				p.add(tl);
				
				// Alpha for decayed edges, from 0 to 255 and starting at 50; the labels mark 0 as
				// invis and 200 as vis.
				corSlider = new JSlider(JSlider.HORIZONTAL, 0, 255, 50);
				corSlider.setPreferredSize(new Dimension(100, 50));
				corSlider.setPaintTicks(true);
				corSlider.setBackground(getBackground());
				//Create the label table
				Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>();
				labelTable.put(new Integer(0), new JLabel("invis"));
				labelTable.put(new Integer(200), new JLabel("vis"));
				corSlider.setLabelTable(labelTable);
				corSlider.setPaintLabels(true);
				corSlider.addChangeListener(this);
				p.add(corSlider);
				getContentPane().add(p);
				setResizable(false);
			}
			
			JSlider corSlider;
			
			public void stateChanged(ChangeEvent e) {
				if(!isCanPaint())
	            	return;
				
				if (!corSlider.getValueIsAdjusting()) {
					int value = corSlider.getValue();
					gp2.fadeCorAlpha = value; 
					gp2.repaint(true);
				}
			}
		}
	}
	
	
	//show centrality plot button
	class CenPlotButAction implements ActionListener {
		/**
		 * Shows the centrality plot owned by gp2 and refreshes it with the current data.
		 */
		final static String MENUITEM = "Group Centrality and Group Density";
		public void actionPerformed(ActionEvent ev) {
			    gp2.centralityPlot.setVisible(true);
			    gp2.centralityPlot.updatePlot();
		}
	}
	
	/**
	 * One listener class serves several export items and tells them apart by the action command.
	 * For a JMenuItem the action command is its text unless set otherwise, so these strings must
	 * match the item labels.
	 */
	class ExportMeasureAction implements ActionListener {
		final static String GDenMENUITEM = "Export Group Density";
		final static String ABCMENUITEM = "Export Actor's Betweenness Centrality";
		final static String ABCSMENUITEM = "Export Actor's Betweenness Centrality Stats";
		final static String ADCMENUITEM = "Export Actor's Degree Centrality";
		final static String ACIMENUITEM = "Export Actor Contribution Index";
		final static String AWVCIMENUITEM = "Export Average Weighted Variance of Contribution Index";
		final static String CommBalMENUITEM = "Export Communication Balance";
		
		public void actionPerformed(ActionEvent ev) {
			// A cancelled file choice returns null and ends the action.
			File file = Utilities.selExportFile(Main_vis2_Frame.this);
			if(file == null)
				return;
			
			StringBuffer sb = null;
			final String cmd = ev.getActionCommand();
			// Communication balance yields several named texts, written together into one zip file
			// as txt entries; every other item writes a single text file.
			if(cmd.equals(CommBalMENUITEM)){
				java.util.Map<String, StringBuffer> sbs = gp2.exportCommBalance();
				Utilities.exportTxts2ZipFile(file, sbs, "txt");
			}else{
				if(cmd.equals(GDenMENUITEM))
					sb = gp2.centralityPlot.exportGdensity();
	            else if(cmd.equals(ABCMENUITEM))
	            	sb = gp2.centralityPlot.exportBetween();
	            else if(cmd.equals(ABCSMENUITEM))
	            	sb = gp2.centralityPlot.exportBetweenStat();
	            else if(cmd.equals(ADCMENUITEM))
	            	sb = gp2.centralityPlot.exportDegree();
	            else if(cmd.equals(ACIMENUITEM))
	            	sb = gp2.CIPlot.exportCI();
	            else if(cmd.equals(AWVCIMENUITEM))
	            	sb = gp2.CIPlot.exportAWVCI();
	 			Utilities.exportTxt2File(file, sb);
			}
		}
	}
	
	/**
	 * Appends the settings and speed items to the inherited Control menu, found through its index
	 * registered under Control.
	 */
	private void addControlMenuItems(){
		int[] idx = (int[]) menuItemRegister.get("Control");
		JMenu menu = menuBar.getMenu(idx[0]);
		
		/* dynamic control action */
		JMenuItem dynamicItem = new JMenuItem(DynamicControlAction.MENUITEM);
		dynamicItem.addActionListener(new DynamicControlAction());
		menu.add(dynamicItem);
		
		/* speed slider action */
		JMenuItem speedItem = new JMenuItem(SpeedSliderAction.MENUITEM);
		speedItem.addActionListener(new SpeedSliderAction());
		menu.add(speedItem);
	}
	
	/**
	 * Appends the reset, visibility and stroke items to the inherited View menu.
	 */
	private void addViewMenuItems(){
		int[] idx = (int[]) menuItemRegister.get("View");
		JMenu menu = menuBar.getMenu(idx[0]);
		
		/* reset layout */
		JMenuItem resetItem = new JMenuItem(ResetButAction.MENUITEM);
		resetItem.addActionListener(new ResetButAction());
		menu.add(resetItem);
		
		/* edge oblivious slider action */
		JMenuItem CorItem = new JMenuItem(CorSliderAction.MENUITEM);
		CorItem.addActionListener(new CorSliderAction());
		menu.add(CorItem);
		
		/* stroke slider action */
		JMenuItem strokeItem = new JMenuItem(StrokeSliderAction.MENUITEM);
		strokeItem.addActionListener(new StrokeSliderAction());
		menu.add(strokeItem);
	}
	
	/**
	 * Fills the Measure menu. Term views get two per-timeframe export items, whose positions are
	 * registered as [menu index, item index], and communication views get the extra plots. Every
	 * view gets the colour toggles, the measure exports and the database export, while the
	 * structure plots appear only when there is more than one time unit.
	 */
	private void addMeasureMenuItems(){
		int[] idx = (int[]) menuItemRegister.get("Measure");
		JMenu menu = menuBar.getMenu(idx[0]);
		
		if(isTermView()){
			/* export term stats for every time unit */
			JMenuItem exportTermItem = new JMenuItem(ExportTermsEveryDay.MENUITEM);
			exportTermItem.addActionListener(new ExportTermsEveryDay());
			menu.add(exportTermItem);
			// Registered right after adding, so getItemCount() - 1 is the index of the new item.
			menuItemRegister.put(ExportTermsEveryDay.MENUITEM, new int[]{idx[0], menu.getItemCount()-1});
			/* export connected term stats for every time unit */
			JMenuItem exportConnectedTermItem = new JMenuItem(ExportConnectedTermsEveryDay.MENUITEM);
			exportConnectedTermItem.addActionListener(new ExportConnectedTermsEveryDay());
			menu.add(exportConnectedTermItem);
			menuItemRegister.put("Export Connected Term Statistics", new int[]{idx[0], menu.getItemCount()-1});
			/* add separator */
			menu.addSeparator();
		}
		
		//group Density, between, between stat, Degree centra, centrality steps
	      JMenuItem cenPlot = new JMenuItem(CenPlotButAction.MENUITEM);
	      cenPlot.addActionListener(new CenPlotButAction());
	      menu.add(cenPlot);
	      
	      if(isCommView()){
	    	  JMenuItem newUsersPlot = new JMenuItem("New Users Plot");
	    	  newUsersPlot.addActionListener(new ActionListener(){
	    		  public void actionPerformed(ActionEvent ev){
	    			  if(!gp2.newUsersPlot.isVisible())
	    				  gp2.newUsersPlot.setVisible(true);
	    			  try{
	    				  // Selecting the plot window can throw; the exception is ignored and the
	    				  // plot is still updated.
	    				  gp2.newUsersPlot.setSelected(true); 
	    			  } catch(Exception e){}
	    			  gp2.newUsersPlot.updatePlotAndTable();
	    		  }
	    	  });
	    	  menu.add(newUsersPlot);
	      }
	      
	      if(isCommView()){
	    	  JMenuItem ciPlot = new JMenuItem("CI curve plot");
	    	  ciPlot.addActionListener(new ActionListener(){
	    		  public void actionPerformed(ActionEvent ev){
	    			  if(!gp2.cicurvePlot.isVisible())
	    				  gp2.cicurvePlot.setVisible(true);
	    			  try{
	    				  gp2.cicurvePlot.setSelected(true); 
	    			  } catch(Exception e){}
	    			  // The CI curve takes the per-time CI values held by gp2.CIPlot; the
	    			  // betweenness curve below takes comCen.bcAllDays in the same way.
	    			  gp2.cicurvePlot.setData(gp2.CIPlot.CIvalueForEachTime);
	    			  gp2.cicurvePlot.repaint();
	    		  }
	    	  });
	    	  menu.add(ciPlot);
	    	  
	    	  JMenuItem bcPlot = new JMenuItem("Betweenness curve plot");
	    	  bcPlot.addActionListener(new ActionListener(){
	    		  public void actionPerformed(ActionEvent ev){
	    			  if(!gp2.bccurvePlot.isVisible())
	    				  gp2.bccurvePlot.setVisible(true);
	    			  try{
	    				  gp2.bccurvePlot.setSelected(true); 
	    			  } catch(Exception e){}
	    			  gp2.bccurvePlot.setData(gp2.centralityPlot.comCen.bcAllDays);
	    			  gp2.bccurvePlot.repaint();
	    		  }
	    	  });
	    	  menu.add(bcPlot);
	    	  
	    	  JMenuItem msgSentRevPlot = new JMenuItem("Group msg sent & rev curve plot");
	    	  msgSentRevPlot.addActionListener(new ActionListener(){
	    		  public void actionPerformed(ActionEvent ev){
	    			  if(!gp2.msgSentRevPlot.isVisible())
	    				  gp2.msgSentRevPlot.setVisible(true);
	    			  try{
	    				  gp2.msgSentRevPlot.setSelected(true); 
	    			  } catch(Exception e){}
	    			  gp2.msgSentRevPlot.repaint();
	    		  }
	    	  });
	    	  menu.add(msgSentRevPlot);
	    	  
	      }
	      
	      menu.addSeparator();
	      // The two colour toggles exclude each other: checking one while the other is on undoes
	      // the new check, so at most one of gp2.corByBC and gp2.corByDC becomes true.
	      final JCheckBoxMenuItem corByBC = new JCheckBoxMenuItem("Color by Betweenness");
	      final JCheckBoxMenuItem corByDC = new JCheckBoxMenuItem("Color by Degree");
	      menu.add(corByBC);
	      menu.add(corByDC);
	      corByBC.addActionListener(new ActionListener(){
	    	  public void actionPerformed(ActionEvent e){
	    		  if(corByBC.isSelected() && corByDC.isSelected()){
	    			  corByBC.setSelected(false);
	    			  return;
	    		  }
	    		  gp2.corByBC = corByBC.isSelected();
			  	  gp2.repaint(true);
	    	  }
	      }); 
	      corByDC.addActionListener(new ActionListener(){
	    	  public void actionPerformed(ActionEvent e){
	    		  if(corByDC.isSelected() && corByBC.isSelected()){
	    			  corByDC.setSelected(false);
	    			  return;
	    		  }
	    		  gp2.corByDC = corByDC.isSelected();
				  gp2.repaint(true);
	    	  }
	      });
	      
	      menu.addSeparator();
	      
	      JMenuItem exportItem = new JMenuItem(ExportMeasureAction.GDenMENUITEM);
	      exportItem.addActionListener(new ExportMeasureAction());
	      menu.add(exportItem);
	      
	      exportItem = new JMenuItem(ExportMeasureAction.ABCMENUITEM);
	      exportItem.addActionListener(new ExportMeasureAction());
	      menu.add(exportItem);
	      
	      // Each oscillation export takes the same text the plain export would write and hands it
	      // to a ProcMeasUIPanel dialog. That dialog is owned by the window containing the clicked
	      // item and is disposed on close.
	      exportItem = new JMenuItem("Export Betweeness Centrality Oscillation Measures");
	      exportItem.addActionListener(new ActionListener(){
			@Override
	    	public void actionPerformed(ActionEvent e) {
				ExportSmoothOscil.MeasureType measureType = ExportSmoothOscil.MeasureType.BETWEENNESS_CENTRALITY;
				StringBuffer sb = Main_vis2_Frame.this.gp2.centralityPlot.exportBetween();
				JDialog dialog = new ProcMeasUIPanel(measureType, sb)
					.generateDefaultDialog(SwingUtilities.getWindowAncestor((Component) e.getSource()), true);
    	    	dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				dialog.setVisible(true);
	    	}});
	      menu.add(exportItem);
	      
	      exportItem = new JMenuItem("Export Contribution Index Oscillation Measures");
	      exportItem.addActionListener(new ActionListener(){
			@Override
	    	public void actionPerformed(ActionEvent e) {
				ExportSmoothOscil.MeasureType measureType = ExportSmoothOscil.MeasureType.CONTRIBUTION_INDEX;
				StringBuffer sb = Main_vis2_Frame.this.gp2.CIPlot.exportCI();
				JDialog dialog = new ProcMeasUIPanel(measureType, sb)
					.generateDefaultDialog(SwingUtilities.getWindowAncestor((Component) e.getSource()), true);
    	    	dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				dialog.setVisible(true);
	    	}});
	      menu.add(exportItem);
	      
	      exportItem = new JMenuItem(ExportMeasureAction.ABCSMENUITEM);
	      exportItem.addActionListener(new ExportMeasureAction());
	      menu.add(exportItem);
	      
	      exportItem = new JMenuItem(ExportMeasureAction.ADCMENUITEM);
	      exportItem.addActionListener(new ExportMeasureAction());
	      menu.add(exportItem);
	      
	      exportItem = new JMenuItem(ExportMeasureAction.ACIMENUITEM);
	      exportItem.addActionListener(new ExportMeasureAction());
	      menu.add(exportItem);
	      
	      exportItem = new JMenuItem(ExportMeasureAction.AWVCIMENUITEM);
	      exportItem.addActionListener(new ExportMeasureAction());
	      menu.add(exportItem);
	      
	      exportItem = new JMenuItem(ExportMeasureAction.CommBalMENUITEM);
	      exportItem.addActionListener(new ExportMeasureAction());
	      menu.add(exportItem);
	      
	      /* if moving time units then we can generate social structure */
	      if(gp2.maxTimeUnit > 0){
	    	  menu.addSeparator();
	    	  JMenuItem sStructureItem = new JMenuItem("Social Structure");
	    	  // Local listener shared by both structure items. The action command picks
	    	  // betweenness or contribution-index data, and the 3D surface is drawn in finished,
	    	  // titled with that same command.
	    	  class StructruePlot implements ActionListener {
				@Override
				public void actionPerformed(final ActionEvent ev) {
					new SwingWorker(){
						float[][] v;

						@Override
						public Object construct() {
							setCanPaint(false);
							MainFrame.setMsg("Wait for getting social structure ... ");
							if(ev.getActionCommand().equals("Social Structure")){
								v = gp2.centralityPlot.comCen.sortBCFor3D();
							}else if(ev.getActionCommand().equals("Contribution Index Structure")){
								v = gp2.CIPlot.sort43d();
							}
							return null;
						}
						
						public void finished(){
							MainFrame.setMsg("Done.");
							setCanPaint(true);
							// A null matrix, whether from either source or from an unmatched
							// command, shows a notice instead of a surface.
							if(v == null)
								JOptionPane.showMessageDialog(Main_vis2_Frame.this, "Not available now.");
							else
								Surface3D.Draw(v, JOptionPane.getFrameForComponent(Main_vis2_Frame.this), ev.getActionCommand());
						}
					}.start();
					
				}
	    	  }
		      
		      sStructureItem.addActionListener(new StructruePlot());
		      menu.add(sStructureItem);
		      
		      JMenuItem cIStructureItem = new JMenuItem("Contribution Index Structure");
		      cIStructureItem.addActionListener(new StructruePlot());
		      menu.add(cIStructureItem);
	      }
	      
	      menu.addSeparator();
	      JMenuItem ExportDB = new JMenuItem("Export into database");
	      ExportDB.addActionListener(new ActionListener(){
	    	  public void actionPerformed(ActionEvent ev){
	    		  // The database export runs on a plain thread rather than a SwingWorker, so no
	    		  // progress or finish step is tied to it here.
	    		  new Thread(new ActorGroupDBExporter(Main_vis2_Frame.this)).start();
	    	  }
	      });
	      menu.add(ExportDB);
	}
	
	/**
	 * After the inherited handling, the Measure menu is enabled only while a graph panel exists
	 * and drawInAbs is off.
	 */
	public void enableMenuForAbs(){
		super.enableMenuForAbs();
	
		int[] idx = (int[]) menuItemRegister.get("Measure");
		menuBar.getMenu(idx[0]).setEnabled(gp != null && !gp.drawInAbs);
	}
	
	/**
	 * Enables or disables every item in the Link Prediction menu except the one at the registered
	 * position idx[1], which keeps its state.
	 */
	public void enableMenu4LinkPred(boolean isEnable){
		super.enableMenu4LinkPred(isEnable);
	
		int[] idx = (int[]) menuItemRegister.get("Link Prediction");
		int id = idx[0];
		int cid = idx[1];
		JMenu menu = menuBar.getMenu(id);
		for(int i=0; i<menu.getItemCount(); i++){
			if(i != cid)
				menu.getMenuComponent(i).setEnabled(isEnable);
		}
	}
	
	/**
	 * Switches both playback controls together: the run button and the time slider.
	 */
	public void enableAnimation(boolean isEnable){
		this.runBut.setEnabled(isEnable);
		this.timeSlider.setenableTimeSlider(isEnable);
	}
	
	/* deal with exporting */
	public class ExportTermsEveryDay implements ActionListener {
		public static final String MENUITEM = "Export Term Statistics for all Timeframes";

		/**
		 * Writes one line per term and timeframe, holding the frame start, the term, the number of
		 * matching documents in the index and their summed weight, then adds a per-timeframe
		 * summary table. The work runs in a SwingWorker, and finished reports the elapsed time.
		 */
		@Override
		public void actionPerformed(ActionEvent ev) {
			new SwingWorker(){
				long startTime = 0;
				@Override
				public Object construct() {
					// Only graph type 1 is exported; for any other type nothing is written and
					// construct returns at once.
					if(gp.graphType == 1){
						// This local gp shadows the frame's field and is the typed gp2.
						Graph_vis2_panel gp = Main_vis2_Frame.this.gp2;
						int timeWindow = gp.getTimeWindow();
						File file = Utilities.selExportFile(Main_vis2_Frame.this);
						if(file == null)
							return null;
						appendMsg("Exporting Term Statistics for all Timeframes\n This might take a while!");
		            	MyInternalFrame.LOG.info("Exporting Term Statistics for all Timeframes");
		            	startTime = System.currentTimeMillis();
						StringBuffer sb = null;
						Searcher searcher = null;
						
						try {
							int timeUnitsDiff = viewDataset.timeUnitsDiff;
							// Copies the dataset's start time so that the calendar arithmetic
							// below cannot change the dataset's own Date.
							Date actMinTime = new Date(viewDataset.getMinTime().getTime());
							Calendar startC = Calendar.getInstance();
							startC.setTime(actMinTime);
							sb = new StringBuffer();
							sb.append("Weights of the terms for each day. Mind the summary-table at the end of the file!" +
									"\nDate\tTERM\t#DOC\tWEIGHT\t(tab-separated)");
							StringBuffer summarySB = new StringBuffer();
							summarySB.append("\n\n\nSummaries for each day:\nStart Date\t#Docs\tsum of weights\n");
							
							int appendEveryLoops = 1;
							if (timeUnitsDiff < 10) appendEveryLoops = 1;
							
							// For each day(-frame)
							for (int day = 0; day <= timeUnitsDiff; day++) {
								int weightsThisDay = 0;
								int docsThisDay = 0;
								if(day % appendEveryLoops == 0)
									appendMsg("Collecting data for timeframe "+day);
								
								sb.append("\nTimeframe " + day);
								
								int datasetID = viewDataset.datasetId;
								String dbname = DBUtils.getDatabaseName(conn);
								// A fresh searcher is opened for each timeframe, and the previous
								// one is closed first.
								IndexManager m = new IndexManager("termindex");
								if(searcher != null)
									searcher.close();
								searcher = m.getSearcher(dbname, datasetID,
										StopWords.getStandard(), true);
								
								String startDateStr = null, endDateStr = null;
								
								// With history the query starts at the dataset start, so each
								// frame covers everything up to its end. Without history it starts
								// timeWindow units before the frame, and startC is moved back and
								// then forward again so it still marks the frame start. Example:
								// DAY with window 2 and a frame starting at unit 10 queries from
								// unit 8 to unit 11.
								if(gp.getWithHistory()){
									startDateStr = DateTools.dateToString(actMinTime, DateTools.Resolution.SECOND);
								}else{
									startC.add(timeUnitToCalendarFormat(gp.timeUnit), -1 * timeWindow);
									startDateStr = DateTools.dateToString(startC.getTime(), DateTools.Resolution.SECOND);
									startC.add(timeUnitToCalendarFormat(gp.timeUnit), timeWindow);
								}
							
								// The frame start is formatted here, before startC moves to the
								// frame end.
								String ymdAsString = Utilities.YMD_HMS_FORMAT
										.format(startC.getTime());
								
								// After this step startC is the end of this frame and the start of
								// the next one.
								startC.add(timeUnitToCalendarFormat(gp.timeUnit), 1);
								
								endDateStr = DateTools.dateToString(startC
										.getTime(), DateTools.Resolution.SECOND);

								// Each node's identity is searched as a term. A failed search is
								// logged and that term is skipped, and the rest of the frame goes
								// on.
								for (int node = 0; node < gp.nodesArr.length; node++) {
									String term = gp.nodesArr[node].getIdenitity();
									List<IndexManager.Comm> comms = null;
									try {
										comms = searcher.searchTimeConstrained(new String[]{term}, startDateStr, endDateStr, false);
										MyInternalFrame.LOG.trace("term: "+term+" comms: "+comms.size()+" from: "+startDateStr+" to: "+endDateStr);
									} catch (Exception e) {
										MyInternalFrame.LOG.warn("could not collect communications for "+term);
										e.printStackTrace();
										continue;
									}
									// Terms with no matching documents write no line.
									if(comms != null && comms.size() > 0){
										int weight = 0;
										for (IndexManager.Comm c : comms) {
											// if edge decay rate is ON, recalculate w
											if(gp.isWithHis() && gp.isFastDecay()){
												// Fast decay: j becomes the first time unit whose
												// end lies after the document date, scanning at most
												// timeUnitsDiff + 1 units. Documents from earlier
												// units are damped by e to the minus distance and
												// rounded: score 10, document in unit 2 and frame 4
												// give round(10 / e^2) = round(1.35) = 1. Documents
												// from this frame or later keep their full score.
												Date commDay = new Date(DateTools.stringToTime(c.date));
												Calendar currentTimePos = Calendar.getInstance();
												currentTimePos.setTime(actMinTime);
												int j = 0;
												for(j = 0; j <= timeUnitsDiff; j++){
													currentTimePos.add(timeUnitToCalendarFormat(gp.timeUnit), 1);
													if(commDay.before(currentTimePos.getTime()))
														break;
												}
												if(j < day)
													weight += Math.round((c.score * (1.0 / Math.exp(day - j))));
												else
													weight += c.score;
											}else
												weight += c.score;
										}
										// Row layout: frame start, term, document count and
										// weight, separated by tabs.
										sb.append(
												Collector.newLine
														+ ymdAsString + "\t")
												.append(term).append("\t")
												.append(comms.size()).append(
														"\t").append(weight);
										weightsThisDay += weight;
										docsThisDay += comms.size();
									}
								}
								summarySB.append(ymdAsString);
								summarySB.append("\t");
								summarySB.append(docsThisDay);
								summarySB.append("\t");
								summarySB.append(weightsThisDay);
								summarySB.append("\n");
							}
							// The summary table is appended after all frames, as the header line
							// announces.
							sb.append(summarySB);

							Utilities.exportTxt2File(file, sb);
							// Closed and set to null on success so the finally block does not
							// close it a second time. On an error the finally block closes it and
							// the message is shown in a dialog.
							searcher.close();
							searcher = null;
						} catch (Exception e) {
							JOptionPane.showMessageDialog(Main_vis2_Frame.this, "Error : " + e.getMessage());
						} finally {
							if(searcher != null){
								try{
									searcher.close();
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}
					}
					return null;
				}
				
				// Reports the time since the export began, in milliseconds to the log and in whole
				// seconds to the message area.
				public void finished(){
					long time = System.currentTimeMillis() - startTime;
					MyInternalFrame.LOG.info("Done exporting Term-Analysis, it took "+time+"ms");
					appendMsg("Exporting done. It took: "+(time/1000)+" sec");
				}
			}.start();
		}
		
	}
	
	/* deal with exporting CONNECTED terms*/
	public class ExportConnectedTermsEveryDay implements ActionListener {
		public static final String MENUITEM = "Export Connected Term Statistics";
		/**
		 * Set in construct and read by finished; it is held on the action object rather than on
		 * the worker.
		 */
		protected long startTime;

		/**
		 * Uses the same layout and windowing as the term export, but for pairs. For each timeframe
		 * it takes the edges in gp2's edge map for that frame and searches the index for documents
		 * containing both endpoint terms.
		 */
		@Override
		public void actionPerformed(ActionEvent ev) {
			new SwingWorker(){
				@Override
				public Object construct() {
					if(gp.graphType == 1){
						Graph_vis2_panel gp = Main_vis2_Frame.this.gp2;
						int timeWindow = gp.getTimeWindow();
						// This message appears before the file is chosen, so it is shown even when
						// the choice is cancelled.
						appendMsg("Exporting the Term Statistics of connected terms for all Timeframes\n This might take a while!");
		            	MyInternalFrame.LOG.info("Exporting Term Statistics of connected terms for all Timeframes");
		            	File file = Utilities.selExportFile(Main_vis2_Frame.this);
						if(file == null)
							return null;
						startTime = System.currentTimeMillis();
						StringBuffer sb = null;
						Searcher searcher = null;		
						try {
							int timeUnitsDiff = viewDataset.timeUnitsDiff;
							Date actMinTime = new Date(viewDataset.getMinTime().getTime());
							Calendar startC = Calendar.getInstance();
							startC.setTime(actMinTime);
							sb = new StringBuffer();
							sb.append("Weights of the terms for each day. Mind the summary-table at the end of the file!" +
									"\nDate\tTERM 1\tTERM 2\t#DOC\tWEIGHT\t(tab-separated)");
							StringBuffer summarySB = new StringBuffer();
							summarySB.append("\n\n\nSummaries for each day:\nStart Date\t#Docs\tsum of weights\n");
							
							int appendEveryLoops = 1;
							if (timeUnitsDiff < 10) appendEveryLoops = 1;
							
							// Reused across edges and reset to null before each search, so a
							// failed search cannot leave the previous edge's result behind.
							List<IndexManager.Comm> comms = null;
							
							for (int day = 0; day <= timeUnitsDiff; day++) {
								int weightsThisDay = 0;
								int docsThisDay = 0;
								if(day % appendEveryLoops == 0)
									appendMsg("Collecting data for timeframe "+day);
								
								sb.append("\nTimeframe " + day);
								
								int datasetID = viewDataset.datasetId;
								String dbname = DBUtils.getDatabaseName(conn);
								IndexManager m = new IndexManager("termindex");
								if(searcher != null)
									searcher.close();
								searcher = m.getSearcher(dbname, datasetID,
										StopWords.getStandard(), true);
								
								String startDateStr = null, endDateStr = null;
								
								if(gp.getWithHistory()){
									startDateStr = DateTools.dateToString(actMinTime, DateTools.Resolution.SECOND);
								}else{
									startC.add(timeUnitToCalendarFormat(gp.timeUnit), -1 * timeWindow);
									startDateStr = DateTools.dateToString(startC.getTime(), DateTools.Resolution.SECOND);
									startC.add(timeUnitToCalendarFormat(gp.timeUnit), timeWindow);
								}
							
								String ymdAsString = Utilities.YMD_HMS_FORMAT
										.format(startC.getTime());
								
								startC.add(timeUnitToCalendarFormat(gp.timeUnit), 1);
								
								endDateStr = DateTools.dateToString(startC
										.getTime(), DateTools.Resolution.SECOND);

								// Only edges in this frame's map are queried, so edgeSEmapATime
								// needs an entry for every frame from 0 through timeUnitsDiff.
								for(Edge.EndPoints EP: gp.edgeSEmapATime[day].keySet()){
									int u = EP.getU();
									int v = EP.getV();
		 							String term1 = gp.nodesArr[u].getIdenitity();
		 							String term2 = gp.nodesArr[v].getIdenitity();
		 							comms = null;
									try {
										comms = searcher.searchTimeConstrained(
												new String[]{term1, term2}, startDateStr, endDateStr, false);
									} catch (Exception e) {
										MyInternalFrame.LOG.warn("could not collect communications for "+term1+" and "+term2);
										e.printStackTrace();
										continue;
									}
									if(comms != null && comms.size() > 0){
										int weight = 0;
										for (IndexManager.Comm c : comms) {
											// Only positive scores add to the weight, while #DOC
											// still counts every returned document.
											if(c.score > 0){
												// if edge decay rate is ON, recalculate w
												if(gp.isWithHis() && gp.isFastDecay()){
													Date commDay = new Date(DateTools.stringToTime(c.date));
													Calendar currentTimePos = Calendar.getInstance();
													currentTimePos.setTime(actMinTime);
													int j = 0;
													for(j = 0; j <= timeUnitsDiff; j++){
														currentTimePos.add(timeUnitToCalendarFormat(gp.timeUnit), 1);
														if(commDay.before(currentTimePos.getTime()))
															break;
													}
													if(j < day)
														weight += Math.round((c.score * (1.0 / Math.exp(day - j))));
													else
														weight += c.score;
												}else
													weight += c.score;
											}
										}
										// Row layout: frame start, both terms, document count and
										// weight, separated by tabs.
										sb.append(
												Collector.newLine
														+ ymdAsString + "\t")
												.append(term1).append("\t")
												.append(term2).append("\t")
												.append(comms.size()).append(
														"\t").append(weight);
										weightsThisDay += weight;
										docsThisDay += comms.size();
									}
								}
								summarySB.append(ymdAsString);
								summarySB.append("\t");
								summarySB.append(docsThisDay);
								summarySB.append("\t");
								summarySB.append(weightsThisDay);
								summarySB.append("\n");
							}
							sb.append(summarySB);
							Utilities.exportTxt2File(file, sb);
							searcher.close();
							searcher = null;
						} catch (Exception e) {
							JOptionPane.showMessageDialog(Main_vis2_Frame.this, "Error : " + e.getMessage());
						} finally {
							if(searcher != null){
								try{
									searcher.close();
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						}
					}
					return null;
				}
				
				public void finished(){
					long time = System.currentTimeMillis() - startTime;
					MyInternalFrame.LOG.info("Done exporting connected terms Analysis, it took "+time+"ms");
					appendMsg("Exporting done. It took: "+(time/1000)+" sec");
				}
			}.start();
			
		}
		
	}
	
}
