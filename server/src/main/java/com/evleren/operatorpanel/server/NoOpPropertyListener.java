/*
 * Property change listener that ignores every event; its constructor does not keep the extension
 * it receives.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class NoOpPropertyListener
    implements PropertyChangeListener
{

    NoOpPropertyListener(PbxExtension pbxextension)
    {
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt)
    {
    }
}
