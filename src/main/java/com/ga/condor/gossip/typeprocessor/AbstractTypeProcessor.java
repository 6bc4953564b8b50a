/*
 * Turns a data source into e-mails carrying recognized names and stores the resulting links. A
 * subclass implements processData; process() runs it and then passes the returned list and the
 * prefix to insertGossipLinks on the object returned by GossipEmailDBOperations.getInstance.
 * Subclasses call detectNames on text pieces, which runs every registered detector against the
 * shared name pool. The detectors are registered once, in the constructor.
 */
package com.ga.condor.gossip.typeprocessor;

import com.ga.condor.gossip.db.GossipEmailDBOperations;
import com.ga.condor.gossip.detection.IGossipNameDetector;
import com.ga.condor.gossip.detection.content.FirstnameInContentDetector;
import com.ga.condor.gossip.model.EMail;
import com.ga.condor.gossip.model.Gossip;
import com.ga.condor.gossip.model.NamePool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

import org.talberio.studio.Collector;
import org.talberio.studio.db.DBDataset;

public abstract class AbstractTypeProcessor {

	protected final DBDataset[] dataset;
	protected final Connection con;
	protected final Collector collector;
	
	private final String prefix;
	private List<IGossipNameDetector> gossipDetectors = new LinkedList<IGossipNameDetector>();
	/**
	 * Shared by every detector call and by subclasses, so names added by a subclass before
	 * detection are visible to the detectors.
	 */
	protected final NamePool namePool = new NamePool();
	
	public AbstractTypeProcessor(DBDataset[] dataset,Collector collector,Connection con,String prefix){
		this.dataset = dataset;
		this.collector = collector;
		this.con = con;
		this.prefix = prefix;
		initNameDetectors();
	}
	
	private final void initNameDetectors(){
		gossipDetectors.add(new FirstnameInContentDetector());
	}
	
	/**
	 * Results are concatenated in detector registration order, so the list is empty only when no
	 * detector found anything.
	 */
	protected final List<Gossip> detectNames(String content,EMail mail){
		List<Gossip> recognized = new LinkedList<Gossip>();
		for(IGossipNameDetector detector : gossipDetectors)
			recognized.addAll(detector.extractNames(content,namePool,mail));
		
		return recognized;
	}
	
	public final void process() throws SQLException{
		List<EMail> data = processData();
		GossipEmailDBOperations database = GossipEmailDBOperations.getInstance(null,null);
		database.insertGossipLinks(data, prefix);
	}
	
	protected abstract List<EMail> processData();
	
	
}
