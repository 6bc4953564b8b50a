/*
 * Holds a raw dataset query string, its creation time and its expiry period, plus the dataset ids
 * that DatabaseModel.parseQuery resolves for it. Equality and hashing use only the sorted ids, so
 * queries naming the same datasets in any order compare equal.
 */
package org.talberio.studio.condorview;

import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.servlet.NoMatchingResultsException;

public class ParsedQuery {

  public static final Log LOG = LogFactory.getLog(ParsedQuery.class);

  private long queryTime;

  private long expire;

  private String queryString;

  private int[] datasetsIds;

  /**
   *
   * @param queryString
   * @param expire
   *          time in milliseconds after which the query expires
   */

  public ParsedQuery(final String queryString, final long expire) throws NoMatchingResultsException {
    LOG.debug(" new parseQuery with \"" + queryString + "\"");
    this.expire = expire;
    this.queryTime = System.currentTimeMillis();
    this.queryString = queryString;

    // Fields are assigned before the null check, but the exception keeps the object from being
    // used.
    if (queryString == null) {
      throw new NoMatchingResultsException("please specify a query string, using /get_graph?q=something");
    }

  }

  public boolean isExpired() {
    // A query expires strictly after queryTime plus expire; with expire 60000, a query made at t
    // is live at t+60000 ms and expired from t+60001.
    return System.currentTimeMillis() > queryTime + expire;
  }

  public void setDatasetsIds(final int[] iResult) {
    this.datasetsIds = iResult;

    // Sorts the caller's array in place, since the field keeps the same reference; hashCode and
    // equals rely on this order.
    Arrays.sort(this.datasetsIds);
  }

  public int[] getDatasetsIds() {
    return this.datasetsIds;
  }

  public String getQueryString() {
    return queryString;
  }

  /**
   * (datasets must have been sorted before)
   */
  @Override
  public int hashCode() {
    // Before ids are set the array is null: this returns 0, and two such queries are equal.
    return Arrays.hashCode(datasetsIds);
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ParsedQuery) {
      ParsedQuery p = (ParsedQuery) o;

      return Arrays.equals(datasetsIds, p.datasetsIds);
    }
    return false;
  }

  @Override
  public String toString() {
    return queryString + ":" + Arrays.toString(datasetsIds);
  }

}
