/*
 * Holds one stored wizard configuration, identified by its id. It fetches the configuration's
 * key-value properties from the database on the first request and keeps the map for later reads
 * and updates.
 */
package com.ga.condor.gui.wizardfw.model;

import com.ga.condor.gui.wizardfw.db.WizardConfigurationDAO;

import java.sql.SQLException;
import java.util.Map;

public class WizardConfiguration {
	
	private final String appName, description;
	private final int id;
	
	private Map<String,String> storedProperties = null;
	
	public WizardConfiguration(int id, String appName, String description) {
		this.id = id;
		this.appName = appName;
		this.description = description;
	}

	/**
	 * If the database call throws, the map stays null, the stack trace is printed and null is
	 * returned; the next call tries the load again.
	 */
	public Map<String, String> getStoredProperties() {
		if(storedProperties == null) {
			try {
				storedProperties = WizardConfigurationDAO.getInstance().getConfiguration(id);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return storedProperties;
	}
	
	@Override
	public String toString() {
		return description;
	}

	public void updateConfigurationValue(String key, String value) {
		storedProperties.put(key, value);
	}

	public int getID() {
		return id;
	}

	public String getDescription() {
		return description;
	}
}
