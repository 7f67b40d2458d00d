/*
 * Starts in-place renaming of a tree item: it builds a text field inside a small composite, places
 * the composite over the item with the tree editor, and hands focus-out, traverse and verify
 * events on the text to one rename listener, while a resize listener fits the text inside the
 * composite.
 */
package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;

final class CellEditorActivator implements Listener {
	final ContextMenuAdapter owner;
	
	private final TreeEditor treeEditor;
	private final TreeItem item;
	private final ExtensionDirectory directory;
	
	CellEditorActivator(ContextMenuAdapter owner,TreeEditor treeEditor, TreeItem item, ExtensionDirectory directory) {
		this.owner=owner;
		this.treeEditor = treeEditor;
		this.item = item;
		this.directory = directory;
	}
	
	public final void handleEvent(Event event) {
		// Except on carbon, the composite is painted black and the text gets a one-pixel inset,
		// passed to both listeners; on carbon the inset is zero and the default background stays.
		final boolean carbon =
			 SWT.getPlatform().equals("carbon"); //$NON-NLS-1$
		final Composite composite =new Composite(owner.view.treeViewer.getTree(),SWT.NONE);
		if (!carbon) composite.setBackground(ExtensionDirectoryManagerView.blackColor);
		final Text text = new Text(composite, SWT.NONE);
		final int inset = carbon ? 0 : 1;
		composite.addListener(SWT.Resize,new TextResizeListener(this,composite,text,inset));
		RenameTextListener listener = new RenameTextListener(this,text,directory,composite,treeEditor,item,inset);
		text.addListener(SWT.FocusOut, listener);
		text.addListener(SWT.Traverse, listener);
		text.addListener(SWT.Verify, listener);
		treeEditor.setEditor(composite, item);
		text.setText(item.getText());
		text.selectAll();
		text.setFocus();
	}
	

}
