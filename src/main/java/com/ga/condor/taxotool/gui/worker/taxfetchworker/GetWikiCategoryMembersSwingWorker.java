/*
 * Asks the user for a Wikipedia category and language in a modal dialog, then walks that
 * category's tree through the categorymembers API and builds a Taxonomy of TaxNode objects, one
 * level at a time. doInBackground creates the dialog, which shows itself from its constructor and
 * blocks until Fetch disposes it. It then reads the input and hands it to WikiConnector, which
 * fetches each level, follows query-continue paging and skips page IDs already seen. The resulting
 * tree is passed to updateCandidatesAndFinishFetching, and the user is asked before each further
 * level whether to go on.
 */
package com.ga.condor.taxotool.gui.worker.taxfetchworker;

import com.ga.condor.taxotool.gui.TreeSelectionFrame;
import com.ga.condor.taxotool.model.TaxNode;
import com.ga.condor.taxotool.model.TaxoGroupMemberModel;
import com.ga.condor.taxotool.model.Taxonomy;
import com.ga.condor.util.ConnectionUtil;
import com.ga.condor.wiki.common.util.WikiStringUtil;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.talberio.studio.utils.json.JSONArray;
import org.talberio.studio.utils.json.JSONException;
import org.talberio.studio.utils.json.JSONObject;

public class GetWikiCategoryMembersSwingWorker extends AbstractTaxoDataFetchWorker {

    public GetWikiCategoryMembersSwingWorker(TreeSelectionFrame treeSelectionFr) {
	super(treeSelectionFr);
    }

    @Override
    protected Void doInBackground() throws Exception {
	
	this.treeSelectionFrame.setInfo("Asking user for query-url");
	// Returns only after the dialog closes: its constructor calls setVisible(true) on a modal
	// dialog, so the input can be read right after this line.
	final WikiCategoryContentURLDialog wikiCategoryContentURLDialog = new WikiCategoryContentURLDialog(this.treeSelectionFrame);
	this.treeSelectionFrame.setVisible(true);

	// Actual (synchronous) work starts here
	// ---------------------------------------------------
	// The modal dialog has blocked this thread until it was disposed:

	String baseCategoryName = wikiCategoryContentURLDialog.getCategory();

	// A blank entry, or a dialog closed without typing, ends the worker without any request, after
	// resetting the progress bar and info text.
	if (baseCategoryName == null || baseCategoryName.isEmpty()) {

	    this.treeSelectionFrame.setProgressIndeterminate(false);
	    this.treeSelectionFrame.setInfo("");

	    return null;
	}

	WikiLanguage wikiLanguage = wikiCategoryContentURLDialog.getWikiLanguage();

	WikiConnector wikiConnector = new WikiConnector();
	// Infinite loading animation:
	this.treeSelectionFrame.setInfo("Fetching members");
	this.treeSelectionFrame.setProgressIndeterminate(true);

	// Blocks through every HTTP request and every continue prompt, so the indeterminate progress
	// set above stays on for the whole crawl.
	Taxonomy tree = wikiConnector.getTaxonomyUnderNode(baseCategoryName, wikiLanguage);

	List<TaxoGroupMemberModel> candList = new LinkedList<>();

	for (TaxNode tn : tree.getAllNodes()) {
	    candList.add(extractTaxoGroupMemberModelFrom(tn));
	}
	updateCandidatesAndFinishFetching(tree);

	return null;
    }

    private TaxoGroupMemberModel extractTaxoGroupMemberModelFrom(TaxNode taxoTree) {
	return new TaxoGroupMemberModel(taxoTree.getName(), taxoTree.getLevel(), -1);
    }

    /**
     * Returns true only when both "query" and its "categorymembers" array are present; any other
     * response is treated as having no members, so callers skip parsing it.
     */
    private boolean checkForCategoryMembersArray(JSONObject wikiCategoryObject) throws JSONException {

	if (wikiCategoryObject.isNull("query") || wikiCategoryObject.getJSONObject("query").isNull("categorymembers")) {
	    return false;
	}

	return true;
    }

    private String getWikiCategoryQueryString(String category, WikiLanguage wikiLanguage) throws UnsupportedEncodingException {

	// Members per request; larger categories arrive in further pages through cmcontinue.
	final int CMLIMIT = 500;

	final String WIKIPEDIA_LANGUAGE_SUBDOMAIN = wikiLanguage.getLanguageShortcut();
	final String CATEGORY_IDENTIFIER = wikiLanguage.getCategoryIdentifier();

	return String.format("http://%s.wikipedia.org/w/api.php?action=query&format=json&"
		+ "list=categorymembers&cmlimit=%d&cmprop=ids|title|type&cmtitle=%s%s",

		WIKIPEDIA_LANGUAGE_SUBDOMAIN, CMLIMIT, URLEncoder.encode(CATEGORY_IDENTIFIER, "UTF-8"), URLEncoder.encode(category, "UTF-8"));

    }

    // ------------------------------------------------
    // Inner Class:
    private class WikiConnector {

	/**
	 * Shared by every fetch of one connector, so a page listed under two categories is inserted
	 * only once, and a category loop ends because a subcategory seen before is never queued again.
	 */
	private Set<Integer> alreadyFetchedPageIDs = new HashSet<>();

	public Taxonomy getTaxonomyUnderNode(String baseCategoryName, WikiLanguage wikiLanguage) throws JSONException {

	    // The root keeps the localized prefix, for example "Category:Birds", while subcategory
	    // nodes below it are stored without it.
	    TaxNode baseCategoryNode = new TaxNode(wikiLanguage.getCategoryIdentifier() + baseCategoryName);

	    Taxonomy categoryTree = new Taxonomy(wikiLanguage.getCategoryIdentifier() + baseCategoryName, baseCategoryNode);

	    Map<WikiCategoryMemberType, List<TaxNode>> firstLevelMembers = fetchCategoryMembers(baseCategoryName, wikiLanguage,
		    baseCategoryNode);

	    // Each insert at index 0 goes before the earlier ones, so articles end up in reverse API
	    // order, and the subcategories inserted next land in reverse order ahead of all articles.
	    for (TaxNode categoryMemberArticleTree : firstLevelMembers.get(WikiCategoryMemberType.ARTICLE)) {

		categoryTree.insertNodeInto(categoryMemberArticleTree, baseCategoryNode, 0);

	    }

	    List<TaxNode> subCategories = firstLevelMembers.get(WikiCategoryMemberType.SUBCATEGORY);

	    for (TaxNode taxonomy : subCategories) {

		categoryTree.insertNodeInto(taxonomy, baseCategoryNode, 0);

	    }

	    // Any value mod 1 is 0, so with a step of 1 the user is asked before every level from
	    // level 2 onward.
	    final int LEVELSTEP = 1; // Safety-break All x levels to make sure
				     // program doesn't go insane
	    int depthLevel = 1;

	    // Breadth-first: subCategories holds the current level's nodes, already in the tree; each
	    // pass attaches their members and gathers the next level.
	    while (subCategories.size() > 0) {

		depthLevel++;

		if (depthLevel % LEVELSTEP == 0) {

		    int decision = JOptionPane.showConfirmDialog(treeSelectionFrame, "Already reached level " + depthLevel + ". Continue ?");
		    // Cancel or No returns the tree built so far; Yes, or closing the prompt, which yields
		    // CLOSED_OPTION, falls through and fetches the next level.
		    switch (decision) {
		    case JOptionPane.CANCEL_OPTION:
			return categoryTree;
		    case JOptionPane.NO_OPTION:
			return categoryTree;
		    }
		}

		List<TaxNode> nextLevelSubCategories = new LinkedList<TaxNode>();

		for (TaxNode subCategory : subCategories) {

		    // The name is the stored title without its prefix and with underscores;
		    // getWikiCategoryQueryString adds the prefix back for the request.
		    Map<WikiCategoryMemberType, List<TaxNode>> currentMembers = fetchCategoryMembers(subCategory.getName(), wikiLanguage,
			    baseCategoryNode);

		    List<TaxNode> currentArticles = currentMembers.get(WikiCategoryMemberType.ARTICLE);

		    // A fetch that found no members returns an empty map, so get yields null here and the
		    // subcategory stays a leaf.
		    if (currentArticles == null) {
			continue;
		    }

		    for (TaxNode categoryMember : currentArticles) {
			// Unlike the level-one members, articles here are appended and keep API order, while
			// subcategories below are inserted at index 0 in reverse ahead of them.
			categoryTree.insertNodeInto(categoryMember, subCategory, subCategory.getChildCount());

		    }

		    List<TaxNode> subSubCategories = currentMembers.get(WikiCategoryMemberType.SUBCATEGORY);

		    for (TaxNode taxonomy : subSubCategories) {

			categoryTree.insertNodeInto(taxonomy, subCategory, 0);
		    }

		    nextLevelSubCategories.addAll(subSubCategories);
		}

		// Refills the same list in place with the next level; an empty next level ends the loop.
		subCategories.clear();
		subCategories.addAll(nextLevelSubCategories);
		nextLevelSubCategories.clear();
	    }

	    return categoryTree;
	}

	/**
	 * Returns both lists under ARTICLE and SUBCATEGORY, or an empty map when the first response
	 * has no members.
	 */
	private Map<WikiCategoryMemberType, List<TaxNode>> fetchCategoryMembers(String categoryMemberTree, WikiLanguage wikiLanguage,
		TaxNode baseCategoryTree) throws JSONException {

	    Map<WikiCategoryMemberType, List<TaxNode>> categoryMemberMap = new HashMap<WikiCategoryMemberType, List<TaxNode>>();

	    List<TaxNode> articleList = new LinkedList<>();
	    List<TaxNode> subCategoryList = new LinkedList<>();

	    String queryURL = null;
	    try {
		queryURL = getWikiCategoryQueryString(categoryMemberTree, wikiLanguage);
	    } catch (UnsupportedEncodingException e1) {
		// UTF-8 is a charset every Java platform must support, so this branch is not expected to
		// run.
		e1.printStackTrace();
	    }

	    String responseString = ConnectionUtil.receiveJSONFrom(queryURL);

	    JSONObject wikiCategoryDataJSONObj = new JSONObject(responseString);

	    if (!checkForCategoryMembersArray(wikiCategoryDataJSONObj)) {

		return categoryMemberMap;
	    }

	    JSONArray categoryMembersArray = wikiCategoryDataJSONObj.getJSONObject("query").getJSONArray("categorymembers");

	    extractAllRequestedMembersFromCategory(categoryMembersArray, wikiLanguage, baseCategoryTree, articleList, subCategoryList);

	    // While there is a query-continue Object in JSON
	    while (!wikiCategoryDataJSONObj.isNull("query-continue")) {

		// Receive the new 'cmcontinue' value:
		String cmContinueArticleID = wikiCategoryDataJSONObj.getJSONObject("query-continue").getJSONObject("categorymembers")
			.getString("cmcontinue");

		// Add the cmcontinue value to the request URL:
		queryURL += "&cmcontinue=" + cmContinueArticleID;

		responseString = ConnectionUtil.receiveJSONFrom(queryURL);

		wikiCategoryDataJSONObj = new JSONObject(responseString);

		// A continuation page without members is skipped, but the loop still follows the next
		// query-continue marker.
		if (checkForCategoryMembersArray(wikiCategoryDataJSONObj)) {
		    categoryMembersArray = wikiCategoryDataJSONObj.getJSONObject("query").getJSONArray("categorymembers");

		    extractAllRequestedMembersFromCategory(categoryMembersArray, wikiLanguage, baseCategoryTree, articleList,
			    subCategoryList);
		}
	    }

	    categoryMemberMap.put(WikiCategoryMemberType.ARTICLE, articleList);
	    categoryMemberMap.put(WikiCategoryMemberType.SUBCATEGORY, subCategoryList);

	    return categoryMemberMap;
	}

	private void extractAllRequestedMembersFromCategory(JSONArray categoryMembersArray, WikiLanguage wikiLanguage,
		TaxNode categoryTree, List<TaxNode> articles, List<TaxNode> subCategories) throws JSONException {

	    // Members are checked against the seen set before their type is read, so every type, even
	    // ones ignored below, has its ID recorded.
	    for (int i = 0; i < categoryMembersArray.length(); i++) {

		JSONObject categoryMember = categoryMembersArray.getJSONObject(i);

		int pageID = categoryMember.getInt("pageid");

		if (alreadyFetchedPageIDs.contains(pageID)) {
		    continue;
		}

		alreadyFetchedPageIDs.add(pageID);

		String pageTitle = categoryMember.getString("title");

		String pageType = categoryMember.getString("type");
		if (pageType.equals(WikiCategoryMemberType.SUBCATEGORY.getIdentifier())) {

		    // Strips the prefix by its length and replaces whitespace with underscores, e.g.
		    // "Category:Songbirds of Europe" becomes "Songbirds_of_Europe".
		    pageTitle = pageTitle.substring(wikiLanguage.getCategoryIdentifier().length()).replaceAll("\\s", "_");

		    subCategories.add(new TaxNode(pageTitle));
		} else if (pageType.equals(WikiCategoryMemberType.ARTICLE.getIdentifier())) {

		    // Types other than page and subcat fall through both branches and are dropped.
		    pageTitle = pageTitle.replaceAll("\\s", "_");
		    articles.add(new TaxNode(pageTitle));

		}
	    }

	}

    }

    // -------------------------------------------
    // --- Inner Class ---------------------------
    // -------------------------------------------
    class WikiCategoryContentURLDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JTextField txtCategory = new JTextField();

	private final JButton btnFetch = new JButton("Fetch");

	private final JComboBox<WikiLanguage> cmbLanguageSelection = new JComboBox<>();

	public WikiCategoryContentURLDialog(TreeSelectionFrame treeSelectionFrame) {

	    // Modal, so the setVisible(true) at the end of initGUI blocks this constructor until
	    // dispose.
	    super(treeSelectionFrame, true);

	    initGUI();
	}

	public WikiLanguage getWikiLanguage() {

	    // Defaults to ENGLISH, the first item added.
	    return (WikiLanguage) this.cmbLanguageSelection.getSelectedItem();

	}

	public String getCategory() {

	    // Whitespace is trimmed before formatting, so a blank entry reaches doInBackground's empty
	    // check.
	    String rawCategoryName = this.txtCategory.getText().trim();

	    String firstCapitalizedCategoryName = WikiStringUtil.parseToWikiFormat(rawCategoryName);

	    return firstCapitalizedCategoryName;
	}

	private void initGUI() {

	    // Comboboxitems will be in listed in insert order:
	    this.cmbLanguageSelection.addItem(WikiLanguage.ENGLISH);
	    this.cmbLanguageSelection.addItem(WikiLanguage.DEUTSCH);
	    this.cmbLanguageSelection.addItem(WikiLanguage.SPANISH);

	    JPanel panel = new JPanel();
	    panel.setLayout(new GridBagLayout());
	    GridBagConstraints c = new GridBagConstraints();
	    c.insets = new Insets(2, 2, 2, 2);
	    c.fill = GridBagConstraints.HORIZONTAL;
	    c.gridy = 0;
	    panel.add(new JLabel("Please select the Wikipedia-Language:"), c);
	    c.gridx = 1;
	    panel.add(this.cmbLanguageSelection, c);

	    JPanel txtCategoryPanel = new JPanel(new GridBagLayout());
	    GridBagConstraints txtCategoryPanelConstraints = new GridBagConstraints();
	    txtCategoryPanelConstraints.fill = GridBagConstraints.HORIZONTAL;
	    txtCategoryPanelConstraints.gridx = 0;
	    txtCategoryPanel.add(new JLabel("Category name: "), txtCategoryPanelConstraints);
	    txtCategoryPanelConstraints.gridx = 1;
	    txtCategoryPanelConstraints.weightx = 1;
	    txtCategoryPanel.add(this.txtCategory, txtCategoryPanelConstraints);

	    c.gridy = 1;
	    c.gridx = 0;
	    c.gridwidth = 2;

	    panel.add(txtCategoryPanel, c);
	    c.gridy = 2;
	    panel.add(new JSeparator(SwingConstants.HORIZONTAL), c);

	    // Add fetch button:
	    JPanel pnlBtnFetch = new JPanel();
	    pnlBtnFetch.setLayout(new FlowLayout(FlowLayout.RIGHT));
	    pnlBtnFetch.add(this.btnFetch);
	    c.gridy = 3;
	    panel.add(pnlBtnFetch, c);

	    this.setContentPane(panel);

	    addActionListeners();

	    // Make fetch-button default via Enter
	    this.getRootPane().setDefaultButton(this.btnFetch);
	    this.txtCategory.requestFocus();
	    this.txtCategory.requestFocusInWindow();
	    this.setTitle("Insert Wikipedia category URL");
	    this.setResizable(false);
	    this.pack();
	    // A null parent centers the dialog on the screen.
	    this.setLocationRelativeTo(null);
	    // Has to be the last step: for a modal dialog this call blocks until disposal, so setup
	    // placed after it would only run once the dialog had closed.
	    this.setVisible(true);

	}

	private void addActionListeners() {

	    this.btnFetch.addActionListener(new ActionListener() {

		@Override
		public void actionPerformed(ActionEvent e) {

		    treeSelectionFrame.requestFocus();
		    treeSelectionFrame.requestFocusInWindow();

		    // Disposing ends the modal block, letting the dialog's constructor and then
		    // doInBackground continue.
		    WikiCategoryContentURLDialog.this.dispose();
		}
	    });

	}

    }

    /**
     * toString returns the display name, so the combo box lists "English", "Deutsch" and
     * "Spanish".
     */
    public enum WikiLanguage {
	// Additional languages need an entry here and in the dialog's
	// language selection
	ENGLISH("English", "en", "Category:"), DEUTSCH("Deutsch", "de", "Kategorie:"), SPANISH("Spanish", "es", "Categoría:");

	private final String language;

	private final String languageShortcut;

	/**
	 * Used both as the cmtitle prefix in requests and as the prefix length removed from
	 * subcategory titles, so it must match the wiki's namespace spelling, colon included.
	 */
	private final String categoryIdentifier;

	private WikiLanguage(String language, String languageShortcut, String categoryIdentifier) {

	    this.language = language;
	    this.languageShortcut = languageShortcut;
	    this.categoryIdentifier = categoryIdentifier;
	}

	public String getLanguage() {
	    return this.language;
	}

	public String getLanguageShortcut() {
	    return this.languageShortcut;
	}

	public String getCategoryIdentifier() {
	    return this.categoryIdentifier;
	}

	@Override
	public String toString() {
	    return this.language;
	}

    }

    /**
     * Each identifier is compared with the "type" field of an API member: "subcat" for
     * subcategories, "page" for articles.
     */
    public enum WikiCategoryMemberType {
	SUBCATEGORY("subcat"), ARTICLE("page");

	private final String identifier;

	private WikiCategoryMemberType(String identifier) {
	    this.identifier = identifier;
	}

	public String getIdentifier() {
	    return this.identifier;
	}
    }

}
