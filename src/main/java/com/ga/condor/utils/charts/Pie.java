/*
 * Builds XML for a pie chart from a list of named integer values: a label row, a value row and one
 * colour per slice from a palette that Trend also reads.
 */
package com.ga.condor.utils.charts;

import java.util.List;

public class Pie {

  //shared color palette for the pie charts
  public static final String[] SHARED_COLOR_ARRAY =
    { "8ad92c", "d9752c", "167CEA", "D8C040", "F3D237",
   "3BC1DA", "c66d9b", "c1c66d", "2C4CD9", "E0007F", "75ACFF" };


  /**
   * Mutable name and value pair for one slice; the value is also shown in the slice's label
   * followed by a percent sign.
   */
  public static class PieChartItem {
    String name;
    int value;

    public PieChartItem(final String name, final int value) {
      this.name = name;
      this.value = value;
    }

    public int getValue() {
      return value;
    }

    public String getName() {
      return name;
    }

    public void setValue(final int value) {
      this.value = value;
    }

    public void setName(final String name) {
      this.name = name;
    }

  }


  /**
   * Creates xml chart data
   * for a list of PieChartItem objects
   */
  public static StringBuffer createPieXML(final List<PieChartItem> list) {
    StringBuffer sb = new StringBuffer();

    // fewer than two items give an empty pie chart
    if (list.size() < 2) {
      // The placeholder holds a single null cell and none of the value, legend or colour settings.
      sb.append("<chart>");
      sb.append("<chart_data><row><null/></row></chart_data>");
      sb.append("<chart_type>pie</chart_type>");
      sb.append("</chart>");
      return sb;
    }

    sb.append("<chart>\n");
    sb.append("<chart_type>pie</chart_type>\n");

    sb.append("<chart_value position=\'cursor\' as_percentage=\'true\' color=\'ffffff\' decimals=\'0\' />\n");

    sb.append("<legend_label layout=\'horizontal\' bullet=\'circle\' />\n");

    sb.append("<chart_data>\n");

    // first row contains the labels
    sb.append("<row>\n");
    // The leading null cell fills the corner above the row titles, so labels line up with the
    // values of the next row, whose first cell is an empty string.
    sb.append("<null/>\n");
    for (int i = 0; i < list.size(); i++) {
      sb.append("<string>" + list.get(i).getName() + " ("
        + list.get(i).getValue() + "%)" + "</string>\n");
    }
    sb.append("</row>\n");

    // second row contains the values
    sb.append("<row>\n");
    sb.append("<string></string>\n");
    for (int i = 0; i < list.size(); i++) {
      sb.append("<number>" + list.get(i).getValue()
                      + "</number>\n");
    }
    sb.append("</row>\n");

    sb.append("</chart_data>\n");

    sb.append("<series_color>\n");

    for (int i = 0; i < list.size(); i++) {
      // Colours wrap around the eleven-entry palette: the twelfth item (index 11) gets 11 % 11 =
      // 0, the same colour as the first.
      sb.append("<color>" + SHARED_COLOR_ARRAY[i % SHARED_COLOR_ARRAY.length] + "</color>\n");
    }
    sb.append("</series_color>\n");

    sb.append("</chart>\n");

    return sb;
  }

}
