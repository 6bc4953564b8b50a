/*
 * Computes a distance between terms from the English Wikipedia category hierarchy and caches that
 * hierarchy in a MySQL table. The constructor does all network and database work. It creates the
 * table and prepared statements, then builds the SAX parsers. For each term with no rows yet, it
 * looks up page titles, fetches their categories and climbs parent categories level by level,
 * storing one row per category reached. Last, it records maxDist. After that, distance only
 * queries the table. The two handlers and parsers are shared by every request, and each handler is
 * reset before each parse.
 */
package com.ga.condor.onto.externalOntologiesSimilarity;

import com.ga.condor.onto.TermDistance;
import com.ga.condor.onto.distanceMatrix.DistanceMatrix;
import com.ga.condor.utils.Conf;
import com.ga.condor.utils.StringUtils;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.talberio.studio.utils.UrlUtils;
import org.xml.sax.SAXException;

public class WikiCategoryDistancer implements TermDistance{

	
	/**
	 * Number of levels climbed, so each stored distance is 1 to 3 and a summed pair distance is 2
	 * to 6.
	 */
	private static final int MAX_CAT_PATH_DEPTH = 3;


	public final String TABLE_NAME = "WikiCategories";
	/**
	 * Column list appended to TABLE_NAME in the CREATE statement. A category reached along several
	 * paths gets one row per path, and the distance query joins every such row.
	 */
	public final String CREATE_TABLE = "("
			+ "id BIGINT UNSIGNED NOT NULL UNIQUE AUTO_INCREMENT,"
			+ "term VARCHAR(512), "
			+ "path VARCHAR(2048), "
			+ "category VARCHAR(512),"
			+ "distance INT,"
			+ "INDEX(id), "
			+ "INDEX(term), "
			+ "INDEX(path),"
			+ "INDEX(category), "
			+ "INDEX(distance))";
	
	public final String SELECT_CATEGORIES_STR = "SELECT category FROM " + CREATE_TABLE  + " WHERE term=\'?\'";

	public final String INSERT_CAT_STR = "INSERT INTO " + TABLE_NAME + " (term, path, category, distance) VALUES (?,?,?,?)";

	public final String TERM_DIST_STR = "select t1.distance+t2.distance as d from (select * from "+TABLE_NAME+" where term =?) As t1,(select * from "+TABLE_NAME+" where term =?) As t2 where (t1.category=t2.category AND t1.term!=t2.term) order by d";
	/**
	 * Averages that sum over every shared category; with no shared category the average is SQL
	 * NULL, which getWikiCategoryDistance takes as the largest distance, maxDist.
	 */
	public final String TERM_DIST_AVG_STR = "select avg(t1.distance+t2.distance) as d from (select * from "+TABLE_NAME+" where term =?) As t1,(select * from "+TABLE_NAME+" where term =?) As t2 where (t1.category=t2.category AND t1.term!=t2.term)";

	public final String pathSeparator = "/";
	public final String NO_CAT_FOUND_STR = "//////";
	/**
	 * Stored when reached, but its parents are never fetched.
	 */
	public final String TOP_CATEGORY = "Category:Main_topic_classifications";
	public final String[] CATEGORY_REFUSE = new String[]{"Category:John Bot tagging 1", "Category:Hidden categories", "Category:Disambiguation_pages"};
	
	/**
	 * Connection and statements are used by every method below and are never closed here.
	 */
	Connection ontoConn;
	PreparedStatement stmGetAllCats;
	PreparedStatement stmInsertCat;
	PreparedStatement stmTermDist;
	
	/**
	 * Reused for every request; not for use from several threads at once.
	 */
	WikiSearchResultHandler searchResHandler;
	SAXParser searchResParser;

	WikiCategoryHandler categoryHandler;
	SAXParser catResParser;

	DistanceMatrix.TermNode[] terms;
	/**
	 * Divisor for every distance; it stays 1 if no two terms share a category, which also keeps
	 * the division defined.
	 */
	int maxDist = 1;

	/**
	 * The order is required: initDatabase prepares the insert and distance statements, and
	 * createWikiHandler builds the parsers, before prepareDistanceTable uses them.
	 */
	public WikiCategoryDistancer(DistanceMatrix.TermNode[] terms, Connection ontoConn){
		this.ontoConn = ontoConn;
		this.terms = terms;
		initDatabase();
		createWikiHandler();
		prepareDistanceTable();
	}

	private void initDatabase(){
		try {
			// IF NOT EXISTS keeps rows from earlier runs, so terms already stored are not fetched
			// again.
			ontoConn.createStatement().execute("CREATE TABLE IF NOT EXISTS "+TABLE_NAME+CREATE_TABLE);
			stmGetAllCats= ontoConn.prepareStatement(SELECT_CATEGORIES_STR);
			stmInsertCat= ontoConn.prepareStatement(INSERT_CAT_STR);
			stmTermDist = ontoConn.prepareStatement(TERM_DIST_AVG_STR);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	private void createWikiHandler(){
		searchResHandler = new WikiSearchResultHandler();
		categoryHandler = new WikiCategoryHandler();
		
		SAXParserFactory spf = SAXParserFactory.newInstance();
		try {
			// the API responses need no DTD, so refuse one to keep external entities out
			spf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			searchResParser = spf.newSAXParser();
			catResParser = spf.newSAXParser();

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}

	@Override
	public double distance(int term_i, int term_j) throws NoDistanceException {
		return getWikiCategoryDistance( terms[term_i].term, terms[term_j].term);
	}
	
	/**
	 * Returns false if fetching any term failed; the constructor ignores the result.
	 */
	private boolean prepareDistanceTable(){
		boolean allStored = true;
		try{

			int toInsert = 0;
			
			int curCallDist;
			//for all terms
			for(int t=0; t<terms.length; t++){
				curCallDist = 1;
				String term = terms[t].term;
				//first we get all the categories for the term if we have not done so already
				
				List<String> categoriesCurrentLevel = new ArrayList<String>(); 
				
				
				PreparedStatement countStm = ontoConn.prepareStatement("Select count(*) from "+TABLE_NAME+" WHERE term=?");
				countStm.setString(1, term);
				ResultSet rs = countStm.executeQuery();
				// A term with no rows is fetched; a term with any rows counts as complete, which
				// is why dropTerm removes partial results.
				if(!rs.next()||rs.getInt(1)<1){//we do not have this term yet!
					try{

					/*get the wiki url for this term*/
					searchResHandler.resetHandler();
					// SAXParser.parse with a URI string downloads and parses the opensearch XML;
					// the handler collects the text of its Url elements.
					searchResParser.parse(getWikiSearchQuery(term), searchResHandler);
					List<String> urls = searchResHandler.getUrlList();
					String[] titles=new String[urls.size()];
					for(int i=0; i<urls.size(); i++){
						// The page title is the last URL segment, e.g. ".../wiki/Some_Page" gives
						// "Some_Page".
						titles[i]=urls.get(i).substring(1+urls.get(i).lastIndexOf("/"));
					}
					//debug print titles!!!
					for(int i=0; i<urls.size(); i++)
						LOG.debug(term+" "+ i+ " "+ urls.get(i)+ " -> "+ titles[i]);
					
					// One categories request covers all titles, joined with "|".
					String titlesString = StringUtils.implode(titles, "|");
					// A null path makes first-level entries just "Category:X/".
					categoryHandler.resetHandler(null);
					catResParser.parse(getWikiCategoriesQuery(titlesString), categoryHandler);
					
					/*get the categories for going up upTheCategoryTree for MAX_CAT_PATH_DEPTH time and
					 * include all the categories in the DB
					 */
					LinkedList<StringBuffer> buffers = (LinkedList<StringBuffer>) categoryHandler.getCategoryList();
//BUFFERS ARE simply translated as categories
					for(int depth=0; depth<MAX_CAT_PATH_DEPTH; depth++){
						// Size is taken before the loop, so parents appended during this level are
						// handled only in the next one, and each level gets its own depth.
						int size_depth = buffers.size();
						LOG.debug("Querying "+size_depth+" categories for "+ term);
						for(int c_index=0; c_index<size_depth; c_index++){
							StringBuffer b_c = buffers.poll();
							// Each buffer holds "category/parent-chain", so the text before the
							// first separator is the category itself.
							String cat = b_c.substring(0, b_c.indexOf(pathSeparator));//the first part is the current category
							// Refused categories are neither stored nor climbed.
							if(refuseCat(cat))
								continue;
							/*then insert it in the prepare statement*/
							stmInsertCat.setString(1, term);
							// For buffer "Category:B/Category:A/", path is stored as
							// "B/Category:A/" and category as "B".
							stmInsertCat.setString(2, b_c.substring(0).replaceFirst("Category:", ""));
							stmInsertCat.setString(3, cat.replaceAll("Category:",""));
							// Depth 1 is a category of the page itself, 2 its parent, 3 its
							// grandparent.
							stmInsertCat.setInt(4, depth+1);
							stmInsertCat.addBatch(); 
							toInsert++;
							// Rows go to the database in batches of 100.
							if(toInsert>=100){
								stmInsertCat.executeBatch(); 
								toInsert =0 ;
							}
							/*finally we move up upTheCategoryTree*/
							if(TOP_CATEGORY.equalsIgnoreCase(cat)){
								LOG.debug("reached top Category!");
								continue;
							}
							// Passing the current buffer makes each parent entry "Parent/" plus
							// this chain.
							categoryHandler.resetHandler(b_c);
							catResParser.parse(getWikiCategoriesQuery(cat), categoryHandler);
							buffers.addAll((LinkedList<StringBuffer>) categoryHandler.getCategoryList());
						}//end iterating over categories 
						curCallDist++;
					}//end going up in the categories
					}catch (SAXException e) {
						e.printStackTrace();
						// Removes every row of this term, flushed or queued, so the next run
						// fetches it anew; the counter reset matches the batch emptied by
						// dropTerm.
						dropTerm(term);
						toInsert = 0;
						allStored = false;
					} catch (IOException e) {
						e.printStackTrace();
						dropTerm(term);
						toInsert = 0;
						allStored = false;
					}

				}


			}//end for all terms

			// Sends rows still queued after the last term.
			if(toInsert>=0){
				stmInsertCat.executeBatch(); 
			}
			// Largest summed depth over a category shared by two different terms; wasNull leaves
			// maxDist at 1 when there is no such pair.
			ResultSet res_max = ontoConn.createStatement().executeQuery("select max(t1.distance+t2.distance)as d from "+TABLE_NAME+" As t1, "+TABLE_NAME+" As t2 where (t1.category=t2.category AND t1.term!=t2.term)");
			if(res_max.next()){
				int d = res_max.getInt("d");
				if(!res_max.wasNull())
					maxDist = d;
			}
			
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return allStored;
		
	}
	
	private void dropTerm(String term) throws SQLException{
		// Queued rows must be sent first; otherwise rows of this term still in the batch would be
		// written after the delete and survive it.
		stmInsertCat.executeBatch();
		PreparedStatement delStm = ontoConn.prepareStatement("DELETE FROM "+TABLE_NAME+" WHERE term=?");
		delStm.setString(1, term);
		delStm.executeUpdate();
		delStm.close();
	}

	/**
	 * Case-insensitive match of the full title, including its "Category:" prefix.
	 */
	private boolean refuseCat(String c){
		for(int i=0; i<CATEGORY_REFUSE.length; i++)
			if(c.equalsIgnoreCase(CATEGORY_REFUSE[i])){
				LOG.debug("refused "+c);
				return true;
			}
		return false;
	}
	
	/**
	 * Returns the average summed distance divided by maxDist; e.g. an average of 3 with maxDist 6
	 * gives 0.5, 1 when a pair shares no category, and 0 on SQL errors.
	 */
	private double getWikiCategoryDistance(String term_i, String term_j){
		int dist = 0;
		try{
			stmTermDist.setString(1, term_i);
			stmTermDist.setString(2, term_j);
			ResultSet res = stmTermDist.executeQuery();
			if(res.next()){
				dist= res.getInt(1);
				if(res.wasNull())
					dist = maxDist;
			}
				
			
		}catch (SQLException e) {
			e.printStackTrace();
		}
		LOG.debug("distance of "+term_i+" and "+term_j+" is "+(double)dist/maxDist);
		return (double)dist/maxDist;
		
	}
	
	private double getWikiCategoryDistanceOLD(String term_i, String term_j){
		List<String> urls_i = new ArrayList<String>();
		List<String> categoriesCurrentLevel_i = new ArrayList<String>();
		
		try {
			
			/*get the wiki url for this term*/
			
			searchResHandler.resetHandler();
			searchResParser.parse(getWikiSearchQuery(term_i), searchResHandler);
			urls_i = searchResHandler.getUrlList();

			searchResHandler.resetHandler();
			searchResParser.parse(getWikiSearchQuery(term_j), searchResHandler);
			List<String> urls_j = searchResHandler.getUrlList();

			String[] titles_i=new String[urls_i.size()];
			for(int i=0; i<urls_i.size(); i++){
				titles_i[i]=urls_i.get(i).substring(1+urls_i.get(i).lastIndexOf("/"));
			}
			String[] titles_j=new String[urls_j.size()];
			for(int i=0; i<urls_j.size(); i++){
				titles_j[i]=urls_j.get(i).substring(1+urls_j.get(i).lastIndexOf("/"));
			}
			
			//debug print titles!!!
			for(int i=0; i<urls_i.size(); i++)
				LOG.debug(term_i+" "+ i+ " "+ urls_i.get(i)+ " -> "+ titles_i[i]);
			
			for(int i=0; i<urls_j.size(); i++)
				LOG.debug(term_j+" "+ i+ " "+ urls_j.get(i)+ " -> "+ titles_j[i]);
			
			String titlesString_i = StringUtils.implode(titles_i, "|");
			categoryHandler.resetHandler(null);
			catResParser.parse(getWikiCategoriesQuery(titlesString_i), categoryHandler);
			LinkedList<StringBuffer> buffers_i = (LinkedList<StringBuffer>) categoryHandler.getCategoryList();
			
			String titlesString_j = StringUtils.implode(titles_j, "|");
			categoryHandler.resetHandler(null);
			catResParser.parse(getWikiCategoriesQuery(titlesString_j), categoryHandler);
			LinkedList<StringBuffer> buffers_j = (LinkedList<StringBuffer>) categoryHandler.getCategoryList();
			
			/*get the categories for going up upTheCategoryTree for MAX_CAT_PATH_DEPTH time*/
			
			for(int depth=0; depth<MAX_CAT_PATH_DEPTH; depth++){
				int size_depth_i = buffers_i.size();
				LOG.debug("Querying "+size_depth_i+" categories for "+ term_i);

				for(int c_index=0; c_index<size_depth_i; c_index++){
					StringBuffer b_c = buffers_i.poll();
					if(TOP_CATEGORY.equalsIgnoreCase(b_c.substring(0))){
						LOG.debug("reached top Category!");
						continue;//done
					}
					categoryHandler.resetHandler(b_c);
					catResParser.parse(getWikiCategoriesQuery(b_c.substring(0, b_c.indexOf(pathSeparator))), categoryHandler);
					buffers_i.addAll((LinkedList<StringBuffer>) categoryHandler.getCategoryList());
				}
				int size_depth_j = buffers_j.size();
				LOG.debug("Querying "+size_depth_j+" categories for "+ term_j);

				for(int c_index=0; c_index<size_depth_j; c_index++){
					StringBuffer b_c = buffers_j.poll();
					if(TOP_CATEGORY.equalsIgnoreCase(b_c.substring(0))){
						LOG.debug("reached top Category!");
						continue;//done
					}
					categoryHandler.resetHandler(b_c);
					catResParser.parse(getWikiCategoriesQuery(b_c.substring(0, b_c.indexOf(pathSeparator))), categoryHandler);
					buffers_j.addAll((LinkedList<StringBuffer>) categoryHandler.getCategoryList());
				
				}
			}
			LOG.info("done querying wikipedia");
			for(int i=0; i<buffers_i.size(); i++)
				LOG.debug(term_i+" ("+i+"): "+buffers_i.get(i));
			for(int i=0; i<buffers_j.size(); i++)
				LOG.debug(term_j+" ("+i+"): "+buffers_j.get(i));
			
			
		}catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}
	/*
	 * XML queries
	 */
	
	private String getWikiSearchQuery(String term){
		// The term is URL-encoded into the opensearch request, and format=xml gives the XML the
		// SAX handler reads.
		return "http://en.wikipedia.org/w/api.php?"
		+"action=opensearch"
		+"&search="+ UrlUtils.rawurlencode(term)
		+"&format=xml";
	}
	/**
	 * Takes one title or several joined by "|"; cllimit caps each response at 100 categories and
	 * no continuation request is made.
	 */
	private String getWikiCategoriesQuery(String term){
		return "http://en.wikipedia.org/w/api.php?"
				+"action=query"
				+"&prop=categories"
				+"&titles="+UrlUtils.rawurlencode(term)
				+"&format=xml"
				+"&cllimit="+100;
	}
	
	
	/**
	 * Connects to the database DATest with host, user and password from Conf, then builds a
	 * distancer for two fixed terms, which fills the table.
	 */
	public static void main(String [ ] args)
	{
		LOG.info("starting..");
		
		String dbHost = Conf.get("db.host");
		String dbUserID = Conf.get("db.userid");
		String pass = Conf.getPw();
		String dbName = "DATest";
		String dbConn = "jdbc:mysql://"+ dbHost +"/";
		Connection ontoConn = null;
		try {
			Class.forName("com.mysql.jdbc.Driver");
			ontoConn = DriverManager.getConnection(dbConn+dbName,dbUserID, pass);
		}catch(SQLException se){
		}catch (ClassNotFoundException cnfe) {
			cnfe.printStackTrace();
		}

		DistanceMatrix.TermNode[] terms = new DistanceMatrix.TermNode[2]; 
		terms[0] = new DistanceMatrix.TermNode();
		terms[0].term = "zach braff";
		
		terms[1] = new DistanceMatrix.TermNode();
		terms[1].term = "obama";
		
		WikiCategoryDistancer distancer = new WikiCategoryDistancer(terms, ontoConn);
		distancer.initDatabase();
		distancer.prepareDistanceTable();
		
		try {
			ontoConn.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
