/*
 * Handles the Delete key in the call history view by asking for confirmation and then removing the
 * view's selected items (historyItems) from the profile's logs. With one item selected, the dialog
 * names it and the item goes to the log matching its type. With several, a generic question is
 * asked and the items are grouped by type, so each log gets at most one delete call. With nothing
 * selected, or any other key, nothing happens.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

final class DeleteKeyListener extends KeyAdapter
{
	private CallHistoryComposite	view;

	/*
	 * Constructor.
	 */
	DeleteKeyListener ( CallHistoryComposite view )
	{
		this.view = view;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.swt.events.KeyAdapter#keyPressed(org.eclipse.swt.events.KeyEvent)
	 */
	@Override
	public final void keyPressed ( KeyEvent keyEvent )
	{
		// Other keys are ignored.
		if ( keyEvent.keyCode == SWT.DEL )
		{
			// An empty selection ends here without showing a dialog.
			if ( this.view.historyItems.length > 0 )
			{
				if ( this.view.historyItems.length > 1 )
				{
					String title = Messages.CallHistoryView_delete_selected_label;
					String question = title + "?"; //$NON-NLS-1$
					if ( MessageDialog.openConfirm( this.view.getShell(), title, question ) )
					{
						Vector<Profile.CallHistoryItem> incoming = new Vector<Profile.CallHistoryItem>();
						Vector<Profile.CallHistoryItem> outgoing = new Vector<Profile.CallHistoryItem>();
						Vector<Profile.CallHistoryItem> missed = new Vector<Profile.CallHistoryItem>();
						Vector<Profile.CallHistoryItem> items = new Vector<Profile.CallHistoryItem>( Arrays.asList( this.view.historyItems ) );
						// Grouping example: two incoming items and one missed item give one
						// incoming call with two items and one missed call with one, and the
						// outgoing log is left alone. Items whose type matches no case are
						// dropped.
						for ( Enumeration<Profile.CallHistoryItem> e1 = items.elements(); e1.hasMoreElements(); )
						{
							Profile.CallHistoryItem item = e1.nextElement();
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

						// Empty groups are skipped, so no delete call is made with an empty list.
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
				else
				{
					String title = Messages.CallHistoryView_delete_label;
					// Same question layout as the single-item delete: label, name, masked number
					// and default-locale date-time of the one selected item.
					String question = title
						+ " " + this.view.historyItems[0].name + " " + Utilities.maskPhoneNumber( this.view.historyItems[0].number ) + " " + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						DateFormat.getDateTimeInstance().format( new Date( this.view.historyItems[0].dateAndTime ) ) + "?"; //$NON-NLS-1$
					if ( MessageDialog.openConfirm( this.view.getShell(), title, question ) )
					{
						Vector<Profile.CallHistoryItem> items = new Vector<Profile.CallHistoryItem>();
						items.add( this.view.historyItems[0] );
						switch ( this.view.historyItems[0].type )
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
		}
	}
}
