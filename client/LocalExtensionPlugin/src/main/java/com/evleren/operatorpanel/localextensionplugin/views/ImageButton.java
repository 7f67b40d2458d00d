/*
 * Ties an image to a PresenceCanvas at a position; drawing and any behaviour come from
 * ImageSprite.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import org.eclipse.swt.graphics.Image;

/**
 * An image drawn on a PresenceCanvas: a button, icon or state image placed by its layout.
 */
final class ImageButton extends ImageSprite {

	ImageButton(final PresenceCanvas canvas, final Image image, final int x, final int y) {
		super(canvas, image, x, y);
	}
}
