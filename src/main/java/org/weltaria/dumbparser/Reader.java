package org.weltaria.dumbparser;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * <H1>Dumb Parser </H1><br>
 * Dumb parser is simple parser designed to chunk up HTML into text blocks and tags (open and close)
 * the separate bits are returned via the </i>Handler</i> interface
 */ 
public  class Reader extends Thread
{
 /**
  * current state - InScript is true if the last tag read was if a script tag
  */ 
   public boolean InScript;
  /**
  * current state - InCSS is true if we're inside a style block
  */  
   public boolean InCSS;
 /**
  * current state - InCDATA is true if we're in a CDATA block
  */   
   public boolean InCDATA;

	/**
	 * How long before we give up
	 */
	public int Retry = 10;
	
	/**
	 * Is HTML or not.
	 */
	private boolean mIsHTML = false;
	
	public void IsHTML(boolean f)
	{
		mIsHTML = f;
	}

 /**
  * Read in a new InputStream
  */ 
    public boolean Read(InputStream Source, Handler Handler)
    {
            
        StringBuffer Buff = new StringBuffer();

        int t=0;
       InScript = false;
       InCSS = false;
       InCDATA = false;
       int state = 0;
       
        try
        {
           
            InputStreamReader isr = new InputStreamReader(Source);
            
            // Waits up to Retry seconds for data. Retry is not reset, so later calls on the same
            // reader wait less.
            while (Retry-- > 0)
            {
             	if (isr.ready()) break;
             	else sleep(1000);
            }
             
            while (((t = isr.read()) > -1))
            {
                
                char ch = (char)t;
                
                switch (ch)
                {
                  case '<' :
                  // Inside a script, every '<' flushes the buffer as text and starts a possible
                  // tag, so script text is split at each '<'.
                  if (state == 0 || InScript)
                  {
                     state = 1;
                     Handler.HandleText(Buff.toString());
                     Buff.setLength(0);
                  }
                  Buff.append(ch);
                  break;
                  case '[':
                  	if (state !=0 && !InCDATA)
                  	{
                  		String temp = Buff.toString();
                  		// On "<![CDATA[" the buffered prefix is dropped. The section text is then
                  		// collected until "]]>".
                  		if (temp.startsWith("<![CDATA"))
                  		{
                  			InCDATA = true;
                  			Buff.setLength(0);
                  			break;
                  		}	                  	
                  	}
                  	Buff.append(ch);
                  	break;
                  case '>' :
                  if (InCDATA)
                  {
                  	String temp = Buff.toString();
                  	if (temp.endsWith("]]"))
                  	{
                  		// The trailing "]]" is trimmed off before the CDATA text is passed as one
                  		// text block.
                  		Handler.HandleText(temp.substring(0,temp.length()-2));
                  		InCDATA = false;
                  		state = 0;
                  		Buff.setLength(0);
                  		break;
                  	}                  	
                  	Buff.append(ch);
                  	break;
                  }
                  // A '>' outside a tag is ordinary text.
                  if (state != 0)
                  {
                     Buff.append(ch);
                     state = 0;
                     
                     String Tag = Buff.toString();
                     
                    //
                    // check for script
                    //
                    
                     if (!InScript  && mIsHTML && Tag.toLowerCase().startsWith("<script"))
                     {
                        InScript = true;
                     }
                     else if (InScript && Tag.toLowerCase().startsWith("</script"))
                     {
                        InScript = false;
                     }
                     
                     if (!InCSS  && Tag.toLowerCase().startsWith("<style"))
                     {
                        InCSS = true;
                     }
                     else if (InCSS && Tag.toLowerCase().startsWith("</style"))
                     {
                        InCSS = false;
                     }
                     
                     
                     // Handler return values are ignored.
                     if (!Tag.startsWith("</"))
                        Handler.StartTag(getTagName(Tag), Tag);
                     else
                        Handler.EndTag(getTagName(Tag), Tag);
                       
                     Buff.setLength(0);
                     
               }
               else
               {
                  Buff.append(ch);
               }     
               
               break;
               default:
               	Buff.append(ch);
            }            
        }
        // Flushes any remaining text. This can call HandleText with an empty string.
        Handler.HandleText(Buff.toString());
        isr.close();
       return true;
    }
    catch (Exception e)
    {
        Handler.HandleException(e);
        return false;
    }
    
}

    /**
     * The name is the text after "<" or "</" up to the first whitespace or '>'. Case is kept, and a tag
     * without '>' throws.
     */
    private String getTagName(String Tag)
    {
    	String Tagname = new String(Tag);
    	
    	if (Tagname.startsWith("</")) 
    		Tagname= Tagname.substring(2);
    	else
    		Tagname= Tagname.substring(1);
        
        int end = -1;
        for (int i = 0; i < Tagname.length() && end < 0; i++)
            if (Character.isWhitespace(Tagname.charAt(i))) end = i;
        
        if (end > -1)
           return Tagname.substring(0,end);
        else
           return Tagname.substring(0,Tagname.indexOf(">"));
	}
}
