package org.weltaria.dumbparser;

public class test_2 implements Handler 
{    
    public static void main(String[] args)
    {
        test_2 me = new test_2();
        
        HTTPReader reader = new HTTPReader();

        	// The etag is never passed to the reader, so the request is unconditional.
        	String etag = "db904e603875c4856fe0927cdd725726";

        reader.Read("http://www.feeds.example/rss.xml", me);
     
    }

   public test_2()
   {
   }

 /**
  * StartTag is called when an open tag is reached
  * @param TagName is the stripped name of the tag (i.e. 'A')
  * @param Tag is the complete tag parsed (i.e. '&lt;A href=....&rt;')
  */ 
   public String StartTag(String TagName, String Tag)
   {
   		// Prints ON or OFF plus the tag name so that tag order can be seen. Text is wrapped in
   		// "!!!" so that its exact bounds, including whitespace, show.
   		System.out.println("ON" + TagName);
   		return Tag;
   }
 /**
  * EndTag is called when a close tag is reached
  * @param TagName is the stripped name of the tag (i.e. 'A')
  * @param Tag is the complete tag parsed (i.e. '&lt;/A&rt;')
  */ 
   public String EndTag(String TagName, String Tag)
   {
  		System.out.println("OFF" + TagName);
  		return Tag;
  	
   }
 /**
  * HandleText is called when a text block is found        
  * @param Text is the text found
  */       
   public String HandleText(String Text)
   {
   	System.out.print("!!!" + Text + "!!!");
   	return Text;
   }
  /**
  * HandleException is called when an Exception arises        
  * @param e the exception generated
  */   
   public void HandleException(Exception e) 
   {
   	// Failures are only printed, and Read returns false.
   	e.printStackTrace();
   }      

}
