package org.talberio.studio.adamExtensions.features.exportMeasures;

import javax.swing.JLabel;

/**
 * HMTL Display Java Label ~ A Java GUI Swing label that will display text with some fonting applied.
 */
@SuppressWarnings("serial")
class HTMLdJLabel extends JLabel {
	private String fontParams;
	
	/**
	 * the fontParams var must be in HTML-compatible format for a value to be set into the init field in a
	 * FONT element. eg, 'face="Times New Roman", size="14" color="green"'.
	 * 
	 * @param fontParams
	 * @param str
	 */
	public HTMLdJLabel(String fontParams, String str) {
		// fontParams must be set before setText, because the overridden setText reads it.
		this.fontParams = fontParams;
		this.setText(str);
	}
	
	@Override
	public void setText(String str) {
		// The text is not escaped, so '<' or '&' in str is treated as HTML markup.
		super.setText("<html><font " + fontParams + " >" + str + "</font>" + "</html>");
	}
	
}
