/*
 * Lets the user color pairs of sender and receiver attribute-value combinations, and computes
 * delimiter lines that group sorted rows by attribute. setupF_TEnties queries every communication
 * table for the distinct value tuples of the selected attributes on the from and to sides.
 * lineCorForCM then marks where runs of equal values end. ColorMatrix draws the from tuples as
 * rows and the to tuples as columns, with each cell's color kept in the shared colors table under
 * the key built by getKeyForItemAtt. action does the same grouping over the current dataset's
 * nodes into netgraph.lineInfoAtIndex and repaints the main matrix; selAtts must be set before
 * either runs.
 */
package org.talberio.studio.netgraph;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.talberio.studio.CharNode;
import org.talberio.studio.CommType;
import org.talberio.studio.Node;
import org.talberio.studio.vis.MainFrame;

public class ColorSetForAtts extends JPanel implements NetgraphAction {
  /**
   * Cells whose stored color equals this are not filled one by one but keep the background fill of
   * the whole grid; new keys are seeded with it.
   */
  public static Color DEFAULTCOLOR = Color.blue ;
  public static Color NOLINKCOLOR = Color.white ;
  NetgraphMain netgraph ;
  String[] selAtts ;
  int selAttslen ;
  String[] fromEntries ;
  String[] toEntries ;
  Object[][] fromValues ;
  Object[][] toValues ;
  /**
   * Maps a "from -- to" key to the Color chosen for that cell; it is cleared whenever the entries
   * are rebuilt.
   */
  Hashtable colors ;
  ColorMatrix matrixP ;
  /**
   * Length in characters of the longest attribute name or value seen; paint turns it into the
   * label band width at 8 pixels per character.
   */
  int maxWordLen = 0 ;
  /**
   * Parallel to fromValues and toValues: a non-null slot means a delimiter line and value labels
   * are drawn below that row or right of that column.
   */
  LineInfo[] fromLines ;
  LineInfo[] toLines ;
  JButton newSelsBut ;
  public ColorSetForAtts (NetgraphMain netgraph) {
    this.netgraph = netgraph ;
    // Registers itself on the shared NetgraphMain so other panels reach this instance and its
    // colors table.
    this.netgraph.colorForAttP = this ;
    colors = new Hashtable() ;
    setup () ;
  }

  // prepare for the from_ and to_ attributes sets of values
  void setupF_TEnties () {
    // Old colors are dropped first so keys built from the previous selection's tuples don't carry
    // over.
    colors.clear() ;
    // With no attributes selected it returns before touching the entry arrays, so they keep their
    // previous contents.
    if (selAtts.length == 0) {
      return ;
    }

    // construct a query statement
    StringBuffer buffer = new StringBuffer() ;
    selAttslen = selAtts.length ;
    for (int i = 0 ; i < selAttslen ; i++) {
      buffer.append (" , " + CommType.charTable + "." + selAtts[i]) ;
    }
    // Each column gets a " , " prefix and only the first comma is removed, giving a list like "
    // charTable.a , charTable.b" for two attributes.
    String selectColumns = buffer.toString().replaceFirst (",", "") ;

    // iterate through the totality of commications
    String[] commTables = netgraph.curDataset.getCommTables (MainFrame.COMMVIEW) ;

    // prepare for from_
    ArrayList fromKeys = new ArrayList () ;
    ArrayList fromRows = new ArrayList () ;

    // prepare for to_
    ArrayList toKeys = new ArrayList () ;
    ArrayList toRows = new ArrayList () ;
    try {
      // One Statement serves all queries; each ResultSet is closed before the next executeQuery.
      Statement statement = netgraph.conn.createStatement () ;
      for (int i = 0 ; i < commTables.length ; i++) {
        // construct a sql to query for the records
        // query from_
        String sql = " SELECT DISTINCT " + selectColumns + "  FROM "
            + CommType.charTable + " , " + commTables[i] + " WHERE "
            + CommType.charTable + "." + CommType.charId + " = " + commTables[i] + "." + CommType.comm_from
            + " order by " + selectColumns ;
        // Joins the char table to the comm table on the sender id; DISTINCT plus ORDER BY puts
        // tuples with equal leading values next to each other within one table's rows.
        ResultSet resultSet = statement.executeQuery (sql) ;
        // keep the from_ info
        while (resultSet.next()) {
          Object[] fromRow = new Object[selAttslen] ;
          String rowKey = "( " ;
          for (int j = 0 ; j < selAttslen ; j++) {
            String attName = selAtts[j] ;
            if (maxWordLen < attName.length()) {
              maxWordLen = attName.length() ;
            }
            // Null or empty values become "UNKNOWN" so every tuple has a printable label and a
            // non-null value for toString in paint.
            Object fromRowValue = resultSet.getObject (attName) ;
            if ((fromRowValue == null) || (fromRowValue.equals (""))) {
              fromRowValue = "UNKNOWN" ;
            }
            fromRow[j] = fromRowValue ;
            if (maxWordLen < fromRowValue.toString().length()) {
              maxWordLen = fromRowValue.toString().length() ;
            }
            // For values a and b the key grows to "(  , a , b )", and removing the first " , "
            // turns it into "( a , b )".
            rowKey += (" , " + fromRowValue) ;
          }
          rowKey += " )" ;
          rowKey = rowKey.replaceFirst (" , ", "") ;
          // A tuple found in several comm tables is kept once, in order of first appearance;
          // contains is a linear scan of the keys.
          if (!fromKeys.contains (rowKey)) {
            fromRows.add (fromRow) ;
            fromKeys.add (rowKey) ;
          }
        }
        resultSet.close() ;

        // query to_
        sql = " SELECT DISTINCT " + selectColumns + "  FROM "
            + CommType.charTable + " , " + commTables[i] + " WHERE "
            + CommType.charTable + "." + CommType.charId + " = " + commTables[i] + "." + CommType.comm_to
            + " order by " + selectColumns ;
        resultSet = statement.executeQuery (sql) ;
        // to keep the to_ info
        while (resultSet.next()) {
          Object[] toRow = new Object[selAttslen] ;
          String rowKey = "( " ;
          for (int j = 0 ; j < selAttslen ; j++) {
            // The to side reads with getString, so its values are Strings while from values keep
            // the column's object type.
            String toRowValue = resultSet.getString (selAtts[j]) ;
            if ((toRowValue == null) || (toRowValue.equals (""))) {
              toRowValue = "UNKNOWN" ;
            }
            toRow[j] = toRowValue ;
            if (maxWordLen < toRowValue.toString().length()) {
              maxWordLen = toRowValue.toString().length() ;
            }
            rowKey += (" , " + toRowValue) ;
          }
          rowKey += " )" ;
          rowKey = rowKey.replaceFirst (" , ", "") ;
          if (!toKeys.contains (rowKey)) {
            toKeys.add (rowKey) ;
            toRows.add (toRow) ;
          }
        }
        resultSet.close() ;
      }
    } catch (SQLException e) {
      e.printStackTrace() ;
    }

    int itemSize = fromKeys.size() ;
    // Index i here is matrix row i: fromEntries holds the key text and fromValues the
    // per-attribute values of the same tuple.
    fromEntries = new String[itemSize] ;
    fromValues = new Object[itemSize][selAttslen] ;
    // finish with from_
    for (int i = 0 ; i < itemSize ; i++) {
      fromEntries[i] = (String)fromKeys.get (i) ;
      fromValues[i] = (Object[])fromRows.get (i) ;
    }
    // Fresh all-null arrays, so lineCorForCM only sees LineInfo entries written for the current
    // tuples.
    fromLines = new LineInfo[itemSize] ;

    // finish with to_

    itemSize = toKeys.size() ;
    toEntries = new String[itemSize] ;
    toValues = new Object[itemSize][selAttslen] ;
    for (int i = 0 ; i < itemSize ; i++) {
      toEntries[i] = (String)toKeys.get (i) ;
      toValues[i] = (Object[])toRows.get (i) ;
    }
    toLines = new LineInfo[itemSize] ;

    // set up lines coordinates
    // for from_
    lineCorForCM (0, fromValues.length, 0, fromValues, fromLines) ;
    // for to_
    lineCorForCM (0, toValues.length, 0, toValues, toLines) ;
  }

  /**
   * Builds the 500 by 500 scrolling matrix and the button that clears the cell selection. Chosen
   * colors stay in place.
   */
  void setup () {
    this.setLayout (new BorderLayout()) ;
    matrixP = new ColorMatrix() ;
    JScrollPane scrollPane = new JScrollPane() ;
    scrollPane.getViewport().add (matrixP) ;
    scrollPane.setPreferredSize (new Dimension (500, 500)) ;
    add (scrollPane, BorderLayout.CENTER) ;
    newSelsBut = new JButton ("New Selections") ;
    newSelsBut.addMouseListener (new MouseAdapter() {
      public void mouseClicked (MouseEvent e) {
        // Both lists are cleared together because they are paired by index.
        matrixP.selFs.clear() ;
        matrixP.selTs.clear() ;
        matrixP.repaint() ;
      }
    }) ;

    JPanel panel = new JPanel() ;
    panel.add (newSelsBut) ;
    add (panel, BorderLayout.SOUTH) ;
  }

  /**
   * Recursively splits rows [start, end) into runs of equal value for attribute attIndex, writes a
   * LineInfo on the last row of each run, then repeats inside each run for the next attribute. A
   * row keeps the first LineInfo written to it. That is the outermost attribute's, because a run's
   * end is marked before recursing into it. Example with values A, A, B: i=1 matches; i=2 differs,
   * so row 1 gets (start 0, A), and since it is last, row 2 gets (start 2, B); attribute 1 is then
   * scanned over rows 0 and 1.
   */
  void lineCorForCM (int start, int end, int attIndex, Object[][]
      compValues, LineInfo[] lineInfos) {
    // finished with all attributes.
    if (attIndex > (selAtts.length) - 1) {
      return ;
    }
    // a single record needs no further delimiting
    if (end - start <= 1) {
      return ;
    }
    boolean finishWithAllSameAttributes = true ;
    // Each row is compared with the first row of the current run, not with its neighbour.
    for (int i = start + 1 ; i < end ; i++) {
      String attVstart = compValues[start][attIndex].toString() ;
      String attVi = compValues[i][attIndex].toString() ;
      if (attVstart.equals (attVi)) {
        // The range ends while still inside the run: close it at the last row and group it by the
        // next attribute.
        if (i == (end - 1)) { // end record
          Color lineCor = netgraph.chooseAttP.lineCors[attIndex] ;
          if (lineInfos[i] == null) {
            lineInfos[i] = new LineInfo (lineCor, attIndex, start, attVstart) ;
          }
          lineCorForCM (start, i + 1, attIndex + 1, compValues, lineInfos) ;
        }
        continue ;
      }
      finishWithAllSameAttributes = false ;
      Color lineCor = netgraph.chooseAttP.lineCors[attIndex] ;
      // A change at i ends the run at row i-1, whose line records where that run began.
      if (lineInfos[i - 1] == null) {
        lineInfos[i - 1] = new LineInfo (lineCor, attIndex, start, attVstart) ;
      }
      // When the change falls on the last row, that row is a one-row run and is closed here
      // because the loop won't revisit it.
      if (i == (end - 1)) {
        lineCor = netgraph.chooseAttP.lineCors[attIndex] ;
        if (lineInfos[i] == null) {
          lineInfos[i] = new LineInfo (lineCor, attIndex, i, attVi) ;
        }
      }
      lineCorForCM (start, i, attIndex + 1, compValues, lineInfos) ;
      // The new run begins at the differing row.
      start = i ;
    }
    // now go next
    if (finishWithAllSameAttributes) {
      lineCorForCM (start, end, attIndex + 1, compValues, lineInfos) ;
    }
  }

  /**
   * Recomputes per-node delimiter info for the current dataset's nodes, then has the main matrix
   * refresh its character list and redraw. It needs curDataset with a node array and always
   * returns true.
   */
  public boolean action () throws Exception {
    netgraph.information.setText ("setting up line color for attribute delimiters. please wait ... \n") ;
    Node[] nodeArr = netgraph.curDataset.nodeArr ;
    int nodeNum = nodeArr.length ;
    // One slot per node and attribute level; setupLineCor fills only the slots where a run ends.
    netgraph.lineInfoAtIndex = new LineInfo[nodeNum][selAtts.length] ;
    setupLineCor (0, nodeNum, 0, nodeArr) ;

    netgraph.netMatrixP.updateCharlist() ;

    netgraph.information.appendNewLine ("Drawing netgraph matrix now. please wait ... ") ;
    netgraph.netMatrixP.matrixP.needrepaint = true ;
    netgraph.netMatrixP.matrixP.repaint() ;
    return true ;
  }

  /**
   * Uses the same run splitting as lineCorForCM on the nodes' attribute values, but each attribute
   * level writes its own column of netgraph.lineInfoAtIndex. A row can therefore carry boundaries
   * for several attributes, and later writes replace earlier ones. Every node must be a CharNode.
   */
  void setupLineCor (int start, int end, int attIndex, Node[] nodes) {
    // finished with all attributes.
    if (attIndex > (selAtts.length) - 1) {
      return ;
    }
    String attName = selAtts[attIndex] ;

    // a single record needs no further delimiting
    if (end - start <= 1) {
      return ;
    }
    boolean finishWithAllSameAttributes = true ;
    for (int i = start + 1 ; i < end ; i++) {

      Node curNode = nodes[start] ;
      Node node = nodes[i] ;
      Object attVstart = ((CharNode)curNode).getAttribute (attName) ;
      Object attVi = ((CharNode)node).getAttribute (attName) ;
      // Two nulls count as equal; a null against a value, in either order, counts as different.
      boolean bothNulls = false ;
      if ((attVstart == null) && (attVi == null)) {
        bothNulls = true ;
      }
      boolean attEqual = false ;
      if (attVstart != null) {
        attEqual = attVstart.equals (attVi) ;
      }
      if ((bothNulls == false) && (attEqual == false)) { // different
        finishWithAllSameAttributes = false ;
        Color lineCor = netgraph.chooseAttP.lineCors[attIndex] ;
        netgraph.lineInfoAtIndex[i - 1][attIndex] = new LineInfo (lineCor,
            attIndex, start, attVstart) ;
        if (i == (end - 1)) {
          lineCor = netgraph.chooseAttP.lineCors[attIndex] ;
          netgraph.lineInfoAtIndex[i][attIndex] = new LineInfo (lineCor
              , attIndex, i, attVi) ;
        }
        // keep on for remaining attributes
        setupLineCor (start, i, attIndex + 1, nodes) ;
        // The next run starts at the node whose value changed.
        start = i ;
        continue ;
      }

      // the same attribute value, or both not defined values
      else {
        // when the last record, create its line info
        if (i == (end - 1)) {
          Color lineCor = netgraph.chooseAttP.lineCors[attIndex] ;
          netgraph.lineInfoAtIndex[i][attIndex] = new LineInfo (lineCor
              , attIndex, start, attVstart) ;
          setupLineCor (start, i + 1, attIndex + 1, nodes) ;
        }
      }
    }
    // finish with attIndex
    if (finishWithAllSameAttributes) {
      setupLineCor (start, end, attIndex + 1, nodes) ;
    }
  }

  /**
   * Example: fromItem "( a , b )" and toItem "( c )" give "( a , b ) -- ( c )", the key under
   * which that cell's color is stored.
   */
  public String getKeyForItemAtt (String fromItem, String toItem) {
    return fromItem + " -- " + toItem ;
  }

  /**
   * Builds the "( v1 , v2 )" form used for the row keys from a node's current attribute values, in
   * selAtts order. It relies on selAttslen, which setupF_TEnties sets.
   */
  public String getAttString (CharNode curNode) {
    String result = "( " ;
    for (int i = 0 ; i < selAttslen ; i++) {
      String attName = selAtts[i] ;
      result += (" , " + curNode.getAttribute (attName)) ;
    }
    result += " )" ;
    result = result.replaceFirst (" , ", "") ;
    return result ;
  }

  /**
   * Draws the grid of from tuples against to tuples and handles selection. A shift-click adds a
   * cell to the selection; a plain click inside the grid asks for a color and stores it for every
   * selected cell.
   */
  class ColorMatrix extends JPanel implements MouseListener, MouseMotionListener {
    int startx = 10 ;
    int starty = 10 ;
    int labelW = 100 ;
    /**
     * Side of one grid cell in pixels; labelW is the depth of one attribute's label band and is
     * recomputed in paint.
     */
    int cellS = 20 ;
    Dimension curDim ;
    BufferedImage bufferedImage ;
    Graphics2D bufferGraphics ;
    /**
     * Row and column indices of selected cells, paired by position; the same cell can appear more
     * than once.
     */
    ArrayList selFs ;
    ArrayList selTs ;
    ColorMatrix () {
      addMouseListener (this) ;
      addMouseMotionListener (this) ;
      selFs = new ArrayList (5) ;
      selTs = new ArrayList (5) ;
    }

    /**
     * Renders into an offscreen image and copies it to the screen in one drawImage call. The grid
     * origin is shifted by one label band per attribute on both axes. For example, maxWordLen 12
     * gives labelW 96, so with two attributes the first cell sits at (202, 202).
     */
    public void paint (Graphics g) {
      super.paint (g) ;
      if ((fromEntries == null) || (toEntries == null)) {
        return ;
      }
      curDim = this.getSize() ;
      bufferGraphics = createGraphics2D (curDim.width, curDim.height) ;
      bufferGraphics.setBackground (Color.white) ;
      bufferGraphics.clearRect (0, 0, curDim.width, curDim.height) ;

      // now draw the row value / column value matrix
      int fromLen = fromEntries.length ;
      int toLen = toEntries.length ;
      // labelW is set here, so getPreferredSize and mouse hit-testing use the value from the
      // latest paint.
      labelW = maxWordLen * 8 ;

      // fill the whole rectangle with the default color
      bufferGraphics.setColor (DEFAULTCOLOR) ;
      // The whole grid is filled with the default color first, so only cells with other colors
      // need their own fill.
      Rectangle whole2WholeRec = new Rectangle (startx + selAttslen * labelW
          , starty + selAttslen * labelW
          , cellS * toLen, cellS * fromLen) ;
      bufferGraphics.setColor (DEFAULTCOLOR) ;
      bufferGraphics.fill (whole2WholeRec) ;
      // now draw each attribute to attribute cell
      for (int i = 0 ; i < fromLen ; i++) {
        for (int j = 0 ; j < toLen ; j++) {
          Rectangle rectangle = new Rectangle (startx + selAttslen * labelW + j * cellS
              , starty + selAttslen * labelW + i * cellS
              , cellS, cellS) ;
          String key = getKeyForItemAtt (fromEntries[i], toEntries[j]) ;
          // The first time a pair is seen it is seeded with the default color, so colors ends up
          // holding every displayed pair.
          if (!colors.containsKey (key)) {
            Color color = DEFAULTCOLOR ;
            colors.put (key, color) ;
          }
          else {
            Color color = (Color)colors.get (key) ;
            if (!color.equals (DEFAULTCOLOR)) {
              bufferGraphics.setColor (color) ;
              bufferGraphics.fill (rectangle) ;
            }
          }
          bufferGraphics.setColor (Color.lightGray) ;
          bufferGraphics.draw (rectangle) ;
          bufferGraphics.setColor (Color.black) ;
        }
      }

      // show delimiter lines and from_ / to_ values
      for (int i = 0 ; i < fromLen ; i++) {
        LineInfo lineInfo = fromLines[i] ;
        // Rows without a LineInfo get neither a line nor value labels.
        if (lineInfo == null) {
          continue ;
        }
        int attIndex = lineInfo.attIndex ;
        Color lineCor = lineInfo.lineCor ;
        // The line starts in the label band of its attribute, so boundaries of outer attributes
        // reach further left. It runs along the bottom of row i to the grid's right edge.
        int x = startx + attIndex * labelW ;
        int y = starty + selAttslen * labelW + (i + 1) * cellS ;
        int x1 = startx + selAttslen * labelW + toLen * cellS ;
        // line
        bufferGraphics.setColor (lineCor) ;
        bufferGraphics.drawLine (x, y, x1, y) ;
        // att values
        for (int j = attIndex ; j < selAttslen ; j++) {
          x += (j - attIndex) * labelW ;
          bufferGraphics.setColor (netgraph.chooseAttP.lineCors[j]) ;
          bufferGraphics.drawString (fromValues[i][j].toString()
              , x, y) ;
        }
      }
      for (int i = 0 ; i < toLen ; i++) {
        LineInfo lineInfo = toLines[i] ;
        if (lineInfo == null) {
          continue ;
        }
        int attIndex = lineInfo.attIndex ;
        Color lineCor = lineInfo.lineCor ;
        // Column lines start in the top band at the attribute's level and run down the right edge
        // of column i to the grid's bottom.
        int y = starty + attIndex * labelW ;
        int x = startx + selAttslen * labelW + (i + 1) * cellS ;
        int y1 = starty + selAttslen * labelW + fromLen * cellS ;
        // line
        bufferGraphics.setColor (lineCor) ;

        bufferGraphics.drawLine (x, y, x, y1) ;

        // att values
        for (int j = attIndex ; j < selAttslen ; j++) {
          y += (j - attIndex) * labelW ;
          AffineTransform saveAT = bufferGraphics.getTransform() ;
          // Translating and then rotating a quarter turn counter-clockwise makes the value read
          // upward; the saved transform is restored after each string.
          bufferGraphics.translate (x, y + labelW) ;
          bufferGraphics.rotate (-Math.PI / 2) ;
          bufferGraphics.setColor (netgraph.chooseAttP.lineCors[j]) ;
          bufferGraphics.drawString (toValues[i][j].toString()
              , 0, 0) ;
          bufferGraphics.setTransform (saveAT) ;
        }
      }

      // end drawing line info
      // now paint the attributes name
      for (int i = 0 ; i < selAttslen ; i++) {
        bufferGraphics.setColor (netgraph.chooseAttP.lineCors[i]) ;
        int x = startx + i * labelW ;
        int y = starty + selAttslen * labelW + fromLen * cellS + cellS ;
        bufferGraphics.drawString (selAtts[i], x, y) ;
        // then rotate
        x = startx + selAttslen * labelW + toLen * cellS + cellS ;
        y = starty + (i + 1) * labelW ;
        AffineTransform saveAT = bufferGraphics.getTransform() ;
        bufferGraphics.translate (x, y) ;
        bufferGraphics.rotate (-Math.PI / 2) ;
        bufferGraphics.drawString (selAtts[i], 0, 0) ;
        bufferGraphics.setTransform (saveAT) ;
      }
      // The buffer graphics is disposed before paintFocus, which takes its own graphics from the
      // image.
      bufferGraphics.dispose() ;
      // Selection outlines are drawn last so their red borders cover the gray ones.
      paintFocus() ;
      g.drawImage (bufferedImage, 0, 0, this) ;
    }

    // cancel previous focus
    void cancelFocus () {
      for (int i = 0 ; i < selFs.size() ; i++) {
        int fIndex = ((Integer)selFs.get (i)).intValue() ;
        int tIndex = ((Integer)selTs.get (i)).intValue() ;
        Rectangle cell = new Rectangle (startx + selAttslen * labelW + tIndex * cellS
            , starty + selAttslen * labelW + fIndex * cellS
            , cellS, cellS) ;
        Graphics2D g = (Graphics2D)bufferedImage.getGraphics() ;
        g.setColor (Color.lightGray) ;
        g.draw (cell) ;
        g.setColor (Color.black) ;
      }
    }

    // paint current focus
    void paintFocus () {
      // paint current focus
      for (int i = 0 ; i < selFs.size() ; i++) {
        int fIndex = ((Integer)selFs.get (i)).intValue() ;
        int tIndex = ((Integer)selTs.get (i)).intValue() ;
        Rectangle cell = new Rectangle (startx + selAttslen * labelW + tIndex * cellS
            , starty + selAttslen * labelW + fIndex * cellS
            , cellS, cellS) ;
        Graphics2D g = (Graphics2D)bufferedImage.getGraphics() ;
        g.setColor (Color.red) ;
        g.draw (cell) ;
      }

    }

    /**
     * A point becomes a cell by subtracting the grid origin and dividing by cellS. With origin 202
     * and cellS 20, x 250 gives (250-202)/20 = 2, which is column 2. Cells outside the grid are
     * ignored.
     */
    public void mouseClicked (MouseEvent e) {
      if ((fromEntries == null) || (toEntries == null)) {
        return ;
      }
      Point pt = e.getPoint() ;
      int x = pt.x ;
      x = x - startx - selAttslen * labelW ;
      x = x / cellS ;
      int y = pt.y ;
      y = y - starty - selAttslen * labelW ;
      y = y / cellS ;
      if (x < 0 || x >= toEntries.length) {
        return ;
      }
      if (y < 0 || y >= fromEntries.length) {
        return ;
      }
      // A shift-click only appends to the selection; there is no check for a cell already
      // selected.
      boolean isShift = (e.getModifiers() & MouseEvent.SHIFT_MASK) != 0 ;
      if (isShift) {
        selFs.add (new Integer (y)) ;
        selTs.add (new Integer (x)) ;
        repaint() ;

      }

      else {
        // A plain click with nothing selected does nothing.
        if (selFs.size() == 0) {
          return ;
        }
        Color c = JColorChooser.showDialog (this, "Select color for " ,
            Color.red) ;
        // Cancelling the chooser returns null and leaves colors unchanged.
        if (c == null) {
          return ;
        }
        // Every selected cell gets the chosen color. The selection stays until New Selections
        // clears it, so a later plain click recolors the same cells.
        for (int i = 0 ; i < selFs.size() ; i++) {
          int row = ((Integer)selFs.get (i)).intValue() ;
          int col = ((Integer)selTs.get (i)).intValue() ;
          String fItem = fromEntries[row] ;
          String tItem = toEntries[col] ;
          String key = getKeyForItemAtt (fItem, tItem) ;
          colors.put (key, c) ;
        }
        repaint() ;
      }
    }

    public void mouseEntered (MouseEvent e) {}

    public void mouseExited (MouseEvent e) {}

    public void mousePressed (MouseEvent e) {}

    public void mouseReleased (MouseEvent e) {}

    public void mouseDragged (MouseEvent e) {}

    /**
     * Shows the from and to tuples under the pointer in the information area, using the same cell
     * mapping as mouseClicked.
     */
    public void mouseMoved (MouseEvent e) {
      if ((fromEntries == null) || (toEntries == null)) {
        return ;
      }
      Point pt = e.getPoint() ;
      int x = pt.x ;
      x = x - startx - selAttslen * labelW ;
      x = x / cellS ;
      int y = pt.y ;
      y = y - starty - selAttslen * labelW ;
      y = y / cellS ;
      if (x < 0 || x >= toEntries.length) {
        return ;
      }
      if (y < 0 || y >= fromEntries.length) {
        return ;
      }
      netgraph.information.setText ("FROM : " + fromEntries[y] + "  TO : " + toEntries[x]) ;
    }

    /**
     * Returns the label bands plus the grid plus a 20 pixel margin. With no entries only the bands
     * and margins count, and labelW stays 100 until the first paint.
     */
    public Dimension getPreferredSize () {
      int attWidth = selAttslen * labelW ;
      int toLen = (toEntries != null) ? toEntries.length : 0 ;
      int attHeight = selAttslen * labelW ;
      int fromLen = (fromEntries != null) ? fromEntries.length : 0 ;
      return new Dimension (startx + attWidth + toLen * cellS + 20,
          starty + attHeight + fromLen * cellS + 20) ;

    }

    /**
     * Reuses the offscreen image while the panel keeps its size and replaces it on a resize. Each
     * call returns a new antialiased Graphics2D that the caller disposes.
     */
    private Graphics2D createGraphics2D (int w, int h) {
      Graphics2D g2 = null ;
      if ((bufferedImage == null)
          || (bufferedImage.getWidth() != w)
          || (bufferedImage.getHeight() != h)) {
        bufferedImage = (BufferedImage)createImage (w, h) ;
      }
      g2 = bufferedImage.createGraphics() ;
      g2.setRenderingHint (RenderingHints.KEY_ANTIALIASING,
          RenderingHints.VALUE_ANTIALIAS_ON) ;
      return g2 ;
    }
  }
}
