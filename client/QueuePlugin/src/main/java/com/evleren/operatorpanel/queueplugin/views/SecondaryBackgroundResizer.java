/*
 * Resize listener that rebuilds the calls composite's background image for its new height. It
 * fills a one-pixel-wide image with a vertical gradient and sets it as the background, which SWT
 * tiles across the width. It then disposes the image that was replaced.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

/**
 * Malowanie gradientu calls
 * 
 */
final class SecondaryBackgroundResizer extends ControlAdapter {
    /**
     * QueueDetailView : var
     */
    private QueueDetailView view;

    /**
     * Malowanie gradientu calls
     * 
     * @param view
     */
    SecondaryBackgroundResizer(final QueueDetailView view) {
        this.view = view;
    }

    @Override
    public void controlResized(final ControlEvent e) {
        Rectangle clientArea = this.view.callsComposite.getClientArea();
        // Height is clamped to at least 1 because SWT rejects images with zero height. Example: a
        // collapsed area of height 0 yields a 1x1 image.
        Image newImage = new Image(Display.getCurrent(), 1, Math.max(1, clientArea.height));
        GC gc = new GC(newImage);
        gc.setForeground(ColorBank.HIGHLIGHT_LIST);
        gc.setBackground(ColorBank.LIST);
        // Only a 35-pixel-high band gets the gradient from HIGHLIGHT_LIST to LIST.
        gc.fillGradientRectangle(clientArea.x, clientArea.y, 1, 35, true);
        gc.dispose();
        this.view.callsComposite.setBackgroundImage(newImage);
        // The old image is released only after the new one is installed, so the composite never
        // holds a disposed image; firstImage tracks the image in use.
        if (this.view.firstImage != null) {
            this.view.firstImage.dispose();
        }
        this.view.firstImage = newImage;
    }

}
