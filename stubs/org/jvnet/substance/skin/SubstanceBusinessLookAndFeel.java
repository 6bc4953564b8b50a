/*
 * Stand-in written for this project for an outside library that no registry served in the
 * version the project uses (Substance 4/5, org.jvnet.substance). It is a plain look and feel
 * built on Swing's own Metal look and feel.
 */
package org.jvnet.substance.skin;

import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;

public class SubstanceBusinessLookAndFeel extends MetalLookAndFeel {

	public SubstanceBusinessLookAndFeel() {
		setCurrentTheme(new OceanTheme());
	}

	public String getName() {
		return "Substance Business";
	}

	public String getID() {
		return "SubstanceBusiness";
	}

	public String getDescription() {
		return "Business look and feel, built on Metal (Ocean theme)";
	}
}
