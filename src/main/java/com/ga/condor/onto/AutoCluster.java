package com.ga.condor.onto;

import com.clarkware.profiler.Profiler;
import com.ga.condor.onto.distanceMatrix.DistanceMatrixLinkedList;
import com.ga.condor.onto.vsmSimilarity.CosineSimilarity;
import com.ga.condor.onto.vsmSimilarity.DotProductSimilarity;
import com.ga.condor.onto.vsmSimilarity.VSMTermDistance;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.TermDocs;
import org.apache.lucene.index.TermFreqVector;
import org.talberio.studio.Collector;
import org.talberio.studio.Utilities;
import org.talberio.studio.content.IndexManager;
import org.talberio.studio.content.Searcher;
import org.talberio.studio.content.StopWords;
import org.talberio.studio.content.TermInfo;
import org.talberio.studio.content.TopWordsGenerator;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.utils.DBUtils;
import org.talberio.studio.vis.MainFrame;
import org.talberio.studio.vis1.Main_vis1_Frame;

/**
 * Clusters the top terms of a dataset's index hierarchically:
 * 1. pick the top terms of the index, drop terms whose document frequency is not above the threshold
 * 2. build a tf-idf weighted term-document vector for every kept term
 *    (optionally only with documents whose sender's betweenness centrality is above the threshold)
 * 3. fill the distance matrix with the selected vector space similarity
 * 4. cluster with the selected algorithm and store the resulting tree in the node table
 */
public class AutoCluster extends OntoCalc{
	/**
	 * Suffix for all table names. The constructor appends "bc" and/or "ga", so each setting writes
	 * to its own tables. For example, with BC and dot product on dataset 7, the node table is
	 * "ont_aabcga_7_Node".
	 */
	String TABLE_IDENTIFIER = "aa";
	VSMTermDistance vsmTermDistance;
	

	List<TermInfo> topTerms; //contains the top terms of the index
	List<TermInfo> keptTerms; //contains the terms which are left over after this step

	IndexManager termIndex;
	
	protected DistanceMatrixLinkedList dm;
	int nrDocs;

	CalcPreferences.ClusterAlgos clusterAlgo;

	
	
	Map<Integer, Integer> numberOfTermsPerDoc; 
	Searcher ts;

	boolean useBC;
	int rejectedTermsByBC = 0;
	boolean showDistributionCharts = true;
	
	Map<String, Float> userToBC;
	ArrayList<List<Doc>> termDocumentVectors; //e.g. "apple" --> {"doc nr 59 has 1 occurrence", "doc 80 has"}
	

	// ************************ CONSTRUCTOR ****************** //
	public AutoCluster(OntoController.MyTxtArea msg, CalcPreferences theta, Connection conn, DBDataset ds, Collector coll, boolean useBC) {
		super(conn, ds, coll);
		setPreferences(theta);
		this.clusterAlgo = theta.clusterAlgo;

		this.msgArea = msg;
		this.useBC = useBC;
		//use a different table identifier per setting so
		//the results of the algorithm variants don't overwrite each other
		if (useBC) TABLE_IDENTIFIER += "bc";
		if (prefs.vsmSimType == VSMTermDistance.vsmSimTypes.DOT_PRODUCT_SIMILARITY)
		{
			TABLE_IDENTIFIER += "ga";
		}
	}
	@Override
	@SuppressWarnings("unchecked")
	public void run() throws SQLException{
		msgArea.appendNewLine("preparing Clustering");

		numberOfTermsPerDoc = new HashMap<Integer, Integer>(10000);
		Profiler.enableMemory(true);
		Profiler.begin("AutoCluster:run");
		
		
		String dbName = DBUtils.getDatabaseName(conn);

		termIndex = new IndexManager("termindex");
		try{
			// for use of communication activity
			if (useBC){
				//building the vis frame calculates the BC values
				getVis1Frame();
				msgArea.appendNewLine("building graph of actors to calculate betweenness centrality...");
				// Polls every 3 seconds until the frame has finished its betweenness calculation,
				// checking for cancel on each pass. An interrupt only prints the trace and keeps
				// waiting.
				while (vis1Frame.doneCalculation == false){
					try {
						if (isCanceled()) throw new UserCanceledException();
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				//translate the bc in vis1Frame for fast access (user to bc value) by a local hashmap
				userToBC = new HashMap<String, Float>((int)Math.round(vis1Frame.gp.nodesArr.length * (4.0/3.0))); // capacity for the default load factor of 0.75
				for(int i = 0; i < vis1Frame.gp.nodesArr.length; i++)
				{
					userToBC.put(vis1Frame.gp.nodesArr[i].getIdenitity(), vis1Frame.gp.nodesArr[i].getStaticBCValue());
				}
				msgArea.appendNewLine("received bc values.");
			}

			//get a searcher which combines all the documents of the indices
			//first get the indices stopwords, if they do not exist, use the standard ones
			Set indexstops = termIndex.getStopSet(dbName, datasetId);
			// A null stop set from the index falls back to the standard stop words, so the
			// searcher always gets a set.
			if (indexstops == null) indexstops = StopWords.getStandard();
			ts = termIndex.getSearcher(dbName, datasetId, indexstops, true);

			//get the top words of the index
			//if limit is >0, then use it
			int limit = prefs.numberOfTerms>0 ? prefs.numberOfTerms : 100000;
			topTerms = TopWordsGenerator.getTopWords(termIndex.getIndexFile(dbName, datasetId), limit);

			//delete all terms below the threshold
			//if the threshold <= 1, dont drop any
			int droppedTerms = 0;
			// Drops terms whose document frequency is at or below the threshold. For example, a
			// threshold of 2 removes terms found in only 1 or 2 documents. A threshold of 0 or 1
			// keeps every term.
			if (prefs.keepTermsFreq > 1)
			{
				Iterator<TermInfo> it = topTerms.iterator();
				while(it.hasNext()){
					if (it.next().getDocFreq() <= prefs.keepTermsFreq){
						it.remove();
						droppedTerms++;
					}
				}
			}
			LOG.debug("Preprocessing of terms: " + droppedTerms + " terms droppped");
			if (isCanceled()) throw new UserCanceledException();

			//init arraylists
			termDocumentVectors = new ArrayList<List<Doc>>(topTerms.size());
			keptTerms = new ArrayList<TermInfo>(topTerms.size());

			// Must run after termDocumentVectors is created, because the distancer is built on
			// that list and reads it as it fills up.
			initTermDistancer();

			nrDocs = IndexManager.nrDocs("termindex", dbName, datasetId);

			int counter = 0;

			// nrDocs counts all indices, while docFreq is summed over all readers below. With
			// several readers, the ratio may not match a single index.
			if (ts.getReaders().length > 1)
				LOG.debug("More than one index file in use. Inverse document frequency might be wrong!");

			//**********************************************
			//*    for all terms
			//**********************************************
			for (TermInfo term : topTerms){
				int docFreq = 0;
				for (int indexCount = 0; indexCount < ts.getReaders().length; indexCount ++){
					docFreq += ts.getReaders()[indexCount].docFreq(term.getTerm());
				}

				// idf = ln(nrDocs / docFreq). For example, 1000 docs with the term in 10 gives
				// ln(100) ≈ 4.6. A term found in every document gets idf 0, and so every weight
				// for it is 0.
				double idf = Math.log(nrDocs/(double)docFreq);

				//collect the weighted documents containing the term
				List<Doc> withDoc = new LinkedList<Doc>();
				for (IndexReader iReader : ts.getReaders()){
					TermDocs tDocs = iReader.termDocs(term.getTerm());
					//for every document of the term
					while(tDocs.next()){
						//adding only documents that have communication above threshold bc
						if (keepDoc(tDocs.doc())){
							Doc doc = new Doc();
							doc.docId = tDocs.doc();
							int nrOfTermsInDoc = getNumOfTermsInDoc(doc.docId);
							//term frequency relative to the length of the document
							double tf  = (double)tDocs.freq()/nrOfTermsInDoc;
							doc.weight = tf * idf;
							if (doc.weight <= 0.0000001){
								LOG.debug("VERY SMALL: weight: "+doc.weight+" tf: " + tf + " idf: " + idf + " td.freq: " + tDocs.freq() + " numDocs: " + nrOfTermsInDoc + " nrDocs: " + nrDocs + " termFreq: " + docFreq);

							}
							withDoc.add(doc);
						} else {
							rejectedTermsByBC++;
						}
					}
				}

				//when nothing was added (because all docs were rejected per betweenness), don't add that term
				//at all to the structures like keptTerms or termDocumentVectors;
				//just skip to next
				if (withDoc.size() > 0){
					termDocumentVectors.add(withDoc);
					keptTerms.add(term);
				}
				// Logs progress once every 50 terms.
				if (counter % 50 == 0)
					LOG.debug("added " + counter + " terms");
				counter++;
			}
			if (isCanceled()) throw new UserCanceledException();
			
			
			LOG.info("Rejected " + rejectedTermsByBC + " terms by senders BC (<" + prefs.keepDocBC + ")");

			//create distance matrix
			prepareDistanceMatrix();
			
			//now prepare Term importance
			if (useBC) prepareTermImportance();
			
			//fill the distances of the lower half of the matrix, the diagonal is 1
			for (int i = 0; i < dm.getRowCount(); i++) {
				DistanceMatrixLinkedList.DistanceNode cdn = dm.rows[i].firstElement;
				//because only the lower half of the matrix is filled, loop only that long
				for (int j = 0; j <= i; j++) {
					//INIT DISTANCE
					if(j == i) cdn.distance = 1.0;
					else{
						cdn.distance = vsmTermDistance.distance(i, j);
					}
					
					// MOVE ON
					cdn = cdn.nextInRow;
				}
			}

			msgArea.appendNewLine("done preparing distance matrix, "+dm.getRowCount()+" terms in use.");
			if (isCanceled()) throw new UserCanceledException();
			
			
			
			//now show distribution chart of all distances
			if (showDistributionCharts){
				// Holds one entry per off-diagonal pair, n(n-1)/2. For example, 5 terms give 10
				// entries.
				DistributionChart.SimEntry [] similarityArr = new DistributionChart.SimEntry[dm.getRowCount() * (dm.getRowCount()-1)  / 2];
				DistributionChart.SimEntry [] averageSimArr = new DistributionChart.SimEntry[dm.getRowCount()];
				int counterA = 0; 
				for(int i = 0; i < dm.getRowCount(); i++){
					DistanceMatrixLinkedList.DistanceNode cdn = dm.rows[i].firstElement;
					// j < i skips the diagonal, so counterA ends at exactly n(n-1)/2.
					for(int j = 0; j < i; j++){
						similarityArr[counterA] = new DistributionChart.SimEntry(cdn.distance, keptTerms.get(i).getTerm().text() + "-" + keptTerms.get(j).getTerm().text());
						// The first pair seen for a term creates its entry; later pairs add to the
						// running sum.
						if (averageSimArr[i] == null){
							averageSimArr[i] = new DistributionChart.SimEntry(cdn.distance, keptTerms.get(i).getTerm().text());
						} else {
							averageSimArr[i].value += cdn.distance; 
						}

						if (averageSimArr[j] == null){
							averageSimArr[j] = new DistributionChart.SimEntry(cdn.distance, keptTerms.get(j).getTerm().text());
						} else {
							averageSimArr[j].value += cdn.distance; 
						}

						cdn = cdn.nextInRow;
						counterA++;
					}
				}
				LOG.error("Entries in Similarity Array: "+((dm.getRowCount() * dm.getRowCount() - 1) / 2) +", needed are: " + counterA);
				//also divide averageSim by number of terms to get the average ;)
				for (int i = 0; i < averageSimArr.length; i++){ 
					// The sum is divided by the total row count, n.
					averageSimArr[i].value /= dm.getRowCount();
				}

				//first one is all similarities, second is the average-array
				simDistChart = new DistributionChart (collector, "Distribution of term-similarity values", new DistributionChart.SimEntry[][]{similarityArr, averageSimArr}, new String[] {"all similarities", "average similarities"}, true);
			}
			//*****************************
			//* Cluster switch
			//*****************************
			switch (this.clusterAlgo){
			case GAAC:
				groupAverageLinkClustering();
				break;
			case COMPLETE_LINK:
				completeLinkClustering();
				break;
			case GAAC_THRES:
				groupAverageLinkClusteringThreshold();
				break;
			}
			ts.close();			

		} catch (IOException e) {
			e.printStackTrace();
		} catch (UserCanceledException e) {
			msgArea.setText("user canceled, exit.");
		}
		msgArea.setText("done.");
		Profiler.end("AutoCluster:run");
		Profiler.print();
	}
	
	/**
	 * Importance of a term = the sum of its documents' sender BC values, divided by the total
	 * number of documents. Documents with no BC value for the sender add nothing.
	 */
	private void prepareTermImportance(){
		for (int i = 0; i < termDocumentVectors.size(); i++){
			double termImportanceSum = 0;
			//go through the documents (which are packed in the termDocumentVector species) and get their users
			for (Doc currDoc : termDocumentVectors.get(i)){
				//now find the current users betweenness centrality
				//to do so, check all readers from the index
				for (int j = 0; j < ts.getReaders().length; j++){
					IndexReader reader = ts.getReaders()[j];
					String user;
					try {
						// The loop stops after the first reader that returns a document, whether
						// or not a BC value was found for it. An IOException moves on to the next
						// reader.
						user = reader.document(currDoc.docId).get("from");
						Float bc = userToBC.get(user);
						if (bc == null) {
							LOG.error("could not find betweenness value for: " + user);
							break;
						}
						else {

							//when this line is reached, the bc value of the user under examination has been found;
							//now add it up to the sum of the terms importance
							termImportanceSum += bc;
							break;
						}
					} catch (IOException e) {
						//document not readable from this index, try the next one
					}
				}
			}
			// Dividing by nrDocs, not by the term's own document count, makes terms that appear in
			// more documents more important.
			double importance = termImportanceSum / nrDocs;
			//dividing by the nr of docs normalizes the importance
			
			//NOW SAVE IT IN DISTANCE MATRIX
			dm.setImportance(i, importance);
		}
		if (showDistributionCharts){
			DistributionChart.SimEntry [] entrys = new DistributionChart.SimEntry[dm.getRowCount()];
			for (int i = 0; i < entrys.length; i++){
				entrys[i] = new DistributionChart.SimEntry(dm.columns[i].bcImportance, dm.columns[i].term);
			}
			//last is showSimilarityValues. we don't want the full similarity values, but just nice terms
			simDistChart = new DistributionChart (collector, "Distribution of term-importance values", new DistributionChart.SimEntry[][]{entrys}, new String[] {"importance"}, false);
		}
	}
	/**
	 * Only keep the given doc if its from-betweenness is larger than
	 * the value passed to CalcPreferences.
	 * @return true if the doc is kept
	 */
	private boolean keepDoc(int docId){
		// With BC off, every document is kept. A sender with no BC value, or one whose BC is at or
		// below keepDocBC, causes the document to be dropped. A read error keeps the document.
		if (useBC){
			try {
				Float f = userToBC.get(ts.getIs().doc(docId).get("from"));
				if (f== null) {
					LOG.error("NULL could not get BC for user " + ts.getIs().doc(docId).get("from"));
					return false;
				} else if (f <= prefs.keepDocBC){
					return false;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	private void getVis1Frame(){
		// Works on a copy of the dataset, so setting colours and record counts for the frame does
		// not touch this.dataset.
		DBDataset [] srcDataset = new DBDataset[] {this.dataset};
		DBDataset [] datasets = new DBDataset [srcDataset.length];
		for (int i = 0; i < datasets.length; i++){
			datasets[i] = new DBDataset( srcDataset[i].datasetId, srcDataset[i].datasetName, srcDataset[i].getConn());
			datasets[i].setTotalRecords(srcDataset[i].getTotalRecords());
			datasets[i].setVisRecords(srcDataset[i].getVisRecords());
		}
		Collector.setColorsForDS(datasets, 0);
		vis1Frame = new Main_vis1_Frame(datasets, "Static Comm View for weight calculation", collector, MainFrame.COMMVIEW, false);
		vis1Frame.setSize(200,300);
	}
	
	/**
	 * Same merge loop as groupAverageLinkClustering, used for the GAAC_THRES setting.
	 */
	private void groupAverageLinkClusteringThreshold() throws SQLException, UserCanceledException{
		Profiler.begin("AutoCluster:groupAverageLinkClustering");
		//normalize termDocumentVectors before going on
		//(for dot product distance it's particularly needed
		//for cosine similarity it does not matter as the length is taken into account by default
		normalizeTermVecs();
		
		int clusterId = 1;
		//id 0 is reserved for the root node, so ids start at 1

		int remainingNodes;

		createTables();
		
		//prepare statements for adding
		PreparedStatement prepStmAddToNodeTable = getPrepStmAddToNodeTable();
		PreparedStatement prepStmUpdateParentId = getPrepStmUpdateParentId();
		
		
		//first add all terms into the node table
		msgArea.appendNewLine("adding terms into db..");
		for(int i = 0; i < dm.rows.length; i++){
			dm.rows[i].clusterId = clusterId; 
	
			prepStmAddToNodeTable.setInt(1, clusterId++); //nodeId
			prepStmAddToNodeTable.setInt(2, 0); //parentId 
			// Leaves are stored with level -1 and parent 0. Parents are set later through
			// prepStmUpdateParentId when their cluster is merged.
			prepStmAddToNodeTable.setInt(3, -1); //level
			prepStmAddToNodeTable.setString(4, dm.rows[i].term); //sContent
			prepStmAddToNodeTable.setDouble(5, 0); //dSimilarity
			prepStmAddToNodeTable.setDouble(6, 0); //dThreshold
			prepStmAddToNodeTable.setByte(7, (byte)1); //isLeaf
			prepStmAddToNodeTable.setInt(8, 0); //hasChildren
			prepStmAddToNodeTable.addBatch();
			
			// Sends the batch every 100 rows so that it does not grow without bound; the rest is
			// sent at the end.
			if (i%100 == 0){
				prepStmAddToNodeTable.executeBatch();
			}
		}

		msgArea.appendNewLine("calculate clustering..");
		remainingNodes = dm.getRowCount();
		//merge the most similar clusters until only the top level clusters remain
		while(remainingNodes > prefs.nrToplevelClusters){
			int termA = 0;
			int termB = 0;
			// Starts at 0, so only pairs with a positive similarity can be merged.
			double mostSim = 0;
			
			//first find most similar rows (both names for rows probably will cause confusion later; so again: rows are in fact terms
			for(int i = 0; i < dm.getRowCount(); i++){
				if (dm.rows[i].active == false) continue;
				DistanceMatrixLinkedList.DistanceNode cdn = dm.rows[i].firstElement;
				// Only j < i is scanned, so a found pair always has termB = i > 0. That makes
				// termA == termB == 0 a safe "nothing found" signal.
				for(int j = 0; j < i; j++){
					if (dm.columns[j].active && cdn.distance > mostSim){
						mostSim = cdn.distance;
						termA = j;
						termB = i;
					}
					cdn = cdn.nextInRow;
				}
			}
			// Stops early when no active pair has a similarity above 0. The remaining clusters
			// then stay directly under the root.
			if (termA == 0 && termB == 0){
				//mostSim == 0 
				//termA = termB also indicates no more clusters found, as otherwise there would be a similarity which is higher
				LOG.info("no more cluster found (remaining: "+remainingNodes+")");
				break;
			}
	
			//create merged cluster in the node table and set term as a child of it
			prepStmAddToNodeTable.setInt(1, clusterId); //nodeId
			prepStmAddToNodeTable.setInt(2, 0); //parentId 
			prepStmAddToNodeTable.setInt(3, 0); //level
			prepStmAddToNodeTable.setString(4, "id:"+clusterId); //sContent
			// The merged node stores the similarity at which its two children were joined.
			prepStmAddToNodeTable.setDouble(5, mostSim); //dSimilarity
			prepStmAddToNodeTable.setDouble(6, 0); //dThreshold
			prepStmAddToNodeTable.setByte(7, (byte)0); //isLeaf
			prepStmAddToNodeTable.setInt(8, 0); //hasChildren
			prepStmAddToNodeTable.addBatch();
			
			//set parent ids of the two new children
			//termA is index of the first term, termB for second
			prepStmUpdateParentId.setInt(1, clusterId);
			// Uses the children's current cluster ids, which are either leaf ids or earlier merge
			// ids. They must be read before both are overwritten below.
			prepStmUpdateParentId.setInt(2, dm.rows[termA].clusterId);
			prepStmUpdateParentId.addBatch();

			prepStmUpdateParentId.setInt(1, clusterId);
			prepStmUpdateParentId.setInt(2, dm.rows[termB].clusterId);
			prepStmUpdateParentId.addBatch();

			// Both batches are flushed together, so the parent updates and the merged node reach
			// the database in the same step.
			if (clusterId%100 == 0){
				prepStmAddToNodeTable.executeBatch();
				prepStmUpdateParentId.executeBatch();
			}

			//set cluster id from terms to clusterId: Set the cluster of both to the new "group" (-> clusterNr)
			dm.rows[termA].clusterId = clusterId;
			dm.rows[termB].clusterId = clusterId;

			//compute the new similarities between the rows of termA and termB
			DistanceMatrixLinkedList.DistanceNode fnA = dm.rows[termA].firstElement;
			DistanceMatrixLinkedList.DistanceNode fnB = dm.rows[termB].firstElement;
			// termA now stands for the merged cluster and keeps the combined member count. The
			// count of termB is no longer read once it is deactivated.
			int newNrOfSubterms = dm.rows[termA].nrOfSubTerms + dm.rows[termB].nrOfSubTerms;
			dm.rows[termA].nrOfSubTerms = newNrOfSubterms;

			//add termDocumentVectore-termB to termDocumentVectore-termA
			termDocumentVectors.set(termA, VSMTermDistance.addVectors(termDocumentVectors.get(termA), termDocumentVectors.get(termB)));

			for (int i = 0; i < dm.getRowCount(); i++){
				if (dm.rows[i].active){
					if (i != termA){
						List <Doc> newVec = VSMTermDistance.addVectors(termDocumentVectors.get(termA), termDocumentVectors.get(i));
						
						// Group-average similarity of the union: (|sum|² − n) / (n(n − 1)), where
						// n is the total member count. For two unit vectors with cosine s: |a+b|²
						// = 2 + 2s, so (2 + 2s − 2) / 2 = s.
						fnA.distance = (VSMTermDistance.squaredLength(newVec) - (newNrOfSubterms + dm.rows[i].nrOfSubTerms)) /
										((newNrOfSubterms + dm.rows[i].nrOfSubTerms)*(newNrOfSubterms + dm.rows[i].nrOfSubTerms - 1));
					}
				}
				
				//move to next in the row and column of termA
				if (i < termA) fnA = fnA.nextInRow;
				else fnA = fnA.nextInColumn;
				//move to next in the row and column of termB
				if (i < termB) fnB = fnB.nextInRow;
				else fnB = fnB.nextInColumn;
			}
			//deactivate table from termB 
			dm.rows[termB].active = false;
			dm.columns[termB].active = false;

			remainingNodes--;
			clusterId++; 

			// Every 20 ids, this runs garbage collection, checks for cancel and reports progress.
			if (clusterId % 20 == 0){
				System.gc();
				if (isCanceled()){
					throw new UserCanceledException();
				}
				msgArea.appendNewLine("merged cluster "+clusterId);
			}

		}

		//create the root node (id 0) with the dataset name in sContent if it doesn't exist yet
		if (conn.createStatement().executeQuery("SELECT id FROM " + getNodeTableName() + " WHERE id="+0).next() == false ){
			prepStmAddToNodeTable.setInt(1, 0); //nodeId
			prepStmAddToNodeTable.setInt(2, -1); //parentId 
			prepStmAddToNodeTable.setInt(3, 0); //level
			prepStmAddToNodeTable.setString(4, TABLE_IDENTIFIER+"_"+datasetId); //sContent
			prepStmAddToNodeTable.setDouble(5, 0); //dSimilarity
			prepStmAddToNodeTable.setDouble(6, 0); //dThreshold
			prepStmAddToNodeTable.setByte(7, (byte)0); //isLeaf
			prepStmAddToNodeTable.setInt(8, 0); //hasChildren
			prepStmAddToNodeTable.addBatch();
		}
		// Sends whatever is left in both batches after the loop.
		prepStmAddToNodeTable.executeBatch();
		prepStmUpdateParentId.executeBatch();

		Profiler.end("AutoCluster:groupAverageLinkClustering");
		
	}
	
	/**
	 * Group-average agglomerative clustering. Writes one leaf per term and one node per merge into
	 * the node table.
	 */
	private void groupAverageLinkClustering() throws SQLException, UserCanceledException{
		Profiler.begin("AutoCluster:groupAverageLinkClustering");
		//normalize termDocumentVectors before going on
		//(for dot product distance it's particularly needed
		//for cosine similarity it does not matter as the length is taken into account by default
		normalizeTermVecs();
		
		int clusterId = 1;
		//id 0 is reserved for the root node, so ids start at 1

		int remainingNodes;

		createTables();
		
		//prepare statements for adding
		PreparedStatement prepStmAddToNodeTable = getPrepStmAddToNodeTable();
		PreparedStatement prepStmUpdateParentId = getPrepStmUpdateParentId();
		
		
		//first add all terms into the node table
		msgArea.appendNewLine("adding terms into db..");
		for(int i = 0; i < dm.rows.length; i++){
			dm.rows[i].clusterId = clusterId; 
	
			prepStmAddToNodeTable.setInt(1, clusterId++); //nodeId
			prepStmAddToNodeTable.setInt(2, 0); //parentId 
			prepStmAddToNodeTable.setInt(3, -1); //level
			prepStmAddToNodeTable.setString(4, dm.rows[i].term); //sContent
			prepStmAddToNodeTable.setDouble(5, 0); //dSimilarity
			prepStmAddToNodeTable.setDouble(6, 0); //dThreshold
			prepStmAddToNodeTable.setByte(7, (byte)1); //isLeaf
			prepStmAddToNodeTable.setInt(8, 0); //hasChildren
			prepStmAddToNodeTable.addBatch();
			
			if (i%100 == 0){
				prepStmAddToNodeTable.executeBatch();
			}
		}

		msgArea.appendNewLine("calculate clustering..");
		remainingNodes = dm.getRowCount();
		//merge the most similar clusters until only the top level clusters remain
		while(remainingNodes > prefs.nrToplevelClusters){
			int termA = 0;
			int termB = 0;
			double mostSim = 0;
			
			//first find most similar rows (both names for rows probably will cause confusion later; so again: rows are in fact terms
			for(int i = 0; i < dm.getRowCount(); i++){
				if (dm.rows[i].active == false) continue;
				DistanceMatrixLinkedList.DistanceNode cdn = dm.rows[i].firstElement;
				for(int j = 0; j < i; j++){
					if (dm.columns[j].active && cdn.distance > mostSim){
						mostSim = cdn.distance;
						termA = j;
						termB = i;
					}
					cdn = cdn.nextInRow;
				}
			}
			if (termA == 0 && termB == 0){
				//mostSim == 0 
				//termA = termB also indicates no more clusters found, as otherwise there would be a similarity which is higher
				LOG.info("no more cluster found (remaining: "+remainingNodes+")");
				break;
			}
	
			//create merged cluster in the node table and set term as a child of it
			prepStmAddToNodeTable.setInt(1, clusterId); //nodeId
			prepStmAddToNodeTable.setInt(2, 0); //parentId 
			prepStmAddToNodeTable.setInt(3, 0); //level
			prepStmAddToNodeTable.setString(4, "id:"+clusterId); //sContent
			prepStmAddToNodeTable.setDouble(5, mostSim); //dSimilarity
			prepStmAddToNodeTable.setDouble(6, 0); //dThreshold
			prepStmAddToNodeTable.setByte(7, (byte)0); //isLeaf
			prepStmAddToNodeTable.setInt(8, 0); //hasChildren
			prepStmAddToNodeTable.addBatch();
			
			//set parent ids of the two new children
			//termA is index of the first term, termB for second
			prepStmUpdateParentId.setInt(1, clusterId);
			prepStmUpdateParentId.setInt(2, dm.rows[termA].clusterId);
			prepStmUpdateParentId.addBatch();

			prepStmUpdateParentId.setInt(1, clusterId);
			prepStmUpdateParentId.setInt(2, dm.rows[termB].clusterId);
			prepStmUpdateParentId.addBatch();

			if (clusterId%100 == 0){
				prepStmAddToNodeTable.executeBatch();
				prepStmUpdateParentId.executeBatch();
			}

			//set cluster id from terms to clusterId: Set the cluster of both to the new "group" (-> clusterNr)
			dm.rows[termA].clusterId = clusterId;
			dm.rows[termB].clusterId = clusterId;

			//compute the new similarities between the rows of termA and termB
			DistanceMatrixLinkedList.DistanceNode fnA = dm.rows[termA].firstElement;
			DistanceMatrixLinkedList.DistanceNode fnB = dm.rows[termB].firstElement;
			int newNrOfSubterms = dm.rows[termA].nrOfSubTerms + dm.rows[termB].nrOfSubTerms;
			dm.rows[termA].nrOfSubTerms = newNrOfSubterms;

			//add termDocumentVectore-termB to termDocumentVectore-termA
			termDocumentVectors.set(termA, VSMTermDistance.addVectors(termDocumentVectors.get(termA), termDocumentVectors.get(termB)));

			for (int i = 0; i < dm.getRowCount(); i++){
				if (dm.rows[i].active){
					if (i != termA){
						List <Doc> newVec = VSMTermDistance.addVectors(termDocumentVectors.get(termA), termDocumentVectors.get(i));
						
						// Group-average similarity of the union: (|sum|² − n) / (n(n − 1)). For
						// example, two single unit terms with cosine 0.5 give (3 − 2) / 2 = 0.5.
						fnA.distance = (VSMTermDistance.squaredLength(newVec) - (newNrOfSubterms + dm.rows[i].nrOfSubTerms)) /
										((newNrOfSubterms + dm.rows[i].nrOfSubTerms)*(newNrOfSubterms + dm.rows[i].nrOfSubTerms - 1));
					}
				}
				
				//move to next in the row and column of termA
				if (i < termA) fnA = fnA.nextInRow;
				else fnA = fnA.nextInColumn;
				//move to next in the row and column of termB
				if (i < termB) fnB = fnB.nextInRow;
				else fnB = fnB.nextInColumn;
			}
			//deactivate table from termB 
			dm.rows[termB].active = false;
			dm.columns[termB].active = false;

			remainingNodes--;
			clusterId++; 

			if (clusterId % 20 == 0){
				System.gc();
				if (isCanceled()){
					throw new UserCanceledException();
				}
				msgArea.appendNewLine("merged cluster "+clusterId);
			}

		}

		//create the root node (id 0) with the dataset name in sContent if it doesn't exist yet
		if (conn.createStatement().executeQuery("SELECT id FROM " + getNodeTableName() + " WHERE id="+0).next() == false ){
			prepStmAddToNodeTable.setInt(1, 0); //nodeId
			prepStmAddToNodeTable.setInt(2, -1); //parentId 
			prepStmAddToNodeTable.setInt(3, 0); //level
			prepStmAddToNodeTable.setString(4, TABLE_IDENTIFIER+"_"+datasetId); //sContent
			prepStmAddToNodeTable.setDouble(5, 0); //dSimilarity
			prepStmAddToNodeTable.setDouble(6, 0); //dThreshold
			prepStmAddToNodeTable.setByte(7, (byte)0); //isLeaf
			prepStmAddToNodeTable.setInt(8, 0); //hasChildren
			prepStmAddToNodeTable.addBatch();
		}
		prepStmAddToNodeTable.executeBatch();
		prepStmUpdateParentId.executeBatch();

		Profiler.end("AutoCluster:groupAverageLinkClustering");
	}
	
	/**
	 * Scales every term vector to length 1 in place, which changes the stored Doc weights.
	 */
	private void normalizeTermVecs()
	{
		for (List<Doc> dl : termDocumentVectors)
		{
			normalizeTermVec(dl);
		}
	}
	
	/**
	 * Divides each weight by the Euclidean length. For example, weights 3 and 4 have length 5 and
	 * become 0.6 and 0.8.
	 */
	private void normalizeTermVec(List<Doc> term)
	{
		double sum = 0;
		for (Doc d : term)
		{
			sum +=(d.weight * d.weight);
		}
		double euclideanLen = Math.sqrt(sum);
		for (Doc d : term)
		{
			d.weight /= euclideanLen;
		}
	}
	
	/**
	 * Complete-link clustering: the merged cluster keeps the smaller of the two similarities to
	 * each other cluster. Vectors are not normalized here.
	 */
	private void completeLinkClustering() throws SQLException, UserCanceledException{
		Profiler.begin("AutoCluster:groupAverageLinkClustering");
		
		int clusterId = 1;
		//id 0 is reserved for the root node, so ids start at 1

		int remainingNodes;

		createTables();
		
		//prepare statements for adding
		PreparedStatement prepStmAddToNodeTable = getPrepStmAddToNodeTable();
		PreparedStatement prepStmUpdateParentId = getPrepStmUpdateParentId();
		
		
		//first add all terms into the node table
		msgArea.appendNewLine("adding terms into db..");
		for(int i = 0; i < dm.rows.length; i++){
			dm.rows[i].clusterId = clusterId; 
	
			prepStmAddToNodeTable.setInt(1, clusterId++); //nodeId
			prepStmAddToNodeTable.setInt(2, 0); //parentId 
			prepStmAddToNodeTable.setInt(3, -1); //level
			prepStmAddToNodeTable.setString(4, dm.rows[i].term); //sContent
			prepStmAddToNodeTable.setDouble(5, 0); //dSimilarity
			prepStmAddToNodeTable.setDouble(6, 0); //dThreshold
			prepStmAddToNodeTable.setByte(7, (byte)1); //isLeaf
			prepStmAddToNodeTable.setInt(8, 0); //hasChildren
			prepStmAddToNodeTable.addBatch();
			
			if (i%100 == 0){
				prepStmAddToNodeTable.executeBatch();
			}
		}

		msgArea.appendNewLine("calculate clustering..");
		remainingNodes = dm.getRowCount();
		//merge the most similar clusters until only the top level clusters remain
		while(remainingNodes > prefs.nrToplevelClusters){
			int termA = 0;
			int termB = 0;
			double mostSim = 0;
			
			//first find most similar rows (both names for rows probably will cause confusion later; so again: rows are in fact terms
			for(int i = 0; i < dm.getRowCount(); i++){
				if (dm.rows[i].active == false) continue;
				DistanceMatrixLinkedList.DistanceNode cdn = dm.rows[i].firstElement;
				for(int j = 0; j < i; j++){
					if (dm.columns[j].active && cdn.distance > mostSim){
						mostSim = cdn.distance;
						termA = j;
						termB = i;
					}
					cdn = cdn.nextInRow;
				}
			}
			if (termA == 0 && termB == 0){
				//mostSim == 0 
				//termA = termB also indicates no more clusters found, as otherwise there would be a similarity which is higher
				LOG.error("no more cluster found");
				break;
			}
	
			//create merged cluster in the node table and set term as a child of it
			prepStmAddToNodeTable.setInt(1, clusterId); //nodeId
			prepStmAddToNodeTable.setInt(2, 0); //parentId 
			prepStmAddToNodeTable.setInt(3, 0); //level
			// Merged nodes are stored with empty content in this variant.
			prepStmAddToNodeTable.setString(4, ""); //sContent
			prepStmAddToNodeTable.setDouble(5, mostSim); //dSimilarity
			prepStmAddToNodeTable.setDouble(6, 0); //dThreshold
			prepStmAddToNodeTable.setByte(7, (byte)0); //isLeaf
			prepStmAddToNodeTable.setInt(8, 0); //hasChildren
			prepStmAddToNodeTable.addBatch();
			
			//set parent ids of the two new children
			//termA is index of the first term, termB for second
			prepStmUpdateParentId.setInt(1, clusterId);
			prepStmUpdateParentId.setInt(2, dm.rows[termA].clusterId);
			prepStmUpdateParentId.addBatch();

			prepStmUpdateParentId.setInt(1, clusterId);
			prepStmUpdateParentId.setInt(2, dm.rows[termB].clusterId);
			prepStmUpdateParentId.addBatch();

			if (clusterId%100 == 0){
				prepStmAddToNodeTable.executeBatch();
				prepStmUpdateParentId.executeBatch();
			}

			//set cluster id from terms to clusterId: Set the cluster of both to the new "group" (-> clusterNr)
			dm.rows[termA].clusterId = clusterId;
			dm.rows[termB].clusterId = clusterId;

			//compute the new similarities between the rows of termA and termB
			DistanceMatrixLinkedList.DistanceNode fnA = dm.rows[termA].firstElement;
			DistanceMatrixLinkedList.DistanceNode fnB = dm.rows[termB].firstElement;

			//get the minimum of similarity to sub nodes for entries termA & termB 
			for (int i = 0; i < dm.getRowCount(); i++){
				// Taking the minimum keeps the similarity of the least similar pair of members.
				// For example, if A–C is 0.8 and B–C is 0.3, the merged AB–C is 0.3.
				fnA.distance = Math.min(fnA.distance, fnB.distance);

				//move to next in the row and column of termA
				if (i < termA) fnA = fnA.nextInRow;
				else fnA = fnA.nextInColumn;
				//move to next in the row and column of termB
				if (i < termB) fnB = fnB.nextInRow;
				else fnB = fnB.nextInColumn;
			}
			//deactivate table from termB 
			dm.rows[termB].active = false;
			dm.columns[termB].active = false;

			remainingNodes--;
			clusterId++; 

			if (clusterId % 20 == 0){
				if (isCanceled()){
					throw new UserCanceledException();
				}
				msgArea.appendNewLine("merged cluster "+clusterId);
			}

		}

		//create the root node (id 0) with the dataset name in sContent if it doesn't exist yet
		if (conn.createStatement().executeQuery("SELECT id FROM " + getNodeTableName() + " WHERE id="+0).next() == false ){
			prepStmAddToNodeTable.setInt(1, 0); //nodeId
			prepStmAddToNodeTable.setInt(2, -1); //parentId 
			prepStmAddToNodeTable.setInt(3, 0); //level
			prepStmAddToNodeTable.setString(4, TABLE_IDENTIFIER+"_"+datasetId); //sContent
			prepStmAddToNodeTable.setDouble(5, 0); //dSimilarity
			prepStmAddToNodeTable.setDouble(6, 0); //dThreshold
			prepStmAddToNodeTable.setByte(7, (byte)0); //isLeaf
			prepStmAddToNodeTable.setInt(8, 0); //hasChildren
			prepStmAddToNodeTable.addBatch();
		}
		prepStmAddToNodeTable.executeBatch();
		prepStmUpdateParentId.executeBatch();

		Profiler.end("AutoCluster:groupAverageLinkClustering");
	}


	
	private void exportCurrentDistanceMatrixConvenient(){
		File f = Utilities.selExportFile(null);
		if (f != null){
			exportCurrentDistanceMatrix(f);
		}
	}
	
	/**
	 * Writes a tab-separated matrix. The first line holds the column terms, and each following
	 * line starts with its row term.
	 */
	private void exportCurrentDistanceMatrix(File f){
		StringBuffer sb = new StringBuffer();
		//the head line holds the column terms, every following line starts with its row term
		sb.append("\t");
		for(int i = 0; i < dm.getRowCount(); i++){
			sb.append(dm.columns[i].term).append("\t");
		}
		sb.append("\n");
		//iterate distance matrix
		for(int i = 0; i < dm.getRowCount(); i++){
			sb.append(dm.rows[i].term).append("\t");
			for(int j = 0; j < dm.getRowCount(); j++){
				sb.append(dm.getDistance(i, j)).append("\t");
			}
			sb.append("\n");
		}
		Utilities.exportTxt2File(f, sb);
	}
	
	/**
	 * Only cosine and dot product set vsmTermDistance; any other type leaves it null.
	 */
	private void initTermDistancer(){
		if (prefs.vsmSimType == VSMTermDistance.vsmSimTypes.COSINE_SIMILARITY){
			vsmTermDistance = new CosineSimilarity(termDocumentVectors);
		} else if (prefs.vsmSimType == VSMTermDistance.vsmSimTypes.DOT_PRODUCT_SIMILARITY){
			vsmTermDistance = new DotProductSimilarity(termDocumentVectors);
		}
		
	}
	
	/**
	 * Document length = sum of all term frequencies in the "contents" field, added over all
	 * readers. The result is cached per docId, so each document is counted only once.
	 */
	private int getNumOfTermsInDoc(int docId) throws IOException{
		Profiler.begin("AutoCluster:getNumOfTermsPerDoc");
		int numDocs = 0;
		
		Integer i = (Integer) numberOfTermsPerDoc.get(docId);
		if (i == null){
			for (IndexReader iReader : ts.getReaders()){
				TermFreqVector tvec = iReader.getTermFreqVector(docId, "contents");
				int [] freq = tvec.getTermFrequencies();
				for (int j = 0; j < freq.length; j++){
					numDocs += freq[j];
				}
			}
			
			numberOfTermsPerDoc.put(docId, numDocs);
			i = numDocs;
		}

		Profiler.end("AutoCluster:getNumOfTermsPerDoc");
		return i;
	}
	
	private void prepareDistanceMatrix(){
		dm = new DistanceMatrixLinkedList(keptTerms);
	}

	@Override
	public boolean isFormerCalcInDB()
	{
		boolean result = false;
		try {
			Statement stmt = conn.createStatement();
			// Both the node table and the term path table must exist. The second query runs only
			// if the first table was found.
			boolean n = stmt.executeQuery("SHOW TABLES LIKE '" + getNodeTableName() + "'").next();
			boolean t = n && stmt.executeQuery("SHOW TABLES LIKE '" + getTermpathTableName() + "'").next();
			result =  n && t; 
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	protected String getNodeTableName() {
		return "ont_" + TABLE_IDENTIFIER + "_" + datasetId + "_Node";
	}

	@Override
	protected String getTermpathTableName() {
		return "ont_" + TABLE_IDENTIFIER + "_" + datasetId + "_TermPath";
	}


	@Override
	protected String getImportantTermsTableName() {
		return "ont_" + TABLE_IDENTIFIER + "_" + datasetId + "_ImportantTerms";
	}

	@Override
	protected String getRelevantDocumentTableName() {
		return "ont_" + TABLE_IDENTIFIER + "_" + datasetId + "_RelevantDocs";
	}
}
