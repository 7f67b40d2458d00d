/*
 * Writes each change event it receives to the debug log at the AJ level, as a block naming the
 * source object, old value and new value followed by a dashed separator, and changes no state.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class CallDetailRecordListener implements PropertyChangeListener {

	/**
	 * The handler argument is accepted but not stored, so the listener keeps no reference to it.
	 */
	CallDetailRecordListener(@SuppressWarnings("unused") AsteriskActionHandler server){
		/*
		 * do nothing
		 */
	}		
	
	
	@Override
	public final void propertyChange(PropertyChangeEvent evt) {	
		String output = "";						
		output += "ChannelCallDetailRecordChange-" + TextFormat.lineSeparator();
		output += "Object: " + evt.getSource() + TextFormat.lineSeparator();
		output += "OldValue: " + evt.getOldValue() + TextFormat.lineSeparator();
		output += "NewValue: " + evt.getNewValue() + TextFormat.lineSeparator();
		output += "------------------------------";
		DebugLog.log(output, DebugLog.AJ_LEVEL);						
	}

}
