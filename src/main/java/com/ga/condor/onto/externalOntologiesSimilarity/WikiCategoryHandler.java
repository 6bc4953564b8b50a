/*
 * Collects category titles from one categories response. Each title-bearing cl element whose title
 * does not start with "Category:Wikipedia" or "Category:All " becomes "title/" followed by the
 * path given to resetHandler. resetHandler must run before each parse, since it starts a fresh
 * list.
 */
package com.ga.condor.onto.externalOntologiesSimilarity;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class WikiCategoryHandler extends DefaultHandler{
	
	List<StringBuffer> categories;
	StringBuffer path;
	/*
	 * this is to handle one single level in the depth of a category tree
	 */
	
	List<StringBuffer> getCategoryList(){
		return categories;
	}
	void resetHandler(StringBuffer upTheCategoryTree){
		this.categories = new LinkedList<StringBuffer>();
		this.path = upTheCategoryTree;
	}
	

	@Override 
	public void startElement(String uri, String localName, String qName, Attributes attributes){
		if(qName.equalsIgnoreCase("cl")){ //no categories if nothing was found
			for(int i=0; i<attributes.getLength(); i++){
				if(attributes.getQName(i).equalsIgnoreCase("title")
						&& !attributes.getValue(i).startsWith("Category:Wikipedia")
						&& !attributes.getValue(i).startsWith("Category:All ")){
					// With title "Category:B" and path "Category:A/", the entry is
					// "Category:B/Category:A/".
					StringBuffer titlePath = new StringBuffer(attributes.getValue(i)).append("/");
					if(null != path)
						titlePath.append(path);
					
					categories.add(titlePath);
				}
			}
		}
	}
}
