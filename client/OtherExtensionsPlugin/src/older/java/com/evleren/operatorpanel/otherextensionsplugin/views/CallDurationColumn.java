/*
 * Text column that shows how long the call linked to each row has lasted, and sorts rows by when
 * that link began. The panel maps a row, which may be an extension or a call, to its call; rows
 * with no call show empty text and sort to one end. Extension rows are also coloured by
 * do-not-disturb and registration state.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;

import java.util.Date;

import org.eclipse.swt.graphics.Color;

final class CallDurationColumn extends CustomTableTextColumn {
	/**The view for this column*/
	private ExtensionTablePanel view;
	CallDurationColumn(ExtensionTablePanel view, 
				String columnTitle, int columnWidth, boolean showThis, 
				boolean resizable, boolean rightClickDefault, int columnAlignment, 
				boolean enableSorting) {
		super(columnTitle, columnWidth, true, true, false, 5, false);
		this.view = view;
	}
	
	public String getText(Object element) {
		//row could be an extension or a call; only rows with a call show a duration
		Call call = view.getCallForElement(element);
		String time = "";
		//if there is a call make a text representation of that latest duration
		if(call != null){
			// Whole seconds between link time and now: linked 90 500 ms ago gives -90 500 / 1000 =
			// -90 by truncating long division, and abs makes it 90.
			time = Utilities.parseTime(
					Math.abs((call.getLinkedTime() - new Date().getTime())/ 1000));
		}
		return time;
	}
	
		public Color getTextColor(Object element){
			// Do-not-disturb is checked first, so an unregistered extension in that state is still
			// red; any other row gets null.
			if(element instanceof Extension && ((Extension)element).isDoNotDisturb()){
				return ExtensionTablePanel.redColor;
			}
			if(element instanceof Extension && !((Extension)element).isRegisterd()){
				return ColorBank.UNREGISTERD_TEXT;
			}
			return null;
		}
		
		@Override
		public int compareObjectOnSort(Object thisObj, Object otherObj, boolean reverse) {
			// Two call rows put the later link time first, whatever reverse says.
			if(thisObj instanceof Call && otherObj instanceof Call){
				Long thisTimeLong = new Long(((Call)thisObj).getLinkedTime());
				Long otherTimeLong = new Long(((Call)otherObj).getLinkedTime());
				return otherTimeLong.compareTo(thisTimeLong);
			}
			Long thisTime, otherTime;
			Call call = view.getCallForElement(thisObj);
			Call otherCall = view.getCallForElement(otherObj);
			// A row without a call counts as Long.MAX_VALUE, so it sorts after every row with a
			// call, or before them all when reversed.
			thisTime = new Long(call!= null ? call.getLinkedTime() : Long.MAX_VALUE);
			otherTime = new Long(otherCall != null ? otherCall.getLinkedTime() : Long.MAX_VALUE);
			if(reverse){
				return otherTime.compareTo(thisTime);
			}
			else{
				return thisTime.compareTo(otherTime);
			}
		}
}
