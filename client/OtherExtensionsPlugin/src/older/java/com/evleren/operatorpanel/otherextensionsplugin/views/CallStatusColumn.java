/*
 * Image column that shows a status icon for each table row and sorts rows by status. Rows are
 * either Extension or Call objects. Both the images and the sort priorities come from the owning
 * panel, so the status-to-icon and status-to-priority mappings live in one place.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.columns.CustomTableImageColumn;

import org.eclipse.swt.graphics.Image;

final class CallStatusColumn extends CustomTableImageColumn {
	//{{Member declaration
	private ExtensionTablePanel panel = null;
	//}}
	
	//-------------------------------------------------------------------------
	//{{CallStatusColumn
	//-------------------------------------------------------------------------
	CallStatusColumn(
			ExtensionTablePanel panel,
			String label,
			int type,
			boolean visible,
			boolean resizable,
			boolean moveable
	) {
		super(label, type, false, true, false);
		this.panel = panel;
	}
	//}}
	
	//-------------------------------------------------------------------------
	//{{getImage
	//-------------------------------------------------------------------------
	public final Image getImage(
			Object object
	) {
		// Anything that is not an Extension is cast to Call, so every row must be one of the two
		// types.
		if (object instanceof Extension) {
			return panel.getExtensionImageFromStatus((Extension)object);
		}
		return panel.getCallImageFromStatus((Call)object);
	}
	//}}

	//-------------------------------------------------------------------------
	//{{compareObjectOnSort
	//-------------------------------------------------------------------------
	public final int compareObjectOnSort(
			Object objectA,
			Object objectB,
			boolean order
	) {
		// Two calls are ordered by linked time alone, later first, and the order flag is not
		// consulted. With A at 1000 and B at 2000, 2000.compareTo(1000) is positive, so A sorts
		// after B.
		if ((objectA instanceof Call) && (objectB instanceof Call)) {
			Long onConA = new Long(((Call)objectA).getLinkedTime());
			Long onConB = new Long(((Call)objectB).getLinkedTime());
			return onConB.compareTo(onConA);
		}
		
		Integer A, B;
		if (objectA instanceof Extension) {
			A = new Integer(panel.getExtensionStatusPriority((Extension)objectA));
		} else {
			A = new Integer(panel.getCallStatusPriority((Call)objectA));
		} 
		if (objectB instanceof Extension) {
			B = new Integer(panel.getExtensionStatusPriority((Extension)objectB));
		} else {
			B = new Integer(panel.getCallStatusPriority((Call)objectB));
		} 
		// Other pairs compare status priorities, ascending when order is true: priorities 2 and 5
		// give a negative result, so A comes first.
		if (order) return A.compareTo(B); else return B.compareTo(A);
	}
	//}}
}
//}}
