package com.ga.condor.utils.charts;

import java.util.List;

public class Trend {

  public static class TrendChartItem {

    int[] values;
    String name; // name of the legend item

    public TrendChartItem(final String name, final int[] values) {
      this.name = name;
      this.values = values;
    }

    public String getName() {
      return name;
    }

    public int[] getValues() {
      return values;
    }

    public void setTime(final String name) {
      this.name = name;
    }

    public void setValues(final int[] values) {
      this.values = values;
    }

  }


  //show only so much timelabels (for large timespans it would print overlapping)
  public static int maxDateLabels = 25;

  /**
   * Creates xml chart data
   * for the Trend meaning a linechart object
   * @param list series to draw, one per legend item
   * @param timestamps labels of the category axis
   * @return the chart xml
   */
  public static StringBuffer createTrendXML(final List<TrendChartItem> list, final String[] timestamps) {
    StringBuffer sb = new StringBuffer();

    // the skip parameter specifies how many timestamps are skipped between the timestamps which are printed
    // this allows for showing more timestamps for large timespans without them overlapping each other
    final int skip = timestamps.length / maxDateLabels;

    sb.append("<chart>\n");
    sb.append("<chart_type>Line</chart_type>\n");

    sb.append("<chart_value position=\'cursor\' color=\'00000\'/>\n");

    sb.append("<legend_label layout=\'horizontal\' bullet=\'line\' alpha=\'75\'/>\n");

    sb.append("<chart_grid_h alpha=\'10\' thickness=\'1\' color=\'000000\'/>\n");

    sb.append("<axis_category size=\'16\' color=\'000000\' alpha=\'75\'"
             + " skip=\'" + skip + "\'"
             +" orientation=\'horizontal\'/>\n");

    sb.append("<axis_ticks value_ticks=\'false\' category_ticks=\'true\' major_thickness=\'2\'"
              + " minor_thickness=\'1\' minor_count=\'1\' major_color=\'000000\' minor_color=\'222222\' position=\'inside\' />\n");

    sb.append("<chart_data>\n");

    sb.append("<row>\n<null/>\n");

    // first row contains the timestamps
    for (int i = 0; i < timestamps.length; i++) {
      sb.append("<string>");
      sb.append(timestamps[i]);
      sb.append("</string>\n");
    }
    sb.append("</row>\n");

    // next rows each contain the counts for each legend item
    for (int i = 0; i < list.size(); i++) {
      sb.append("<row>\n");
      // The first cell of each data row is the series name. The chart uses it as the legend label.
      sb.append("<string>");
      sb.append(list.get(i).getName());
      sb.append("</string>\n");
      for (int j = 0; j < list.get(i).getValues().length; j++) {
        sb.append("<number>");
        sb.append(list.get(i).getValues()[j]);
        sb.append("</number>\n");
      }
      sb.append("</row>\n");
    }

    sb.append("</chart_data>\n");

    sb.append("<series_color>\n");

    // writes color tag for all different series/legend items (which have unique colors)
    for (int i = 0; i <= list.size(); i++) {
      sb.append("<color>" + Pie.SHARED_COLOR_ARRAY[i
                  % Pie.SHARED_COLOR_ARRAY.length]
                  + "</color>\n");
    }

    sb.append("</series_color>\n");

    sb.append("</chart>");

    return sb;
  }





}
