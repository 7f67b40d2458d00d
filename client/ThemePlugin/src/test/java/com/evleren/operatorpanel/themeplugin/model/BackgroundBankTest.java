/*
 * Checks that BackgroundBank makes a vertical gradient image as tall as the requested rectangle,
 * and that it returns the same image for a later request with the same view, colour and height.
 */
package com.evleren.operatorpanel.themeplugin.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evleren.operatorpanel.themeplugin.model.BackgroundBank.ColorType;
import com.evleren.operatorpanel.themeplugin.model.BackgroundBank.ViewType;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/** The gradient backgrounds the extension views draw (the theme plug-in's job). */
class BackgroundBankTest {

	@Test
	void gradientIsMadeToTheAskedHeightAndKept() {
		Display display = Display.getDefault();
		BackgroundBank.initialize();

		Image image = BackgroundBank.getBackground(ViewType.LIST, ColorType.BLUE, new Rectangle(0, 0, 200, 24));
		assertEquals(24, image.getImageData().height);
		// The second rectangle is only 50 wide, yet the same instance comes back, so here the
		// width does not cause a new image.
		assertSame(image, BackgroundBank.getBackground(ViewType.LIST, ColorType.BLUE, new Rectangle(0, 0, 50, 24)));
		// from white at the top to the colour (119, 136, 204) at the bottom
		assertTrue(pixel(image, 0).red > 240 && pixel(image, 23).red < 130);
		// Disposes the default display, so a later Display.getDefault() creates a new one.
		display.dispose();
	}

	private static RGB pixel(Image image, int y) {
		// Reading through the palette turns the pixel value into an RGB whether the image data is
		// indexed or direct; only column 0 is read.
		return image.getImageData().palette.getRGB(image.getImageData().getPixel(0, y));
	}
}
