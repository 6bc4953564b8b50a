package com.ga.condor.gui.wizardfw.util;

import com.ga.condor.gui.wizardfw.WizardPage;
import com.ga.condor.gui.wizardfw.exception.NotImplementedComponentException;
import com.ga.condor.gui.wizardfw.exception.UnsupportedFieldValue;
import com.ga.condor.gui.wizardfw.model.WizardConfiguration;

import java.awt.Component;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Class that offers methods to read out information from/insert information into 
 * a list of components.
 * 
 */
public class FieldInformationHandler {

	/** 
	 * Method to insert stored information (from a previous session) into all the right components
	 * of the given wizardPages.
	 * 
	 * @param config The configuration
	 * @param wizardPages The main wizard pages
	 * @param optionalComp Other components.
	 * @throws NotImplementedComponentException
	 * @throws UnsupportedFieldValue
	 */
	public static void fillStoredPropertiesInWizardPages(WizardConfiguration config, List<WizardPage> wizardPages, List<WizardPage> optionalComp) throws NotImplementedComponentException, UnsupportedFieldValue {
		
		// A null configuration means nothing is stored, so every field keeps its default.
		if(config == null)
			return;
				
		// Pages are filled first, then the optional pages; the first unsupported component or bad
		// value aborts the rest.
		for(WizardPage page : wizardPages) {
			for(Component comp : page.getConfigurationComponents()) {
				insertStoredInformation(config, comp);
			}
		}
		
		for(WizardPage page : optionalComp) {
			for(Component comp : page.getConfigurationComponents()) {
				insertStoredInformation(config, comp);
			}
		}
	}

	private static void insertStoredInformation(WizardConfiguration config,Component comp) throws NotImplementedComponentException, UnsupportedFieldValue {
		// The component name is the property key, so it must match the key used when the value was
		// saved.
		String key = comp.getName();
		String value = config.getStoredProperties().get(key);
		
		//nothing stored for this component
		if(value == null)
			return;		
		
		if(comp instanceof JTextField) {
			fillJTextField((JTextField)comp, value);
		} else if(comp instanceof JCheckBox) {
			fillJCheckBox((JCheckBox)comp, value);
		} else {
			throw new NotImplementedComponentException(comp.getClass());
		}
	}

	/**
	 * Accepts "true" or "false" in any case and with surrounding spaces; anything else, including
	 * an empty string, raises UnsupportedFieldValue.
	 */
	private static void fillJCheckBox(JCheckBox comp, String value) throws UnsupportedFieldValue {
		String cleanedValue = cleanString(value);
		if(cleanedValue.equals("true"))
			comp.setSelected(true);
		else if(cleanedValue.equals("false")) 
			comp.setSelected(false);
		else
			throw new UnsupportedFieldValue(cleanedValue+" (originally:"+value+")", comp);
	}

	private static String cleanString(String value) {
		return value.toLowerCase().trim();
	}

	private static void fillJTextField(JTextField comp, String value) {
		comp.setText(value);
	}

	/** 
	 * Method for extracting the information from a single component.
	 * 
	 * @param comp The component to extract the params from
	 * @return A string representation of the value: either the text, or "true"/"false" in case of a check box
	 * @throws NotImplementedComponentException 
	 */
	public static String extractValueOfComponent(Component comp) throws NotImplementedComponentException {
		// Inverse of insertStoredInformation: check boxes yield "true"/"false" and text fields
		// yield trimmed text, so a saved value reads back the same.
		if(comp instanceof JCheckBox) 
			return extractInformationFromJComboBox((JCheckBox) comp);
		else if(comp instanceof JTextField)
			return extractInformationFromJTextField((JTextField) comp);
		else 
			throw new NotImplementedComponentException(comp.getClass());
	}

	private static String extractInformationFromJTextField(JTextField comp) {
		return comp.getText().trim();
	}
	
	private static String extractInformationFromJComboBox(JCheckBox comp) {
		if(comp.isSelected())
			return "true";
		else
			return "false";
	}
	
}
