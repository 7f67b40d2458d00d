/*
 * Handles events on a Label that sits in its own shell over the navigator tree. Event type 7 just
 * disposes that shell. Type 3 selects the tree item stored on the label under "_TABLEITEM" and
 * passes it to the tree's listeners as an event of type 13, then disposes the shell and gives
 * focus back to the tree.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

final class TreeEditorEventListener implements Listener {
    private AdminNavigatorView view;
    
    TreeEditorEventListener(final AdminNavigatorView view) {
        this.view = view;
    }
    
    public final void handleEvent(final Event event) {
        // The event's widget must be a Label; any other widget makes this cast throw.
        final Label label = (Label)event.widget;
        final Shell shell = label.getShell();
        switch (event.type) {
            case 7: {
                shell.dispose();
                break;
            }
            case 3: {
                final Event event2 = new Event();
                event2.item = (TreeItem)label.getData("_TABLEITEM");
                // The selection is set before the listeners are notified, so any listener that
                // reads the tree's selection sees the same item the event carries.
                this.view.treeViewer.getTree().setSelection(new TreeItem[] { (TreeItem)event2.item });
                this.view.treeViewer.getTree().notifyListeners(13, event2);
                shell.dispose();
                this.view.treeViewer.getTree().setFocus();
                break;
            }
        }
    }
}
