/*
 * Dataset chooser panel whose action makes the checked datasets the shared current dataset. A
 * single choice is looked up by name. Several are merged into a new composite DBDataset that
 * collects every component's visualization records. It then fills the node array if that is empty
 * and has the main matrix rebuild its communications.
 */
package org.talberio.studio.netgraph;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import org.talberio.studio.db.DBDataset;
import org.talberio.studio.vis.DatasetsSelection_panel;
import org.talberio.studio.vis.MainFrame;

class DatasetSel extends DatasetsSelection_panel
    implements NetgraphAction {
  NetgraphMain f ;
  Connection conn ;

  DatasetSel (NetgraphMain f) {
    super (f) ;
    this.f = f ;
    conn = netgraph.conn ;
    datasets = netgraph.datasets ;
    netgraph.datasetSelP = this ;
    add (makeCheckBox()) ;
  }

  public boolean action () throws SQLException, Exception {
    DBDataset ds = null ;
    ArrayList datasetSel = getSelDS() ;

    // An empty selection, or one equal to the current dataset, returns false and changes nothing.
    if (datasetSel.size() == 0) {
      netgraph.information.setText ("no datasets are selected") ;
      return false ;
    }
    if (netgraph.curDataset != null) {
      if (netgraph.curDataset.sameDS (datasetSel)) {
        return false ;
      }
    }
    netgraph.information.setText ("new datasets are selected") ;
    if (datasetSel.size() == 1) {
      String dname = (String)datasetSel.get (0) ;

      ds = (DBDataset)f.getDataSetbyDname (dname) ;
    }
    // if composite dataset, then create it now
    else {
      ds = new DBDataset (netgraph.conn) ;
      ds.addDScomponents (datasetSel) ;
      // get the components and collect their visualization records
      String[] comps = ds.getComponents() ;
      for (int i = 0 ; i < comps.length ; i++) {
        ds.addVisRecords (f.getDataSetbyDname (comps[i]).getVisRecords()) ;
      }

    }

    // as long as new dataset selected, set up the nodes array
    if (ds.nodeArr == null) {
      ds.setNodesArr (MainFrame.COMMVIEW, 0, true) ;
    }
    netgraph.curDataset = ds ;

    netgraph.information.appendNewLine ("Construct communications now. please wait ... ") ;
    netgraph.netMatrixP.setupComms();

    return true ;
  }
}
