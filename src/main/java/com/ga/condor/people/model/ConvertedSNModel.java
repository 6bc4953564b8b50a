/*
 * Builds an in-memory author and document graph, one publication at a time. Each distinct author
 * ID gets a fixed integer index: its position in authorIDList, which is also the position of its
 * NameModel in nameModels. Documents are keyed by the caller's number. addPublication records
 * authorship and links every pair of co-authors as friends in both directions. The getters return
 * the internal collections themselves.
 */
package com.ga.condor.people.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConvertedSNModel {

	private final String modelName;
	/**
	 * Position equals author index; entries are only appended, so indices never shift.
	 */
	private final List<String> authorIDList = new ArrayList<>();
	/**
	 * A repeated publication number keeps the content from its first call.
	 */
	private final Map<Integer, String> documentContentMap = new HashMap<>();
	private final Map<Integer, Set<Integer>> authorToDocumentMap = new HashMap<>();
	/**
	 * Symmetric by construction, since addFriendRelationsBetween visits each ordered pair.
	 */
	private final Map<Integer, Set<Integer>> friendMap = new HashMap<>();
	private final List<NameModel> nameModels = new ArrayList<>();
	/**
	 * Replaced on every addPublication call and read only for authors first seen in that call.
	 */
	private Map<String, String> authorNameMap;

	public ConvertedSNModel(final String modelName) {
		this.modelName = modelName;
	}

	/**
	 * authorIDNameMap must be non-null whenever authors contains an ID not seen before, because
	 * createNameModelFrom calls get on it.
	 */
	public void addPublication(final Integer n, final String documentContent, final Set<String> authors, final Map<String, String> authorIDNameMap) {
		final List<Integer> authorIndexList = new LinkedList<>();
		// Assigned before the author loop because addAuthorID reads it through
		// createNameModelFrom.
		authorNameMap = authorIDNameMap;
		//add authors
		for (final String author : authors) {
			final Integer authorIndex = addAuthorID(author);
			authorIndexList.add(authorIndex);
		}
		//add document
		addDocument(n, documentContent);
		//add authorshipRelation
		for(final Integer authorIndex : authorIndexList) {
			addAuthorDocumentRelation(authorIndex, n);
		}
		//add friendship relation
		addFriendRelationsBetween(authorIndexList);
	}

	private void addAuthorDocumentRelation(final Integer authorIndex, final Integer n) {
		// The set is created lazily on first use; put then stores the same set again, which is
		// harmless.
		Set<Integer> deList = authorToDocumentMap.get(authorIndex);
		if(deList == null) {
			deList = new HashSet<>();
		}
		deList.add(n);
		authorToDocumentMap.put(authorIndex, deList);
	}

	private void addFriendRelationsBetween(final List<Integer> authorIndexList) {
		for(final Integer author : authorIndexList) {
			for(final Integer friend : authorIndexList) {
				if(!author.equals(friend)) {
					Set<Integer> friendList = friendMap.get(author);
					if(friendList == null) {
						friendList = new HashSet<>();
					}
					friendList.add(friend);
					friendMap.put(author, friendList);
				}
			}
		}
	}

	private void addDocument(final Integer n, final String documentContent) {
		if(!documentContentMap.containsKey(n)) {
			documentContentMap.put(n, documentContent);
		}
	}

	private Integer addAuthorID(final String authorID) {
		// indexOf is a linear scan, so each lookup costs time proportional to the number of known
		// authors.
		int authorIndex = authorIDList.indexOf(authorID);
		if(authorIndex == -1) {
			authorIDList.add(authorID);
			authorIndex = authorIDList.indexOf(authorID);
			// The new ID was appended, so its index is the last one; inserting there keeps
			// nameModels aligned with authorIDList.
			nameModels.add(authorIndex, createNameModelFrom(authorID));
		}
		
		if(authorIndex == -1) {
			throw new IllegalStateException("Index must not be -1");
		}
		return authorIndex;
	}

	private NameModel createNameModelFrom(final String authorID) {
		// Falls back to the raw ID when the map has no name for it.
		String authorName = authorNameMap.get(authorID);
		if(authorName == null) {
			authorName = authorID;
		}
		final String[] splittedAuthorName;
		// Example: "Doe, John" splits into ["Doe", " John"], giving lastname "Doe" and firstname
		// "John".
		if(authorName.contains(",")) {
			splittedAuthorName = authorName.split(",");
		} else {
			splittedAuthorName = authorName.split("\\s");//FIXME: watch out for whitespaces in the lastname
		}

		final NameModel result;
		// An empty array comes from a name made only of separators, such as ",", because split
		// drops trailing empty strings.
		if(splittedAuthorName.length == 0) {
			// The url is the model name, a slash and the raw name; content starts as null.
			result = new NameModel("unknown", "", "unknown", modelName+"/" + authorName, null);
		} else if(splittedAuthorName.length == 1) {
			result = new NameModel("", "", splittedAuthorName[0].trim(), modelName+"/" + authorName, null);
		} else if(splittedAuthorName.length == 2) {
			result = new NameModel(splittedAuthorName[1].trim(), "", splittedAuthorName[0].trim(), modelName+"/" + authorName, null);
		} else {
			// With three or more parts, the first part is the lastname and all later parts are
			// joined with spaces to form the firstname.
			String lastName = splittedAuthorName[0].trim();
			String firstName = "";
			for(int i = 1; i < splittedAuthorName.length; i++) {
				firstName += " " + splittedAuthorName[i];
			}
			firstName = firstName.trim();
			result = new NameModel(firstName, "", lastName, modelName+"/" + authorName, null);
		}
		return result;
	}

	public String getModelName() {
		return modelName;
	}

	public List<String> getAuthorIDList() {
		return authorIDList;
	}

	public Map<Integer, String> getDocumentContentMap() {
		return documentContentMap;
	}

	public Map<Integer, Set<Integer>> getAuthorToDocumentMap() {
		return authorToDocumentMap;
	}

	public Map<Integer, Set<Integer>> getFriendMap() {
		return friendMap;
	}

	public List<NameModel> getNameModels() {
		return nameModels;
	}

}
