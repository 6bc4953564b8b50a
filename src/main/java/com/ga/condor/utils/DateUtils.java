package com.ga.condor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	
	/**
	 * Tried in order and the first that parses wins, so earlier, looser patterns take precedence
	 * over later ones.
	 */
	public static String[] timeFormats={
			"yyyy-MM-dd HH:mm:ss",//2009-11-13 15:59:14
			"E,d MMM y H:m:s", //Wed,1 Dec 2010 16:25:50
			"E MMM d H:m:s z y",//Sat Jan 20 21:32:10 CET 2007
			"E, d MMM y HH:mm:ss Z",// Wed, 01 Dec 2010 17:09:26 +0100
			"E,d MMM y h:m:s",// Wed,01 Dec 2010 17:32:56
			"E,d MMM y h:m z",//Wed, 1 Dec 2010 17:32 UTC
			"E,d MMM y h:mz",//Wed, 1 Dec 2010 17:32UTC
			"E,d MMM y",// Wed,1 Dec 2010
			"E,d M y h:m:s z", // Wed,01 12 2010 17:32:56 UTC
			"E d MMM y h:m:s z", //Wednesday 1 December 2010 18:29:09 UTC
			"E MMM d h:m:s y", //wed Dec 01 18:18:40 2010
			"E,MMM d y h:m:s z", // Wed,Dec 01 2010 17:12:53 +0000
			"E,MMMMMMM d,y h:m a",// Wed,Dec 01,2010 18:18 am
			"y/MM/d E h:m:s z", //2010/12/02 Thu 18:01:26 GMT
			"dd:MM:yyyy HH:mm:ss",// 02:02:2011 12:20:28 also not clear, if day should be before or after month pattern
			"d MMM y h:m:s z", //22 Dec 2010 08:38:11 GMT
			"d MMM yy h:m:s", //17 Dec 10 18:46:30
			"y-M-d",// 2010-02-07 also not clear from pattern if month should be before or after day
			"M/d/y K:m:s a z", //9/30/10 1:20:24 PM CST
			"M/d/y K:m:s a", //10/28/10 2:31:04 AM
			"M/d/y k:m:s a z", // 2/18/10 13:07:32 PM GMT
			"M/d/y k:m:s a", // 03/19/10 11:33:56 AM
			"M/d/y H:m:s", //6/18/10 20:38:44
			"M/d/yy H:m", //4/10/11 9:14
			"d-MMM-y h:m:s z", // 31-Mar-2011 13:22:52 CEST
			"d MMM y", //3 Jan 2011
			"dd MMMMM yyyy", //10 December 2010
			"dd.MM.yy",// 14.12.10
			"MM/dd/yy",//02/17/11
			"yyyy.MM.dd G 'at' hh:mm:ss z",// 2002.07.10 AD at 15:08:56 PDT
			"EEE, MMM d, ''yy",//Wed, July 10, '96
			"h:mm a", //12:08 PM
			"H:mm:ss:SSS", //0:08:56:916
			"K:mm a,z",//12 hour in am/pm with time zone
			"yyyy.MMMMM.dd GGG hh:mm aaa",//2002.July.10 AD 12:08 PM
			"yyyyMMdd"
	};
	/**
	 * Depends on the first entry of timeFormats staying "yyyy-MM-dd HH:mm:ss".
	 */
	public static final String STANDARD_DATE_FORMAT = timeFormats[0];
	
	public static String now() {
		return now(STANDARD_DATE_FORMAT);
	}

	public static String now(String dateFormat) {
	    Calendar cal = Calendar.getInstance();
	    // Uses the default locale and time zone, unlike parse, which fixes English.
	    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
	    return sdf.format(cal.getTime());
	}
	
	/**
	 * Returns null for null or empty input and throws ParseException when no pattern matches.
	 */
	public static Date parse(String dateString) throws ParseException{
		if(dateString==null || dateString.equals(""))
			return null;
		Date date=null;
		SimpleDateFormat sdf;
		for(int i=0;i<timeFormats.length;i++)
		{
			// English locale so day and month names such as "Wed" or "Dec" parse on any machine.
			sdf=new SimpleDateFormat(timeFormats[i],new Locale("en")); 
			try{
				// SimpleDateFormat is lenient and may ignore trailing text, so a short pattern can
				// accept a longer string and yield a different date than a later pattern would.
				date=sdf.parse(dateString);
				if(date!=null)
					break;
			}catch(ParseException e){
			}
		}
		if(date==null)
			throw new ParseException("could not parse "+dateString, 0);
		return date;
	}
	
	public static String dateToString(Date date,String format){
		SimpleDateFormat sdf=new SimpleDateFormat(format);
		return sdf.format(date);
	}
}
