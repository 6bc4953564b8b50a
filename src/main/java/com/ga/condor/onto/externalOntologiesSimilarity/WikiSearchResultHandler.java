package com.ga.condor.onto.externalOntologiesSimilarity;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects the result URLs from an opensearch XML response.
 */
public class WikiSearchResultHandler extends DefaultHandler{
	
	boolean isUrl = false;
	List<String> urls;
	private final StringBuilder urlText = new StringBuilder();

	/**
	 * Must be called before each parse, or URLs from earlier responses remain in the list.
	 */
	void resetHandler(){
		urls = new ArrayList<String>();
		isUrl = false;
	}
	List<String> getUrlList(){
		return urls;
	}
	
	@Override 
	public void startElement(String uri, String localName, String qName, Attributes attributes){
		if(qName.equalsIgnoreCase("url")){
			isUrl = true;
			urlText.setLength(0);
		}else
			isUrl = false;
	}
	
	@Override 
	public void characters(char[] ch, int start, int length) throws SAXException {
			// The flag is set by the start of a url element and cleared by the start of any other
			// element; text that SAX delivers in several pieces is joined into one list entry.
			if(isUrl){
				urlText.append(ch,start,length);
			}
	}
	
	@Override 
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if(isUrl){
			if(urlText.length() > 0){
				urls.add(urlText.toString());
			}
			isUrl = false;
		}
	}
}
