/*
 * On each resize of the calls composite, builds a one-pixel-wide image as tall as its client area
 * and paints a vertical gradient into it. It then installs that image as the composite's tiled
 * background.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

final class DetailBackgroundResizeAdapter extends ControlAdapter {
	private MemberDetailView view;

	
	DetailBackgroundResizeAdapter(MemberDetailView view) {
		this.view = view;
	}

	public final void controlResized(ControlEvent arg0) {
		Rectangle area = this.view.callsComposite.getClientArea();
		// one pixel wide vertical gradient, tiled as the background
		Image img = new Image( Display.getCurrent(), 1, Math.max(1, area.height) );
		GC gc = new GC(img);
		gc.setForeground(ColorBank.AGENT);
		gc.setBackground(ColorBank.LIST);
		gc.fillGradientRectangle(area.x, area.y, 1, 35, true);
		
		gc.dispose();
		this.view.callsComposite.setBackgroundImage(img);
		// The previous image is kept in iconImage so it can be disposed here, because SWT images
		// are not freed automatically.
		if( this.view.iconImage!=null )
			this.view.iconImage.dispose();
		this.view.iconImage = img;	
	}

}
