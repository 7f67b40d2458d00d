package com.evleren.operatorpanel.adminplugin.model;

import java.text.ParseException;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Helpers of the admin views. A colour travels to and from the server as "r,g,b".
 */
public class Utilities {

	/**
	 * True when every character is a digit (so also for "").
	 */
	public static boolean isNumeric(String text) {
		for (char c : text.toCharArray()) {
			if (!Character.isDigit(c)) return false;
		}
		return true;
	}

	public static String colorToString(Color color) {
		return color.getRed() + "," + color.getGreen() + "," + color.getBlue();
	}

	/**
	 * The caller owns the returned Color.
	 */
	public static Color parseColor(String rgb, Display display) throws ParseException {
		String[] values = rgb.split(",");
		if (values.length != 3) throw new ParseException("Not an r,g,b colour: " + rgb, 0);
		try {
			int r = Integer.parseInt(values[0]), g = Integer.parseInt(values[1]), b = Integer.parseInt(values[2]);
			if (r < 0 || r > 255 || g < 0 || g > 255 || b < 0 || b > 255) throw new ParseException("Colour value out of range: " + rgb, 0);
			return new Color(display, r, g, b);
		} catch (NumberFormatException nfe) {
			throw new ParseException("Not an r,g,b colour: " + rgb, 0);
		}
	}
}
