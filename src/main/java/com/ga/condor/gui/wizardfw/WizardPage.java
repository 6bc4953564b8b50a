package com.ga.condor.gui.wizardfw;

import java.awt.Component;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JPanel;

/**
 * The base wizard page that acts as container for wizard content.
 * 
 */
public abstract class WizardPage extends JPanel {

	private static final long	serialVersionUID	= 1L;
	/**
	 * The observer is stored but not used in this class; subclasses such as the welcome page call
	 * it directly from their constructor.
	 */
	private final ButtonObserver	observer;
	protected final String		appName;

	/**
	 * Creates a new wizard page that is a container for a specific wizard content.
	 * 
	 * @param observer an observer that should notify about events of the page
	 * @param appName the application name
	 */
	public WizardPage(final ButtonObserver observer, final String appName) {
		this.observer = observer;
		this.appName = appName;
	}
	
	/**
	 * Initialises the content on the wizard page.
	 */
	protected abstract void initGUI();
	
	/**
	 * Validates the page and returns null if everything is fine
	 * or error information otherwise.
	 * 
	 * @return null if everything is fine or error information otherwise.
	 */
	public abstract String validateContent();
	
	/**
	 * Returns the help string that should be shown if the help button is clicked.
	 * 
	 * @return the help string
	 */
	public abstract String getHelpString();
	
	/**
	 * Indicates if the user is allowed to go back to the previous wizard page.
	 * 
	 * @return true if the user is allowed to go back
	 */
	public boolean isBackAllowed() {
		return true;
	}
	
	/**
	 * Indicates if the user is allowed to continue to the next wizard page.
	 * 
	 * @return true if the user is allowed to continue
	 */
	public boolean isContinueAllowed(){
		return true;
	}
	
	/**
	 * Indicates if the user is allowed to finish the wizard.
	 * 
	 * @return true if the user is allowed to finish the wizard
	 */
	public boolean isFinishAllowed() {
		// Finish is off by default, so only a page that overrides this can end the wizard.
		return false;
	}
	
	/**
	 * Indicates if the wizard can be cancelled.
	 * 
	 * @return true if the user is allowed to cancel
	 */
	public boolean isCancelAllowed() {
		return true;
	}
	
	/**
	 * Returns the page name of the wizard page.
	 * 
	 * @return the page name
	 */
	public abstract String getPageName();

	/**
	 * Returns a list of all GUI components that have been annotated (have a name set) in the GUI form. These are the
	 * configuration relevant components that are needed to store their state.
	 * 
	 * @return a list of all configuration relevant GUI components.
	 */
	public List<Component> getConfigurationComponents() {
		// Only direct children are scanned here: a named child is collected as is, and an unnamed
		// JPanel is searched recursively. Other unnamed components, such as a JScrollPane, are
		// skipped along with everything inside them.
		List<Component> listComponents = new LinkedList<Component>();
		for (int i = 0; i < this.getComponents().length; i++) {
			if(this.getComponents()[i].getName() != null) listComponents.add(this.getComponents()[i]);
			else if (this.getComponents()[i] instanceof JPanel) listComponents.addAll(getConfigurationSubComponents((JPanel) this.getComponents()[i]));
		}
		return listComponents;
	}
	
	/**
	 * Returns a list of all GUI components that have been annotated (have a name set) in the sub panel.
	 * 
	 * @return a list of all configuration relevant GUI components of a sub panel.
	 */
	private List<Component> getConfigurationSubComponents(JPanel subPanel) {
		List<Component> listComponents = new LinkedList<Component>();
		for (int i = 0; i < subPanel.getComponents().length; i++) {
			// Unlike the top level, a nested JPanel is always descended into, even when it has a
			// name, so the panel itself is never collected. Only named non-panel leaves are
			// returned.
			if (subPanel.getComponent(i) instanceof JPanel) {
				listComponents.addAll(getConfigurationSubComponents((JPanel) subPanel.getComponent(i)));
			} else if (subPanel.getComponent(i).getName() != null) listComponents.add(subPanel.getComponent(i));
		}
		return listComponents;
	}
	
	/**
	 * Indicates if in further screens or dialogs the user should see a 'help' button.
	 * 
	 * @return true if the user should see a help button.
	 */
	public final boolean isHelpAllowed(){
		// A null or whitespace-only help string hides the help button, so a subclass turns help on
		// just by returning non-blank text.
		if(getHelpString() == null || getHelpString().trim().isEmpty()) return false;
		return true;
	}
}
