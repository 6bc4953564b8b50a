package org.talberio.studio.vis;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Pattern: y=1 only for core-core pairs, and x counts edges only between nodes of the same class.
 * Core-periphery pairs are left out of pN.
 */
public class CorePeripheryFastUcinet extends CorePeriphery {
	

	private boolean FAST_VERSION=true;
	CorePeripheryFastUcinet(HashMap medges) {
		super(medges);
	}

	@Override
	protected double getFitness() {
		double fit=0;
		
		//some sum of x and y values - used for incremental computation of fitness function
		long pSXY=0, pSX2=0, pSY2=0, pSX=0, pSY=0;
		int x,y,pN=0;
		
		for (int i=0;i<nodeCount;i++) {
			int n1=nodes[i];
			for (int j=0;j<nodeCount;j++) {
				int n2=nodes[j];
				if (n1!=n2) {
					pN++;

					if (cores.contains(new Integer(n1))&&cores.contains(new Integer(n2)))
						y=1;
					else y=0;
					
					//presence of an edge between pair of nodes of the same class
					x=0;
					DirectedEdge e=new DirectedEdge(n1, n2);
					if (edges.containsKey(e)) {
						if ((cores.contains(new Integer(n1))&&cores.contains(new Integer(n2)))||
								(!cores.contains(new Integer(n1))&&!cores.contains(new Integer(n2)))) {
						//we found an edge
						x=1;
						}
					}
					
					pSXY+=x*y;
					pSX2+=x*x;
					pSY2+=y*y;
					pSX+=x;
					pSY+=y;
				}
			}
		}
		

		// Ordered pairs inside the periphery plus those inside the core; with 10 nodes and 3 core
		// nodes this is 42+6=48.
		int pN2=(nodeCount-cores.size())*(nodeCount-cores.size())-(nodeCount-cores.size())+(cores.size()*cores.size()-cores.size());		
		
		this.pSXY=pSXY;
		this.pSX2=pSX2;
		this.pSY2=pSY2;
		this.pSX=pSX;
		this.pSY=pSY;
		this.pN=pN2;
		
		fit=(pSXY-pSX*pSY*1./pN2)/Math.sqrt((pSX2-pSX*pSX*1./pN2)*(pSY2-pSY*pSY*1./pN2));
		if (pSY2-pSY*pSY/pN2==0) {
			//check all same scenario
			fit=-1;
		}
		return fit;
	}
	
	protected double getFitnessFast(short change, int node){
		if (FAST_VERSION)
			return getFitnessFast(change,node,false);
		else return getFitness();
	}
	
	protected double getFitnessFast(short change, int node,boolean permanent) {

		if (!FAST_VERSION)
			return getFitness();
		
		double fit=0;
		
		//some sum of x and y values - used for incremental computation of fitness function
		long pSXY=0, pSX2=0, pSY2=0, pSX=0, pSY=0;
		
		// cores has already been flipped here, so coreCount is the size after the change, and the
		// core-core pair count is coreCount*(coreCount-1).
		int coreCount=cores.size();
		Object[] coreNodes=this.coreNodes.toArray();
		long pN=(nodeCount-coreCount)*(nodeCount-coreCount)-(nodeCount-coreCount)+(coreCount*coreCount-coreCount);
		
		//find change in XY
		long pdXY=getXYIncremental((int)node,coreNodes);
		long pdX=getXIncremental((int)node,coreNodes);

		if (change==CORE_ADD){ //add the new core to the calculations
			pSXY=this.pSXY+pdXY; //add x=1&y=1
			// After the flip, the node's links to core nodes become within-core pairs, while its
			// remaining links lose their same-class status.
			pSX2=this.pSX2-pdX+2*pdXY;
			pSY2=(coreCount*coreCount-coreCount);
			pSX=this.pSX-pdX+2*pdXY;
			pSY=(coreCount*coreCount-coreCount);
		}
		else if (change==CORE_REMOVE){
			pSXY=this.pSXY-pdXY;
			pSX2=this.pSX2+pdX-2*pdXY;
			pSY2=(coreCount*coreCount-coreCount);
			pSX=this.pSX+pdX-2*pdXY;
			pSY=(coreCount*coreCount-coreCount);
		}
			
		fit=(pSXY-(pSX*pSY*1./pN))/Math.sqrt((pSX2-(pSX*pSX*1./pN))*(pSY2-(pSY*pSY*1./pN)));
		
		if (Double.isNaN(fit)) {
			fit=-1;
		}

		if (permanent) {
		this.pSXY=pSXY;
		this.pSX2=pSX2;
		this.pSY2=pSY2;
		this.pSX=pSX;
		this.pSY=pSY;
		}
			
		return fit;
	}
	/**
	 * Counts the self loops of a node in the out and in neighbour lists
	 */
	long getXYIncrementalFast(int n) {
		int tmp=0;
		
		if (adjList.get(new Integer(n))!=null && ((HashSet<Integer>) adjList.get(new Integer(n))).contains(new Integer(n)))
			tmp++;
		if (adjList2.get(new Integer(n))!=null && ((HashSet<Integer>) adjList2.get(new Integer(n))).contains(new Integer(n)))
			tmp++;
	
		return tmp;
	}
	
	long getXYIncremental(int n, Object[] coreNodes) {
		
		//count the out and in neighbours of a node that are core nodes
		int count=0;
		{
			HashSet s=(HashSet) (adjList.get(new Integer(n)));
			if (s!=null) {				
				for (int j=0;j<coreNodes.length;j++){
					if (s.contains((Integer)coreNodes[j]))
						count++;
				}
			}
			int count2=0;
			s=(HashSet) (adjList2.get(new Integer(n)));
			if (s!=null) {
				for (int j=0;j<coreNodes.length;j++){
					if (s.contains((Integer)coreNodes[j]))
						count2++;
				}
			}
			count+=count2;
		}
		
		return count;
	}
	long getXIncremental(int n, Object[] coreNodes) {
		
		//total number of out and in neighbours of a node
		int count=0,count2=0;
		{
			// A node with no out or no in neighbours has no entry in the corresponding map; only nodes
			// with both have entries in both maps.
			HashSet s=(HashSet) (adjList.get(new Integer(n)));
			if (s!=null) count=s.size();
			s=(HashSet) (adjList2.get(new Integer(n)));
			if (s!=null) count2=s.size();
			
			count+=count2;
		}
		
		return count;
	}

}
