/*
 * Deletes every item currently selected in the view, taken from historyItems, after one generic
 * confirmation. Selected items are sorted by type into incoming, outgoing and missed lists. Each
 * of the profile's three logs then receives at most one delete call, holding all of its items.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DeleteSelectedListener extends SelectionAdapter
{
	private CallHistoryComposite	view;

	/*
	 * Constructor.
	 */
	DeleteSelectedListener ( CallHistoryComposite view )
	{
		this.view = view;
	}

	/*
	 * @see
	 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public final void widgetSelected ( SelectionEvent selectionEvent )
	{
		String title = Messages.CallHistoryView_delete_selected_label;
		String question = title + "?"; //$NON-NLS-1$

		// The selection is read only after the user confirms, so it is whatever historyItems holds
		// when the dialog closes.
		if ( MessageDialog.openConfirm( this.view.getShell(), title, question ) )
		{
			Vector<Profile.CallHistoryItem> incoming = new Vector<Profile.CallHistoryItem>();
			Vector<Profile.CallHistoryItem> outgoing = new Vector<Profile.CallHistoryItem>();
			Vector<Profile.CallHistoryItem> missed = new Vector<Profile.CallHistoryItem>();
			Vector<Profile.CallHistoryItem> items = new Vector<Profile.CallHistoryItem>( Arrays.asList( this.view.historyItems ) );
			for ( Enumeration<Profile.CallHistoryItem> e = items.elements(); e.hasMoreElements(); )
			{
				Profile.CallHistoryItem item = e.nextElement();
				// Example: one outgoing item and three missed items yield one outgoing call with
				// one item and one missed call with three. A type matching no case is left out.
				switch ( item.type )
				{
					case INCOMING:
						incoming.add( item );
						break;
					case OUTGOING:
						outgoing.add( item );
						break;
					case MISSED:
						missed.add( item );
						break;
				}
			}

			if ( !incoming.isEmpty() )
			{
				this.view.profile.deleteFromIncomingCallHistoryLog( incoming );
			}
			if ( !outgoing.isEmpty() )
			{
				this.view.profile.deleteFromOutgoingCallHistoryLog( outgoing );
			}
			if ( !missed.isEmpty() )
			{
				this.view.profile.deleteFromMissedCallHistoryLog( missed );
			}
		}
	}
}
