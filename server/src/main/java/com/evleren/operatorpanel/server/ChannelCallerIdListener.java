/*
 * Formats each property-change event as a multi-line debug record of source, old value and new
 * value, framed by a dashed header and footer, and hands it to DebugLog.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Only logs caller id changes at AJ_LEVEL. The owner is not kept, and nothing else reacts.
 */
final class ChannelCallerIdListener
    implements PropertyChangeListener
{

    ChannelCallerIdListener(AsteriskActionHandler owner)
    {
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt)
    {
        // A null old or new value is written as "null", since append takes null without failing.
        String peerStr = (new StringBuilder("ChannelCallerIdChange---------")).append(TextFormat.lineSeparator()).append("Object: ").append(evt.getSource()).append(TextFormat.lineSeparator()).append("OldValue: ").append(evt.getOldValue()).append(TextFormat.lineSeparator()).append("NewValue: ").append(evt.getNewValue()).append(TextFormat.lineSeparator()).append("------------------------------").toString();
        DebugLog.log(peerStr, DebugLog.AJ_LEVEL);
    }
}
