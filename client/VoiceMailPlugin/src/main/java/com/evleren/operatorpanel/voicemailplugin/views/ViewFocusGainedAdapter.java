/*
 * Passes focus on to the composite's table whenever the watched control gains focus, unless that
 * table is already disposed.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

final class ViewFocusGainedAdapter extends FocusAdapter
{
	private VoiceMailComposite view;

	ViewFocusGainedAdapter(VoiceMailComposite view)
	{
		this.view = view;
	}

	final public void focusGained(FocusEvent e)
	{
		if (!view.table.isDisposed()) view.table.forceFocus();
	}
}
