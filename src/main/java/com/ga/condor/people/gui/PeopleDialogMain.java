/*
 * A Swing form whose fields make up one Cool People Collector search, laid out as a two-column
 * GridBagLayout of labels and inputs. The constructor reads the selectable white and black lists
 * and social network names from the DBOperations instance, so building it can fail with a database
 * exception. The main grid is a flat sequence of rows, and the advanced options, name lists and
 * social network search are each a titled sub-panel taking one row. getConfiguration reads every
 * field in turn into a new PeopleConfiguration. It leaves the checking of most values to that
 * class and turns only a bad social-web degree into a validation error here.
 */
package com.ga.condor.people.gui;

import com.ga.condor.collector.apiFetchers.BingFetcher;
import com.ga.condor.people.InputValidator;
import com.ga.condor.people.PeopleConfiguration;
import com.ga.condor.people.db.DBOperations;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The input form of the Cool People Collector: the search (people, topic or social network
 * search), its sources and limits, the advanced options, the name lists and the social network
 * databases. getConfiguration turns the inputs into a PeopleConfiguration.
 */
public class PeopleDialogMain extends JPanel {

	private static final long serialVersionUID = 1L;

	/** the search strategies WebPeopleCollector knows, by their display text */
	static final String[] FETCHERS = { "DegreeOfSeparationSearch (Google)", "DeepWebCrawler (Google)", "Hybrid (Google)",
			"Bing (Microsoft)" };

	private final JRadioButton rbPeople = new JRadioButton("People search", true);
	private final JRadioButton rbTopic = new JRadioButton("Topic search");
	private final JRadioButton rbSN = new JRadioButton("Social network search");
	private final JTextField tfQuery = new JTextField(30);
	private final JCheckBox cbInternet = new JCheckBox("Internet", PeopleConfiguration.DEFAULT_INTERNET);
	private final JCheckBox cbSocialWeb = new JCheckBox("Social Web", PeopleConfiguration.DEFAULT_SOCIAL_WEB);
	/**
	 * Items are strings, and getConfiguration casts the selection to String. coDegreeSN below
	 * holds Integers and is cast to Integer, so any change to the item types must change the casts
	 * with them.
	 */
	private final JComboBox coDegreeWeb = new JComboBox(new String[] { "1", "2", "3" });
	private final JTextField tfNumWebsites = new JTextField(String.valueOf(PeopleConfiguration.DEFAULT_NUM_WEBSITES), 5);
	private final JTextField tfNumSocialWeb = new JTextField("", 5);
	private final JComboBox coFetcher = new JComboBox(FETCHERS);
	private final JComboBox coBingMarket = new JComboBox(BingFetcher.bingMarkets);
	private final JCheckBox cbWebDisambiguation = new JCheckBox("Disambiguation (web)", true);
	private final JCheckBox cbSocialDisambiguation = new JCheckBox("Disambiguation (social web)", false);

	private final JTextField tfJobtitle = new JTextField(20);
	private final JTextField tfBusiness = new JTextField(20);
	private final JTextField tfInterests = new JTextField(20);
	private final JTextField tfEducation = new JTextField(20);
	private final JTextField tfCountry = new JTextField(20);
	private final JTextField tfCity = new JTextField(20);
	private final JTextField tfZip = new JTextField(6);
	private final JTextField tfLanguages = new JTextField(20);

	private final JList lsWhitelists;
	private final JList lsBlacklists;
	private final JTextArea taTempWhitelist = new JTextArea(3, 20);
	private final JTextArea taTempBlacklist = new JTextArea(3, 20);
	private final JTextField tfPutMeIn = new JTextField(20);
	private final JCheckBox cbUsePutMeIn = new JCheckBox("Use put-me-in list");

	private final JTextField tfSnFirstname = new JTextField(15);
	private final JTextField tfSnLastname = new JTextField(15);
	private final JTextField tfSnTopics = new JTextField(30);
	private final JList lsSNDatabases;
	private final JList lsSNNamelists;
	private final JCheckBox cbAddSNToWeb = new JCheckBox("Add social network results to the web search");
	private final JCheckBox cbOnlyNamelistNames = new JCheckBox("Only use names of the selected name lists");
	private final JComboBox coDegreeSN = new JComboBox(new Integer[] { 1, 2, 3 });

	/**
	 * Reads the available white and black lists and social network databases.
	 */
	public PeopleDialogMain() throws SQLException, ClassNotFoundException {
		super(new GridBagLayout());
		DBOperations db = DBOperations.getInstance();
		// Each JList gets its own array from toArray, in the order the database call returned the
		// names.
		lsWhitelists = new JList(db.getAvailableStartlists().toArray());
		lsBlacklists = new JList(db.getAvailableStoplists().toArray());
		List<String> networks = new ArrayList<String>(db.getSocialNetworks());
		// "xing" is offered in both social network lists in addition to the networks the database
		// names.
		networks.add("xing");
		lsSNDatabases = new JList(networks.toArray());
		lsSNNamelists = new JList(networks.toArray());
		// A combo box that is not editable changes its selection only when bingMarkets holds
		// "en-GB"; otherwise the first market stays selected.
		coBingMarket.setSelectedItem("en-GB");

		ButtonGroup group = new ButtonGroup();
		group.add(rbPeople);
		group.add(rbTopic);
		group.add(rbSN);

		// row counts the rows of the main grid. Each sub-panel below numbers its own rows from 0,
		// and its empty label leaves the first column blank beside the whole sub-panel.
		int row = 0;
		addRow(row++, "Search type", panel(rbPeople, rbTopic, rbSN));
		addRow(row++, "Query", tfQuery);
		addRow(row++, "Search resources", panel(cbInternet, cbSocialWeb));
		addRow(row++, "Search engine", panel(coFetcher, new JLabel("Bing market"), coBingMarket));
		addRow(row++, "Degree of separation (web)", panel(coDegreeWeb, new JLabel("#Websites"), tfNumWebsites,
				new JLabel("Degree (social web)"), tfNumSocialWeb));
		addRow(row++, "Disambiguation", panel(cbWebDisambiguation, cbSocialDisambiguation));

		JPanel advanced = new JPanel(new GridBagLayout());
		advanced.setBorder(BorderFactory.createTitledBorder("Advanced options"));
		addRow(advanced, 0, "Jobtitle", tfJobtitle);
		addRow(advanced, 1, "Business", tfBusiness);
		addRow(advanced, 2, "Interests", tfInterests);
		addRow(advanced, 3, "Education", tfEducation);
		addRow(advanced, 4, "Country", tfCountry);
		addRow(advanced, 5, "City", tfCity);
		addRow(advanced, 6, "Zip", tfZip);
		addRow(advanced, 7, "Languages", tfLanguages);
		addRow(row++, "", advanced);

		JPanel lists = new JPanel(new GridBagLayout());
		lists.setBorder(BorderFactory.createTitledBorder("Name lists"));
		addRow(lists, 0, "Whitelists", new JScrollPane(lsWhitelists));
		addRow(lists, 1, "Blacklists", new JScrollPane(lsBlacklists));
		addRow(lists, 2, "Temporary whitelist (names, one a line)", new JScrollPane(taTempWhitelist));
		addRow(lists, 3, "Temporary blacklist (names, one a line)", new JScrollPane(taTempBlacklist));
		addRow(lists, 4, "Put-me-in name", panel(tfPutMeIn, cbUsePutMeIn));
		addRow(row++, "", lists);

		JPanel sn = new JPanel(new GridBagLayout());
		sn.setBorder(BorderFactory.createTitledBorder("Social network search"));
		addRow(sn, 0, "Name", panel(new JLabel("First name"), tfSnFirstname, new JLabel("Last name"), tfSnLastname));
		addRow(sn, 1, "Topics (comma separated)", tfSnTopics);
		addRow(sn, 2, "Social network databases", new JScrollPane(lsSNDatabases));
		addRow(sn, 3, "Name list databases", new JScrollPane(lsSNNamelists));
		addRow(sn, 4, "Degree of separation", coDegreeSN);
		addRow(sn, 5, "", panel(cbAddSNToWeb, cbOnlyNamelistNames));
		addRow(row++, "", sn);
	}

	/**
	 * The configuration of the inputs.
	 * 
	 * @throws InputValidator.ValidationException for an input that breaks its field's rule
	 */
	public PeopleConfiguration getConfiguration() throws InputValidator.ValidationException {
		// The button group lets only one of the three be selected. Social network search is tested
		// first, then topic search, and people search covers the rest.
		PeopleConfiguration.QUERY_TYPE type = rbSN.isSelected() ? PeopleConfiguration.QUERY_TYPE.SN_SEARCH
				: rbTopic.isSelected() ? PeopleConfiguration.QUERY_TYPE.TOPIC_SEARCH : PeopleConfiguration.QUERY_TYPE.PEOPLE_SEARCH;
		PeopleConfiguration config = new PeopleConfiguration(tfQuery.getText(), cbInternet.isSelected(), cbSocialWeb.isSelected(),
				(String) coDegreeWeb.getSelectedItem(), type);
		config.setFetcher((String) coFetcher.getSelectedItem());
		config.setBingMarket((String) coBingMarket.getSelectedItem());
		config.setNumWebsites(tfNumWebsites.getText());
		// The text is handed over unparsed. A NumberFormatException from the setter is turned into
		// a ValidationException that names the field as the form shows it.
		try {
			config.setNumSocialWeb(tfNumSocialWeb.getText());
		} catch (NumberFormatException e) {
			throw new InputValidator.ValidationException("Error while checking input of field 'Degree (social web)'. Only numbers allowed.");
		}
		config.setWebDisambiguation(cbWebDisambiguation.isSelected());
		config.setSocialDisambiguation(cbSocialDisambiguation.isSelected());

		config.setJobtitle(tfJobtitle.getText());
		config.setBusiness(tfBusiness.getText());
		config.setInterests(tfInterests.getText());
		config.setEducation(tfEducation.getText());
		config.setCountry(tfCountry.getText());
		config.setCity(tfCity.getText());
		config.setZip(tfZip.getText());
		config.setLanguages(tfLanguages.getText());

		// Names of the selected lists only; when none is selected the array is empty.
		config.setWhitelistTables(selected(lsWhitelists).toArray(new String[0]));
		config.setBlacklistTables(selected(lsBlacklists).toArray(new String[0]));
		config.setTemporaryWhitelist(taTempWhitelist.getText());
		config.setTemporaryBlacklist(taTempBlacklist.getText());
		// The put-me-in and social network names are trimmed, while the query and the other free
		// texts go in as typed.
		config.setPutMeInName(tfPutMeIn.getText().trim());
		config.setUsePutMeInList(cbUsePutMeIn.isSelected());

		config.setSnFirstname(tfSnFirstname.getText().trim());
		config.setSnLastname(tfSnLastname.getText().trim());
		config.setSNTopics(tfSnTopics.getText());
		config.addSelectedSNDatabases(selected(lsSNDatabases));
		// the name lists must be in before the only-namelist flag is checked against them
		config.addSelectedSNNamelists(selected(lsSNNamelists));
		config.setOnlyUseNamelistNames(cbOnlyNamelistNames.isSelected());
		config.setAddSNToWeb(cbAddSNToWeb.isSelected());
		// The combo holds Integer items, so the selection casts straight to the degree 1, 2 or 3.
		config.setDegreeOfSeparationSN((Integer) coDegreeSN.getSelectedItem());
		return config;
	}

	/**
	 * Copies the selected entries as strings in the list's order. With nothing selected the result
	 * is an empty list, not null.
	 */
	private static List<String> selected(JList list) {
		List<String> result = new ArrayList<String>();
		for (Object o : list.getSelectedValues()) {
			result.add(o.toString());
		}
		return result;
	}

	/**
	 * A plain JPanel keeps its default FlowLayout, so the components sit side by side in the order
	 * given.
	 */
	private static JPanel panel(JComponent... components) {
		JPanel p = new JPanel();
		for (JComponent c : Arrays.asList(components)) {
			p.add(c);
		}
		return p;
	}

	private void addRow(int row, String label, JComponent field) {
		addRow(this, row, label, field);
	}

	/**
	 * One constraints object serves both cells. The label goes into column 0 with no weight or
	 * fill, and only then are weightx and fill set, so the field in column 1 alone takes the spare
	 * width. Setting them before adding the label would stretch the label column too. The insets
	 * leave 2 pixels above and below each cell and 4 at the sides.
	 */
	private static void addRow(JPanel p, int row, String label, JComponent field) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.insets = new Insets(2, 4, 2, 4);
		c.anchor = GridBagConstraints.WEST;
		c.gridx = 0;
		p.add(new JLabel(label), c);
		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		p.add(field, c);
	}
}
