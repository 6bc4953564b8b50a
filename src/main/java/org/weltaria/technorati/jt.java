/*
 * Runs a link-type cosmos query for one blog URL and prints the returned inbound counts, then each
 * item's weblog details, nearest permalink and excerpt.
 */
package org.weltaria.technorati;

public class jt {
	
	
	public static void main(String args[]) {
		Technorati t = new Technorati("");
		
		String blog = "http://www.blog.example/";
		Cosmos cos = null;
		
		WebLog weblog = null;
		
		
		// Type 0 matches COSMOS_TYPE_LINK, and this two-argument form passes start 0, so no start
		// parameter is added to the query.
		cos = t.getCosmos(blog, 0);
		
		
		
		if (weblog == null) {
			System.out.println("no weblog");
		} else {
			System.out.println("FROM WEBLOG:");
			System.out.println (weblog.getName());
			System.out.println (weblog.getURL());		
			System.out.println (weblog.getRSSURL());
		}
		System.out.println("Inbound links:" + cos.getInboundLinks());
		System.out.println("Inbound blogs:" + cos.getInboundBlogs());
		int num = cos.numItems();
		for (int i = 0; i < num; i++) {
			Item item = cos.getItem(i);
			System.out.println ("-==-==-==-==-");
			WebLog w = item.getWebLog();
			// An item keeps a null weblog when its XML held no weblog element, so only its
			// permalink and excerpt print.
			if (w != null) {
				System.out.println (w.getName());
				System.out.println (w.getURL());
				System.out.println (w.getRSSURL());
				System.out.println (w.getLastUpdate());
			}
			System.out.println (item.getNearestPermalink());
			System.out.println (item.getExcerpt());
			
		}
	}
}
