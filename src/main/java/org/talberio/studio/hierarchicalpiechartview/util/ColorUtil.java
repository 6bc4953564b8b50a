package org.talberio.studio.hierarchicalpiechartview.util;

import java.awt.Color;

/**
 * Colour palettes for the pie slices, given as "#rrggbb" strings, and their conversion to colours.
 */
public class ColorUtil
{
	/** The classic chart palette: strong, well distinguishable colours. */
	private static final String[] COLOR_TYPES_CLASSIC = { "#4F81BD", "#C0504D", "#9BBB59", "#8064A2", "#4BACC6", "#F79646",
			"#2C4D75", "#772C2A", "#5F7530", "#4D3B62", "#276A7C", "#B65708" };

	/**
	 * @return a copy of the classic palette.
	 */
	public static String[] getColorTypesClassic()
	{
		// The copy keeps callers from changing the shared palette.
		return COLOR_TYPES_CLASSIC.clone();
	}

	/**
	 * @param colorType a colour as "#rrggbb" (or any form {@link Color#decode(String)} reads).
	 * @return the colour.
	 */
	public static Color getColor(String colorType)
	{
		if (colorType == null) { throw new IllegalArgumentException("Color type must not be null."); }
		// Text Color.decode cannot read throws a NumberFormatException.
		return Color.decode(colorType);
	}
}
