/*
 * Runs the conversion of e-mail data into a ConvertedSNModel on a SwingWorker thread.
 * doInBackground disables the GUI's button, has DBOperations extract the model from the GUI's
 * source database, then stores it into the GUI's target database. done reports the outcome in a
 * dialog and restores the button.
 */
package com.ga.condor.people.gui.worker;

import com.ga.condor.people.db.DBOperations;
import com.ga.condor.people.gui.EMailToSNConverterGUI;
import com.ga.condor.people.model.ConvertedSNModel;

import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

public final class EmailToSNConverterWorker extends SwingWorker<Void, Void> {
	
	private final EMailToSNConverterGUI gui;

	public EmailToSNConverterWorker(EMailToSNConverterGUI gui) {
		this.gui = gui;
	}

	@Override
	protected Void doInBackground() throws Exception {
		gui.changeButtonLabelAndEnabling("Converting...", false);
		// Storing needs the fully built model, so the extraction must finish first.
		ConvertedSNModel extracedModel = DBOperations.getInstance().extractSNModelFromEMail(gui.getSourceDatabase());
		DBOperations.getInstance().storeExtractedSNModel(extracedModel, gui.getTargetDatabase());
		return null;
	}

	@Override
	protected void done() {
		try {
			get();
			// The get() above rethrows any failure from doInBackground as an ExecutionException.
			// So the target is registered, and success reported, only when both steps completed.
			gui.addCreatedDatabase(gui.getTargetDatabase());
			JOptionPane.showMessageDialog(gui, "Import successfully completed");
		} catch (final InterruptedException e) {
			JOptionPane.showMessageDialog(gui, "Error while converting data: "+e.getMessage());
			e.printStackTrace();
		} catch (final ExecutionException e) {
			JOptionPane.showMessageDialog(gui, "Error while converting data: "+e.getMessage());
			e.printStackTrace();
		} finally {
			// This runs on success and on failure alike; without it the button would stay disabled
			// with the "Converting..." label.
			gui.changeButtonLabelAndEnabling("Convert", true);
		}
	}
}
