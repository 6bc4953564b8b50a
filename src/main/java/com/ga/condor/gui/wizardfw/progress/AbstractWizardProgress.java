/*
 * Base for background tasks that show a ProgressFrame while performExecution runs; setPropertyMap
 * must be called before execute(), or doInBackground throws at once.
 */
package com.ga.condor.gui.wizardfw.progress;

import java.util.Map;

import javax.swing.SwingWorker;

public abstract class AbstractWizardProgress extends SwingWorker<Void, Void> {

	/**
	 * getNumOverallTasks runs while this object is still being constructed, before any subclass
	 * constructor body, so any subclass field it reads still holds its default value.
	 */
	protected ProgressFrame fetchProgress = new ProgressFrame(getNumOverallTasks());

	protected Map<String,String> propertyMap = null;
	
	protected abstract int getNumOverallTasks();
	
	@Override
	protected final Void doInBackground() {
		if(propertyMap == null)
			throw new RuntimeException("Please set properties first by using method setPropertyMap(...)!");
		
		fetchProgress.setVisible(true);
		
		try {
			// The finally block hides and disposes the window even when performExecution throws.
			performExecution();
		} finally {
			//close progress window
			fetchProgress.setVisible(false);
			fetchProgress.dispose();
		}
		return null;
	}
	
	public void setPropertyMap(Map<String,String> propertyMap) {
		this.propertyMap = propertyMap;
	}
	
	protected abstract void performExecution();

}
