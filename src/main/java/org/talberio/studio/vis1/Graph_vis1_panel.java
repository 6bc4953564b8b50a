package org.talberio.studio.vis1;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JViewport;

import org.talberio.studio.AbstractNode;
import org.talberio.studio.CharNode;
import org.talberio.studio.Collector;
import org.talberio.studio.CommType;
import org.talberio.studio.Edge;
import org.talberio.studio.Node;
import org.talberio.studio.Utilities;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.vis.ColorSchemaControler;
import org.talberio.studio.vis.Graph_panel;
import org.talberio.studio.vis.MainFrame;
import org.talberio.studio.vis.SarkarBrownFishEye;
import org.talberio.studio.vis.plot.ThreeCentralityPlotDia;

/**
 * This class defines behaviors of visualization EG view.
 */
public class Graph_vis1_panel extends Graph_panel implements MouseMotionListener, MouseListener {

	/**
	 * Constant field indicating showing both To and CC type of edges
	 */
	public static final int TOANDCC = 2;
	/**
	 * Constant field indicating ONLY show To type of edges
	 */
	public static final int TOONLY = Edge.TO;
	/**
	 * Constant field indicating ONLY show CC type of edges
	 */
	public static final int CCONLY = Edge.CC;
	/**
	 * Indicates that which type of edges should be shown.
	 * It is initialized as {@link #TOANDCC}.
	 */
	private int tagMode = TOANDCC; //TOANDCC, TOONLY, CCONLY
	/**
	 * A reference to the top panel of visualization 1 frame.
	 */
	Top_vis1_panel tp1;
	/**
	 * Objects of {@link MonthClass} when the EG is initialized.<br>
	 * Default is null.
	 */
	public MonthClass[] monthObsArr;
	/**
	 * A set of selected characters. It will be used while {@link #charMode} is on!<br>
	 * Default is null.
	 */
	private Set<String> selectedChars; 
	//for person based view; this option will be only valid while charMode selected on!
	/**
	 * In person based view cases, we will exclusively consider selected persons' edges by default.
	 * WARNING: While {@link #charMode} is off, this property will have no effect to the drawing. <br>
	 * The initialized value is false.
	 */
	boolean exclusivePersons = false;
	
	/**
	 * A flag of person based view. It can be reset by {@link #setCharMode(boolean)}.
	 * <br>The initialized value is false.
	 */
	private boolean charMode = false; 
	
	/**
	 * Keys of the currently selected year/month pairs, see {@link MonthClass#toString()}.
	 */
	Set<String> selYear_Months;
	
	/**
	 * Constructs an instance of this panel.<br>
	 * Please note: some initializations are done in {@link Graph_panel#Graph_panel(MainFrame, int)} and
	 * {@link Graph_panel#prepareNewDS()}.<br>
	 * @param frame the reference to a EG main frame
	 */
	public Graph_vis1_panel(Main_vis1_Frame frame){	
		super(frame, 0);
		addMouseMotionListener(this);
		addMouseListener(this);
		tp1 = (Top_vis1_panel)mainF.tp;
        tagMode = TOANDCC;
        charMode = false;
        exclusivePersons = false;
        centralityPlot = new ThreeCentralityPlotDia(this);
	}

	
	/**
	 * Builds the map of edges to be shown, filtered by selected months, tag mode
	 * and person mode.
	 * @return the edge map, or null if the collector has been stopped
	 */
	public HashMap<Edge.EndPoints,Edge.EdgesIdArr> prepareEdges() {
		edgeSEmap = new HashMap<Edge.EndPoints,Edge.EdgesIdArr>();
		int ctm, tagInt = -1, startIdx, endIdx;
        String key = null;
        Edge curEdge;

        for (int i = 0; i < oriEdgesCount; i++){
        	// Returns null instead of a partial map when the collector is stopped; callers must
        	// check for it.
        	if( Collector.isStopped()) return null;
            curEdge = oriEdges[i];
            ctm = curEdge.getYear();
            key = MonthClass.toString(ctm, curEdge.getMonth());
            // Edges outside the selected year/month keys are skipped; selYear_Months must be
            // filled by prepareNewDS before this runs.
            if ( !selYear_Months.contains(key) ) {                
                continue;
            }
	        // With TOANDCC no tag test is made, so edges whose tag is neither TO nor CC are still
	        // kept.
	        if(tagMode!=TOANDCC) { //only consider To or CC tag type
	        	tagInt = Edge.getTagInt(curEdge.tag_str);
	            if( (tagMode == TOONLY && tagInt != Edge.TO) || (tagMode == CCONLY && tagInt != Edge.CC) ) {
	            	continue;
	            }
	        }            
	        startIdx = curEdge.fromIndex;
	        endIdx = curEdge.toIndex;
	        String fromName = nodesArr[startIdx].getIdenitity();
	        String toName = nodesArr[endIdx].getIdenitity();
	        //filter by person mode
	        if(charMode){ //person mode
	        	boolean fromTrue = isSelChar(fromName);
	        	boolean toTrue = isSelChar(toName);
	        	if(exclusivePersons){
	        		if(!(fromTrue && toTrue))	continue;
	        	}else{
	        		if(!(fromTrue || toTrue))	continue;
	        	}
	        }
            addEdgeSEmapEntry(startIdx, endIdx, i);
        }
        MainFrame.appendMsg("Finish preparation of total edges : " + oriEdgesCount + " edges");
        return edgeSEmap;
	}// end of prepareEdges()
	/**
	 * Load edge properties (e.g., communicate/cite edges) from databases.<br>
	 * NOTE: this method should be called last in {@link #prepareNewDS()}.
	 * @throws SQLException if any SQL parse errors happen
	 */
	private void loadEdgeData() throws SQLException {
		MainFrame.appendMsg("Start to get total edges.");
		int startIndex = -1, endIndex = -1, tag_id = Edge.TO;
        int wtemp,year;
        String from_id,to_id,tag_str;
		Edge e;
		DBDataset ds = (DBDataset)mainF.viewDataset;
		String[] commTables = ds.getCommTables(mainF.getViewType());
		ArrayList<Edge> edgeList = new ArrayList<Edge>();
		Statement stmt = conn.createStatement();
		ResultSet rs;
		
		// Column names default to the communication table's; term and doc views use their own
		// fixed columns.
		String f=CommType.comm_from, t=CommType.comm_to, w=CommType.comm_weight;
		
		if(mainF.isTermView()){
			f = "term1";
			t = "term2";
			w = "weight";
		}else if(mainF.isDocView()){
			f = "doc1";
			t = "doc2";
			w = "weight";
		}
		
		for (int i = 0; i < commTables.length; i++){			
			String queryStr = " select "+f+" as f,"+t+" as t,  t1.datasetId , dataset, ";
			if(mainF.isCommView()){
				queryStr += CommType.comm_id+" as i , ";
				if(CommType.comm_sub!=null) queryStr+= CommType.comm_sub+" as s, ";
				if(CommType.comm_tag!=null) queryStr+= CommType.comm_tag+" as tag, ";
				if(CommType.commTypeId==1) queryStr +="f_rank , t_rank , perma , level , ";
			}else if(mainF.isTermView()){
				queryStr+=" term1_id, term2_id, ";
			}			
			// The weight column is selected only when one exists; weight 1 is used otherwise, and
			// rows with weight 0 or less are filtered out in SQL.
			if (w!=null) { queryStr += w+" , "; }
			if(!mainF.isTermView() && CommType.additionalCommColumnsStr.length()>0) queryStr+= CommType.additionalCommColumnsStr;
			queryStr+=CommType.comm_time+" as d from " + commTables[i] + " as t1, datasets as t2 WHERE t1.datasetId = t2.datasetId ";
			if (w!=null) { queryStr += " AND "+w+" > 0 "; }
			// In term view only term pairs whose ids are both within topTerms and marked valid are
			// loaded.
			if(mainF.isTermView()){queryStr+=" AND term1_id <= "+mainF.topTerms+" AND term2_id <= "+mainF.topTerms+" AND valid = 1";}
			rs = stmt.executeQuery(queryStr);
			while (rs.next()){
				from_id = rs.getString("f");
				to_id = rs.getString("t");
				startIndex = ds.getCharIndex(from_id);
				endIndex = ds.getCharIndex(to_id);
				// Rows whose endpoints do not map to a known node index are dropped silently.
				if (startIndex < 0 || endIndex < 0)
					continue;			
				if(mainF.isTermView()){
					((Node.TermNode)nodesArr[startIndex]).setTermIndex(rs.getInt("term1_id"));
					((Node.TermNode)nodesArr[endIndex]).setTermIndex(rs.getInt("term2_id"));
				}		
				wtemp = 1; //the default weight when no weight column exists
				if (w!=null) { wtemp = rs.getInt(w); }
				int dId = rs.getInt("datasetId");
				String dName = rs.getString("dataset");
				year = 1;
				// In comm view the comm id column is stored as the edge's comm id; other views use
				// 1.
				if(mainF.isCommView()) year = rs.getInt("i");
				tag_str = "To";
				String subStr = ""; int rank1 = 0, rank2 = 0;
				int langLevel = 0;
				if(mainF.isCommView()){
					if(CommType.comm_sub!=null) subStr = rs.getString("s");
					if(CommType.comm_tag!=null) tag_str = rs.getString("tag");
					if(CommType.commTypeId==1) {
						rank1 = rs.getInt("f_rank");
						// A rank of 0 marks the endpoint as a central node.
						if(rank1==0){ // it is a core node
							nodesArr[startIndex].setCentral();						
						}
						rank2	= rs.getInt("t_rank");
						if(rank2==0){ // it is a core node
							nodesArr[endIndex].setCentral();						
						}
						langLevel = rs.getInt("level");
					}
				}
				
				tag_id = Edge.getTagInt(tag_str);
				e = new Edge(startIndex, endIndex);
				e.setcommId(year);
                e.setegDataset(dId, dName);
                e.tag_id = tag_id;
                e.tag_str = tag_str;
                e.sub=subStr;
                // The "d" alias holds the time column, and it sets the year and month used for
                // month filtering.
                e.setegTime(rs.getTimestamp("d"), true);
                e.setWeight(wtemp);
                e.level = langLevel;
                
                if(!mainF.isTermView()){
	                for(String attr: CommType.additionalCommColumns){
	                	e.addAditionalAttribute(attr, rs.getString(attr));
					}
                }
                
                edgeList.add(e);
                // Both endpoints' communication frequency grows by the edge weight, so a weight-3
                // edge adds 3 to each.
                nodesArr[startIndex].incrementCommFreq(wtemp);
                nodesArr[endIndex].incrementCommFreq(wtemp);
            }
            rs.close();
		}
        // convert to array
        oriEdgesCount = edgeList.size();
        oriEdges = new Edge[0];
        oriEdges = edgeList.toArray(oriEdges);
        stmt = null;
        edgeList = null;
        Collector.showProgress(100, 10);
	}//end of loadEdgeData()



	/**
	 * Callback function called by swing framework.
	 * {@inheritDoc}
	 */
	@Override
	public void paint(Graphics g) {
		// if close current displayed dataset, should clear hitRate info
		if (mainF.viewDataset == null){//leave this after "open" and "close" dataset
			drawedNodes.clear();
			return;
		}
		
		if(!mainF.isCanPaint()){
			return;
		}
		// When nothing changed, only the visible viewport area of the cached image is copied, so
		// scrolling does not trigger a full redraw.
		if( !needPaint && bufferedImage!=null) {
			JViewport viewport = mainF.gps.getViewport();
			Point point = viewport.getViewPosition();
			Dimension d = viewport.getSize();
			g.drawImage(bufferedImage, point.x,point.y,point.x+d.width, point.y+d.height,
					point.x, point.y, point.x+d.width, point.y+d.height,null);
			return;
		}
		super.paint(g);
		// An empty map means no selected month, tag or person filter leaves any edge; drawedNodes
		// is cleared so hit tests find nothing.
		if (edgeSEmap.size() == 0) { // select blank month
			g.setColor(Color.black);
			g.drawString("No edges", curDim.width/2, curDim.height/2);			
			drawedNodes.clear();
			return;
		}
		
		// Positions are rescaled only when the panel size changes or a rescale is asked for; the
		// fisheye focus is then reset to the new center.
		if (!curDim.equals(oldDim) || needRescale) {
			rescalePositions(unFishEyePoints);
			rescalePositions(originalPoints);
			oldDim.setSize(curDim);
			needRescale = false;
			SarkarBrownFishEye.FOCUSPOSITION.x = (int)(curDim.getWidth() / 2.0);
			SarkarBrownFishEye.FOCUSPOSITION.y = (int)(curDim.getHeight() / 2.0);
		}
		if (fishOn)
			drawedNodesPos = this.fishEyePoints;
		else
			drawedNodesPos = this.unFishEyePoints;		
		
		setModeTxt();
		//draw edges & nodes, and calculate hit rate
		int originalEdges = drawEdgesAndNodes();
		tp1.showInformation(originalEdges, drawedNodes.size());
		if (selEdges != null && selEdges.size() > 0)
			super.drawSelectededges();
		if (predictedEdges != null)
			super.drawPredictedEdges();
		if (fishOn) {
			bufferGraphics.setColor(Color.black);
			bufferGraphics.fillRect(fishEyeView.getFocus().x - 5, fishEyeView.getFocus().y - 5, 10, 10);
		}
		// The buffer graphics are disposed here, so nothing may be drawn into it after this point
		// in this paint.
		bufferGraphics.dispose();
		prepareThumbImage(bufferedImage);
		mainF.updateThumbViewer();

		g.drawImage(bufferedImage, 0, 0, this); //draw buffer image to panel
		// Cleared last, so later paints reuse the finished buffered image from line 285.
		needPaint = false;
	}
	/** Set mode string to its adjacent Top panel. */
	private void setModeTxt() {
		String infoStr = "";
		if (charMode) {
			infoStr += " By Actor(s), ";
		}
		if (onlySelectedAttribs) {
			infoStr += " By Attribute(s), ";
		}
		if (!contentStr.equals(DEFAULTCON)) {
			infoStr += " Content Filter On, ";
		}

		if (drawInAbs) {
			infoStr += " In Bipartite Graph, ";
		} else {
			infoStr += " In Normal Graph, ";
		}
		if (proximitySearch) {
			infoStr += " Proximity Search ";
		}

		if (tagMode == TOONLY) {
			infoStr += " TO edges only, ";
		} else if (tagMode == CCONLY) {
			infoStr += " CC edges only ";
		} else {
			infoStr += " TO and CC edges ";
		}
		tp1.modeTxt.setText(infoStr);
	}
	public void mouseDragged(MouseEvent e) {
        if(! super.mouseDrag(e) ) return; 
        if (draggedIndex > -1) {
            Point p1 = e.getPoint();
            //take the members with.
            if(this.drawInAbs && this.nodesArr[draggedIndex] instanceof AbstractNode){
            	AbstractNode an = (AbstractNode)this.nodesArr[draggedIndex];
            	if(an.isExpanded()){
            		Utilities.Vector2D nodePos = new Utilities.Vector2D(this.drawedNodesPos[draggedIndex].getX(), this.drawedNodesPos[draggedIndex].getY());
            		Utilities.Vector2D newNodePos = new Utilities.Vector2D(e.getPoint().getX(), e.getPoint().getY());
            		Utilities.Vector2D V = Utilities.Vector2D.sub(newNodePos, nodePos);
            		int memIndex;
	            	for(Integer memIP: an.getMembers()){
	            		// Member indices point into backUpNodesArr, so the identity is looked up
	            		// there and mapped to the current index through nodeName2index.
	            		memIndex = this.nodeName2index.get(this.backUpNodesArr[memIP].getIdenitity());
	            		nodePos.setValue(this.drawedNodesPos[memIndex].getX(), this.drawedNodesPos[memIndex].getY());
	            		//now nodePos has the value of member position in bipartite vis
	            		nodePos.add(V);
	            		//nodePos has the new value
	            		this.drawedNodesPos[memIndex].setLocation(nodePos.x, nodePos.y);
	            	}
            	}
            }
            this.drawedNodesPos[draggedIndex] = p1;
            repaint(true);
        } else {
            if (fishOn && draggedIndex == -2) { // press on blank move fishfocus
                fishEyeView.setFocus(e.getPoint());
                this.repaint(true);
            }
        }
	}
	/**
	 * For each pair of nodes, decide whether an edge can be drawn or not
	 * based on type of drawn edges.<br>
	 * After determining edges to be drawn, this method will firstly draw the edge,
	 * then draw as well as decorate the two attached nodes belongs to this edge.
	 * @return Number of edges that will be drawn
	 */
	protected int drawEdgesAndNodes() {
		Edge edge;
		//changes for content
		boolean haveFilter = !contentStr.equals(DEFAULTCON);
		int number = 0;
		int edgeColorVlaue, maxValue = Integer.MIN_VALUE;
		int tempIndex1,tempIndex2;
		int theEdgeIndex;
		Edge.EndPoints ep;
		int[] commIdArr;
		drawedNodes.clear();
		for( Iterator<Edge.EndPoints> iter = edgeSEmap.keySet().iterator(); iter.hasNext();)
        {
            ep = iter.next(); //EndPoint
            tempIndex1 = ep.getU();
            tempIndex2 = ep.getV();
            if( isSkip(nodesArr[tempIndex1],  nodesArr[tempIndex2],tempIndex1,  tempIndex2))
                continue;
            theEdgeIndex = -1;
            maxValue = Integer.MIN_VALUE;
            edgeColorVlaue = 0;
            commIdArr = edgeSEmap.get(ep).getBothEdgeIds();
            //now get the most dataset index or the related edge
            for(int i=0; i<commIdArr.length; i++){
            	edgeColorVlaue = 0;

            	edge = oriEdges[commIdArr[i]];
        		if(mainF.colorControler.getCortype()==ColorSchemaControler.COLORBYDS){
        			//dataset index should be a very small number
        			String dsname = edge.getegDataset();
        			edgeColorVlaue -= mainF.getDataSetbyDname(dsname).getColorIndex();
        		}
        		if(edge.isConRelated()) {
        			// Adding datasets.length + 10 lifts any content-related edge above every
        			// non-related score, since those are zero or negative.
        			edgeColorVlaue += mainF.datasets.length + 10;
        		}else{
        			edgeColorVlaue += 0;
        		}
        		
        		// Only a related edge with score exactly datasets.length + 10 stops the scan;
        		// under COLORBYDS a related edge scores lower by its color index and is handled by
        		// the max test below.
        		if(edgeColorVlaue==(mainF.datasets.length + 10)){
        			maxValue = mainF.datasets.length + 10;
        			theEdgeIndex = commIdArr[i];
        			break;//it is related, so stop.
            	}
        		if(edgeColorVlaue>maxValue){
        			maxValue = edgeColorVlaue;
        			theEdgeIndex = commIdArr[i];
        		}
            }
            if(theEdgeIndex!=-1){
            	edge = oriEdges[theEdgeIndex];
            	// With a content filter and drawOtherContent off, pairs whose chosen edge is
            	// unrelated are dropped before their nodes enter drawedNodes, so such nodes are
            	// neither counted nor drawn.
            	if(haveFilter && !drawOtherContent && !edge.isConRelated()) continue; //not relted edge
            	// Set.add returns true only the first time, so a node's default color is set once
            	// per paint and only when it has none.
            	if(drawedNodes.add(tempIndex1) && nodesArr[tempIndex1].getNodeCor(graphType)==null){
            		mainF.setDefaultCorForNode(nodesArr[tempIndex1], graphType);
            	}
            	if(drawedNodes.add(tempIndex2) && nodesArr[tempIndex2].getNodeCor(graphType)==null){
            		mainF.setDefaultCorForNode(nodesArr[tempIndex2], graphType);
            	}
            	number ++;
            	drawSingleEdge(edge);
            }
        }
        // Doc node weights are set after all edges are chosen, so that the node pass below uses
        // them.
        if(mainF.isDocView()) this.setDoc_Node_Weight();
        // Nodes are drawn after all edges, so lines never cover node shapes.
        for (Integer nodeIP : this.drawedNodes){
        	Node cn = nodesArr[nodeIP];
			int x = drawedNodesPos[nodeIP].x;
			int y = drawedNodesPos[nodeIP].y;
			if(cn instanceof AbstractNode)
				this.drawAbsNode((AbstractNode)cn,x, y);
			else{
				if(cn instanceof CharNode.WebNode ){
					this.drawWebNode(cn, x,y);
				}else{
					this.drawNotWebNode(cn, (!haveFilter || ((CharNode)nodesArr[nodeIP]).isContentRel()),x,y );
				}
			}
			this.drawLabelForNode(cn, nodeIP, x,y);
        }
        return number;
	}
	
	/**
	 * Draws a communication edge, which demonstrates inner-conectivity of the community,
	 * in the color given by {@link #getWebEdgeCor(Edge)}.
	 * @param edge to be drawn
	 */
	public void drawWebEdge(Edge edge) {
		Color edgeColor = getWebEdgeCor(edge);
		int tempIndex1 = edge.fromIndex;
		int tempIndex2 = edge.toIndex;
		bufferGraphics.setColor(edgeColor);
		bufferGraphics.drawLine(drawedNodesPos[tempIndex1].x,
				drawedNodesPos[tempIndex1].y, drawedNodesPos[tempIndex2].x,
				drawedNodesPos[tempIndex2].y);
	}
	
	/**
	 * Draws a non-communication edge, which demonstrates inter-conectivity between communities.
	 * If no explicit color is set, the dataset color or the month color is used.
	 * @param edge to be drawn
	 */
	public void drawNotWebEdge(Edge edge) {
		Color edgeColor = getNoWebEdgeCor(edge);
		if(edgeColor ==null){
			if(mainF.colorControler.getCortype()==ColorSchemaControler.COLORBYDS){
				edgeColor = mainF.getColorByDS(edge.getegDataset(), graphType);
			}else{					
				// color by month
				int edgeMonth = edge.getMonth();
				int edgeYear = edge.getYear();
				MonthClass m = getMonthClassByYM(edgeYear, edgeMonth);
				// Falls back to the dataset color when the edge's month is unknown or has no
				// color.
				if(m == null || m.bgCor ==null){
					edgeColor = mainF.getColorByDS(edge.getegDataset(), graphType);
				}else{
					edgeColor = m.bgCor;
				}
			}
		}
		int tempIndex1 = edge.fromIndex;
		int tempIndex2 = edge.toIndex;
		bufferGraphics.setColor(edgeColor);
		bufferGraphics.drawLine(drawedNodesPos[tempIndex1].x,
				drawedNodesPos[tempIndex1].y, drawedNodesPos[tempIndex2].x,
				drawedNodesPos[tempIndex2].y);
	}
	
	/**
	 * Draw an edge on buffered image of {@link #bufferGraphics} and draw its arrow, too.<br><b>
	 * Please note:</b>
	 * Only when user selects to draw edges within {@link MainFrame}, below will be drawn.
	 * @param e edge to be drawn
	 */
    private void drawSingleEdge(Edge e) {
  		if(mainF.drawEdges){
  			if(CommType.commTypeId==1) drawWebEdge(e);
  			else drawNotWebEdge(e);
  			drawArrows(e);
  		}
    }
	
	/**
	 * Draws a node of a web community; central nodes in communication view are drawn
	 * like term/doc nodes.
	 */
	public void drawWebNode(Node n, int x, int y) {
		int size = 8;
		Color nodeColor;
		if(n instanceof CharNode) size = n.getNodeSize();
		if(mainF.colorControler.getCortype()==ColorSchemaControler.COLORBYBCentra 
				|| mainF.colorControler.getCortype()==ColorSchemaControler.COLORBYDCentra
				 || mainF.colorControler.getCortype()==ColorSchemaControler.COLORBYART
				  || proximitySearch)
		{
			nodeColor = n.getNodeCor(graphType);
			size = n.getNodeSize();
		}
		else
		{
			if(n.isIsCore()){
				nodeColor = Color.black;
				size=size+4;
			}
			else
			{
				nodeColor = n.getNodeCor(graphType);
			}
		}

		// Non-central nodes in comm view are circles; central nodes and term or doc nodes use the
		// term/doc shape.
		if(mainF.isCommView() && !n.getCentral()){
			bufferGraphics.setColor(nodeColor);
			bufferGraphics.fillOval(x - size / 2, y - size/2, size , size );
		}else{
			drawTerm_Doc_Node(size, x, y, n, nodeColor);				
		}
	}
	
	public void drawNotWebNode(Node n, boolean isContentRel, int x, int y) {
		int size = 8;
		Color nodeColor;
		if(n instanceof CharNode) size = n.getNodeSize();
		if(mainF.colorControler.getCortype()==ColorSchemaControler.COLORBYBCentra 
				|| mainF.colorControler.getCortype()==ColorSchemaControler.COLORBYDCentra
				 || mainF.colorControler.getCortype()==ColorSchemaControler.COLORBYART
				  || proximitySearch)
		{
			nodeColor = n.getNodeCor(graphType);
			size = n.getNodeSize();
		}
		else
		{
			if(n.isIsCore()){
				nodeColor = Color.black;
				// Core nodes ignore content relation and selection and are drawn black and 4
				// pixels larger.
				size=size+4; //8+4
			}
			else
			{
				if(!isContentRel)
				{
					nodeColor = Graph_panel.CONNONRELATEDCOR;
				}
				else
				{
					// Selected persons are drawn red among content-related nodes.
					if (!isSelChar(n.getIdenitity()))
						nodeColor = n.getNodeCor(graphType);
					else
						nodeColor = Color.red;
				}
			}
		}

		if(mainF.isCommView() ){
			bufferGraphics.setColor(nodeColor);
			bufferGraphics.fillOval(x - size / 2, y - size/2, size , size );
		}else{
			drawTerm_Doc_Node(size, x, y, n, nodeColor);				
		}
	}

	

	/**
	 * Search MonthClass object corresponding to specific year and month in {@link #monthObsArr}, and
	 * return this object.
	 * @param year  int
	 * @param month int
	 * @return MonthClass object corresponding to specific year and month;
	 * otherwise, null
	 */
	private MonthClass getMonthClassByYM(int year, int month){
		for(int i=0; i<this.monthObsArr.length;i++){
			if(monthObsArr[i].equals(year, month)) return monthObsArr[i];
		}
		return null;
	}

	@Override
	public int getSelectedPoints(int mousex, int mousey) {
		if (drawedNodesPos == null)
			return -1;
		int dist;
		for (int i = 0; i < drawedNodesPos.length; i++) {
			if ( drawedNodesPos[i] == null){
				continue;
			}
			// A node is hit when the click is within 8 pixels; the first match in index order wins
			// when nodes overlap.
			dist = (int) Math.sqrt((mousex - drawedNodesPos[i].x)*(mousex - drawedNodesPos[i].x) +
					(mousey - drawedNodesPos[i].y)*(mousey - drawedNodesPos[i].y));
			if (dist <= 8)
				return i;
		}
		return -1;
	}

	
	/**
	 * Write the information of current state of the visualization.
	 */
	public void writeLog() {
		if( this.originalPoints == null || unFishEyePoints ==null )
			return;
		Node curChar;
		StringBuffer buffer = new StringBuffer();
		buffer.append("#static vis"+Collector.newLine);
	
		buffer.append("#end"+Collector.newLine);
		buffer.append("#static positions"+Collector.newLine);
		for (int i = 0; i < nodesArrLen; i++) {
			curChar = nodesArr[i];
			String namei = curChar.getIdenitity();
			// One tab-separated line per node with its unscaled original x,y position.
			buffer.append( Collector.newLine+namei+"\t"+originalPoints[i].x+","+originalPoints[i].y);
		}
		buffer.append(Collector.newLine+"#end");
		Collector.appendLog(buffer.toString());
		buffer = null;
	}
	
	/** As in taxonomy mode, the current graph has been changed to bipartite mode,
	 * change it back.<br>
	 * This method should be called after leaving Taxonomy view and back to
	 * EG view.
	 */
	public void cancelDrawTaxonomy(){
		
		this.selEdges = null;
		// Restores the graph saved before the taxonomy view and clears the backups; calling it
		// again without new backups would set fields to null.
		nodesArr = backUpNodesArr;
		nodesArrLen = nodesArr.length;
		edgeSEmap = backUpedgeSEmap;
		nodesArrLen = nodesArr.length;
		oriEdges = backUporiEdges;
		oriEdgesCount = oriEdges.length;
		nodeName2index = backUpcharName2index;
		backUpNodesArr = null;
		backUpcharName2index = null;
		backUpedgeSEmap = null;
		backUporiEdges = null;
		
		this.needRescale = true;
		bcRequire = 0.0f;
		dcRequire = 0.0f;
		freqRequire = 1;
		
		originalPoints = backUpPos;
		// unFishEyePoints gets its own array, but the Point objects are shared with
		// originalPoints, so moving one moves the other.
		unFishEyePoints	= new Point[originalPoints.length];
		System.arraycopy(originalPoints, 0, unFishEyePoints, 0, originalPoints.length);
		backUpPos = null;
	}
	/**
	 * This method re-initializes all editable and selectable items related to
	 * current selected dataset.<br>
	 * It extends the parent class' method, i.e., {@link Graph_panel#prepareNewDS()},
	 * and finally loads the edges with {@link #loadEdgeData()}.
	 * {@inheritDoc}
	 */
	
	@Override
	public void prepareNewDS() throws SQLException {
		DBDataset ds = (DBDataset)mainF.viewDataset;
		if(ds == null) return;
		// The dataset is checked first, so a null dataset leaves the panel state unchanged.
		super.prepareNewDS();		
		monthObsArr = null;
		selYear_Months=null;
		clearSelChars(); 
		CIPlot.setDataset();
		
        int[][] yearMons = ds.yearMons;
		selYear_Months = new HashSet<String>(yearMons.length);
		monthObsArr = new MonthClass[yearMons.length];
		MonthClass m;
		// Every year/month of the dataset starts selected, so all edges are shown at first.
		for(int i=0;i<yearMons.length;i++){
			m = new MonthClass(yearMons[i][0], yearMons[i][1]);
			monthObsArr[i]=m;
			monthObsArr[i].selected=true;
			selYear_Months.add(m.toString());
		}		
		
		// Edges are loaded last, after nodes and months are ready, as loadEdgeData uses nodesArr
		// and the dataset's index lookups.
		loadEdgeData();
	}

	/**
	 * Compute BetweennessCentrality and DegreeCentrality values for
	 * all points before putting in new nodes. Also values will be set to
	 * members of the point Nodes::stactic_bcvalue, DegreeCentrality values into
	 * Nodes::static_dcvalue.
	 */
	public void computeBCDCvalue() {
		if(Collector.isStopped()) return;
		Object[] objArr = centralityPlot.comCen.computeBCDCvalue(this.edgeSEmap, nodesArrLen);
		// objArr holds betweenness values at index 0 and degree values at index 1.
		dcvalue = (float[])objArr[1];
		bcvalue = (float[])objArr[0];
		groupDensity = centralityPlot.comCen.getGroupDensity();
		Collector.showProgress(100, 5);
		
		//ci computation needs new edge set
		CIPlot.computeCI(edgeSEmap, 0);
		
		for(int i=0; i<nodesArrLen;i++){
			nodesArr[i].setStaticBCValue(bcvalue[i]);
			nodesArr[i].setStaticDCValue(dcvalue[i]);
		}		
	}
	
	
	/**
	 * Return the graph density of the current edges.<br>
	 * NOTE: Please invoke {@link #computeBCDCvalue()} before calling this method.
	 * @return GroupDensity result
	 */
	public float getGroupDensity(){
		return groupDensity;
	}
	
	/** 
	 * Go through {@link #monthObsArr} and re-load {@link #selYear_Months}. 
	 */
	public void resetYearMonth(){
		this.selYear_Months.clear();
		MonthClass m;
		for (int i =0; i < this.monthObsArr.length; i++){
			m = monthObsArr[i];
			if(m.selected) selYear_Months.add(m.toString());
		}
	}
	/**
	 * Set the global variable {@link #tagMode}
	 * @param To_or_Cc value set to {@link #tagMode}:<br>
	 * {@link #TOONLY}, {@link #CCONLY}, or {@link #TOANDCC}
	 */
	public void setTagMode(int To_or_Cc){
		tagMode = To_or_Cc;
	}
	/**
	 * @return Current tag mode: {@link #TOONLY}, {@link #CCONLY}, or {@link #TOANDCC}
	 */
	public int getTagMode(){
		return tagMode;
	}
	public void setCharMode(boolean cm){
		charMode=cm;
	}
	public boolean getCharMode(){
		return charMode;
	}
	
	//for person based view
	/** Add a node identity into {@link #selectedChars}.*/
	public void addSelChar(String s){
		// The set is created on first use; clearSelChars sets it to null rather than emptying it.
		if(this.selectedChars==null){
			this.selectedChars = new HashSet<String>(10);
		}
		this.selectedChars.add(s);
	}
	/** Check whether a node identity is in {@link #selectedChars}.*/
	public boolean isSelChar(String s){
		if(this.selectedChars==null){
			return false;
		}
		return this.selectedChars.contains(s);
	}
	/** Remove {@link #selectedChars}.*/
	public final void clearSelChars(){
		this.selectedChars=null;
	}
	
	//interactions
	public void mouseMoved(MouseEvent e){
        if(! super.mouseMove(e))return;	
        // The content-relation message is shown only while a content filter is active and the
        // mouse is over a node.
        if(!this.contentStr.equals(DEFAULTCON) && this.moveOveredNode!=null){
        	String tmpStr = "Never being content related in whole time interval";        	
        	if(((CharNode)this.moveOveredNode).isContentRel()){
        		tmpStr = "Being content related"; 
        	}        	
        	MainFrame.appendMsg( tmpStr);
        }
			
	}	
	public void mouseClicked(MouseEvent e) {
        super.mouseClick(e);
	}
	public void mousePressed(MouseEvent e) {
        super.mousePress(e);
	}
	public void mouseReleased(MouseEvent e) {
        super.mouseRelease(e);
	}
	
	@Override
    public void mouseWheelMoved(MouseWheelEvent e) {
    	//scroll the view vertically
    	Adjustable verticalScrollBar = mainF.gps.getVerticalScrollBar();
    	if(e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL){
    		// Each wheel unit scrolls five times the scroll bar's unit increment, e.g. 3 units
    		// with increment 2 moves 30. Page scrolls are ignored.
    		int unit = (e.getUnitsToScroll()*5) * verticalScrollBar.getUnitIncrement() ;
    		verticalScrollBar.setValue(verticalScrollBar.getValue()+unit);	    			
    	}
    }
}
