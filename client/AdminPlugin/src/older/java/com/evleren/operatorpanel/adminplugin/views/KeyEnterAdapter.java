/*
 * Saves the location in a LocationPropertiesComposite when Enter is pressed in a widget this
 * adapter listens to.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class KeyEnterAdapter extends KeyAdapter
{
    private LocationPropertiesComposite view;

    KeyEnterAdapter(LocationPropertiesComposite view)
    {
        this.view = view;
    }

    @Override
    public final void keyPressed(KeyEvent event)
    {
        // Carriage return (13) and line feed (10) both count as Enter.
        if(event.keyCode == 13 ||
                event.keyCode == 10)
        {
            this.view.saveLocation();
        }
    }
}
