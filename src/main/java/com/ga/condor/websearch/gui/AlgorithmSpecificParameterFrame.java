/*
 * Builds a window with one grid row per ParameterOption: its name, an input field, an example and
 * a read-only description, with separators between rows and a close button at the end. The input
 * field is a sorted combo box for SELECTION options and a text field for STRING options. Each
 * option's input component is kept in a map. getUsedParametes later reads that map, writes the
 * trimmed text or the mapped selection value into each filled-in option and returns only those
 * options. The constructor shows the window at once.
 */
package com.ga.condor.websearch.gui;

import com.ga.condor.websearch.searchengine.additionalparameters.GoogleAdditionalParameterList;
import com.ga.condor.websearch.searchengine.model.ParameterOption;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.lang.ArrayUtils;

public class AlgorithmSpecificParameterFrame extends JFrame {
    private static final long serialVersionUID = 1L;

    /**
     * Always the first combo-box entry, so index 0 means "no value", which optionHasUserInput
     * relies on.
     */
    public static final String UNSELECTED_LIST_ITEM = "-- (UNSELECTED)";

    // GUI components
    private final JButton btnClose = new JButton("Close");

    // Data model
    private final Map<ParameterOption, Component> specialOptionInputFields = new HashMap<>();

    // Design constants
    private static final int DEFAULT_DESCRIPTION_WIDTH = 500;
    private static final int DEFAULT_DESCRIPTION_HEIGHT = 20;

    /**
     * Shows the frame as a side effect of construction; getUsedParametes reads the live fields, so
     * call it after the user has edited them.
     */
    public AlgorithmSpecificParameterFrame(List<ParameterOption> availableOptions) {
	initGUI(availableOptions);
	performDefaultOperations();
    }

    /**
     * Row layout: row 0 holds the titles and row 1 a separator, then each option takes two rows
     * (its fields, then a separator). For example, three options fill rows 2 to 7 and the button
     * goes in row 8.
     */
    private void initGUI(List<ParameterOption> availableOptions) {
	JPanel panel = new JPanel(new GridBagLayout());
	int currentGridY = 0;
	addTitleRow(panel, currentGridY++);
	addSeparatorToGUI(panel, currentGridY++);
	for (ParameterOption availableOption : availableOptions) {
	    addAlgorithmOptionToPanel(panel, availableOption, currentGridY++);
	    addSeparatorToGUI(panel, currentGridY++);
	}

	// currentGridY already points one past the last separator, so the button gets its own row.
	addButtonPanel(panel, currentGridY);

	add(panel);
    }

    /**
     * Places the close button in the last grid row, centred across all four columns.
     */
    private void addButtonPanel(JPanel panel, int currentGridY) {
	JPanel buttonList = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	GridBagConstraints gbc = creatGBCForButtonList(currentGridY);
	buttonList.add(btnClose);
	panel.add(btnClose, gbc);
    }

    /**
     * Spans the four columns without stretching, so the button keeps its preferred size.
     */
    private GridBagConstraints creatGBCForButtonList(int currentGridY) {
	GridBagConstraints gbc = createGBCWithDefaultValues(currentGridY);
	gbc.gridwidth = 4;
	gbc.fill = GridBagConstraints.NONE;
	return gbc;
    }

    /**
     * The column index is derived from currentGridY. The only call passes 0, so the four headers
     * land in columns 0 to 3, matching the option rows.
     */
    private void addTitleRow(JPanel panel, int currentGridY) {
	GridBagConstraints gbc = createGBCWithDefaultValues(currentGridY);
	gbc.gridx = currentGridY;
	gbc.anchor = GridBagConstraints.CENTER;
	gbc.weightx = 0.0;

	JLabel keyLabel = new JLabel("<html><u>Name:</u></html>", JLabel.CENTER);
	panel.add(keyLabel, gbc);

	gbc.gridx = currentGridY + 1;
	JLabel valueLabel = new JLabel("<html><u>Input</u></html>:",
		JLabel.CENTER);
	panel.add(valueLabel, gbc);

	gbc.gridx = currentGridY + 2;
	JLabel exampleLabel = new JLabel("<html><u>Example:</u></html>",
		JLabel.CENTER);
	panel.add(exampleLabel, gbc);

	gbc.gridx = currentGridY + 3;
	JLabel infoLabel = new JLabel("<html><u>Description:</u></html>",
		JLabel.CENTER);
	panel.add(infoLabel, gbc);
    }

    private void addSeparatorToGUI(JPanel panel, int rowAddedTo) {
	GridBagConstraints cgbConstraints = createGBCForSeparator(rowAddedTo);
	panel.add(new JSeparator(), cgbConstraints);
    }

    /**
     * Starts at column 0 and spans all four columns; the default horizontal fill stretches the
     * line across the full width.
     */
    private GridBagConstraints createGBCForSeparator(int currentRow) {
	GridBagConstraints gbc = createGBCWithDefaultValues(currentRow);
	gbc.gridy = currentRow;
	gbc.gridx = 0;
	gbc.gridwidth = 4;
	return gbc;
    }

    /**
     * The input component is registered in the map before it is laid out, so getUsedParametes can
     * find it by its option.
     */
    private void addAlgorithmOptionToPanel(JPanel panel,
	    ParameterOption availableOption, int currentRow) {
	JLabel nameLabel = new JLabel(availableOption.getName());
	GridBagConstraints gbc;
	Component inputComponent = getInputFieldFor(availableOption);
	// An option equal to one already stored replaces that map entry, although both rows stay
	// visible.
	specialOptionInputFields.put(availableOption, inputComponent);
	JLabel exampleLabel = new JLabel(availableOption.getExample());
	JTextArea descriptionArea = new JTextArea(
		availableOption.getDescription());
	// Zero rows lets the height follow the wrapped text. Word wrapping, no editing and the panel's
	// background make the area read like a multi-line label.
	descriptionArea.setRows(0);
	descriptionArea.setColumns(2);
	descriptionArea.setLineWrap(true);
	descriptionArea.setWrapStyleWord(true);
	descriptionArea.setSize(new Dimension(DEFAULT_DESCRIPTION_WIDTH,
		DEFAULT_DESCRIPTION_HEIGHT));
	descriptionArea.setEditable(false);
	descriptionArea.setBackground(panel.getBackground());
	gbc = createGBCForFirstColumn(currentRow);
	panel.add(nameLabel, gbc);
	gbc = createGBCForSecondColumn(currentRow);
	panel.add(inputComponent, gbc);
	gbc = createGBCForThirdColumn(currentRow);
	panel.add(exampleLabel, gbc);
	gbc = createGBCForFourthColumn(currentRow);
	// The scroll pane sits in the fourth column, whose constraints fill both directions.
	JScrollPane infoContainer = new JScrollPane(descriptionArea);
	panel.add(infoContainer, gbc);
    }

    private Component getInputFieldFor(ParameterOption availableOption) {
	Component inputCmp;
	switch (availableOption.getType()) {
	case SELECTION:
	    Set<String> specialValues = availableOption
		    .getAvailableSelectionItems().keySet();
	    Object[] optionArr = specialValues.toArray(new Object[specialValues
		    .size()]);
	    // Keys are sorted in natural String order and the placeholder is then put in front. For
	    // example, keys {"b","a"} become ["-- (UNSELECTED)","a","b"].
	    Arrays.sort(optionArr);
	    optionArr = ArrayUtils.addAll(new Object[] { UNSELECTED_LIST_ITEM },
		    optionArr);
	    JComboBox<Object> cbInput = new JComboBox<Object>(optionArr);
	    inputCmp = cbInput;
	    break;

	case STRING:
	    inputCmp = new JTextField();
	    break;

	// Any type other than SELECTION or STRING stops construction with IllegalStateException.
	default:
	    throw new IllegalStateException("Can not handle option-type: "
		    + availableOption);
	}
	inputCmp.setName(availableOption.getName());
	return inputCmp;
    }

    /**
     * Relative weights across the columns are 0, 0.1, 0.1 and 0.7, so the description column takes
     * most of the extra width. weighty 1.0 gives its rows the extra height.
     */
    private GridBagConstraints createGBCForFourthColumn(int currentRow) {
	GridBagConstraints gbc;
	gbc = createGBCWithDefaultValues(currentRow);
	gbc.gridx = 3;
	gbc.weightx = 0.7;
	gbc.fill = GridBagConstraints.BOTH;
	gbc.weighty = 1.0;
	return gbc;
    }

    private GridBagConstraints createGBCForThirdColumn(int currentRow) {
	GridBagConstraints gbc;
	gbc = createGBCWithDefaultValues(currentRow);
	gbc.gridx = 2;
	gbc.weightx = 0.1;
	return gbc;
    }

    private GridBagConstraints createGBCForSecondColumn(int currentRow) {
	GridBagConstraints gbc;
	gbc = createGBCWithDefaultValues(currentRow);
	gbc.gridx = 1;
	gbc.weightx = 0.1;
	return gbc;
    }

    /**
     * No weight and no fill keep the name label at its preferred width.
     */
    private GridBagConstraints createGBCForFirstColumn(int currentRow) {
	GridBagConstraints gbc;
	gbc = createGBCWithDefaultValues(currentRow);
	gbc.gridx = 0;
	gbc.weightx = 0.0;
	gbc.fill = GridBagConstraints.NONE;
	return gbc;
    }

    /**
     * Shared base for every cell: 2-pixel insets, no vertical weight, horizontal fill and the
     * given row.
     */
    private GridBagConstraints createGBCWithDefaultValues(int currentRow) {
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.insets = new Insets(2, 2, 2, 2);
	gbc.weighty = 0.0;
	gbc.gridy = currentRow;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	return gbc;
    }

    /**
     * pack runs before setVisible so the window opens at its computed size.
     * setLocationRelativeTo(null) then centres it on the screen.
     */
    private void performDefaultOperations() {
	setTitle("Algorithm specific options");
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	btnClose.addActionListener(new CloseButtonAction());
	pack();
	setVisible(true);
	setLocationRelativeTo(null);
    }

    /**
     * Iterates a HashMap, so the result is not in row order. It changes the returned
     * ParameterOption objects by setting their user input.
     */
    public List<ParameterOption> getUsedParametes() {
	List<ParameterOption> returnList = new LinkedList<>();
	for (Map.Entry<ParameterOption, Component> parameterEntry : specialOptionInputFields
		.entrySet()) {
	    if (optionHasUserInput(parameterEntry)) {
		String fieldInput = getFieldSpecificInput(parameterEntry);
		ParameterOption usedParameter = parameterEntry.getKey();
		usedParameter.setUserInput(fieldInput);
		returnList.add(usedParameter);
	    }
	}
	return returnList;
    }

    private String getFieldSpecificInput(
	    Map.Entry<ParameterOption, Component> optionEntry) {
	switch (optionEntry.getKey().getType()) {
	case STRING:
	    // Returned trimmed, matching the whitespace test in optionHasUserInput.
	    return ((JTextField) optionEntry.getValue()).getText().trim();

	case SELECTION:
	    Object selectedItem = 
		((JComboBox<?>) optionEntry.getValue()).getSelectedItem();
	    // The shown key is mapped back to its value. This is only reached when the index is not 0,
	    // so the placeholder is never looked up.
	    String listKey = selectedItem.toString();
	    Map<String, String> availableSelectionItems = optionEntry.getKey()
		    .getAvailableSelectionItems();
	    return availableSelectionItems.get(listKey);

	default:
	    throw new IllegalStateException("Unknown type: " + optionEntry.getKey());
	}
    }

    private boolean optionHasUserInput(
	    Map.Entry<ParameterOption, Component> parameterEntry) {
	switch (parameterEntry.getKey().getType()) {
	case STRING:
	    String textInput = ((JTextField) parameterEntry.getValue()).getText();
	    // Text made only of whitespace counts as no input.
	    return (!textInput.trim().isEmpty());

	case SELECTION:
	    int selectedIndex = ((JComboBox<?>) parameterEntry.getValue())
		    .getSelectedIndex();
	    return selectedIndex != 0;

	default:
	    throw new IllegalStateException("Unknown type: "
		    + parameterEntry.getKey());
	}
    }

    /**
     * Disposes the frame, the same as closing the window.
     */
    private class CloseButtonAction implements ActionListener {
	@Override
	public void actionPerformed(ActionEvent e) {
	    dispose();
	}

    }

    /**
     * Opens the frame on its own with the option list from the GoogleAdditionalParameterList
     * instance.
     */
    public static void main(String[] args) {
	new AlgorithmSpecificParameterFrame(GoogleAdditionalParameterList
		.getInstance().getSpecialParametersForSE());
    }
}
