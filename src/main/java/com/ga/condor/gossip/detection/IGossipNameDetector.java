package com.ga.condor.gossip.detection;

import com.ga.condor.gossip.model.EMail;
import com.ga.condor.gossip.model.Gossip;
import com.ga.condor.gossip.model.NamePool;

import java.util.Set;

/**
 * Interface for detecting gossip within a given String.
 */
public interface IGossipNameDetector {

	/**
	 * Returns all gossips found within the given line
	 * @param line
	 * @param namePool
	 * @param mail
	 * @return
	 */
	Set<Gossip> extractNames(String line, NamePool namePool, EMail mail);

}
