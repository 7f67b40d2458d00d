/*
 * Button column that sorts rows by chat presence status. Two calls are ordered by linked time,
 * largest first, whatever the reverse flag says. Otherwise each side maps to its extension's
 * status, with non-extensions treated as AVAILABLE. The statuses then compare in enum declaration
 * order, reversed on request.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.customtable.columns.CustomTableButtonColumn;

final class JabberStatusColumn extends CustomTableButtonColumn {

	JabberStatusColumn(@SuppressWarnings("unused") ExtensionTablePanel owner, String text, int minimumWidth, boolean resizeable, boolean indented, boolean moveable, CustomTableButton[] eventButtons, int columnId) { 
		// The passed resizeable, indented, moveable and columnId arguments are ignored; the fixed
		// values false, true, false and id 5 go to the parent instead.
		super(text, minimumWidth, false, true, false, eventButtons, 5);
		}

	public final int compareObjectOnSort(Object object1, Object object2, boolean reverse) {
		if ((object1 instanceof Call) && (object2 instanceof Call)) {
			Long thisCallDuration = new Long(((Call) object1).getLinkedTime());
			Long otherCallDuration = new Long(((Call) object2).getLinkedTime());
			return otherCallDuration.compareTo(thisCallDuration); }			
		
		Extension.JabberStatus jabberStatus1 = (object1 instanceof Extension)
			?((Extension) object1).getjabberStatus().status
			:Extension.JabberStatus.AVAILABLE; 
		
		Extension.JabberStatus jabberStatus2 = (object2 instanceof Extension)
			?((Extension) object2).getjabberStatus().status
			:Extension.JabberStatus.AVAILABLE; 

		if (reverse) return jabberStatus2.compareTo(jabberStatus1);
		return jabberStatus1.compareTo(jabberStatus2);
		}
	}
