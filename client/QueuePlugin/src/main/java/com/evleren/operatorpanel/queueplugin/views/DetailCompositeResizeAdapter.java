/*
 * Keeps the scrolled composite's minimum content size equal to the queue info composite's
 * preferred size whenever it resizes.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

final class DetailCompositeResizeAdapter extends ControlAdapter {
	private MemberDetailView view;
	private final ScrolledComposite composite;

	DetailCompositeResizeAdapter(MemberDetailView view,
			ScrolledComposite composite) {
		this.view = view;
		this.composite = composite;
	}
	
	public final void controlResized(ControlEvent e) {
		// -1 is SWT.DEFAULT, so this asks for the unconstrained preferred width and height.
		composite.setMinSize( view.queueInfoComposite.computeSize(-1, -1) );
	}
}
