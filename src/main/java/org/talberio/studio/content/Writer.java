/*
 * Builds a new Lucene index one document at a time and, when NLP is enabled, gathers
 * part-of-speech, chunk and named-entity data for a text export. The constructor creates the
 * index, each index() call adds one document and updates the shared NLP maps, and close() turns
 * those maps into export categories, optimises and closes the index, then writes the export files.
 * Calls must follow that order: construct, index repeatedly, close once.
 */
package org.talberio.studio.content;

import com.ga.condor.utils.OpenNLPUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.NumericFilter;
import org.apache.lucene.analysis.PorterStemFilter;
import org.apache.lucene.analysis.StopFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.WordDelimiterFilter;
import org.apache.lucene.analysis.standard.StandardFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;
import org.apache.lucene.document.DateTools;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.queryParser.ParseException;
import org.apache.nutch.analysis.lang.LanguageIdentifier;
import org.talberio.studio.Utilities;

/**
 * In this class we construct the lucene index.
 */
public class Writer {

	public static final Log LOG = LogFactory.getLog(Writer.class);
	int phraseLength;

	/**
	 * Written unindexed into every document as "dsId", so every document records which data source
	 * it came from.
	 */
	private int dsId;
	private Analyzer analyser;
	private IndexWriter writer;
	private boolean useNlp = false;
	private PosWrapper posWrapper;
	
	/** The distribution of nouns and other POS found */
	Map<String, Map<String, Integer>> distribution = new HashMap<String, Map<String, Integer>>();
	/**
	 * Keyed by the name finder's category key; lists keep duplicates, because each document's
	 * names are appended with addAll.
	 */
	Map<String, List<String>> namedEntities = new HashMap<String, List<String>>();
	Set<String> foundPosTags = new HashSet<String>();
	/**
	 * Export category name mapped to text with one entry per line; categories are "chunker-" plus
	 * language, "pos-" plus tag, and "ner-" plus name-finder key.
	 */
	Map<String, StringBuffer> exportNLPdata = new HashMap<String, StringBuffer>();
	/** map of terms found in nouns in document collection and their ocurrences */
	Map<String, Integer> nouns = new HashMap<String, Integer>();
	private ChunkerWrapper chunkWrapper;
	private NameFinderWrapper nameFinderWrapper;

	/**
	 * indexing resolution for dates
	 */
	public DateTools.Resolution dateResolution = DateTools.Resolution.SECOND;

	/**
	 * Identifies the language of each document so that the tagger, chunker and name finder get it.
	 */
	LanguageIdentifier li = new LanguageIdentifier();
	boolean started = false;
	long starttime = 0;

	/**
	 * For index initialisation and writing. Close, or Optimise and Close
	 * completes operations
	 */
	public Writer(File fullPathtoIndex, int datasourceId, Set stopSet,
			boolean doStemming, boolean indexNumbers, boolean useNLP)
			throws IOException {
		useNlp = useNLP;
		// Checked before the IndexWriter is opened with create set to true, so an existing index
		// is never replaced.
		if (fullPathtoIndex.exists()) {
			throw new IOException("Cannot save index to '" + fullPathtoIndex
					+ "' directory, please delete it first");
		}
		dsId = datasourceId;
		analyser = new CustomAnalyser(stopSet, doStemming, indexNumbers);
		writer = new IndexWriter(fullPathtoIndex, analyser, true);

		// The wrappers exist only in NLP mode; index() and close() touch them only under the same
		// useNlp guard.
		if (useNLP) {
			posWrapper = new PosWrapper(true);
			chunkWrapper = new ChunkerWrapper(true);
			nameFinderWrapper = new NameFinderWrapper(true);
		}
	}

	public void index(String docId, String contents, Date date, String actor)
			throws IOException, ParseException {

		if (useNlp) {
			String language = li.identify(contents);
			String prepared = OpenNLPUtils.prepareStringForPos(contents);
			// Each tagged sentence holds parallel sentence and tags arrays, so index i of one
			// matches index i of the other.
			for (PosWrapper.WordsAndTags tagged : posWrapper.tagParagraph(prepared, language)) {
				String[] chunks = chunkWrapper.chunk(tagged.sentence, tagged.tags, language);
				if (null != chunks) {
					appendToNlpExport("chunker-" + chunkWrapper.getLastUsedLanguage(),
							chunkWrapper.nicePrintChunks(tagged, chunks, "NP"));
				}
				// count how often each word occurs with each POS tag
				for (int i = 0; i < tagged.sentence.length; i++) {
					logIfNoun(tagged.sentence[i], tagged.tags[i]);
					// distribution maps word to tag to count; for example, "run" tagged VB twice
					// and NN once becomes {VB=2, NN=1}.
					Map<String, Integer> tagCounts = distribution.get(tagged.sentence[i]);
					if (tagCounts == null) {
						tagCounts = new HashMap<String, Integer>();
						distribution.put(tagged.sentence[i], tagCounts);
					}
					// A missing count starts at 0; the put below then stores 1, overwriting the 0
					// just put.
					Integer count = tagCounts.get(tagged.tags[i]);
					if (count == null) {
						count = 0;
						tagCounts.put(tagged.tags[i], count);
					}
					tagCounts.put(tagged.tags[i], count + 1);
				}
			}

			// Names are found over the whole prepared text and merged into namedEntities under the
			// same key across documents.
			Map<String, ? extends Collection<String>> names = nameFinderWrapper.findNamesInDocument(prepared, language);
			if (!names.isEmpty()) {
				for (Map.Entry<String, ? extends Collection<String>> e : names.entrySet()) {
					List<String> found = namedEntities.get(e.getKey());
					if (found == null) {
						found = new LinkedList<String>();
						namedEntities.put(e.getKey(), found);
					}
					found.addAll(e.getValue());
				}
			}
		}
		// The timer starts at the first indexed document, so the time logged in close() covers the
		// indexing calls.
		if (!started) {
			starttime = System.currentTimeMillis();
			started = true;
		}
		Document doc = new Document();

		// Stored but not indexed: it can be read back from a hit but not searched on.
		doc.add(new Field("docId", docId + "", Field.Store.YES, Field.Index.NO));

		// Tokenised by CustomAnalyser, with term vectors keeping positions and offsets.
		doc.add(new Field("contents", contents, Field.Store.YES, Field.Index.TOKENIZED, Field.TermVector.WITH_POSITIONS_OFFSETS));
		if (date != null) {
			// Encoded at dateResolution (SECOND by default) and indexed untokenised, so a search
			// must match the whole encoded string.
			String dateindexName = DateTools.dateToString(date, dateResolution);
			doc.add(new Field("date", dateindexName, Field.Store.YES, Field.Index.UN_TOKENIZED));
		}
		if (actor != null) {
			// Indexed whole, one term per actor; TopWordsGenerator's actor weight reads the
			// document frequency of this "from" term.
			doc.add(new Field("from", actor, Field.Store.YES, Field.Index.UN_TOKENIZED));
		}
		doc.add(new Field("dsId", dsId + "", Field.Store.YES, Field.Index.NO));

		writer.addDocument(doc);
	}

	private void logIfNoun(String word, String pos) {
		// Only the four Penn noun tags count here; close() also accepts NE and TRUNC when building
		// the pos export.
		if ("NN".equals(pos) || "NNS".equals(pos) || "NNP".equals(pos) || "NNPS".equals(pos)) {
			if (OpenNLPUtils.isInvalidNounFormat(word))
				return;

			if (nouns.containsKey(word))
				nouns.put(word, nouns.get(word) + 1);
			else
				nouns.put(word, 1);
		}
	}

	private void storeNouns(File lucIndexPath) {
		String txtfile = lucIndexPath.getAbsolutePath();
		// Replaces the extension with .txt, e.g. /tmp/out.zip becomes /tmp/out.txt.
		if (txtfile.lastIndexOf('.') != -1)
			txtfile = txtfile.substring(0, txtfile.lastIndexOf('.'));
		txtfile += ".txt";
		try {

			File resultFile = new File(txtfile);
			// Writes one "word - count occurrences." line per noun with CRLF endings, in HashMap
			// order; an IOException is printed, not rethrown.
			FileWriter fw = new FileWriter(resultFile);
			BufferedWriter bw = new BufferedWriter(fw);
			for (Map.Entry<String, Integer> e : nouns.entrySet()) {
				bw.write(e.getKey() + " - " + e.getValue() + " occurrences.\r\n");
			}
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * close, after indexing completed
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {
		// For each word, every noun-like tag it received puts the word once into that tag's "pos-"
		// category, however many times it occurred.
		if (useNlp) {
			for (Map.Entry<String, Map<String, Integer>> e : distribution
					.entrySet()) {
				Map<String, Integer> parentsDists = e.getValue();
				StringBuilder sb = new StringBuilder();
				sb.append(e.getKey()).append("\n");

				boolean foundNoun = false;
				Set<String> found = new HashSet<String>();

				for (Map.Entry<String, Integer> pd : parentsDists.entrySet()) {
					String posTag = pd.getKey();
					foundPosTags.add(posTag);
					if (posTag.equalsIgnoreCase("NN")
							|| posTag.equalsIgnoreCase("NNP")
							|| posTag.equalsIgnoreCase("NNS")
							|| posTag.equalsIgnoreCase("NNPS")
							|| posTag.equalsIgnoreCase("NE")
							|| posTag.equalsIgnoreCase("TRUNC")) {
						sb.append(posTag).append("\n");
						foundNoun = true;
						found.add(posTag);
					}
				}
				if (foundNoun) {
					for (String f : found) {
						appendToNlpExport("pos-" + f, e.getKey());
					}
				}
			}

			for (Map.Entry<String, List<String>> e : namedEntities.entrySet()) {
				for (String ne : e.getValue()) {
					appendToNlpExport("ner-" + e.getKey(), ne);
				}
			}
		}
		LOG.debug("indexing in " + (System.currentTimeMillis() - starttime)+ "ms");

		long time = System.currentTimeMillis();
		// Segments are merged before closing; both steps must run before the export so the index
		// is complete on disk.
		writer.optimize();
		writer.close();
		LOG.debug("optimize index in " + (System.currentTimeMillis() - time)+"ms");
		if (useNlp)
			storeNlpExportToFile();
	}

	private void storeNlpExportToFile() {
		// Nothing is written when no NLP data was gathered; the noun list is saved beside the
		// chosen export file, and the categories go into a zip with one txt per category.
		if (!exportNLPdata.isEmpty()) {
			File f = Utilities.selExportFile(null);
			storeNouns(f);
			Utilities.exportTxts2ZipFile(f, exportNLPdata, "txt");
		}
	}

	/**
	 * Creates the category buffer on first use, then appends the entry followed by a newline.
	 */
	private void appendToNlpExport(String category, String entry) {
		StringBuffer categorySb = exportNLPdata.get(category);
		if (categorySb == null) {
			categorySb = new StringBuffer();
			exportNLPdata.put(category, categorySb);
		}
		categorySb.append(entry).append("\n");
	}

	/**
	 * Lucene basics here
	 * <p>
	 * tokenising depends on included character handling (numbers, special
	 * characters and such)
	 * </p>
	 */
	public static class CustomAnalyser extends Analyzer {

		private Set stopSet;
		private final boolean doStemming, includeNumbers;

		public CustomAnalyser(Set stopSet, boolean doStemming,
				boolean indexNumbers) {
			this.doStemming = doStemming;
			this.includeNumbers = indexNumbers;
			this.stopSet = stopSet;
		}

		/**
		 * Builds the token stream: standard tokenising, lowercasing, word
		 * delimiting, stop word removal, optional stemming and optional
		 * removal of numbers.
		 */
		@Override
		public TokenStream tokenStream(String fieldName, Reader reader) {

			// Filter order matters: stop words are removed after lowercasing, so stopSet entries
			// must be lowercase to match capitalised words, and stemming sees only non-stop words.
			StandardTokenizer tokenizer = new StandardTokenizer(reader);

			// Our filter chain remove words such as stop words, confirm
			// capitalisation, etc.
			TokenStream result = new StandardFilter(tokenizer);

			result = new LowerCaseFilter(result);

			result = new WordDelimiterFilter(result, 1, 1, 0, 0, 0);

			result = new StopFilter(result, stopSet);

			if (doStemming)
				result = new PorterStemFilter(result);

			if (!includeNumbers) {
				result = new NumericFilter(result);

			}

			return result;
		}
	}
}
