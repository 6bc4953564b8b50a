/*
 * Queries a Yahoo directory search page for an entry and scrapes the abstract, category and URL of
 * a result out of its HTML, line by line, with regular expressions. The fields fill in as lines
 * are read, and reading stops at the first line with a URL match. The array returned is indexed by
 * the ABSTRACT, CATEGORY and URL constants.
 */
package org.talberio.studio.webcollector;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.talberio.studio.utils.StringUtils;

public class YahooCategory {
	
	/**
	 * The URL-encoded entry is placed between this prefix and the suffix below.
	 */
	String yahooS="http://search.yahoo.com/search/dir?p=";
	String yahooE="&ei=UTF-8&n=10&fl=0&x=drt";

	public static int ABSTRACT=0;
	public static int CATEGORY=1;
	public static int URL=2;

	
	/**
	 * parse the page of yahoo to get the abstract, category, url. return a String array
	 */
	public String[] getAbsCat(String entry) throws Exception{

		// All three slots start empty, so a search without a result gives empty strings, not
		// nulls.
		String[] stringArray=new String[3];
		stringArray[0]="";
		stringArray[1]="";
		stringArray[2]="";
		
		//yahoo special pattern
	    Pattern absP=Pattern.compile("<div class=yschabstr>(.*?)</div>");
	    Pattern catP=Pattern.compile("<div class=yschdircat><em>Category:(.*?)</em></div>");
	    // Applied only to the text caught by catP; because of the greedy href group, a line with
	    // several links yields the last link's text.
	    Pattern c2Cat=Pattern.compile("<a href(.+)>(.*?)</a>",Pattern.CASE_INSENSITIVE);
	    Pattern urlP=Pattern.compile("<em class=yschurl>(.*?)</em>");

		String line=null;
	    // The whole entry is URL-encoded as UTF-8 before it goes into the query.
	    String keyC = URLEncoder.encode(entry, "UTF-8");
	   
	    URL yahooUrl=new URL(yahooS+keyC+yahooE);
	    
	    //open the connection, prepare to read the web
	    BufferedReader rd=null;
	    rd = new BufferedReader(new InputStreamReader(yahooUrl.openStream()));

	    line=rd.readLine();
	    while(line!=null){
    		
	    	// This phrase on the page means there are no results, so the empty array is returned
	    	// at once.
	    	if(line.indexOf("We didn't find any Directory pages matching the following criteria")>-1){
	    		rd.close();
	    		return stringArray;
	    	}

    		Matcher a1Absm=absP.matcher(line);
    		Matcher c1Catm=catP.matcher(line);
    		Matcher c2Catm=null;
    		Matcher urlPm=urlP.matcher(line);
    		
    		// Later matches overwrite earlier ones, so the last abstract seen wins.
    		while(a1Absm.find()){
    			stringArray[ABSTRACT]=StringUtils.removeSpecialCharacterInHTML(a1Absm.group(1));
    		}
    		
    		while(c1Catm.find()){
    			c2Catm=c2Cat.matcher(c1Catm.group(1));
    			
    			//get the category
    			while(c2Catm.find()){
    				stringArray[CATEGORY]=StringUtils.removeSpecialCharacterInHTML(c2Catm.group(2));
    			}
    		}
    		
    		// The first URL match ends the read.
    		if(urlPm.find()){
    			stringArray[URL]=StringUtils.removeSpecialCharacterInHTML(urlPm.group(1));
    			rd.close();
    			return stringArray;
    		}
			line=rd.readLine();
	    }	
	    // The page ended without a URL match, so whatever was filled so far is returned.
	    rd.close();
		return stringArray;
	}
	
	public static void main(String[] args) {
		
	}

}
