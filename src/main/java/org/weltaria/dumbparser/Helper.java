/*
 * Provides static string helpers for tags and text: reading or replacing a named attribute in a
 * raw tag, substring replacement, entity unescaping, wildcard matching and tag stripping.
 * mGetParam and mSetParam share one scan. It finds the name in a lower-cased copy, walks to '=',
 * detects a double, single or no quote, then scans to the value's end. The indexes are applied to
 * the original tag, so value case is kept. Both swallow any exception from running past the tag's
 * end.
 */
package org.weltaria.dumbparser;

public abstract class Helper
{

   /**
    * Character codes for double quote, single quote and space tell the scan which character ends
    * the value; CRAP only marks that no delimiter has been chosen yet.
    */
   protected static final char QUOTE = 34;
   protected static final char SQUOTE = 39;
   protected static final char NONE = 32;
   protected static final char CRAP = 88;

   /**
    * Example: for <A HREF="x.html"> and p "href", the name is found at 3 and '=' at 7. The quote
    * at 8 makes begin 9, and end stops at the closing quote at 15, returning "x.html". p must be
    * lower case, since only the tag copy is lowered. Returns null when p is absent or the scan
    * fails.
    */
   protected static String mGetParam(String Tag, String p)
   {
      
      int begin = 0;   
      int end = 0;
      char chpad = CRAP;
      String Param = null;
      
      try
      {
        String Temp = new String(Tag).toLowerCase();
        
        begin =  Temp.indexOf(p);
        
        if (begin == -1) return null;
        
        begin +=  p.length();
        
        while (Temp.charAt(begin) != '=') begin++;
         
         do
         {
            begin++;
            if (Temp.charAt(begin) == QUOTE)
            {
               chpad = QUOTE;
               begin++;
               break;
            }
            else
            if (Temp.charAt(begin) == SQUOTE)
            {
               chpad = SQUOTE;
               begin++;
               break;
            }
            else
            if (Temp.charAt(begin) > ' ') 
            {
               chpad = NONE;
               break;
            }      
         }
         while (true);   
         
         // A quoted value is scanned from begin, so an empty quoted value ("") gives an empty
         // string.
         end = (chpad == NONE) ? begin + 1 : begin;
         
         // Unquoted values also stop at '>' or at any whitespace or control character, so
         // src=a.gif> yields "a.gif".
         while ((Temp.charAt(end) != chpad)   &&
         	    (chpad != NONE || 
         	    (Temp.charAt(end) != '>' && Temp.charAt(end) > ' '))
               )
            end++;
            
         Param = Tag.substring(begin, end);  
         
         return Param;
   }
   catch (Exception e) { };
         
         return null;
   }
   
   /**
    * Replaces the parameter p within the Tag with the value v
    * and returns the whole thing 
    */
    
    protected static String mSetParam(String Tag, String p, String v)
   {
      
      int begin = 0;   
      int end = 0;
      char chpad = CRAP;
      
      try
      {
        String Temp = new String(Tag).toLowerCase();
        
        begin =  Temp.indexOf(p);
        
        if (begin == -1) 
        {
        	// When the attribute is absent, it is inserted before the last character, which is
        	// taken to be '>': <a> with href and x becomes <a href="x">.
        	return Tag.substring(0,Tag.length()-1) + " " + p + "=\"" + v + "\">";
        }
        
        begin +=  p.length();
        
        while (Temp.charAt(begin) != '=') begin++;
         
         do
         {
            begin++;
            if (Temp.charAt(begin) == QUOTE)
            {
               chpad = QUOTE;
               begin++;
               break;
            }
            else
            if (Temp.charAt(begin) == SQUOTE)
            {
               chpad = SQUOTE;
               begin++;
               break;
            }
            else
            if (Temp.charAt(begin) > ' ') 
            {
               chpad = NONE;
               break;
            }      
         }
         while (true);   
         
         end = (chpad == NONE) ? begin + 1 : begin;
         
         while ((Temp.charAt(end) != chpad)  &&
         	    (chpad != NONE || 
         	    (Temp.charAt(end) != '>' && Temp.charAt(end) > ' '))
               )
            end++;
     
         // The old value's quotes stay in place, because begin is past the opening quote and end
         // sits on the closing one.
         return Tag.substring(0, begin) + v + Tag.substring(end); 
   }
   catch (Exception e) { };
         
         return Tag;
   }
   
   /**
    * Replaces every non-overlapping occurrence left to right, and inserted text is not searched
    * again; ("a/./b/./c", "/./", "/") gives "a/b/c".
    */
   public static String mSearchAndReplace(String org, String strucka, String replace)
   {
      String Ans = new String();
      
      int oldpos = org.indexOf(strucka);
      
      while (oldpos > -1) 
      {
         Ans += org.substring(0, oldpos);
         Ans += replace;
         org = org.substring(oldpos + strucka.length());
         oldpos  = org.indexOf(strucka);
      }
      Ans += org;
      
      return Ans;
   }
   
   protected String unEscape(String org)
   {
   	 //does not handle numbers
      String Ans = org;
      Ans = mSearchAndReplace(Ans,"&gt;",">");
      Ans = mSearchAndReplace(Ans,"&lt;","<");
      Ans = mSearchAndReplace(Ans,"&quot;","\"");
      // &amp; is handled last so that "&amp;lt;" becomes "&lt;" rather than "<".
      Ans = mSearchAndReplace(Ans,"&amp;","&");

     return Ans;
   }  
   

   
  //* matches, anything 
  
  protected boolean mPatternMatch(String pattern, String str)
  {
  	// A null pattern matches anything. Stars at both ends test containment, and a lone "*" matches
  	// every non-null string. A leading star tests the suffix, a trailing star the prefix, and an
  	// inner star the prefix and suffix together. No star means exact equality, so "*.gif" matches
  	// "a.gif".
  	if (pattern == null) return true;
  	if (str == null) return false;

	int pos;
  	if (pattern.startsWith("*") && pattern.endsWith("*"))
  	{
  		if (pattern.length() > 2)
  		{
  			pattern = pattern.substring(1,pattern.length()-1);
  			if (str.indexOf(pattern) != -1) return true;
  		}
  		else
  		{
  			return true;
  		}
  	}
  	else if (pattern.startsWith("*"))
  	{
  		pattern = pattern.substring(1);
  		if (str.endsWith(pattern)) return true;
  	}
  	else if (pattern.endsWith("*"))
  	{
  		pattern = pattern.substring(0,pattern.length()-1);
  		if (str.startsWith(pattern)) return true;
  	}
  	else if ((pos = pattern.indexOf("*")) >=0)
  	{
  		String pre = pattern.substring(0,pos);
  		String post = pattern.substring(pos+1);
  		if (str.startsWith(pre) && str.endsWith(post)) return true;
  	}
  	else
  	{
  		if (str.compareTo(pattern) == 0) return true;
  	}
  	return false;
  }
  

////// Strip out all the HTML tags
  
  public String stripHTML(String str)
  {
  	// Drops each '<' through the next '>'. An unclosed '<' ends the loop and keeps the rest, so
  	// "a<b>c<d" gives "ac<d".
  	String Ans = new String();
  	int start = str.indexOf("<");
  	while (start > -1)
  	{
  		Ans = Ans + str.substring(0,start);
  		str = str.substring(start);
  		int end = str.indexOf(">");
  		if (end > -1) str = str.substring(end+1);
  		else break;
  		start = str.indexOf("<");
  	}
  	Ans = Ans + str;
  	return Ans;
  }  
}
