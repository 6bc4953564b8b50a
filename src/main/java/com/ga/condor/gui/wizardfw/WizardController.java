package com.ga.condor.gui.wizardfw;

import com.ga.condor.gui.wizardfw.ButtonObserver.BUTTON_TYPE;
import com.ga.condor.gui.wizardfw.exception.NotImplementedComponentException;
import com.ga.condor.gui.wizardfw.exception.UnsupportedFieldValue;
import com.ga.condor.gui.wizardfw.exception.WizardConfigurationNameConflictException;
import com.ga.condor.gui.wizardfw.model.WizardConfiguration;
import com.ga.condor.gui.wizardfw.progress.AbstractWizardProgress;
import com.ga.condor.gui.wizardfw.util.FieldInformationHandler;

import java.awt.Component;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * 
 * Controller of the wizard. provides access to the wizard-pages.
 * 
 */
public class WizardController {

	private List<WizardPage> shortWizard = new LinkedList<WizardPage>();

	/** the wizard-pages to display if no configuration is loaded */
	private List<WizardPage> defaultWizard = new LinkedList<WizardPage>();

	private List<WizardPage> settingsWizard = new LinkedList<WizardPage>();

	private String appName;

	private int currentWizardPosition = -1;

	private List<WizardPage> currentWizard;

	private WizardFrame wizardFrame;

	private WizardFinishingPage finishingPage;

	private AbstractWizardProgress finishingProgress;

	/**
	 * 
	 * Creates the wizard with the given WizardPages
	 * 
	 * @param appName
	 *            the appName and shown to the user
	 * @param defaultPages
	 *            the default wizard consisting of pages see
	 *            {@link WizardController}
	 * @param shortWizardPages
	 *            a subset of the default wizard used if the user has selected a
	 *            stored configuration and chosen not to edit it. Every
	 *            WizardPage has to be listed in the default wizard!
	 * @param finishingProgress
	 *            the progress which is executed when the wizard is finished
	 * @throws WizardConfigurationNameConflictException
	 *             if in a wizard a name is used twice or more
	 */
	public void createWizardFrom(String appName,
			List<Class<? extends WizardPage>> defaultPages,
			List<Class<? extends WizardPage>> shortWizardPages,
			AbstractWizardProgress finishingProgress)
			throws WizardConfigurationNameConflictException {
		this.appName = appName;
		this.finishingProgress = finishingProgress;

		// just the pages in settingsWizard, which have to be updated - if the
		// user chooses to use
		// a stored configuration
		List<Class<? extends WizardPage>> settingsWizardPages = new LinkedList<Class<? extends WizardPage>>();
		// Settings pages are the default pages minus the short-wizard pages; remove drops only the
		// first match, so a class listed twice in the defaults stays once.
		settingsWizardPages.addAll(defaultPages);
		for (Class<? extends WizardPage> c : shortWizardPages) {
			settingsWizardPages.remove(c);
		}

		// A page that cannot be built is logged and skipped, leaving later pages of the list
		// uncreated.
		try {
			createInstancesOfWizardPages(settingsWizard, settingsWizardPages);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The frame must exist before page instances are made, because it is passed to each page
		// as its ButtonObserver.
		wizardFrame = new WizardFrame(this);

		finishingPage = new WizardFinishingPage(wizardFrame, appName, this);
		finishingPage.initGUI();

		try {
			createInstancesOfWizardPages(defaultWizard, defaultPages);
			createInstancesOfWizardPages(shortWizard, shortWizardPages);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// The same finishing page instance ends both wizards, so identity checks against it work
		// in either.
		defaultWizard.add(finishingPage);
		shortWizard.add(finishingPage);

		// Throws at the first component name that appears on two pages of the same wizard.
		checkForConflictingNamesInWizard(defaultWizard);
		checkForConflictingNamesInWizard(shortWizard);

		currentWizard = defaultWizard;

		wizardFrame.setVisible(true);
	}

	private void createInstancesOfWizardPages(List<WizardPage> list,
			List<Class<? extends WizardPage>> classes)
			throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, InstantiationException,
			IllegalAccessException, InvocationTargetException {

		Constructor<?> cons;
		WizardPage wp;

		for (Class<? extends WizardPage> currentClass : classes) {
			cons = currentClass.getConstructor(new Class<?>[] {
					ButtonObserver.class, String.class });

			// Each class gets a fresh instance per list, so the default and short wizard never
			// share a page except the finishing page.
			wp = (WizardPage) cons.newInstance(wizardFrame, appName);

			wp.initGUI();
			list.add(wp);
		}
	}

	private void checkForConflictingNamesInWizard(List<WizardPage> wizard)
			throws WizardConfigurationNameConflictException {
		Map<String, WizardPage> map;
		map = new HashMap<String, WizardPage>();
		WizardPage wp2;

		for (WizardPage wp : wizard) {
			for (Component c : wp.getConfigurationComponents()) {
				// A null component name is a valid map key, so two unnamed components also count
				// as a conflict.
				wp2 = map.get(c.getName());
				if (wp2 == null) {
					map.put(c.getName(), wp);
				} else {
					throw new WizardConfigurationNameConflictException(wp2, wp,
							c.getName());
				}

			}
		}
	}

	/**
	 * 
	 * Returns the next wizard-page to show
	 * 
	 */
	public WizardPage getNextWizardPage() {
		WizardPage wp;

		try {
			// Leaving the welcome page with a stored configuration switches to the short wizard
			// before the position is advanced.
			loadStoredPropertiesIfSelected();
		} catch (NotImplementedComponentException ex) {
			ex.printStackTrace();
		} catch (UnsupportedFieldValue ex) {
			ex.printStackTrace();
		}

		// Position starts at -1, so the first call yields index 0; at the end the last page is
		// returned again without moving.
		if (currentWizardPosition >= currentWizard.size() - 1) {
			JOptionPane.showMessageDialog(wizardFrame,
					"There are no more pages.");

			wp = getLastWizardPage();
		} else {
			wp = currentWizard.get(++currentWizardPosition);

			if (wp == finishingPage) {
				finishingPage.updateStorageConfigurationGUI();
			}
		}

		return wp;

	}

	private void loadStoredPropertiesIfSelected()
			throws NotImplementedComponentException, UnsupportedFieldValue {

		if (wizardFrame.getCurrentWizardPage() instanceof WizardWelcomePage) {
			WizardWelcomePage tmp;
			tmp = wizardFrame.getWizardWelcomePage();

			if (tmp.isUseStoredConfiguration()) {
				// use the selected settings
				// initialize the wizardPages
				currentWizard = shortWizard;
				FieldInformationHandler.fillStoredPropertiesInWizardPages(tmp
						.getSelectedConfiguration(), shortWizard,
						settingsWizard);
			}
		}
	}

	/**
	 * 
	 * Returns the previous WizardPage
	 * 
	 */
	public WizardPage getPreviousWizardPage() {
		// Position 0 stays put and the last page is returned, as at the end of getNextWizardPage.
		if (currentWizardPosition == 0) {
			JOptionPane.showMessageDialog(wizardFrame,
					"There is no other window before");

			return getLastWizardPage();
		} else {
			return currentWizard.get(--currentWizardPosition);
		}
	}

	/**
	 * 
	 * Returns the first WizardPage
	 * 
	 */
	public WizardPage getFirstWizardPage() {
		return currentWizard.get(0);
	}

	/**
	 * 
	 * Returns the last WizardPage
	 * 
	 */
	public WizardPage getLastWizardPage() {
		return currentWizard.get(currentWizard.size() - 1);
	}

	/**
	 * 
	 * @return the name of the application
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * 
	 * updates the buttons (provided by the WizardPage) for the current-page
	 * 
	 */
	public void updateButtonStates() {
		// Requires a position of 0 or more, so it must not run while the welcome page is shown.
		WizardPage wp = currentWizard.get(currentWizardPosition);

		wizardFrame.notify(BUTTON_TYPE.HELP, wp.isHelpAllowed());
		wizardFrame.notify(BUTTON_TYPE.CONTINUE, wp.isContinueAllowed());

		// Override button-state - if this is the last page
		if (wp == getLastWizardPage()) {
			wizardFrame.notify(BUTTON_TYPE.CONTINUE, false);
		}

		wizardFrame.notify(BUTTON_TYPE.BACK, wp.isBackAllowed());

		// Override button-state - if this is the first page
		if (wp == getFirstWizardPage()) {
			wizardFrame.notify(BUTTON_TYPE.BACK, false);
		}

		wizardFrame.notify(BUTTON_TYPE.CANCEL, wp.isCancelAllowed());
		wizardFrame.notify(BUTTON_TYPE.FINISH, wp.isFinishAllowed());
	}

	/**
	 * 
	 * Shows a new Frame with a JTabbedPane with the settings
	 * 
	 */
	public void showSettingsFrame() {
		try {
			loadStoredPropertiesIfSelected();
			new SettingsFrame(appName, settingsWizard, wizardFrame
					.getWizardWelcomePage().getSelectedConfiguration());
		} catch (NotImplementedComponentException ex) {
			ex.printStackTrace();
		} catch (UnsupportedFieldValue ex) {
			ex.printStackTrace();
		}
	}

	public void startFinishingProgress() {
		// The frame is closed before extraction; component values are still read from the page
		// objects.
		wizardFrame.dispose();

		Map<String, String> properties = null;
		try {
			properties = extractWizardProperties(false);
		} catch (NotImplementedComponentException e) {
			e.printStackTrace();
		}

		// If extraction failed the progress receives a null property map.
		this.finishingProgress.setPropertyMap(properties);
		this.finishingProgress.execute();

	}

	public boolean isStoredConfigurationUsed() {
		return wizardFrame.getWizardWelcomePage().isStoredConfigurationUsed();
	}

	public boolean isStoredConfigurationChanged() {
		return wizardFrame.getWizardWelcomePage().isStoredConfigurationChanged();
	}

	public WizardConfiguration getSelectedConfiguration() {
		return wizardFrame.getWizardWelcomePage().getSelectedConfiguration();
	}

	public Map<String, String> extractWizardProperties(boolean onlyStoreSettingsPages)
			throws NotImplementedComponentException {
		Map<String, String> m = new HashMap<String, String>();

		// from the settings wizard and short wizard all values are needed
		if (isStoredConfigurationUsed()) {
			if (isStoredConfigurationChanged()) {
				extractAndAddPropertyInformation(settingsWizard, m, onlyStoreSettingsPages);
			} else {
				m.putAll(getSelectedConfiguration().getStoredProperties());
			}
			// values of short wizard
			extractAndAddPropertyInformation(shortWizard, m, onlyStoreSettingsPages);
		} else {
			extractAndAddPropertyInformation(defaultWizard, m, onlyStoreSettingsPages);
		}

		return m;
	}

	private void extractAndAddPropertyInformation(List<WizardPage> wizard,
			Map<String, String> m, boolean shortWizardOnly) throws NotImplementedComponentException {
		
		Set<String> nameSet = new HashSet<String>();
		
		// Names of short-wizard page classes; with shortWizardOnly set, pages of these classes are
		// skipped so only settings values are stored.
		for (WizardPage wp : shortWizard) {
			nameSet.add(wp.getClass().getName());
			
			System.out.println(wp.getClass().getName());
		}
		
		for (WizardPage wp : wizard) {
			if (shortWizardOnly && nameSet.contains(wp.getClass().getName())) {
				continue;
			}
			
			for (Component c : wp.getConfigurationComponents()) {

				m.put(c.getName(), FieldInformationHandler
						.extractValueOfComponent(c));
			}
		}
	}
}
