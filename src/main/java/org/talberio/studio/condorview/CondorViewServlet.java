/*
 * Serves graph queries over HTTP GET. Each request's query text and optional result count go to
 * one shared controller created in init, and the result is written as XML, HTML or JSON depending
 * on the format parameter. A query equal to the warm-up marker returns an empty response without
 * touching the controller. Errors are written back as plain text rather than as an error status.
 */
package org.talberio.studio.condorview;

import com.ga.condor.utils.StringUtils;

import java.io.IOException;
import java.text.NumberFormat;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.servlet.CondorResult;
import org.talberio.studio.servlet.NoMatchingResultsException;
import org.talberio.studio.utils.json.JSONException;

public class CondorViewServlet extends HttpServlet
{
//**********//
//****************PUBLIC STATIC FIELDS****************//
//******************************************************//

   public static final Log LOG = LogFactory.getLog( CondorViewServlet.class );

   public static final String SERVLET_CLASS =
         CondorViewServlet.class.getCanonicalName();

   /** Returns the path from the server to the servlet. */
   public static final String SERVLET_PATH = "/get_graph";

   /** Maps all sub Urls to ${SERVLET_PATH} to CondorviewServlet. */
   public static final String SERVLET_MAPPING = SERVLET_PATH + "/*";

   /** Parameter which holds the query text. */
   public static final String QUERY_PARAM = "q";

   /** Parameter which holds the number of results to show. */
   public static final String NR_RESULTS_PARAM = "num";
   
   /** Formats parameter */
   public static final String FORMAT_PARAM = "format";
   
   /**
    * Matched exactly against the query text; such requests end before any parsing or querying.
    */
   public static final String WARMUP = "justWarmingUp";

//********//
//***********INSTANCE FIELDS************//
//**************************************//
   CondorviewQueryController controller;


//****************//
//**************INIT***************//
//**********************************//

   /**
    * Set up the controller
    */
   public void init( ServletConfig config ) throws ServletException
   {
      super.init( config );
      // One controller serves every request thread of this servlet, so its cache is shared across
      // requests.
      controller = new CondorviewQueryController();
   }
   

//**********//
//*******************DOGET*************//
//*************************************//
   
   /**
    * Handle the query.
    */
   public void doGet( HttpServletRequest request, HttpServletResponse response )
         throws ServletException, IOException
   {
      LOG.trace( "doGet " + request );

      String query = request.getParameter( QUERY_PARAM );
      /** format is either xml, html, json. Defaults to json. */
      String format = request.getParameter( FORMAT_PARAM );
      // Turning a missing format into an empty string lets the equals checks below run without
      // null checks; any value other than xml or html yields JSON.
      format = format == null ? "" : format;
      
      if ( query != null && query.equals( WARMUP ) )
         return;
      
      // The value stays -1 when the count is missing or unparsable, and the controller then picks
      // its own default.
      int numResults = -1;
      try { // avoids I18n commas or dots
         String nr = request.getParameter( NR_RESULTS_PARAM );
         // A null parameter throws here and is caught. Parse also accepts a leading number, so
         // "12abc" gives 12, and intValue truncates fractions.
         numResults = NumberFormat.getInstance().parse( nr ).intValue();
      }catch ( Exception e )
      {
         LOG.trace( "could not parse number format for request, was probably not provided " + query);
      }

      try
      {
         CondorResult result = controller.query( query, numResults );
         if(format.equals("xml"))
         {
            response.setContentType( "text/xml" );
            response.getWriter().print( result.toXml() );
         }
         else if(format.equals("html"))
         {
            response.setContentType( "text/html" );
            response.getWriter().print( result.toHtml() );
         }
         else
         {
            response.setContentType( "application/x-json" );
            response.getWriter().print( result.toJSONObject() );
         }
      } catch ( JSONException e )
      {
         response.setContentType( "text/plain" );
         response.getWriter().print( "Something bad happened:\n"
               + StringUtils.print( e ) );
         
         e.printStackTrace();
      } catch ( NoMatchingResultsException e )
      {
         response.setContentType( "text/plain" );
         // The client sees the exception's string form, and this case is logged as a warning
         // rather than an error.
         response.getWriter().print( e );
         LOG.warn( e );
      } catch ( Exception e )
      {
         response.setContentType( "text/plain" );
         response.getWriter().print( "Something bad happened:\n"
                     + StringUtils.print( e ) );
         LOG.error( StringUtils.print( e ) );
      }
   }
   
   /**
    * Constructs and discards a controller, which loads the database model and blacklist but leaves
    * the servlet's own controller untouched.
    */
   public void warmup(){
      
      new CondorviewQueryController();
      
   }
}
