/*
 * Builds a graph outward from a query in rounds. The query's results become first-degree nodes
 * linked to a root node, and the user can optionally filter them in a preview window. Each further
 * round fetches every node of the previous round by its fetch URL plus the extra arguments as a
 * new query, and links the children to that parent. A child that is already in the graph only gets
 * an edge to the stored node and is not expanded again. Content is fetched per new node when the
 * query asks for it; otherwise the node's snippet is used.
 */
package com.ga.condor.graph;

import com.ga.condor.collector.apiFetchers.Fetcher;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.talberio.studio.Utilities;
import org.talberio.studio.servlet.NoMatchingResultsException;
import org.talberio.studio.utils.MyLogger;

public class DegreeOfSeparationSearch implements Search {

	private MyLogger logger; 
	/**
	 * Appended to by registeringPassingArgs and never reset, so repeated buildResult calls on one
	 * instance keep adding to it.
	 */
	String addToEachQuery = "";
	/**
	 * Written by the OK button listener on the Swing event thread and polled by getSelectedResults
	 * on the calling thread.
	 */
	private boolean done = false;
	
	@Override
	public void buildResult(Query firstQuery, int degreeOfSeparation, Graph searchGraph, Fetcher fetcher, MyLogger logger)
			throws NoMatchingResultsException, UnknownHostException {
		this.logger = logger;
		//first degree results are stored in the graph
		
		logger.debug("fetching 1st degree", true);
		
		// extract from query args needed to complement all the queries 
		registeringPassingArgs(fetcher, firstQuery);
		
		// root node has link of whole query string
		Node rootNode = searchGraph.addRootNode(firstQuery.getQueryText());
		
		//results matching the Query	
		List<Node> resultsList = fetcher.fetch(firstQuery);	
	
		// root node has same date as 1st matching node, in order to visualize it in timeline
		if(resultsList.size()>0)
			((WebNode)rootNode).setDate(((WebNode)(resultsList.get(0))).getDate());
		
		
		if(firstQuery.isPreviewResults()) 
			resultsList = getSelectedResults(resultsList, firstQuery);
						
		
		List<Node> candidateNodesToFetch = new ArrayList<Node>();
		//if no matching nodes, stop search and inform client with error message
		if(resultsList.size()==0)
			throw new NoMatchingResultsException("Could not find any matching document for content query "+firstQuery);
		for(Node resultNode : resultsList){
			// Nodes already in the graph are only linked and are not added to the frontier, so
			// each URL is expanded at most once.
			Node existingNode = searchGraph.exists(resultNode);
			if(existingNode!=null){
				searchGraph.addEdge(existingNode, rootNode, -1f);
				continue;
			}
			if(firstQuery.isDoFetchContent()){
				String content = null;
				try{
					logger.debug("  fetching content for " + resultNode.getFetchUrl(), true);
					content = fetcher.fetchPageContent(resultNode.getFetchUrl());
					searchGraph.addContent(resultNode,  content);
				
				}catch(Exception e){
					logger.info("Could not fetch content for "+ resultNode.getUrl()+" "+e, true);
				}
			}
			else{
				//apply the default case: grab existing snippet
				if(resultNode instanceof WebNode)
					searchGraph.addContent(resultNode, ((WebNode)resultNode).getSnippet());
				
			}
			
			// The node is stored after its content is set, so the stored instance carries the
			// content.
			searchGraph.addNode(resultNode);
			candidateNodesToFetch.add(resultNode);
			searchGraph.addEdge(resultNode, rootNode, -1f);
		}
		// A degree of 1 runs no extra rounds, and 3 runs two rounds (degrees 2 and 3); zero or a
		// negative value also runs none.
		int successiveSearches = degreeOfSeparation - 1;
		for(int i = 1; i <= successiveSearches; i++ ){
			logger.debug("fetching degree "+(i+1),true);
			candidateNodesToFetch = doDos(searchGraph, candidateNodesToFetch, fetcher, firstQuery.isDoFetchContent(),firstQuery);
		}
		
	}
	
	/**
	 * Returns the next frontier: only children that were new to the graph. An exception for one
	 * parent is logged as no results, which skips that parent's remaining children but keeps those
	 * already added and moves on to the next parent.
	 */
	private List<Node> doDos(Graph searchGraph, List<Node> nodesToFetch, Fetcher fetcher, boolean doFetchContent, Query firstQuery){
		
	
		List<Node> newCandidateNodes = new ArrayList<Node>();
		for(Node nodeToFetch : nodesToFetch){
			try{
				// The node's fetch URL with the registered extra arguments appended becomes the
				// query text for the next degree.
				String nodeLink = nodeToFetch.getFetchUrl() + addToEachQuery;
				Query query = new Query(nodeLink, true, firstQuery);
				
				List<Node> childNodes = fetcher.fetch(query);
				
				
				for(Node childNode : childNodes){
					Node existingNode = searchGraph.exists(childNode);
					if(existingNode!=null){
						searchGraph.addEdge(existingNode, nodeToFetch, -1f);
						continue;
					}
					
					if(doFetchContent){
						
						String content = null;
						try{
							logger.debug("  fetching content for " + childNode.getFetchUrl(), true);
							content = fetcher.fetchPageContent(childNode.getFetchUrl());
							searchGraph.addContent(childNode,  content);
						
						}catch(Exception e){
							logger.info("Could not fetch content for "+ childNode.getFetchUrl()+" "+e, true);
						}
						
					}
					else {
						//apply the default case: grab existing snippet
						if(childNode instanceof WebNode)
							searchGraph.addContent(childNode, ((WebNode)childNode).getSnippet());
						
					}
					searchGraph.addNode(childNode);
					searchGraph.addEdge(childNode, nodeToFetch, -1f);
					newCandidateNodes.add(childNode);
				}
			}catch(Exception e){
				logger.debug("no results for "+nodeToFetch.getFetchUrl(), true);
				
			}
		}
		return newCandidateNodes;
	}
	
	
	
	/**
	 * Shows one pre-checked box per result and makes the calling thread poll done every 200 ms
	 * until OK is pressed. It then returns the checked nodes in their original order and disposes
	 * of the window.
	 */
	private List<Node> getSelectedResults(List<Node> childResults, Query query){
		
		// Reset because the field is shared across calls on this instance.
		done = false;
		JCheckBox[] cboxs = new JCheckBox[childResults.size()];
		Dimension frameDim = Utilities.getScreenDimension(150, 180);
		JPanel scrollPanel = new JPanel();
		scrollPanel.setLayout(new BoxLayout(scrollPanel, BoxLayout.Y_AXIS));
		scrollPanel.setBackground(Color.WHITE);
		int i = 0;
		for(Node node : childResults ){
			cboxs[i] = new JCheckBox("<html>"+(i+1)+". "+(node.toString())+"</html>",true);
			cboxs[i].setFont(new Font("Arial", Font.PLAIN, 12));
			cboxs[i].setBackground(Color.WHITE);
			cboxs[i].setMaximumSize(frameDim);
			scrollPanel.add(cboxs[i]);
			scrollPanel.add(Box.createVerticalStrut(9));
			i++;
		}
		JButton okBtn = new JButton("OK");
		okBtn.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				done = true;
			}
		});
		JPanel contentPanel = new JPanel();
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
		contentPanel.setBackground(Color.WHITE);
		contentPanel.add(Box.createVerticalStrut(15));
		JLabel questionLbl = new JLabel("<html><b>Select relevant results for query "+query.getQueryText()+" ("
		+childResults.size()+" results in total):</b></html>");
		contentPanel.add(questionLbl);
		contentPanel.add(Box.createVerticalStrut(15));
		JScrollPane scroller = new JScrollPane(scrollPanel);
		scroller.setPreferredSize(frameDim);
		scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		contentPanel.add(scroller);
		contentPanel.add(Box.createVerticalStrut(10));
		contentPanel.add(okBtn);
		JFrame displayChildrenFrame = new JFrame("Preview results for query "+query.getQueryText());
		displayChildrenFrame.setContentPane(contentPanel);
		displayChildrenFrame.pack();
		displayChildrenFrame.setLocationRelativeTo(null);
		displayChildrenFrame.setVisible(true);
		while(!done){
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {}
		}
		
		List<Node> selectedResultList = new ArrayList<Node>();
		for(i = 0; i < childResults.size(); i++)
			if(cboxs[i].isSelected())
				selectedResultList.add(childResults.get(i));
		
		displayChildrenFrame.dispose();
				
		return selectedResultList;

		
	}

	/**
	 * For each argument named by the fetcher, every space-separated query token containing it adds
	 * a space plus the token from the match onward; for example, argument "k=" and token "ak=1"
	 * add " k=1".
	 */
	private void registeringPassingArgs(Fetcher fetcher, Query firstQuery){
		String[] passedArgs = fetcher.getDosPassedArguments();
		if (passedArgs != null) {
			
			String[] queryParams = firstQuery.getQueryText().split(" ");
			for (int i = 0; i < passedArgs.length; i++) {
				for (int j = 0; j < queryParams.length; j++) {
					int index = queryParams[j].indexOf(passedArgs[i]);
					if (index != -1)
						addToEachQuery += " "
								+ queryParams[j].substring(index);
				}
			}

		}
		
		
	}
}
