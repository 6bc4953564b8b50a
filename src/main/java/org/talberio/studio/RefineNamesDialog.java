/*
 * Builds a modal dialog for cleaning up actor ids across the temp tables of several datasets:
 * removing ids, renaming one id to another, or splitting one id into several. It lists every
 * distinct id found in the from and to columns, lets the user move ids into a second list
 * (optionally pulling in similar ones), then runs the chosen edit in a SwingWorker and refreshes
 * both lists. Edits can be recorded in a name_change table, and Auto Change replays those recorded
 * edits on ids still present. Each edit is buffered as a log line and flushed to Collector's log
 * when the dialog closes. A second constructor skips the UI so refineNamesByPara can apply edits
 * directly.
 */
package org.talberio.studio;

import com.ga.condor.utils.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.utils.StringUtils;

/**
 * Dialog for refining names
 * 
 * @uml.dependency   supplier="org.talberio.studio.Collector.MyTxtArea"
 */
public class RefineNamesDialog extends JDialog implements ActionListener,
MouseListener {
  public static final Log LOG = LogFactory.getLog(RefineNamesDialog.class);

  /**
   * Marks the start and end of the old and new name groups in each log line written by writeLog.
   */
  public static final String OLDNEWSPLITER = "#_#";
  /**
   * Separates names inside a group, both in log lines and in the rename text field.
   */
  public static final String NAMEDELIMITER = ";";

  /**
   * Inclusive length range that renameAction enforces on each new name.
   */
  final int MAXCHARLEN = 255;
  final int MINCHARLEN = 1;
  /**
   * Values for Operations.tag, which picks delete or rename for each selected id.
   */
  final int REMOVE = 1;
  final int RENAME = 2;
  /**
   * Auto-select modes read by similar(); autoSel holds one of these, or -1 when auto-select is
   * switched off.
   */
  final byte AUTOSELNAME = 0;
  final byte AUTOSELDOM = AUTOSELNAME + 1;
  final byte AUTOSELORG = AUTOSELNAME + 2;

  /**
   * Cached column lists built by getTempFields; once set they are returned on later calls without
   * querying again.
   */
  private String tempFieldsNotfrom = null, tempFieldsNotTo = null;

  /**
   * allNamesList shows every id found in the temp tables; changedNamesList holds the ids the next
   * operation will act on.
   */
  JList allNamesList;
  JList changedNamesList;;
  Collector.MyTxtArea msgArea;

  JTextField newNameTextField;

  Collector collector;
  JButton removeButton, renameButton, finishRMABut, cancelBut, autoChangeBut;
  JButton rightArrowBut;
  /**
   * conn and sta are replaced when Cancel hands back a new connection, so workers read these
   * fields rather than keeping their own copies.
   */
  Connection conn;
  Statement sta;
  ResultSet rs;
  /**
   * Set by renameAction and AUTOchange, then read later by Operations and by the runnable in
   * updateAllNameslList when it adds the new ids to the full list.
   */
  IdentityObj[] newObsArr; // new names of the current operation
  /**
   * Created lazily by appendLog and only when a log file is configured; close() passes its
   * contents to Collector.
   */
  StringBuffer log;
  /**
   * Starts at AUTOSELNAME; the auto-select check box sets it to -1 to turn off similarity matching
   * in mousePressed.
   */
  byte autoSel;
  DBDataset[] datasets;

  /**
   * Orders ids for both sorted list models: two string ids compare lexicographically, and any
   * other pair is cast to Number and compared as floats, so ids 2 and 10 sort as 2 before 10.
   */
  Comparator<IdentityObj> nameComparator = new Comparator<IdentityObj>() {
    public int compare(IdentityObj o1, IdentityObj o2) {
      if (o1.isString() && o2.isString()) {
        return ((String) o1.getOb()).compareTo((String) o2.getOb());
      }
      Number a = (Number) o1.getOb();
      Number b = (Number) o2.getOb();
      return Float.compare(a.floatValue(), b.floatValue());
    }
  };

  /**
   * 
   * @param conn
   * @param collector
   * @param datasets
   * @throws SQLException
   */
  public RefineNamesDialog(Connection conn, Collector collector,
      DBDataset[] datasets) throws SQLException {
    // Modal dialog owned by the Collector window; the log buffer is reset before the first line is
    // added.
    super(collector, "Refine Actor's Id", true);
    Collector.setMsg("");
    this.conn = conn;
    this.collector = collector;
    this.datasets = datasets;
    autoSel = AUTOSELNAME;
    log = null;
    appendLog("#refine names" + Collector.newLine);
    sta = conn.createStatement();

    try {
      // Creates the table that stores remembered edits if it is missing; any SQL error is
      // swallowed so the dialog still opens.
      sta
      .execute("CREATE TABLE IF NOT EXISTS  name_change "
          + "(old_name varchar(250) NOT NULL default '', "
          + "new_name varchar(250) NOT NULL default '',  "
          + "KEY old_name (old_name ), "
          + "  KEY new_name (new_name )" + " ) "
          + " ENGINE = MYISAM DEFAULT CHARSET=utf8 ");
    } catch (SQLException ex) {
    }
    // init must run after datasets and sta are set, because it queries the temp tables to fill the
    // names list.
    init();
  }

  /**
   * UI-less variant: msgArea stays null, so displayMsg sends messages to Collector, and the log
   * buffer stays null until appendLog first needs it.
   */
  public RefineNamesDialog(Connection conn, DBDataset[] datasets)
  throws SQLException {
    this.conn = conn;
    this.datasets = datasets;
    sta = conn.createStatement();

    try {
      sta
      .execute("CREATE TABLE IF NOT EXISTS  name_change "
          + "(old_name varchar(250) NOT NULL default '', "
          + "new_name varchar(250) NOT NULL default '',  "
          + "KEY old_name (old_name ), "
          + "  KEY new_name (new_name )" + " ) "
          + " ENGINE = MYISAM DEFAULT CHARSET=utf8 ");
    } catch (SQLException ex) {
    }
    Collector.setMsg("");
  }

  /**
   * init the ui and display names
   */
  private void init() {
    // Created first so later steps can write the name count into it.
    msgArea = new Collector.MyTxtArea(5, 30); // more rows setting to overflow
    // text on several rows
    BorderLayout bl = new BorderLayout();
    bl.setHgap(30);
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(bl);

    JPanel subpanel = new JPanel();
    JLabel idLabel;
    idLabel = new JLabel(CommType.charId + " : ");
    newNameTextField = new JTextField(30);
    newNameTextField.setText("");

    // Must run before addMouseListener because it is what assigns allNamesList.
    makeAllNamesList();
    allNamesList.addMouseListener(this);

    msgArea.setText(allNamesList.getModel().getSize() + " names now.");
    JScrollPane msgJSP = new JScrollPane(msgArea);

    // remove delete names from all_names
    removeButton = new JButton();
    removeButton.setToolTipText("remove selected names");
    removeButton.setText("Remove");
    removeButton.addActionListener(this);

    // replace,delete from both panels all_names, msa
    renameButton = new JButton();
    renameButton.setToolTipText("rename selected names");
    renameButton.setText("Rename");
    renameButton.addActionListener(this);

    JLabel titleLabel = new JLabel();
    titleLabel.setText("Names List : ");
    titleLabel.setBorder(new EmptyBorder(5, 10, 5, 10));
    mainPanel.add(titleLabel, BorderLayout.NORTH);

    JPanel allnamesPanel = new JPanel();
    allnamesPanel.setLayout(new BoxLayout(allnamesPanel, BoxLayout.LINE_AXIS));
    JScrollPane alljsp = new JScrollPane();
    alljsp.getViewport().add(allNamesList, null);
    alljsp.setPreferredSize(new java.awt.Dimension(300, 250));
    alljsp.setMinimumSize(new Dimension(150, 0));
    allnamesPanel.add(alljsp);
    rightArrowBut = new JButton("<<");
    rightArrowBut.setMargin(new Insets(5, 8, 5, 8));
    rightArrowBut.addActionListener(this);
    JPanel opPanel = new JPanel();
    opPanel.setLayout(new BoxLayout(opPanel, BoxLayout.Y_AXIS));
    opPanel.add(Box.createVerticalGlue());
    opPanel.add(Box.createRigidArea(new Dimension(0, 10)));
    opPanel.add(rightArrowBut);
    opPanel.add(Box.createVerticalGlue());
    allnamesPanel.add(opPanel);

    // Uses the same comparator as the full list, so ids appear in the same order in both lists.
    Utilities.SortedSetListModel changedNamesListModel = new Utilities.SortedSetListModel(
        nameComparator);
    changedNamesList = new JList(changedNamesListModel);
    changedNamesList.addMouseListener(this);
    JScrollPane changejsp = new JScrollPane(changedNamesList);
    changejsp.setMinimumSize(new Dimension(150, 0));
    allnamesPanel.add(changejsp);
    mainPanel.add(allnamesPanel, BorderLayout.CENTER);

    subpanel.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
    subpanel.setLayout(new BoxLayout(subpanel, BoxLayout.PAGE_AXIS));

    JLabel lenReq = new JLabel("(please use lower case , lenth >= "
        + MINCHARLEN + " and  <= " + MAXCHARLEN + " chars)");
    JLabel delReq = new JLabel(
    "(could input multiple entries, delimiter by ';', e.g. A@a.com;B@b.com)");
    // center
    JPanel req = new JPanel();
    req.setLayout(new GridLayout(2, 1));
    req.add(lenReq);
    req.add(delReq);
    subpanel.add(req);

    subpanel.add(Box.createRigidArea(new Dimension(0, 5)));

    // rename area
    JPanel subsubpanel = new JPanel();
    // lable right end , text field
    idLabel.setAlignmentX(Component.RIGHT_ALIGNMENT);
    subsubpanel.add(idLabel);
    subsubpanel.add(newNameTextField);

    subpanel.add(subsubpanel);

    // rename button area
    JPanel subsubsubpanel = new JPanel();
    // FlowLayout (int align, int hgap, int vgap)
    // Constructs a new FlowLayout with the specified alignment
    // and the specified horizontal and vertical gaps.
    subsubsubpanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 0));
    subsubsubpanel.add(renameButton);
    subsubsubpanel.add(removeButton);
    subpanel.add(subsubsubpanel);

    subpanel.add(Box.createRigidArea(new Dimension(0, 2)));

    subpanel.add(msgJSP);
    mainPanel.add(subpanel, BorderLayout.EAST);

    // All three buttons are created selected, but ButtonGroup deselects a selected button added to
    // a group that already has one, so only Name stays selected, which matches the initial
    // autoSel.
    JRadioButton autoSelName = new JRadioButton("Name", true);
    autoSelName.setToolTipText("auto select names out for name match");
    autoSelName.setBackground(getBackground());
    autoSelName.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (autoSelName.isSelected())
          autoSel = AUTOSELNAME;
      }
    });
    JRadioButton autoSelDom = new JRadioButton("Domain", true);
    autoSelDom.setToolTipText("auto select names out for domain match");
    autoSelDom.setBackground(getBackground());
    autoSelDom.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (autoSelDom.isSelected())
          autoSel = AUTOSELDOM;
      }
    });
    JRadioButton autoSelOrg = new JRadioButton("Organization", true);
    autoSelOrg.setToolTipText("auto select names out for organization match");
    autoSelOrg.setBackground(getBackground());
    autoSelOrg.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        if (autoSelOrg.isSelected())
          autoSel = AUTOSELORG;
      }
    });
    ButtonGroup orgAutoSelBG = new ButtonGroup();
    orgAutoSelBG.add(autoSelName);
    orgAutoSelBG.add(autoSelDom);
    orgAutoSelBG.add(autoSelOrg);
    // Unchecking disables the radio buttons and sets autoSel to -1; checking it again always
    // resets the mode to Name rather than restoring the previous choice.
    final JCheckBox autoSelCB = new JCheckBox("Auto Select by", null, true);
    autoSelCB.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        boolean enable = autoSelCB.isSelected();
        autoSelName.setEnabled(enable);
        autoSelDom.setEnabled(enable);
        autoSelOrg.setEnabled(enable);
        if (!enable)
          autoSel = -1;
        else {
          autoSelName.setSelected(true);
          autoSel = AUTOSELNAME;
        }
      }
    });

    autoChangeBut = new JButton("Auto Change");
    autoChangeBut.addActionListener(this);
    cancelBut = new JButton("Cancel");
    cancelBut.addActionListener(this);
    finishRMABut = new JButton("Finish");
    finishRMABut.addActionListener(this);

    JPanel botPanel = new JPanel();
    botPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 30, 0));
    JPanel autoSelPanel = new JPanel();
    autoSelPanel.add(autoSelCB);
    autoSelPanel.add(autoSelName);
    autoSelPanel.add(autoSelDom);
    autoSelPanel.add(autoSelOrg);
    botPanel.add(autoSelPanel);
    botPanel.add(autoChangeBut);
    botPanel.add(cancelBut);
    botPanel.add(finishRMABut);
    mainPanel.add(botPanel, BorderLayout.SOUTH);
    mainPanel.setBorder(new EmptyBorder(0, 10, 0, 10));
    setContentPane(mainPanel);
  }

  /**
   * Refine names based on the given parameters only, without user interaction.
   * 
   @param  oldNames
   @param  newNames
   */
  public void refineNamesByPara(String[] oldNames, String[] newNames)
  throws Exception {
    // Applies the same edit to each old name: a null newNames deletes it, one new name renames it,
    // and several split it. An empty newNames array goes to update12n, which then copies no rows
    // and only deletes those of the old name.
    for (int i = 0; i < oldNames.length; i++) {
      String oo = oldNames[i];
      if (newNames != null) { // replace old names with new names
        int nn = newNames.length;
        if (nn == 1)
          update121(oo, newNames[0]);
        else
          update12n(oo, newNames);
      } else
        deleteOld(oo);
    }
  }

  /**
   * @param  str
   */
  private void appendLog(String str) {
    // Nothing is buffered when no log file is configured, so writeLog and the #end marker cost
    // nothing in that case.
    if (Collector.getLogFile() == null)
      return;
    if (log == null)
      log = new StringBuffer();
    log.append(str);
  }

  /**
   * Display msg in the msg field of this dialog.
   * 
   * @param  str
   */
  void displayMsg(String str) {
    // Falls back to Collector's message area when the dialog is not showing, for example when it
    // was built with the UI-less constructor.
    if (msgArea != null && msgArea.isShowing()) {
      msgArea.appendNewLine(str);
    } else {
      Collector.appendMsg(str);
    }
  }
  
  @Override
  protected void processWindowEvent(WindowEvent e) {
    // Closing the window runs the same cleanup and hand-off as the Finish button.
    if(e.getID() == WindowEvent.WINDOW_CLOSING) {
      close();
    }
  }

  // log fomat
  // #_#oldname1;oldname2;(etc.)#_##_#newname1;newname2;(etc.)#_#
  void writeLog(String[] oldNames, String[] newNames) {
    // For a rename of a and b to c, it buffers a new line followed by #_#a;b;#_##_#c;#_#. A delete
    // writes only the first group.
    if (Collector.getLogFile() == null)
      return;
    StringBuffer rtSB = new StringBuffer();
    rtSB.append(Collector.newLine).append(RefineNamesDialog.OLDNEWSPLITER);
    for (int i = 0; i < oldNames.length; i++)
      rtSB.append(oldNames[i]).append(RefineNamesDialog.NAMEDELIMITER);
    rtSB.append(RefineNamesDialog.OLDNEWSPLITER);

    if (newNames != null) {
      rtSB.append(RefineNamesDialog.OLDNEWSPLITER);
      for (int i = 0; i < newNames.length; i++)
        rtSB.append(newNames[i]).append(RefineNamesDialog.NAMEDELIMITER);
      rtSB.append(RefineNamesDialog.OLDNEWSPLITER);
    }
    appendLog(rtSB.toString());
  }

  /**
   * 
   */
  private void makeAllNamesList() {
    // Builds one UNION query over the from and to columns of every temp table, aliased as a, so
    // each id appears once. With two datasets it has four selects joined by three UNIONs.
    Utilities.SortedSetListModel lm = new Utilities.SortedSetListModel(nameComparator);

    String query = ""; // col_from
    try {

      for (int i = 0; i < datasets.length; i++) {
        DBDataset dd = datasets[i];
        query += " select  " + CommType.comm_from + " as a from "
        + dd.getTemptable() + " UNION " + " select  " + CommType.comm_to
        + " as a  from " + dd.getTemptable();
        if (i < datasets.length - 1)
          query += " UNION ";
      }
      // The result set goes into the shared rs field, which AutoChangeButAction also uses.
      rs = sta.executeQuery(query);
      if (rs.next()) {
        do {
          Object obj = rs.getObject("a");
          IdentityObj name = new IdentityObj(obj);
          lm.addObject(name);
        } while (rs.next());
      } else {
        // An empty result only logs, and the list is still built empty; an SQL failure below does
        // the same.
        LOG.error("no entries found for query: " + query);
      }
      rs.close();
    } catch (SQLException ex) {
      LOG.error("something went wrong with the sql query.", ex);
    }
    try {
      sta.execute(" drop table charchar");
    } catch (SQLException ex) {
    }
    // The JList is created here, after the model is filled, so init can attach listeners to it.
    lm.refreshList();
    allNamesList = new JList(lm);
  }

  /**
   * 
   * @param  table
   * @param  fieldname
   * @return
   */
  public String getTempFields(String table, String fieldname) {
    // Returns a comma-separated list of every column of the table except the from column, or
    // except the to column. For columns F (from), T (to) and W, the from list becomes " T, W"
    // after the leading comma is removed.
    if (fieldname.equals(CommType.comm_from) && tempFieldsNotfrom != null)
      return tempFieldsNotfrom;
    if (fieldname.equals(CommType.comm_to) && tempFieldsNotTo != null)
      return tempFieldsNotTo;

    try {
      String sql = "show columns from " + table;
      ResultSet rs = sta.executeQuery(sql);
      // Both lists are rebuilt together from one SHOW COLUMNS query, so one call fills the cache
      // for both fields.
      tempFieldsNotfrom = "";
      tempFieldsNotTo = "";
      String colu;
      while (rs.next()) {
        // field 1
        colu = rs.getString("Field");
        if (!colu.equals(CommType.comm_from)) {
          tempFieldsNotfrom = tempFieldsNotfrom + ", " + colu;
        }
        if (!colu.equals(CommType.comm_to)) {
          tempFieldsNotTo = tempFieldsNotTo + ", " + colu;
        }
      }
      rs.close();
      // Each column was appended with a leading ", ", so removing the first comma leaves a valid
      // select list.
      tempFieldsNotfrom = tempFieldsNotfrom.replaceFirst("\\,", "");
      tempFieldsNotTo = tempFieldsNotTo.replaceFirst("\\,", "");
    } catch (SQLException ex) {
      // On SQL failure null is returned and the cache holds whatever was built before the error.
      return null;
    }
    if (fieldname.equals(CommType.comm_from)) {
      return tempFieldsNotfrom;
    } else if (fieldname.equals(CommType.comm_to)) {
      return tempFieldsNotTo;
    }
    return null;
  }

  public void mousePressed(MouseEvent e) {
    // Pressing on the full list copies the pressed id into the change list; pressing on the change
    // list puts that id into the text field as a starting point for a rename.
    if (e.getSource().equals(allNamesList)) {
      if (allNamesList.getModel().getSize() == 0) {
        return;
      }
      Utilities.SortedSetListModel changeNamesLM = (Utilities.SortedSetListModel) changedNamesList
      .getModel();

      // The pressed row is found from the mouse point rather than from the selection, which may
      // not be updated yet when mousePressed fires.
      int index1 = allNamesList.locationToIndex(e.getPoint());
      IdentityObj name = (IdentityObj) allNamesList.getModel().getElementAt(
          index1);
      changeNamesLM.addObject(name);
      // auto add similar
      if (name.isString() && autoSel >= 0) {
        for (int i = 0; i < allNamesList.getModel().getSize(); i++) {
          if (allNamesList.isSelectedIndex(i))
            continue;
          IdentityObj singleNameinMA = (IdentityObj) allNamesList.getModel()
          .getElementAt(i);
          if (!singleNameinMA.isString()
              || changeNamesLM.contains(singleNameinMA)) {
            continue;
          }
          if (similar(singleNameinMA.toString(), name.toString())) {
            changeNamesLM.addObject(singleNameinMA);
          }
        }
      }
      // The model needs refreshList after addObject calls before the JList shows them.
      changeNamesLM.refreshList();
    } else if (e.getSource().equals(changedNamesList)) {
      if (changedNamesList.getModel().getSize() == 0) {
        return;
      }
      int index = changedNamesList.locationToIndex(e.getPoint());
      IdentityObj name = (IdentityObj) changedNamesList.getModel()
      .getElementAt(index);
      newNameTextField.setText(name.toString());
    }
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mouseClicked(MouseEvent e) {
    if (e.getSource().equals(allNamesList)) {
      // A right click shows the selected id's linked ids in a separate dialog; always-on-top is
      // switched off so that dialog is not hidden behind this one.
      if (javax.swing.SwingUtilities.isRightMouseButton(e)) {
        setAlwaysOnTop(false);
        if (((IdentityObj) allNamesList.getSelectedValue()) == null) {
          return;
        }
        String actor = ((IdentityObj) allNamesList.getSelectedValue())
        .toString();
        new CreateFriendList(actor).start();
      }
    }
  }

  /**
   * construct() queries the links table for ids linked from the given name into friendList;
   * finished() shows that set as a one-column table in a modal dialog.
   */
  private class CreateFriendList extends SwingWorker {
    private final Set<String> friendList = new HashSet<String>();
    private final String name;

    public CreateFriendList(String name) {
      this.name = name;
    }

    public Object construct() {
      ResultSet rs = null;
      PreparedStatement ps = null;
      try {
        // LIKE makes % and _ in the name act as wildcards, and LIMIT 0,75 caps the result at 75
        // rows.
        ps = conn.prepareStatement("SELECT link_to FROM `links` WHERE `link_from` LIKE ? LIMIT 0,75");
        ps.setString(1, name);
        rs = ps.executeQuery();
        while (rs.next()) {
          friendList.add(rs.getString(1));
        }
      } catch (SQLException e) {
        e.printStackTrace();
      } finally {
        if (rs != null) {
          try {
            rs.close();
          } catch (SQLException e) {
            e.printStackTrace();
          }
        }
        if (ps != null) {
          try {
            ps.close();
          } catch (SQLException e) {
            e.printStackTrace();
          }
        }
      }
      return null;
    }

    @Override
    public void finished() {
      JDialog dialog = new JDialog(RefineNamesDialog.this, true);
      String[] id = {"Friends of '" + name + "'"};
      // friendList is a HashSet, so duplicate links appear once and the row order is not defined.
      String[][] data = new String[friendList.size()][1];
      int i = 0;
      for (Iterator<String> iter = friendList.iterator(); iter.hasNext();i++) {
        data[i][0] = iter.next();
      }
      JTable table = new JTable(data, id);
      dialog.setContentPane(new JScrollPane(table));
      dialog.pack();
      dialog.setTitle("Friendlist of '" + name + "'");
      dialog.setLocationRelativeTo(RefineNamesDialog.this);
      dialog.setVisible(true);
    }
  }

  public void mouseReleased(MouseEvent e) {
  }

  /**
   * 
   * @param  str1
   * @param  str2
   * @return
   */
  private boolean similar(String str1, String str2) {
    // Decides whether two ids count as similar for auto-selection. For ids containing @, Name mode
    // keeps the part before @, Domain mode keeps the part after the last dot, and Organization
    // mode keeps the text between @ and the last dot. Ids without @ are used whole.
    try {
      int ind = -1;

      String str11 = str1;
      String str22 = str2;
      // An id such as a.b@host in Organization mode has its last dot before @, so substring throws
      // and the catch below returns false.
      if ((ind = str11.indexOf("@")) > -1) {
        if (autoSel == AUTOSELNAME)
          str11 = str11.substring(0, ind);
        else if (autoSel == AUTOSELDOM)
          str11 = str11.substring(str11.lastIndexOf(".") + 1);
        else // org
          str11 = str11.substring(ind + 1, str11.lastIndexOf("."));
      }
      if ((ind = str22.indexOf("@")) > -1) {
        if (autoSel == AUTOSELNAME)
          str22 = str22.substring(0, ind);
        else if (autoSel == AUTOSELDOM)
          str22 = str22.substring(str22.lastIndexOf(".") + 1);
        else
          str22 = str22.substring(ind + 1, str22.lastIndexOf("."));
      }

      str11 = str11.trim();
      str22 = str22.trim();
      if (autoSel == AUTOSELDOM)
        return str11.equals(str22);

      // A part with no spaces is split into words on dots, or on underscores when there are no
      // dots: john.smith becomes john smith and john_doe becomes john doe.
      if (str11.indexOf(" ") == -1)
        if (str11.indexOf(".") > -1)
          str11 = str11.replace('.', ' ');
        else
          str11 = str11.replace('_', ' ');
      if (str22.indexOf(" ") == -1)
        if (str22.indexOf(".") > -1)
          str22 = str22.replace('.', ' ');
        else
          str22 = str22.replace('_', ' ');

      String strs1[] = str11.split(" ");
      String strs2[] = str22.split(" ");

      for (int i = 0; i < strs1.length; i++)
        for (int j = 0; j < strs2.length; j++) {
          String w1 = strs1[i];
          String w2 = strs2[j];
          w1 = w1.trim();
          w2 = w2.trim();
          // Words of one character are ignored, so john smith and john doe match on john, but j
          // smith and j doe do not match on j.
          if (w1.trim().length() > 1 && w2.trim().length() > 1
          && w1.equals(w2))
            // found intersection
            return true;
        }
      return false;
    } catch (Exception e) { // malformed names are treated as not similar
      return false;
    }
  }

  /**
   * Dispatches all five buttons; Auto Change runs its query in a SwingWorker, while Remove and
   * Rename first ask the user and then start Operations.
   */
  public void actionPerformed(ActionEvent e) {
    Object o = e.getSource();
    if (o.equals(removeButton)) {
      removeButton_actionPerformed();
    } else if (o.equals(renameButton)) {
      renameAction();
    } else if (o.equals(autoChangeBut)) {
      new AutoChangeButAction().start();
    } else if (o.equals(rightArrowBut)) {
      unselectMA();
    } else if (o.equals(finishRMABut)) {
      close();
    } else if (o.equals(cancelBut)) {
      // If Collector hands back a new connection, later SQL uses it through a new statement. An
      // operation interrupted this way reports the cancel message in Operations.finished.
      Connection newCon = collector.closeDBconnection();
      if (newCon != null) {
        conn = newCon;
        try {
          sta = conn.createStatement();
        } catch (SQLException ex) {
        }
      }
    }
  }

  private void close() {
    // clean selfloops
    try {
      // Before leaving, deletes every row whose from and to are equal in every temp table, because
      // a rename can make both ends the same id. Failures are ignored so the dialog still closes.
      for (int i = 0; i < datasets.length; i++) {
        conn.createStatement().execute(
            " delete from " + datasets[i].getTemptable() + " where "
            + CommType.comm_from + " = "
            + CommType.comm_to);
      }
    } catch (SQLException ex) {
    }
    // Appends the #end marker and passes the buffered log to Collector, then disposes and
    // re-enables the menus.
    appendLog(Collector.newLine + "#end");
    if (log != null) {
      Collector.appendLog(log.toString());
    }
    dispose();
    collector.enableEditMenu(true);
    collector.enableViewMenu(true);

    collector.dp.askFrequency(datasets);
  }

  /**
   * Renames the id in both the from and to columns of every temp table, using the values as given.
   * UPDATE IGNORE leaves unchanged any row the update would make a duplicate on a unique key.
   */
  void update121NoQuotes(String obid, String newobid) throws SQLException {
    for (int i = 0; i < datasets.length; i++) {
      String temptable = datasets[i].getTemptable();
      String sql;
      sql = " update ignore " + temptable + " set " + CommType.comm_from
      + " = ? where " + CommType.comm_from + " = ?";
      PreparedStatement pss = conn.prepareStatement(sql);
      pss.setString(1, newobid);
      pss.setString(2, obid);
      pss.addBatch();
      pss.executeBatch();

      sql = " update  ignore " + temptable + " set " + CommType.comm_to
      + " = ? where " + CommType.comm_to + " = ?";
      pss = conn.prepareStatement(sql);
      pss.setString(1, newobid);
      pss.setString(2, obid);
      pss.addBatch();
      pss.executeBatch();
    }
    writeLog(new String[] { obid }, new String[] { newobid });
    displayMsg("Update " + obid + " to " + newobid);
  }

  /**
   * 
   * @param  obid
   * @param  newobid
   */
  void update121(String obid, String newobid) throws SQLException {
    String oldValue = stripQuotes(obid);
    String newValue = stripQuotes(newobid);
    for (int i = 0; i < datasets.length; i++) {
      String temptable = datasets[i].getTemptable();
      String sql;
      sql = " update ignore " + temptable + " set " + CommType.comm_from
      + " = ? where " + CommType.comm_from + " = ?";
      PreparedStatement pss = conn.prepareStatement(sql);
      pss.setString(1, newValue);
      pss.setString(2, oldValue);
      pss.executeUpdate();
      pss.close();

      sql = " update  ignore " + temptable + " set " + CommType.comm_to
      + " = ? where " + CommType.comm_to + " = ?";
      pss = conn.prepareStatement(sql);
      pss.setString(1, newValue);
      pss.setString(2, oldValue);
      pss.executeUpdate();
      pss.close();
    }
    writeLog(new String[] { obid }, new String[] { newobid });
    displayMsg("Update " + obid + " to " + newobid);
  }

  void update121(IdentityObj oldid, IdentityObj newid) throws SQLException {
    String oldstr = oldid.getWithQuotString();
    String newstr = newid.getWithQuotString();
    // Passes the plain string forms of both ids to the variant that binds them unchanged.
    update121NoQuotes(oldid.toString(), newid.toString());
  }

  /**
   * 
   * @param obidNoquotes
   * @param newobidsNoQuotes
   * @throws SQLException
   */
  void update12n(String obidNoquotes, String[] newobidsNoQuotes)
  throws SQLException {
    // Splits one id into several. The column lists come from the first dataset's table and are
    // reused for every dataset. For each new id, every row with the old id in the from column is
    // copied with the new id there, then the same is done for the to column. Last, all rows
    // holding the old id are deleted.
    String tempFieldsFrom = getTempFields(datasets[0].getTemptable(),
        CommType.comm_from);
    String tempFieldsTo = getTempFields(datasets[0].getTemptable(),
        CommType.comm_to);

    // The inserted column list starts with the id column followed by the other columns, matching
    // the order of the select below: the bound new id first, then the copied columns.
    String col2add_from = CommType.comm_from + " , " + tempFieldsFrom;
    String col2add_to = CommType.comm_to + " , " + tempFieldsTo;

    String oldValue = stripQuotes(obidNoquotes);
    // length of names appended for displaying
    String newNamesStr = "";
    for (int i = 0; i < datasets.length; i++) {
      String temptable = datasets[i].getTemptable();
      for (int j = 0; j < newobidsNoQuotes.length; j++) {
        String newobid = newobidsNoQuotes[j];
        // The display string is built on the first dataset only, so each new id is listed once in
        // the message.
        if (i == 0)
          newNamesStr += " " + newobid;
        String newValue = stripQuotes(newobid);
        String sql;// from
        // For old a with new ids b and c, a row (a, x) yields (b, x) and (c, x). INSERT IGNORE
        // skips copies the table rejects as duplicate keys.
        sql = " insert ignore into  " + temptable + "( " + col2add_from
        + " ) " + " select ?, " + tempFieldsFrom
        + "  from " + temptable + " where " + CommType.comm_from
        + " = ?";
        PreparedStatement pss = conn.prepareStatement(sql);
        pss.setString(1, newValue);
        pss.setString(2, oldValue);
        pss.executeUpdate();
        pss.close();

        // to
        sql = " insert ignore into  " + temptable + "( " + col2add_to
        + " ) " + " select ?, " + tempFieldsTo
        + "  from " + temptable + " where " + CommType.comm_to
        + " = ?";
        pss = conn.prepareStatement(sql);
        pss.setString(1, newValue);
        pss.setString(2, oldValue);
        pss.executeUpdate();
        pss.close();
      }
      // Runs once per dataset, after all new ids have been copied, so the copies are made from the
      // old rows before those rows are removed.
      String sql = " delete from " + temptable + " where "
      + CommType.comm_from + " = ? or "
      + CommType.comm_to + " = ?";
      PreparedStatement dps = conn.prepareStatement(sql);
      dps.setString(1, oldValue);
      dps.setString(2, oldValue);
      dps.executeUpdate();
      dps.close();
    }
    writeLog(new String[] { obidNoquotes }, newobidsNoQuotes);
    displayMsg("Update " + obidNoquotes + " to " + newNamesStr);
  }

  void update12n(IdentityObj obid, IdentityObj[] newobids) throws SQLException {
    // Passes the quoted forms; the String overload strips the quotes before binding them to SQL.
    String oldEmail = obid.getWithQuotString();
    String[] newEmails = new String[newobids.length];
    for (int m = 0; m < newEmails.length; m++) {
      newEmails[m] = newobids[m].getWithQuotString();
    }
    update12n(oldEmail, newEmails);
  }

  /**
   * 
   * 
   * @param  obidNoquotes
   */
  void deleteOld(String obidNoquotes) throws SQLException {
    // Removes one pair of surrounding double quotes, then deletes every row in each temp table
    // where the id is at either end.
    if (obidNoquotes.startsWith("\"") && obidNoquotes.endsWith("\""))
      obidNoquotes = obidNoquotes.substring(1, obidNoquotes.length() - 1);
    for (int i = 0; i < datasets.length; i++) {
      String sql = "DELETE FROM " + datasets[i].getTemptable() + " WHERE "
      + CommType.comm_from + " = ? OR " + CommType.comm_to + " = ?";
      PreparedStatement ps = conn.prepareStatement(sql);
      ps.setString(1, obidNoquotes);
      ps.setString(2, obidNoquotes);
      ps.addBatch();
      ps.executeBatch();
    }
    displayMsg("Delete " + obidNoquotes);
    writeLog(new String[] { obidNoquotes }, null);
  }

  void deleteOld(IdentityObj obid) throws SQLException {
    String oldstr = obid.getWithQuotString();
    deleteOld(oldstr);
  }

  /**
   * Only a value of at least two characters that starts and ends with a double quote is changed;
   * null and other values are returned as they are.
   */
  private static String stripQuotes(String value) {
    if (value != null && value.length() >= 2 && value.startsWith("\"")
        && value.endsWith("\""))
      return value.substring(1, value.length() - 1);
    return value;
  }

  /**
   * Clears newObsArr so that a later list refresh adds nothing. The answer from askUser picks the
   * mode: 0 removes without remembering, 2 also records each removal in name_change, and any other
   * answer does nothing.
   */
  private void removeButton_actionPerformed() {
    newObsArr = null;
    int i = 0;
    int llen;
    llen = changedNamesList.getModel().getSize();
    if (llen < 1) {
      msgArea.setText("Select names first.");
      return;
    }
    int n = askUser("remove names(es):" + Collector.newLine + getOldNames());
    if (n == 0) { // choices
      Operations op = new Operations(false, REMOVE);
      op.start();
    } else if (n == 2) { // permanent choices
      Operations op = new Operations(true, REMOVE);
      op.start();
    }
  }

  /**
   * 
   * @param  oldNames
   */
  private void filterOldNames(IdentityObj[] oldNames) {
    // Drops the given ids from the change list, so ids being renamed to one of the new names are
    // not touched. If every selected id is among the new names the list ends up empty.
    if (changedNamesList == null)
      return;
    Utilities.SortedSetListModel changeNamesLM = (Utilities.SortedSetListModel) changedNamesList
    .getModel();
    for (int i = 0; i < oldNames.length; i++)
      changeNamesLM.removeObject(oldNames[i]);
    changeNamesLM.refreshList();
  }

  /**
   * Get all names in the changed names list of the dialog separated by the
   * <code>Collector.newLine</code> String.
   * 
   * @return
   */
  private String getOldNames() {
    // Returns an empty string when the change list was never created, as with the UI-less
    // constructor.
    StringBuffer sb = new StringBuffer();
    if (changedNamesList == null)
      return "";
    Object[] names = ((Utilities.SortedSetListModel) changedNamesList.getModel())
    .getElements().toArray();
    for (Object name : names)
      sb.append(name).append(Collector.newLine);
    return sb.toString();
  }

  private String getNewNames(IdentityObj[] names) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < names.length; i++) {
      sb.append(names[i]).append(Collector.newLine);
    }
    return sb.toString();
  }

  /**
   * 
   * @param  cmd
   * @return
   */
  private int askUser(String cmd) {
    // The int returned is the button chosen in QuestionDialog; callers treat 0 and 2 as go-ahead
    // and 1 as cancel.
    Utilities.QuestionDialog qd = new Utilities.QuestionDialog(this,
        "Refine Names Operation", cmd, false, true, true);
    return qd.getAnswer();
  }

  /**
   * rename all names from oldNames array. Need to ensure the newnames are not in the
   * oldNamesList.
   */
  private void renameAction() {
    // Clears newObsArr first so an input error cannot leave new ids from an earlier operation
    // behind.
    newObsArr = null;
    // Input is lower-cased, trimmed and passed through StringUtils.deleteQuot before being split
    // into new ids.
    String newNames = newNameTextField.getText().toLowerCase();
    newNames = StringUtils.deleteQuot(newNames.trim());
    if (newNames.equals("")) {
      msgArea.setText("Please give complete new names in the text field.");
      return;
    }
    int i = 0;
    int llen;
    llen = changedNamesList.getModel().getSize();
    if (llen == 0) {
      msgArea.setText("Select names first.");
      return;
    }
    // Java's split drops trailing empty strings, so "a;" gives one name, and input made only of
    // delimiters, such as ";", gives none and is rejected below.
    String[] names = newNames.split(NAMEDELIMITER);
    if (names.length < 1) {
      msgArea.setText("Please use right delimiter as " + NAMEDELIMITER);
      return;
    }
    newObsArr = new IdentityObj[names.length];
    for (int j = 0; j < names.length; j++) {
      String n = names[j];
      // An empty middle entry, as in a;;b, fails the minimum length and aborts the whole rename.
      if (n.length() < MINCHARLEN || n.length() > MAXCHARLEN) {
        msgArea.setText("Please give a name with length >= " + MINCHARLEN
            + " chars and length <= " + MAXCHARLEN);
        return;
      } else {
        // Remaining double quotes become single quotes before the text is parsed as an id of the
        // configured char id type.
        n = n.replaceAll("\"", "'").trim();
        try {
          newObsArr[j] = IdentityObj.parseObj(n, CommType.getCharIdType());
        } catch (NumberFormatException e) {
          msgArea.setText("The actor should be "
              + (CommType.getCharIdType().equals("Integer") ? " Integer"
                  : " Float ") + " type according to your database. " + "\n"
                  + e.getMessage());
          return;
        }
      }
    }

    // check if not in all_names , already included
    filterOldNames(newObsArr); // check whether in oldnames
    if (changedNamesList.getModel().getSize() == 0) {
      newNameTextField.setText("");
      msgArea.setText("Same name");
      return;
    }

    StringBuffer sBuf = new StringBuffer();
    sBuf.append("Update names(es):").append(Collector.newLine);
    sBuf.append(getOldNames());
    sBuf.append(Collector.newLine).append("As name(s) : ");
    sBuf.append(Collector.newLine).append(getNewNames(newObsArr));
    // Answer 1 cancels; 0 and 2 are handled at the end of this method.
    int n = askUser(sBuf.toString());
    if (n == 1)
      return;
    // for new names not yet known, ask which old id's attributes to copy
    ArrayList<Utilities.Tuple> remapInfo = new ArrayList<Utilities.Tuple>();
    // Each new id not already in the full list gets a prompt to pick one of the selected ids;
    // skipping the prompt adds nothing for that id.
    for (int j = 0; j < newObsArr.length; j++) {
      if (!((Utilities.SortedSetListModel) allNamesList.getModel())
          .contains(newObsArr[j])) {
        Object msa = null;
        msa = JOptionPane.showInputDialog(
            RefineNamesDialog.this, newObsArr[j]
                                              + " does not exist, use which old Id's attribute for it ? ",
                                              "Input", JOptionPane.INFORMATION_MESSAGE, null,
                                              ((Utilities.SortedSetListModel) changedNamesList.getModel())
                                              .toArray(), null);
        if (msa != null) {
          IdentityObj tmpi = (IdentityObj) msa;
          remapInfo.add(new Utilities.Tuple(newObsArr[j]
                                                            .getWithQuotString(), tmpi.getWithQuotString()));
        }
      }
    }
    // in char table? update it with user given infos
    if (!remapInfo.isEmpty()) {
      try {
        for (Utilities.Tuple tt2 : remapInfo) {
          // Each Tuple holds the new id first and the chosen existing id second. The rows of the
          // chosen id are read from the char table and copied with their id column set to the new
          // id.
          String oldActor = (String) tt2.ob1;
          String newActor = (String) tt2.ob2;
          String sql = " select * from " + CommType.charTable + " where "
          + CommType.charId + " = ?";
          PreparedStatement sel = conn.prepareStatement(sql);
          sel.setString(1, stripQuotes(newActor));
          ResultSet rset = sel.executeQuery();
          while (rset.next()) {
            int cols = rset.getMetaData().getColumnCount();
            Object[] values = new Object[cols];
            StringBuffer marks = new StringBuffer();
            for (int m = 1; m <= cols; m++) {
              Object ob = rset.getObject(m);
              if (rset.getMetaData().getColumnName(m).equalsIgnoreCase(
                  CommType.charId)) {
                // The column is matched by name, ignoring case, so only the id column is replaced
                // and all other attributes are copied as stored.
                ob = stripQuotes(oldActor);
              }
              values[m - 1] = ob;
              // Builds one ? placeholder per column, so the insert matches the column count of the
              // row read.
              marks.append(m > 1 ? ", ?" : "?");
            }
            sql = " Insert ignore into " + CommType.charTable + " VALUES ( "
            + marks + " ) ";
            PreparedStatement ins = conn.prepareStatement(sql);
            for (int m = 1; m <= cols; m++) {
              ins.setObject(m, values[m - 1]);
            }
            ins.executeUpdate();
            ins.close();
          }
          rset.close();
          sel.close();
        }

      } catch (SQLException ex) {
        ex.printStackTrace();
      }
    }
    // SQL errors while copying attributes are only printed, and the rename still runs.
    if (n == 0) { // choices
      Operations op = new Operations(false, RENAME);
      op.start();
    } else if (n == 2) { // permanent choices
      Operations op = new Operations(true, RENAME);
      op.start();
    }
  }

  private void unselectMA() {
    // Removes the selected ids from the change list, and clears the text field if its trimmed text
    // equals one of them.
    Object[] sel = changedNamesList.getSelectedValues();
    if (sel.length > 0) {
      Utilities.SortedSetListModel changeNamesLM = (Utilities.SortedSetListModel) changedNamesList
      .getModel();
      for (int i = 0; i < sel.length; i++) {
        changeNamesLM.removeObject(sel[i]);
        if (sel[i].equals(newNameTextField.getText().trim()))
          newNameTextField.setText("");
      }
      changeNamesLM.refreshList();
    }

  }

  /**
   * Applies the pending operation to every id in the change list: with RENAME, one new id uses
   * update121 and several use update12n; with REMOVE, each id is deleted. The first SQLException
   * stops the loop and is kept in ex for finished().
   */
  class Operations extends SwingWorker {
    boolean perma;
    int tag;
    SQLException ex;

    Operations(boolean per, int t) {
      perma = per;
      tag = t;
    }

    public int getOP() {
      return tag;
    }

    public Object construct() {
      try {
        for (int i = 0; i < changedNamesList.getModel().getSize(); i++) {
          IdentityObj old1 = ((IdentityObj) changedNamesList.getModel()
              .getElementAt(i));
          IdentityObj[] newoNames = null;
          if (tag == RENAME) {
            int nn = newObsArr.length;
            if (nn == 1) {
              IdentityObj newName = newObsArr[0];
              update121(old1, newName);
            } else
              update12n(old1, newObsArr);
            newoNames = newObsArr;
          } else if (tag == REMOVE)
            deleteOld(old1);
          // With perma set, each edit is also stored in name_change. Removals pass null new names,
          // which remember stores as an empty new_name.
          if (perma) {
            remember(old1, newoNames);
          }
        }
        sta.executeBatch();
      } catch (SQLException e) {
        ex = e;
      }
      return null;
    }

    public void finished() {
      // A failure leaves both lists as they are so the user can retry. That error code gets the
      // cancel message; any other failure is shown and logged.
      if (ex != null) {
        if (ex.getErrorCode() == 1053) { // Server shutdown in progress
          msgArea.setText("Cancel is executed. Operation failed.");
        } else {
          msgArea.setText("Can not continue due to Exception : "
              + ex.getMessage());
          LOG.error("Caught exception. ", ex);
        }
      } else {
        // Takes the change list contents as the ids to drop from the full list before clearing it.
        // The array is built at once, so clearing the list afterwards does not affect the queued
        // update.
        updateAllNameslList();

        ((Utilities.SortedSetListModel) changedNamesList.getModel()).clearList();
        newNameTextField.setText("");
        msgArea.appendNewLine(allNamesList.getModel().getSize()
            + " names now.");
      }
    }

    // remember the operation
    private void remember(IdentityObj old1, IdentityObj[] newoNames)
    throws SQLException {
      // Replaces any earlier record for this old id: its rows are deleted, then one row per new id
      // is inserted. A removal stores a single row with an empty new_name, which AUTOchange later
      // treats as a delete.
      String oldName = old1.toString();
      PreparedStatement ps = conn
      .prepareStatement(" delete from name_change where old_name = ?");
      ps.setString(1, oldName);
      ps.addBatch();
      ps.executeBatch();

      if (newoNames == null)
        newoNames = new IdentityObj[] { new IdentityObj("") };
      for (int i = 0; i < newoNames.length; i++) {
        String newName = newoNames[i].toString();
        ps = conn
        .prepareStatement(" insert ignore into name_change ( old_name , new_name ) "
            + " values (?,?)");
        ps.setString(1, oldName);
        ps.setString(2, newName);
        ps.addBatch();
        ps.executeBatch();
      }
    }
  }

  /**
   * EditableTableModel class.
   */
  class EditableTableModel extends MyTableModel {
    /**
     * Table model for the Auto Change dialog, over rows of old id, joined new ids and an accept
     * flag.
     */
    int editRow = 0;
    int editColumn = 0;

    EditableTableModel(Object[] raw_data, String[] null_col_names) {
      data_arr = raw_data;
      columnNames = null_col_names;
    }

    /**
     * The class comes from row 0, which is why the Boolean accept column shows as a check box. The
     * dialog is only built when there is at least one row.
     */
    public Class getColumnClass(int c) {
      return getValueAt(0, c).getClass(); // no matter which row
    }

    /**
     * Only the accept column (index 2) can be edited; the names are read-only.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
      if (columnIndex == 2)
        return true;
      else
        return false;
    }

    /**
     * Rows of a multi-column table are stored as Object[] elements of data_arr, so a write goes
     * into the row array; a single-column table stores values directly.
     */
    public void setValueAt(Object value, int row, int col) {
      if (getColumnCount() > 1)
        ((Object[][]) data_arr)[row][col] = value;
      else
        data_arr[row] = value;
      fireTableCellUpdated(row, col);
    }
  }

  /**
   * Finds every remembered old id that still appears in a temp table, with its new ids, and shows
   * them in a table where each row can be accepted or unticked before Execute runs AUTOchange.
   */
  class AutoChangeButAction extends SwingWorker {
    String sql_old = "old_name";
    String sql_new = "new_name";
    Object[][] data = null;
    JTable table;
    JButton executeBut;
    JDialog dia;

    public Object construct() {
      try {
        autoChangeBut.setEnabled(false);
        String sql = "";
        for (int i = 0; i < datasets.length; i++) {
          String temptable = datasets[i].getTemptable();
          // Joins name_change with each temp table on the old id at either end and groups by old
          // id, so name_change rows (a,b) and (a,c) yield one row a, b;c. UNION merges rows
          // repeated across datasets.
          sql += " select " + sql_old + " , "
          + "group_concat(distinct " + sql_new
          + " SEPARATOR ';') " + "  from name_change, " + temptable
          + " where ( " + sql_old + " = " + CommType.comm_from
          + " or " + sql_old + " = " + CommType.comm_to + " )"
          + " group by " + sql_old;
          if (i < datasets.length - 1)
            sql += " UNION ";
        }
        rs = sta.executeQuery(sql);
        if (rs.next()) {
          // The rows are counted by jumping to the last row and back, so the data array can be
          // sized before it is filled.
          rs.last();
          int nRow = rs.getRow();
          rs.beforeFirst();
          data = new Object[nRow][3];
          int idx = 0;
          while (rs.next()) {
            // Every row starts accepted.
            data[idx++] = new Object[] { rs.getObject(1), rs.getObject(2),
                new Boolean(true) };
          }
          rs.close();
        } else {
          // With no rows, data stays null and finished() opens no table.
          JOptionPane.showMessageDialog(RefineNamesDialog.this,
          "No autochange for the datasets.");
          rs.close();
        }
      } catch (Exception ex) {
        msgArea.setText(ex.getMessage());
      }
      return null;
    }

    public void finished() {
      autoChangeBut.setEnabled(true);
      if (data != null) {
        EditableTableModel model = new EditableTableModel(data, new String[] {
            "old_name", "new_name", "accept" });
        table = new JTable(model);
        // Sorting is registered on the table, and AUTOchange reads rows through table.getValueAt,
        // so it follows the order shown.
        new SortableTableListener().registerSortListener(table);

        executeBut = new JButton("Execute");
        JPanel p = new JPanel();
        p.add(executeBut);

        dia = new JDialog(RefineNamesDialog.this, true);
        Container c = new Container();
        c.setLayout(new BorderLayout());
        c.add(new JScrollPane(table), BorderLayout.CENTER);
        c.add(p, BorderLayout.SOUTH);
        dia.setContentPane(c);
        dia.pack();
        executeBut.addActionListener(new java.awt.event.ActionListener() {
          public void actionPerformed(ActionEvent e) {
            new AUTOchange().start();
          }
        });
        dia.setLocationRelativeTo(RefineNamesDialog.this);
        dia.setVisible(true);
      }
    }

    /**
     * Runs the accepted rows: an empty new-id string deletes the old id, one new id renames it,
     * and several split it. Old ids and new ids are collected in sets for the list refresh at the
     * end.
     */
    class AUTOchange extends SwingWorker {
      Exception ex = null;

      public Object construct() {
        executeBut.setEnabled(false);
        try {
          ((Utilities.SortedSetListModel) changedNamesList.getModel()).clearList();
          HashSet<IdentityObj> selectedOnes = new HashSet<IdentityObj>();
          HashSet<IdentityObj> newOnes = new HashSet<IdentityObj>();
          for (int i = 0; i < table.getRowCount(); i++) {
            Boolean isdone = (Boolean) table.getValueAt(i, 2);
            if (isdone) {
              String old = (String) table.getValueAt(i, 0);
              String news = (String) table.getValueAt(i, 1);
              IdentityObj oldName = IdentityObj.parseObj(old, CommType
                  .getCharIdType());
              selectedOnes.add(oldName);
              // An empty string here comes from a removal stored in name_change.
              if (news.equals("")) {
                deleteOld(oldName);
              } else {
                String[] names = news.split(";");
                IdentityObj[] newNames = new IdentityObj[names.length];
                for (int j = 0; j < names.length; j++) {
                  newNames[j] = IdentityObj.parseObj(names[j],
                      CommType.getCharIdType());
                  newOnes.add(newNames[j]);
                }
                if (names.length == 1)
                  update121(oldName, newNames[0]);
                else
                  update12n(oldName, newNames);
              }
            }
          }
          // newObsArr is set before the refresh is queued because the queued runnable reads it
          // when it runs; with no new ids it stays null and nothing is added.
          newObsArr = null;
          if (newOnes.size() > 0) {
            newObsArr = newOnes.toArray(new IdentityObj[0]);
          }
          IdentityObj[] oldObsArr = selectedOnes.toArray(new IdentityObj[0]);
          // Only accepted ids are dropped from the full list, so an error partway leaves the list
          // showing ids that may already be changed in the tables.
          updateAllNameslList(oldObsArr);
        } catch (Exception e) {
          e.printStackTrace();
          ex = e;
        }
        return null;
      }

      /**
       * The table dialog is always disposed, whether the run succeeded or failed.
       */
      public void finished() {
        executeBut.setEnabled(true);
        dia.dispose();
        newNameTextField.setText("");
        if (ex != null) {
          msgArea.setText("Can not continue due to Exception : "
              + ex.getMessage());
        } else {
          msgArea.appendNewLine("Auto Changes is finished.");
          msgArea.appendNewLine(allNamesList.getModel().getSize()
              + " names now.");
        }
      }
    }
  }

  /**
   * Queues the list change on the Swing event thread: clears the selection, removes the given old
   * ids, and adds the current newObsArr if it is not null.
   */
  private void updateAllNameslList(IdentityObj[] oldObsArr) {
    class RunnableUpdateAllNamesList implements Runnable {
      IdentityObj[] oldObs;

      public RunnableUpdateAllNamesList(IdentityObj[] cc) {
        oldObs = cc;
      }

      public void run() {
        allNamesList.clearSelection();
        Utilities.SortedSetListModel lm = (Utilities.SortedSetListModel) allNamesList.getModel();

        for (int i = 0; i < oldObs.length; i++) {
          lm.removeObject(oldObs[i]);
        }
        if (newObsArr != null) {
          for (int h = 0; h < newObsArr.length; h++) {
            lm.addObject(newObsArr[h]);
          }
        }
        lm.refreshList();
      }
    }
    // newObsArr is read when the runnable runs, not when it is queued, so it holds whatever the
    // caller last stored there.
    SwingUtilities.invokeLater(new RunnableUpdateAllNamesList(oldObsArr));
  }

  private void updateAllNameslList() {
    // Uses every id in the change list as the old ids.
    IdentityObj[] objs = (IdentityObj[]) (((Utilities.SortedSetListModel) changedNamesList.getModel())
        .getElements()).toArray(new IdentityObj[0]);
    updateAllNameslList(objs);
  }
}
