/*
 * Records one delimiter line: its color, the attribute level it ends, the row where that run of
 * equal values began, and the run's value.
 */
package org.talberio.studio.netgraph;

import java.awt.Color;

class LineInfo {
  Color lineCor ;
  int attIndex ;
  Object attValue ;
  int startIndex ;
  LineInfo (Color lineCor, int attIndex, int startIndex, Object attValue) {
            this.lineCor = lineCor ;
            this.attIndex = attIndex ;
            this.startIndex = startIndex ;
            this.attValue = attValue ;
          }
}
