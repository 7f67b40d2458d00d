/*
 * Dismisses the self-permission editing session without sending anything: in group mode it stops
 * the group composite's watcher, otherwise it closes the profile composite's extension dialog.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class SelfPermissionSelectionListener implements SelectionListener
{
    private SelfPermissionDialog state;

    private final PermissionGroupPropertiesComposite selection;

    private final ProfilePropertiesComposite profileSelection;

    SelfPermissionSelectionListener(SelfPermissionDialog state, PermissionGroupPropertiesComposite selection, ProfilePropertiesComposite profileSelection)
    {
        this.state = state;
        this.selection = selection;
        this.profileSelection = profileSelection;
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event)
    {
    }
    
    @Override
    public final void widgetSelected(SelectionEvent event)
    {
        // The dialog's groupMode, read at click time, decides which composite is told to end the
        // session.
        if (this.state.groupMode)
        {
            this.selection.stopGroupWatcher();
        }
        else
        {
            this.profileSelection.closeExtensionDialog();
        }
    }
}
