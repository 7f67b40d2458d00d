/*
 * Selection listener that makes the same composite call as the Enter key adapter whenever its
 * widget is selected.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class AddAgentSelectionListener implements SelectionListener {
    private MeetMeRoomPropertiesComposite meetMeRoomComposite = null;

    AddAgentSelectionListener(MeetMeRoomPropertiesComposite composite) {
        this.meetMeRoomComposite = composite;
    }

    public final void widgetSelected(SelectionEvent e) {
        MeetMeRoomPropertiesComposite.access$200(this.meetMeRoomComposite);
    }

    /**
     * Default selection does nothing here; only ordinary selection triggers the call.
     */
    public final void widgetDefaultSelected(SelectionEvent e) {
    }
}
