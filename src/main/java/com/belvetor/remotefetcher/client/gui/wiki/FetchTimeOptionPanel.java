/*
 * Builds a titled Swing panel where the user sets the delay between repeated fetches and the
 * conditions that end a wiki fetch job: manual cancel, an end date, or a cap on successful
 * fetches. The constructor applies defaults first, then lays out the controls, then wires
 * listeners that enable the date chooser and the fetch-count field only while their checkboxes are
 * ticked. Callers are expected to run validateContent before updateConfiguration.
 * updateConfiguration copies the current choices into a WikiFetchJobConf and writes -1 for each
 * limit that is switched off.
 */
package com.belvetor.remotefetcher.client.gui.wiki;

import com.symevo.remotefetcher.model.conf.wiki.WikiFetchJobConf;
import com.toedter.calendar.JDateChooser;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.text.NumberFormatter;

public class FetchTimeOptionPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JCheckBox chkIsUserInterruptAllowed = new JCheckBox("Canceling fetch job manually");
	private final JCheckBox chkInterruptByDate = new JCheckBox("Cancel fetch job by date");
	private final JCheckBox chkInterruptByNumFetches = new JCheckBox("Cancel fetch job by limiting number of successful fetches");

	/**
	 * One NumberFormat serves both numeric fields and the parsing in updateConfiguration, so what
	 * is shown and what is parsed follow the same locale rules.
	 */
	private final NumberFormat numberFormat = NumberFormat.getInstance();
	private final JFormattedTextField txtNumFetches = new JFormattedTextField(numberFormat);

	private final JFormattedTextField txtDelayTime = new JFormattedTextField(numberFormat);

	private final JDateChooser dateChoser = new JDateChooser();

	/**
	 * Only days, hours and minutes are offered as delay units; updateConfiguration casts the
	 * selected item back to TimeUnit.
	 */
	private final JComboBox cmbTimeUnit = new JComboBox(new TimeUnit[] {
			TimeUnit.DAYS, TimeUnit.HOURS, TimeUnit.MINUTES });

	public static final int DEFAULT_DELAY_TIME = 10;
	public static final TimeUnit DEFAULT_DELAY_TIME_UNIT = TimeUnit.HOURS;
	public static final int DEFAULT_FETCH_ITERATION_LIMIT = 100;

	public FetchTimeOptionPanel() {
		performDefaultSettings();
		initGUI();
		addActionListeners();
	}

	/**
	 * Each dependent input is enabled exactly while its checkbox is ticked; this matches the
	 * disabled start state set in performDefaultSettings, where both boxes begin unticked.
	 */
	private void addActionListeners() {
		chkInterruptByNumFetches.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (chkInterruptByNumFetches.isSelected()) {
					txtNumFetches.setEnabled(true);
				} else {
					txtNumFetches.setEnabled(false);
				}
			}
		});

		chkInterruptByDate.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (chkInterruptByDate.isSelected()) {
					dateChoser.setEnabled(true);
				} else {
					dateChoser.setEnabled(false);
				}
			}
		});
	}

	/**
	 * The manual-cancel box is ticked and then disabled, so the user cannot untick it and
	 * updateConfiguration reports it as selected. With setAllowsInvalid(false) the NumberFormatter
	 * rejects edits that would not parse; the cast holds because a JFormattedTextField built from
	 * a NumberFormat installs a NumberFormatter. Defaults are a 10 hour delay, a limit of 100 and
	 * today's date as end date.
	 */
	private void performDefaultSettings() {
		chkIsUserInterruptAllowed.setSelected(true);
		chkIsUserInterruptAllowed.setEnabled(false);
		((NumberFormatter) txtNumFetches.getFormatter()).setAllowsInvalid(false);
		((NumberFormatter) txtDelayTime.getFormatter()).setAllowsInvalid(false);

		txtNumFetches.setPreferredSize(new Dimension(50, 20));
		txtNumFetches.setMinimumSize(new Dimension(50, 20));
		txtDelayTime.setPreferredSize(new Dimension(50, 20));
		txtDelayTime.setMinimumSize(new Dimension(50, 20));

		txtNumFetches.setEnabled(false);
		dateChoser.setEnabled(false);

		cmbTimeUnit.setSelectedItem(DEFAULT_DELAY_TIME_UNIT);
		txtDelayTime.setText(String.valueOf(DEFAULT_DELAY_TIME));
		txtNumFetches.setText(String.valueOf(DEFAULT_FETCH_ITERATION_LIMIT));
		dateChoser.setDate(new Date());
	}

	private void initGUI() {

		JPanel panel = new JPanel();
		panel.setLayout(new GridBagLayout());
		panel.setBorder(new TitledBorder("Time Option panel"));

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0;
		gbc.weighty = 0;

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.insets = new Insets(2, 2, 2, 2);

		panel.add(new JLabel("Delay between fetches: "), gbc);
		gbc.gridx = 1;
		panel.add(txtDelayTime, gbc);
		gbc.gridx = 2;
		panel.add(cmbTimeUnit, gbc);

		gbc.gridy = 1;
		gbc.gridx = 0;
		panel.add(chkIsUserInterruptAllowed, gbc);

		gbc.gridy = 2;
		panel.add(chkInterruptByNumFetches, gbc);
		gbc.gridx = 1;
		panel.add(txtNumFetches, gbc);

		gbc.weightx = 0;
		gbc.gridx = 0;
		gbc.gridy = 3;
		panel.add(chkInterruptByDate, gbc);
		gbc.gridx = 1;
		panel.add(dateChoser, gbc);

		add(panel);
	}

	/**
	 * Shows the panel alone in a frame that ends the JVM when closed.
	 */
	public static void main(String[] args) {
		JFrame frame = new JFrame();
		frame.add(new FetchTimeOptionPanel());
		frame.pack();
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	/**
	 * When the date box is ticked, the end date is written as epoch milliseconds from
	 * Date.getTime(); otherwise -1L is written. The iteration limit likewise becomes the parsed
	 * field value or -1. For example, with only the fetch-limit box ticked and the field showing
	 * 100, the conf gets date -1, limit 100, and the delay value with its chosen unit.
	 */
	public void updateConfiguration(WikiFetchJobConf conf) {
		if (chkInterruptByDate.isSelected()) {
			conf.setFetchInterruptionDate(dateChoser.getDate().getTime());
		} else {
			conf.setFetchInterruptionDate(-1L);
		}
		if (chkInterruptByNumFetches.isSelected()) {
			// The text is parsed with the field's NumberFormat, so a grouped number such as
			// "1,000" is accepted here.
			conf.setJobInterationLimit(numberFormat.parse(txtNumFetches.getText(), new ParsePosition(0)).intValue());
		} else {
			conf.setJobInterationLimit(-1);
		}
		conf.setJobIterrationByUser(chkIsUserInterruptAllowed.isSelected());
		// Parsed the same way as the fetch limit, so grouping separators are accepted.
		conf.setRepeatInterval(numberFormat.parse(txtDelayTime.getText(), new ParsePosition(0)).intValue());
		conf.setRepeatIntervalTU((TimeUnit) cmbTimeUnit.getSelectedItem());
	}

	/**
	 * Gathers every problem into one InputValidationException and throws it only if at least one
	 * message was added, so the user sees all errors at once. The delay must always be non-blank;
	 * the fetch count and end date are checked only while their checkboxes are ticked.
	 */
	public void validateContent() throws InputValidationException {
		InputValidationException e = new InputValidationException();

		if (txtDelayTime.getText().trim().isEmpty()) {
			e.addErrorMessage("Invalid delay time");
		}

		if (txtNumFetches.getText().trim().isEmpty()
				&& chkInterruptByNumFetches.isSelected()) {
			e.addErrorMessage("Invalid number of fetches");
		}

		if (chkInterruptByDate.isSelected()
				&& !dateChoser.getInputVerifier().verify(dateChoser)) {
			e.addErrorMessage("Invalid end date for fetching");
		}

		if (e.getNumberOfErrorMessages() > 0) {
			throw e;
		}
	}
}
