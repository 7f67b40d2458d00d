/*
 * Builds and hands out vertical gradient strips, one pixel wide, that fade from white into one of
 * seven fixed colours, for use as backgrounds. initialize fills a colour table and, for each view
 * type, a table of 10-pixel-high strips keyed by colour. getBackground then serves those strips,
 * or draws and caches a taller or shorter one on demand. Both tables are static and shared, so
 * initialize must run before any getBackground call.
 */
package com.evleren.operatorpanel.themeplugin.model;

import java.util.Hashtable;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class BackgroundBank {
	/**
	 * Maps each ViewType to its own Hashtable. That inner table holds the default strips under
	 * ColorType keys and resized strips under String keys such as "BLUE 24".
	 */
	private static Hashtable images = new Hashtable();
	private static Hashtable colors = new Hashtable();

	private static Color foreground = new Color(Display.getCurrent(), new RGB(
			0xff, 0xff, 0xff));

	public enum ColorType {
		GREY, BLUE, YELLOW, PURPLE, GREEN, DARK_BLUE, ORANGE;
	}

	public enum ViewType {
		SINGLE, MULTI, LIST;
	}

	public static void initialize() {
		/*
		 * Initialize the colors
		 */
		colors.put(ColorType.GREY, new Color(Display.getCurrent(), new RGB(200, 200,
				200)));
		colors.put(ColorType.BLUE, new Color(Display.getCurrent(), new RGB(119, 136,
				204)));
		colors.put(ColorType.YELLOW, new Color(Display.getCurrent(), new RGB(255, 221,
				34)));
		colors.put(ColorType.PURPLE, new Color(Display.getCurrent(), new RGB(255, 17,
				153)));
		colors.put(ColorType.GREEN, new Color(Display.getDefault(), new RGB(0, 255, 0)));
		colors.put(ColorType.DARK_BLUE, new Color(Display.getDefault(), new RGB(0, 0,
				225)));
		colors.put(ColorType.ORANGE, new Color(Display.getDefault(), new RGB(255, 170,
				0)));

		/*
		 * Initizlize the images
		 */
		ViewType[] viewTypes = { ViewType.SINGLE, ViewType.MULTI, ViewType.LIST, };

		ColorType[] colorTypes = { ColorType.GREY, ColorType.BLUE, ColorType.YELLOW,
				ColorType.PURPLE, ColorType.GREEN, ColorType.DARK_BLUE, ColorType.ORANGE, };
		for (int viewIndex = 0; viewIndex < viewTypes.length; viewIndex++) {
			Hashtable hashtable = new Hashtable();

			for (int colorIndex = 0; colorIndex < colorTypes.length; colorIndex++) {
				// max(1, 10) is just 10, so every default strip is 1 by 10 pixels. With the
				// vertical flag set, the gradient runs from white at the top to the chosen colour
				// at the bottom.
				Image image = new Image(Display.getCurrent(), 1, java.lang.Math.max(1, 10));
				GC gc = new GC(image);
				gc.setForeground(foreground);
				gc.setBackground((Color) colors.get(colorTypes[colorIndex]));
				gc.fillGradientRectangle(0, 0, 1, 10, true);
				gc.dispose();

				hashtable.put(colorTypes[colorIndex], image);
			}

			images.put(viewTypes[viewIndex], hashtable);
		}
	}

	public static Image getBackground(ViewType view, ColorType colorType, Rectangle bounds) {
		Image result = (Image) ((Hashtable) images.get(view)).get(colorType);

		System.err.println("Getting image");
		/*
		 * If the image is the wrong size, we have to make a new one.
		 */
		if (result.getImageData().height != bounds.height && bounds.height != 0) {
			String key = colorType + " " + bounds.height;
			Image cached = (Image) ((Hashtable) images.get(view)).get(key);
			if (cached != null) {
				return cached;
			}
			System.err.println("Making image " + colorType + " " + view + " " + bounds);
			Image image = new Image(Display.getCurrent(), 1, java.lang.Math.max(1,
					bounds.height));
			GC gc = new GC(image);
			gc.setForeground(foreground);
			gc.setBackground((Color) colors.get(colorType));
			gc.fillGradientRectangle(0, 0, 1, bounds.height, true);
			gc.dispose();
			((Hashtable) images.get(view)).put(key, image);
			// The new strip is cached per height beside the original one, so an image returned
			// earlier for this view and colour stays valid.
			result = image;
		}
		return result;
	}
}
