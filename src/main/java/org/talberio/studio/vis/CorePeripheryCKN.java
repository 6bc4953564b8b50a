package org.talberio.studio.vis;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Pattern: y=1 when either node of a pair is in the core; x=1 when the directed edge exists.
 * Fitness is the Pearson correlation of x and y over all ordered pairs.
 */
public class CorePeripheryCKN extends CorePeriphery{

	CorePeripheryCKN(HashMap medges) {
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
					
					if (cores.contains(new Integer(n1))||cores.contains(new Integer(n2)))
						y=1;
					else y=0;
					
					//presence of an edge between pair of nodes
					x=0;
					DirectedEdge e=new DirectedEdge(n1, n2);
					if (edges.containsKey(e)) {
						//we found an edge
						x=1;
					}
					
					pSXY+=x*y;
					pSX2+=x*x;
					pSY2+=y*y;
					pSX+=x;
					pSY+=y;
				}
			}
		}
		
		// Counts ordered pairs of distinct nodes; for 4 nodes this is 12.
		int pN2=nodeCount*nodeCount-nodeCount;
		this.pN=pN2;
		
		this.pSXY=pSXY;
		this.pSX2=pSX2;
		this.pSY2=pSY2;
		this.pSX=pSX;
		this.pSY=pSY;
		
		
		fit=(pSXY-pSX*pSY*1./pN2)/Math.sqrt((pSX2-pSX*pSX*1./pN2)*(pSY2-pSY*pSY*1./pN2));
		// Zero y-variance means every pair has the same y value; -1 is returned instead of a
		// division by zero.
		if (pSY2-pSY*pSY/pN2==0) {
			//check all same scenario
			fit=-1;
		}
		return fit;
	}
	
	protected double getFitnessFast(short change, int node){
		return getFitnessFast(change,node,false);
	}
	
	
	/**
	 * Assumes cores has already been flipped for node. When a node joins a core of size c, it adds
	 * 2*(n-c) pairs that have y=1, counting both directions. Only permanent updates write the sums
	 * back.
	 */
	protected double getFitnessFast(short change, int node,boolean permanent) {
		double fit=0;
		
		//some sum of x and y values - used for incremental computation of fitness function
		long pSXY=0, pSX2=0, pSY2=0, pSX=0, pSY=0;
		long pN=this.pN;
		
		//find change in XY
		long pdXY=getXYIncremental((int)node,coreNodes.toArray());
	
		if (change==CORE_ADD){ //add the new core to the calculations
			pSXY=this.pSXY+pdXY;
			pSX2=this.pSX2;
			pSY2=this.pSY2+2*(this.nodeCount-cores.size());
			pSX=this.pSX;
			pSY=this.pSY+2*(this.nodeCount-cores.size());
		}
		else if (change==CORE_REMOVE){
			pSXY=this.pSXY-pdXY;
			pSX2=this.pSX2;
			pSY2=this.pSY2-2*(this.nodeCount-(cores.size())-1);
			pSX=this.pSX;
			pSY=this.pSY-2*(this.nodeCount-(cores.size())-1);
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
	 * Counts the out and in neighbours of a node that are not among the given core nodes
	 */
	long getXYIncremental(int n, Object[] coreNodes) {
		
		int count=0;
		{
			HashSet s=(HashSet) (adjList.get(new Integer(n)));
			if (s!=null) {				
				count=s.size();
				for (int j=0;j<coreNodes.length;j++){
					if (s.contains((Integer)coreNodes[j]))
						count--;
				}
			}
			int count2=0;
			s=(HashSet) (adjList2.get(new Integer(n)));
			if (s!=null) {
				count2=s.size();
				for (int j=0;j<coreNodes.length;j++){
					if (s.contains((Integer)coreNodes[j]))
						count2--;
				}
			}
			count+=count2;
		}
		
		return count;
	}

}
