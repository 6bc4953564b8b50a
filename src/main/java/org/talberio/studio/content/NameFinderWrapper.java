/*
 * Runs every named-entity model configured for a language over the '.'-separated sentences of a
 * text and groups the names found by model file path. The configuration key namefinderList.<lang>
 * lists model file paths; these lists are cached per language. Loaded models are cached per path
 * and shared across languages, and paths that failed to load are remembered and skipped.
 * findNamesInDocument drives the flow: loadModels, then findNamesInSentence for each sentence,
 * then a reset of each model's adaptive data.
 */
package org.talberio.studio.content;

import com.ga.condor.utils.Conf;
import com.ga.condor.utils.StringUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import opennlp.tools.namefind.NameFinderME;
import opennlp.tools.namefind.TokenNameFinderModel;
import opennlp.tools.util.InvalidFormatException;
import opennlp.tools.util.Span;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NameFinderWrapper {

	public static final Log LOG = LogFactory.getLog(NameFinderWrapper.class);
	String DEFAULT_LANG="en";
	static String CONF_POS ="namefinderList.";
	static String DEFAULT_LANG_ENT ="nlp.defaultLang";
    String defaultLanguage=null;

    /**
     * Only lists actually found in the configuration are stored, so a language with no entry is
     * looked up in Conf again on every call.
     */
    Map<String, List<String>> moduleNamesPerLanguage= new HashMap();
	Map<String, NameFinderME> nameFinderModules= new HashMap();
	
	/** set this to true if you want to fallback on the default language if no models are configured for the requested language */
	boolean fallbackOnDefaultLang=true;

	/** Modell which dont exist or had problems with getting loaded */
	Set<String> notAvailableModules=new HashSet();
	
	public NameFinderWrapper(boolean fallbackOnDefaultLang){
		super();
		this.fallbackOnDefaultLang=fallbackOnDefaultLang;
	}

	/**
	 * Falls back on the default language only when no model list is configured, because loadModels
	 * then returns null. A configured list whose models all failed yields an empty map and no
	 * fallback. Without any models, the result is an empty map.
	 */
	public Map<String,List<String>> findNamesInDocument(String docText,String lang){
		Map <String,List<String>>namesPerModel= new HashMap(); 
		// slitt doc into sentencses
		String[] sentenceList=StringUtils.explode(docText,".");

		Map<String,NameFinderME> nameModels=loadModels(lang);
		if(null==nameModels &&  fallbackOnDefaultLang){
			// fall back on default
			nameModels=  loadModels(getDefaultLang());
		}

		if(null!= nameModels){
			// if we have modules for this language
			Iterator<Entry<String, NameFinderME>> moduleIt = nameModels.entrySet().iterator();
			while(moduleIt.hasNext()){
				// for each module
				Map.Entry entry = (Map.Entry) moduleIt.next();
				// For each model, the names from all sentences are joined in sentence order, and
				// duplicates are kept.
				List<String> allTypes=new LinkedList <String>(); 
				for (String sentence : sentenceList) {
					// find the names
					allTypes.addAll( findNamesInSentence(sentence,(NameFinderME)entry.getValue()) );
				}
				namesPerModel.put((String)entry.getKey(), allTypes);
				((NameFinderME)entry.getValue()).clearAdaptiveData();
			}
		}
		return namesPerModel;
	}	
	
	private   Map<String,NameFinderME> 	loadModels(String language){

		Map<String,NameFinderME> modules=new HashMap(); 
		
		List <String> moduleNames = moduleNamesPerLanguage.get(language);
		if(moduleNames==null){
			String[] strings = Conf.getStrings(CONF_POS+language);
			if(strings!=null){
				// first check if we have a load command in our configuration
				moduleNames=Arrays.asList(strings);
				moduleNamesPerLanguage.put(language, moduleNames);
			}
		}
		
		// null means "nothing configured"; an empty map from below means "configured but nothing
		// loaded".
		if(moduleNames==null) return null;
		
    	for(String moduleName : moduleNames){
	    	NameFinderME  nameModule = nameFinderModules.get(moduleName);
	    	// A path that failed once is never retried for the life of this instance.
	    	if (nameModule== null && !notAvailableModules.contains(moduleName)){
	    		InputStream stream=null;
	    		try {
	    	    	stream = new FileInputStream(moduleName);
	                TokenNameFinderModel nameModel = new TokenNameFinderModel(stream);
	                nameModule = new NameFinderME(nameModel);
	                nameFinderModules.put(moduleName, nameModule);
	                LOG.info("Loaded name entity recognition trainingsset '"+moduleName+"'.");
	    		} catch (FileNotFoundException e) {
	    			LOG.error("could not load name finder module '"+moduleName+"'",e);
	    			notAvailableModules.add(moduleName);
	    		} catch (InvalidFormatException e) {
	    			LOG.error("could not load name finder module, parsing error '"+moduleName+"'",e);
	    			notAvailableModules.add(moduleName);
				} catch (IOException e) {
					LOG.error("could not load name finder module, IO '"+moduleName+"'",e);
					notAvailableModules.add(moduleName);
				} finally{
					if(null!=stream )
						try {
							stream.close();
						} catch (IOException e) {
						}
				}
	    	}
	    	// Only models that are loaded end up in the result.
	    	if(nameModule!=null)
	    		modules.put(moduleName,nameModule);
		}
    	return modules;
    }

	/**
	 * Reads nlp.defaultLang once, using "en" if it is absent, and caches the value.
	 */
	private String getDefaultLang(){
        if(defaultLanguage==null)
            defaultLanguage =Conf.get(DEFAULT_LANG_ENT, "en");
        return defaultLanguage;
		}

	/**
	 * Tokens are split on single spaces. A span's end is exclusive, and each name keeps a trailing
	 * space, so tokens "Ada","Lovelace" with span [0,2) give "Ada Lovelace ".
	 */
	public List<String> findNamesInSentence(String sentence,NameFinderME nameModel){
	    String []sentenceTokens = StringUtils.explode(sentence, " ");
	    Span nameSpans[] = nameModel.find(sentenceTokens);
	    List<String> namesPerSentence = new LinkedList();
	    
	    // join the tokens covered by each found name
	    for (Span nameSpan : nameSpans) {
			StringBuilder nameSb = new StringBuilder();
			for (int i = nameSpan.getStart(); i < nameSpan.getEnd(); i++) {
				nameSb.append(sentenceTokens[i]+" ");
			}
			namesPerSentence.add(nameSb.toString());
		}
	    return namesPerSentence;
	}
}
