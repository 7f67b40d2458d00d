/*
 * Resize listener that rebuilds the bar's background as a gradient image 10 pixels wide and as
 * tall as the composite. SWT tiles a background image across the width.
 */
package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Keeps the add-directory bar's white-to-gray gradient background matched to its height; the view
 * holds the image and disposes it.
 */
final class CompositeResizeListener implements Listener {
	private final ExtensionDirectoryManagerView view;
	private final Composite composite;

	CompositeResizeListener(ExtensionDirectoryManagerView view, Composite composite) {
		this.view = view;
		this.composite = composite;
	}

	public final void handleEvent(Event event) {
		Point size = composite.getSize();
		// A zero height is skipped, because an image cannot be 0 pixels tall. A resize that keeps
		// the height, such as a width-only change, reuses the current image.
		if (size.y > 0 && (view.image == null || view.image.getImageData().height != size.y)) {
			Image image = new Image(Display.getCurrent(), 10, size.y);
			GC gc = new GC(image);
			gc.setForeground(ExtensionDirectoryManagerView.whiteColor);
			gc.setBackground(ExtensionDirectoryManagerView.grayColor);
			// true makes the gradient vertical, from white at the top to gray at the bottom.
			gc.fillGradientRectangle(0, 0, 10, size.y, true);
			gc.dispose();
			// The new image is set before the old one is disposed, so the composite never holds a
			// disposed background.
			composite.setBackgroundImage(image);
			if (view.image != null) {
				view.image.dispose();
			}
			view.image = image;
		}
	}
}
