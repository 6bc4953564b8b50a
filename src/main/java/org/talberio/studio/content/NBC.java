package org.talberio.studio.content;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Word frequencies used as reference idf.
 * <br>Put the file 'nbcfreq.txt' in this class directory to enable the tfnbc-calculation. 
 */
public class NBC {
	public static final Log LOG = LogFactory.getLog(NBC.class);
	// maximum nFreq
	public static final int MAX_FREQ=6186468;
	/**
	 * This is the largest idf, log(6186468) ≈ 15.64, which a word with frequency 1 reaches.
	 */
	public static final double TFNBC_NORM=Math.log(MAX_FREQ);
	/**
	 * Loads the nbcfreq.txt file
	 * @return a map of a word and its frequency
	 * @throws IOException if the file could not be loaded completely
	 */
	public static Map<String, Integer> getMap() throws IOException{

		Map <String, Integer> freqNBC= new HashMap<String, Integer>();

		try{
			URL nbcfreqFileURL = NBC.class.getResource("nbcfreq.txt");
			BufferedReader in = new BufferedReader(new InputStreamReader(nbcfreqFileURL.openStream()));
			String line=in.readLine();
			while (line != null){
				// Each line is expected to look like 'word',count; the word runs from the second
				// character to the last quote, and the count follows the last comma.
				String word=line.substring(1,line.lastIndexOf('\''));
				int nrFrequ = Integer.parseInt(line.substring(line.lastIndexOf(',')+1, line.length()));
				freqNBC.put(word, new Integer(nrFrequ));
				line=in.readLine();
			}
			in.close();
		}catch(Exception exc){
			// a missing or broken file is caught by the size check below
		}

		// check if we have the right amount of entries
		if(freqNBC.size()!=4532){
			// sanity check for the tfnbc file, if we dont have the right amount tfnbc
			throw new IOException("error loading file");
		}
		return freqNBC;
	}

	/**
	 * For a given nbcMap find the tf for a word, 1 if the word is unknown
	 */
	public static double getTf(String word,Map<String,Integer> nbcfreq){
		Integer tfInteger= nbcfreq.get(word);
		double tf=1d;
		if(null!=tfInteger) tf=(double)tfInteger;
		return tf;
	}
	
	/**
	 * For a given nbcMap find the idf for a word
	 */
	public static double getIdfNBC(String word,Map<String,Integer> nbcfreq){ 
		// Unknown words count as frequency 1, so they get the largest idf. A word with frequency
		// 6186468 gets 0.
		return Math.log(MAX_FREQ/getTf(word, nbcfreq));
	}
	
	
	/**
	 * Returns the frequency of a word, 1 if the word is unknown
	 * @throws IOException if the frequency file could not be loaded
	 */
	public static int getFrequ(String word) throws IOException{
		// The whole file is reloaded and rechecked on every call.
		Integer frequ = getMap().get(word);
		if(frequ!=null)
			return (int)frequ;
		else
			return 1;
	}
	
	public static void main(String[] args) throws IOException{
		Map<String, Integer> nbcNounsFreq = getMap();
		
		for (String word : nbcNounsFreq.keySet()) {
			int freq=nbcNounsFreq.get(word);
			System.out.println(word+", "+freq);
		}
		
	}
}
