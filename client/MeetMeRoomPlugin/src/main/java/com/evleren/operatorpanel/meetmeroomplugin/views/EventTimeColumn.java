/*
 * Renders and sorts a table column showing the time since each conference user's last event. Room
 * rows show nothing, user rows show the elapsed seconds formatted by Utilities.parseTime, and
 * sorting compares the raw event timestamps.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import java.util.Date;

final class EventTimeColumn extends CustomTableTextColumn {
	
	EventTimeColumn(MeetMeRoomView table,String name,int width,boolean visible,boolean selectable,boolean autoFillWidth,int minWidth,boolean editable) {
		super(name,width,true,true,false,5,false);
	}

	@Override
	public final String getText(Object source) {
		
		if (source instanceof MeetMeRoom) {

			return "";
			
		} else {
			
			// Takes the absolute millisecond gap to now and truncates it to whole seconds: an
			// event 90,500 ms ago gives 90.
			return (Utilities.parseTime(Math.abs((((MeetMeRoom.MeetMeUser)source).eventTime-new Date().getTime())/1000L)));
		
		}
		
	}
	
	public final int compareObjectOnSort(Object source1, Object source2, boolean ascending) {
		
		Long value1 = null;
		Long value2 = null;
		
		if (source1 instanceof MeetMeRoom) {
			
			value1 = new Long(0);
			
		} else {
			
			value1 = new Long(((MeetMeRoom.MeetMeUser)source1).eventTime);
			
		}
		
		if (source2 instanceof MeetMeRoom) {
			
			value2 = new Long(0);
			
		} else {
			
			value2 = new Long(((MeetMeRoom.MeetMeUser)source2).eventTime);
			
		}
		
		// Ascending puts the larger timestamp, the more recent event, first; rooms count as 0 and
		// so sort last.
		if (ascending) {
			
			return value2.compareTo(value1);
			
		} else {
			
			return value1.compareTo(value2);
			
		}
		
	}
	
}
