/*
 * Builds a Swing form that collects moving-window smoothing parameters, a choice of outputs and a
 * target file, then runs the export in the background. Every edit, checkbox toggle or browse
 * result calls validateGetWindowParameters, which colours empty fields, fills the error labels and
 * returns paired window half-widths and weights only when the whole form is acceptable.
 * doProcessData validates again, switches a CardLayout to a progress card and hands the parameters
 * to ExportSmoothOscil inside a SwingWorker. The worker's done() reports the outcome in a dialog
 * and switches back to the settings card. generateDefaultDialog wraps the panel in a padded
 * JDialog, and main shows it on its own.
 */
package org.talberio.studio.adamExtensions.features.exportMeasures;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.AbstractMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

/**
 * The panel is itself the CardLayout container, holding a settings card and a progress card of
 * which only one is visible at a time.
 */
public class ProcMeasUIPanel extends JPanel {
	private CardLayout c1;
	private JTextField WndwSizeField;
	private JTextField WeightField;
	private FileDialog fileDialog;
	private JLabel WndwSizeErrLabel;
	private JLabel WeightErrLabel;
	private JLabel checkBoxErrLabel;
	private JCheckBox chckbxExportSmooth;
	private JCheckBox chckbxExportOscilIndxs;
	private JCheckBox chckboxExportOscilFreq;

	private JPanel thisPanel;
	/**
	 * Passed unchanged to ExportSmoothOscil; this class never reads or writes its contents.
	 */
	private StringBuffer strBuff;
	/**
	 * Last trimmed texts seen by the window-size and weight listeners, so validation runs only
	 * when the trimmed text really changes and whitespace-only edits are ignored.
	 */
	private String lastWndwSizeText ="";
	private String lastWeightText ="";
	private JTextField fileNameTextField;

	private ExportSmoothOscil.MeasureType measureType;

	private final Color TROUBLE_BACKGROUND_COLOR = new Color(255,214,214);
	private final Color TROUBLE_TEXT_COLOR = new Color(255, 99, 71);

	private final int TROUBLE_TEXT_WIDTH = 180;
	private final Dimension PREFERRED_MIN_SIZE = new Dimension(600,400);
	/**
	 * Shown for any window size of 1 or less, so a size of 1 is rejected along with zero and
	 * negatives.
	 */
	private final String POSITIVE_NUM_ONLY_ERR_TEXT = "must be greater than 1";
	private final String ZERO_ONE_INCLUSIVE_NUM_ONLY_ERR_TEXT = "must be between 0 and 1";
	private final String INTEGER_ONLY_ERR_TEXT = "only integers allowed";
	private final String DECIMAL_ONLY_ERR_TEXT = "only decimal numbers allowed";
	private final String ODD_NUM_ONLY_ERR_TEXT = "only odd numbers allowed";

	/**
	 * Card keys must match between add() and every show() call, or the switch silently does
	 * nothing.
	 */
	private final String SETTING_CARD = "settings card"; 
	private final String PROGRESS_CARD = "progress card";

	public ProcMeasUIPanel(ExportSmoothOscil.MeasureType measureType, StringBuffer strBuff) {
		this.strBuff = strBuff;
		this.measureType = measureType;
		setPreferredSize(PREFERRED_MIN_SIZE);
		setMinimumSize(PREFERRED_MIN_SIZE);
		setSize(PREFERRED_MIN_SIZE);

		// One layout object drives both cards; show() is later called with this panel as the
		// container.
		c1 = new CardLayout(0,0);
		this.setLayout(c1);

		JPanel settingsPanel = new JPanel();
		this.add(settingsPanel, SETTING_CARD);
		settingsPanel.setLayout(new BorderLayout(0, 0));

		JPanel centerPanel = new JPanel();
		settingsPanel.add(centerPanel, BorderLayout.CENTER);
		centerPanel.setPreferredSize(new Dimension(150, 130));
		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));

		centerPanel.add(Box.createVerticalStrut(2));

		JPanel formPanel = new JPanel();
		formPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		centerPanel.add(formPanel);
		// Components below are placed with MigLayout "cell column row [spanX spanY]" constraints;
		// columns 1, 3, 5 and 6 hold labels, inputs, hints and error text.
		formPanel.setLayout(new MigLayout("insets 0 0 0 0", "[][][][240.00,growprio 110,grow,fill][41.00px][grow][left]", "[grow][5.00][23.00][14.00][5.00][][10px:n][10.00][20.00][][20.00][][]"));

		JLabel descriptionLabel = new HTMLdJLabel("size=-1", 
				"This tool processes " + measureType + 
				" measured-values for the " + 
				"network and its agents. These measures are \"smoothened\" " +
				"by applying a moving window averaging function to the original values. This function " +
				"can have multiple iterations (\"passes\"). "+
				"Note: each iteration of the function shortens the number of time steps of measured values.");
		descriptionLabel.setForeground(Color.DARK_GRAY);

		formPanel.add(descriptionLabel, "cell 1 0 6 1");

		JLabel lblExport = new JLabel("Export:");
		formPanel.add(lblExport, "cell 1 8 1 3,alignx right");

		// Shared by all three checkboxes so each toggle re-runs validation and refreshes the
		// "select one or more outputs" message.
		ActionListener optionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				validateGetWindowParameters();
			}
		};

		chckbxExportSmooth = new JCheckBox("Smoothened values");
		formPanel.add(chckbxExportSmooth, "cell 3 8");
		chckbxExportSmooth.addActionListener(optionListener);

		HTMLdJLabel lblsmoothed = new HTMLdJLabel("size=-1", " ");
		lblsmoothed.setForeground(Color.DARK_GRAY);
		formPanel.add(lblsmoothed, "cell 5 8 2 1");

		chckbxExportOscilIndxs = new JCheckBox("oscillation indicies");
		formPanel.add(chckbxExportOscilIndxs, "cell 3 9");
		chckbxExportOscilIndxs.addActionListener(optionListener);

		HTMLdJLabel lblionIndices = new HTMLdJLabel("size=-1", 
				"indices where smoothened values reach a local maxima or minima");
		lblionIndices.setForeground(Color.DARK_GRAY);
		formPanel.add(lblionIndices, "cell 5 9 2 1");

		chckboxExportOscilFreq = new JCheckBox("oscillation frequency");
		formPanel.add(chckboxExportOscilFreq, "cell 3 10");
		// Starting with one output selected lets the default form pass validation as soon as a
		// file name is entered.
		chckboxExportOscilFreq.setSelected(true);
		chckboxExportOscilFreq.addActionListener(optionListener);

		HTMLdJLabel lblsurPeaked = new HTMLdJLabel("size=-1", 
				"number of times smoothened value reach a local maxima or minima");
		lblsurPeaked.setForeground(Color.DARK_GRAY);
		formPanel.add(lblsurPeaked, "cell 5 10 2 1");

		checkBoxErrLabel = new HTMLdJLabel("size=-1", "");
		checkBoxErrLabel.setForeground(TROUBLE_TEXT_COLOR);
		formPanel.add(checkBoxErrLabel, "cell 3 11 3 1");

		JLabel lblSaveOutputTo = new JLabel("Save output to:");
		formPanel.add(lblSaveOutputTo, "cell 1 12,alignx right,aligny center");

		fileNameTextField = new JTextField();
		formPanel.add(fileNameTextField, "cell 3 12 3 1,growx,aligny center");
		fileNameTextField.setColumns(10);
		// No change filter here, unlike the numeric fields: every document event re-validates.
		fileNameTextField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				update(e);
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				update(e);
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
				update(e);
			}
			private void update(DocumentEvent e) {
				validateGetWindowParameters();
			}
		});

		fileDialog = new FileDialog((Frame) null,"Save as",FileDialog.SAVE);

		JButton btnBrowse = new JButton("browse");
		formPanel.add(btnBrowse, "cell 6 12,alignx left,aligny top");
		btnBrowse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The file dialog is modal, so this blocks; getFile() returns null when the user
				// cancels, leaving the text field untouched.
				fileDialog.show();
				if (fileDialog.getFile()!=null) {
					fileNameTextField.setText(fileDialog.getDirectory() + fileDialog.getFile());
					validateGetWindowParameters();
				}
			}
		});


		WndwSizeField = new JTextField();
		formPanel.add(WndwSizeField, "cell 3 2 2 1,growx,aligny top");
		// Default size 3 becomes half-width 1, paired with the default weight of 1, giving one
		// pass.
		WndwSizeField.setText("3");
		WndwSizeField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void changedUpdate(DocumentEvent e) {
				update(e);
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				update(e);
			}
			@Override
			public void removeUpdate(DocumentEvent e) {
				update(e);
			}
			private void update(DocumentEvent e) {
				if (!lastWndwSizeText.equals(WndwSizeField.getText().trim())) {
					lastWndwSizeText = WndwSizeField.getText().trim();
					validateGetWindowParameters();
				}
			}
		});
		WndwSizeField.setColumns(10);
		// Enter in either numeric field starts processing; doProcessData validates first and
		// returns without effect when the form is invalid.
		WndwSizeField.addKeyListener(new KeyAdapter() {
			@Override public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					doProcessData();
				}
			}
		});

		JLabel lblWindowSize = new JLabel("Window size:");
		formPanel.add(lblWindowSize, "cell 1 2,alignx right,aligny center");

		WndwSizeErrLabel = new HTMLdJLabel("size=-1", "");
		formPanel.add(WndwSizeErrLabel, "cell 5 2 2 1,alignx left,aligny center");
		Dimension psize = WndwSizeErrLabel.getPreferredSize();
		// A fixed minimum width keeps the error column from collapsing when its label is empty and
		// jumping when text appears.
		WndwSizeErrLabel.setMinimumSize(new Dimension(TROUBLE_TEXT_WIDTH, (int) psize.getHeight()));
		WndwSizeErrLabel.setForeground(TROUBLE_TEXT_COLOR);

		JLabel lblWeight = new JLabel("Weight:");
		formPanel.add(lblWeight, "cell 1 5,alignx right,aligny center");

		JLabel lblNote = new HTMLdJLabel("size=-1", "For each pass, the size of the averaging window. Note: this value must be odd.");

		lblNote.setForeground(Color.DARK_GRAY);
		formPanel.add(lblNote, "cell 3 3 4 1");

		WeightField = new JTextField();
		formPanel.add(WeightField, "cell 3 5 2 1,growx,aligny top");
		WeightField.setText("1");
		WeightField.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				update(e);
			}
			public void insertUpdate(DocumentEvent e) {
				update(e);
			}
			public void removeUpdate(DocumentEvent e) {
				update(e);
			}
			private void update(DocumentEvent e) {
				if (!lastWeightText.equals(WeightField.getText().trim())) {
					lastWeightText = WeightField.getText().trim();
					validateGetWindowParameters();
				}
			}
		});

		WeightField.setColumns(10);
		WeightField.addKeyListener(new KeyAdapter() {
			@Override public void keyReleased(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					doProcessData();
				}
			}
		});

		WeightErrLabel = new HTMLdJLabel("size=-1", "");
		formPanel.add(WeightErrLabel, "cell 5 5 2 1,alignx left,aligny center");
		WeightErrLabel.setForeground(TROUBLE_TEXT_COLOR);

		JLabel lblForEachPass = new HTMLdJLabel("size=-1", 
				"For each pass, how far towards the true values"
						+ " of the window mean to adjust values. <br>For example a pass"
						+ " with Weight = 1 will adjust values to the mean, while a value"
						+ " of 0.5 will adjust values halfway from their value towards their mean. ");
		lblForEachPass.setForeground(Color.DARK_GRAY);
		formPanel.add(lblForEachPass, "cell 3 6 4 1");

		centerPanel.add(Box.createVerticalStrut(4));

		JPanel buttonPanel = new JPanel();
		settingsPanel.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(Box.createHorizontalGlue());

		JButton buttonExport = new JButton("Export");
		buttonExport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Guards the call, although doProcessData repeats the same validation itself.
				if (validateGetWindowParameters() != null) {
					doProcessData();
				}
			}
		});;

		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {   
				// Posting WINDOW_CLOSING routes Cancel through the window's normal close handling,
				// the same path as the title-bar close button.
				Window window = SwingUtilities.getWindowAncestor((Component) e.getSource());
				window.getToolkit().getSystemEventQueue().postEvent(
						new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
			}
		});

		buttonPanel.add(cancelButton);
		buttonPanel.add(buttonExport);


		JPanel progressPanel = new JPanel();
		this.add(progressPanel, PROGRESS_CARD);
		progressPanel.setLayout(new BoxLayout(progressPanel, BoxLayout.Y_AXIS));
		progressPanel.add(Box.createVerticalGlue());

		JProgressBar progressBar = new JProgressBar();
		// The maximum has no visible effect while the bar is indeterminate.
		progressBar.setMaximum(40);
		progressBar.setIndeterminate(true);
		progressPanel.add(progressBar);

		JLabel lblNewLabel = new JLabel("calculating...");
		lblNewLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		progressPanel.add(lblNewLabel);
		progressPanel.add(Box.createVerticalGlue());

		// Kept so the worker's done() can name this panel; inside the anonymous SwingWorker, this
		// refers to the worker.
		thisPanel = this;
	}

	/**
	 * Validates the whole form and returns (window half-widths, weights) in pass order, or null if
	 * anything is missing or wrong. Example: window "5 3" and weight "1 0.5" give ([2, 1], [1.0,
	 * 0.5]).
	 */
	private Map.Entry<int[],double[]> validateGetWindowParameters() {
		String wndwText = WndwSizeField.getText().trim();
		String weightText = WeightField.getText().trim();	
		String fileNameStr = fileNameTextField.getText().trim();

		// Backgrounds are updated before any parsing, so an empty field is highlighted even when
		// another check fails first.
		if (fileNameStr.isEmpty()) {fileNameTextField.setBackground(TROUBLE_BACKGROUND_COLOR);}
		else {fileNameTextField.setBackground(UIManager.getColor("TextField.background"));}
		if (wndwText.isEmpty()) {WndwSizeField.setBackground(TROUBLE_BACKGROUND_COLOR);}
		else {WndwSizeField.setBackground(UIManager.getColor("TextField.background"));}
		if (weightText.isEmpty())  {WeightField.setBackground(TROUBLE_BACKGROUND_COLOR);}
		else {WeightField.setBackground(UIManager.getColor("TextField.background"));}

		// With either numeric field empty, error labels are cleared and nothing is parsed; the red
		// background is the only signal.
		if (wndwText.isEmpty() || weightText.isEmpty()) {
			WndwSizeErrLabel.setText("");
			WeightErrLabel.setText("");

			return null;
		}
		String wndwErrStr = "";
		String weightErrStr = "";

		// Values are whitespace separated, one per smoothing pass, so the count of tokens is the
		// number of passes.
		String[] wndwSizeStrings = wndwText.split("\\s+");
		int[] wndwSizes = new int[wndwSizeStrings.length];
		String[] weightStrings = weightText.split("\\s+");
		double[] weights = new double[weightStrings.length];

		int i=0;
		for (String sz: wndwSizeStrings) {
			try {
				// A token that fails to parse sets the message but does not break, so i still
				// advances and that slot stays 0; the non-null error string still prevents a
				// result.
				int intwndwSize = Integer.parseInt(sz);
				// For example 4 gives the odd-number message, while 1 or -3 give the
				// greater-than-1 message; both stop the loop.
				if (intwndwSize <= 1) {
					wndwErrStr = POSITIVE_NUM_ONLY_ERR_TEXT;
					break;
				}
				else if (intwndwSize % 2 != 1) {
					wndwErrStr = ODD_NUM_ONLY_ERR_TEXT;
					break;
				}
				else {
					// Stores the half-width rather than the size: 5 becomes 2, 3 becomes 1.
					wndwSizes[i] = (intwndwSize-1)/2;
				}
			} catch (NumberFormatException e1) {
				wndwErrStr = INTEGER_ONLY_ERR_TEXT;
			}
			i++;
		}
		i=0;
		for (String sz: weightStrings) {
			try {
				double doublewndwSize = Double.parseDouble(sz);
				// Written as a negated range test so NaN, which Double.parseDouble accepts, also
				// fails, since every comparison with NaN is false.
				if (!(doublewndwSize >= 0 && doublewndwSize <=1)) {
					weightErrStr = ZERO_ONE_INCLUSIVE_NUM_ONLY_ERR_TEXT;
					break;
				}
				else { 
					weights[i] = doublewndwSize;
				}
			} catch (NumberFormatException e1) {
				weightErrStr = DECIMAL_ONLY_ERR_TEXT;
			}
			i++;
		}
		
		// These may be overwritten below by the count-mismatch message.
		WndwSizeErrLabel.setText(wndwErrStr);
		WeightErrLabel.setText(weightErrStr);

		if (wndwErrStr.equals("") && weightErrStr.equals("")) {
			// no parse errors, check that window sizes and weights pair up
			if (wndwSizes.length > weights.length) {
				String outOfRngTxt = wndwSizes.length - weights.length  + " too few values";
				WeightErrLabel.setText(outOfRngTxt);
			}
			else if (wndwSizes.length < weights.length) {
				String outOfRngTxt = weights.length - wndwSizes.length  + " too many values";
				WeightErrLabel.setText(outOfRngTxt);
			}
			else {
				// The output checkboxes are only checked once both lists parse and have equal
				// lengths.
				if (!(chckbxExportSmooth.isSelected() || 
						chckbxExportOscilIndxs.isSelected() || 
						chckboxExportOscilFreq.isSelected())) {
					checkBoxErrLabel.setText("  Select one or more outputs.");
					return null;
				}
				else checkBoxErrLabel.setText("");

				// empty filename not allowed
				if (fileNameStr.isEmpty()) {
					return null;
				}

				// The entry is immutable, but the two arrays inside it are not copied.
				return new AbstractMap.SimpleImmutableEntry<int[],double[]>(wndwSizes, weights);
			}
		}
		return null;
	}


	/**
	 * Re-validates, then runs the export off the event thread; returning early on null means
	 * invalid input never leaves the settings card.
	 */
	private void doProcessData() {		final Map.Entry<int[], double[]> windowerParams = validateGetWindowParameters();
	if (windowerParams == null) return;

	SwingWorker<Map.Entry<String,String>, Void> calculateWorker = 
			new SwingWorker<Map.Entry<String,String>, Void>() {
		@Override
		protected Map.Entry<String,String> doInBackground() throws Exception {
			// The exporter receives the half-widths and weights in pass order, the trimmed file
			// path and the three output flags.
			ExportSmoothOscil exportObj = new ExportSmoothOscil(measureType,
					fileNameTextField.getText().trim(),		
					strBuff, 
					windowerParams.getKey(), 
					windowerParams.getValue(),
					chckbxExportSmooth.isSelected(),
					chckbxExportOscilIndxs.isSelected(),
					chckboxExportOscilFreq.isSelected()
					);
			// show spinner
			Thread.sleep(1000);
			return exportObj.processAndExport();
		}

		@Override
		public void done() {
			// Any exception from doInBackground arrives here wrapped by get(). A single generic
			// dialog is shown, the settings card is restored and the method returns.
			Map.Entry<String, String> result = null;
			try {
				result = get();
			} catch (Exception e) {
				JOptionPane.showMessageDialog(null, "Interal error processing data, parameters.", "Error",
						JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
				c1.show(thisPanel, SETTING_CARD);
				return;
			}
			// A success key means the value is the path written; any other key's value is shown as
			// an error message.
			if (result.getKey()=="success") {
				JOptionPane.showMessageDialog(null, 
						"Windowed data saved to: " + result.getValue(), 
						"Processing complete",
						JOptionPane.PLAIN_MESSAGE);
			}
			else {
				JOptionPane.showMessageDialog(null, 
						"Error processing data: " + result.getValue(),
						"Error",
						JOptionPane.ERROR_MESSAGE);
			}

			// revert to parameter editing card
			c1.show(thisPanel, SETTING_CARD);
		}
	};

	// switch to progress card
	c1.show(this, PROGRESS_CARD);
	// The card switch happens on the event thread before execute(), so the progress card is
	// showing while the worker runs.
	calculateWorker.execute();
	}

	/**
	 * The caller must make the dialog visible; with modal true, setVisible(true) blocks until the
	 * dialog closes. pack() sizes it from the panel's 600x400 preferred size plus the 13-pixel
	 * border.
	 */
	public JDialog generateDefaultDialog(final Window parent, boolean modal) {
		JDialog dlg = new JDialog(parent, "Export Processed Measures"); 
		dlg.setModal(modal); 

		JPanel container = new JPanel(new BorderLayout());
		container.setBorder(new EmptyBorder(13, 13, 13, 13)); 
		container.add(this); 

		dlg.setContentPane(container); 
		dlg.pack();
		return dlg; 
	}

	/**
	 * The look and feel is set before any component exists so all of them pick it up; on failure
	 * the default look is kept and only a message is printed. The panel is then built on the event
	 * thread with no buffer and no parent window.
	 */
	public static void main(String[] args) {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			System.out.println("Error setting native LAF: " + e);
		}

		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					ProcMeasUIPanel procMeasUIPanel = 
							new ProcMeasUIPanel(ExportSmoothOscil.MeasureType.BETWEENNESS_CENTRALITY, null);
					procMeasUIPanel
					.generateDefaultDialog(null, false)
					.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
