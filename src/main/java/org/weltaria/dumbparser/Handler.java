package org.weltaria.dumbparser;

/**
 * The Handler interface defines the set of callbacks handled by the Reader class
 * It must be implemented by the class which will do useful work with the parsed
 * HTML
 */  
public interface Handler
{
 /**
  * StartTag is called when an open tag is reached
  * @param TagName is the stripped name of the tag (i.e. 'A')
  * @param Tag is the complete tag parsed (i.e. '&lt;A href=....&rt;')
  */ 
   public String StartTag(String TagName, String Tag);
 /**
  * EndTag is called when a close tag is reached
  * @param TagName is the stripped name of the tag (i.e. 'A')
  * @param Tag is the complete tag parsed (i.e. '&lt;/A&rt;')
  */ 
   public String EndTag(String TagName, String Tag);
 /**
  * HandleText is called when a text block is found        
  * @param Text is the text found
  */       
   public String HandleText(String Text);
  /**
  * HandleException is called when an Exception arises        
  * @param e the exception generated
  */   
   public void HandleException(Exception e) ;  
}
