/*
 * Converts a chosen subset of collector nodes and edges into an undirected prefuse Graph backed by
 * two custom Tables. PNodeTable and PEdgeTable are inner classes whose constructors fix the column
 * schema, so they only exist inside a PGraph instance. convertFromSubCGraph fills the node table
 * in list order, then turns each edge's endpoint ids into positions in that list, which prefuse
 * reads as node row numbers. dumpToLog walks both tables and logs each row.
 */
package org.talberio.studio.vis3.visualiser;

import java.io.File;

import org.apache.log4j.Logger;
import org.talberio.studio.Edge;
import org.talberio.studio.Node;

import prefuse.data.Graph;
import prefuse.data.Table;
import prefuse.data.io.DataIOException;
import prefuse.data.io.GraphMLWriter;
import prefuse.data.util.TableIterator;

public class PGraph {
	static Logger logger=Logger.getLogger(PGraph.class);
	protected PNodeTable pnodeTable = new PNodeTable();
	protected PEdgeTable pedgeTable = new PEdgeTable();

	public PNodeTable getPNodeTable() {
		return pnodeTable;
	}
	public PEdgeTable getPEdgeTable() {
		return pedgeTable;
	}
	
	@SuppressWarnings("deprecation")
	public static Graph convertFromSubCGraph(CGraph cgraph, Edge[] cedgeList, Node[] cnodeList){
		// The tables are non-static inner classes, so a PGraph instance is needed to own them;
		// only its tables survive into the returned Graph.
		PGraph pg=new PGraph();
		
		PNodeTable pnodes=pg.getPNodeTable();
		PEdgeTable pedges=pg.getPEdgeTable();
		
		// nodeindexs[i] keeps the graph id of cnodeList[i]; since rows are appended to an empty
		// table, i is also that node's row number.
		int[] nodeindexs=new int[cnodeList.length];
		for(int i=0;i<cnodeList.length;i++){
			Node cnode=cnodeList[i];
			int itemid=cgraph.getNodeId(cnode);
			pnodes.addNode(cnode, itemid);
			
			nodeindexs[i]=itemid;
		}
		
		
		for(int i=0;i<cedgeList.length;i++){
			Edge cedge=cedgeList[i];
			int from=cedge.fromIndex;
			int to=cedge.toIndex;
			
			int fromindex=0, toindex=0;
			// Linear scan per edge; if an id appears at several positions, the last position wins.
			for(int j=0;j<nodeindexs.length;j++){
				if(nodeindexs[j] == from) fromindex=j;
				if(nodeindexs[j] == to) toindex=j;
			}
			
			int weight=cedge.getWeight();
			
			logger.info("addedge -- from: "+fromindex+", to: "+toindex+", w: "+weight+", cfrom: "+from+", cto: "+to);
			
			pedges.addEdge(fromindex, toindex, weight);

		}
		
		// false makes the graph undirected; the source and target columns are read as node row
		// numbers.
		return new Graph(pnodes, pedges, false);				
	}
	
	
	private void dump(Graph pgraph){
		File f=new File("debugGraph.xml");
		GraphMLWriter gw= new GraphMLWriter();
		try {
			gw.writeGraph(pgraph, f);
		} catch (DataIOException e) {
			e.printStackTrace();
		}
		
	}
	
	@SuppressWarnings("deprecation")
	public void dumpToLog(){
		Table nodes=pnodeTable;
		TableIterator tr=nodes.iterator();
        String name; Integer id;
		
        while ( tr.hasNext() ) {
            int r = tr.nextInt();
            name = (String)nodes.get(r, "name");
            id  = (Integer)nodes.get(r, "itemid");
            logger.info("node -- id:"+id+", name: "+name);
        }		

		Table edges=pedgeTable;
        tr=edges.iterator();
        Integer source; Integer target; 
		
        while ( tr.hasNext() ) {
            int r = tr.nextInt();
            source = (Integer)edges.get(r, Graph.DEFAULT_SOURCE_KEY);
            target  = (Integer)edges.get(r, Graph.DEFAULT_TARGET_KEY);
            logger.info("edge -- source:"+source+", target: "+target);
        }		
		
	}
	
	public class PEdgeTable extends Table{
		public PEdgeTable(){
			this.addColumn(Graph.DEFAULT_SOURCE_KEY, int.class);
			this.addColumn(Graph.DEFAULT_TARGET_KEY, int.class);
			this.addColumn("weight", int.class);

		}
		
		/**
		 * Appends one row and returns its row number; source and target must be node row numbers,
		 * not graph ids.
		 */
		public int addEdge(int source, int target, int weight){
			int row = this.addRow();
		    this.set(row, Graph.DEFAULT_SOURCE_KEY, source);
		    this.set(row, Graph.DEFAULT_TARGET_KEY, target);
		    this.set(row, "weight", weight);        
		    
		    return row;
		}

	}
	
	public class PNodeTable extends Table{

		public PNodeTable(){
			// Node attributes
			this.addColumn("url", String.class);
			this.addColumn("name", String.class);
			this.addColumn("itemid", int.class);
			this.addColumn("BC", float.class);
			this.addColumn("merged", boolean.class);
		}
		
		public int addNode(String url, String nodename, int itemid, float bcvalue){
			int row = this.addRow();
			this.set(row, "url", url);
			this.set(row, "name", nodename);
			this.set(row, "itemid", itemid);
			this.set(row, "BC", bcvalue);
			
			logger.info("addnode -- id: "+itemid+", url:"+url+", name: "+nodename);

			return row;
		}
		
		public int addNode(Node cnode, int itemid){
			String url=cnode.getIdenitity();
			
			return addNode(url, url.replaceAll("www.", "").replaceAll("http://", ""), itemid, cnode.getStaticBCValue());
		}

		
	}

}
