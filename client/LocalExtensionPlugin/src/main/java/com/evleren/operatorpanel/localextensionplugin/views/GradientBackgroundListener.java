/*
 * Listener that gives a composite a vertical white-to-gray gradient background matching its
 * current height. The image is rebuilt only when the height is positive and differs from the
 * cached image's height, then set on the composite and stored in the view's shared image field.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class GradientBackgroundListener implements Listener {

	private LocalExtensionView view = null;
	private final Composite composite;
	
	GradientBackgroundListener(final LocalExtensionView view, final Composite composite) {
		super();
		this.view = view;
		this.composite = composite;
	}
	
	public final void handleEvent(final Event event) {
		final Point size = composite.getSize();
		if (size.y > 0 && (view.image == null || view.image.getImageData().height != size.y)) { 
			// A 10-pixel-wide strip is enough because SWT tiles a background image across the
			// composite; only its height must match.
			final Image image = new Image(Display.getCurrent(), 10, size.y);
			final GC gc = new GC(image);
			gc.setForeground(LocalExtensionView.whiteColor);
			gc.setBackground(LocalExtensionView.grayColor);
			gc.fillGradientRectangle(0, 0, 10, size.y, true);
			gc.dispose();
			composite.setBackgroundImage(image);
			// The old image is disposed only after the composite holds the new one.
			if (view.image != null) {
				view.image.dispose();
			}
			view.image = image;
		}
	}
}
