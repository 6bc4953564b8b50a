/*
 * Builds a term hierarchy from an indexed dataset and stores it in database tables. run selects
 * frequent terms and turns each one into a tf·idf-weighted list of documents. It can also score
 * terms by the betweenness centrality of the documents' senders, then fills a lower-triangular
 * similarity matrix through a CompoundDistance and merges clusters agglomeratively. Each merge
 * writes a node row, parent-id updates and ranked important terms through batched prepared
 * statements, and a root node with id 0 is added at the end. The fields that run fills are shared
 * state for the later steps, so those steps depend on run's order. termDocumentVectors and
 * keptTerms grow in step, so index i names the same term in both and in the matrix built from
 * keptTerms.
 */
package com.ga.condor.onto;

import com.clarkware.profiler.Profiler;
import com.ga.condor.onto.distanceMatrix.DistanceMatrix;
import com.ga.condor.onto.distanceMatrix.DistanceMatrixArray;
import com.ga.condor.onto.distanceMatrix.DistanceMatrixLinkedList;
import com.ga.condor.onto.distanceMatrix.MatrixIterator;
import com.ga.condor.onto.vsmSimilarity.VSMTermDistance;
import com.ga.condor.utils.StringUtils;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.TermDocs;
import org.apache.lucene.index.TermFreqVector;
import org.talberio.studio.Collector;
import org.talberio.studio.content.IndexManager;
import org.talberio.studio.content.Searcher;
import org.talberio.studio.content.StopWords;
import org.talberio.studio.content.TermInfo;
import org.talberio.studio.content.TopWordsGenerator;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.utils.DBUtils;
import org.talberio.studio.vis.MainFrame;
import org.talberio.studio.vis1.Main_vis1_Frame;
import org.jfree.util.Log;

/**
 * 
 * Ontomining based on eclectic clustering method 
 * (compound distances)
 * 
 *
 */
public class EclecticClustering extends OntoCalc {
	
	/**
	 * number of terms per document
	 */
	Map<Integer,Integer> numberOfTermsPerDoc;
	
	
	/* a list of terms and there tf.idf weights */
	List<TermInfo> topTerms,keptTerms;
	
	/**
	 * Opened on the index named "termindex"; it supplies the stop set, the searcher and the index
	 * file for the current database and dataset.
	 */
	IndexManager termIndex;
	
	/**
	 * Total document count of the index; it is the numerator of every idf and the divisor of each
	 * term's importance in prepareTermImportance.
	 */
	int nrDocs;
	
	/**
	 * Assigned in run and closed after clustering; its readers supply document frequencies,
	 * postings, term vectors and the stored "from" field.
	 */
	Searcher ts;
	
	/**
	 * Filled only when bcSim is on, after the graph frame has finished; it stays null otherwise,
	 * which keepDoc checks before any lookup. Lookups use a document's "from" field as the key.
	 */
	Map<String, Float> userToBC; // this object maintains a map of known users and their betweenness centrality
	
	/* numnber of terms rejected because of the BC value (keepDoc) */
	int rejectedTermsByBC = 0;
	
	/*
	 * term document matrix
	 * this might become quite big! (use sparse matrix)
	 */
	ArrayList<List<Doc>> termDocumentVectors;
	
	
	/**
	 * Set in the constructor from the preference factors; vsmSim or bcSim causes run to build the
	 * term-document vectors.
	 */
	boolean vsmSim = false,semSim=false,bcSim=false;
	
	/**
	 * distancer class to calculate compound distances using a bunch
	 * of distance metrics
	 * this value is set as soon as we need to calculate these distances
	 */
	CompoundDistance compoundDistancer;
	/**
	 * Copied from prefs.showAdditionalCharts; gates both the similarity chart in run and the
	 * importance chart in prepareTermImportance.
	 */
	boolean showDistributionCharts;
	
	/**
	 * A factor of 0 leaves its metric off, and any other value, negative ones included, turns it
	 * on; for example vsmFactor 0.5 sets vsmSim while semSimFactor 0 leaves semSim false.
	 */
	public EclecticClustering(OntoController.MyTxtArea msgArea,  Connection dbConn, DBDataset dataset,  Collector collector, CalcPreferences prefs) {
		
		super(dbConn, dataset, collector);
		this.msgArea = msgArea;
		setPreferences(prefs);
		
		showDistributionCharts = prefs.showAdditionalCharts;
		if(prefs.vsmFactor!=0)
			vsmSim=true;
		if(prefs.semSimFactor!=0)
			semSim=true;
		if(prefs.bcBoostFactor!=0)
			bcSim=true;
			
		
	}	
	
	/**
	 * Steps run in a fixed order: term selection, optional BC values, term-document vectors,
	 * matrix and importances, compound distances, the initial similarity matrix, an optional
	 * chart, clustering, and finally the depth update.
	 */
	@Override
	public void run() throws SQLException {
		
		msgArea.appendNewLine("preparing Clustering");
		
		// The profiler section opened here is closed after the try; UserCanceledException and
		// IOException are caught inside it, so the end and print calls still run for them.
		Profiler.enableMemory(true);
		Profiler.begin("EclecticCluster:run");
		
		try {

			/*********************/ 
			/* preprocessing: /* 
			/*********************/ 
			
			// open indexmanager to receive most frequent terms:
			final String dbName = DBUtils.getDatabaseName(conn);
			// The index name must match the one passed to IndexManager.nrDocs below, so that idf
			// is computed against the same documents.
			termIndex = new IndexManager("termindex");

			// open index manager to open searcher:
			Set<String> stopSet = termIndex.getStopSet(dbName, datasetId);	
			// Without a stop set stored for this dataset, the searcher uses the standard stop
			// words.
			if(stopSet==null){
				stopSet = StopWords.getStandard();
			}
			ts = termIndex.getSearcher(dbName, datasetId, stopSet, true);

			//
			// get all words from index
			//
			int numberOfWords = prefs.numberOfTerms>0? prefs.numberOfTerms : 100000; // TODO: using all words might be not suitable (too many)?
			topTerms = TopWordsGenerator.getTopWords(
					termIndex.getIndexFile(dbName, datasetId),
					numberOfWords);

			// delete all terms with frequency less than keepTermsFreq
			int numberOfTermsPurged = 0;
			// The test uses <=, so with keepTermsFreq 3 terms found in 1, 2 or 3 documents are
			// removed and a term in 4 documents stays; a setting of 1 or less removes nothing.
			// Removal goes through the iterator so the list can shrink while it is being walked.
			if(prefs.keepTermsFreq > 1){
				Iterator<TermInfo> topWordsIterator = topTerms.iterator();
				while (topWordsIterator.hasNext()) {
					TermInfo info = (TermInfo) topWordsIterator.next();
					if(info.getDocFreq() <= prefs.keepTermsFreq){
						topWordsIterator.remove();
						numberOfTermsPurged++;
					}
				}
			}
			LOG.debug("Preprocessing of terms: " + numberOfTermsPurged + " terms droppped");
			
			if(isCanceled()){
				throw new UserCanceledException();
			}
			// Receives only those terms that keep at least one document, in the same order as
			// termDocumentVectors.
			this.keptTerms = new ArrayList<TermInfo>(topTerms.size());
			if(bcSim){
				/********************/
				/* get Betweeness centrality for doc filtering
				/********************/
				getVis1Frame();
				msgArea.appendNewLine("building graph of actors to calculate betweenness centrality...");
				// Polls every 3 seconds until the frame reports that its calculation is done,
				// checking for cancel on each pass; an interrupt is only printed and the wait goes
				// on.
				while(!vis1Frame.doneCalculation){
					try {
						if(isCanceled()){
							throw new UserCanceledException();
						}
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Capacity n·4/3 keeps n entries under HashMap's default load factor of 0.75, so
				// filling the map causes no rehash; for example 300 nodes give a capacity of 400.
				userToBC = new HashMap<String, Float>( (int) Math.round((float) vis1Frame.gp.nodesArr.length * 1.3333333333333333) ); // adjust size of map according to documentation
				for (int i = 0; i < vis1Frame.gp.nodesArr.length; i++) {
					userToBC.put(vis1Frame.gp.nodesArr[i].getIdenitity(), vis1Frame.gp.nodesArr[i].getStaticBCValue());

				}
				msgArea.appendNewLine("received bc values.");
			}
			
			
			
			//
			// get documents considering the given keepDoc parameter
			// (BC must be fixed already)
			//
			if(vsmSim||bcSim){
				
				// Cache for getNumOfTermsInDoc; it has to exist before the posting loop below
				// calls that method.
				numberOfTermsPerDoc = new HashMap<Integer, Integer>(10000);
				
				termDocumentVectors = new ArrayList<List<Doc>>(topTerms.size());
				nrDocs = IndexManager.nrDocs("termindex", dbName, datasetId);
				
				int tCounter = 0;
				// With several readers, document frequencies are summed across them while nrDocs
				// covers the whole index, which this message warns about.
				if(ts.getReaders().length>1){
					LOG.debug("More than one index file in use. Calculated inverse document frequency might be wrong!");
				}
				//
				// for each term, get TermDocs (List of Doc Ids and there weight)
				//
				for (TermInfo termInfo : topTerms) {
					// calculate inverse document frequency
					// TODO: make sure that only one index-file is used
					int termFrequency = 0;
					for (int i = 0; i < ts.getReaders().length; i++) {
						termFrequency += ts.getReaders()[i].docFreq(termInfo.getTerm());
					}
					// Natural-log idf, for example 1000 documents with the term in 10 gives
					// ln(100) ≈ 4.61; a term found in every document gets 0.
					double idf = Math.log((double)nrDocs/termFrequency);
					List<Doc> documentList = new LinkedList<Doc>();
					
					IndexReader[] readers = ts.getReaders(); 
					for (int i = 0; i < readers.length; i++) {
						TermDocs td = readers[i].termDocs(termInfo.getTerm());
						while (td.next()) {
							// Each rejected posting increments rejectedTermsByBC, so the counter
							// counts term-document pairs dropped by keepDoc.
							if(this.keepDoc(td.doc())){
								Doc doc = new Doc();
								doc.docId = td.doc();
								int numOfTermsInDoc = getNumOfTermsInDoc(doc.docId);
								// Relative term frequency: 3 occurrences in a document of 150
								// tokens gives 0.02, and with idf 4.61 the weight is about 0.092.
								double tf = ((double)td.freq()/numOfTermsInDoc);
								doc.weight = tf * idf;
								// This check only logs; the document is added whatever its weight.
								if(doc.weight<=prefs.keepDocBC){
									LOG.debug(
									"VERY SMALL: weight: " + doc.weight + " " +
									"tf: " + tf + " " +
									"idf: " + idf + " " +
									"td.freq: " + td.freq() + " " +
									"numDocs: " + numOfTermsInDoc + " " +
									"nrDocs: " + nrDocs + " " +
									"termFreq: " + termFrequency);
								}
								documentList.add(doc);	
							}else{
								rejectedTermsByBC++;
							}
						}		
					}
					// A term with no kept documents is left out of both termDocumentVectors and
					// keptTerms, which keeps their indexes aligned.
					if(documentList.size()>0)
					{
						termDocumentVectors.add(documentList);	
						keptTerms.add(termInfo);
					}
					// Logs progress every 50 terms, starting with the first one (counter 0).
					if(tCounter%50==0)
						LOG.info("added "  +tCounter +" terms");
					
					
					tCounter++;

				}
				
				if(isCanceled()){
					throw new UserCanceledException();
				}
				LOG.info("Rejected " + rejectedTermsByBC + " terms by senders BC (<" + prefs.keepDocBC+ ")");
				
				
				//
				// normalize term vecotrs if required
				//
				if (
						prefs.clusterAlgo == CalcPreferences.ClusterAlgos.GAAC || 
						prefs.clusterAlgo == CalcPreferences.ClusterAlgos.GAAC_THRES)
				{
					// Both GAAC variants get unit-length vectors here, before any distance is
					// computed from them.
					LOG.debug( "normalizing term vectors (needed for group-average clustering");
					normalizeTermVecs();
				}
				
			}

			// prepareTermImportance writes importances into the matrix that prepareDistanceMatrix
			// creates, so the calls must stay in this order.
			if(vsmSim){
				prepareDistanceMatrix();				
			}
			if(bcSim){
				prepareTermImportance();
			}
			if(isCanceled()){
				throw new UserCanceledException();
			}
			if(semSim){
				
			}
			
			/********************/
			/* get list of top level terms with highest similarity
			 * and create the database entries
			 * and the clusters
			/********************/
			
			// combine the calculated distance-metrics
			initCompoundDistancer();
		
			
			
			// create initial distance matrix
			for (int i = 0; i < dm.getRowCount(); i++) {
				// Only the lower triangle and its diagonal are written: for row i the iterator is
				// advanced through columns 0..i and then left, so row 2 sets (2,0), (2,1) and
				// (2,2). The diagonal gets 1.0 and the other cells get the compound value, so
				// larger means closer, and both clustering methods look for the largest entry.
				int j = 0;
				final MatrixIterator row = dm.getRow(i);
				while (row.hasNext()) {
					row.next();
					if(j==i){
						row.set(1.0);					
					}else {
						row.set( compoundDistancer.distance(i,j) );
					}
					if(++j > i){
						break;
					}
				}
			}
			// Called once, after every row is filled and before any clustering step reads the
			// matrix.
			dm.finishInit();
			msgArea.appendNewLine("done preparing distance matrix, " + dm.getRowCount() + " terms in use.");
			
			if(isCanceled()){
				throw new UserCanceledException();
			}

				// The pair array holds one slot per strictly-lower cell, n·(n−1)/2 entries, so 5
				// terms give 10 slots.
				if(showDistributionCharts){
					
					// get entries to build up the graphics
					List<TermInfo> deactivatedTI;
					// Uses the same label list as prepareDistanceMatrix, so chart labels line up
					// with matrix rows.
					if( this.keptTerms==null || this.keptTerms.size()==0){
						deactivatedTI = topTerms;
					}else{
						deactivatedTI = keptTerms;
					}
					
					// all similarities
					DistributionChart.SimEntry[] compoundSimilarites =  new DistributionChart.SimEntry[dm.getRowCount() * (dm.getRowCount()-1) / 2];

					// compound average similarities
					DistributionChart.SimEntry[] compoundAverageSimilarites = new DistributionChart.SimEntry[dm.getRowCount()];
					int seCount = 0;
					for (int i = 0; i < dm.getRowCount(); i++) {
						int j = 0;
						final MatrixIterator row = dm.getRow(i);
						while (row.hasNext()) {
							final double similaritySum = row.next().doubleValue();
							// Stops at the diagonal, so only strictly-lower cells become pair
							// entries.
							if (row.getColumnId() >= row.getRowId() ) {
								break;
							}
							DistributionChart.SimEntry se = new DistributionChart.SimEntry(
									similaritySum,
									deactivatedTI.get(i).getTerm().text() + "-" + deactivatedTI.get(j).getTerm().text()
							);
							compoundSimilarites[seCount++] = se;
							// Each pair's value is added to the totals of both of its terms; the
							// loop below divides each total by the row count, so with 4 terms a
							// term's average is its sum divided by 4.
							if (compoundAverageSimilarites[i] == null) {
								compoundAverageSimilarites[i] = new DistributionChart.SimEntry(
										similaritySum,
										deactivatedTI.get(i).getTerm().text());

							} else {
								compoundAverageSimilarites[i].value += similaritySum;
							}
							if (compoundAverageSimilarites[j] == null) {
								compoundAverageSimilarites[j] = new DistributionChart.SimEntry(
										similaritySum,
										deactivatedTI.get(j).getTerm().text());

							} else {
								compoundAverageSimilarites[j].value += similaritySum;
							}
							j++;
						}
					}
					LOG.info("Entries in Similarity Array: " + ((dm.getRowCount()* dm.getRowCount()-1)/2) + ", needed are: " + seCount);

					for (int i = 0; i < compoundAverageSimilarites.length; i++) {
						compoundAverageSimilarites[i].value = compoundAverageSimilarites[i].value / (double) dm.getRowCount();
					}				

					// Build up chart
					simDistChart = new DistributionChart(collector, "Distribution of term-similarity values", new DistributionChart.SimEntry[][] {compoundSimilarites, compoundAverageSimilarites}, new String[] {"all similarities", "average similarities"}, true);
				}
			
			//
			// perform actual clustering
			//	
			switch(prefs.clusterAlgo){
			// GAAC runs the full-scan pairwise merge; COMPLETE_LINK and GAAC_THRES both run the
			// row-sorted multi-merge method, and any other value runs no clustering.
			case GAAC:
				groupAverageLinkClustering();
				break;
			case COMPLETE_LINK:
				groupAverageLinkClusteringElbow();
				break;	
			case GAAC_THRES:
				groupAverageLinkClusteringElbow();
				break;
			}
				
			// After clustering only the database is used, so the searcher can be closed before the
			// depth update.
			ts.close();
			
			// The depth update runs after the clustering method has written all parent ids.
			long upd = updateDepthOfNodesFields();
			LOG.debug("Updated depth field of " + upd + " nodes in the DB.");
			
		} catch (UserCanceledException e) {
			msgArea.setText("user canceled, exit.");
		} catch (IOException e) {
			e.printStackTrace();	
		}
		
		// Reached after normal completion and after either caught exception, so this message
		// replaces any earlier one.
		msgArea.setText("done.");
		
		Profiler.end("EclecticCluster:run");
		Profiler.print();
	}
	
	
	
	/** using row-sorted algorithm 
	 * 
	 * 
	 * @throws SQLException
	 * @throws UserCanceledException 
	 */
	private 
	void 
	groupAverageLinkClusteringElbow() throws SQLException, UserCanceledException {
		// Row-sorted agglomeration: each round starts at the row holding the largest matrix
		// element, takes its first active partner, and may add further active columns from that
		// row, up to maxNrOfSubClusters more. All members are merged into the first row, which
		// stays active while the others are deactivated.
		Profiler.begin("AutoCluster:groupAverageLinkClusteringElbow");
		
		double simMax; 
		int colMax=0; 
		// Leaf ids start at 1 and grow with each new node; id 0 is kept for the root written at
		// the end.
		int clustId = 1;

		createTables();

		PreparedStatement addToNodeTableStm = getPrepStmAddToNodeTable();
		PreparedStatement updateParentIdStm = getPrepStmUpdateParentId();
		PreparedStatement addImportantTermStm = getPrepStmAddImportantTerm(); 

		//
		// init: at the beginning: 1 cluster for each term
		// store in databases (parentId: 0)
		//
		msgArea.appendNewLine("adding terms into db..");

		// Every matrix row starts as a leaf with cluster id i+1 and gets a node row plus one
		// important-term row of rank 0 holding its own name and importance. setClusterId must run
		// here, because the merge loop reads these ids to set parent links.
		for (int i = 0; i < dm.getRowCount(); i++) { 

			// create new cluster with id = clustId
			// important: init clusterIds for matrix terms
			dm.setClusterId(i, clustId);

			// insert to DB:
			addToNodeTableStm.setInt(1, clustId);
			// The second parameter is 0 for every node except the root, which gets -1; the seventh
			// is 1 only for leaf rows.
			addToNodeTableStm.setInt(2, 0);
			addToNodeTableStm.setInt(3, -1);
			addToNodeTableStm.setString(4, dm.getTermName(i));
			addToNodeTableStm.setDouble(5, 0.0);
			addToNodeTableStm.setDouble(6, dm.getImportance(i));					
			addToNodeTableStm.setByte(7, (byte) 1);
			addToNodeTableStm.setInt(8, 0);
			addToNodeTableStm.addBatch();

			// there is no cluster with this id:
			int mostImportantSubClusters = 0;

			// for each term: add most important term!
			addImportantTermStm.setInt(1, clustId); // cluster of this important term
			addImportantTermStm.setInt(2, mostImportantSubClusters);
			addImportantTermStm.setString(3, dm.getTermName(i));
			addImportantTermStm.setDouble(4, dm.getImportance(i));
			addImportantTermStm.addBatch();

			// Flushes both batches every 100 rows, the first time right after row 0; whatever
			// remains is flushed after the loop.
			if (i % 100 == 0) {
				addToNodeTableStm.executeBatch();
				addImportantTermStm.executeBatch(); 
			}
			clustId++;
		}
		addToNodeTableStm.executeBatch();
		addImportantTermStm.executeBatch();

		msgArea.appendNewLine("calculate clustering..");
		// repeat until the requested number of top level clusters is reached:
		while (dm.getNrActiveTerms() > prefs.nrToplevelClusters) {
			LOG.info("number of active / remaining clusters: " + dm.getNrActiveTerms() );
			
			List<Integer> clustersToMerge = new ArrayList<Integer>(); // TODO: DEBUG: models a cluster to merge 

			//////// get topTerms with highest similarity
			int toMergeClusterRow = dm.getLargestElementsRow();
			
			// add row (first cluster) to mergeHistory
			clustersToMerge.add(toMergeClusterRow);
			
			MatrixIterator row = dm.getRowSorted(toMergeClusterRow);
			
			// The first value of the sorted row is taken as the merge similarity; inactive columns
			// are skipped until an active partner is found.
			simMax = row.next().doubleValue();
			
			while( !dm.isActiveCluster(row.getColumnId()) && row.hasNext()){
				simMax = row.next().doubleValue();
			}
			LOG.info("chose row nr. " + toMergeClusterRow + " and column: " + row.getColumnId());
			
			// set colMax to the second column
			colMax = row.getColumnId(); 
			clustersToMerge.add(colMax);
			LOG.info("added " + row.getColumnId() + " to toCluster in the first step.");

			// check if all resulting clusters could be merged together
			double totalSum = simMax;
			
			// toMergeCount starts at 1 with totalSum holding the first similarity, so
			// totalSum/toMergeCount is the mean similarity of the accepted partners to the start
			// row.
			int toMergeCount = 1,
				nrAdditionalElements = 0; // nr of additional elements to merge in this step
			while( row.hasNext() 
					&& nrAdditionalElements < prefs.maxNrOfSubClusters 
					){
				
				double nextSimMax = row.next().doubleValue();
				if( !(dm.isActiveCluster(row.getColumnId())) ){
					// toMergeClusterRow and row.getColumnId() were already clustered together
					continue;
				}
				// Traced example: accepted similarities 0.9 and 0.7 give a mean of 0.8; a
				// candidate at 0.75 whose own largest entry is 0.75 meets both tests, because
				// 0.825 ≥ 0.8, and ends the round. A candidate at 0.6 fails the second test (0.66
				// < 0.8) and is added to the merge.
				if(dm.getLargestInRow(row.getColumnId()) <= nextSimMax && (totalSum/(double)(toMergeCount)) <= (1.1*nextSimMax)){
					/* the largest similarity of the candidate cluster
					 * does not exceed the new value and the average
					 * similarity is close enough: stop merging
					 */
					break;
				} else {
					// always is the active element:
					clustersToMerge.add(row.getColumnId());
					simMax = nextSimMax;
					
					toMergeCount++;
					nrAdditionalElements++;
					totalSum += nextSimMax;
					LOG.debug("added " + row.getColumnId() + " to toCluster. Row: " + row.getRowId());
				}
				
			}
			if(clustersToMerge.size()==0){
				LOG.info("no more cluster found (remaining: " + dm.getNrActiveTerms() + ")");
				break; 
			}else{
				// add cluster:
				addToNodeTableStm.setInt(1, clustId);
				// The new internal node gets 0 as third parameter (leaves get -1), a label from
				// the members' top sub-terms, and the last accepted similarity as fifth parameter.
				addToNodeTableStm.setInt(2, 0);
				addToNodeTableStm.setInt(3, 0);
				addToNodeTableStm.setString(4, getTopTerms(clustersToMerge));
				addToNodeTableStm.setDouble(5, simMax);					
				addToNodeTableStm.setDouble(6, 0.0);
				addToNodeTableStm.setByte(7, (byte) 0);
				addToNodeTableStm.setInt(8, 0);
				addToNodeTableStm.addBatch();
				
				LOG.debug("added cluster " + clustId + " to DB with topterms = " + getTopTerms(clustersToMerge));
				// now update parent Id:
				for (int i = 0; i < clustersToMerge.size(); i++) { // TODO: get activeTopTerms?
					// Reads each member's current cluster id before setClusterId below overwrites
					// it, so every old child node is linked to the new parent.
					updateParentIdStm.setInt(1, clustId); // the just added clusterId
					updateParentIdStm.setInt(2, dm.getClusterId(clustersToMerge.get(i)) ); // the clusterId to update
					updateParentIdStm.addBatch();
					LOG.debug("updated cluster " + dm.getClusterId(clustersToMerge.get(i)) + " new parent= " + clustId);
				}
				// the new clusters' rows are inserted before their parents are updated
				if(clustId%100==0){
					// The node batch runs before the parent updates, so new parent rows are
					// inserted before rows point to them.
					addToNodeTableStm.executeBatch();
					updateParentIdStm.executeBatch();
				}
				
			}			
			
			// merge row 0 with all other rows
			for (int i = 0; i < clustersToMerge.size(); i++) {
				// the merged rows now belong to the new cluster
				dm.setClusterId(clustersToMerge.get(i), clustId);
			}
			// The summed sub-term count is stored in the first member's row, the one that stays
			// active.
			int nrOfSubTerms = 0;
			for (int i = 0; i < clustersToMerge.size(); i++) {
				nrOfSubTerms += dm.getNrOfSubTerms(clustersToMerge.get(i));
			}
			dm.setNrOfSubTerms(clustersToMerge.get(0), nrOfSubTerms);
			
			ArrayList<DistanceMatrix.TermAndImportance> mostImportantSubTerms = new ArrayList<DistanceMatrix.TermAndImportance>();
			for (int i = 0; i < clustersToMerge.size(); i++) {
				mostImportantSubTerms.addAll(dm.getTerms()[clustersToMerge.get(i)].mostImportantSubClusterTerms);
			}
			// Sorted by the element type's own ordering; the surviving row keeps only the first
			// nrImportantSubTermsStored entries, for example 10 of 14, but all 14 are written to
			// the database with their rank.
			Collections.sort(mostImportantSubTerms);
			// store n most important sub terms:
			int maxEntries = prefs.nrImportantSubTermsStored<mostImportantSubTerms.size()?prefs.nrImportantSubTermsStored:mostImportantSubTerms.size();
			dm.getTerms()[clustersToMerge.get(0)].mostImportantSubClusterTerms = new ArrayList<DistanceMatrix.TermAndImportance>();
			LOG.debug("update mostImportantSubClusters in matrix: for entry "  + clustersToMerge.get(0));
			for (int i = 0; i < maxEntries; i++) {
				((ArrayList<DistanceMatrix.TermAndImportance>) dm.getTerms()[clustersToMerge.get(0)].mostImportantSubClusterTerms).add(mostImportantSubTerms.get(i));
			}

			for (int i = 0; i < mostImportantSubTerms.size(); i++) {
				addImportantTermStm.setInt(1, clustId);
				addImportantTermStm.setInt(2, i);
				addImportantTermStm.setString(3, mostImportantSubTerms.get(i).name);				
				addImportantTermStm.setDouble(4, mostImportantSubTerms.get(i).importance);
				addImportantTermStm.addBatch();
			}
			addImportantTermStm.executeBatch();			
			
			// The surviving row's document vector becomes the sum of every member's vector, so
			// distances computed afterwards see the merged cluster.
			if(vsmSim){
				for (int i = 1; i < clustersToMerge.size(); i++) {
					termDocumentVectors.set(clustersToMerge.get(0), VSMTermDistance.addVectors(termDocumentVectors.get(clustersToMerge.get(0)), termDocumentVectors.get(clustersToMerge.get(i))));			
				}
			}
			if(bcSim){
				for (int i = 1; i < clustersToMerge.size(); i++) {
					
					dm.setImportance(clustersToMerge.get(0), 1.0-this.compoundDistancer.bcDist.distance(clustersToMerge.get(0), clustersToMerge.get(0)) );
				}
			}
			
			// Recomputes the surviving row against every other active cluster, with i paired to
			// each iterator step as the column; the diagonal and inactive columns keep their
			// values.
			final MatrixIterator rowRerouted = dm.getRow(clustersToMerge.get(0)); // FIXME MULTIMERGE : does always update most similar (0) cluster
			int i = 0;
			while (rowRerouted.hasNext()) {
				rowRerouted.next();
				if(dm.isActiveCluster(i) && i != clustersToMerge.get(0)){
					rowRerouted.set( compoundDistancer.distance(clustersToMerge.get(0), i) );
				}
				i++;

			}                              

			
			// deactivate all merged clusters except the first one
			for (int j = 1; j < clustersToMerge.size(); j++) {
				
				// Deactivated rows stop counting in getNrActiveTerms and are skipped by every
				// isActiveCluster check.
				dm.setActiveCluster(clustersToMerge.get(j), false);
									
			}
			
			
			//TODO: ACHTUNG; RICHTIGE ZUORDNUNG????

			clustId++;

			// Every 20 new ids the loop requests garbage collection, checks for cancel and reports
			// progress.
			if(clustId%20==0){
				System.gc();
				if(isCanceled()){
					throw new UserCanceledException();
				}
	    		msgArea.appendNewLine("merged cluster " + clustId);
			}
		}
		
		LOG.info("#active clusters: " + dm.getNrActiveTerms() + " #clusters in DB: " + clustId );
		
		/* insert remaining relationships: */
		addToNodeTableStm.executeBatch();
		updateParentIdStm.executeBatch();

			// The root row (id 0, second parameter -1, labelled with the dataset name) is added
			// only if no row with id 0 exists yet.
			ResultSet rootIdExists = conn.createStatement().executeQuery("SELECT id FROM " + getNodeTableName() + " WHERE id=0");
			if(!rootIdExists.next()){
				// define root node:
				addToNodeTableStm.setInt(1, 0);
				addToNodeTableStm.setInt(2, -1);
				addToNodeTableStm.setInt(3, 0);
				addToNodeTableStm.setString(4, dataset.datasetName);
				addToNodeTableStm.setDouble(5, 0.0);
				addToNodeTableStm.setDouble(6, 0.0);

				addToNodeTableStm.setByte(7, (byte) 0);
				addToNodeTableStm.setInt(8, 0);
				addToNodeTableStm.addBatch();
			}

			// The root's important terms are the union of the lists of all still-active rows,
			// sorted and written in full with their rank.
			ArrayList<DistanceMatrix.TermAndImportance> mostImportantSubTerms = new ArrayList<DistanceMatrix.TermAndImportance>();
			for (int i = 0; i < dm.getTerms().length; i++) {
				if(dm.isActiveCluster(i)){
					mostImportantSubTerms.addAll(dm.getTerms()[i].mostImportantSubClusterTerms);
				}
			}
			Collections.sort(mostImportantSubTerms);
			for (int i = 0; i < mostImportantSubTerms.size(); i++) {
				addImportantTermStm.setInt(1, 0); // cluster of this important term
				addImportantTermStm.setInt(2, i);
				addImportantTermStm.setString(3, mostImportantSubTerms.get(i).name);				
				addImportantTermStm.setDouble(4, mostImportantSubTerms.get(i).importance);
				addImportantTermStm.addBatch();

			}
			addImportantTermStm.executeBatch(); 

			addToNodeTableStm.executeBatch();
			updateParentIdStm.executeBatch();
			
		Profiler.end("AutoCluster:groupAverageLinkClusteringElbow");

	}
	
	
	/**
	 * Builds a cluster label from the given rows' important sub-terms: sorted, cut to
	 * nrSubTermsForClusterLabel, and joined with ", "; for example a limit of 3 with 5 candidates
	 * gives "a, b, c".
	 */
	private String getTopTerms(List<Integer> clusterRows) {

		List<String> topTerms = new ArrayList<String>();
		
			ArrayList<DistanceMatrix.TermAndImportance> subTerms = new ArrayList<DistanceMatrix.TermAndImportance>();
			for (int i = 0; i < clusterRows.size(); i++) {
				subTerms.addAll(dm.getTerms()[clusterRows.get(i)].mostImportantSubClusterTerms);
			}
			Collections.sort(subTerms);
			
			// get the maximum number of required terms
			int maxEntries = prefs.nrSubTermsForClusterLabel<subTerms.size()?prefs.nrSubTermsForClusterLabel:subTerms.size();
			LOG.debug("prefs.nrSubTerms: " + prefs.nrSubTermsForClusterLabel + " al.size(): " + subTerms.size() + " maxEntries: " +maxEntries);
			for (int i = 0; i < maxEntries; i++) {
				topTerms.add(subTerms.get(i).name);
			}
		
		return StringUtils.implode(topTerms.toArray(new String[0]), ", ");
	}	

	
	/**
	 * Classic pairwise agglomeration: each round scans the lower triangle of all active rows for
	 * the single largest similarity, merges that pair into the lower index and deactivates the
	 * higher one. Leaf importance here is multiplied by the averaged tf·idf weight.
	 */
	private void groupAverageLinkClustering() throws SQLException, UserCanceledException {
		Profiler.begin("AutoCluster:groupAverageLinkClustering");
		
		/*************************/
		/* find clusters (deepest cluster points)
		/*************************/

		int clustId = 1;
		
		createTables();

		PreparedStatement addToNodeTableStm = getPrepStmAddToNodeTable();
		PreparedStatement updateParentIdStm = getPrepStmUpdateParentId();
		PreparedStatement addImportantTermStm = getPrepStmAddImportantTerm(); 

		
		//
		// init: at the beginning: 1 cluster for each term
		// store in databases (parentId: 0)
		//
		msgArea.appendNewLine("adding terms into db..");

		for (int i = 0; i < dm.getRowCount(); i++) { 

			// create new cluster with id = clustId
			// important: init clusterIds for matrix terms
			dm.setClusterId(i, clustId);

			// insert to DB:
			addToNodeTableStm.setInt(1, clustId);
			addToNodeTableStm.setInt(2, 0);
			addToNodeTableStm.setInt(3, -1);
			addToNodeTableStm.setString(4, dm.getTermName(i));
			addToNodeTableStm.setDouble(5, 0.0);
			// The leaf importance is BC importance times the row's averaged tf·idf weight, for
			// example 0.4 × 0.05 = 0.02; the same product is stored as its important term.
			addToNodeTableStm.setDouble(6, dm.getImportance(i)*dm.getTfidfWeight(i));
			addToNodeTableStm.setByte(7, (byte) 1);
			addToNodeTableStm.setInt(8, 0);
			addToNodeTableStm.addBatch();

			// there is no cluster with this id:
			int mostImportantSubClusters = 0;

			// for each term: add most important term!
			addImportantTermStm.setInt(1, clustId); // cluster of this important term
			addImportantTermStm.setInt(2, mostImportantSubClusters);
			addImportantTermStm.setString(3, dm.getTermName(i));
			addImportantTermStm.setDouble(4, dm.getImportance(i)*dm.getTfidfWeight(i));
			addImportantTermStm.addBatch();

			LOG.debug(" " + dm.getTermName(i) + " (" + dm.getTermName(i) + ") bc: " +
					"importance: " + dm.getImportance(i) + " weighted: " + dm.getImportance(i)*dm.getTfidfWeight(i));

			if (i % 100 == 0) {
				addToNodeTableStm.executeBatch();
				addImportantTermStm.executeBatch(); 
			}
			clustId++;
		}
		addToNodeTableStm.executeBatch();
		addImportantTermStm.executeBatch();
		

		msgArea.appendNewLine("calculate clustering..");
		// Counts clusters independently of the matrix, one fewer per merge.
		int remainingClusters = dm.getRowCount();
		
		while (remainingClusters > prefs.nrToplevelClusters) {
			double gaspit = 0.0; // highest similarity found in this step
			int mergeCluster1 = 0,
				mergeCluster2 = 0;

			//////// get topTerms with highest similarity
			for (int i = 0; i < dm.getRowCount(); i++) {
				// if row is active
				if(dm.isActiveCluster(i)) {
					int j = 0;
					final MatrixIterator row = dm.getRow(i);
					// j < i limits the scan to strictly-lower cells. The strict > keeps the first
					// pair found on ties, and since gaspit starts at 0 a pair with similarity 0 or
					// below is never chosen.
					while (row.hasNext() && j < i) {
						final double simMax = row.next().doubleValue();
						if (dm.isActiveCluster(j) && simMax > gaspit) {
							gaspit = simMax;
							mergeCluster1 = j;
							mergeCluster2 = i;
						}
						++j;
					}
				}
			}
			
			// A found pair always has mergeCluster2 = i ≥ 1, so both indexes are 0 only when no
			// active pair had a similarity above 0.
			if(mergeCluster1==0 && mergeCluster2==0){
				LOG.info("no more cluster found (remaining: " + remainingClusters + ")");
				break; 
			}else{
				// add cluster:
				addToNodeTableStm.setInt(1, clustId);
				addToNodeTableStm.setInt(2, 0);
				addToNodeTableStm.setInt(3, 0);
				
				
				List<Integer> termDocVectorIds = new ArrayList<Integer>(); 
				termDocVectorIds.add(mergeCluster1);
				termDocVectorIds.add(mergeCluster2);
				
				addToNodeTableStm.setString(4, getTopTerms(termDocVectorIds));
				addToNodeTableStm.setDouble(5, gaspit);					
				addToNodeTableStm.setDouble(6, 0.0);
				addToNodeTableStm.setByte(7, (byte) 0);
				addToNodeTableStm.setInt(8, 0);
				addToNodeTableStm.addBatch();
				
				// now update parent Id:
				updateParentIdStm.setInt(1, clustId); // the just added clusterId
				// Both old cluster ids are read here, before setClusterId below replaces them with
				// the new id.
				updateParentIdStm.setInt(2, dm.getClusterId(mergeCluster1)); // the clusterId to update
				updateParentIdStm.addBatch();

				updateParentIdStm.setInt(1, clustId); // the just added clusterId
				updateParentIdStm.setInt(2, dm.getClusterId(mergeCluster2)); // the clusterId to update
				updateParentIdStm.addBatch();

				if(clustId%100==0){
					addToNodeTableStm.executeBatch();
					updateParentIdStm.executeBatch();
				}
			}
			
			dm.setClusterId(mergeCluster1, clustId);
			dm.setClusterId(mergeCluster2, clustId);
			
			// The combined sub-term count is stored in mergeCluster1, the row that survives.
			int nrOfSubTerms = dm.getNrOfSubTerms(mergeCluster1) + dm.getNrOfSubTerms(mergeCluster2);
			dm.setNrOfSubTerms(mergeCluster1, nrOfSubTerms);
			
			ArrayList<DistanceMatrix.TermAndImportance> mostImportantSubTerms = new ArrayList<DistanceMatrix.TermAndImportance>();
			mostImportantSubTerms.addAll(dm.getTerms()[mergeCluster1].mostImportantSubClusterTerms);
			mostImportantSubTerms.addAll(dm.getTerms()[mergeCluster2].mostImportantSubClusterTerms);

			Collections.sort(mostImportantSubTerms);

			
			int maxEntries = (prefs.nrImportantSubTermsStored < mostImportantSubTerms.size()) ? prefs.nrImportantSubTermsStored : mostImportantSubTerms.size();
			dm.getTerms()[mergeCluster1].mostImportantSubClusterTerms = new ArrayList<DistanceMatrix.TermAndImportance>();
			for (int i = 0; i < maxEntries; i++) {
				((ArrayList<DistanceMatrix.TermAndImportance>) dm.getTerms()[mergeCluster1].mostImportantSubClusterTerms).add(mostImportantSubTerms.get(i));
				
			}

			for (int i = 0; i < mostImportantSubTerms.size(); i++) {
				addImportantTermStm.setInt(1, clustId);
				addImportantTermStm.setInt(2, i);
				addImportantTermStm.setString(3, mostImportantSubTerms.get(i).name);				
				addImportantTermStm.setDouble(4, mostImportantSubTerms.get(i).importance);

				addImportantTermStm.addBatch();
			}
			addImportantTermStm.executeBatch();			
			
			
			
			if(vsmSim){
				// termDocumentVectors is the same list object given to the CompoundDistance at
				// creation, so the recomputation below can see the summed vector.
				termDocumentVectors.set(mergeCluster1, VSMTermDistance.addVectors(termDocumentVectors.get(mergeCluster1), termDocumentVectors.get(mergeCluster2)));			
			}
			
			final MatrixIterator rowRerouted = dm.getRow(mergeCluster1);
			int i = 0;
			while (rowRerouted.hasNext()) {
				rowRerouted.next();
				if (dm.isActiveCluster(i) && i != mergeCluster1 ) {
					rowRerouted.set( compoundDistancer.distance(mergeCluster1, i)) ;
				}
				i++;
			} 

			// remove the last element only!
			dm.setActiveCluster(mergeCluster2, false);
			
			remainingClusters--;
			clustId++;

			if(clustId%20==0){
				System.gc();
				if(isCanceled()){
					throw new UserCanceledException();
				}
	    		msgArea.appendNewLine("merged cluster " + clustId);
			}
		}
			
			// Same root handling as in the row-sorted method: id 0 is inserted only when absent.
			ResultSet rootIdExists = conn.createStatement().executeQuery("SELECT id FROM " + getNodeTableName() + " WHERE id=0");
			if(!rootIdExists.next()){
				// define root node:
				addToNodeTableStm.setInt(1, 0);
				addToNodeTableStm.setInt(2, -1);
				addToNodeTableStm.setInt(3, 0);
				addToNodeTableStm.setString(4, dataset.datasetName);
				addToNodeTableStm.setDouble(5, 0.0);
				addToNodeTableStm.setDouble(6, 0.0);
				addToNodeTableStm.setByte(7, (byte) 0);
				addToNodeTableStm.setInt(8, 0);
				addToNodeTableStm.addBatch();
			};
			
			ArrayList<DistanceMatrix.TermAndImportance> mostImportantSubTerms = new ArrayList<DistanceMatrix.TermAndImportance>();
			for (int i = 0; i < dm.getTerms().length; i++) {
				if(dm.isActiveCluster(i)){
					mostImportantSubTerms.addAll(dm.getTerms()[i].mostImportantSubClusterTerms);
				}
			}
			Collections.sort(mostImportantSubTerms);
			for (int i = 0; i < mostImportantSubTerms.size(); i++) {
				addImportantTermStm.setInt(1, 0); // cluster of this important term
				addImportantTermStm.setInt(2, i);
				addImportantTermStm.setString(3, mostImportantSubTerms.get(i).name);				
				addImportantTermStm.setDouble(4, mostImportantSubTerms.get(i).importance);
				addImportantTermStm.addBatch();

			}
			addImportantTermStm.executeBatch(); 
			
			addToNodeTableStm.executeBatch();
			updateParentIdStm.executeBatch();
			
		Profiler.end("AutoCluster:groupAverageLinkClustering");

	}

	
	
	private void normalizeTermVecs() {

		// Normalizes every term vector in place, changing the weights of the Doc objects
		// themselves.
		for( final List<Doc> aVec : this.termDocumentVectors ){
			normalizeTermVec(aVec);
		}

	}
	
	private void normalizeTermVec(List<Doc> aVec){
		double sum = 0.0;
		for( final Doc aDoc : aVec){
			sum += (aDoc.weight*aDoc.weight);
		}
		// L2 normalisation: weights 3 and 4 give c = 5 and become 0.6 and 0.8. A vector whose
		// weights are all zero is left as it is.
		final double c = sum > 0 ? java.lang.Math.sqrt(sum) : 1;
		for( Doc aDoc : aVec){
			aDoc.weight /= c;
		}
	}
	
	
	
	
	/** calculates the similarity values
	 * depending on the calculated bc values for 
	 * sending users 
	 * 
	 *
	 */
	private void prepareTermImportance(){
		
		// Each term's importance is the summed BC of the senders of its kept documents divided by
		// nrDocs, the size of the whole index; for example senders with 0.2, 0.5 and 0.3 over 100
		// documents give 0.01. The result goes into matrix row i.
		HashSet<String> unkownUsers = new HashSet<String>();
		
		LOG.debug("termDocSize: " + this.termDocumentVectors.size());
		for (int i = 0; i < this.termDocumentVectors.size(); i++) {
			double importanceSum = 0;
			for (Doc doc : termDocumentVectors.get(i)) {
				for (int j = 0; j < ts.getReaders().length; j++) {
					try {
						String sender = ts.getReaders()[j].document(doc.docId).get("from");
						if(sender!=null){
						
							final Float bc = userToBC.get(sender);
							// A sender without a BC value is recorded once and ends the reader
							// loop for that document, which then adds nothing.
							if(bc==null){
								unkownUsers.add(sender);
								break;
							}
							importanceSum += bc;
						}else{
							LOG.error("could not get sender of document " + doc.docId);
						}									
					} catch (IOException e) {
					}
				}	
			}

			// set importance for this term:
			final double boostValue = importanceSum/nrDocs;
			
			dm.setImportance(i, boostValue);
		}
		
		// Each unknown sender is logged once, because the set removes duplicates.
		for (String id : unkownUsers) {
			Log.error("Wasn't able to receive bc for: " + id);
		}
		if(showDistributionCharts){
			DistributionChart.SimEntry[] importances =  new DistributionChart.SimEntry[dm.getRowCount()];
			for (int j = 0; j < importances.length; j++) {
				importances[j] = new DistributionChart.SimEntry(dm.getBcImportance(j), dm.getTermName(j));
			}
			simDistChart = new DistributionChart(collector, "Distribution of term-importance values", new DistributionChart.SimEntry[][] {importances}, new String[] {"importance"}, false);
		}

	}


	/**
	 * Returns a document's total token count, the sum of its "contents" term-vector frequencies
	 * across all readers, so frequencies [2, 1, 5] give 8. Results are cached in
	 * numberOfTermsPerDoc, so each document's vector is read only once.
	 */
	private int getNumOfTermsInDoc(int docId) throws IOException{
		Profiler.begin("AutoCluster:getNumOfTermsPerDoc");
		
		Integer value = numberOfTermsPerDoc.get(docId);
		
		if (value == null) {
			
			int numOfTerms = 0;
			
			IndexReader[] readers = ts.getReaders(); 
			for (int i = 0; i < readers.length; i++) {
				TermFreqVector termFreqVector = readers[i].getTermFreqVector(docId,"contents");
				int[] termFreqs = termFreqVector.getTermFrequencies();
				for (int k = 0; k < termFreqs.length; k++) {
					numOfTerms += termFreqs[k];
				}			
			}
			
			value = numOfTerms;
			numberOfTermsPerDoc.put(docId, numOfTerms);
		}
		
		Profiler.end("AutoCluster:getNumOfTermsPerDoc");
		return value.intValue();	

		
	}
	
	/**
	 * When BC values are used, a document is kept only if its sender
	 * has a known BC value larger than prefs.keepDocBC.
	 */		
	private boolean keepDoc( int docID ){
		// Example with keepDocBC 0.1: a sender at 0.1 is dropped because the test is <=, and one
		// at 0.11 is kept. An IOException is printed and the document is kept; with bcSim off or
		// no map every document is kept.
		if( bcSim && userToBC != null ){
			try {
				String sender = ts.getIs().doc(docID).get("from");
				final Float bc = userToBC.get(sender);
				if(bc==null){
					return false;
				}
				if(bc<=prefs.keepDocBC){
					return false;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;
		}else{
			return true; 
		}
		
	}
	
	private void initCompoundDistancer(){
		
		// Must run after termDocumentVectors and the matrix exist, because both are handed to the
		// distancer here.
		compoundDistancer = new CompoundDistance(prefs, termDocumentVectors, dm.getTerms(), dm);

	}
	
	/**
	 * Opens a frame on a copy of the dataset that carries the same id, name, connection and record
	 * counts; run waits on that frame's doneCalculation flag and then reads BC values from its
	 * graph nodes.
	 */
	private void getVis1Frame(){
		DBDataset[] dsToShow = new DBDataset[] {dataset};
		
		DBDataset[] newDsToShow = new DBDataset[dsToShow.length];
		for (int i = 0; i < newDsToShow.length; i++) {
			newDsToShow[i] = new DBDataset(dsToShow[i].datasetId, dsToShow[i].datasetName, dsToShow[i].getConn());
			newDsToShow[i].setTotalRecords(dsToShow[i].getTotalRecords());
			newDsToShow[i].setVisRecords(dsToShow[i].getVisRecords());
		}

		// TODO: potential problem with colorings: colors are not properly reused (static coloring)
		Collector.setColorsForDS(newDsToShow, 0);

		vis1Frame = new Main_vis1_Frame(newDsToShow, "Static Comm View for weight calculation", collector, MainFrame.COMMVIEW, false);
		vis1Frame.setSize(200, 300);
	}
	
	
	private void prepareDistanceMatrix(){
		
		
		// Falls back to topTerms when no term was kept, the same rule run uses for chart labels.
		List<TermInfo> deactivatedTI;
		if( this.keptTerms==null || this.keptTerms.size()==0){
			deactivatedTI = topTerms;
		}else{
			deactivatedTI = keptTerms;
		}
		
		// AUTO picks the sorted array matrix for the row-sorted algorithms (GAAC_THRES and
		// COMPLETE_LINK; the linked list has no sorted rows) and the linked list for GAAC.
		if(prefs.distanceMatrixType==CalcPreferences.DistanceMatrixTypes.AUTO){
			if(prefs.clusterAlgo==CalcPreferences.ClusterAlgos.GAAC_THRES || prefs.clusterAlgo==CalcPreferences.ClusterAlgos.COMPLETE_LINK){
				dm = new DistanceMatrixArray(deactivatedTI,true);	
			} else {
				dm = new DistanceMatrixLinkedList(deactivatedTI);
			} 
		}else if(prefs.distanceMatrixType==CalcPreferences.DistanceMatrixTypes.ARRAY){
			dm = new DistanceMatrixArray(deactivatedTI,true);
		}else if(prefs.distanceMatrixType==CalcPreferences.DistanceMatrixTypes.LINKED_LIST){
			dm = new DistanceMatrixLinkedList(deactivatedTI);
		}
		
		
		
		// Stores each row's mean tf·idf weight: weights 0.1, 0.2 and 0.3 give 0.2. Vectors without
		// documents are never added in run, so l is at least 1 here.
		for (int i = 0; i < this.termDocumentVectors.size(); i++) {
			double weightSum = 0;
			int l=0;
			for (l = 0;  l < this.termDocumentVectors.get(i).size(); l++) {
				weightSum += this.termDocumentVectors.get(i).get(l).weight;
			}
			dm.setTfidfWeight(i, (weightSum/l));
			LOG.debug("(" + i + ")set averaged tfidf to " + (weightSum/l));
		}
	}
		
	@Override
	protected String getNodeTableName() {
		// Table names are built from the identifier and the dataset id, so dataset 7 gives
		// "ont_ec_7_Node"; the other names below follow the same pattern.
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
	
	/**
	 * Read by all four table-name methods, so changing it points this calculation at a different
	 * set of tables.
	 */
	String TABLE_IDENTIFIER = "ec";

	@Override
	public boolean isFormerCalcInDB(){
		// Reports an earlier calculation only when both the Node and TermPath tables exist; the
		// query uses MySQL's SHOW TABLES LIKE form, and any SQL error yields false. Reusing the
		// Statement closes the first result set, which is no longer needed at that point.
		try {
			Statement s = conn.createStatement();
			if(s.executeQuery("SHOW TABLES LIKE '"+getNodeTableName() +"'").next()){
				if(s.executeQuery("SHOW TABLES LIKE '"+getTermpathTableName() +"'").next()){
					return true;		
				}else{
					return false;
				}
			}
			return false;
			
		} catch (SQLException e1) {
			e1.printStackTrace();
			return false;
		}
		
		
	}
}
