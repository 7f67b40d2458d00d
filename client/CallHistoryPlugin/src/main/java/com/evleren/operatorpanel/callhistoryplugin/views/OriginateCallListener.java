/*
 * Starts a call to the number of one call history item, fixed when the listener is built, from the
 * extension currently chosen as originating in the profile.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class OriginateCallListener extends SelectionAdapter
{
	private CallHistoryComposite	view;
	private final Object			item;

	/*
	 * Constructor.
	 */
	OriginateCallListener ( CallHistoryComposite view, Object item )
	{
		this.view = view;
		this.item = item;
	}

	/*
	 * @see
	 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public final void widgetSelected ( SelectionEvent selectionEvent )
	{
		Extension selectedOriginatingExtension = this.view.profile.getSelectedOriginatingExtension();
		// With no originating extension chosen, the click does nothing. The item must be a
		// Profile.CallHistoryItem or the cast fails.
		if ( selectedOriginatingExtension != null )
		{
			this.view.profile.originateInsideAction( selectedOriginatingExtension.getExtension(), (
				( Profile.CallHistoryItem ) this.item ).number, true );
		}
	}
}
