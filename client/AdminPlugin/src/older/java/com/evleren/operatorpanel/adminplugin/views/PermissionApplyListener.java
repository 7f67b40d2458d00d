/*
 * Ends editing in the permission window without sending anything. In conference mode it stops the
 * permission group's conference room watcher, and otherwise it closes the profile's queue dialog.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class PermissionApplyListener implements SelectionListener {
    private PermissionWindow2 panel;
    private final PermissionGroupPropertiesComposite group;
    private final ProfilePropertiesComposite profile;
    
    PermissionApplyListener(final PermissionWindow2 panel, final PermissionGroupPropertiesComposite group, final ProfilePropertiesComposite profile) {
        this.panel = panel;
        this.group = group;
        this.profile = profile;
    }
    
    public final void widgetSelected(final SelectionEvent selectionEvent) {
        // These are the same closing calls PermissionUpdateConfirmListener makes after sending, so
        // both buttons leave the window in the same state.
        if (this.panel.conference) {
            this.group.stopConferenceRoomWatcher();
        }
        else {
            this.profile.closeQueueDialog();
        }
    }
    
    /**
     * Default selection is ignored; only a plain selection acts.
     */
    public final void widgetDefaultSelected(final SelectionEvent selectionEvent) {
    }
}
