/*
 * Key listener that passes Enter presses to the room properties composite it was built with.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class AddAgentKeyAdapter extends KeyAdapter {
    private MeetMeRoomPropertiesComposite meetMeRoomComposite = null;

    AddAgentKeyAdapter(MeetMeRoomPropertiesComposite composite) {
        this.meetMeRoomComposite = composite;
    }

    public final void keyPressed(KeyEvent event) {
        // Codes 13 and 10 are carriage return and line feed, so either form of Enter triggers the
        // call; other keys are ignored.
        if ((event.keyCode == 13) || (event.keyCode == 10))
            MeetMeRoomPropertiesComposite.access$200(this.meetMeRoomComposite);
    }
}
