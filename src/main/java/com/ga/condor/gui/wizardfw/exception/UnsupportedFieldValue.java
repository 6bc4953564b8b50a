/*
 * Checked exception for a stored value that a field cannot accept; the message quotes the value
 * and the component's name.
 */
package com.ga.condor.gui.wizardfw.exception;

import java.awt.Component;

public class UnsupportedFieldValue extends Exception{
	
	private static final long serialVersionUID = 1L;

	public UnsupportedFieldValue(String originalValue, Component comp) {
		super("Unsupported value '"+originalValue+"' for field '"+comp.getName()+"'.");
	}

}
