/*
 * Shows a right-click popup menu over the view's directory tree, with entries chosen by the kind
 * of model object under the pointer. A directory row whose permissions are visible gets remove,
 * rename and permissions entries, and an extension row gets only a remove entry. Any other row, or
 * empty space, gets no menu. Each entry hands its work to a separate listener, which receives this
 * adapter (and through it the view) together with the directory or extension it acts on.
 */
package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory;
import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory.ExtensionDirectoryExtension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Registered as a mouse listener on the view's tree, so one instance serves every row and the
 * clicked item is looked up on each event.
 */
final class ContextMenuAdapter extends MouseAdapter {


    /**
     * Package-visible so that the menu listeners, which receive this adapter as their owner, can
     * reach the view's profile and tree.
     */
    final ExtensionDirectoryManagerView	view;
    /**
     * Shared tree editor handed to the rename listener, which uses it to place its inline text
     * field over the clicked row.
     */
    private final TreeEditor				editor;

    ContextMenuAdapter(ExtensionDirectoryManagerView view, TreeEditor editor) {
        this.view = view;
        this.editor = editor;
    }


    @SuppressWarnings("boxing") 
    @Override
    public final void mouseDown(MouseEvent e) {

        // right mouse button
        if (e.button == 3) {

            // Row under the click point, or null when the click lands below the last row.
            final TreeItem directoryTreeItem = view.treeViewer.getTree().getItem(new Point(e.x, e.y));

            if (directoryTreeItem == null) {
                return;
            }

            // A directory whose permissions are not visible matches neither branch, so
            // right-clicking it shows nothing.
            if (directoryTreeItem.getData() instanceof ExtensionDirectory
                    && ((ExtensionDirectory) directoryTreeItem.getData())
                    .isPermissionsVisible()) {
                final ExtensionDirectory directory = (ExtensionDirectory) directoryTreeItem
                .getData();
                // The menu hangs off a new top-level shell on the default display instead of off
                // the tree; the shell is disposed once the menu hides.
                final Shell popup = new Shell(Display.getDefault());
                // The popup style makes the menu appear at the pointer rather than in a menu bar.
                final Menu popupMenu = new Menu(popup, SWT.POP_UP);
                Utilities.disposeOnHide(popup, popupMenu);

                MenuItem removeExtensionDirectoryItem = new MenuItem(popupMenu,
                        SWT.NONE);
                removeExtensionDirectoryItem
                .setText(Messages.ExtensionDirectoryManagerView_remove_label);
                MenuItem renameExtensionDirectoryItem = new MenuItem(popupMenu,
                        SWT.NONE);
                renameExtensionDirectoryItem
                .setText(Messages.ExtensionDirectoryManagerView_rename_label);
                MenuItem permissionsExtensionDirectoryItem = new MenuItem(
                        popupMenu, SWT.NONE);
                permissionsExtensionDirectoryItem
                .setText(Messages.ExtensionDirectoryManagerView_permissions_label);

                removeExtensionDirectoryItem
                .addListener(SWT.Selection,
                        new DirectoryRemoveListener(this, directory));

                permissionsExtensionDirectoryItem
                .addListener(SWT.Selection,
                        new PermissionsMenuListener(this, directory));

                renameExtensionDirectoryItem.addListener(SWT.Selection, 
                        new CellEditorActivator(this, editor, directoryTreeItem, directory));

                // The menu is shown here; a chosen entry's listener runs later, after this method
                // has returned.
                popupMenu.setVisible(true);

            } else if (directoryTreeItem.getData() instanceof ExtensionDirectoryExtension) {

                // Only a remove entry is offered for an extension, since renaming and permissions
                // apply to directories.
                final ExtensionDirectoryExtension extension = (ExtensionDirectoryExtension) directoryTreeItem.getData();
                final Shell popup = new Shell(Display.getDefault());
                final Menu popupMenu = new Menu(popup, SWT.POP_UP);
                Utilities.disposeOnHide(popup, popupMenu);

                MenuItem item = new MenuItem(popupMenu, SWT.NONE);
                item.setText(Messages.ExtensionDirectoryManagerView_remove_label);

                item.addListener(SWT.Selection,
                        new ExtensionRemoveListener(this, extension));
                popupMenu.setVisible(true);
            }
        }
    }
}
