/*
 * Wizard page for choosing a blacklist file: a label, a text field keyed by BLACKLIST_FILENAME and
 * an open button in a FlowLayout. Its help text says the list holds strings wrongly detected as
 * names.
 */
package com.ga.condor.gui.coolpeople.wizard;

import com.ga.condor.gui.coolpeople.CoolPeopleConfigConstants;
import com.ga.condor.gui.wizardfw.ButtonObserver;
import com.ga.condor.gui.wizardfw.WizardPage;

import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class Blacklist extends WizardPage
{

	private static final long	serialVersionUID	= 1L;
	private JButton				btnOpenList;
	private JTextField			txtFileName;
	private JLabel				lblFile;

	public Blacklist(ButtonObserver observer, String iconResName)
	{
		super(observer, iconResName);
	}

	@Override
	public String getHelpString()
	{
		return "Eine Blacklist beinhaltet eine Liste von \"Namen\", die falscherweise als solche erkannt werden, aber keine sind.";
	}

	@Override
	public String getPageName()
	{
		return "Blacklist";
	}

	@Override
	protected void initGUI()
	{
		btnOpenList = new JButton("Open blacklist");
		txtFileName = new JTextField();
		lblFile = new JLabel("Blacklist-File: ");

		// FlowLayout lays out components at their preferred size, so these eight spaces set the
		// field's starting width; the minimum size below is not used by FlowLayout.
		txtFileName.setText("        ");
		txtFileName.setMinimumSize(new Dimension(300, 20));
		// The component name links this field to the blacklist configuration key.
		txtFileName.setName(CoolPeopleConfigConstants.BLACKLIST_FILENAME);

		setLayout(new FlowLayout());
		this.add(lblFile);
		this.add(txtFileName);
		this.add(btnOpenList);
	}

	@Override
	public String validateContent()
	{
		//TODO test if file exists
		return null;
	}

}
