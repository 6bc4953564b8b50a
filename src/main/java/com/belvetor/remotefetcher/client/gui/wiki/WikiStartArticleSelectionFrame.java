/*
 * Shows a modal dialog that lists candidate start articles as checkboxes, each labelled with the
 * article name and carrying its snippet as a tooltip. The constructor builds the dialog and makes
 * it visible. That call blocks until the user presses Select articles or Cancel, since closing the
 * window does nothing. getSelectedArticles then reports the result: an empty list after cancel,
 * the ticked articles after select.
 */
package com.belvetor.remotefetcher.client.gui.wiki;

import com.symevo.remotefetcher.model.conf.wiki.WikiFetchJobConf;
import com.symevo.remotefetcher.model.dto.WikiArticle;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class WikiStartArticleSelectionFrame extends JDialog {

	private static final long serialVersionUID = 1L;
	private final List<WikiArticle> startArticles;
	private final WikiFetchJobConf config;
	/**
	 * Holds one checkbox per start article at the same index, so a ticked box at position i maps
	 * back to startArticles.get(i).
	 */
	private final JCheckBox[] lstCheckboxes;
	private final JButton btnSelectArticles = new JButton("Select articles");

	private final JButton btnCancelSelection = new JButton("Cancel");
	/**
	 * The button that closes the dialog sets its flag; getSelectedArticles reads the two flags to
	 * tell cancel from select.
	 */
	private boolean isSelectArticlePressed = false;

	private boolean isCancelSelectionPressed = false;

	public WikiStartArticleSelectionFrame(List<WikiArticle> startArticles,
			WikiFetchJobConf config, WikiFetchJobCreationGUI parentFrame) {
		super(parentFrame, Dialog.ModalityType.APPLICATION_MODAL);
		this.startArticles = startArticles;
		this.config = config;
		lstCheckboxes = new JCheckBox[startArticles.size()];
		initializeGUI();
	}

	private void initializeGUI() {

		JPanel pnlMain = new JPanel();
		pnlMain.setLayout(new BoxLayout(pnlMain, BoxLayout.Y_AXIS));

		for (int i = 0; i < startArticles.size(); i++) {
			final JCheckBox checkbox = new JCheckBox(
					startArticles.get(i).getArticleName());
			checkbox.setToolTipText(startArticles.get(i).getSnippet());
			lstCheckboxes[i] = checkbox;
			pnlMain.add(checkbox);
		}

		pnlMain.add(btnSelectArticles);
		pnlMain.add(btnCancelSelection);

		getContentPane().add(new JScrollPane(pnlMain));
		addActionListeners();

		// With the window close button disabled, the user can only leave through one of the two
		// buttons, so one of the flags is set when the modal call returns.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setTitle(new StringBuilder(
				"Select articles for search-query: '")
				.append(config.getQuery()).append("'").toString());
		setLocationRelativeTo(null);
		pack();
		// For an application-modal dialog this call blocks until dispose, so the constructor
		// returns only after a choice was made.
		setVisible(true);
	}

	private void addActionListeners() {
		btnSelectArticles.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				isSelectArticlePressed = true;
				setVisible(false);
				dispose();
			}
		});

		btnCancelSelection.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				isCancelSelectionPressed = true;
				dispose();
			}
		});
	}

	/**
	 * Cancel is checked first. After Select articles the list keeps the original order; for
	 * example, ticking items 0 and 2 of three returns those two articles.
	 */
	public List<WikiArticle> getSelectedArticles() {
		List<WikiArticle> selectedArticles = new LinkedList<WikiArticle>();
		if (isCancelSelectionPressed) {
			return selectedArticles;
		}

		if (isSelectArticlePressed) {
			for (int i = 0; i < this.lstCheckboxes.length; i++) {
				if (lstCheckboxes[i].isSelected()) {
					selectedArticles.add(startArticles.get(i));
				}
			}
			return selectedArticles;
		} else {
			throw new IllegalStateException(
					"Can not get article-selection before user has articles selected or canceled the article-selection.");
		}
	}

}
