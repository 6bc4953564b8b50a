/*
 * Tests open the Tag Language dialog on a new database holding one dataset, first setting the
 * communication type, which decides the table and column the dialog offers. The dialog is modal,
 * so `open` builds it on its own thread and polls the window list until it shows, returning null
 * after about 10 s, which `assertNotNull` then reports. After OK, the mail test polls the new
 * language column until every row has a value, ignoring the SQL errors thrown while the column is
 * still missing.
 */
package org.talberio.studio.content.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Window;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.talberio.studio.CommType;
import org.talberio.studio.db.DBDataset;
import org.talberio.studio.db.DBTableCreator;
import org.talberio.studio.db.TestDB;
import org.talberio.studio.utils.DBUtils;

/** Term > Tag Language stores the language of each text of the selected datasets. */
public class TagLangDialogTest {
	@Rule
	public TestDB db = new TestDB("condor_test_taglang");
	private Connection conn;

	/** opens the modal dialog as the Term menu does and returns it once it shows */
	private TagLangDialog open(byte commType, String dataset) throws Exception {
		// The type goes to the database before the dialog is built, so the document test sees
		// "docs" and "content" as the only choices.
		CommType.setCommType(commType, conn);
		final DBDataset[] dss = { new DBDataset(DBUtils.insertDatasetId(dataset, conn, null), dataset, conn) };
		// The constructor of the modal dialog does not return while it is open, so it runs on a
		// separate thread.
		new Thread(new Runnable() {
			public void run() {
				new TagLangDialog(null, conn, dss);
			}
		}).start();
		// That is 100 tries 100 ms apart, about 10 s.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (w instanceof TagLangDialog && w.isShowing())
					return (TagLangDialog) w;
			Thread.sleep(100);
		}
		return null;
	}

	private List<Object> column(String sql) throws Exception {
		List<Object> values = new ArrayList<Object>();
		// Only the first column of each row is kept, in the order the query returns.
		java.sql.ResultSet rs = conn.createStatement().executeQuery(sql);
		while (rs.next())
			values.add(rs.getObject(1));
		return values;
	}

	@Test
	public void mailContentsAreTaggedWithTheirLanguage() throws Exception {
		conn = db.create();
		DBTableCreator.createMailTables(conn);
		conn.createStatement().execute("insert into comm (datasetId, comm_id, comm_from, comm_content) values"
				+ " (1, 1, 'a', 'The rocket engine needs more fuel before the launch to the moon can go ahead.'),"
				+ " (1, 2, 'b', 'Der Start zum Mond wurde verschoben, weil der Test des Triebwerks fehlgeschlagen ist.'),"
				+ " (1, 3, 'c', 'Le lancement vers la lune est reporté parce que le moteur n''a pas fonctionné.')");
		final TagLangDialog dialog = open(CommType.EMAILTYPE, "mails");
		assertNotNull(dialog);
		assertEquals("comm_content_lang", dialog.columnName.getText());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				dialog.okBtn.doClick();
			}
		});
		List<Object> langs = null;
		// The loop also ends once no row is null; after 100 tries the last read stands, and it may
		// still be null.
		for (int i = 0; i < 100 && (langs == null || langs.contains(null)); i++) {
			Thread.sleep(100);
			try {
				langs = column("select comm_content_lang from comm order by comm_id");
			} catch (java.sql.SQLException columnNotYetAdded) {
			}
		}
		// Rows come back ordered by comm_id, so the codes line up with the English, German and
		// French texts inserted for ids 1 to 3.
		assertEquals(java.util.Arrays.<Object> asList("en", "de", "fr"), langs);
	}

	@Test
	public void documentDatasetsOfferTheDocumentTable() throws Exception {
		conn = db.create();
		DBTableCreator.createDocTables(conn);
		TagLangDialog dialog = open(CommType.DOCTYPE, "docs");
		assertNotNull(dialog);
		assertEquals("docs", dialog.tableModel.getSelectedItem());
		assertEquals(1, dialog.tableModel.getSize());
		assertEquals("content", dialog.attributeModel.getSelectedItem());
		dialog.cancelBtn.doClick();
	}
}
