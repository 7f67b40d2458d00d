/*
 * Each selection of the widget calls AdminManager.refreshModel; default selection, such as
 * pressing Enter, is ignored.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class ModelActionListener
    implements SelectionListener
{

    public final void widgetDefaultSelected(SelectionEvent e)
    {
    }

    public final void widgetSelected(SelectionEvent e)
    {
        // No event data is read, so every selection issues the same call.
        AdminManager.refreshModel();
    }

    ModelActionListener(ServerPropertiesComposite serverpropertiescomposite)
    {
    }
}
