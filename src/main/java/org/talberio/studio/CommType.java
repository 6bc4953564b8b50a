/*
 * Holds, in static fields shared by the whole program, the table names, column names and attribute
 * lists for the active data type (email, website, other, document or RSS), and builds SQL that
 * reads those tables. setCommType is the entry point: setCommTypeFields first picks fixed table
 * and column names, then setCharAttributes and setCommAttributes build attribute arrays from fixed
 * lists plus the extra columns that DESCRIBE reports, and the shared SELECT prefix is assembled
 * last. Later steps read names chosen by earlier ones, so that order must be kept, and every
 * getter reflects whichever type was set last. The remaining helpers query the char table for the
 * most frequent values of an attribute.
 */
package org.talberio.studio;

import com.ga.condor.utils.Conf;
import com.ga.condor.utils.StringUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.vis.MainFrame;

// this class plays a major role in data table generation.
public class CommType {
    /**
     * Type codes passed to setCommType and kept in commTypeId; each code selects one branch in
     * setCommTypeFields, setCharAttributes and setCommAttributes.
     */
    public static final byte EMAILTYPE     = 0;
    public static final byte WEBSITETYPE   = 1;
    public static final byte OTHERTYPE     = 2;
    public static final byte DOCTYPE       = 3;
    public static final byte RSSTYPE	      = 4;
    
	/**
	 * Labels for the SQL type of the char id column, as returned by getCharIdTypeFromDB and tested
	 * by isCharIdStringType and isCharIdIntType.
	 */
	public static final String  STRINGTYPE = "String";
	public static final String  INTTYPE    = "Integer";
	public static final String  FLOATTYPE  = "Float";
    
	public static final String DATASETTABLE        = "datasets";
	public static final String NAMECHANGETABLE     = "name_change";
	public static final String oldName             = "old_name";
	public static final String newName             = "new_name";
    // for website links
	public static final String linkTime1           = "link_time";
	public static final String linkTime2           = "last_time";
	public static final String linkLevel           = "level";
	public static final String linkPerma           = "perma";
	public static final String webCategory         = "category";
	public static final String title               = "title";
	public static final String from_rank           = "f_rank";
    public static final String to_rank             = "t_rank";
    
	public static final String WEBLINKSTABLE       = "links";
	
	public static final String DOCTABLE            = "docs";
	public static final String DOCID               = "docId";
	public static final String DOCNAME             = "docname";
	public static final String DOCTIME             = "doctime";
	public static final String DOCCON              = "content";
	public static final String WEBCON              = "content";
    public static final String WEBSITE             = "site";
	
    public static final String RSSLINKSTABLE       = "rss_links";
    
    public static final String RSSITEMSTABLE       = "items";

	public static final String ORG                 = "organization";
	public static final String DOM                 = "domain";
	public static final String EMAILTARGETTABLE    = "comm_target";	
	public static final String MAILADDRESS         = "mailaddress";
	public static final String LOOKUPTABLE         = "lookup";
	public static final String oriDOM              = "ori_domain";
	public static final String oriORG              = "ori_organization";
	public static final String anoDOM              = "ano_domain";
	public static final String anoORG              = "ano_organization";
	/**
	 * Base names for numbered tables; the getters below append an index, e.g. index 2 gives
	 * term2msg2.
	 */
	public static final String TERM2MSGT          = "term2msg";
	public static final String TERM2WORDT          = "term2word";
	public static final String TERMCOMMT           = "term_comm";
	public static final String DOCCOMMT            = "doc_comm";
	/**
	 * Private, so the stop-term table name is reachable only through getStoptermsTable, which
	 * appends the index.
	 */
	private static final String STOPTermT          = "stopterms";
	
	public static final String TEMP_ATTR_TABLEPREFIX = "t_attr";
	public static final String TEMP_ATTR_USERID = "user_id";
	public static final String TEMP_ATTR_VALUE = "attr_value";
	public static final String TEMP_ATTR_TIME = "comm_time";
	
    //for char and comm table////////////////////////////////////////////////////
    private static String[] charattributes = null;
    /**
     * These arrays start null and are filled by setCharAttributes and setCommAttributes; the
     * getters return these arrays directly, so callers see whatever the last setCommType produced.
     */
    private static String[] commattributes = null;
    private static String[] commtargetattributes=null;
    
    /**
     * Written by both setCommType and setCommTypeFields, and read by every branch that depends on
     * the type.
     */
    public static byte commTypeId;
    /**
     * Stays String until setCharAttributes asks the database; it is also set to String when no
     * connection is given.
     */
    private static String charIdType = STRINGTYPE;
    /**
     * Complete SELECT ... FROM text built by setSel_Co_Cotar_Columns, or null when there are no
     * comm attributes.
     */
    public static String sel_co_cotar_columns;
    
    /**
     * Extra comm and comm_target columns found by setAdditionalCommCommTargetAtts beyond the fixed
     * ones; the string form ends with a comma, e.g. extras lang and score give "lang,score,".
     */
    public static String   additionalCommColumnsStr = "";
    public static List<String>  additionalCommColumns = new LinkedList<String>();
    
    /**
     * The initial values match the email setup; setCommTypeFields overwrites them, and a null
     * table or column name means the active type has no such table or column.
     */
    public static String commTable       ="comm";
    public static String commTargetTable = "comm_target";
    public static String charTable       ="chars";
    public static String commTempTable   ="temp__";
    
    /**
     * Null until setCommTypeFields runs; it names the key column of charTable, which is left out
     * whenever that table's columns are read.
     */
    public static String charId            = null;
    public static String comm_tag          ="tag";
    public static String comm_weight       ="weight";
    public static String comm_id           ="comm_id";
    public static String comm_time         ="comm_time";    
    public static String comm_from         ="comm_from";
    public static String comm_to           ="comm_to";
    public static String comm_sub          ="comm_subject";
    public static String comm_content      ="comm_content";
    /**
     * Set only in the OTHERTYPE branch, as "ori_" or "ano_" plus charId; other types leave any
     * earlier values in place.
     */
    public static String anoCHARID         = null;
    public static String oriCHARID         = null;
    
    /**
     * Position of the content column within commattributes, or -1; only the email setup (5) and
     * the document setup (4) set it.
     */
    private static int   contentColumn     = -1;
    
    /**
     * The logger is taken for the Collector class, so messages from here appear under that
     * category.
     */
    public final static Log LOG =
		LogFactory.getLog(org.talberio.studio.Collector.class);

    // char and comm type /////////////////////////////////////////////////////////
    public static void setCommTypeFields(byte type) {
    	// Each branch resets only the names it lists, so for example DOCTYPE keeps whatever
    	// comm_tag an earlier type left, and a code outside the five changes no names at all.
    	commTypeId = type;
        if ( type==EMAILTYPE ) {
        	commTable       = "comm";
            comm_time       = "comm_time";
            comm_from       = "comm_from";
            comm_sub        = "comm_subject";
            comm_tag        = "tag";
            comm_content    = "comm_content";
            comm_weight     = null;
            comm_id         = "comm_id";
            commTargetTable = "comm_target";
            comm_to         = "comm_to";
            charTable       = "chars";
            charId          = "mailAddress";
        } else if ( type==WEBSITETYPE ) {
        	commTable       = "links";
            // Website links have no target table, so setSel_Co_Cotar_Columns builds a single-table
            // query for them.
            commTargetTable = null;
            comm_from       = "link_from";
            comm_to         = "link_to";
            comm_tag        = null;
            comm_time       = CommType.linkTime1;
            comm_content    = null; //null means website content is in char table
            comm_sub        = null;
            comm_weight     = "weight";
            comm_id         = "comm_id";
            charTable       = "chars";
            charId          = "site";
        }else if ( type==OTHERTYPE ) {
        	commTable       = "comm";
        	charTable       = "chars";
            commTargetTable = null;
            comm_time       = "comm_time";
            comm_from       = "comm_from";
            comm_to         = "comm_to";
            comm_sub        = "comm_subject";
            comm_tag        = "tag";
            comm_content    = "comm_content";
            comm_weight     = null;
            charId          = "charname";
            // Only this branch derives the two prefixed id names, giving ori_charname and
            // ano_charname.
            oriCHARID       = "ori_"+ charId;
            anoCHARID       = "ano_"+ charId;
            comm_weight     = null;
            comm_id         = "comm_id";
        }else if ( type==DOCTYPE ) {
        	// Documents have no comm table; the code that describes or selects from the comm table
        	// falls back to charTable (docs) when commTable is null.
        	commTable = null;
        	commTargetTable = null;
        	charTable = "docs";
            comm_id         = "docId";
        	charId = "docId";
        	comm_time = "doctime";
        	comm_content = "content";
        	comm_from = null;
        	comm_to = null;
        	comm_weight = null;
        	comm_sub = null;
        }else if ( type==RSSTYPE ) {
        	commTargetTable = null;
        	commTable = "rss_links";
        	charTable = "items";
        	comm_from = "item_url";
        	comm_to =   "other_blog_url";
        	comm_weight = null;
        	comm_tag = null;
        	comm_time = CommType.linkTime1;
        	comm_content = null;
        	comm_sub = null;
        	comm_id = "comm_id";
        	charId = "item_url";
        }
    }
    
    /**
     * True for website, RSS and document types, whose text lives in the char table: website and
     * RSS set comm_content to null, and documents use docs as the char table.
     */
    public static boolean isContentInCharTable() {
        return commTypeId==WEBSITETYPE || commTypeId==RSSTYPE
        			|| commTypeId==DOCTYPE;
    }
    
    /**
     * Names must be chosen before the attribute setters run, because those setters describe
     * charTable and commTable and skip the charId column; char attributes come first, and the comm
     * step ends by rebuilding the shared SELECT. Without a connection the database lookups are
     * skipped and charIdType becomes String.
     */
    public static void setCommType(byte type,Connection conn) {
    	commTypeId = type;
    	setCommTypeFields(type);
    	setCharAttributes(conn);
    	setCommAttributes(conn);
    }

    /**
     * Compares against the value left by the last setCharAttributes or setCharIdType call.
     */
    public static boolean isCharIdStringType() {
    	return charIdType.equals(STRINGTYPE);
    }
    
    public static boolean isCharIdIntType() {
    	return charIdType.equals(INTTYPE);
    }
    
	///////////char type,table,attribute/////////////////////////////////////
    
    public static void setCharAttributes(Connection conn) {
        // Builds the fixed list for the type; RSS, DOCTYPE and any unmatched code start with an
        // empty list.
        if(  commTypeId == EMAILTYPE ) {
            setEmailCharAtts();
        } else if ( commTypeId == WEBSITETYPE ) { 
            setWebsiteAtts();
        } else if ( commTypeId == RSSTYPE) {
        	charattributes = new String[0];
        }else if( commTypeId == OTHERTYPE )  {
            setOtherAtts(conn);
        } else {
        	setDocAtts();
        }
        // Runs after the fixed list is set, so fixed attributes keep the first positions and extra
        // columns follow them.
        setAdditionalAtts(conn);
        
        //set charidType
    	charIdType = CommType.getCharIdTypeFromDB(charTable,charId,conn);
    }

    public static String getCharIdType() {
		return charIdType;
	}

	/**
	 * Overrides the detected type until the next setCharAttributes call detects it again.
	 */
	public static void setCharIdType(String charIdtype) {
		charIdType = charIdtype;
	}
    
    /**
     * Asks DESCRIBE about one column and maps its Type text by substring: any type containing int,
     * e.g. bigint(20), gives Integer, one containing float gives Float, and anything else gives
     * String. An unknown column, a null connection or a failed query also gives String.
     */
    public static String getCharIdTypeFromDB(String tablename,String charidname,Connection conn) {
    	String charidtype = "";
    	String qry = "";
    	ResultSet rs = null;
    	
    	if (conn == null) {
    		return STRINGTYPE;
    	}
    	try {
    		//determine the type of charId
    		qry = " describe " +tablename+" "+charidname;
    		rs = conn.createStatement().executeQuery(qry);
    		if( rs.next() )
    			charidtype = rs.getString("Type");
    		rs.close();
    	} catch (SQLException se) {
    		return STRINGTYPE;
    	}
    	
    	// int is tested first, so a Type text containing both words counts as Integer.
    	if ( charidtype.indexOf("int") >-1 ) {
    		return INTTYPE;
    	}else if ( charidtype.indexOf("float") >-1 ) {
    		return FLOATTYPE;
    	}else {
    		return STRINGTYPE;
    	}
	    
    }
    
    /**
     * Email chars carry domain and organization as fixed attributes, in that order.
     */
    private static void setEmailCharAtts() {
	    //set attributes
	    charattributes = new String[2];
	    charattributes[0] = new String(  DOM ); 
	    charattributes[1] = new String(  ORG ); 
    }
    
    /**
     * Website chars carry title and category as fixed attributes, in that order.
     */
    private static void setWebsiteAtts() {
	    charattributes = new String[2];
	    charattributes[0] = new String(  title ); 
	    charattributes[1] = new String(  webCategory ); 
    }
    
    /**
     * Appends the index to the base name, e.g. 3 gives term2word3; the four getters below follow
     * the same pattern.
     */
    public static String getTerm2wordTable(int i) {
    	return TERM2WORDT+i;
    }
    public static String getTerm2msgTable(int i) {
    	return TERM2MSGT+i;
    }
    public static String getTerm_CommTable(int i) {
    	return TERMCOMMT+i;
    }
    public static String getDoc_CommTable(int i) {
    	return DOCCOMMT+i;
    }
    public static String getStoptermsTable(int i) {
    	return STOPTermT+i;
    }
    
    /**
     * For the generic type, every column of charTable becomes an attribute, in table order, except
     * datasetId, the charId column and color, compared without case. Without a connection the
     * previous array is kept, and a failed query leaves an empty array.
     */
    private static void setOtherAtts(Connection conn) {
    	if ( conn==null ) {
    		return;
    	}
    	String qry = "DESCRIBE "+charTable;
    	ResultSet rs = null;
    	try {
            rs = conn.createStatement().executeQuery( qry);
            List<String> attributeList = new ArrayList<String>();
            String tmpFiedlname = "";
            while ( rs.next() ) {
            	tmpFiedlname = rs.getString("Field");
            	if( tmpFiedlname.equalsIgnoreCase("datasetId") 
            			|| tmpFiedlname.equalsIgnoreCase(charId)
            			|| tmpFiedlname.equalsIgnoreCase("color") ) {
            		
            	} else
            		attributeList.add(tmpFiedlname);
            }
            rs.close();
            rs=null;
            charattributes = (String[]) attributeList.toArray(new String[0]);
    	} catch (SQLException sqle) {
    		charattributes = new String[0];
    	}
    }
    /**
     * To set the additional attributes found in the char table.
     */
    private static void setAdditionalAtts(Connection conn) {
        // Without a connection only the fixed list remains.
        if( conn==null )
        	return;
        String qry = "DESCRIBE "+charTable;
        ResultSet rs = null;
        try{
            rs=conn.createStatement().executeQuery(qry);
            List<String> attributeList = new ArrayList<String>();
            // A column is appended only if it is not datasetId, charId or color and is not already
            // listed, all compared without case. Example: for email, a chars table with
            // mailAddress, domain, organization and country gives domain, organization, country.
            for(int i=0; i<charattributes.length; i++){
            	attributeList.add(charattributes[i]);
            }
            
            while ( rs.next() ) {
            	String tmpFiedlname = rs.getString("Field");
            	boolean toAdd = true;
            	if( tmpFiedlname.equalsIgnoreCase("datasetId") 
            			|| tmpFiedlname.equalsIgnoreCase(charId)
            			|| tmpFiedlname.equalsIgnoreCase("color") ) {
            		toAdd = false;
            	} 
            	for (int i=0; i<charattributes.length; i++){
            		if( tmpFiedlname.equalsIgnoreCase(charattributes[i]) )
            			toAdd = false;
            	}
            	if ( toAdd )
            		attributeList.add(tmpFiedlname);
            }
            rs.close();
            rs=null;
            charattributes = (String[]) attributeList.toArray(new String[0]);
        } catch (SQLException sqle) {
        	// On failure the earlier array stays as it was.
        	LOG.error("could not load additional data from DB. ",sqle);
        }
    }
    
    /*
     * this is to dynamically set attributes based on whats present in the DB
     */
    private static void setAdditionalCommCommTargetAtts(Connection conn) {
        // Without a connection the extra-column string and list keep their earlier contents,
        // because the reset comes after this check.
        if( conn==null )
        	return;
        additionalCommColumnsStr = "";
        additionalCommColumns = new LinkedList<String>();
        // Columns named under ignore.CommAttributes in the configuration are never added; this
        // check is case-sensitive, unlike the name checks below.
        Set<String> ignoreColumns = new HashSet<String>();
        String[] addIgnoreColumns = Conf.getStrings("ignore.CommAttributes");
        if ( addIgnoreColumns != null ) {
        	ignoreColumns.addAll(Arrays.asList(addIgnoreColumns));
        }
        //////
        try{
            ResultSet rs;
            String qry;
            List<String> attributeList;
            int i;
            
            // Runs only when the type has already set fixed comm attributes; documents have no
            // comm table, so their DESCRIBE falls back to charTable.
            if ( commattributes != null && commattributes.length > 0 ) {
            	/** fetch the attributes list from the comm table */
            	qry = "DESCRIBE "+(commTable != null ? commTable : charTable);
            	rs=conn.createStatement().executeQuery(qry);
            	attributeList = new ArrayList<String>();
            	/** add the required table attributes */
            	for(i=0; i<commattributes.length; i++){
            		attributeList.add(commattributes[i]);
            	}
            	/** now add all the attributes in the DB table , except the ones by the above list */
            	while ( rs.next() ) {
            		String tmpFiedlname = rs.getString("Field");
            		boolean toAdd = true;
            		if ( ignoreColumns.contains(tmpFiedlname) ){
                			toAdd = false;
                	} 
            		for (i=0; i<commattributes.length; i++){
            			if( tmpFiedlname.equalsIgnoreCase(commattributes[i]) )
            				toAdd = false;
            		}
            		// An extra column is recorded three times: in the attribute list, in the
            		// comma-ended string and in the list of extra names.
            		if ( toAdd ) {
            			attributeList.add(tmpFiedlname);
            			additionalCommColumnsStr += tmpFiedlname+",";
            			additionalCommColumns.add(tmpFiedlname);
            		}
            	}
            	rs.close();
            	rs=null;
            	commattributes = (String[]) attributeList.toArray(new String[0]);
            } // end of if for comm
            
            // Only email sets a non-empty target list, so only email reaches this pass. It must
            // follow the comm pass: a column already in commattributes, including extras just
            // found there, is skipped, so a column present in both tables, such as datasetId, is
            // listed once, under comm.
            if ( commtargetattributes != null && commtargetattributes.length > 0 ) {
            	/** fetch the attributes list from the comm_target table */
            	qry = "DESCRIBE "+commTargetTable;
            	rs=conn.createStatement().executeQuery(qry);

            	attributeList = new ArrayList<String>();
            	/** add the required table attributes */
            	for(i=0; i<commtargetattributes.length; i++){
            		attributeList.add(commtargetattributes[i]);
            	}

            	/** now add all the attributes in the DB table , except the ones by the above list and the comm attributes */
            	while ( rs.next() ) {
            		String tmpFiedlname = rs.getString("Field");
            		boolean toAdd = true;
            		if ( ignoreColumns.contains(tmpFiedlname) ) {
            			toAdd = false;
            		}
            		for (i=0; i<commtargetattributes.length; i++){
            			if( tmpFiedlname.equalsIgnoreCase(commtargetattributes[i]) )
            				toAdd = false;
            		}
            		if ( toAdd ) {
            			for ( i=0; i<commattributes.length; i++ ) {
            				if( tmpFiedlname.equalsIgnoreCase(commattributes[i]) )
            					toAdd = false;
            			}
            		}
            		if ( toAdd ) {
            			attributeList.add(tmpFiedlname);
            			additionalCommColumnsStr += tmpFiedlname+",";
            			additionalCommColumns.add(tmpFiedlname);
            		}
            	}
            	rs.close();
            	rs=null;
            	commtargetattributes = (String[]) attributeList.toArray(new String[0]);
            } //end of if for comm_target
        } catch (SQLException sqle) {
        	// A failure partway through keeps the array from before that pass, but extras already
        	// recorded in the string and the list remain.
        	LOG.error("could not load additonal comm attributes from DB.",sqle);
        }
    }
    
    /**
     * Any code other than the four checked here, OTHERTYPE included, gets the Others text.
     */
    public static String getTypeDescription(byte type) {
    	if(type==EMAILTYPE)
        return " For Emails type";
    	if(type==DOCTYPE)
            return " For Document type";
    	 if( type==WEBSITETYPE )
            return " For Website type";
    	 if ( type == RSSTYPE ) {
    		 return " For RSS FEED type";
    	 }
    	return " For Others type";
    }
    
    /**
     * Documents and unmatched codes have no fixed char attributes; any columns come from
     * setAdditionalAtts.
     */
    private static void setDocAtts() {
    	charattributes = new String[0];
    }
    
    //////
    public static void setCommAttributes(Connection conn) {
    	// Reset first, so a type that does not set it (website, RSS, other) reports -1 rather than
    	// the previous type's index.
    	contentColumn = -1;
        if( commTypeId == EMAILTYPE ) {
            setEmailCommAtts();
        } else if ( commTypeId == WEBSITETYPE ) { 
            setWebsiteCommAtts();
        } else if ( commTypeId == RSSTYPE ) {
        	setRssCommAtts();
        } else if ( commTypeId == OTHERTYPE ) {
        	setOtherCommAtts(conn);
        } 
        else {
        	setDocCommAtts();
        }
        // Extras are appended before the SELECT is built, so the query includes them too.
        setAdditionalCommCommTargetAtts(conn);
        setSel_Co_Cotar_Columns();
        
    }

   /**
    * contentColumn 5 points at comm_content, and extras are only appended after it, so the index
    * stays valid. The target table supplies comm_to and comm_tag.
    */
   private static void setEmailCommAtts() {
	   commattributes = new String[6];

	   commattributes[0] = "datasetId";
	   commattributes[1] = comm_id;
	   commattributes[2] = comm_from; 
	   commattributes[3] = comm_time; 

	   commattributes[4] = comm_sub; 
	   commattributes[5] = comm_content; 

	   contentColumn = 5;
	   
	   commtargetattributes = new String[2];
	   commtargetattributes[0] = comm_to;
	   commtargetattributes[1] = comm_tag;
   }
   
   public static String getSel_co_cotar_columns() {
		return sel_co_cotar_columns;
	}
   
   /**
    * Lists every comm attribute as t1.name, then either joins the target table with its columns as
    * t2.name or reads one table. Example for RSS with no extras: " SELECT t1.datasetId ,
    * t1.item_url , t1.other_blog_url , t1.link_time , t1.comm_id from rss_links as t1 ".
    */
   private static void setSel_Co_Cotar_Columns() {
	   if ( commattributes == null || commattributes.length == 0 ) {
		   sel_co_cotar_columns = null;
		   return;
	   } 
	   
	   sel_co_cotar_columns = " SELECT t1."+commattributes[0];
	   for (int  i = 1; i < commattributes.length; i++) {
		   sel_co_cotar_columns = sel_co_cotar_columns+" , t1."+commattributes[i];
	   }
	   if ( commtargetattributes.length > 0  ) {
		   for (int  i = 0; i < commtargetattributes.length; i++) {
			   sel_co_cotar_columns = sel_co_cotar_columns+" , t2."+commtargetattributes[i];
		   }	   
		   // With target columns the join condition is placed in a WHERE clause that ends the
		   // string, so any further condition has to be appended with AND.
		   sel_co_cotar_columns =  sel_co_cotar_columns+ " from "+commTable+" as t1 , "+commTargetTable+" as t2 ";
		   sel_co_cotar_columns = sel_co_cotar_columns+ " WHERE t1.datasetId = t2.datasetId and t1."+comm_id+" = t2."+comm_id;
	   } else {
		   // Documents have no comm table, so the query reads the char table docs.
		   sel_co_cotar_columns =  sel_co_cotar_columns+" from "+(commTable != null ? commTable : charTable)+" as t1 ";
	   }
   }
   
   /**
    * The website comm columns end up as datasetId, link_from, link_to, link_time, level, perma and
    * weight, with no target columns.
    */
   private static void setWebsiteCommAtts() {
	   commattributes = new String[7];
	   commattributes[0] = "datasetId";
	   commattributes[1] = comm_from;
	   commattributes[2] = comm_to;
	   commattributes[3] = CommType.linkTime1;
	   commattributes[4] = CommType.linkTime2;
	   commattributes[4] = CommType.linkLevel;
	   commattributes[5] = CommType.linkPerma;
	   commattributes[6] = comm_weight;
	   
	   commtargetattributes = new String[0];
   }
   
   /**
    * RSS comm columns take item_url as source, other_blog_url as target and link_time as time.
    */
   private static void setRssCommAtts() {
	   commattributes = new String[5];
	   commattributes[0] = "datasetId";
	   commattributes[1] = comm_from;
	   commattributes[2] = comm_to;
	   commattributes[3] = comm_time;
	   commattributes[4] = comm_id;
	   
	   commtargetattributes = new String[0];
   }
   
   private static void setOtherCommAtts(Connection conn) {
   
	   // Without a connection commattributes and commtargetattributes keep the previous type's
	   // arrays.
	   if ( conn == null )
		   return;
	   // check if comm table consists  of comm_id, subject,content,comm_from, comm_to,comm_time,tag
	   String qry = " desc "+commTable;
	   // Column names are collected in lowercase so the checks below ignore case.
	   List<String> attributeList = new ArrayList<String>(10);
	   
	   try {
		    ResultSet rs = conn.createStatement().executeQuery(qry);
		    while ( rs.next() ) {
		    	attributeList.add(rs.getString("Field").toLowerCase());
		    }
		    rs.close();
		    rs = null;
		   
		    // An optional column is kept only if the table has it, stored lowercased; otherwise
		    // the shared name becomes null, which hides it from later code until setCommTypeFields
		    // runs again. If the query fails, these lines are skipped and the names stay
		    // unchanged.
		    if(comm_content != null ) 
		    	comm_content = attributeList.contains(comm_content.toLowerCase()) ? comm_content.toLowerCase() : null;
		    if ( comm_sub != null )
		    	comm_sub = attributeList.contains(comm_sub.toLowerCase()) ? comm_sub.toLowerCase() : null;
		    if (comm_tag != null)
		    	comm_tag = attributeList.contains(comm_tag.toLowerCase()) ? comm_tag.toLowerCase() : null;
		    if ( comm_weight != null )
		    	comm_weight = attributeList.contains(comm_weight.toLowerCase()) ? comm_weight.toLowerCase() : null;
		    
	   } catch (SQLException se) {
	    	   ;
	   }
	   
	   // Required columns are added after the table's own columns, even when the table lacks them.
	   // Example: a table with comm_id, datasetId, comm_from, comm_to, comm_time and comm_subject
	   // yields those six lowercased, while comm_content and tag become null.
	   if ( ! attributeList.contains("datasetId".toLowerCase()) )
		   attributeList.add("datasetId".toLowerCase());
	   if ( ! attributeList.contains(comm_id.toLowerCase())  )
		   attributeList.add(comm_id.toLowerCase());
	   if ( ! attributeList.contains(comm_from.toLowerCase())  )
		   attributeList.add(comm_from.toLowerCase());
	   if ( ! attributeList.contains(comm_to.toLowerCase())  )
		   attributeList.add(comm_to.toLowerCase());
	   if ( ! attributeList.contains(comm_time.toLowerCase()) )
		   attributeList.add(comm_time.toLowerCase());

	   // After a failed query the list is empty and these names are still set, so they are
	   // appended here.
	   if ( comm_sub != null && ! attributeList.contains(comm_sub.toLowerCase()) )
		   attributeList.add(comm_sub.toLowerCase());
	   if ( comm_content != null && ! attributeList.contains(comm_content.toLowerCase()) )
		   attributeList.add(comm_content.toLowerCase());

	   if ( comm_tag != null &&  ! attributeList.contains(comm_tag.toLowerCase()) )
		   attributeList.add(comm_tag.toLowerCase());
	   if ( comm_weight != null &&  ! attributeList.contains(comm_weight.toLowerCase()) )
		   attributeList.add(comm_weight.toLowerCase());

	   commattributes = (String[]) attributeList.toArray(new String[0]);
	   // The generic type has no target table, and contentColumn stays -1.
	   commtargetattributes = new String[0];
   }

   /**
    * Document comm columns come from the docs table; contentColumn 4 points at content.
    */
   private static void setDocCommAtts() {
	   commattributes = new String[5];
	   commattributes[0] = "datasetId";
	   
	   commattributes[1] = comm_id;
	   commattributes[2] = DOCNAME;
	   commattributes[3] = DOCTIME;
	   commattributes[4] = DOCCON;

	   contentColumn = 4;
	   
	   commtargetattributes = new String[0];
   }
   
   /**
    * Returns an empty array for any mode other than MainFrame.COMMVIEW, and the shared char
    * attribute array otherwise.
    */
   public static String[] getCharAttributes(byte mode) {
		if(mode != MainFrame.COMMVIEW)
			return new String[0];
		return charattributes;
   }
   
   /**
    * Returns the shared array itself, which is null until setCommAttributes first fills it.
    */
   public static String[] getCommAttributes() {
       return commattributes;
   }
   
   public static String[] getCommTargetAttributes() {
	   return commtargetattributes;
   }
  
   public static String[] getCharAttributes() {
       return charattributes;
   }
   
   public static int getContentColumn() {
	   return contentColumn;
   }
   
   public static String getCharTableName() {
	   return charTable;
   }
   public static String getCommTableName() {
	   return commTable;
   }
   public static String getCommTargetTable() {
		return commTargetTable;
   }
   
   /**
    * Case-insensitive search that returns the first match's position, or -1; charattributes must
    * already be set.
    */
   public static int getCharAttributeIndex(String name) {
       for(int i=0; i<charattributes.length; i++) {
           if( charattributes[i].equalsIgnoreCase(name) )
               return i;
       }
       return -1;
   }
   
   /**
    * Groups the char table by attr and counts rows in SQL, returning up to top values with their
    * counts, most frequent first. A SQL NULL value is reported as the text NULL, and the result is
    * null, not an empty array, when no row was read, including when the query fails.
    */
   public static AttributeValue[] getCharAttributeValuesWocc(String attr,int top,Connection conn) {
	   ResultSet rs=null;
       List<AttributeValue> retL = new ArrayList<AttributeValue>();
       String qry = " SELECT "+attr+" , COUNT(*) AS ValCt From "+charTable
       	+" GROUP BY "+attr+" ORDER BY ValCt DESC LIMIT "+top+";";
       try {
           rs= conn.createStatement().executeQuery(qry);
           while ( rs.next() ) {
        	   String val = rs.getString(1);
           	int occc = rs.getInt("ValCt");
           	if (val == null)
           		val = "NULL";
           	retL.add ( new AttributeValue(val,occc) );
           }
           rs.close();
           rs=null;
       } catch (SQLException sqle) {
    	   sqle.printStackTrace();
       }
       if ( retL.isEmpty() )
    	   return null;
       return (AttributeValue[]) retL.toArray(new AttributeValue[retL.size()]);
   }

   /**
    * Counts only rows whose datasetId is in datasets; an empty array drops the filter and counts
    * all rows.
    */
   public static AttributeValue[] getCharAttributeValuesWocc(String attr,String[] datasets,int top,Connection conn) {
	   ResultSet rs=null;
       List<AttributeValue> retL = new ArrayList<AttributeValue>();
       // The text from StringUtils.implode is placed inside IN (...) exactly as returned.
       String datasetsStr = StringUtils.implode(datasets, ",");
       String where = "";
       if ( datasets.length > 0 ) {
    	   where = " WHERE datasetId IN ("+datasetsStr+") ";
       }
       String qry = " SELECT "+attr+" , COUNT(*) AS ValCt From "+charTable
       	+where+" GROUP BY "+attr+" ORDER BY ValCt DESC LIMIT "+top+";";
       try {
           rs= conn.createStatement().executeQuery(qry);
           while ( rs.next() ) {
        	   String val = rs.getString(1);
           	int occc = rs.getInt("ValCt");
           	if (val == null)
           		val = "NULL";
           	retL.add ( new AttributeValue(val,occc) );
           }
           rs.close();
           rs=null;
       } catch (SQLException sqle) {
    	   sqle.printStackTrace();
       }
       if ( retL.isEmpty() )
    	   return null;
       return (AttributeValue[]) retL.toArray(new AttributeValue[retL.size()]);
   }
   
   /**
    * Picks the most frequent values in the same way but drops the counts; NULL becomes the text
    * NULL, and the result is null when no row was read.
    */
   public static String[] getCharAttributeValues(String attr,int top,Connection conn) {
	   ResultSet rs=null;
       List<String> retL = new ArrayList<String>();
       String qry = " SELECT "+attr+" , COUNT(*) AS ValCt From "+charTable
       	+" GROUP BY "+attr+" ORDER BY ValCt DESC LIMIT "+top+";";
       try {
           rs= conn.createStatement().executeQuery(qry);
           while ( rs.next() ) {
           	if (rs.getString(1) != null)
           		retL.add(rs.getString(1));
           	else retL.add("NULL");
           }
           rs.close();
           rs=null;
       } catch (SQLException sqle) {
    	   sqle.printStackTrace();
       }
       if ( retL.isEmpty() )
    	   return null;
       String retS[] = (String[]) retL.toArray(new String[retL.size()]);
       // Sorting puts the values in alphabetical order, so frequency decides only which values are
       // kept, not their order; e.g. with top 2 and counts b=9, a=5, c=1 the result is a, b.
       Arrays.sort(retS);
       return retS;
   }   
}
