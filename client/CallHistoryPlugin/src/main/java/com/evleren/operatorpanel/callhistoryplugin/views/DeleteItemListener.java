/*
 * Deletes one call history item, fixed when the listener is built, after a confirmation dialog
 * that names it. The item's type decides which of the profile's three logs it is removed from.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;

import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DeleteItemListener extends SelectionAdapter
{
	private final Profile.CallHistoryItem	item;
	private CallHistoryComposite			view;

	/*
	 * Constructor.
	 */
	DeleteItemListener ( CallHistoryComposite view, Profile.CallHistoryItem item )
	{
		this.view = view;
		this.item = item;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public final void widgetSelected ( SelectionEvent selectionEvent )
	{
		String title = Messages.CallHistoryView_delete_label;
		// The question joins the delete label, the item's name, its number masked by
		// Utilities.maskPhoneNumber, and its dateAndTime (epoch milliseconds, as java.util.Date
		// takes them) formatted in the default locale's date-time style, ending with a question
		// mark.
		String question = title + " " + this.item.name + " " + Utilities.maskPhoneNumber( this.item.number ) + " " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			+ DateFormat.getDateTimeInstance().format( new Date( this.item.dateAndTime ) ) + "?";
		if ( MessageDialog.openConfirm( this.view.getShell(), title, question ) )
		{
			Vector<Profile.CallHistoryItem> items = new Vector<Profile.CallHistoryItem>();
			items.add( this.item );
			// A type matching none of the three cases deletes nothing.
			switch ( this.item.type )
			{
				case INCOMING:
					this.view.profile.deleteFromIncomingCallHistoryLog( items );
					break;
				case OUTGOING:
					this.view.profile.deleteFromOutgoingCallHistoryLog( items );
					break;
				case MISSED:
					this.view.profile.deleteFromMissedCallHistoryLog( items );
					break;
			}
		}
	}
}
