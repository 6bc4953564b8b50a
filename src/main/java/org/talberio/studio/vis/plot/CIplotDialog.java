/*
 * Builds and shows a per-time-unit contribution index (CI) plot for a graph panel, where each
 * character's CI is (sent - received) / (sent + received) and its activity is sent + received.
 * setDataset must run first to size the per-time arrays. Then computeCI fills each time unit from
 * its edges, or repeatAsPreDay copies the previous unit. updatePlotAday hands the current unit's
 * float[nodes][2] rows to the inner plot panel, which draws one dot per active character and
 * hit-tests the mouse against the stored dot positions. The export methods read the same arrays to
 * produce tab-separated CI tables and the average weighted variance of CI.
 */
package org.talberio.studio.vis.plot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.talberio.studio.Collector;
import org.talberio.studio.CommType;
import org.talberio.studio.Edge;
import org.talberio.studio.MyInternalFrame;
import org.talberio.studio.Node;
import org.talberio.studio.utils.Statistics;
import org.talberio.studio.vis.Centrality.ComputeCentralityWeighted;
import org.talberio.studio.vis.EdgeInfoDia;
import org.talberio.studio.vis.Graph_panel;
import org.talberio.studio.vis2.Graph_vis2_panel;
import org.talberio.studio.vis2.MyTimeSlider;

public class CIplotDialog extends MyInternalFrame {

	/**
	 * Shared by all dialogs, so each new window gets the next number in its title.
	 */
	private static int count=0;
	final String TEXT="Contribution Index by #(msgSent+msgRev)";
	ConIndexPlotPanel conIndexPlotPanel;
	
	//per time unit: float[nodes][2] holding (msgSent+msgRev, CI value)
	public Object[] CIvalueForEachTime;
	
	//store the max weight by msg (send & receive)
	int[] maxSenRevForEachTime;
	
	//the max weight of all the charaters( send & receive)
	int allMaxSenRev;
	
	Graph_panel gp;
	/**
	 * Index of the last time unit; every per-time array is sized maxTime+1, so a non-temporal
	 * panel (maxTime 0) gets exactly one slot.
	 */
	int maxTime=1;
	JLabel label;
	
	/**
	 * Summed over all characters by computeCI for each time unit; MsgSentRevPlot reads these
	 * arrays and maxGroupSent_Rev to draw the group curves.
	 */
	public float[] groupMsgSent;
	public float[] groupMsgRev;

	/**
	 * Running maximum of either group total over every computed time unit, used as the Y-axis top
	 * of the group curve.
	 */
	public int maxGroupSent_Rev;
	
	
	
	/**
	 * The dialog does not compute anything on construction; callers must still invoke setDataset
	 * and computeCI before updatePlotAday has data to paint.
	 */
	public CIplotDialog(Graph_panel gp) {
		super("Contribution Index Plot "+(count++));
		this.gp=gp;
		conIndexPlotPanel=new ConIndexPlotPanel(this);
		
		JPanel northPl=new JPanel();
		northPl.setLayout(new BorderLayout());
		label=new JLabel(TEXT);
		label.setFont(new Font("",Font.ITALIC,12));
		northPl.add(label,BorderLayout.CENTER);
		
		BorderLayout bl=new BorderLayout();
		JPanel contentPanel=new JPanel();
		contentPanel.setLayout(bl);
		contentPanel.add(northPl,BorderLayout.NORTH);
		
		contentPanel.add(conIndexPlotPanel,BorderLayout.CENTER);
		
		//if it is temporal social network
		if(gp.getGraphType()==1)
			contentPanel.add(new MyTimeSlider((Graph_vis2_panel)gp),BorderLayout.SOUTH);
				
		setContentPane(contentPanel);
		this.setSize(600,500);
		
	}
	
	public StringBuffer exportCI(){
		// The cast requires a temporal panel; a non-temporal one fails here.
		Graph_vis2_panel gp2=(Graph_vis2_panel) gp;
		StringBuffer buf=new StringBuffer();
		buf.append("Contribution Index for "+gp.nodesArrLen+" chars on "+gp2.timeUnit+ " 0 to " +gp2.getMaxTimeUnit()
				+". Row is "+gp2.timeUnit+" , column is value for each char. " +
				"Null value means this char has no activities on that "+gp2.timeUnit+". ");buf.append(Collector.newLine);
		StringBuffer firstLine=new StringBuffer();
		StringBuffer secondLine=new StringBuffer();
		
		

		// One output row per time unit and one tab-separated column per character, in node-array
		// order.
		for(int t=0;t<CIvalueForEachTime.length;t++){
			secondLine.append("\n"+gp2.timeUnit+" "+t+"\t");
			float[][] ciArr= (float[][]) CIvalueForEachTime[t];
			for(int i=0;i<ciArr.length;i++){

				//header line with the char names, written once
				if(t==0)firstLine.append("\t"+gp.getNodeFromArr(i).getIdenitity());
				// Rows whose activity total is near zero were never given a CI by computeCI, so
				// "Null" is written instead of a meaningless 0.
				if(ciArr[i][0]<0.0001){
					secondLine.append("Null"+"\t");//which means this char has no message sent and received on this time unit
				}
				else{
					secondLine.append(ComputeCentralityWeighted.df.format(ciArr[i][1])+"\t");
				}
			}
		}
		// The header of character names goes before the rows, which each start with their own
		// newline.
		buf.append(firstLine).append(secondLine);
		return buf;
	}
	/**
	 * return a hashmap which contains <actor name, CI value of the last time unit>
	 */
	public Map<String,Float> getActorCIForLastDay(){
		Map<String,Float> actors=new HashMap<String, Float>();
		
		// Only the final time unit is read; inactive characters map to NaN, and characters with
		// the same identity overwrite each other in the map.
		float[][] ciArr= (float[][]) CIvalueForEachTime[CIvalueForEachTime.length-1];
		for(int i=0;i<ciArr.length;i++){
			if(ciArr[i][0]<0.0001)
				actors.put(gp.getNodeFromArr(i).getIdenitity(), Float.NaN);
			else{
				actors.put(gp.getNodeFromArr(i).getIdenitity(), ciArr[i][1]);
			}
		}
		return actors;
	}
	/**
	 * parameter AWVCI. See Gloor et. al. 2006 paper.
	 */
	public StringBuffer exportAWVCI(){
		
		Graph_vis2_panel gp2=(Graph_vis2_panel) gp;
		StringBuffer buf=new StringBuffer();
		buf.append("Average weighted variance of contribution index (AWVCI), \nto calculate" +
				" the balanced\ufffd\ufffd\ufffdness of a team\ufffd\ufffd\ufffds communication. \nSee Gloor et Al, 2006, \"Finding Collaborative Innovation Networks Through\n" +
				"Correlating Performance with Social Network Structure\"\n\n");
		StringBuffer firstLine=new StringBuffer();
		
		firstLine.append("day"+"\t"+"m"+"\t"+"var(CI)"+"\n");
		
		// Accumulates variance weighted by active-character count; for example, day 0 with m=2,
		// var=0.5 and day 1 with m=4, var=0.25 give (1+1)/6 = 0.333.
		float sumWM=0.0f;
		int sumM=0;
		for(int t=0;t<CIvalueForEachTime.length;t++){
			List<Float> validCI=new ArrayList<Float>();
			float[][] ciArr= (float[][]) CIvalueForEachTime[t];
			for(int i=0;i<ciArr.length;i++){

				//chars without message sent and received on this time unit are skipped
				if(ciArr[i][0]>0.0001)
					validCI.add(new Float(ciArr[i][1]));
			}
			// m counts only active characters, so inactive ones neither lower the variance nor add
			// weight.
			int m=validCI.size();
			float[] arr=new float[m];
			int i=0;
			for(Float f : validCI)
				arr[i++]=f;
			float var=Statistics.var(arr);
			sumWM+=m*var;
			sumM+=m;
			firstLine.append(t+"\t");
			firstLine.append(m+"\t");
			firstLine.append(var+"\n");
		}
		// Float division: if no character was active on any time unit, 0/0 gives NaN rather than
		// throwing.
		float AWVCI=sumWM/sumM;
		buf.append("**********************************\n");
		buf.append("AWVCI = "+AWVCI);
		buf.append("\nFor "+gp.nodesArrLen+" chars on "+gp2.timeUnit+ " 0 to " +gp2.getMaxTimeUnit()
				+".\n");
		buf.append("**********************************");
		buf.append("\n\n").append(firstLine);
		return buf;
	}
	/**
	 * return the AWVCI of the last time unit
	 */
	public float getAWVCIforLastDay(){
		// Same weighting as exportAWVCI restricted to one time unit, so when m>0 the result is
		// simply var of that unit's active CI values.
		float sumWM=0.0f;
		int sumM=0;

			List<Float> validCI=new ArrayList<Float>();
			float[][] ciArr= (float[][]) CIvalueForEachTime[CIvalueForEachTime.length-1];
			for(int i=0;i<ciArr.length;i++){

				if(ciArr[i][0]>0.0001)
					validCI.add(new Float(ciArr[i][1]));
			}
			int m=validCI.size();
			float[] arr=new float[m];
			int i=0;
			for(Float f : validCI)
				arr[i++]=f;
			float var=Statistics.var(arr);
			sumWM+=m*var;
			sumM+=m;

		float AWVCI=sumWM/sumM;
		return AWVCI;
	}
	

	/**
	 * Resets all per-time state; must precede computeCI and repeatAsPreDay, which index into these
	 * arrays without checking.
	 */
	public void setDataset(){

		if(gp instanceof Graph_vis2_panel)
			maxTime=((Graph_vis2_panel)gp).getMaxTimeUnit();
		else
			maxTime=0;
		// maxTime+1 slots because time units run from 0 to maxTime inclusive.
		CIvalueForEachTime=new Object[maxTime+1];
		maxSenRevForEachTime=new int[maxTime+1];
		allMaxSenRev=0;

		groupMsgRev=new float[maxTime+1];
		groupMsgSent=new float[maxTime+1];
		maxGroupSent_Rev=0;
	}
	/**
	 * CI values of each time unit sorted ascending; inactive chars get -1.1
	 */
	public float[][] sort43d(){
		if(CIvalueForEachTime==null) return null;
		int row=CIvalueForEachTime.length;
		// The column count is taken from time unit 0, so that slot must already be filled.
		int col=((float[][])CIvalueForEachTime[0]).length;
		float[][] arr=new float[row][col];
		for(int i=0;i<row;i++){
			float[][] data=(float[][])CIvalueForEachTime[i];
			for ( int j = 0;j<col;j++){
				// -1.1 lies below every possible CI in [-1, 1], so after the ascending sort
				// inactive characters come first in each row.
				if(data[j][0]>0)
					arr[i][j]=data[j][1];
				else arr[i][j]=-1.1f;
			}
			Arrays.sort(arr[i]);
		}
		return arr;
	}
	
	/**
	 * Requires d >= 1. The CI array is shared by reference, so days d and d-1 then hold the same
	 * float[][] object.
	 */
	public void repeatAsPreDay(int d){
		maxSenRevForEachTime[d]=maxSenRevForEachTime[d-1];
		CIvalueForEachTime[d]=CIvalueForEachTime[d-1];
		groupMsgRev[d]=groupMsgRev[d-1];
		groupMsgSent[d]=groupMsgSent[d-1];
	}
	/**
	 * compute stats between u,v in this time unit, with the formula:
	 * (msgSent - msgRevieved) / (msgSent + msgRevieved)
	 * @param edges edge ids per pair of end points
	 * @param excuteDay the time unit to store the result in
	 */
	public void computeCI(HashMap<Edge.EndPoints, Edge.EdgesIdArr> edges, int excuteDay){
		// [node][0] collects comm ids the node sent and [node][1] those it received; used only
		// when commTypeId is 0.
		Set<Integer>[][] send_rev_comm=new HashSet[gp.nodesArrLen][2];
		// Holds raw sent/received counts first, then is rewritten in place to (total, CI) and
		// stored as this time unit's data.
		float[][] send_rev_msg=new float[gp.nodesArrLen][2];
		Set<Integer> exsitNodes=new HashSet<Integer>();
		
		// Each key is a node pair; getList(u) holds edges treated as sent by u to v, and
		// getList(v) the reverse direction.
		for(Edge.EndPoints eps: edges.keySet()){
			int u=eps.getU();
			int v=eps.getV();
			exsitNodes.add(u);exsitNodes.add(v);
			
			
			ArrayList<Integer> uEdgeArr=null;
			uEdgeArr=edges.get(eps).getList( u);
			if(uEdgeArr!=null){//if u is exist
				
				// Mode 0 counts distinct comm ids, so several edges sharing one comm id count
				// once; other modes count every edge.
				if(CommType.commTypeId==0){
					for(int eId:uEdgeArr){
						int commId=gp.oriEdges[eId].getcommId();
						//u send
						if(send_rev_comm[u][0]==null)send_rev_comm[u][0]=new HashSet<Integer>();
						send_rev_comm[u][0].add(commId);
						//v receive
						if(send_rev_comm[v][1]==null)send_rev_comm[v][1]=new HashSet<Integer>();
						send_rev_comm[v][1].add(commId);
					}
				}else{
					send_rev_msg[u][0]+=uEdgeArr.size();
					send_rev_msg[v][1]+=uEdgeArr.size();
				}
				
				
			
				
			}//end of if array exist
			
			ArrayList<Integer> vEdgeArr=null;
			vEdgeArr=edges.get(eps).getList(v);
			if(vEdgeArr!=null){//if v is exist
				
				if(CommType.commTypeId==0){
					for(int eId:vEdgeArr){
						int commId=gp.oriEdges[eId].getcommId();
						//v send
						if(send_rev_comm[v][0]==null)send_rev_comm[v][0]=new HashSet<Integer>();
						send_rev_comm[v][0].add(commId);
						//u receive
						if(send_rev_comm[u][1]==null)send_rev_comm[u][1]=new HashSet<Integer>();
						send_rev_comm[u][1].add(commId);
					}
				}
				else {
					send_rev_msg[v][0]+=vEdgeArr.size();
					send_rev_msg[u][1]+=vEdgeArr.size();//these msgs are received by u
				}
			}//end of if array exist
		
			
			
			
		}
		
		// Group totals are reset so a recomputed time unit does not add to stale sums.
		int maxSendRevMsg=0;
		groupMsgRev[excuteDay]=0.0f;
		groupMsgSent[excuteDay]=0.0f;
		
		// Nodes in no key keep both slots at 0 and so read as inactive everywhere else.
		for(int uId: exsitNodes){
			
			int msgSent=0;
			int msgRecieved=0;
			
			if(CommType.commTypeId==0){
				// A set never created means the node never sent (or received) in this unit, giving
				// 0.
				msgSent=send_rev_comm[uId][0]==null?0:send_rev_comm[uId][0].size();
				msgRecieved=send_rev_comm[uId][1]==null?0:send_rev_comm[uId][1].size();
			}else{//message
				msgSent=(int)send_rev_msg[uId][0];
				msgRecieved=(int)send_rev_msg[uId][1];
			}
			
			groupMsgRev[excuteDay]+=msgRecieved;
			groupMsgSent[excuteDay]+=msgSent;
			
			
			
			
			
			
			// Example: 3 sent and 1 received give a total of 4 and CI (3-1)/4 = 0.5; all sent
			// gives 1, all received gives -1.
			long singleSendRevMsg=msgSent+msgRecieved;
			// Skipping avoids dividing by zero and leaves the row as (0, 0), which all readers
			// treat as inactive.
			if(singleSendRevMsg==0)continue;
			
			
			if(maxSendRevMsg<singleSendRevMsg) maxSendRevMsg=(int)singleSendRevMsg;
			
			//store msg sent and received ==> CI value
			send_rev_msg[uId][0]=(int)singleSendRevMsg;
			send_rev_msg[uId][1]=((float)msgSent-(float)msgRecieved)/(singleSendRevMsg+0.0f);
			
		}
		maxSenRevForEachTime[excuteDay]=maxSendRevMsg;
		//store all chars (sent+received) each time unit
		CIvalueForEachTime[excuteDay]=send_rev_msg;
		
		//only store the current all time max send+revive msgs
		if(allMaxSenRev<maxSendRevMsg)
			allMaxSenRev=maxSendRevMsg;
		
		// Tracks the larger of the two group totals so both curves fit under one Y maximum.
		maxGroupSent_Rev=Math.max(maxGroupSent_Rev, (int) Math.max(groupMsgRev[excuteDay],  groupMsgSent[excuteDay]));
	}
	
	public void updatePlotAday(){
		int currentTime=0;
		// Non-temporal panels always show slot 0.
		if(gp.getGraphType()==1)
			currentTime=((Graph_vis2_panel)gp).getCurrentTimeUnit();
		float[][] paintDataset=(float[][]) CIvalueForEachTime[currentTime];
		conIndexPlotPanel.value=paintDataset;
		
		// With history shown (or no time axis) the X scale is the all-time maximum, so it stays
		// fixed while sliding through time; otherwise it fits the current unit's maximum.
		if(gp.getGraphType()!=1 || ((Graph_vis2_panel)gp).isWithHis())
			conIndexPlotPanel.setMaxXvalue(allMaxSenRev);
		else conIndexPlotPanel.setMaxXvalue(maxSenRevForEachTime[currentTime]);
		conIndexPlotPanel.repaint();
		
	}
	
	class ConIndexPlotPanel extends PlotPanel implements MouseMotionListener,MouseListener{

		float[][] value;
		ArrayList<Integer> clickCharIndices;
		Point[] points;
		int dotsize=6;
		CIplotDialog window;
		
		ConIndexPlotPanel(CIplotDialog window){
			// -1 and 1 are the bounds a CI value can take.
			super(-1.0F, 1.0F, 4);
			marginH=20;
			marginW=50;
			this.window=window;
			addMouseMotionListener(this);
			addMouseListener(this);
			createPopupMenu();
			clickCharIndices=new ArrayList<Integer>(5);
		}
		@Override
		public void paint(Graphics g) {
			super.paint(g);
			
			super.drawXaxis();
			super.drawYaxis();
			
			drawData();
			
			g2.dispose();
		}

		public void drawData(){
			if(g2==null || value==null) return;
			// Rebuilt on every paint so hit-testing always matches the dots last drawn; slots of
			// undrawn or inactive nodes stay null.
			points=new Point[gp.nodesArrLen];
			for(int ii: gp.drawedNodes){
				points[ii]=null;
			// Slot 0 holds the activity total and becomes the X coordinate; slot 1 is the CI and
			// becomes Y.
			int msg=(int)this.value[ii][0];
			if(msg==0) continue;
			float CI=this.value[ii][1];
			Node n=gp.getNodeFromArr(ii);
			Color drawColor=n.getNodeCor(gp.getGraphType());
			if(drawColor==null)
				drawColor=Color.blue;
			Point p=drawSinglePoint(-1,msg, CI, dotsize,drawColor);
			if(n.getShowLabel()||gp.mainF.showAllLabels){
				g2.setColor(Color.black);
				g2.drawString(gp.mainF.whatToShow(n), p.x+dotsize/2, p.y-dotsize/2);
			}
			// Stored screen position is what setSelNodes measures against.
			points[ii]=p;
		}//end of for ii
		}//end of drawdata

		
		/**
		 * The tooltip lists every node under the cursor, quoted and separated by "; ", or is empty
		 * when there is none.
		 */
		public void mouseMoved(MouseEvent e) {
			if(g2==null || value==null) return;
			int x=e.getPoint().x;
			int y=e.getPoint().y;
			String toolTipVal="";
			setSelNodes(x, y);
			for(int kk=0;kk<clickCharIndices.size();kk++){
				int k=clickCharIndices.get(kk);
				String personName=gp.getNodeFromArr(k).getIdenitity();
				toolTipVal+="\""+personName+"\"; ";
			}
			
			this.setToolTipText(toolTipVal);
			
		}
		
		public void mouseDragged(MouseEvent e) {}
		
		public void mouseClicked(MouseEvent e) {
			if(g2==null || value==null) return;
			// Right clicks are left to the popup listener.
			if(!SwingUtilities.isLeftMouseButton(e))return;
			clickCharIndices.clear();
			setSelNodes(e.getPoint().x, e.getPoint().y);
			if(clickCharIndices.isEmpty()) return;
			
			// created a new dialog to show the detail of the communication
			ArrayList<Edge> selEdgeIds=new ArrayList<Edge>();
			// Edges of all overlapping hit nodes are merged into one detail window.
			for(int kk=0;kk<clickCharIndices.size();kk++){
				int k=clickCharIndices.get(kk);
				List<Edge> eIds=gp.getEdgeForActor(k);
				selEdgeIds.addAll(eIds);
			}
			if(selEdgeIds.size()>0){
				String[] names=CommType.getCommAttributes();
				EdgeInfoDia edgeInfoDia=new EdgeInfoDia(gp,gp.getDBConn());
				// The window is shown only if setupCommFrame reports success.
				if(gp.setupCommFrame(selEdgeIds,names,edgeInfoDia)){
					edgeInfoDia.setLocationRelativeTo(CIplotDialog.this);
					edgeInfoDia.setVisible(true);
				}
			}
		}
		public void mouseEntered(MouseEvent e) {}
		public void mouseExited(MouseEvent e) {}
		public void mousePressed(MouseEvent e) {}
		public void mouseReleased(MouseEvent e) {}
		
		/**
		 * Fills clickCharIndices, which mouseMoved, mouseClicked and the popup action all read;
		 * before the first paint points is null and nothing is selected.
		 */
		void setSelNodes(int x, int y){
			clickCharIndices.clear();
			if(points==null) return;
			for(int kk: gp.drawedNodes){
				int k=kk;
				//nodes without messages are not drawn
				if(this.points[k]==null) continue;
				// The distance is truncated to int, then compared with dotsize/2 = 3: an offset of
				// (2, 2) gives 2.83 -> 2 and hits, while (3, 3) gives 4.24 -> 4 and misses.
				int len=(int) Math.sqrt(
						(x-this.points[k].x)*(x-this.points[k].x)
						+(y-this.points[k].y)*(y-this.points[k].y)
						);
				if(len<=(dotsize/2)){
					clickCharIndices.add(k);
				}
			}			
		}
		
		/**
		 * The popup's action uses whatever selection setSelNodes made when the popup was opened.
		 */
		public void createPopupMenu() {
			JPopupMenu popup = new JPopupMenu(); 
			JMenuItem menuItem=null;
			menuItem = new JMenuItem("Color Node");
			menuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					boolean changeMade=false;
					// A null result means the chooser was cancelled, and nothing changes.
					Color chosen_color =JColorChooser.showDialog(gp,"Select color for ",Color.blue);
					if(chosen_color!=null){  
						for(int k=0;k<clickCharIndices.size();k++){
							int selNodeIndex=clickCharIndices.get(k);
							// Only nodes whose color actually differs count as a change, so
							// picking the current color causes no repaint.
							if(!chosen_color.equals(gp.getNodeFromArr(selNodeIndex).getNodeCor(gp.getGraphType()))){
								gp.getNodeFromArr(selNodeIndex).setNodeCor(gp.getGraphType(), chosen_color);
								changeMade=true;
							}
						}//end of for
						// Both the graph and the CI plot are repainted because both draw with the
						// node color.
						if(changeMade){
							gp.repaint(true);
							gp.CIPlot.repaint();
						}
					}//end of if
				}//end of method		
			});//end of anonymous inner class
			popup.add(menuItem);
			
			addMouseListener(new PopupListener(popup)); 
		}
		
		class PopupListener extends MouseAdapter {
			JPopupMenu popup; 
			public PopupListener(JPopupMenu popup) { this.popup = popup; }
			public void mousePressed(MouseEvent e) { maybeShowPopup(e); } 
			public void mouseReleased(MouseEvent e) { maybeShowPopup(e); }
			private void maybeShowPopup(MouseEvent e) {
				// Both press and release are checked because the popup trigger arrives on either
				// depending on the platform.
				if (e.isPopupTrigger())  {
					int x=e.getPoint().x;
					int y=e.getPoint().y;
					setSelNodes(x,y);
					//only when mouse point node, can this popup work!
					if(clickCharIndices.size()>0)
						popup.show(e.getComponent(), x, y);
				} //end of if
			} //end of method	
		} //end of inner class
		
	} //end of ConIndexPlotPanel
}
