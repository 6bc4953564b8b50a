package org.talberio.studio.utils;

/**
 * The date field with a pop-up calendar of the dialogs: com.toedter's JDateChooser under the
 * name its users import.
 */
public class JDateChooser extends com.toedter.calendar.JDateChooser {

	/**
	 * closes the pop-up calendar if it is open
	 */
	public void hideDatePicker() {
		// popup is the calendar pop-up inherited from com.toedter's class.
		popup.setVisible(false);
	}
}
