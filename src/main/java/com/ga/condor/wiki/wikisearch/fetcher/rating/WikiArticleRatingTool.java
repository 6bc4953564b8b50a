package com.ga.condor.wiki.wikisearch.fetcher.rating;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/* 
each article with talk site has quality and importance class (see http://en.wikipedia.org/wiki/Wikipedia:Version_1.0_Editorial_Team/Assessment)
order of those articles importance and quality classes returns "ordering index" (not exactly like the one described on the Assessment site but more than neccessary)

Quality:
0: ---- Unknown (black)
1: ---- Unassessed (gray)
2: P Portal (whitish green) (e.g. http://en.wikipedia.org/wiki/Portal:Computer_science)
3: ---- [Assessed] and  Disambiguation (dark, gray with star)
4: L List (whitish)	(e.g. http://en.wikipedia.org/wiki/List_of_Internet_pioneers)
5: Stub (whiteish)
6: Start (white) (e.g. http://en.wikipedia.org/wiki/Project_Apollo)
7: Category
8: C (white green)
9: B (yellow green) (e.g. http://en.wikipedia.org/wiki/AX.25)
10: GA (green) (e.g. http://en.wikipedia.org/wiki/Energy_conservation)
11: A (dark green)
12: FL (blue) (e.g. http://en.wikipedia.org/wiki/Acoustic_coupler)
13: FA (blue with star) (e.g. http://en.wikipedia.org/wiki/Computer_science)

Importance:
0: ---- Unknown (black)
1: Low (green)
2: Mid (yellow)
3: High (red)
4: Top (blue with star)
*/
public class WikiArticleRatingTool {
	/**
	 * The position in each list is the level number returned. Inserting or reordering names shifts
	 * every level after it.
	 */
	private static final List<String> qualityOrderList=new LinkedList<String>();
	private static final List<String> importanceOrderList=new LinkedList<String>();

	static {
		qualityOrderList.add("unknown");
		qualityOrderList.add("unassessed");
		qualityOrderList.add("portal");
		qualityOrderList.add("assessed");
		qualityOrderList.add("list");
		qualityOrderList.add("stub");
		qualityOrderList.add("start");
		qualityOrderList.add("category");
		qualityOrderList.add("c");
		qualityOrderList.add("b");
		qualityOrderList.add("ga");
		qualityOrderList.add("a");
		qualityOrderList.add("fl");
		qualityOrderList.add("fa");

		importanceOrderList.add("unknown");
		importanceOrderList.add("low");
		importanceOrderList.add("mid");
		importanceOrderList.add("high");
		importanceOrderList.add("top");
	}
	
	public static void main(String[] args) throws Exception {
		
		String articleName="Coolhunting";
		System.out.println("Importance: "+importanceOrderList.get(new WikiArticleRatingTool().getMostCurrentImportanceLevelFor(articleName)));
		System.out.println("Quality: "+qualityOrderList.get(new WikiArticleRatingTool().getMostCurrentQualityLevelFor(articleName)));
	}
	
	public int getMostCurrentQualityLevelFor(String articleName) throws IOException, ParseException {		
		return getMostCurrentLevelFor(articleName, "quality", qualityOrderList);
	}
	
	public int getMostCurrentImportanceLevelFor(String articleName) throws IOException, ParseException {		
		return getMostCurrentLevelFor(articleName, "importance", importanceOrderList);
	}
	
	/**
	 * 
	 * @param articleName name of the article to look up
	 * @param type quality OR importance
	 * @param levels ordered level names
	 * @return index of the found level in levels
	 * @throws IOException if the log could not be read
	 * @throws ParseException if a log date could not be parsed
	 */
	private int getMostCurrentLevelFor(String articleName, String type, List<String> levels) throws IOException, ParseException {
		List<String[]> qualityProcess=getArticleProcess(articleName, type);
		// The search starts at "unknown" (index 0), which is returned when no usable entry exists.
		int level=levels.indexOf("unknown");
		Date previousDate=null;
		/* find most current quality-rating */
		for(String[] qualityEntry : qualityProcess) {
			Date date= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(qualityEntry[1]);
			String rating=qualityEntry[3];
			// "----" and "na" carry no assessment, so they are skipped and do not reset the level.
			if(rating.equals("----") || rating.equals("na")) {
				continue;
			}

			/* skip entries not newer than previousDate */
			if(previousDate==null || date.after(previousDate)) {
				int ratingIndex=levels.indexOf(rating);				
				// An unrecognised level name is reported and leaves the current level unchanged;
				// a known one becomes the level as of its date.
				if(ratingIndex==-1) {
					System.err.println("No rating found for: "+rating);
				}
				else {
					level=ratingIndex;
					previousDate=date;
				}				
			}
		}
		return level;
	}
		
	public List<String[]> getArticleProcess(String articleName, String type) throws IOException {
		// Spaces become '+' for the query string.
		articleName=articleName.replaceAll(" ", "\\+");
		List<String[]> processList=new LinkedList<String[]>();
		// A single request fetches up to 1000 log rows.
		String line = getXML("http://toolserver.org/~enwp10/bin/log.fcgi?pagename="+articleName+"&limit=1000&offset=1");
		String[] xmlLines=line.split("\n");
		for(int line_iter=0; line_iter < xmlLines.length; line_iter++) {
			// A row starts here. The following lines are its cells, up to "</tr>".
			if(xmlLines[line_iter].startsWith("<tr><td>")) {
				int pos=0; 
				String time="";
				String date="";
				String logtype="";
				String oldValue="";
				String newValue="";
				
				/* currently just basic rating gathering implemented */
				while((++line_iter) < xmlLines.length){
					// HTML comments and blank lines are not counted as cells.
					if(xmlLines[line_iter].startsWith("<!--") || xmlLines[line_iter].length()==0) {
						continue;
					}					
					if(!xmlLines[line_iter].equals("</tr>")) {						
						pos++;
					}
					else {
						break;
					}		
					
					// The cell number decides the field: 1 time, 3 date, 4 log type, 5 old value,
					// 6 new value.
					switch (pos){
					case 1: 
						time=removeTags(xmlLines[line_iter]).replaceAll(" ", "");
					break;
					case 2: 
						/* second column is not evaluated */
					break;
					case 3:
						date=removeTags(xmlLines[line_iter]).replaceAll(" ", "");
						// The date cell must contain '&', and the text is cut there. A space is
						// then put after the 10-character day part. For example,
						// "2010-05-0312:00:00&..." becomes "2010-05-03 12:00:00".
						date=date.substring(0, date.indexOf("&"));
						date=date.substring(0, 10)+" "+date.substring(10);
					break;
					case 4:
						logtype=removeTags(xmlLines[line_iter]).replaceAll(" ", "");
					break;					
					case 5:
						oldValue=removeTags(xmlLines[line_iter]).replaceAll(" ", "");
					break;
					case 6:
						newValue=removeTags(xmlLines[line_iter]).replaceAll(" ", "");
					break;	
					default: 
					break;
					}
				}		
				
				if(logtype.equals(type)) {				
					// Inserting at the front reverses the page order. Values are lowercased to
					// match the level names.
					processList.add(0,new String[]{time, date, oldValue.toLowerCase(), newValue.toLowerCase()});
				}
			}
		}
		
		return processList;
	}
	
	public static String removeTags(String html) {
        // The reluctant ".+?" removes each tag on its own, not everything from the first '<' to
        // the last '>'.
        Pattern pattern = Pattern.compile( "<.+?>", Pattern.DOTALL );
        Matcher matcher = pattern.matcher( html );
        String newString = matcher.replaceAll( "" );
        return newString;
    }
	
	private static String getXML(String address) throws IOException {
		String retValue = "";
		URL url = new URL(address);
		URLConnection conn2 = url.openConnection();
		conn2.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_3; ja-jp) AppleWebKit/533.16 (KHTML, like Gecko) Version/5.0 Safari/533.16");
		// If the content is not a stream, it is printed and an empty string is returned, so no
		// rows are parsed.
		Object ins = url.getContent();
		if (ins instanceof InputStream) {
			BufferedReader in = new BufferedReader(new InputStreamReader((InputStream)ins));
			String line = "";
			while ((line = in.readLine()) != null) {
				retValue += line + "\n";
			}
		}
		else{
			System.out.println(ins.toString());
		}
		return retValue;
	}

}
