package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

final class EditorEventListener implements Listener {

	private TreeEditorListener owner = null;
	private final TreeItem item;
	private final Text text;
	private final Composite composite;
	private final TreeEditor editor;
	private final int padding;
	
	EditorEventListener(TreeEditorListener owner, TreeItem item, Text text, Composite composite, TreeEditor editor, int padding) {
		this.owner = owner;
		this.item = item;
		this.text = text;
		this.composite = composite;
		this.editor = editor;
		this.padding = padding;
	}
	
	public final void handleEvent(final Event event) {
		switch(event.type) {
		// Leaving the editor saves the trimmed text, then disposes the editor composite.
		case SWT.FocusOut:
			AdminNavigatorView.renameNode(owner.view, item.getData(), text.getText().trim());
			composite.dispose();
			break;
		case SWT.Verify:
			// Verify fires before the change lands, so this builds the text as it will read
			// afterwards: the part left of the selection, the inserted text, then the part right
			// of it.
			String newText = text.getText();
			String leftText = newText.substring(0, event.start);
			String rightText = newText.substring(event.end, newText.length());
			GC gc = new GC(text);
			Point size = gc.textExtent(leftText + event.text + rightText);
			gc.dispose();
			size = text.computeSize(size.x, SWT.DEFAULT);
			editor.horizontalAlignment = SWT.LEFT;
			Rectangle itemRect = item.getBounds(), rect = owner.view.treeViewer.getTree().getClientArea();
			// The width is the wider of text and item, plus padding on both sides. For example, 80
			// px of text, a 60 px item and padding 1 give 82.
			editor.minimumWidth = Math.max(size.x, itemRect.width) + (padding << 1);
			int left = itemRect.x, right = rect.x + rect.width;
			// Capped so the editor never runs past the tree's visible right edge.
			editor.minimumWidth = Math.min(editor.minimumWidth, right - left);
			editor.minimumHeight = size.y + (padding << 1);
			editor.layout();
			break;
		case SWT.Traverse:
			switch (event.detail) {
			// Return saves and then falls through to Escape, which only closes. doit false stops
			// the key from going any further.
			case SWT.TRAVERSE_RETURN:
				// Item NAME
				AdminNavigatorView.renameNode(owner.view, item.getData(), text.getText().trim());
				// FALL THROUGH
			case SWT.TRAVERSE_ESCAPE:
				composite.dispose();
				event.doit = false;
			}
			break;
		}
	}
}
