/*
 * Checked exception for a component type the wizard cannot read or fill; its message carries that
 * class's full name.
 */
package com.ga.condor.gui.wizardfw.exception;

import java.awt.Component;

public class NotImplementedComponentException extends Exception {

	private static final long serialVersionUID = 1L;

	public NotImplementedComponentException(Class<? extends Component> clazz) {
		super("This wizard does actually not support the following component type: "+clazz.getName());
	}
}
