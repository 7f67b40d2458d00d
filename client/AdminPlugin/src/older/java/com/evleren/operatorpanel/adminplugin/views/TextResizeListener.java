package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

final class TextResizeListener implements Listener {
	private final Composite composite;
	private final Text text;
	private final int margin;
	TextResizeListener(TreeEditorListener owner, Composite composite, Text text, int margin) {
		this.composite = composite;
		this.text = text;
		this.margin = margin;
	}
	public final void handleEvent(final Event event) {
		Rectangle rect = composite.getClientArea();
		// Insets the text by margin on every side. For example, a 100x20 area with margin 1 gives
		// 98x18, offset 1,1 from the area origin.
		text.setBounds(rect.x + margin, rect.y + margin, rect.width - (margin << 1), rect.height - (margin << 1));
	}
}
