/*
 * Crawls the link structure around a site or search phrase through Google search results and
 * stores it in two tables: chars holds one row per result page (url, site, rank, title, snippet,
 * cached size, category) and links holds weighted edges between sites. A subclass supplies
 * getSearch. searchType must be set before setDsName and crawl, and it chooses between
 * boundedSearch, which counts mentions between the top sites with site: queries, and depthSearch,
 * which follows link: queries level by level through doLinkQuery. Both paths fill the batches of
 * the two prepared statements built in crawl and execute them per level or at the end.
 */
package org.talberio.studio.webcollector;

import com.google.soap.search.GoogleSearchResult;
import com.google.soap.search.GoogleSearchResultElement;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import org.talberio.studio.utils.DBUtils;
import org.talberio.studio.utils.StringUtils;
import org.talberio.studio.utils.UrlUtils;

/**
 * common google search. could be used by Google Web and Blog 
 *
 */
public abstract class GoogleCollector 
{
	/**
	 * Query prefix put before a site name in doLinkQuery so the search returns pages that link to
	 * that site.
	 */
	public static final String linkS = "link:";	
	
	/**
	 * Values for crawl's urlType: SiteInput starts a depth search from the given site itself, and
	 * any other value treats it as a search phrase whose top sites become the seeds.
	 */
	public static int SiteInput = 0;
	public static int StringInput = 1;
	
	/**
	 * Values for searchType; any value other than BOUNDED_SEARCH selects the depth search in crawl
	 * and the _depth suffix in setDsName.
	 */
	public static int BOUNDED_SEARCH = 0;
	public static int DEPTH_SEARCH = 1;
	public int searchType;
	
	public static int URLLIMIT = 10;
	
	/**
	 * Cap on results read per query. getTopSitesOut stops at exactly this many, but doLinkQuery
	 * counts whole pages, so with urlLimit 15 it reads two full pages and reaches 20.
	 */
	public int urlLimit = URLLIMIT;
	/**
	 * Number of levels doLinkQuery queries; with 2, the seeds are queried at level 0 and the sites
	 * they turn up at level 1, with nothing queued after that.
	 */
	public int depth = 2;
	
	protected String dsName;		
	
	/**
	 *  set the datasetName and register it in the database
	 */
	public int setDsName(String dsname, Connection conn) throws Exception
	{					
		// The suffix depends on searchType, so that field must be set first; for example "news"
		// with a depth search registers "news_depth".
		String name = dsname.replaceAll("\"", "'");
		if(searchType ==BOUNDED_SEARCH){
			dsName = name+"_bound";
		}else{
			dsName = name+"_depth";
		}
		
		return DBUtils.insertDatasetId(dsName, conn, null);
	}		
	
	/*
	 * get Google Search results
	 */
	abstract GoogleSearchResult getSearch(String key, int start, StringBuffer errorMsg);
	
	/**
	 * output crawler stats to a text file
	 * @param linkTime
	 * @param conn
	 */
	public void  outputTofile(String linkTime, Connection conn)
	{
		BufferedWriter out ;
		try
		{
			// Writes relative to the working directory, replacing any earlier file: first the
			// linkTime, then one count line per dataset from links and then from chars, each also
			// echoed to stdout.
			out = new BufferedWriter(new FileWriter(  "./googleData.txt" ));
			
			out.write(linkTime);
			out.newLine();
			
			String sql = " select count(*) as c , datasetId from links where link_time = ? "+
					" group by datasetId" ;
					
			PreparedStatement stmt = conn.prepareStatement(sql);
			stmt.setString(1, linkTime);
			
			ResultSet rs = stmt.executeQuery();
			
			String ss;
			while(rs.next())
			{
				ss = "LINKS: datasetId "+rs.getInt("datasetId")+" is "+rs.getInt("c");
				System.out.println( ss );
				out.write(ss);
				out.newLine();
			}
			
			rs.close();
			
			sql = " select count(*) as c , datasetId from chars where link_time = ?  "+
					"group by datasetId " ;
			
			PreparedStatement charsStmt = conn.prepareStatement(sql);
			charsStmt.setString(1, linkTime);
			rs = charsStmt.executeQuery();
			
			while(rs.next())
			{
				ss = "CHARS: datasetId "+rs.getInt("datasetId")+" is "+rs.getInt("c");
				System.out.println( ss );
				out.write(ss);
				out.newLine();
			}		
			rs.close();
			
			out.flush();
			out.close();					
		}
		catch(Exception ex)
		{
			
		}				
	}	
	
	/**
	 * insert crawled data to database 
	 * 
	 * @param datasetId
	 * @param site
	 * @param conn
	 * @param linkTime
	 * @param urlType
	 * @throws Exception
	 */
	public void crawl(int datasetId, String  site, Connection conn,String linkTime, int urlType) throws Exception
	{
		// datasetId is concatenated into the SQL while the row values are bound; INSERT IGNORE
		// skips rows that clash with a unique key instead of failing the batch.
		String sql=" insert ignore into chars (datasetId, url, site, rank, title, snippet, cachedSize, category) "+
							" values ( "+ datasetId +", ? , ? , ? , ? , ?, ?,? )";
		PreparedStatement pstmtChars = conn.prepareStatement(sql);
		
		sql = " insert ignore into links (datasetId, link_to, link_from, t_rank, f_rank, level, perma, weight, link_time) "+
				" values ( " + datasetId + 
				", ? , ? , ? , ? , "+
				" ? , ? , ?, ?)";
	
		PreparedStatement pstmtLinks = conn.prepareStatement(sql);
		// link_time (parameter 8) is bound once here; JDBC keeps a bound value across addBatch
		// calls, so every link row added later carries this linkTime while the search methods set
		// only parameters 1 to 7.
		pstmtLinks.setString(8, linkTime);
		
		// Earlier link rows for this dataset and linkTime are removed first, so rerunning a crawl
		// replaces its edges; chars rows are not deleted and rely on INSERT IGNORE instead.
		sql = " delete from links where datasetId = "+datasetId + " and link_time = ?";
		
		PreparedStatement pstmtDelete = conn.prepareStatement(sql);
		pstmtDelete.setString(1, linkTime);
		pstmtDelete.execute();
		
		//insert self url to chars 
		String siteForDB = site.replaceAll("\"", "'");
		
		// The start site itself goes into chars with rank 0 and empty text fields, executed at
		// once rather than batched.
		pstmtChars.setString(1, siteForDB);
		pstmtChars.setString(2, siteForDB);
		pstmtChars.setInt(3, 0);
		pstmtChars.setString(4, "");
		pstmtChars.setString(5, "");
		pstmtChars.setString(6, "");
		pstmtChars.setString(7, "");
		pstmtChars.execute();
		
		if(searchType ==BOUNDED_SEARCH){
			boundedSearch(site, pstmtChars, pstmtLinks);	
		}else{
			depthSearch(site, linkTime, urlType, datasetId, pstmtChars, pstmtLinks);
		}
	}	
	
	/**
	 * depth search.  follow the "mentions" links to crawl more
	 * 
	 * @param site
	 * @param linkTime
	 * @param urlType
	 * @param datasetId
	 * @param pstmtChars
	 * @param pstmtLinks
	 * @throws Exception 
	 */
	private int depthSearch(String site, String linkTime, int urlType, int datasetId,
			PreparedStatement pstmtChars, PreparedStatement pstmtLinks) throws Exception 
	{
		HashSet<Site_Rank> sites= new HashSet<Site_Rank>();
		
		// A site input is the only seed, at rank 0; otherwise the phrase is searched and each
		// distinct site among the top results becomes a seed with its first-seen rank, those
		// results also being written by getTopSitesOut.
		if(urlType==SiteInput){
			sites.add(new Site_Rank(site, 0));
		}else{
			Collection c = this.getTopSitesOut(site, pstmtChars, pstmtLinks);						
			sites.addAll( c );			
		}
		this.doLinkQuery(datasetId, sites , linkTime, pstmtChars, pstmtLinks );
		
		return datasetId;		
	}
		
	/**
	 * Breadth-first walk over link: results: each level queries every site in sites, records an
	 * edge and chars rows for referring sites, and then replaces the contents of the caller's set
	 * with the sites found for the next level. Returns true whenever it finishes without an
	 * exception.
	 */
	private boolean doLinkQuery(int datasetId, Set<Site_Rank> sites,  String linkTime,
			PreparedStatement pstmtChars, PreparedStatement pstmtLinks) throws Exception 
	{
				
		int itsLevel = 0 ;		 
		// A site found from several sources is queued once, with the rank from the first source,
		// because Site_Rank hashes by name only.
		HashSet<Site_Rank> newSites = new HashSet<Site_Rank>(urlLimit);		
		
		while( itsLevel < depth && !sites.isEmpty() )
		{			
			for(Site_Rank siteRank : sites){
				String site = siteRank.site;
				int rank = siteRank.rank;
				int start = 0 ;
				// Ranks restart for each source site: referring sites get 1, 2, 3 and so on, in
				// the order they first appear in this site's results.
				Hashtable<String, Integer> ranks= new Hashtable<String, Integer>(urlLimit);
				int rankSize = ranks.size();				
				int count = 0;

				// With urlLimit 10, one full page of 10 ends this loop; a page of 7 ends it
				// through the num<10 check instead.
				while( count <urlLimit ){					
						StringBuffer sb = new StringBuffer();
						
						GoogleSearchResult results = getSearch(linkS+site, start, sb);

						// A null result counts as a failed query and aborts the whole crawl with
						// the message getSearch wrote into sb.
						if(results == null)
							throw new Exception(sb.toString());

						GoogleSearchResultElement[] resultElements = results .getResultElements();

						int num = resultElements.length;
						if( num ==0 )
								break;						
	
						for (int i = 0; i < resultElements.length; i++)
						{
							GoogleSearchResultElement resultElement = resultElements[i];
						
							String url = resultElement.getURL();

							String site2 = UrlUtils.getSiteName( url );
							
							// Results from the queried site itself are skipped, so self-links
							// produce neither edges nor chars rows.
							if ( !site2.equalsIgnoreCase(site) )
							{
								if (! ranks.containsKey(site2))
								{
									// rankSize is re-read after each put, so it always equals the
									// number of distinct referring sites seen for this source.
									int rank2 = rankSize + 1;
									ranks.put(site2, rank2);
									rankSize = ranks.size();
	
									// insert site and site2 into links table
									pstmtLinks.setString(1, site);
									// Columns run link_to, link_from, t_rank, f_rank, level,
									// perma, weight: the queried site is the target, the referring
									// site2 the source, level is the current depth and each edge
									// has weight 1.
									pstmtLinks.setString(2, site2);
									pstmtLinks.setInt(3, rank);
									pstmtLinks.setInt(4, rank2);
									pstmtLinks.setInt(5, itsLevel);
									pstmtLinks.setString(6, "no");
									pstmtLinks.setInt(7, 1);
									pstmtLinks.addBatch();
								
									// Only sites found before the last level are queued, so the
									// final level is queried but not expanded.
									if(itsLevel < depth-1){
										newSites.add(new Site_Rank(site2, rank2));
									}									
								}									
							
								// Every result page, including further pages from an already
								// ranked site, adds a chars row carrying that site's rank; the
								// title here only has its quotes replaced, while getTopSitesOut
								// also strips HTML tags from it.
								int  rank2 = ranks.get(site2).intValue();
								String title = resultElement.getTitle();
								title = title.replaceAll("\"" , "'");
								String snippet = StringUtils.deleteHTMLTag( resultElement.getSnippet());
								snippet = snippet.replaceAll("\"" , "'");
								String cachedSize = resultElement.getCachedSize();
								String category = resultElement.getDirectoryCategory().getFullViewableName();
								
								// insert site2 into chars table
								pstmtChars.setString(1, url);
								pstmtChars.setString(2, site2);
								pstmtChars.setInt(3, rank2);
								pstmtChars.setString(4, title);
								pstmtChars.setString(5, snippet);
								pstmtChars.setString(6, cachedSize);
								pstmtChars.setString(7, category);
								pstmtChars.addBatch();			
							}
						}		
						
						// Results come in pages of 10 addressed by start, and a short page means
						// there are no more.
						if(num<10)
							break;						
						
						start += 10;
						count += num ;
					}
			}					
			
			pstmtLinks.executeBatch();
			pstmtChars.executeBatch();
			
			itsLevel ++ ;
			
			// The next level's set is copied in before newSites is cleared, since both sets are
			// reused across levels.
			sites.clear();
			sites.addAll(newSites);
			newSites.clear();
		}	
		
		pstmtLinks.executeBatch();
		pstmtChars.executeBatch();
		
		return true;
	}
	
	/*
	 *output the sites found by a google search 
	 */	
	Collection getTopSitesOut(String key, PreparedStatement pstmtChars,
			PreparedStatement pstmtLinks) throws Exception 
	{	
		// Rank is a site's first-seen position among distinct sites, so 10 results from 7 sites
		// give ranks 1 to 7, with repeat results sharing their site's rank.
		Hashtable<String, Site_Rank> ranks= new Hashtable<String, Site_Rank>(urlLimit);
		int count = 0;
		int start = 0;
		String keyForDB =key;
		// The quote-replaced key is stored as the link target, while the unmodified key is what
		// gets searched.
		keyForDB = keyForDB.replaceAll("\"", "'");
		
		while(count<urlLimit){
			StringBuffer sb = new StringBuffer();
			GoogleSearchResult results = getSearch(key, start, sb);

			if(results == null)
				throw new Exception(sb.toString());
			
			GoogleSearchResultElement[] resultElements = results .getResultElements();		
			int num = resultElements.length;
			if( num==0)
				break;
			
			// The count check stops partway through a page, so exactly urlLimit results are taken
			// when the search has that many.
			for (int i = 0; i < resultElements.length && count <urlLimit; i++)
			{				
				String url = resultElements[i].getURL();
				String title = StringUtils.deleteHTMLTag(resultElements[i].getTitle());
				title = title.replaceAll("\"" , "'");
				String snippet = StringUtils.deleteHTMLTag(resultElements[i].getSnippet());
				snippet = snippet.replaceAll("\"" , "'");		
				String cachedSize = resultElements[i].getCachedSize();
				String category = resultElements[i].getDirectoryCategory().getFullViewableName();	
				String site = UrlUtils.getSiteName(url);

				int rank;
				if (ranks.containsKey(site)){
					rank = ranks.get(site).rank;
				}
				else{
					rank = ranks.size()+1;
					Site_Rank sr = new Site_Rank(site,rank);
					ranks.put(site, sr);
				}
				
				count++;
				pstmtChars.setString(1, url);
				pstmtChars.setString(2, site);
				pstmtChars.setInt(3, rank);
				pstmtChars.setString(4, title);
				pstmtChars.setString(5, snippet);
				pstmtChars.setString(6, cachedSize);
				pstmtChars.setString(7, category);
				pstmtChars.addBatch();
				
				// link the search key to the site in links table
				pstmtLinks.setString(1, keyForDB );
				// Each result links the search phrase (link_to) to its site (link_from) with
				// t_rank 0 and level -1, which sets these phrase edges apart from site-to-site
				// edges at level 0 and above.
				pstmtLinks.setString(2, site);
				pstmtLinks.setInt(3, 0);
				pstmtLinks.setInt(4, rank);
				pstmtLinks.setInt(5, -1);
				pstmtLinks.setString(6, "no");
				pstmtLinks.setInt(7, 1);
				pstmtLinks.addBatch();
			}		
			
			// Anything other than a full page of 10 is taken as the last page.
			if(num != 10)
				break;
			start += 10;				
		}
		
		pstmtChars.executeBatch();
		pstmtLinks.executeBatch();
		
		// Holds one Site_Rank per distinct site, in no particular order.
		Collection  c = ranks.values();
		
		return c;
	}
		
	/**
	 * bounded crawling , only the top sites of the search and the mentions between them 
	 * 
	 * @param site
	 * @param pstmtChars
	 * @param pstmtLinks
	 */
	private void boundedSearch(String site, PreparedStatement pstmtChars,
			PreparedStatement pstmtLinks) throws Exception 
	{		
		// For every unordered pair of top sites, two site: queries are run, one per direction, so
		// n sites cost n(n-1) searches; 7 sites give 21 pairs and 42 queries.
		Collection c = getTopSitesOut(site, pstmtChars, pstmtLinks );	
		
		 Site_Rank[] ranks = (Site_Rank[]) c .toArray(new Site_Rank[0]);
		 
		 for(int i=0; i<ranks.length;i++){
			 for(int j=i+1; j<ranks.length;j++){
				 Site_Rank site1 = ranks[i];
				 Site_Rank site2 = ranks[j];
				 
				 String site1URL = site1.site;
				 int site1Rank = site1.rank;
				 String site2URL = site2.site;
				 int site2Rank = site2.rank;			   
			   
				 int level =0;
				 GoogleSearchResult searchResults= null;						
				{					
					// Searches site1 for mentions of site2; the estimated hit count becomes the
					// weight of an edge with link_to site2 and link_from site1.
					String query = UrlUtils.deleteHttpWww(site2URL)+" "+ "site:"+ site1URL;
					
					StringBuffer errorMsg = new StringBuffer();
					
					searchResults = getSearch(query, 0, errorMsg); 
					
					if(searchResults ==null)
						throw new Exception(errorMsg.toString());
	
					level = searchResults.getEstimatedTotalResultsCount();
						
					// A direction with no estimated hits gets no edge.
					if(level>0)
					{
						pstmtLinks.setString(1, site2URL);
						pstmtLinks.setString(2, site1URL);
						pstmtLinks.setInt(3, site2Rank);
						pstmtLinks.setInt(4, site1Rank);
						pstmtLinks.setInt(5, 0);
						pstmtLinks.setString(6, "no");
						pstmtLinks.setInt(7, level);
						
						pstmtLinks.addBatch();
					}
				}					
				 level =0;			  
			   searchResults= null;
			   {
					// Mirror query: pages on site2 that mention site1, stored as link_to site1 and
					// link_from site2.
					String query = UrlUtils.deleteHttpWww(site1URL)+" "+ "site:"+ site2URL;
									
					StringBuffer sb = new StringBuffer();
					searchResults = getSearch(query, 0, sb);
					
					if(searchResults ==null)
						throw new Exception(sb.toString());
	
					level = searchResults.getEstimatedTotalResultsCount();
	
					if(level>0)
					{
						pstmtLinks.setString(1, site1URL);
						pstmtLinks.setString(2, site2URL);
						pstmtLinks.setInt(3, site1Rank);
						pstmtLinks.setInt(4, site2Rank);
						pstmtLinks.setInt(5, 0);
						pstmtLinks.setString(6, "no");
						pstmtLinks.setInt(7, level);
						pstmtLinks.addBatch();
					}
				}
			}
		}
 
		// Only the links batch is executed here, because getTopSitesOut already executed the chars
		// rows.
		pstmtLinks.executeBatch();
		
	}
	/**
	 * Pairs a site name with its rank; equals and hashCode use the name alone, so sets and lookups
	 * treat two entries for the same site as one, whatever their ranks.
	 */
	class Site_Rank
	{
			String site;
			int rank;
			
			Site_Rank(String site, int rank)
			{
				this.site = site;
				this.rank = rank;
			}
			
			public boolean equals(Object o)
			{
				Site_Rank site =(Site_Rank) o;
				return this.site.equals(site.site);
			}		
			
			public int hashCode()
			{
				return this.site.hashCode();
			}
	}

}
