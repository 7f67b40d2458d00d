/*
 * Saves the status shown in a StatusPropertiesComposite when Enter is pressed in a widget this
 * adapter listens to.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class EnterKeyAdapter2 extends KeyAdapter
{
    private StatusPropertiesComposite view;

    EnterKeyAdapter2(StatusPropertiesComposite view)
    {
        this.view = view;
    }

    @Override
    public final void keyPressed(KeyEvent event)
    {
        // Carriage return (13) and line feed (10) both count as Enter; any other key is ignored.
        if(event.keyCode == 13 ||
                event.keyCode == 10)
        {
            this.view.saveStatus();
        }
    }
}
