/*
 * Builds a Swing window that collects a query, result limits, language, separator, blacklist file
 * and database settings, then runs WikiFactFetcher on a SwingWorker. The constructor stores every
 * input component in one inputFields array. Its fixed indices (0-7 wiki text fields, 8-11 two
 * yes/no radio pairs, 12-15 database text fields, 16-17 the clear-database pair) are read back by
 * setInput and actionPerformed. Pressing start copies the fields into instance fields, passes the
 * split queries to WikiFactFetcher.fillList, then executes a Task whose worker thread builds and
 * runs the fetcher from those fields. Progress returns through handleEvent and setProgress to
 * propertyChange, which drives a ProgressMonitor on the event thread.
 */
package com.ga.condor.wikiFactFetcher;

import com.ga.condor.utils.Conf;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * "Galaxy-Wiki-Fact-Fetcher": The purpose of this program is to fetch
 * information/facts about
 * a given topic from a given wiki and store them in a database.
 * 
 * 
 */
public class WikiFactGui extends JPanel implements ActionListener,
		PropertyChangeListener {

	/**
	 * Static so actionPerformed can dispose it and make it the owner of the chooser dialog and the
	 * Task; createAndShowGUI assigns it.
	 */
	static JFrame frame;

	/**
	 * Created anew on each start; propertyChange and done reach it to check completion or cancel
	 * it.
	 */
	private Task task;

	/**
	 * Its range is 0 to 15, matching the cap in Task.handleEvent.
	 */
	private ProgressMonitor progressMonitor;

	private JButton startButton;

	private JButton closeButton;

	private JTextArea taskOutput;

	/**
	 * Other methods cast elements back to JTextField or JRadioButton by fixed index, so reordering
	 * or resizing the label arrays in the constructor shifts every index they use.
	 */
	private JComponent[] inputFields;

	/**
	 * Set by setInput from field 0; may hold several queries joined by seperator.
	 */
	private String query;

	private int nr_search_results;

	private int nr_categorie_results;

	private int nr_link_results;

	private int nr_of_backlinks;

	private String blacklist;

	private String seperator;

	private String language;

	private String dbUser;

	private String dbPw;

	private String dbHost;

	private String dbName;

	private boolean snippet;

	private String dbDsName;

	private boolean clear=false;

	private boolean backlinks;
	
	public final static Log LOG = LogFactory.getLog(WikiFactGui.class);

	public static void main(String[] args) {

		// Schedule a job for the event-dispatching thread:
		// creating and showing this application's GUI.
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				createAndShowGUI();
			}
		});
	}

	public WikiFactGui() {

		super(new BorderLayout());

		// Used only to stamp the default database name below.
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		startButton = new JButton("Start");
		startButton.setActionCommand("start");
		startButton.addActionListener(this);
		taskOutput = new JTextArea(5, 20);
		taskOutput.setMargin(new Insets(5, 5, 5, 5));
		taskOutput.setEditable(false);
		final JPanel panel = new JPanel(new BorderLayout());
		final JPanel wikiPanel = new JPanel(new GridLayout(1, 2));
		final JPanel databasePanel = new JPanel(new GridLayout(1, 2));
		wikiPanel.setBorder(BorderFactory
				.createTitledBorder("Wiki-Fact-Fetcher"));
		databasePanel.setBorder(BorderFactory.createTitledBorder("Database"));
		panel.setBorder(BorderFactory
				.createTitledBorder("Galaxy-Wiki-Fact-Fetcher"));

		// The eight wiki labels become text fields 0-7 and the defaults line up by position, e.g.
		// field 1 starts at 10 search results and field 6 at ";". Tooltips and mnemonics are
		// applied only while the index is below their array's length, so the last fields get none.
		String[] labelStrings = { "Query: ", "#-of-search-results: ",
				"#-of-categories: ", "#-of-links: ", "#-of-backlinks",
				"language: ", "query-seperator: ", "blacklist: " };
		String[] defaultStrings = { "", "10", "3000", "3000", "0", "en", ";",
				"" };
		String[] parseSnippetLabel = { "Only parse snippet: ",
				"include backlinks: " };
		// Commands for the radio pairs in the order snippet yes, snippet no, backlinks yes,
		// backlinks no; actionPerformed matches none of them, so clicking a radio button only
		// changes its selection.
		String[] parseSnippetActionCommands = { "s_y ", "s_n", "b_y", "b_n" };
		String[] parseSnippetRadioButtonString = { "yes", "no", "yes", "no" };
		String[] labelToolTips = { "Enter searchquery",
				"Enter number search results",
				"Enter number category results",
				"Name number link results",
				"Name number backlink results",
				"en:english, de:deutsch, fr:francaise...",
				"seperator for multi query", };
		char[] mnemonics = { 'U', 'P', 'H', 'F', 'O' };
		char[] parseSnippetMnemonics = { 'C', 'S', 'L' };
		String[] labelStrings2 = { "Username: ", "Password: ", "Host: ",
				"Database Name: " };
		String[] labelToolTips2 = {
				"Enter the username for your database ",
				"Enter the password for your database : ",
				"Enter host address \"localhost\"",
				"Database name to store" };
		String[] clearDbLabel = { "Clear database: " };
		String[] clearDbButtonString = { "yes", "no" };
		char[] clearDbMnemonics = { 'B' };

		// The current time formatted yyyy-MM-dd HH:mm:ss loses its whitespace and colons and has
		// hyphens turned into underscores, giving DBWikiFact_yyyy_MM_ddHHmmss, a name without
		// spaces, colons or hyphens.
		final String[] defaultStrings2 = { "", "", "localhost",
				"DBWikiFact_" + 
				sdf.format(new Date()).toString()
				.replaceAll("\\s+", "").replaceAll(":", "")
				.replaceAll("-", "_") };
		char[] mnemonics2 = { 'N', 'W', 'T', 'D', 'E' };

		// Both column pairs use 8 + 2 = 10 rows, the wiki side's count, so the database side's
		// five rows (four fields plus the clear choice) get the same height as the wiki rows and
		// the rest stay empty.
		final JPanel labelPanel = new JPanel(new GridLayout(labelStrings.length
				+ parseSnippetLabel.length, 1));
		final JPanel fieldPanel = new JPanel(new GridLayout(labelStrings.length
				+ parseSnippetLabel.length, 1));

		final JPanel labelPanel2 = new JPanel(new GridLayout(
				labelStrings.length + parseSnippetLabel.length, 1));
		final JPanel fieldPanel2 = new JPanel(new GridLayout(
				labelStrings.length + parseSnippetLabel.length, 1));

		wikiPanel.add(labelPanel);
		wikiPanel.add(fieldPanel);
		databasePanel.add(labelPanel2);
		databasePanel.add(fieldPanel2);

		panel.add(wikiPanel, BorderLayout.WEST);
		panel.add(databasePanel, BorderLayout.CENTER);
		// 8 wiki fields + 4 database fields + 2 radio pairs + 1 radio pair gives 18 slots.
		inputFields = new JComponent[labelStrings.length + labelStrings2.length
				+ 2 * parseSnippetLabel.length + 2 * clearDbLabel.length];

		for (int i = 0; i < labelStrings.length; i++) {

			// JPasswordField extends JTextField, so the casts that follow work for either kind.
			if (labelStrings[i].equalsIgnoreCase("Password: "))
				inputFields[i] = new JPasswordField();
			else
				inputFields[i] = new JTextField();
			((JTextField) inputFields[i]).setText(defaultStrings[i]);
			if (i < labelToolTips.length) {
				inputFields[i].setToolTipText(labelToolTips[i]);
			}
			((JTextField) inputFields[i]).setColumns(15);

			final JLabel label = new JLabel(labelStrings[i],
					JLabel.RIGHT);
			label.setLabelFor(inputFields[i]);
			if (i < mnemonics.length) {
				label.setDisplayedMnemonic(mnemonics[i]);
			}
			labelPanel.add(label);

			final JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
			p.add(inputFields[i]);

			// Index 7 is the blacklist field; its button fires the blackList command, which writes
			// the chosen file's path into this field.
			if (i == 7) {
				final JButton chooseEngine = new JButton("Choose blackList");
				chooseEngine.setActionCommand("blackList");
				chooseEngine.addActionListener(this);
				p.add(chooseEngine);
			}

			fieldPanel.add(p);

		}
		((JTextField) inputFields[4]).setText("10");

		// For pair i the yes button goes to 8 + 2i and the no button to 9 + 2i, so snippet uses 8
		// and 9 and backlinks 10 and 11. The no button starts selected, and the ButtonGroup keeps
		// exactly one of the two selected, which lets setInput test a single button per pair.
		for (int i = 0; i < parseSnippetLabel.length; i++) {
			inputFields[2 * i + labelStrings.length] = new JRadioButton(
					parseSnippetRadioButtonString[2 * i]);
			((JRadioButton) inputFields[2 * i + labelStrings.length])
					.setActionCommand(parseSnippetActionCommands[2 * i]);
			inputFields[2 * i + 1 + labelStrings.length] = new JRadioButton(
					parseSnippetRadioButtonString[2 * i + 1]);
			((JRadioButton) inputFields[2 * i + 1 + labelStrings.length])
					.setActionCommand(parseSnippetActionCommands[2 * i + 1]);
			((JRadioButton) inputFields[2 * i + 1 + labelStrings.length])
					.setSelected(true);

			final ButtonGroup g = new ButtonGroup();
			g.add(((JRadioButton) inputFields[2 * i + labelStrings.length]));
			g.add(((JRadioButton) inputFields[2 * i + 1 + labelStrings.length]));

			((JRadioButton) inputFields[2 * i + labelStrings.length])
					.addActionListener(this);
			((JRadioButton) inputFields[2 * i + labelStrings.length + 1])
					.addActionListener(this);

			final JLabel label = new JLabel(parseSnippetLabel[i],
					JLabel.RIGHT);
			// The mnemonic moves focus to the pair's yes button.
			label.setLabelFor(inputFields[2 * i + labelStrings.length]);
			if (i < parseSnippetMnemonics.length) {
				label.setDisplayedMnemonic(parseSnippetMnemonics[i]);
			}
			labelPanel.add(label);

			final JPanel p = new JPanel(new GridLayout(1, 2));
			// A one-row grid with three components widens to three cells, so this empty AWT panel
			// takes the first cell and the two buttons sit to its right.
			p.add(new Panel(new FlowLayout(FlowLayout.RIGHT)));
			p.add(inputFields[2 * i + labelStrings.length]);
			p.add(inputFields[2 * i + 1 + labelStrings.length]);

			fieldPanel.add(p);
		}
		// Database fields start at 8 + 2 * 2 = 12: user 12, password 13 (the only JPasswordField),
		// host 14, database name 15. After these loops the user and password fields are
		// overwritten with the values from Conf.
		for (int i = 0; i < labelStrings2.length; i++) {

			if (labelStrings2[i].equalsIgnoreCase("Password: "))
				inputFields[i + labelStrings.length + 2 * parseSnippetLabel.length] = new JPasswordField();
			else
				inputFields[i + labelStrings.length + 2 * parseSnippetLabel.length] = new JTextField();
			if (i < labelToolTips2.length) {
				inputFields[i + labelStrings.length + 2 * parseSnippetLabel.length]
						.setToolTipText(labelToolTips2[i]);
			}
			((JTextField) inputFields[i + labelStrings.length + 2
					* parseSnippetLabel.length]).setColumns(15);
			((JTextField) inputFields[i + labelStrings.length + 2
					* parseSnippetLabel.length]).setText(defaultStrings2[i]);

			final JLabel label = new JLabel(labelStrings2[i],
					JLabel.RIGHT);
			label.setLabelFor(inputFields[i + labelStrings.length + 2
					* parseSnippetLabel.length]);
			if (i < mnemonics2.length) {
				label.setDisplayedMnemonic(mnemonics2[i]);
			}
			labelPanel2.add(label);

			final JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
			p.add(inputFields[i + labelStrings.length + 2
					* parseSnippetLabel.length]);

			fieldPanel2.add(p);

		}
		// The clear-database pair lands at 16 (yes) and 17 (no), with no selected by default;
		// these buttons get no action listener because setInput only reads their state.
		for (int i = 0; i < clearDbLabel.length; i++) {
			inputFields[2 * i + labelStrings.length + 2
					* parseSnippetLabel.length + labelStrings2.length] = new JRadioButton(
					clearDbButtonString[2 * i]);
			inputFields[2 * i + 1 + labelStrings.length + 2
					* parseSnippetLabel.length + labelStrings2.length] = new JRadioButton(
					clearDbButtonString[2 * i + 1]);
			((JRadioButton) inputFields[2 * i + 1 + labelStrings.length + 2
					* parseSnippetLabel.length + labelStrings2.length])
					.setSelected(true);

			final ButtonGroup g = new ButtonGroup();
			g.add(((JRadioButton) inputFields[2 * i + labelStrings.length + 2
					* parseSnippetLabel.length + labelStrings2.length]));
			g.add(((JRadioButton) inputFields[2 * i + 1 + labelStrings.length + 2
					* parseSnippetLabel.length + labelStrings2.length]));

			final JLabel label = new JLabel(clearDbLabel[i],
					JLabel.RIGHT);
			label.setLabelFor(inputFields[2 * i + labelStrings.length + 2
					* parseSnippetLabel.length + labelStrings2.length]);
			if (i < clearDbMnemonics.length) {
				label.setDisplayedMnemonic(clearDbMnemonics[i]);
			}
			labelPanel2.add(label);

			final JPanel p = new JPanel(new GridLayout(1, 2));
			p.add(new Panel(new FlowLayout(FlowLayout.RIGHT)));
			p.add(inputFields[2 * i + labelStrings.length + 2
					* parseSnippetLabel.length + labelStrings2.length]);
			p.add(inputFields[2 * i + 1 + labelStrings.length + 2
					* parseSnippetLabel.length + labelStrings2.length]);

			fieldPanel2.add(p);
		}

		((JTextField) inputFields[12]).setText(Conf.getUser());
		((JTextField) inputFields[13]).setText(Conf.getPw());
		// The form sits at the top, the scrolling log fills the middle and the buttons go at the
		// bottom.
		add(panel, BorderLayout.PAGE_START);
		add(new JScrollPane(taskOutput), BorderLayout.CENTER);
		setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		final JPanel buttonPan = new JPanel(new FlowLayout());
		closeButton = new JButton("Close");
		closeButton.setActionCommand("close");
		closeButton.addActionListener(this);
		// This button is the one added to the window, and startButton now refers to it, so
		// actionPerformed, propertyChange and done enable and disable the visible button.
		startButton = new JButton("Start");
		startButton.setActionCommand("start");
		startButton.addActionListener(this);
		buttonPan.add(closeButton);
		buttonPan.add(startButton);
		add(buttonPan, BorderLayout.SOUTH);
	}

	/**
	 * Create the GUI and show it. For thread safety, this method should be
	 * invoked from the event-dispatching thread.
	 */
	protected static void createAndShowGUI() {

		// Create and set up the window.
		frame = new JFrame("Galaxy Fact Fetcher");
		// Closing the window disposes the frame, the same thing the close button does through
		// actionPerformed.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setResizable(false);
		// Add content to the window.
		final JComponent newContentPane = new WikiFactGui();
		newContentPane.setOpaque(true); // content panes must be opaque
		frame.setContentPane(newContentPane);

		// Display the window.
		frame.pack();
		frame.setVisible(true);
	}

	/**
	 * Handles the close, blacklist chooser and start buttons.
	 */
	@Override
	public void actionPerformed(final ActionEvent evt) {

		// No branch returns, so each command string is tested against all three cases; being
		// distinct, only one can match.
		if (evt.getActionCommand().equals("close")) {
			WikiFactGui.frame.dispose();
		}

		if (evt.getActionCommand().equals("blackList")) {
			final JFileChooser fc = new JFileChooser();
			// In response to a button click:
			final int returnVal = fc.showOpenDialog(this);

			if (returnVal == JFileChooser.APPROVE_OPTION) {
				final File file = fc.getSelectedFile();

				// Rebuilds the full path from parent directory and file name and shows it in field
				// 7, where setInput reads it on start.
				blacklist = file.getParent() + File.separator + file.getName();
				((JTextField) inputFields[7]).setText(blacklist);
				repaint();

			}
		}

		// If setInput returns false because one of fields 0-4 is empty, start does nothing and no
		// message is shown.
		if (evt.getActionCommand().equals("start") && setInput()) {
			String[] queries;
			// String.split treats the separator as a regular expression: with ";" the query
			// "Berlin;Paris" yields two queries, while a metacharacter such as "|" or "." splits
			// differently. An empty separator keeps the whole query as one entry.
			if (seperator.length() > 0) {

				queries = query.split(seperator);

			} else {
				queries = new String[1];
				queries[0] = query;
			}

			// Owned by the frame and passed to fillList; closing it through the window's close box
			// only disposes it.
			final JDialog cFrame = new JDialog(frame, "ItemChooser");

			cFrame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(final WindowEvent evt) {
					cFrame.dispose();
					return;
				}
			});

			// Toolkit modality blocks input to the application's other windows while the dialog is
			// shown.
			cFrame.setModalityType(Dialog.ModalityType.TOOLKIT_MODAL);
			// Stores the split queries in WikiFactFetcher's static field before fillList and the
			// Task are started.
			WikiFactFetcher.queryList = queries;
			WikiFactFetcher.fillList(nr_search_results, frame, language,
					cFrame);
			// Both buttons stay disabled until propertyChange sees the task cancelled or done, or
			// Task.done runs.
			startButton.setEnabled(false);
			closeButton.setEnabled(false);
			task = new Task(frame);
			// A new monitor per run, with range 0 to 15 to match Task.handleEvent; the listener is
			// added before execute so no progress event is missed.
			progressMonitor = new ProgressMonitor(WikiFactGui.this,
					"Fetching wiki network ", "", 0, 15);
			task.addPropertyChangeListener(this);
			task.execute();
		}
	}

	/**
	 * Invoked when task's progress property changes.
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent evt) {
		// Only progress changes are handled; the state events a SwingWorker also fires are
		// ignored.
		if ("progress" == evt.getPropertyName()) {
			final int progress = (Integer) evt.getNewValue();
			progressMonitor.setProgress(progress);
			final String message = String.format("analyzing...\n");
			progressMonitor.setNote(message);
			taskOutput.append(message);
			// On each progress event, a cancel on the monitor calls task.cancel(true), which
			// interrupts the worker thread; in either case the buttons are re-enabled. If the
			// worker ends without a further progress event, Task.done re-enables them instead.
			if (progressMonitor.isCanceled() || task.isDone()) {
				if (progressMonitor.isCanceled()) {
					if (progressMonitor.isCanceled()) {
						task.cancel(true);
						taskOutput.append("canceled.\n");
					}
				} else {
					taskOutput.append("completed.\n");
				}
				startButton.setEnabled(true);
				closeButton.setEnabled(true);
			}
		}

	}

	/**
	 * Reads the input fields into the task settings. Returns false if one of
	 * the first five fields is empty.
	 */
	private boolean setInput() {
		// Only the query and the four counts must be non-empty; language, separator and blacklist
		// may be blank.
		if (((JTextField) inputFields[0]).getText().length() == 0
				|| ((JTextField) inputFields[1]).getText().length() == 0
				|| ((JTextField) inputFields[2]).getText().length() == 0
				|| ((JTextField) inputFields[3]).getText().length() == 0
				|| ((JTextField) inputFields[4]).getText().length() == 0) {
			return false;
		}

		query = ((JTextField) inputFields[0]).getText();

		try {
			// A value that is not an integer, e.g. "ten" or "5.5", falls back to 10 here and in
			// the three counts below; negative numbers are kept as typed.
			nr_search_results = Integer
					.parseInt(((JTextField) inputFields[1]).getText());
		} catch (final NumberFormatException e) {
			nr_search_results = 10;
		}

		try {
			nr_categorie_results = Integer
					.parseInt(((JTextField) inputFields[2]).getText());
		} catch (final NumberFormatException e) {
			nr_categorie_results = 10;
		}

		try {
			nr_link_results = Integer.parseInt(((JTextField) inputFields[3])
					.getText());
		} catch (final NumberFormatException e) {
			nr_link_results = 10;
		}

		try {
			nr_of_backlinks = Integer.parseInt(((JTextField) inputFields[4])
					.getText());
		} catch (final NumberFormatException e) {
			nr_of_backlinks = 10;
		}

		if (((JTextField) inputFields[5]).getText() != null) {
			language = ((JTextField) inputFields[5]).getText();
		} else {
			language = "en";
		}

		// A blank separator is kept, and actionPerformed then treats the whole query as one.
		if (((JTextField) inputFields[6]).getText() != null) {
			seperator = ((JTextField) inputFields[6]).getText();
		} else {
			seperator = ";";
		}

		if (((JTextField) inputFields[7]).getText() != null) {
			blacklist = ((JTextField) inputFields[7]).getText();
		} else {
			blacklist = "";
		}

		// Fields 12-15 are read without checks, so these values may be empty.
		dbUser = ((JTextField) inputFields[12]).getText();
		dbPw = ((JTextField) inputFields[13]).getText();
		dbHost = ((JTextField) inputFields[14]).getText();
		dbName = ((JTextField) inputFields[15]).getText();

		// Index 8 is the snippet yes button; since the pair is grouped, its state alone decides
		// snippet.
		if (((JRadioButton) inputFields[8]).isSelected()) {
			snippet = true;
		} else {
			snippet = false;
		}

		if (((JRadioButton) inputFields[10]).isSelected()) {
			backlinks = false;
		} else {
			backlinks = true;
		}

		// Index 16 is the clear-database yes button, so clear is true only when the user picked
		// yes.
		if (((JRadioButton) inputFields[16]).isSelected()) {
			clear = true;
		} else {
			clear = false;
		}

		return true;
	}

	/**
	 * Main task. The fetcher runs in a background thread.
	 */
	class Task extends SwingWorker<Void, Void> implements Observer{
		private WikiFactFetcher wikiThread;

		/**
		 * The application frame, handed on to the fetcher.
		 */
		private JFrame frame;

		public Task(final JFrame frame) {
			this.frame = frame;
		}

		@Override
		public Void doInBackground() {	
			try {
				// Reads the settings that setInput stored on the enclosing panel; the task itself
				// goes in as the last argument.
				wikiThread = new WikiFactFetcher(query, nr_categorie_results,
						nr_link_results, nr_search_results, nr_of_backlinks,
						language, seperator, snippet, blacklist, dbUser, dbPw,
						dbHost, dbName,dbDsName,clear,frame,this);

			} catch (CancelException e) {
				e.printStackTrace();
				// A CancelException from the constructor is printed and done is called directly,
				// which sets the fetcher's done flag if one exists, re-enables the buttons and
				// closes the monitor.
				done();
			}

			// The task observes the fetcher, and run is called directly, so the fetch executes on
			// this worker thread and doInBackground returns only when it ends.
			wikiThread.addObserver(this);
			wikiThread.run();
			return null;
		}

		/*
		 * Executed in event dispatching thread
		 */
		@Override
		public void done() {
			// SwingWorker calls done on the event thread once doInBackground returns or the task
			// is cancelled; the fetcher gets its done flag whenever one was built.
			if(wikiThread!=null)
				wikiThread.setDone(true);
			startButton.setEnabled(true);
			closeButton.setEnabled(true);
			if (progressMonitor != null)
				progressMonitor.close();
		}

		/**
		 * sets the progress of the task at the observed event, capped at 15.
		 */
		public void handleEvent(int event) {
			// SwingWorker.setProgress accepts only 0 to 100 and the monitor's maximum is 15, so an
			// event of 22 is reported as 15, while values from 0 to 15 pass unchanged.
			if (event > 15) {
				event = 15;
			}
			setProgress(event);
		}

	}

}
