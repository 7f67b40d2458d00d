/*
 * Renders the call-type column of the call history table. Each row object is cast to a
 * Profile.CallHistoryItem, its type picks the icon through CallHistoryComposite.getCallTypeImage,
 * and rows sort by that same type.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.customtable.columns.CustomTableImageColumn;

import org.eclipse.swt.graphics.Image;

final class CallTypeColumn extends CustomTableImageColumn
{
	/**
	 * Constructor.
	 */
	CallTypeColumn (
		CallHistoryComposite view, String label, int width, boolean isFixed, boolean canResize, boolean showTooltips )
	{
		super( label, width, false, true, false );
	}

	/*
	 * @see com.evleren.operatorpanel.customtable.columns.CustomTableImageColumn#getImage(java.lang.Object)
	 */
	@Override
	public final Image getImage ( Object subject )
	{
		// The subject must be a Profile.CallHistoryItem; any other object fails the cast with a
		// ClassCastException.
		return CallHistoryComposite.getCallTypeImage( ( ( Profile.CallHistoryItem ) subject ).type );
	}

	/*
	 * @see com.evleren.operatorpanel.customtable.columns.CustomTableImageColumn#compareObjectOnSort(java.lang.Object, java.lang.Object, boolean)
	 */
	@Override
	public final int compareObjectOnSort ( Object obj1, Object obj2, boolean reverseSort )
	{
		Profile.CallHistoryItem subject1 = ( Profile.CallHistoryItem ) obj1;
		Profile.CallHistoryItem subject2 = ( Profile.CallHistoryItem ) obj2;
		if ( reverseSort )
		{
			// Reverse order swaps the operands rather than negating the result. Since type is an
			// enum (it is used in switch cases), compareTo orders by declaration order.
			return subject2.type.compareTo( subject1.type );
		}
		return subject1.type.compareTo( subject2.type );
	}
}
