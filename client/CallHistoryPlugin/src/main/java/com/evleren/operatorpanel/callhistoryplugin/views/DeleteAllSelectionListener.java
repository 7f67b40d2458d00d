/*
 * Clears the call history for the view's current scope after the user confirms. ALL clears the
 * incoming, outgoing and missed logs, while INCOMING, OUTGOING or MISSED clears only the matching
 * log. Cancelling the dialog leaves every log as it was.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class DeleteAllSelectionListener extends SelectionAdapter
{
	private CallHistoryComposite	view;

	/*
	 * Constructor.
	 */
	DeleteAllSelectionListener ( CallHistoryComposite view )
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
		String title = Messages.CallHistoryView_delete_all_label;
		String question = title + "?"; //$NON-NLS-1$

		if ( MessageDialog.openConfirm( this.view.getShell(), title, question ) )
		{
			// Scope is read at click time, so it follows whatever the view is set to then.
			if ( this.view.scope == CallHistoryScope.ALL || this.view.scope == CallHistoryScope.INCOMING )
			{
				// Each log is handed over as a new Vector built from it, so the delete call gets a
				// collection separate from the log it removes items from.
				this.view.profile.deleteFromIncomingCallHistoryLog( new Vector<Profile.CallHistoryItem>( this.view.profile.getIncomingCallHistoryLog() ) );
			}

			if ( this.view.scope == CallHistoryScope.ALL || this.view.scope == CallHistoryScope.OUTGOING )
			{
				this.view.profile.deleteFromOutgoingCallHistoryLog( new Vector<Profile.CallHistoryItem>( this.view.profile.getOutgoingCallHistoryLog() ) );
			}

			if ( this.view.scope == CallHistoryScope.ALL || this.view.scope == CallHistoryScope.MISSED )
			{
				this.view.profile.deleteFromMissedCallHistoryLog( new Vector<Profile.CallHistoryItem>( this.view.profile.getMissedCallHistoryLog() ) );
			}
		}
	}
}
