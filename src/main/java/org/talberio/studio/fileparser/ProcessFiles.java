/*
 * Reads a file or directory tree into documents and inserts each document into the docs table once
 * per selected dataset, using background threads. A reader thread turns each file into a
 * five-value row (name, source, time, content, path) and queues it in allDocs. A writer thread
 * drains that queue into batched inserts. The shared counter tracks the running threads: construct
 * polls it each second to show progress, and finished reports the totals once it reaches zero. The
 * first error recorded through setEx stops both threads.
 */
package org.talberio.studio.fileparser;

import com.ga.condor.utils.SwingWorker;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JTextArea;

import org.talberio.studio.Dataset;

public class ProcessFiles extends SwingWorker {
	/**
	 * Index of the file path within each queued row; it fills the last insert parameter.
	 */
	static final byte PATH = 4;

	/**
	 * Number of running reader and writer threads; the writer keeps polling while it equals 2.
	 */
	private int counter;

	private int docId = 0;
	private int stored = 0;

	/**
	 * Queue between the reader and the writer, held to about 1000 rows by addDocEle.
	 */
	private Vector<Object[]> allDocs;
	JTextArea msgArea;
	File file;
	Connection conn;
	Dataset[] datasets;

	Exception myEx = null;

	long time; // store current system time when begin to parse
	ProcessFilesDialog dialog;
	/**
	 * str_sets[i] lists head/tail marker pairs for row value i; str_index maps each marker to its
	 * offset in the current file.
	 */
	ArrayList[] str_sets = null;
	HashMap<String, Integer> str_index = null;
	DefaultListModel targetStrs = null;

	public ProcessFiles(ProcessFilesDialog dialog) {
		init(dialog);
	}

	public ProcessFiles(ProcessFilesDialog dialog, ArrayList[] str_sets,
			DefaultListModel targetStrs) {
		this.str_sets = str_sets;
		this.targetStrs = targetStrs;
		// Seeds every target marker with -1, so the lookups in dealWithAFile always find an entry.
		this.str_index = new HashMap<String, Integer>(targetStrs.size());
		for (int i = 0; i < targetStrs.size(); i++) {
			String str = (String) targetStrs.get(i);
			this.str_index.put(str, new Integer(-1));
		}

		init(dialog);
	}

	private void init(ProcessFilesDialog dialog) {
		this.dialog = dialog;
		msgArea = this.dialog.msgArea;
		file = this.dialog.file;
		allDocs = new Vector<Object[]>(1000);
		conn = this.dialog.conn;
		datasets = this.dialog.datasets;
		myEx = null;
	}

	public Object construct() { // parse Files, store them in allDocs
		dialog.processButton.setEnabled(false);
		time = System.currentTimeMillis();
		ReadFilesThread rft = new ReadFilesThread();
		WriteToDBThread wdt = new WriteToDBThread();
		incCounter(); // the reader counts from before it starts, so the writer never takes it for done
		rft.start();
		wdt.start();

		try {
			Thread.sleep(1000);
			// Polls every second until both threads have decremented the counter, taking it from 2
			// down to 0.
			while (getCounter() > 0) {
				msgArea.setText(getDocId() + " documents. ");
				Thread.sleep(1000);
			}
		} catch (InterruptedException e) {
		}

		return null;
	}

	public void finished() {
		dialog.processButton.setEnabled(true);

		long timesec = (System.currentTimeMillis() - time) / 1000;

		// On error, the message written by the failing thread stays on screen.
		if (getEx() == null)
			msgArea.setText(" parse is done. " + getDocId() + " documents."
					+ stored + " documents are stored. " + " Time : " + timesec
					+ " sec. ");
	}

	synchronized int getDocId() {
		return docId;
	}

	synchronized void incDocId() {
		docId++;
	}

	synchronized void decCounter() {
		counter--;
	}

	synchronized void incCounter() {
		counter++;
	}

	synchronized int getCounter() {
		return counter;
	}

	synchronized void setEx(Exception ex) {
		myEx = ex;
	}

	synchronized Exception getEx() {
		return myEx;
	}

	/**
	 * Returns false if any value is null, and the document is then not counted. Otherwise it waits
	 * in 5 ms steps while 1000 rows are queued, so the reader cannot outrun the database.
	 */
	public boolean addDocEle(Object[] obs) {
		for (int i = 0; i < obs.length; i++) {
			if (obs[i] == null)
				return false;
		}
		while (allDocs.size() >= 1000)
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
			}
		;
		allDocs.addElement(obs);
		return true;
	}

	/**
	 * Reads one file and prints the text between each start/end pair in test. The list must hold
	 * an even count, and each start search begins at the previous end offset.
	 */
	public static void main(String[] args) throws Exception {
		String[] test = { "DOCUMENT_ID=", "DOCST", "<SOURCE>", "</SOURCE>",
				"<DOR>", "</DOR>" };
		List v = new ArrayList();
		for (int i = 0; i < test.length; i++)
			v.add(test[i]);

		File file = new File("E:\\Sample data\\FB435628.txt");
		InputStream fi = new FileInputStream(file);
		long len = file.length();
		if (len > Integer.MAX_VALUE)
			len = Integer.MAX_VALUE;
		byte[] buffer = new byte[(int) len];

		int curpos = 0;
		int readLen = 0;
		while (curpos < buffer.length
				&& (readLen = fi.read(buffer, curpos, buffer.length - curpos)) >= 0)
			curpos += readLen;

		fi.close();
		String str = new String(buffer);

		int end = 0;
		while (!v.isEmpty()) {
			String start_s = (String) v.remove(0);
			int is = str.indexOf(start_s, end);
			int start = is + start_s.length();
			String end_s = (String) v.remove(0);
			end = str.indexOf(end_s, start);
			System.out.println(str.substring(start, end));
		}

	}

	class WriteToDBThread extends Thread {
		Statement statement;
		PreparedStatement prepStmt;

		WriteToDBThread() {
			// stored counts documents whose batch succeeded, not inserted rows.
			stored = 0;
			try {
				statement = conn.createStatement();
				prepStmt = conn
						.prepareStatement(" insert into docs (datasetId, docname , "
								+ "source, doctime,content, docPath ) values ( ? , ? , ? , ? , ?, ?)");
			} catch (Exception ex) {
				// The error is recorded so the run loop never starts.
				setEx(ex);
			}

		}

		public void run() {
			incCounter();
			try {
				// Keeps going while both workers run, and after the reader exits until the
				// documents it queued last are taken; an error ends it.
				while (getEx() == null && (getCounter() == 2 || !allDocs.isEmpty())) {
					try {
						Thread.sleep(1);
					} catch (Exception e) {
					}
					synchronized (allDocs) {
						while (!allDocs.isEmpty()) {
							// Takes rows from the end, so rows queued together are inserted newest
							// first.
							Object[] ons = (Object[]) allDocs.remove(allDocs
									.size() - 1);

							prepStmt.setObject(2, ons[0]);
							prepStmt.setObject(3, ons[1]);
							prepStmt.setObject(4, ons[2]);
							prepStmt.setObject(5, ons[3]);
							prepStmt.setObject(6, ons[4]);

							int i;
							// Adds one batch entry per dataset: with 3 datasets, one document
							// gives 3 rows that differ only in datasetId.
							for (i = 0; i < datasets.length; i++) {
								int dsid = datasets[i].datasetId;
								prepStmt.setInt(1, dsid);
								prepStmt.addBatch();
							}
							try {
								prepStmt.executeBatch();
								stored++;
							} catch (SQLException ex) {
								System.out.println(ex.getMessage()
										+ " when parse the file ");
							}
						}
					}
				}
			} catch (SQLException ex) {
				System.out.println(ex.getMessage());
				setEx(ex);
				decCounter();
				return;
			}
			decCounter();
		}
	}

	class ReadFilesThread extends Thread {
		public void run() {
			docId = 0;
			try {
				dealWithFile(file);
			} catch (Exception ex) {
				// Any exception ends parsing, including a marker missing from a file.
				msgArea.setText("Can not parse files because of IOException "
						+ ex.getMessage() + " , check your file.");
				setEx(ex);
			}

			decCounter();
		}

		private void dealWithFile(File f) throws Exception {
			// After an error, the remaining files and directories are skipped.
			if (getEx() != null) {
				System.out.println(myEx.getMessage());
				return;
			}
			if (f.isDirectory()) {
				String subs[] = f.list();
				for (int i = 0; i < subs.length; i++)
					dealWithFile(new File(f, subs[i]));
			} else
				dealWithAFile(f);
		}

		public void dealWithAFile(File file) throws Exception {
			if (file.getName().startsWith("."))
				return;

			Object[] obs = new Object[5];
			obs[PATH] = file.toString();

			InputStream fi = new FileInputStream(file);
			long len = file.length();
			if (len > Integer.MAX_VALUE)// max. support file size : 2GB
				len = Integer.MAX_VALUE;
			byte[] buffer = new byte[(int) len];

			int curpos = 0;
			int readLen = 0;
			// Reads until the buffer is full or the stream ends, since one read may return fewer
			// bytes.
			while (curpos < buffer.length
					&& (readLen = fi.read(buffer, curpos, buffer.length
							- curpos)) >= 0)
				curpos += readLen;

			fi.close();
			// Decodes with the platform default charset.
			String str = new String(buffer);

			if (str_index != null) {
				// Markers are searched in list order, each from the previous marker's start, so
				// they must appear in the file in that order. For example, "</DOR>" is searched
				// only from the offset where "<DOR>" was found.
				Object[] targetStrs_a = targetStrs.toArray();
				int end = 0;
				for (Object objs : targetStrs_a) {
					int is = str.indexOf((String) objs, end);
					if (is == -1) {
						throw new Exception("Can not find " + objs
								+ " in file " + file.getPath());
					}
					str_index.put((String) objs, is);
					end = is;
				}
			}

			// Fills values 0 to 3, because value 4 already holds the path. A value with no marker
			// list gets the name, path, modified time or whole text.
			for (int i = 0; i < obs.length - 1; i++) {
				ArrayList vstr = str_sets == null ? null : str_sets[i];
				if (vstr == null) {
					if (i == 0)
						obs[i] = file.getName();
					else if (i == 1)
						obs[i] = file.getPath();
					else if (i == 2)
						obs[i] = new Timestamp(file.lastModified());
					else if (i == 3)
						obs[i] = str;
				} else {

					StringBuffer sbuffer = new StringBuffer();

					for (int j = 0; j < vstr.size(); j += 2) {
						String head = (String) vstr.get(j);
						String tail = (String) vstr.get(j + 1);
						// With head "<DOR>" at 100 and tail "</DOR>" at 120, the piece is
						// substring(105, 120).
						int headIndex = str_index.get(head).intValue();

						int endIndex = str.length();
						// An empty tail means the text runs to the end of the decoded text.
						if (tail.length() > 0)
							endIndex = str_index.get(tail).intValue();

						sbuffer.append(
								str.substring(headIndex + head.length(),
										endIndex)).append(" ");
					}
					obs[i] = sbuffer.toString().trim();
					// The time text must parse; a null result drops the whole file without an
					// error.
					if (i == 2) {
						obs[i] = ProcessMails.parseTime2string((String) obs[i]);
						if (obs[i] == null)
							return;
					}
				}
			}
			// Only documents that were actually queued are counted.
			if (addDocEle(obs)) {
				incDocId();
			}
		}

	}
}
