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
        String peerStr = (new StringBuilder("ChannelCallerIdChange---------")).append(TextUtil.lineSeparator()).append("Object: ").append(evt.getSource()).append(TextUtil.lineSeparator()).append("OldValue: ").append(evt.getOldValue()).append(TextUtil.lineSeparator()).append("NewValue: ").append(evt.getNewValue()).append(TextUtil.lineSeparator()).append("------------------------------").toString();
        DebugLog.log(peerStr, DebugLog.AJ_LEVEL);
    }
}
