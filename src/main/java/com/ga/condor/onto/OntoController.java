/*
 * Runs one term-hierarchy calculation inside an internal frame and then lets the user choose how
 * to view its result. start locks the database view, asks for preferences, builds an
 * EclecticClustering over the dataset and runs it through a SwingWorker. Its finished step unlocks
 * the view and calls setVisChooser, whose radio buttons each build a new visualization from the
 * node and term-path tables the calculation names. msgArea is handed to both the calculation and
 * the visualizations, so all their progress text lands in one panel.
 */
package com.ga.condor.onto;

import com.ga.condor.onto.perClusterInfo.ClusterInfoDia;
import com.ga.condor.utils.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import org.talberio.studio.Collector;
import org.talberio.studio.MyInternalFrame;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.utils.DBUtils;

public class OntoController extends MyInternalFrame {

	JPanel mainPane;
	
	/**
	 * Shared message panel; the same instance is passed to the calculation and to every
	 * visualization created later.
	 */
	MyTxtArea msgArea;
	JLabel topInfoL;
	/**
	 * Shown only while the calculation runs; pressing it only flags ontoCalc as canceled, so
	 * stopping depends on the calculation checking that flag.
	 */
	JButton btn_cancelCalc;
	/**
	 * visSettings holds the current visualization's settings panel, visChooser the radio buttons,
	 * and vis the visualization itself; each button handler empties visSettings and vis before
	 * refilling them.
	 */
	JPanel visSettings;
	JPanel visChooser;
	JPanel vis;
	
	/**
	 * Created anew on each start; its table-name getters feed every visualization, so it must
	 * exist before setVisChooser runs.
	 */
	OntoCalc ontoCalc;
	/**
	 * Replaced by a new instance on every radio-button click; the previous one is only removed
	 * from the panel.
	 */
	OntoVisGraph ontoVis;
	/**
	 * Built once per setVisChooser call and shared by the force-directed and tree views.
	 */
	public ClusterInfoDia clusterInfoDia;

	private Collector collector;

	private DBDataset dataset;
	
	
	
	
	public OntoController(Collector collector, DBDataset dataset) {
		
		super("CondorOnto");
		
		this.collector = collector;
		this.dataset = dataset;
		
		topInfoL = new JLabel("");
		btn_cancelCalc= new JButton("Cancel");
		btn_cancelCalc.setForeground(Color.RED);
		btn_cancelCalc.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				// ontoCalc is assigned in start before this button is made visible, so it is not
				// null when this can fire.
				ontoCalc.setCanceled(true);
			}
			
		});
		btn_cancelCalc.setVisible(false);
		
		
		JPanel topPane = new JPanel();
		topPane.add(topInfoL);
		topPane.add(btn_cancelCalc);
		
		
		msgArea = new MyTxtArea(5, 75);
		
		visSettings = new JPanel();
		visChooser = new JPanel();
		vis = new JPanel(new BorderLayout());
		
		
		// Three equal rows: visualization settings, then the chooser buttons, then the messages.
		JPanel bottomPane = new JPanel(new GridLayout(3,1));
		bottomPane.add(visSettings,0);
		bottomPane.add(visChooser,1);
		bottomPane.add(msgArea,2);
		bottomPane.setBorder(BorderFactory.createLoweredBevelBorder());
		
		
		mainPane = new JPanel(new BorderLayout());
		mainPane.add(topPane, BorderLayout.NORTH);
		mainPane.add(bottomPane, BorderLayout.SOUTH);
		mainPane.add(vis, BorderLayout.CENTER);

		
	}


	/**
	 * Must be called after construction; the frame's content is installed and shown only here,
	 * once the user has confirmed the preferences.
	 */
	public void start(){
		
		// lock Db view
		collector.dp.enableDPcomponents(false);
		collector.enableEditMenu(false);
		
		
		PrefDia preferenceDialog = new PrefDia(collector);
		// If clustering is not confirmed, the locks set just above must be released here, because
		// the worker and its finished step never run on this path.
		if(!preferenceDialog.isPerformClustering()){
			// unlock Db view
			collector.dp.enableDPcomponents(true);
			collector.enableEditMenu(true);
			return;
		}
		setContentPane(mainPane);
		pack();
		setVisible(true);
		
		CalcPreferences calcPreferences = preferenceDialog.getCalcPreferences();
		
		ontoCalc = new EclecticClustering(msgArea, Collector.getDBConnection(), dataset, collector, calcPreferences);
		
		// construct does the calculation and finished runs after it on every path, including the
		// early return and the SQL failure, so the view is always unlocked and the chooser always
		// built.
		new SwingWorker(){
			public Object construct(){
				if (ontoCalc.isFormerCalcInDB()) {
					boolean load = JOptionPane.showConfirmDialog(OntoController.this, "Found an existing Term Hierarchy in the DB. Do you want to use it?", "Found former calculation", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
					// Answering yes skips run entirely; finished still builds the chooser, which
					// then shows the tables left by the former calculation.
					if (load) {
						return null;
					}
				}

				btn_cancelCalc.setVisible(true);
				// On a SQL failure the error is only logged; finished still runs and builds the
				// chooser over whatever the tables hold.
				try {
					ontoCalc.run();
				} catch (SQLException e1) {
					e1.printStackTrace();
					MyInternalFrame.LOG.error("Could not connectect to the database. Aborted cluster calculation.");
				}
				return null;
			}
			public void finished() {
				btn_cancelCalc.setVisible(false);
				setVisChooser();
				pack();
				toFront();
				
				// unlock Db view
				collector.dp.enableDPcomponents(true);
				collector.enableEditMenu(true);
			}
		}.start();
	}
	
	/**
	 * Adds four radio buttons that share one ButtonGroup, so only one view is selected at a time;
	 * none is selected at first, so the centre stays empty until a click.
	 */
	protected void setVisChooser(){
		clusterInfoDia = new ClusterInfoDia(Collector.getDBConnection(),DBUtils.getDatabaseName(Collector.getDBConnection()), dataset.datasetId,ontoCalc.getImportantTermsTableName(),ontoCalc.getNodeTableName(), null);
		
		JRadioButton FDLayout = new JRadioButton("FDL Vis");
		FDLayout.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				topInfoL.setText("Force Directed Visualization of the hierarchy");
				ontoVis = new SpringEmbeddedVis(Collector.getDBConnection(), msgArea, ontoCalc.getNodeTableName(), ontoCalc.getTermpathTableName());	
				ontoVis.setInfoDialog(clusterInfoDia);
				vis.removeAll();
				visSettings.removeAll();
				vis.add(ontoVis, BorderLayout.CENTER);
				visSettings.add(ontoVis.getVisSetting());
				pack();
			}
		});
		
		JRadioButton treeLayout = new JRadioButton("TreeVis");
		treeLayout.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				topInfoL.setText("Tree Visualization of the hierarchy");
				ontoVis = new TreeVis(Collector.getDBConnection(), msgArea, ontoCalc.getNodeTableName(), ontoCalc.getTermpathTableName());
				ontoVis.setInfoDialog(clusterInfoDia);
				vis.removeAll();
				visSettings.removeAll();
				vis.add(ontoVis, BorderLayout.CENTER);
				visSettings.add(ontoVis.getVisSetting());
				pack();
			}
		});
		
		
		
		JRadioButton treemapVis = new JRadioButton("TreeMap Vis");
		treemapVis.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				topInfoL.setText("TreeMap of the hierarchy");
				// Unlike the force-directed and tree views, no info dialog is attached here.
				ontoVis = new TreeMapVis(Collector.getDBConnection(), msgArea, ontoCalc.getNodeTableName(), ontoCalc.getTermpathTableName());
				vis.removeAll();
				visSettings.removeAll();
				vis.add(ontoVis, BorderLayout.CENTER);
				visSettings.add(ontoVis.getVisSetting());
				pack();
			}
		});

		
		JRadioButton ExporterVis = new JRadioButton("Simple Text Export");
		ExporterVis.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				topInfoL.setText("Simple Text Exporter");
				// The centre is cleared and nothing is added back, so this choice shows only the
				// exporter's settings panel.
				vis.removeAll();
				visSettings.removeAll();
				ontoVis = new SimpleTextExportVis(Collector.getDBConnection(),msgArea,ontoCalc.getNodeTableName(), ontoCalc.getTermpathTableName());	
				visSettings.add(ontoVis.getVisSetting());
				pack();
			}
		});

		
		ButtonGroup group = new ButtonGroup();
		group.add(FDLayout);
		group.add(treeLayout);
		group.add(ExporterVis);
		group.add(treemapVis);
		
		visChooser.add(FDLayout);
		visChooser.add(treeLayout);
		visChooser.add(treemapVis);
		visChooser.add(ExporterVis);
		
		pack();
	}

	
	public void appendMsg(String s){
		if(msgArea == null)
			return;		
		msgArea.appendNewLine(s);
	}
	
	public void setMsg(String s){
		if(msgArea == null)
			return;
		msgArea.setText(s);
	}
	
		
	
	public static class MyTxtArea extends JTextArea{
				
		public MyTxtArea(int rows, int cols){
			super(rows,cols);
			setFont(new Font("",Font.PLAIN,11));
			setBorder(BorderFactory.createLoweredBevelBorder());
			setEditable(false);
			setLineWrap(true);
			setWrapStyleWord(true);
		}
		
		public void appendNewLine(String s){
			// Each message is prefixed with a newline, so text begins after an empty first line
			// when the area starts empty.
			append("\n"+s);
			// Moving the caret to the end scrolls the area to the newest line.
			setCaretPosition(getDocument().getLength());
		}
	}
	
	
}
