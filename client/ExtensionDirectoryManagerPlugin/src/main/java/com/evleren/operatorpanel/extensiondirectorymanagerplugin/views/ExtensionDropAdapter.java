/*
 * Handles drops of extensions onto directory rows of the view's tree and adds the dropped
 * extension to that directory through the view's profile. A drop is acted on only when the data is
 * an Extension in the ExtensionTransfer format and the target row holds a directory, so drops on
 * extension rows or empty space are ignored. Extensions that belong to another profile, compared
 * by name, are refused with a warning dialog.
 */
package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ExtensionTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.widgets.TreeItem;

final class ExtensionDropAdapter extends DropTargetAdapter {
    private ExtensionDirectoryManagerView	view;

    ExtensionDropAdapter(ExtensionDirectoryManagerView view) {
        this.view = view;
    }

    @SuppressWarnings("boxing") 
    @Override
    public final void drop(DropTargetEvent event) {
        // event.item is null when the drop lands outside any row; the cast to TreeItem is made
        // only after that check.
        if (ExtensionTransfer.getInstance().isSupportedType(event.currentDataType) 
                && event.data instanceof Extension && event.item != null
                && ((TreeItem) event.item).getData() instanceof ExtensionDirectory) {

            Extension extension = (Extension) event.data;
            ExtensionDirectory directory = (ExtensionDirectory) ((TreeItem) event.item)
            .getData();

            // Profiles are matched by name, not by object identity.
            if (extension.getProfile().
                getName().equals(view.profile.getName())) {
                // The change is requested through a profile action, passing the target directory
                // by name and the profile's user name.
                view.profile
                .addExtensionToDirectoryAction(
                        directory.getName(),
                        extension.getExtension(),
                        view.profile.getUserName());
            } else {
                MessageDialog
                .openWarning(
                        view.getViewSite().getShell(),
                        Messages.ExtensionDirectoryManagerView_cannot_perform_action_title,
                        Messages.ExtensionDirectoryManagerView_cannot_add_extensions_across_profiles_body);
            }
        }
    }
}
