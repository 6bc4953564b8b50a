package org.talberio.studio.vis;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.talberio.studio.Collector;
import org.talberio.studio.Dataset;
import org.talberio.studio.netgraph.NetgraphMain;

/**
 * 
 * Displays a panel with checkboxes for selection of datasets to be visualised.
 */

public class DatasetsSelection_panel extends JPanel{

	/**
	 * Each checkbox is capped at this size so the vertical BoxLayout does not stretch it.
	 */
	protected int BUTTONWIDTH=300, BUTTONHEIGHT=20;
	BoxLayout layout;
	JLabel headerL;

	
	//setup over multiple file params
	protected Dataset[] datasets; 
	 
	protected JCheckBox[] dsCboxs; // checkboxes for datasets
	int vistype;
	
	protected NetgraphMain netgraph;
	
	public DatasetsSelection_panel(Dataset[] dss, int vistype){
		datasets=dss;
		this.vistype=vistype;
		setup();
	}
	
	/**
	 * This constructor skips setup, so datasets and dsCboxs stay null and getSelDS or resetColor
	 * would throw.
	 */
	public DatasetsSelection_panel(NetgraphMain netgraph){
		this.netgraph = netgraph;
	}
	
	private void setup(){
		this.setBackground(Color.white);
		headerL= new JLabel("  Select datasets for view");
		layout = new BoxLayout(this,BoxLayout.PAGE_AXIS);
		this.setLayout(layout);
		headerL.setAlignmentX(Component.LEFT_ALIGNMENT);
		
		
		JScrollPane checkBoxes = makeCheckBox();
		checkBoxes.setAlignmentX(Component.LEFT_ALIGNMENT);
		//add the contents to the menu
		this.add(headerL);
		this.add(checkBoxes);
		
		
	}
	

	protected JScrollPane makeCheckBox(){
		dsCboxs= new JCheckBox[datasets.length];
		JPanel p= new JPanel();
		p.setBackground(Color.white);
		p.setLayout(new BoxLayout(p,BoxLayout.Y_AXIS));

		
		
		//make checkbox for each dataset; all are checked by default
		for(int i=0; i<datasets.length; i++){
			Dataset ds =datasets[i];
			String dsname = ds.datasetName;

			JCheckBox dscb=new JCheckBox(dsname);

			dscb.setFont(Collector.STRESSFONT);
			dscb.setMaximumSize(new Dimension (BUTTONWIDTH, BUTTONHEIGHT));
			// Falls back to the default foreground when the dataset has no colour array.
			if (ds.getDScors()!=null)
				dscb.setForeground(ds.getDScor(vistype));
			dscb.setBackground(Color.white);
			dscb.setSelected(true); 
			dsCboxs[i]=dscb;	
			p.add(dscb);
			
		}
		JScrollPane dspane = new JScrollPane(p);
		return dspane;

	}
	//pull out datasets that are selected for view and return them
	public ArrayList<String> getSelDS(){
		ArrayList<String>selds= new ArrayList<String>(5);			
		for (int i=0; i<dsCboxs.length; i++){
			if (dsCboxs[i].isSelected()){
				selds.add(datasets[i].datasetName);
			}
		}
		return selds;
	}

	//reset colour of each dataset checkbox to the dataset's colour for the view type
	public void resetColor(){
		for(int i=0; i<dsCboxs.length;i++){
			Dataset ds =datasets[i];
			Color currc=dsCboxs[i].getForeground();
			Color newc=ds.getDScor(vistype); 
			if (!currc.equals(newc))
				dsCboxs[i].setForeground(newc);
		}
	}
}
