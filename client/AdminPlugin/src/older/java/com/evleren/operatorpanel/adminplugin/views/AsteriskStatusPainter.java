/*
 * Paints one of two theme images at the top-left of a control, chosen by the server properties
 * panel's connected flag.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;

final class AsteriskStatusPainter
    implements PaintListener
{

    public final void paintControl(PaintEvent e)
    {
        Image image;
        // The flag is read on every paint, so the control must be redrawn after the flag changes
        // for the image to follow it.
        if(panel.connected)
            image = ImageBank.getImage("asteriskConnected");
        else
            image = ImageBank.getImage("asteriskDisconnected");
        // Drawn at 0,0 at its natural size; the image is not scaled to fit the control.
        e.gc.drawImage(image, 0, 0);
    }

    AsteriskStatusPainter(ServerPropertiesComposite serverpropertiescomposite)
    {
        panel = serverpropertiescomposite;
    }

    private ServerPropertiesComposite panel;
}
