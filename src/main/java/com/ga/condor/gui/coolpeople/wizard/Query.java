/*
 * Mandatory wizard page where the user enters the search query, in a text field named with
 * SEARCH_QUERY.
 */
package com.ga.condor.gui.coolpeople.wizard;

import com.ga.condor.gui.coolpeople.CoolPeopleConfigConstants;
import com.ga.condor.gui.wizardfw.ButtonObserver;
import com.ga.condor.gui.wizardfw.WizardPage;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class Query extends WizardPage
{

	private static final long	serialVersionUID	= 1L;

	private JTextField			txtQuery;
	private JLabel				lblQuery;

	public Query(ButtonObserver observer, String iconResName)
	{
		super(observer, iconResName);
		// Unlike the other pages, the fields are created here rather than in initGUI. The
		// non-blank starting text lets validation pass if the user changes nothing.
		txtQuery = new JTextField("QUERYYYYYYYYYY");
		lblQuery = new JLabel("QUERY: ");
	}

	@Override
	public String getHelpString()
	{
		return "Nach dieser Query wird im Anschluss gesucht.";
	}

	@Override
	public String getPageName()
	{
		return "Search-Query";
	}

	@Override
	protected void initGUI()
	{
		txtQuery.setName(CoolPeopleConfigConstants.SEARCH_QUERY);
		this.setLayout(new FlowLayout());
		this.add(lblQuery);
		this.add(txtQuery);
	}

	@Override
	public String validateContent()
	{
		// Trimming makes whitespace-only input count as empty; the returned message stops the user
		// from continuing.
		if (this.txtQuery.getText().trim().isEmpty())
		{
			return "Please enter a correct query before continuing!";
		}

		return null;
	}

}
