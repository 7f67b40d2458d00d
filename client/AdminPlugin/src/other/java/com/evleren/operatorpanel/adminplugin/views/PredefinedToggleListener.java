/*
 * Switches the queue permissions view between its two modes each time the toggle button is
 * clicked, going by the button's current selection state rather than a flag of its own.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;

final class PredefinedToggleListener implements SelectionListener
{
    final public void widgetSelected(final SelectionEvent e)
    {
        // A selected button means permission-group mode and a deselected one means profiles mode,
        // so after every click the view matches what the button shows.
        if ( toggleButton.getSelection() )
        {
            view.enterPermissionGroupsMode();
        }
        else
        {
            view.enterProfilesMode();
        }
    }

    final public void widgetDefaultSelected(final SelectionEvent e)
    {
    }

    PredefinedToggleListener( final QueuePermissionsView v, final Button tb )
    {
        view         = v;
        toggleButton = tb;
    }

    private QueuePermissionsView view        ;
    private final Button               toggleButton;
}
