/*
 * Reports capitalised words in a mail line that are known first names as gossip, leaving out names
 * of the mail's own sender and receivers. extractNames cleans each whitespace-separated word and
 * accepts it if the database or the NamePool knows it. It adds the word to the pool when only the
 * database knows it, then filters it through isSenderOrReceiver.
 */
package com.ga.condor.gossip.detection.content;

import com.ga.condor.gossip.db.GossipEmailDBOperations;
import com.ga.condor.gossip.detection.IGossipNameDetector;
import com.ga.condor.gossip.model.EMail;
import com.ga.condor.gossip.model.Gossip;
import com.ga.condor.gossip.model.NameModel;
import com.ga.condor.gossip.model.NamePool;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class FirstnameInContentDetector implements IGossipNameDetector {

	public FirstnameInContentDetector() {
		super();
	}

	@Override
	public Set<Gossip> extractNames(String line, NamePool namePool, EMail mail) {
		Set<Gossip> gossipSet = new HashSet<Gossip>();
		String[] split = line.split("\\s");
		String firstnam;
		for (int i = 0; i < split.length; i++) {
			
				if (split[i].trim().isEmpty())
					continue;
			
				// Cuts the word at its first quote mark, so "Sam's" becomes "Sam"; a word that
				// starts with a quote becomes empty and is skipped below.
				firstnam = cleanString(split[i]);
				
				if (firstnam.length() == 0 || !Character.isUpperCase(firstnam.charAt(0)))
					continue;
				
				try {
					// The database is asked first; if it throws, the exception is only printed and
					// this word is dropped.
					if (!GossipEmailDBOperations.getInstance(null, null).checkFirstnameOccurence(firstnam) && 
									namePool.getNameModelByFirstname(firstnam) == null)
						continue;

					NameModel act =namePool.getNameModelByFirstname(firstnam);
					if (act == null){
						// The new model is read back through getNameModel with the same string it
						// was added under.
						namePool.addUnknownName(firstnam, new NameModel(firstnam));
						act = namePool.getNameModel(firstnam);
					}
					if (!this.isSenderOrReceiver(act, mail, namePool))
						gossipSet.add(new Gossip(act, 0, 0));
					else
						System.out.println("Not allowed gossip by definition about: " + act);

				} catch (SQLException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				
		}
		
		return gossipSet;
	}
	
	private boolean isSenderOrReceiver(NameModel nameModel, EMail mail, NamePool namePool) {
		List<String> allowedFirstnamesForGossip = new LinkedList<String>();
		NameModel model = namePool.getNameModel(mail.getSender().getEmail().toLowerCase());

		if (model != null)
			allowedFirstnamesForGossip.addAll(model.getFirstnames());
		
		for (EMail.Receiver r : mail.getReceivers()) {
			model = namePool.getNameModel(r.getEmail().toLowerCase());
			if (model != null)
				allowedFirstnamesForGossip.addAll(model.getFirstnames());
		}
		
		// A model without first names never counts as a participant, so it is reported as gossip.
		if (nameModel.getFirstnames().size() < 1)
			return false;
		
		Iterator<String>it = allowedFirstnamesForGossip.iterator();
		
		while (it.hasNext()){
			String str = it.next();
			// Only the model's first first name is compared, ignoring case, against every first
			// name of the sender and receivers.
			if (nameModel.getFirstnames().get(0).toLowerCase().equalsIgnoreCase(str))
					return true;
		}
		
		return false;
	}

	private String cleanString(String str) {
		for (int i = 0; i < str.length(); i++){
			if ((str.charAt(i) == '\'') ||
				(str.charAt(i) == '`') ||
				(str.charAt(i) == '\u00b4') ||
				(str.charAt(i) == '\"')	){
				return str.substring(0, i);
			}
		}
		
		return str;
	}

}
