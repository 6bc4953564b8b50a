/*
 * Wizard page for choosing a whitelist file: a label, a text field keyed by WHITELIST_FILENAME and
 * an open button in a FlowLayout. Its help text says the listed names will always be recognized.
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

public class Whitelist extends WizardPage
{

	private static final long	serialVersionUID	= 1L;
	private JButton				btnOpenList;
	private JTextField			txtFileName;
	private JLabel				lblFile;

	public Whitelist(ButtonObserver observer, String iconResName)
	{
		super(observer, iconResName);
	}

	@Override
	public String getHelpString()
	{
		return "Die angegebenen Namen werden mit Sicherheit erkannt.";
	}

	@Override
	public String getPageName()
	{
		return "Whitelist";
	}

	@Override
	protected void initGUI()
	{
		btnOpenList = new JButton("Open whitelist");
		txtFileName = new JTextField();
		lblFile = new JLabel("Whitelist-File: ");

		// FlowLayout sizes the field from this eight-space text; the minimum size set next has no
		// effect under that layout.
		txtFileName.setText("        ");
		txtFileName.setMinimumSize(new Dimension(300, 20));
		// The name ties the field to the whitelist configuration key.
		txtFileName.setName(CoolPeopleConfigConstants.WHITELIST_FILENAME);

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
