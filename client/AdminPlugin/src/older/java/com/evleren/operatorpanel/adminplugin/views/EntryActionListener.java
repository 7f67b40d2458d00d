/*
 * On button selection, sends the panel's profile tenant name, the current profile name and the
 * profileName field to AdminManager.updateProfile; default selection does nothing.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.AdminManager;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class EntryActionListener
    implements SelectionListener
{

    public final void widgetDefaultSelected(SelectionEvent event)
    {
    }

    public final void widgetSelected(SelectionEvent event)
    {
        // The values are read when the click happens, so edits made to the panel before the click
        // are sent.
        AdminManager.updateProfile(context.profile.getTenant().getName(), context.profile.getName(), context.profileName);
    }

    EntryActionListener(ProfilePropertiesComposite profilepropertiescomposite)
    {
        context = profilepropertiescomposite;
    }

    private ProfilePropertiesComposite context;
}
