/*
 * Reacts to an Asterisk channel's name change. It logs the change and attaches the channel to the
 * tenant extension its name points to. It also tracks masquerades in owner.channelsByName, so a
 * channel that takes over another's name replaces it through owner.replaceChannel.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.AsteriskChannel;

final class ChannelRenameListener
    implements PropertyChangeListener
{

    ChannelRenameListener(AsteriskActionHandler owner)
    {
        this.owner = null;
        this.owner = owner;
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt)
    {
        // Writes a full event dump at AJ log level, then a one-line summary with the channel id at
        // CORE level.
        String peerStr = (new StringBuilder("ChannelNameChange-------------")).append(TextFormat.lineSeparator()).append("Object: ").append(evt.getSource()).append(TextFormat.lineSeparator()).append("OldValue: ").append(evt.getOldValue()).append(TextFormat.lineSeparator()).append("NewValue: ").append(evt.getNewValue()).append(TextFormat.lineSeparator()).append("------------------------------").toString();
        DebugLog.log(peerStr, DebugLog.AJ_LEVEL);
        peerStr = (new StringBuilder("Renaming channel ")).append((String)evt.getOldValue()).append(" to ").append((String)evt.getNewValue()).append("(").append(((AsteriskChannel)evt.getSource()).getId()).append(")").toString();
        DebugLog.log(peerStr, DebugLog.CORE_LEVEL);
        AsteriskChannel channel = (AsteriskChannel)evt.getSource();
        Tenant tenant;
        PbxExtension ext; 
        // Tenant and extension both come from the channel's current name; an unknown tenant or
        // extension skips the attach.
        if((tenant = (Tenant)owner.tenants.get(owner.findTenant(channel.getName()))) != null)
        {
        	ext = tenant.getExtension(AsteriskActionHandler.extractExtension(channel.getName()));
        	if(ext!= null)                         	
           {
        		ext.attachChannel(channel);
           }   
       }     
        
       //handle masquerades        
       String oldName = (String)evt.getOldValue();
       String newName = (String)evt.getNewValue();

       // When a name first gains the <MASQ> mark, the channel is stored under its old name:
       // SIP/100-1 renamed to SIP/100-1<MASQ> is stored as SIP/100-1, so a later channel renamed
       // to SIP/100-1 finds it below and replaces it.
       if (!oldName.contains("<MASQ>") && newName.contains("<MASQ>"))
          owner.channelsByName.put(oldName, channel);     
          
       AsteriskChannel oldChannel;
       if((oldChannel = (AsteriskChannel)owner.channelsByName.get(newName)) != null)
          owner.replaceChannel(oldChannel, channel);
    }

    private AsteriskActionHandler owner;
}
