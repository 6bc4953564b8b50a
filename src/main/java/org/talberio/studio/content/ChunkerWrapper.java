package org.talberio.studio.content;

import com.ga.condor.utils.Conf;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import opennlp.tools.chunker.ChunkSample;
import opennlp.tools.chunker.Chunker;
import opennlp.tools.chunker.ChunkerME;
import opennlp.tools.chunker.ChunkerModel;
import opennlp.tools.util.InvalidFormatException;
import opennlp.tools.util.Span;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class loads and uses chunk modules from different languages and handles them.<br>
 * Use the Configuration variable 'nlp.chunker.[lang]' to describe the path to modules.
 */
public class ChunkerWrapper {
	public static final Log LOG = LogFactory.getLog(ChunkerWrapper.class);
	static String DEFAULT_LANG_ENT ="nlp.defaultLang";
    String defaultLanguage = null;

    private String lastUsedLanguage = "";
    
	private static final String CONF_CHUNKER = "nlp.chunker.";
	
	/** set this to true if you want to fallback on the default language if no model is available for the requested language */
	boolean fallbackOnDefaultLang=true;
	
	// hash of opennlp chunker modules for the languages
	Map<String, Chunker> chunkerModules= new HashMap<String, Chunker>();
	// markes chunker we cant load
	Set<String> notAvailableLanguages=new HashSet<String>();


	
	public ChunkerWrapper(boolean fallbackOnDefaultLang) {
		this.fallbackOnDefaultLang=fallbackOnDefaultLang;
	}

	/**
	 * Returns the chunker for lang, or for the default language when none loads and fallback is
	 * on. It records which language was actually used.
	 */
	public Chunker getChunker(String lang){
		// check if apropriate chunker model is available and load
		Chunker chunker=loadChunkerModule(lang);
        // This is set to the requested language before the fallback check, so it stays the
        // requested language when fallback is off and no chunker was found.
        lastUsedLanguage=lang;
		// On fallback the last used language becomes the default language even if the default
		// chunker could not be loaded either, in which case null is returned.
		if(null==chunker && isFallbackOnDefaultLang()){
			chunker=getDefaultChunker();
            lastUsedLanguage=getDefaultLang();
		}
		return chunker;
	}

	
	/**
	 * Looks up and caches the chunker for one language, or returns null. A failed load puts the
	 * language in notAvailableLanguages, so the file is never tried again; a language with no
	 * configured path is not marked and is looked up in the configuration again on every call.
	 */
	private Chunker loadChunkerModule(String lang) {
		// return null if we already know we cant load the chunker
		if(notAvailableLanguages.contains(lang)) return null;
		
		//first check if we have a loaded chunker for this language
		Chunker chunkerModule=chunkerModules.get(lang);
		if(null==chunkerModule){
			//get configuration for language model
			String pathToModel= Conf.get(CONF_CHUNKER + lang);
			// if there is none, return null
			if(null==pathToModel) return null;
			// load the model from the configured file
		    InputStream fir = null;
		    
			try {
                fir = new FileInputStream(pathToModel);
				ChunkerModel chunkerModel = new ChunkerModel(fir);
				
				// finally we have a model
				chunkerModule= new ChunkerME(chunkerModel);
				// save for further use
				chunkerModules.put(lang, chunkerModule); 
			} catch (FileNotFoundException e) {
				LOG.error("opnenlp: Chunker model file not found: '"+pathToModel+"'",e);
				// no hope, chunker isnt available
				notAvailableLanguages.add(lang);
			} catch (InvalidFormatException e) {
				LOG.error("opnenlp: Chunker model file not valid: '"+pathToModel+"'",e);
				// no hope, chunker isnt available
				notAvailableLanguages.add(lang);
			} catch (IOException e) {
				LOG.error("opnenlp: Not able to load chunker model file: '"+pathToModel+"'",e);
				// no hope, chunker isnt available
				notAvailableLanguages.add(lang);
			}finally{
				// close the stream if we have the file open
				if (null!=fir){
					try { fir.close();
					} catch (IOException e1) {
					}
				}
			}	
			
		}
		return chunkerModule;
	}

	
	/**
	 * Returns the chunker model for the default language (as specified in the configuration).
	 * @see #getDefaultLang()
	 */
	protected Chunker getDefaultChunker() {
		return loadChunkerModule(getDefaultLang());
	}

	
	/**
	 * Read from the configuration once and cached; later changes to nlp.defaultLang are not seen
	 * by this instance.
	 */
	private String getDefaultLang(){
	    if(defaultLanguage==null)
	        defaultLanguage =Conf.get(DEFAULT_LANG_ENT, "en");
	    return defaultLanguage;
		}

	public boolean isFallbackOnDefaultLang() {
		return fallbackOnDefaultLang;
	}

	public void setFallbackOnDefaultLang(boolean fallbackOnDefaultLang) {
		this.fallbackOnDefaultLang = fallbackOnDefaultLang;
	}

    public String getLastUsedLanguage() {
        return lastUsedLanguage;
    }
	
	/**
	 * Prints words, POS-Tags and chunking Tags via {@link ChunkSample#nicePrint()}
	 * @param tags the output from the pos-tagger
	 * @param chunkTags the chunking out which should be printed
	 */
	public String nicePrintChunks2(PosWrapper.WordsAndTags tags, String [] chunkTags){
		return new ChunkSample(tags.sentence, tags.tags,chunkTags).nicePrint();
	}
	
	/**
	 * Prints the sentence with the boundaries of the chunks of the wanted type marked
	 * @param tags the output from the pos-tagger
	 * @param chunkTags the chunking out which should be printed
	 * @param chunkTypeWanted the chunk type whose boundaries are marked
	 */
	public String nicePrintChunks(PosWrapper.WordsAndTags tags, String [] chunkTags,String chunkTypeWanted){
		List<String> sentLeft= Arrays.asList(tags.sentence);
		List<String> tagsLeft= Arrays.asList(tags.tags);
		Span[] chunkPhrases=new     ChunkSample(tags.sentence, tags.tags,chunkTags).getPhrasesAsSpanList();
		StringBuilder b= new StringBuilder();
		b.append(" ");
		for (int i = 0; i < sentLeft.size(); i++) {
			for (int j = 0; j < chunkPhrases.length; j++) {
				// Spans without a type cannot match the wanted type and are skipped before
				// equalsIgnoreCase is called on them.
				if(chunkPhrases[j].getType()==null) continue;
				if(chunkPhrases[j].getType().equalsIgnoreCase(chunkTypeWanted)){
					if(chunkPhrases[j].getStart()==i){
						b.append(" ");
					}
					// The end index is exclusive, so the "; " marker is written before the first
					// word after the chunk. A chunk ending at the last word gets no closing
					// marker, because i never reaches sentLeft.size().
					if(chunkPhrases[j].getEnd()==i){
						b.append("; ");
					}
				}
			}
			b.append(sentLeft.get(i)+" ");
		}
		// A single-word sentence keeps its trailing space, and an empty sentence keeps only the
		// leading space.
		if(sentLeft.size()>1)
			b.setLength(b.length()-1/* drop the trailing space */);
		return b.toString();
	}
	
	/**
	 * Prints the sentence with the boundaries of all chunks marked
	 * @param tags the output from the pos-tagger
	 * @param chunkTags the chunking out which should be printed
	 */
	public String nicePrintChunks(PosWrapper.WordsAndTags tags, String [] chunkTags){
		List<String> sentLeft= Arrays.asList(tags.sentence);
		List<String> tagsLeft= Arrays.asList(tags.tags);
		Span[] chunkPhrases=new     ChunkSample(tags.sentence, tags.tags,chunkTags).getPhrasesAsSpanList();
		StringBuilder b= new StringBuilder();
		b.append(" ");
		for (int i = 0; i < sentLeft.size(); i++) {
			for (int j = 0; j < chunkPhrases.length; j++) {
				if(chunkPhrases[j].getStart()==i){
					b.append(" ");
				}
				// Several spans may start or end at the same index, so one word can be preceded by
				// more than one marker.
				if(chunkPhrases[j].getEnd()==i){
					b.append("; ");
				}
			}
			b.append(sentLeft.get(i)+" ");
		}
		if(sentLeft.size()>1)
			b.setLength(b.length()-1/* drop the trailing space */);
		return b.toString();
	}

	/**
	 * Returns null when no chunker is available for the language or for the fallback default
	 * language.
	 */
	public String[] chunk(String[] chunksLeft,String[] tagsLeft,String lang){
		String[] chunks=null;
		Chunker chunker =getChunker(lang);
		if(null!=chunker)
			chunks= chunker.chunk(chunksLeft,tagsLeft);
		return chunks;
	}
	
}
