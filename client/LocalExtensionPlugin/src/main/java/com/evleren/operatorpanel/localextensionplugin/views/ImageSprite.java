/*
 * Holds one image with its drawing offset and pixel size. All fields are public and mutable, so
 * whoever lays out the box can move the sprite after it is made.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Canvas;

/**
 * An image drawn on a box at the position its layout sets. The size is read from the image when
 * the sprite is made, so the image must not be null.
 */
class ImageSprite {

	public Image image = null;
	public int x = 0;
	public int y = 0;
	public int width = 0;
	public int height = 0;

	ImageSprite(final Canvas owner, final Image image, final int x, final int y) {
		this.image = image;
		this.x = x;
		this.y = y;
		// An image made as new Image(display, 16, 16) gives a width and height of 16 each.
		this.width = image.getImageData().width;
		this.height = image.getImageData().height;
	}
}
