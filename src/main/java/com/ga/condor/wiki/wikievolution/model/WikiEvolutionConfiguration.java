/*
 * Holds the user's fetch settings for an evolution run: a validated, trimmed query and a search
 * type fixed at construction, plus a mutable date range, revision count and flags that the worker
 * and fetchers read. The date and revision setters validate their input and throw
 * WikiEvolutionInputValidationException before storing anything, so a rejected value leaves the
 * previous one in place.
 */
package com.ga.condor.wiki.wikievolution.model;

import com.ga.condor.wiki.common.AbstractWikiConfiguration;
import com.ga.condor.wiki.wikievolution.WikiEvolutionInputValidationException;
import com.ga.condor.wiki.wikievolution.WikiEvolutionInputValidator;

import java.util.Date;

public class WikiEvolutionConfiguration extends AbstractWikiConfiguration{

	public enum SEARCH_TYPE{
		BY_DATE,
		BY_REVISION
	}
	
	private final String       query;
	private final SEARCH_TYPE  searchType;
	private       Date         dateFrom;
	private       Date         dateTo;
	private       int          numRevisions;
	private       boolean      fetchOnlyBidirectionalStaticNetwork;
	private       boolean      createCombinedDataset;
	private       boolean      calculateActualityForDynamicOnlyNodes;
	private       boolean      useOnlyCommonNodesInCombinedNetwork;
	

	/**
	 * The query is validated in its untrimmed form and then stored trimmed; language and request
	 * domain go to the base class, and all other fields keep their Java defaults (null dates, zero
	 * revisions, false flags) until they are set.
	 */
	public WikiEvolutionConfiguration(String query, SEARCH_TYPE searchType, AbstractWikiConfiguration.LANGUAGE lang, String requestDomain) throws WikiEvolutionInputValidationException {
		super(lang,requestDomain);
		WikiEvolutionInputValidator.validateQuery(query);
		this.query           = query.trim();
		this.searchType      = searchType;
	}



	public Date getDateFrom() {
		return dateFrom;
	}



	/**
	 * Each date setter checks the order against the other stored date, so the check only sees
	 * whichever of the pair is already set; the first one to be set is checked with null as its
	 * partner.
	 */
	public void setDateFrom(Date dateFrom) throws WikiEvolutionInputValidationException {
		WikiEvolutionInputValidator.validateDateOrder(dateFrom, this.dateTo);
		this.dateFrom = dateFrom;
	}



	public Date getDateTo() {
		return dateTo;
	}



	public void setDateTo(Date dateTo) throws WikiEvolutionInputValidationException {
		WikiEvolutionInputValidator.validateDateOrder(this.dateFrom, dateTo);
		this.dateTo = dateTo;
	}



	public int getNumRevisions() {
		return numRevisions;
	}



	/**
	 * Takes text rather than an int; after the integer check, a value such as "-3" is rejected
	 * while "0" is accepted and stored as 0.
	 */
	public void setNumRevisions(String numRevisions) throws WikiEvolutionInputValidationException {
		WikiEvolutionInputValidator.validateIntegerNumber(numRevisions);
		if(Integer.parseInt(numRevisions)<0){
			throw new WikiEvolutionInputValidationException("Number of revisions can not be less than 0");
		}
		this.numRevisions = Integer.parseInt(numRevisions);
	}



	public String getQuery() {
		return query;
	}



	public SEARCH_TYPE getSearchType() {
		return searchType;
	}
	
	
	public void setOnlyBidirectional(boolean bool){
		this.fetchOnlyBidirectionalStaticNetwork = bool;
	}

	public void setCreateCombinedDataset(boolean bool){
		this.createCombinedDataset = bool;
	}
	
	public void setCalculateActualityForDynamicOnlyNodes(boolean bool){
		this.calculateActualityForDynamicOnlyNodes = bool;
	}



	public boolean isFetchOnlyBidirectionalStaticNetwork() {
		return fetchOnlyBidirectionalStaticNetwork;
	}



	public boolean isCreateCombinedDataset() {
		return createCombinedDataset;
	}



	public boolean isCalculateActualityForDynamicOnlyNodes() {
		return calculateActualityForDynamicOnlyNodes;
	}



	public boolean isUseOnlyCommonNodesInCombinedNetwork() {
		return useOnlyCommonNodesInCombinedNetwork;
	}



	public void setUseOnlyCommonNodesInCombinedNetwork(boolean useOnlyCommonNodesInCombinedNetwork) {
		this.useOnlyCommonNodesInCombinedNetwork = useOnlyCommonNodesInCombinedNetwork;
	}


	
	

}
