/*
 * Logs every linked-channel change on a channel. When the channel becomes linked to another, it
 * asks the handler's parking lot manager to unpark the source channel.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.AsteriskChannel;

final class LinkedChannelListener implements PropertyChangeListener {

	private AsteriskActionHandler server = null;
	
	LinkedChannelListener(AsteriskActionHandler server){
		this.server = server;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt) {	
		String output = "";						
		output += "ChannelLinkedChannelChange----" + TextFormat.lineSeparator();
		output += "Object: " + evt.getSource() + TextFormat.lineSeparator();
		output += "OldValue: " + evt.getOldValue() + TextFormat.lineSeparator();
		output += "NewValue: " + evt.getNewValue() + TextFormat.lineSeparator();
		output += "------------------------------";
		DebugLog.log(output, DebugLog.AJ_LEVEL);
		// Unlink case: the new value is null and the old value is the channel that was linked, and
		// it is only logged. A null-to-null change matches neither branch and leaves only the dump
		// in the log.
		if (evt.getNewValue() == null && evt.getOldValue() !=null){
			DebugLog.log("Unlinking channel " + ((AsteriskChannel)(evt.getOldValue())).getName() + "(" + ((AsteriskChannel)(evt.getOldValue())).getId() + ")"  + " from " + ((AsteriskChannel)(evt.getSource())).getName() + "(" + ((AsteriskChannel)(evt.getSource())).getId() + ")", DebugLog.CORE_LEVEL);								
		}											
		else if (evt.getNewValue() != null){
			// Any non-null new value counts as a link, including a switch from one linked channel
			// to another, so unpark is called for the source channel each time.
			DebugLog.log("Linking channel " + ((AsteriskChannel)(evt.getNewValue())).getName() + "(" + ((AsteriskChannel)(evt.getNewValue())).getId() + ")" + " to " + ((AsteriskChannel)(evt.getSource())).getName() + "(" + ((AsteriskChannel)(evt.getSource())).getId() + ")", DebugLog.CORE_LEVEL);								
			server.parkingLotManager.unpark((AsteriskChannel)(evt.getSource()));						
		}			
	}

}
