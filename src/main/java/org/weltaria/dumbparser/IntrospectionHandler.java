package org.weltaria.dumbparser;

/**
 * Handler implementation base class, simply returns the input stream
 */ 
public class IntrospectionHandler implements Handler
{
 /**
  * StartTag is called when an open tag is reached
  * @param TagName is the stripped name of the tag (i.e. 'A')
  * @param Tag is the complete tag parsed (i.e. '&lt;A href=....&rt;')
  */ 
   public String StartTag(String TagName, String Tag)
   {
   	return Tag;
   }
 /**
  * EndTag is called when a close tag is reached
  * @param TagName is the stripped name of the tag (i.e. 'A')
  * @param Tag is the complete tag parsed (i.e. '&lt;/A&rt;')
  */ 
   public String EndTag(String TagName, String Tag)
   {
   	return Tag;
   }
 /**
  * HandleText is called when a text block is found        
  * @param Text is the text found
  */       
   public String HandleText(String Text)
   {
   	return Text;
   }
  /**
  * HandleException is called when an Exception arises        
  * @param e the exception generated
  */   
   public void HandleException(Exception e)
   {
   	
   }      
}
