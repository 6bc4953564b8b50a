/*
 * Wizard page for picking search sources. Each checkbox is paired with a count field in its own
 * FlowLayout row, with Internet at the top and Social Web at the bottom of a BorderLayout. Every
 * component is named with a configuration key. Validation requires at least one checkbox, but the
 * count fields are never checked.
 */
package com.ga.condor.gui.coolpeople.wizard;

import com.ga.condor.gui.coolpeople.CoolPeopleConfigConstants;
import com.ga.condor.gui.wizardfw.ButtonObserver;
import com.ga.condor.gui.wizardfw.WizardPage;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SearchResources extends WizardPage
{
	private static final long	serialVersionUID	= 1L;

	private JCheckBox			chkInternet;
	private JCheckBox			chkSocialWeb;

	private JTextField			txtNumInternet;
	private JTextField			txtNumSocialWeb;

	public SearchResources(ButtonObserver observer, String iconResName)
	{
		super(observer, iconResName);
	}

	@Override
	public String getHelpString()
	{
		return "In den angegebenen Quellen wird die Suche erfolgen.";
	}

	@Override
	public String getPageName()
	{
		return "Search Resources";
	}

	@Override
	protected void initGUI()
	{
		chkInternet = new JCheckBox("Use Internet");
		chkSocialWeb = new JCheckBox("Use Social Web");
		// The six spaces give the fields their starting preferred width under FlowLayout.
		txtNumInternet = new JTextField("      ");
		txtNumSocialWeb = new JTextField("      ");

		chkInternet.setName(CoolPeopleConfigConstants.USE_INTERNET_RESOURCE);
		chkSocialWeb.setName(CoolPeopleConfigConstants.USE_SOCIAL_WEB_RESOURCE);
		txtNumInternet.setName(CoolPeopleConfigConstants.NUM_INTERNET_RESOURCE);
		txtNumSocialWeb.setName(CoolPeopleConfigConstants.NUM_SOCIAL_WEB_RESOURCE);

		JPanel pnlTmp1 = new JPanel();
		pnlTmp1.setLayout(new FlowLayout());
		pnlTmp1.add(chkInternet);
		pnlTmp1.add(txtNumInternet);

		JPanel pnlTmp2 = new JPanel();
		pnlTmp2.setLayout(new FlowLayout());
		pnlTmp2.add(chkSocialWeb);
		pnlTmp2.add(txtNumSocialWeb);

		this.setLayout(new BorderLayout());
		this.add(pnlTmp1, BorderLayout.NORTH);
		this.add(pnlTmp2, BorderLayout.SOUTH);
	}

	@Override
	public String validateContent()
	{
		// Both unchecked is the only rejected state; a checked source with a blank or non-numeric
		// count still passes.
		if (!this.chkInternet.isSelected() && !this.chkSocialWeb.isSelected())
		{
			return "At least one of the given search resources must be selected.";
		}

		return null;
	}

	/**
	 * Shows the page alone in a frame with a null observer, without any wizard controller.
	 */
	public static void main(String[] args)
	{
		JFrame frame = new JFrame();
		frame.add(new SearchResources(null, "asdf"));
		frame.pack();
		frame.setVisible(true);
	}
}
