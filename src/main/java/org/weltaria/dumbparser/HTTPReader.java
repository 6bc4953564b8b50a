/*
 * Fetches an http or https URL and feeds its body to the inherited Reader parse, sending the
 * User-agent and From headers, optional proxy Basic credentials, and If-Modified-Since or
 * If-None-Match headers set beforehand through the setters. Read also records the response code
 * and the directory prefixes of the URL. getResponseCode, the header getters and Absolutize
 * therefore give meaningful results only after a Read call. Absolutize turns relative links found
 * in the page into full URLs using those prefixes.
 */
package org.weltaria.dumbparser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.weltaria.utils.Base64Encoder;
import org.weltaria.utils.XUtils;

public class HTTPReader extends Reader
{
      
	public static final String USER_AGENT_KEY = "User-agent";
    private String mUserAgent = "Weltaria Dumb Parser";
	
	public static final String FROM_KEY = "From";
    private String mFrom = "parser@mail.example";
	
	private ArrayList mPrefixes;
	
	private String mURLStr;
	private String mProxyUname = null;
	private String mProxyPword = null;
	
	private long mLastModified = 0;
	private String mETag = null;
	
	private int mResponseCode = 0;
	
  	public void setETag(String ETag)
  	{
  		mETag = ETag;
  	}
  	
  	public void setLastModified(long lastModified)
  	{
  		mLastModified = lastModified;
  	}
  	
  	public void setUserAgent(String userAgent, String from)
  	{
  		mUserAgent = userAgent;
  		mFrom = from;
  	}

   /**
   * Proxy Authorisation
   */ 
   public void setProxyAuthorisation(String uname, String pword)
   {
      mProxyUname = uname;
      mProxyPword = pword;
   }
	private HttpURLConnection mCon = null;

    /**
    * Read in a new HTTP Stream
    */ 
    public boolean Read(String URLStr, Handler Handler)
    {
        try
        {
          // Reset on each Read. Element 0 is scheme plus host, and each later element adds one
          // more path segment.
          mPrefixes = new ArrayList();
          
          String scheme = "http://";
          if (URLStr.startsWith("http://")) URLStr = URLStr.substring(7);
          else if (URLStr.startsWith("https://"))
          {
            scheme = "https://";
            URLStr = URLStr.substring(8);
          }
          
          if (URLStr.indexOf("/")==-1) URLStr = URLStr + "/";
          
          mURLStr = scheme + URLStr;
          
          int last = 0;
          
          while ((last = URLStr.indexOf("/", last)) >=0)
          {
            mPrefixes.add(scheme + URLStr.substring(0, last));
            last++;
         }
            
         URL url = new URL(mURLStr);
         mCon = (HttpURLConnection)url.openConnection();
         
         mCon.setFollowRedirects(true);
         
         if (mProxyUname != null && mProxyPword != null)
            mCon.setRequestProperty("Proxy-authorization", 
            	               "Basic " + new Base64Encoder(mProxyUname + ":" + mProxyPword).processString());            

      	mCon.setRequestProperty(USER_AGENT_KEY, mUserAgent);
      	mCon.setRequestProperty(FROM_KEY, mFrom);
      	if (mLastModified > 0)
      	{
      		mCon.setIfModifiedSince(mLastModified);
      	}
      	if (mETag != null)
      	{
      		mCon.setRequestProperty("If-None-Match", mETag);
      	}
      	boolean ok = false;
      	mCon.connect();
      	// 304 Not Modified has no content to parse
      	mResponseCode = mCon.getResponseCode();
      	// Only 2xx and 3xx codes other than 304 are parsed; any other code returns false without
      	// reading the body.
      	if ( mResponseCode >= 200 &&  mResponseCode < 400 && mResponseCode!=304)
      	{
         	ok = super.Read(mCon.getInputStream(), Handler);
      	}
    	mCon.disconnect();
    		return ok;
        }
        catch (Exception e)
        {
        	// Any exception, such as a malformed URL or a failed connect, leaves the response code
        	// at 100 and is passed to the handler.
        	mResponseCode = 100;
            Handler.HandleException(e);
            return false;
            
        }

    }
    
    public int getResponseCode()
    {
    	return mResponseCode;
    }

	 /**
	  * Reads from the connection made by the last Read; before any Read, mCon is null and this
	  * throws NullPointerException.
	  */
	 public String getHeaderField(String field)
	 {
	 	return mCon.getHeaderField(field);
	 }
	 public long getLastModified()
	 {
	 	return mCon.getLastModified();
	 }
    
    public String Absolutize(String path)
    { 
        
        int count = 0;
        
        if (path.toLowerCase().startsWith("http://"))
            return path;

        if (path.toLowerCase().startsWith("https://"))
            return path;
            
        if (path.toLowerCase().startsWith("javascript"))
            return path;
           
        if (path.toLowerCase().startsWith("mailto"))
            return path;
            
            
        if (path.startsWith("/"))
           return (String)mPrefixes.get(0) + path;
    
        String temp = new String(path);
        
        while (temp.startsWith("../"))
        {
            temp = temp.substring(3);
            count++;
        }
        
        temp = (String)mPrefixes.get(mPrefixes.size() - count - 1) + "/" + temp;
    
        // Collapses "/./" left in the joined path, so "a/./b" becomes "a/b".
        return XUtils.SearchAndReplace(temp,"/./", "/");
    }

}
