/*
 * Saves the status shown in a StatusPropertiesComposite each time the attached control is
 * selected.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class StatusSelectionListener implements SelectionListener
{
    private StatusPropertiesComposite view;

    StatusSelectionListener(StatusPropertiesComposite view)
    {
        this.view = view;
    }

    @Override
    public final void widgetSelected(SelectionEvent event)
    {
        this.view.saveStatus();
    }

    /**
     * Default selection is ignored; only a normal selection saves.
     */
    @Override
    public final void widgetDefaultSelected(SelectionEvent event)
    {

    }
}
