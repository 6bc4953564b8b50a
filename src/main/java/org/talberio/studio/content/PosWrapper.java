package org.talberio.studio.content;

import com.ga.condor.utils.Conf;
import com.ga.condor.utils.StringUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import opennlp.tools.postag.POSModel;
import opennlp.tools.postag.POSTaggerME;
import opennlp.tools.util.InvalidFormatException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PosWrapper {

  public static final Log LOG = LogFactory.getLog(PosWrapper.class);
  
  Map<String, POSTaggerME> posModules= new HashMap();
  static String DEFAULT_LANG_ENT ="nlp.defaultLang";
  String defaultLanguage=null;

	static String CONF_POS="pos.tagger.";
	
	/** set this to true if you want to fallback on the default language if no model is available for the requested language */
	boolean fallbackOnDefaultLang=true;

	
	
    // marks languages whose POS model we cant load
    Set<String> notAvailableLanguages=new HashSet();
	
    public PosWrapper(boolean fallbackOnDefaultLang){
        super();
        // adding paths to pos tagger modules for english and german
        Conf.getInstance().set("pos.tagger.en", "data/opennlpModels/en-pos-maxent.bin");
        Conf.getInstance().set("pos.tagger.de", "data/opennlpModels/de-pos-maxent.bin");
    	this.fallbackOnDefaultLang=fallbackOnDefaultLang;
    }

    public List<WordsAndTags> tagParagraph(String doc,String lang){
    	// Sentences are split only on '.', and a sentence is dropped from the result when no model
    	// is available for it.
    	String[] sentenceList=StringUtils.explode(doc,".");
    	List<WordsAndTags> results= new LinkedList();
    	for (String sentence : sentenceList) {
			WordsAndTags wat=tag(sentence,lang);
			if(null!=wat)
				results.add(wat);
		}
    	return results;
    }
    
	public WordsAndTags tag(String sentence,String lang){
		String usedLang=lang;
    	POSTaggerME posModel = loadModel(lang);
		if(null==posModel && isFallbackOnDefaultLang()){
			//fallback
			posModel=getDefaultModel();
		    usedLang=getDefaultLang();
		}
		
		if(null!=posModel){
			
			// each token is a word or an interpunction
			String [] tokens =StringUtils.explode(sentence," ",true);
			String tags[] = posModel.tag(tokens);
			// languageRequested keeps the caller's language, while languageUsed is the default
			// language after a fallback.
			return new WordsAndTags(tokens, tags,posModel.probs(),lang,usedLang);
		}else
			return null;
	}

    private String getDefaultLang(){
        if(defaultLanguage==null)
            defaultLanguage =Conf.get(DEFAULT_LANG_ENT, "en");
        return defaultLanguage;
        }
	
    protected POSTaggerME getDefaultModel() {
		return loadModel(getDefaultLang());
	}
	
	private POSTaggerME loadModel(String lang) {
		// return null if we already know we cant load the POS model
		if(notAvailableLanguages.contains(lang)) return null;
		
		//first check if we have a loaded POS tagger for this language
		POSTaggerME posModel= posModules.get(lang);
		// A configured path that fails to load marks the language unavailable permanently for this
		// instance. A missing configuration entry is not marked.
		if(null==posModel){
			//get configuration for language model
			String pathToModel= Conf.get(CONF_POS + lang);
			// if there is none, return null
			if(null==pathToModel) return null;
			// load the model from the configured file
		    InputStream pisFR = null;
		    
			try {
                pisFR = new FileInputStream(pathToModel);
				POSModel chunkerModel = new POSModel(pisFR);
				
				// finally we have a model
				posModel= new POSTaggerME(chunkerModel);
				// save for further use
				posModules.put(lang, posModel); 
			} catch (FileNotFoundException e) {
				LOG.error("opnenlp: POS model file not found: '" + pathToModel + "'", e);
				// no hope, POS model isnt available
				notAvailableLanguages.add(lang);
			} catch (InvalidFormatException e) {
				LOG.error("opnenlp: POS model file not valid: '" + pathToModel + "'", e);
				// no hope, POS model isnt available
				notAvailableLanguages.add(lang);
			} catch (IOException e) {
				LOG.error("Could not load POS model file '" + pathToModel + "'.", e);
				notAvailableLanguages.add(lang);
			}finally{
				// close the stream if we have the file open
				if (null!=pisFR){
					try { pisFR.close();
					} catch (IOException e1) {
					}
				}
			}	
			
		}
		return posModel;
	}
	
	
	public boolean isFallbackOnDefaultLang() {
		return fallbackOnDefaultLang;
	}

	public void setFallbackOnDefaultLang(boolean fallbackOnDefaultLang) {
		this.fallbackOnDefaultLang = fallbackOnDefaultLang;
	}

	public class WordsAndTags {
		public WordsAndTags(String[] sentence,String tags[],double[] probs,String languageRequested,String languageUsed ){
			super();
			this.sentence =sentence;
			this.tags =tags;
			this.probs=probs;
			this.languageRequested=languageRequested;
			this.languageUsed=languageUsed;
		}
		
		String [] sentence;
		String [] tags;
		double [] probs;
		String languageRequested;
		String languageUsed;
	}
}
