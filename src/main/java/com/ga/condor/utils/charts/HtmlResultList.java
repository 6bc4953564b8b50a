/*
 * Renders a collection of KRNode results as one HTML page: a fixed head linking a stylesheet, then
 * for each node either an h3 heading for root nodes or a title, shortened content, URL and date,
 * then the closing tags. Text fields pass through escapeHtml, while the formatted date is inserted
 * as is.
 */
package com.ga.condor.utils.charts;

import com.ga.condor.forum.KRNode;

import java.text.SimpleDateFormat;
import java.util.Collection;

public class HtmlResultList {

  static SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yy");

  /** generate a html result list from the collection provided.
   * @param collection collection of KRNode objects
   * @return stringbuffer
   */
  public static StringBuffer createHtmlList(
                                 final Collection<KRNode> collection) {
    StringBuffer h = new StringBuffer();

    h.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\"\n"
      + "\"http://www.w3.org/TR/html4/loose.dtd\">"
         + "<html><head>"
         + "<link href='/map/styles.css' rel='stylesheet' type='text/css' media='screen' /></head>");
    h.append("<body>\n<meta http-equiv='content-type' content='text/html; charset=UTF-8'>");

    // iterate over results and add each to the html list
    for (KRNode r : collection) {
      final String title = r.getTitle();
      final String url = r.getUrl();
      final String date = formatter.format(r.getDate());
      String content = r.getContent();

      // Root nodes show only their title; the URL, date and content read above are not written for
      // them.
      if (r.isRoot()) {
            h.append("<h3>" + escapeHtml(title) + "</h3>\n");
      }
      else {
        // append each node to the string buffer, shortening long content
        if (content.length() > 250) {
            content = content.substring(0, 245) + "...";
        }

        h.append("<p class='r'><a class='mL' href='/'>" + escapeHtml(title) + "</a>\n");
        h.append("<p class='r2'>" + escapeHtml(content)
                    + "<br />\n <span class='r3'>"
                    + escapeHtml(url) + "</span> &nbsp;&nbsp;&nbsp;"
                    + date + "&nbsp;&nbsp;&nbsp;</p>\n\n");
      }
    }

    h.append("</body></html>\n");

    return h;
  }

  /**
   * Replaces the five characters that are special in HTML text and attributes with entities, e.g.
   * a<b becomes a&lt;b; null is returned as null.
   */
  private static String escapeHtml(final String s) {
    if (s == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

}
