package org.talberio.studio.vis;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.talberio.studio.Edge;
import org.talberio.studio.Utilities;

/**
 * Abstract core/periphery search: subclasses define a fitness over all ordered node pairs, and
 * Kernighan_Lin flips nodes in and out of the core set to raise it.
 */
public abstract class CorePeriphery {
	protected final short CORE_NOACTION=0;
	protected final short CORE_ADD=1;
	protected final short CORE_REMOVE=2;
	
	protected final int LOOPS=1;
	
	//some sum of x and y values - used for incremental computation of fitness function
	protected long pSXY=0, pSX2=0, pSY2=0, pSX=0, pSY=0, pN=0;
	
	protected Set<Integer> cores;
	protected ArrayList<Integer> coreNodes;
	protected Hashtable edges;
	protected HashMap adjList=new HashMap();//is a mapping from integer => HashSet of out neighbours for int
	protected HashMap adjList2=new HashMap();//is a mapping from integer => HashSet of in neighbours for int
	protected int coreSeed; 
	protected int[] nodes;
	protected int nodeCount;
	protected double currFit;
	
	public CorePeriphery(HashMap medges) {
		edges=new Hashtable();
		
		Set nodeE=new HashSet();
		// Starts at 500 slots; addNode doubles the array when it is full, so node lists of any
		// size fit.
		nodes=new int[500];
		nodeCount=0;
		int node1=-1,node2=-1;
		for (Object o:medges.keySet()) {		
			if (o instanceof Edge.EndPoints) {
				Edge.EndPoints e=(Edge.EndPoints)o;
				node1=e.getU();
				node2=e.getV();
				edges.put(new DirectedEdge(node1,node2), "");
			}
			if (o instanceof DirectedEdge) {
				DirectedEdge e=(DirectedEdge)o;
				node1=e.start;
				node2=e.end;
				edges.put(new DirectedEdge(node1,node2), "");
			}
			// nodeE makes sure each node id enters nodes only once, however many edges touch it.
			if (nodeE.add(new Integer(node1))==true)
				addNode(node1);
			if (nodeE.add(new Integer(node2))==true)
				addNode(node2);
			
			HashSet s1 = (HashSet) adjList.get(new Integer(node1));
			if(s1!=null)
				s1.add(new Integer(node2));
			else {
				HashSet s11 = new HashSet();
				s11.add(new Integer(node2));
				adjList.put(new Integer(node1), s11);
			}
			
			HashSet s2 = (HashSet) adjList2.get(new Integer(node2));
			if(s2!=null)
				s2.add(new Integer(node1));
			else {
				HashSet s22 = new HashSet();
				s22.add(new Integer(node1));
				adjList2.put(new Integer(node2), s22);
			}
		}
		
		// Stays -1 only when medges has no EndPoints or DirectedEdge keys, so an empty edge map
		// throws here.
		if (node1==-1) 
			throw new RuntimeException("cannot initiate a core!");
		
		// The seed is just the end of the last edge read, so it depends on the key order of
		// medges.
		coreSeed=node2; //starting point for the core of one element, might be improved
	}
	
	public double getFinalFit(){
		return currFit;
	}
		
	void addNode(int n) {
		if (nodeCount==nodes.length) {
			int [] n2=new int[nodeCount*2];
			System.arraycopy(nodes, 0, n2, 0, nodeCount);
			nodes=n2;
		}
		nodes[nodeCount++]=n;
	}
	
	
	/**
	 * Skips lines until one equals "*Arcs" exactly; if the file has no such line, readLine returns
	 * null and equals throws a NullPointerException. Each later line needs at least three tokens:
	 * source, target and a weight truncated to int. Self loops are dropped, and a read error
	 * returns whatever edges were read so far.
	 */
	public static Hashtable createFromPajekNet(String fn) {
		String ar="*Arcs";
	
		Hashtable edges=new Hashtable();
		try {
			BufferedReader br=new BufferedReader(new FileReader(fn));
			String line;
			while (br.readLine().equals(ar)==false) {}
			line=null;
			while ((line=br.readLine())!=null) {
				line=line.trim();
				String[] nums=line.split("\\s+");
				int n1=Integer.parseInt(nums[0]);
				int n2=Integer.parseInt(nums[1]);
				Integer c=(int)Double.parseDouble(nums[2]);
				if (n1!=n2)
					edges.put(new DirectedEdge(n1, n2), new Integer(c));
			}
		} catch (IOException e) {}
		
		return edges;
	}
	
	/**
	 * Nodes 1..coreSize link both ways to every higher-numbered node, so the core is fully
	 * connected and every core node is linked to every periphery node. Periphery nodes have no
	 * links among themselves. For example, size 4 and coreSize 1 give 6 directed edges.
	 */
	public static HashMap createStandardCP(int size, int coreSize) {
		HashMap edges = new HashMap();
		for (int i=1;i<=size;i++) {
			if (i<=coreSize) {
				for (int j=i+1;j<=size;j++) {
					edges.put(new DirectedEdge(i,j),"");
					edges.put(new DirectedEdge(j,i),"");
				}
			}
		}
		
		return edges;
	}
	
	
	Set<Integer> Kernighan_Lin() {
		cores = new HashSet();
		coreNodes= new ArrayList<Integer>();
		// The search starts with node 1 as the only core member, whether or not node 1 exists;
		// coreSeed is not used here.
		cores.add(1);
		
		//initial fit
		double currFit=getFitness();
		this.currFit=currFit;

		
		for (int loop=0;loop<LOOPS;loop++) {				
			//backup old cores before pass (in case we need to rollback)
			final HashSet<Integer> oldCores=new HashSet<Integer>();
			Object [] coreArray=cores.toArray();
			for (int i=0;i<coreArray.length;i++) {
				oldCores.add((Integer)coreArray[i]);
				coreNodes.add((Integer)coreArray[i]);
			}
			
			//store fitness changes in each step
			Utilities.Tuple [] gains=new Utilities.Tuple[nodeCount];
			int iter=0;
			
			//set for adding nodes (at first there is no flag node is ready for switch)
			Set<Integer> flags=new HashSet<Integer>();
			
			// Each step flips the unflagged node with the largest fitness change, even when that
			// change is negative, and records it in gains. Flagged nodes are never moved again in
			// the same pass.
			for (int g=0;g<nodeCount;g++) { //each pass moves all nodes
				//new benefits per swap for all nodes
				Utilities.Tuple [] swaps=new Utilities.Tuple[nodeCount];
				int swapIter=0;
				for (int i=0;i<nodeCount;i++) {
					int node=nodes[i];
					final Integer node2=node;//converted to object so that comparison is simpler
					if (!flags.contains(node2)) {
						double newFit = getNewFitness(node);
						double scoreDelta=(newFit-this.currFit);
						swaps[swapIter++]=new Utilities.Tuple(node2, scoreDelta);
					}
				}
			
				double bestDelta=-Double.MAX_VALUE; int bestIndex=-1;
				for (int i=0;i<swapIter;i++){
					Utilities.Tuple t= swaps[i];
					if ((Double)t.ob2>bestDelta){ 
						bestDelta=(Double) t.ob2;
						bestIndex=(Integer) t.ob1;
						// Copies the tuple, so gains[iter] ends up holding the best candidate of
						// this step.
						gains[iter]=new Utilities.Tuple(t);
					}
				}
			
				if (gains[iter]!=null && gains[iter].ob1!=null)
					flags.add((Integer) gains[iter].ob1);
				
				final int best=bestIndex;//most benefitial
				//switch
				if (cores.contains(best)) {
					cores.remove(best);
					coreNodes.remove((Integer)best);
					this.currFit=getFitnessFast(CORE_REMOVE,best,true);
				}
				else {
					cores.add(best);
					coreNodes.add((Integer)best);
					this.currFit=getFitnessFast(CORE_ADD,best,true);
				}
				
				iter++;
			}
			
			cores=oldCores;
			coreNodes=new ArrayList<Integer>(oldCores);
			// Walks the cumulative gains to find the step where fitness peaked. For example,
			// deltas +0.2, -0.1, +0.3 give maxIndex 2.
			int maxIndex=-1; double maxDelta=currFit; double maxGain=currFit;
			for (int i=0;i<nodeCount;i++) {
				Utilities.Tuple t=gains[i];
				if (t!=null&&t.ob2!=null) {
					maxDelta+=(Double)t.ob2;
					if (maxDelta>maxGain) {
						maxGain=maxDelta;
						maxIndex=i;
					}
				}
			}
			
			// Replays moves 0..maxIndex on the restored cores, leaving the best core set seen
			// during the pass.
			for (int i=0;i<=maxIndex;i++) {
				int best=(Integer) gains[i].ob1;
				currFit+=(Double)gains[i].ob2;
				
				if (cores.contains(best)){
					cores.remove(best);
					coreNodes.remove((Integer)best);
				}
				else {
					cores.add(best);
					coreNodes.add((Integer)best);
				}
			}
			
			//compute again to correct rounding errors
			currFit=getFitness();
			this.currFit=currFit;
			
			if(maxIndex<0) //make sure we do not switch to nothing at the end
				break;
		}
		
		return cores;
	}
	
	/**
	 * Flips node temporarily, scores it with the non-permanent fast path and then flips it back,
	 * so cores and coreNodes end unchanged.
	 */
	protected double getNewFitness(int node){
		double ret;
		int change;
		if (!cores.contains(new Integer(node))) {
			cores.add(node);
			coreNodes.add((Integer)node);
			change=CORE_ADD;
		}
		else {
			cores.remove(node);
			coreNodes.remove((Integer)node);
			change=CORE_REMOVE;
		}

		//compute new fitness - efficiently!
		ret=getFitnessFast((short)change,node);
		
		//undo the trial switch
		if (change==CORE_REMOVE) {
			cores.add(node);
			coreNodes.add((Integer)node);
		}
		else {
			cores.remove(node);
			coreNodes.remove((Integer)node);
		}
		
		return ret;
	}
	
	/**
	 * Fitness function used as a criterion for core metrics
	 */
	abstract protected double getFitness();

	abstract protected double getFitnessFast(short change, int node);

	abstract protected double getFitnessFast(short change, int node, boolean change_now);
	
	public static void main(String[] args) {
		
		int[] sizes={40,80,160,320,640,1280,2560};
		int s=40; // size 
		int cs=5; // core size
		
		long start,end;

		for (int i=0;i<sizes.length;i++) {
			//create graph with core of size cs
			HashMap edges=createStandardCP(sizes[i],cs);
			
			//create CP tool
			CorePeriphery cp=new CorePeripheryFastUcinet(edges);		
			
			//perform KL
			start=System.currentTimeMillis();
			Set<Integer> ret=cp.Kernighan_Lin();
			end=System.currentTimeMillis();
		}
	}
	
	
	/**
	 * Edge key compared by ordered endpoints, so (a,b) and (b,a) are different edges.
	 */
	static class DirectedEdge {
		public int start;
		public int end;
		
		DirectedEdge(int s,int e) {
			start=s;
			end=e;
		}
		
		public boolean equals(Object other) {
			if (other==null) return false;
			if(other instanceof DirectedEdge) {
				DirectedEdge o=(DirectedEdge)other;
				if (o.start==start&&o.end==end)
					return true;
			}
			
			return false;
		}
		
		public int hashCode() {
			// The hash agrees with equals because equal endpoints give the same string.
			return ((start+"_"+end).hashCode());
		}
	}
	
}
