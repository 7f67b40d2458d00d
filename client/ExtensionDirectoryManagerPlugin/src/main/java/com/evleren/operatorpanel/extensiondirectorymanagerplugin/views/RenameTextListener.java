/*
 * Drives the inline text field used to rename an extension directory in the view's tree. On each
 * Verify event the tree editor is resized to fit the text as it will look after the edit. Losing
 * focus or pressing Return submits the trimmed name, and Escape cancels. Every way of ending the
 * edit disposes the composite holding the field, and a rename is requested only when the trimmed
 * text is non-empty and differs from the current name.
 */
package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory;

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

/**
 * Registered for Verify, FocusOut and Traverse events; any other event type does nothing.
 */
final class RenameTextListener implements Listener {
    /**
     * Reached through owner.owner.view to get at the tree and the profile.
     */
    private CellEditorActivator owner;
    private final Text					text;
    private final ExtensionDirectory	directory;
    private final Composite				composite;
    private final TreeEditor			editor;
    private final TreeItem				item;
    /**
     * Padding between the composite and the text; it is doubled wherever both sides count.
     */
    private final int				    margin;

    RenameTextListener(CellEditorActivator owner, Text text, ExtensionDirectory directory, 
            Composite composite, TreeEditor editor, TreeItem item, int margin) {
        this.owner = owner;
        this.text = text;
        this.directory = directory;
        this.composite = composite;
        this.editor = editor;
        this.item = item;
        this.margin = margin;
    }

    public final void handleEvent(final Event e) {
        switch (e.type) {
        case SWT.Verify:
            String string = text.getText();
            // Verify fires before the change is applied, so the future text is built by replacing
            // the characters from e.start to e.end with e.text.
            String leftText = string.substring(0, e.start);
            String rightText = string.substring(e.end, string.length());
            GC gc = new GC(text);
            Point size = gc.textExtent(leftText + e.text + rightText);
            gc.dispose();
            // Turns the pixel extent of the text into the size the Text widget needs, including
            // its border.
            size = text.computeSize(size.x, SWT.DEFAULT);
            editor.horizontalAlignment = SWT.LEFT;
            Rectangle itemRect = item.getBounds();
            Rectangle rect = owner.owner.view.treeViewer.getTree().getClientArea();
            // The width is the larger of the text width and the row width, plus a margin on both
            // sides, then capped so that the editor ends at the tree's visible right edge. For
            // example, text 80, row 60 and margin 1 give 82; with the row starting at x 150 and
            // the client area ending at 200, the width is cut to 50.
            editor.minimumWidth = Math.max(size.x, itemRect.width) + (margin << 1);
            int left = itemRect.x;
            int right = rect.x + rect.width;
            editor.minimumWidth = Math.min(editor.minimumWidth, right
                    - left);
            editor.minimumHeight = size.y + (margin << 1);
            editor.layout();
            break;
        case SWT.FocusOut:
            // Blank input or an unchanged name makes no request, but the field is still closed.
            if (!text.getText().trim().equals("")  //$NON-NLS-1$
                && !directory.getName().equals(text.getText().trim())) {

                // The directory is identified by its old name, and the request carries the
                // profile's user name.
                owner.owner.view.profile.renameExtensionDirectoryAction(
                        directory.getName(), text.getText().trim(), 
                        owner.owner.view.profile.getUserName());
            }

            composite.dispose();
            break;

        case SWT.Traverse:
            switch (e.detail) {
            case SWT.TRAVERSE_RETURN:
                if (!text.getText().trim().equals("")  //$NON-NLS-1$
                   && !directory.getName()
                   .equals(text.getText().trim())) {

                    owner.owner.view.profile.renameExtensionDirectoryAction(
                            directory.getName(), text.getText().trim(), 
                            owner.owner.view.profile.getUserName());
                }
                composite.dispose();
                // Cancels the traversal, so the key neither moves focus nor triggers a default
                // button.
                e.doit = false;
                break;
            case SWT.TRAVERSE_ESCAPE:
                // Escape closes the field without any rename request.
                composite.dispose();
                e.doit = false;
                break;
            default:
                break;
            }
        default:
            break;
        }
    }
}
