package com.ga.condor.gui.wizardfw;

import com.ga.condor.gui.wizardfw.db.WizardConfigurationDAO;
import com.ga.condor.gui.wizardfw.model.WizardConfiguration;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

/**
 * The welcome page of the wizard that allows to select 
 * a stored wizard configurations and to trigger changes to these stored configurations.
 * 
 */
public class WizardWelcomePage extends WizardPage {

	private JCheckBox	chkUseStoredConfig;
	private JComboBox	cmbConfigs;
	private JLabel		jLabel1;
	private JLabel		jLabel2;
	private JScrollPane	jScrollPane1;
	private JTextArea	txtDescription;
	private JButton		btnShowSettings;
	private final WizardController	controller;
	private boolean	hasChangedStoredConfiguration	= false;
	
	private static final long	serialVersionUID	= 1L;
	
	/**
	 * Creates a new welcome wizard page. Note that the wizard page will automatically deactivate
	 * the 'back' and 'finish' button.
	 * 
	 * @param controller the controller that should receive configuration events if the user wants to change a configuration
	 * @param observer the observer that gets notifications about button clicks
	 * @param appName the name of the target application for which the configurations should be selected
	 */
	public WizardWelcomePage(final WizardController controller, final ButtonObserver observer, final String appName) {
		super(observer, appName);
		this.controller = controller;
		// These notifications are sent from the constructor, before initGUI builds any components,
		// so the observer must be ready as soon as the page is created.
		observer.notify(ButtonObserver.BUTTON_TYPE.BACK, false);
		observer.notify(ButtonObserver.BUTTON_TYPE.FINISH, false);
	}
	
	@Override
	protected void initGUI() {
		jLabel1 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtDescription = new JTextArea("This is the wizard's start page for '"+appName+"'. " +
        		"It guides you through de configuration. blabla. " +
        		"Gespeicherte Konfigurationen ausw\u00e4hlbar (falls vorhanden). Auch m\u00f6glich, " +
        		"den kompletten Wizard von A-Z zu durchlaufen, wenn keine zuvor gespeicherte Konfiguration ausgew\u00e4hlt wurde.");
        txtDescription.setLineWrap(true);
        txtDescription.setWrapStyleWord(true);
        jLabel2 = new JLabel();
        chkUseStoredConfig = new JCheckBox();
        cmbConfigs = new JComboBox();
        btnShowSettings = new JButton();
        
        jLabel1.setFont(new Font("Tahoma", 1, 11));
        jLabel1.setText("Description");
        jLabel1.setName("jLabel1");
        jScrollPane1.setName("jScrollPane1");

        txtDescription.setColumns(20);
        txtDescription.setEditable(false);
        txtDescription.setRows(5);
        txtDescription.setName("txtDescription"); // NOI18N
        jScrollPane1.setViewportView(txtDescription);

        jLabel2.setFont(new Font("Tahoma", 1, 11));
        jLabel2.setText("Use configuration");
        jLabel2.setName("jLabel2");

        chkUseStoredConfig.setName("chkUseStoredConfig");

        cmbConfigs.setName("cmbConfigs");

        btnShowSettings.setText("Show/Change Settings");
        btnShowSettings.setName("btnShowSettings");

        GroupLayout jPanel2Layout = new GroupLayout(this);
        this.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addGap(18, 18, 18)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 531, Short.MAX_VALUE))
                    .addGroup(GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addGap(21, 21, 21)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                                .addComponent(cmbConfigs, 0, 387, Short.MAX_VALUE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(btnShowSettings))
                            .addComponent(chkUseStoredConfig, GroupLayout.DEFAULT_SIZE, 534, Short.MAX_VALUE))))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 341, Short.MAX_VALUE))
                .addGap(18, 18, 18)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(chkUseStoredConfig)
                    .addComponent(jLabel2))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(cmbConfigs, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnShowSettings))
                .addContainerGap())
        );
        
        // Listeners are attached before the components are disabled. The button only fires once
        // loadStoredConfigurations enables it.
        addActionListeners();
        
        // deactivates the combobox and the check box by default until stored configurations are found
        cmbConfigs.setEnabled(false);
        btnShowSettings.setEnabled(false);
        chkUseStoredConfig.setEnabled(false);
	}

	private void addActionListeners() {
		btnShowSettings.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				// The flag is set before the settings frame opens and is never reset to false, so
				// a single click marks the stored configuration as changed even if nothing is
				// edited.
				setHasChangedStoredConfiguration(true);
				controller.showSettingsFrame();
			}
		});
	}

	protected void setHasChangedStoredConfiguration(boolean hasChangedStoredConfiguration) {
		this.hasChangedStoredConfiguration = hasChangedStoredConfiguration;
	}

	@Override
	public String getHelpString() {
		return null;
	}

	@Override
	public boolean isBackAllowed() {
		return false;
	}

	@Override
	public boolean isContinueAllowed(){
		return true;
	}
	
	@Override
	public boolean isFinishAllowed() {
		return false;
	}
	
	@Override
	public String getPageName() {
		return "Welcome";
	}

	@Override
	public String validateContent() {
		return null; // for the first page: no input needed whatsoever
	}

	@Override
	public boolean isCancelAllowed() {
		return false;
	}
	
	/**
	 * Loads any stored configurations and displays them in the combo box.
	 */
	public void loadStoredConfigurations(){
		try {
			// The application name is bound to a LIKE pattern, so any '%' or '_' in appName acts
			// as a wildcard and can match other applications' configurations.
			List<WizardConfiguration> availableConfigurations = WizardConfigurationDAO.getInstance().getWizardConfigurationsForApplication(appName);
			// Items are appended without clearing first, so calling this method a second time
			// lists every configuration twice.
			for (WizardConfiguration wizardConfiguration : availableConfigurations) {
				cmbConfigs.addItem(wizardConfiguration);
			}
			// With no stored configurations, all three controls stay disabled and the checkbox
			// stays unselected. isUseStoredConfiguration then returns false, and
			// getSelectedConfiguration returns null.
			if (availableConfigurations.size() > 0) {
				cmbConfigs.setEnabled(true);
				chkUseStoredConfig.setEnabled(true);
				chkUseStoredConfig.setSelected(true);
				btnShowSettings.setEnabled(true);
			}

		} catch (SQLException e) {
			// A database failure is only printed, and the page stays in its empty, disabled state.
			e.printStackTrace();
		}
	}

	/**
	 * Indicates if the user wants to use a selected configuration.
	 * 
	 * @return true if a stored configuration should be used.
	 */
	public boolean isUseStoredConfiguration() {
		return chkUseStoredConfig.isSelected();
	}
	
	/**
	 * Returns the selected stored configuration or null if no configuration 
	 * or an unsaved configuration is active.
	 * 
	 * @return null or the selected stored configuration.
	 */
	public WizardConfiguration getSelectedConfiguration(){
		// The cast holds because only WizardConfiguration objects are ever added to this combo
		// box.
		return (WizardConfiguration) cmbConfigs.getSelectedItem();
	}
	
	/**
	 * Indicates if a stored configuration is used.
	 * 
	 * @return true if a stored configuration is used
	 */
	public boolean isStoredConfigurationUsed(){
		// This returns the same checkbox state as isUseStoredConfiguration.
		return chkUseStoredConfig.isSelected();
	}
	
	/**
	 * Indicates if a stored configuration is changed.
	 * 
	 * @return true if a stored configuration is changed
	 */
	public boolean isStoredConfigurationChanged() {
		return hasChangedStoredConfiguration;
	}
}
