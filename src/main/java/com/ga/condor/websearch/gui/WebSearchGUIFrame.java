/*
 * Builds a Swing window that gathers a web search request (search engine, query text or URL,
 * result count, degree count and option flags) and packages it as an AlgorithmParameterCollection.
 * The constructor lays out the panels, groups the query-type buttons, applies defaults such as a
 * disabled Start button, and only then attaches listeners. Start is wired to a PerformSearchAction
 * given this frame, whose public methods expose the parameters, the inherited connection and the
 * busy-state toggles. Clicking an engine radio button runs AlgorithmSelectionObserver, which
 * refreshes the query example, enables or disables the syntax and engine-specific controls, and
 * drops any engine-specific parameter frame so it is rebuilt for the new engine.
 */
package com.ga.condor.websearch.gui;

import com.ga.condor.websearch.gui.actionlisteners.PerformSearchAction;
import com.ga.condor.websearch.model.AlgorithmParameterCollection;
import com.ga.condor.websearch.searchengine.SearchEngines;
import com.ga.condor.websearch.searchengine.guiinformation.SearchEngineGUIInformation;
import com.ga.condor.websearch.util.DesktopWebBrowserUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;
import org.talberio.studio.utils.MyLogger;
import org.talberio.studio.webcollector.Console;

public class WebSearchGUIFrame extends Console implements MyLogger
{
	private static final int TITLE_FONT_SIZE = 12;

	private static final Logger LOGGER = Logger.getLogger(WebSearchGUIFrame.class);

	private static final long serialVersionUID = 1L;

	/**
	 * Set on every engine radio button; AlgorithmSelectionObserver ignores events carrying any
	 * other command.
	 */
	private static final String ALGORITHM_CHANGES_ACTION_COMMAND = "ALGORITHM_CHANGES_COMMAND";
	private static final int GUI_MINIMAL_WIDTH = 500;

	private static final String FRAME_TITLE = "Web Search";

	/**
	 * Filled in enum order while the selection panel is built; each button's name is the enum
	 * constant name, so getSelectedSearchEngine can map it back with valueOf.
	 */
	private final List<JRadioButton> availableSearchEngineButtons = new LinkedList<JRadioButton>();

	private final JRadioButton btnTextQuery = new JRadioButton("Text Query", true);
	private final JRadioButton btnUrlQuery = new JRadioButton("Url Query");

	private final JTextField txtQuery = new JTextField();
	private final JButton btnShowQuerySyntax = new JButton("Show query syntax");
	private final JTextField txtQueryExample = new JTextField();

	private final JCheckBox chkUseSearchEngineSpecificOptions = new JCheckBox(
			"Use search engine specific options");
	private final JButton btnShowSearchEngineSpecificOptions = new JButton(
			"Show Search Engine specific options");

	private JPanel pnlSearchENgineSpecificOptionPanel;

	/**
	 * Read with Integer.parseInt in getParameterCollection, so text such as "ten" or an empty
	 * field throws NumberFormatException when parameters are collected.
	 */
	private final JTextField txtNumberOfResults = new JTextField("10");
	private final JComboBox cmbNumberOfDegrees = new JComboBox(new Object[] { "1",
			"2", "3" });
	private final JCheckBox chkPreviewResults = new JCheckBox(
			"Preview results", true);

	private final JCheckBox chkFetchContent = new JCheckBox("Fetch content (time consuming)", false);

	/**
	 * Created lazily for the engine selected at that moment and reset to null on each engine
	 * selection event, so one engine's parameter frame is not reused for another.
	 */
	private AlgorithmSpecificParameterFrame additionalParameterFrame;

	public WebSearchGUIFrame()
	{
		super("Web Search GUI", (byte) 3);
		// Must be assigned before initializeGUI, because getButtonList adds startBut to a panel.
		startBut = new JButton("Start");
		initializeGUI();
		createRadioButtonGroups();
		performDefaultOperations();
		// Runs after initializeGUI because availableSearchEngineButtons is only filled while the
		// selection panel is built; in the other order the loop would register the observer on no
		// buttons.
		setActionListeners();
	}

	private void initializeGUI()
	{
		LOGGER.debug("Initializing GUI");
		JPanel searchEngineSelectionPanel = getSearchEngineSelectionPanel();
		JPanel searchQueryPanel = getSearchQueryPanel();
		pnlSearchENgineSpecificOptionPanel = getSearchEngineSpecificOptionPanel();
		JPanel messagePanel = getMessagePanel();
		JPanel errorMessagePanel = getErrorMessagePanel();
		JPanel buttonList = getButtonList();

		JPanel panel = new JPanel(new GridBagLayout());
		// One constraints object is reused and only gridy changes, so the panels stack in a single
		// column, each stretched to the full width.
		GridBagConstraints gbcWithDefaultValues = getGBCWithDefaultValues();
		panel.add(searchEngineSelectionPanel, gbcWithDefaultValues);
		gbcWithDefaultValues.gridy = 1;
		panel.add(searchQueryPanel, gbcWithDefaultValues);
		gbcWithDefaultValues.gridy = 2;
		panel.add(pnlSearchENgineSpecificOptionPanel, gbcWithDefaultValues);
		gbcWithDefaultValues.gridy = 3;
		panel.add(messagePanel, gbcWithDefaultValues);
		gbcWithDefaultValues.gridy = 4;
		panel.add(errorMessagePanel, gbcWithDefaultValues);
		gbcWithDefaultValues.gridy = 5;
		panel.add(new JSeparator(), gbcWithDefaultValues);
		gbcWithDefaultValues.gridy = 6;
		panel.add(buttonList, gbcWithDefaultValues);

		setContentPane(panel);
	}

	private void setActionListeners ()
	{
		btnShowQuerySyntax.addActionListener(new ShowExtendedQuerySyntaxAction());

		btnShowSearchEngineSpecificOptions.addActionListener(new ShowAdditionalSearchEngineParameterAction());

		startBut.addActionListener(new PerformSearchAction(this));

		AlgorithmSelectionObserver observer = new AlgorithmSelectionObserver();
		for (JRadioButton button : availableSearchEngineButtons)
		{
			button.addActionListener(observer);
		}
	}

	private JPanel getButtonList()
	{
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

		panel.add(startBut);
		return panel;
	}

	private JPanel getErrorMessagePanel()
	{
		JPanel jPanelWithTitle = getJPanelWithTitle("Errors");

		jPanelWithTitle.add(new JScrollPane(errorMsgArea), getGBCWithDefaultValues());

		return jPanelWithTitle;
	}

	/**
	 * Produces an empty GridBag panel with an etched border and a bold blue title; callers add
	 * children with their own constraints.
	 */
	private JPanel getJPanelWithTitle(String title)
	{
		JPanel panel = new JPanel(new GridBagLayout());

		Font font = new Font("Verdana", Font.BOLD, TITLE_FONT_SIZE);
		TitledBorder border = new TitledBorder(new EtchedBorder(), title,
				TitledBorder.LEADING, TitledBorder.TOP, font);
		border.setTitleColor(Color.BLUE);
		panel.setBorder(border);
		return panel;
	}

	private JPanel getMessagePanel()
	{
		JPanel jPanelWithTitle = getJPanelWithTitle("Messages");

		jPanelWithTitle.add(new JScrollPane(msgArea), getGBCWithDefaultValues());

		return jPanelWithTitle;
	}

	private void performDefaultOperations()
	{

		setTitle(FRAME_TITLE);
		cmbNumberOfDegrees.setSelectedIndex(0);
		// Start begins disabled; in this class only setFetchProgressEnd enables it again.
		startBut.setEnabled(false);
		// A height of 0 bounds only the width.
		setMinimumSize(new Dimension(GUI_MINIMAL_WIDTH, 0));
		// pack must size the frame before setLocationRelativeTo(null) centres it on screen.
		pack();
		txtQueryExample.setEnabled(false);
		setLocationRelativeTo(null);
	}

	private JPanel getSearchEngineSpecificOptionPanel()
	{
		JPanel jPanelWithTitle = getJPanelWithTitle("Search Engine specific options");
		GridBagConstraints gbcWithDefaultValues = getGBCWithDefaultValues();
		jPanelWithTitle.add(chkUseSearchEngineSpecificOptions, gbcWithDefaultValues);
		gbcWithDefaultValues.gridy = 1;
		jPanelWithTitle.add(btnShowSearchEngineSpecificOptions, gbcWithDefaultValues);

		return jPanelWithTitle;
	}

	private void createRadioButtonGroups()
	{
		ButtonGroup group = new ButtonGroup();
		group.add(btnTextQuery);
		group.add(btnUrlQuery);
	}

	private JPanel getSearchQueryPanel()
	{
		JPanel jPanelWithTitle = getJPanelWithTitle("Query");

		GridBagConstraints gbcWithDefaultValues = getGBCWithDefaultValues();
		// Labels and the two number fields get weightx 0, so spare width goes to the query and
		// example fields that follow.
		gbcWithDefaultValues.weightx = 0;
		jPanelWithTitle.add(new JLabel("# Results: "), gbcWithDefaultValues);
		gbcWithDefaultValues.gridx = 1;
		jPanelWithTitle.add(txtNumberOfResults, gbcWithDefaultValues);

		gbcWithDefaultValues.gridx = 0;
		gbcWithDefaultValues.gridy = 1;
		jPanelWithTitle.add(new JLabel("# Degrees: "), gbcWithDefaultValues);
		gbcWithDefaultValues.gridx = 1;
		jPanelWithTitle.add(cmbNumberOfDegrees, gbcWithDefaultValues);

		gbcWithDefaultValues.gridx = 0;
		gbcWithDefaultValues.gridy = 2;
		gbcWithDefaultValues.weightx = 0;
		jPanelWithTitle.add(new JLabel("Query: "), gbcWithDefaultValues);
		gbcWithDefaultValues.weightx = 1;
		gbcWithDefaultValues.gridx = 1;
		gbcWithDefaultValues.gridwidth = 2;
		gbcWithDefaultValues.gridx = 1;
		jPanelWithTitle.add(txtQuery, gbcWithDefaultValues);

		// gridwidth is still 2 from the query field, so the syntax button spans two columns
		// starting at column 4.
		gbcWithDefaultValues.gridx = 4;
		gbcWithDefaultValues.weightx = 0;
		jPanelWithTitle.add(btnShowQuerySyntax, gbcWithDefaultValues);

		gbcWithDefaultValues.weightx = 1;
		gbcWithDefaultValues.gridx = 0;
		gbcWithDefaultValues.gridy = 3;
		gbcWithDefaultValues.weightx = 0;
		jPanelWithTitle.add(new JLabel("Example: "), gbcWithDefaultValues);
		gbcWithDefaultValues.weightx = 1;
		gbcWithDefaultValues.gridx = 1;
		gbcWithDefaultValues.gridwidth = 3;
		jPanelWithTitle.add(txtQueryExample, gbcWithDefaultValues);

		// gridwidth 3 and weightx 1 carry over from the example row, so the query type panel and
		// both check boxes span columns 0 to 2.
		gbcWithDefaultValues.gridx = 0;
		// Row 4 holds the query type buttons, so the check boxes start at row 5.
		gbcWithDefaultValues.gridy = 4;
		JPanel queryTypePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		queryTypePanel.add(btnTextQuery);
		queryTypePanel.add(btnUrlQuery);
		jPanelWithTitle.add(queryTypePanel, gbcWithDefaultValues);
		gbcWithDefaultValues.gridy = 5;
		jPanelWithTitle.add(chkPreviewResults, gbcWithDefaultValues);
		gbcWithDefaultValues.gridy = 6;
		jPanelWithTitle.add(chkFetchContent, gbcWithDefaultValues);

		return jPanelWithTitle;
	}

	private JPanel getSearchEngineSelectionPanel()
	{
		JPanel jPanelWithTitle = getJPanelWithTitle("Available Search Engines");

		GridBagConstraints gbcWithDefaultValues = getGBCWithDefaultValues();
		ButtonGroup group = new ButtonGroup();

		// Only the first engine starts selected, so the single ButtonGroup holds a selection from
		// the start, which getSelectedSearchEngine relies on.
		for (int i = 0; i < SearchEngines.values().length; i++)
		{
			SearchEngines searchEngine = SearchEngines.values()[i];
			JRadioButton button = new JRadioButton(searchEngine.name(), i == 0);
			button.setActionCommand(ALGORITHM_CHANGES_ACTION_COMMAND);
			button.setName(searchEngine.name());
			group.add(button);

			availableSearchEngineButtons.add(button);
			jPanelWithTitle.add(button, gbcWithDefaultValues);
			// gridy is advanced after adding, so the second button lands in row 1, the third in
			// row 2, and so on.
			gbcWithDefaultValues.gridy = i + 1;

		}

		return jPanelWithTitle;
	}

	/**
	 * Walks the buttons in order and maps the selected one back to its enum constant by name; the
	 * ButtonGroup allows at most one selection. If none is selected, for example when the enum has
	 * no constants, it logs and throws IllegalStateException.
	 */
	public SearchEngines getSelectedSearchEngine()
	{
		for (JRadioButton button : availableSearchEngineButtons)
		{
			if (button.isSelected())
			{
				return SearchEngines.valueOf(button.getName());
			}
		}

		IllegalStateException e = new IllegalStateException("At least one search engine must be selected.");
		LOGGER.error("At least one search-engine must be selected always.", e);

		throw e;
	}

	/**
	 * Returns a fresh object on each call, so callers can change gridx, gridy or weights without
	 * affecting other panels: fill both ways, 2-pixel insets, take extra width, no extra height.
	 */
	private GridBagConstraints getGBCWithDefaultValues()
	{
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 2, 2, 2);
		c.weightx = 1;
		c.weighty = 0;
		return c;
	}

	public static void main(String[] args)
	{

		new WebSearchGUIFrame().setVisible(true);
	}


	/**
	 * Shows a wait cursor and blocks a second start during a fetch; setFetchProgressEnd undoes
	 * both, with setCursor(null) restoring the inherited cursor.
	 */
	public void setFetchProgressStart()
	{
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		startBut.setEnabled(false);
	}

	public void setFetchProgressEnd()
	{
		setCursor(null);
		startBut.setEnabled(true);
	}

	/**
	 * MyLogger output is routed to the frame: errors to the error area, info and debug both to the
	 * message area.
	 */
	@Override
	public final void error(String msg, boolean isNewLine)
	{
		setErrorMsg(msg, isNewLine);
	}

	@Override
	public final void info(String msg, boolean isNewLine)
	{
		setMsg(msg, isNewLine);
	}

	@Override
	public final void debug(String msg, boolean isNewLine)
	{
		setMsg(msg, isNewLine);
	}

	public Connection getConnection()
	{
		return conn;
	}

	/**
	 * Snapshots the current form state on each call. The query is trimmed; " 25 " in the results
	 * field yields 25, and the degrees combo item "2" yields 2. The engine name comes from
	 * getSelectedSearchEngine, so an empty selection throws there first.
	 */
	public AlgorithmParameterCollection getParameterCollection()
	{
		AlgorithmParameterCollection parameters = new AlgorithmParameterCollection();
		parameters.setStringParameter(
				AlgorithmParameterCollection.COMMON_ALGORITHM_PARAMETERS.SEARCH_ENGINE_NAME, getSelectedSearchEngine()
						.toString());
		parameters.setStringParameter(AlgorithmParameterCollection.COMMON_ALGORITHM_PARAMETERS.QUERY, txtQuery
				.getText().trim());

		parameters.setIntegerParameter(AlgorithmParameterCollection.COMMON_ALGORITHM_PARAMETERS.NUM_RESULTS, Integer
				.parseInt(txtNumberOfResults.getText().trim()));

		parameters.setIntegerParameter(AlgorithmParameterCollection.COMMON_ALGORITHM_PARAMETERS.NUM_DEGREES, Integer
				.parseInt(cmbNumberOfDegrees.getSelectedItem().toString()));

		parameters.setBooleanParameter(AlgorithmParameterCollection.COMMON_ALGORITHM_PARAMETERS.DO_FETCH_CONTENT, chkFetchContent.isSelected());
		parameters.setBooleanParameter(AlgorithmParameterCollection.COMMON_ALGORITHM_PARAMETERS.DO_PREVIOUS_RESULTS, chkPreviewResults.isSelected());

		// Text mode maps to IS_TEXT_QUERY true and URL mode to false; the third branch throws only
		// if neither button is selected, which the initial text selection and the shared
		// ButtonGroup prevent in normal use.
		if (btnTextQuery.isSelected())
		{
			parameters.setBooleanParameter(AlgorithmParameterCollection.COMMON_ALGORITHM_PARAMETERS.IS_TEXT_QUERY, true);
		}
		else if (btnUrlQuery.isSelected())
		{
			parameters.setBooleanParameter(AlgorithmParameterCollection.COMMON_ALGORITHM_PARAMETERS.IS_TEXT_QUERY,
					false);
		}
		else
		{
			throw new IllegalStateException(
					"At least one of the two RadioButtons (textQuery or urlQuery) must be selected");
		}

		// Both conditions are needed: after an engine change the frame is null, so a ticked
		// checkbox alone adds nothing until the options are shown again.
		if (chkUseSearchEngineSpecificOptions.isSelected() && additionalParameterFrame != null)
		{
			parameters.setAlgorithmSpecificOptions(additionalParameterFrame.getUsedParametes());
		}

		return parameters;
	}


	/**
	 * Reacts to engine radio button clicks. It is not registered on the query-type buttons, so the
	 * example text is refreshed only when an engine is chosen.
	 */
	private class AlgorithmSelectionObserver implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent event)
		{
			// Guards against events from components that do not carry the engine-change command.
			if (!ALGORITHM_CHANGES_ACTION_COMMAND.equals(event.getActionCommand()))
			{
				LOGGER.warn("Wrong action-command: " + event.getActionCommand());
				return;
			}
			try
			{
				updateGUIInformationBasedOnSelection();
			}
			catch (ClassCastException e)
			{
				LOGGER.error("Error while updating GUI-Information", e);
				throw e;
			}
		}

		private void updateGUIInformationBasedOnSelection()
		{
			SearchEngineGUIInformation selectedSearchEngine = getSelectedSearchEngine().getRepresentation();
			// Discarding the frame makes the next "Show" build one with the new engine's
			// parameters; the use-options checkbox keeps its state.
			additionalParameterFrame = null;


			// URL mode is kept only if the engine supports syntax queries; otherwise the mode
			// switches to text. For example, URL mode plus an engine without syntax support
			// selects the text button and shows the string example.
			if (btnUrlQuery.isSelected())
			{
				if (selectedSearchEngine.supportsSyntaxQuery())
				{
					txtQueryExample.setText(selectedSearchEngine.getURLQueryExample());
				}
				else
				{
					btnTextQuery.setSelected(true);
					txtQueryExample.setText(selectedSearchEngine.getStringQueryExample());
				}
			}

			// Sets the example from the final mode, after any switch above, so text mode shows the
			// string example and URL mode the URL example.
			if (btnTextQuery.isSelected())
			{
				txtQueryExample.setText(selectedSearchEngine.getStringQueryExample());
			}
			else if (btnUrlQuery.isSelected())
			{
				txtQueryExample.setText(selectedSearchEngine.getURLQueryExample());
			}
			else
			{
				throw new IllegalStateException("At least one of the two query types must be selected");
			}

			if (selectedSearchEngine.supportsSyntaxQuery())
			{
				btnShowQuerySyntax.setEnabled(true);
			}
			else
			{
				btnShowQuerySyntax.setEnabled(false);
			}

			// The checkbox and its button are enabled or disabled together, following the engine's
			// support for extra parameters.
			if (selectedSearchEngine.supportsAdditionalSearchParameterOptions())
			{
				chkUseSearchEngineSpecificOptions.setEnabled(true);
				btnShowSearchEngineSpecificOptions.setEnabled(true);
			}
			else
			{
				chkUseSearchEngineSpecificOptions.setEnabled(false);
				btnShowSearchEngineSpecificOptions.setEnabled(false);
			}
		}
	}

	/**
	 * Opens the selected engine's syntax description page through DesktopWebBrowserUtil; a false
	 * result is only logged as a warning.
	 */
	private class ShowExtendedQuerySyntaxAction implements ActionListener
	{
		@Override
		public void actionPerformed(ActionEvent event)
		{
			if (!DesktopWebBrowserUtil.openBrowser(getSelectedSearchEngine().getRepresentation()
					.getSyntaxQueryDescriptionURL()))
			{
				LOGGER.warn("Browser could not be opened.");
			}
		}

	}

	/**
	 * Shows the engine-specific parameter frame, creating it on the first click after an engine
	 * selection and reusing it on later clicks, and ticks the use-options checkbox so
	 * getParameterCollection includes those parameters.
	 */
	private class ShowAdditionalSearchEngineParameterAction implements ActionListener
	{

		@Override
		public void actionPerformed(ActionEvent e)
		{
			SearchEngineGUIInformation selectedSearchEngine = getSelectedSearchEngine().getRepresentation();
			// Before any engine click the observer has not run, so this button can be enabled for
			// an engine without extra parameters; this check makes the click do nothing in that
			// case.
			if (selectedSearchEngine.supportsAdditionalSearchParameterOptions())
			{
				if (additionalParameterFrame == null)
				{
					additionalParameterFrame = new AlgorithmSpecificParameterFrame(selectedSearchEngine
							.getAdditionalSearchParameters());
				}
				additionalParameterFrame.setVisible(true);
				chkUseSearchEngineSpecificOptions.setSelected(true);
			}
		}
	}
}
