/*
 * Writes each dialing-channel change event to the debug log at the AJ level, as a block with
 * source, old value and new value, and changes no state.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class DialingChannelListener implements PropertyChangeListener {

	/**
	 * The handler argument is accepted but not stored.
	 */
	DialingChannelListener(@SuppressWarnings("unused") AsteriskActionHandler server) {
		/*
		 * do nothing
		 */
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt) {	
		String output = "";						
		output += "ChannelDialingChannelChange---" + TextFormat.lineSeparator();
		output += "Object: " + evt.getSource() + TextFormat.lineSeparator();
		output += "OldValue: " + evt.getOldValue() + TextFormat.lineSeparator();
		output += "NewValue: " + evt.getNewValue() + TextFormat.lineSeparator();
		output += "------------------------------";
		DebugLog.log(output, DebugLog.AJ_LEVEL);
	}

}
