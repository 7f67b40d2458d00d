/*
 * A button column whose sort order ranks calls by linked time and extensions by their jabber
 * status.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension.JabberStatus;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.customtable.columns.CustomTableButtonColumn;

final class ExtensionStatusColumn extends CustomTableButtonColumn 
{
	ExtensionStatusColumn(OtherExtensionTable owner, String text, int width, boolean forceWidth, boolean moveSelectedColumn,
			boolean moveIndicatorColumn, CustomTableButton[] buttonLibrary, int defaultTextIndex)
	{
		// The superclass gets fixed flags and a default index of 5; only the text, width and
		// button library come from the caller.
		super(text, width, false, true, false, buttonLibrary, 5);
	}
	
	public final int compareObjectOnSort(final Object first, final Object second, final boolean reversed)
    {
        // Two calls sort largest linked time first, whatever the reversed flag: linked times 100
        // and 200 give 200.compareTo(100) = 1, so the call at 200 comes first.
        if ((first instanceof Call) && (second instanceof Call))
        {
        	// reverse sort for call
        	Long temp1 = new Long(((Call)first).getLinkedTime());
    		Long temp2 = new Long(((Call)second).getLinkedTime());
    		return temp2.compareTo(temp1);
        }
        else
        {
        	// A row that is not an Extension, such as a call paired with an extension, counts as
        	// AVAILABLE; statuses compare by enum declaration order, flipped when reversed.
        	JabberStatus temp1 = JabberStatus.AVAILABLE;
        	JabberStatus temp2 = JabberStatus.AVAILABLE;
        	
        	if (first instanceof Extension)
        	{
        		temp1 = ((Extension)first).getjabberStatus().status;    			
        	}
        	
        	if (second instanceof Extension)
        	{
        		temp2 = ((Extension)second).getjabberStatus().status;    			
        	}
        	
        	if (reversed)
        	{
        		return temp2.compareTo(temp1);
        	}
        	else
        	{
        		return temp1.compareTo(temp2);
        	}    		
        }
    }

}
