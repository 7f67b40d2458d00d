/*
 * Disposes the composite's clipboard when the watched widget is disposed, so the clipboard lives
 * only as long as the view.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

final class ViewDisposeListener implements DisposeListener
{
	private VoiceMailComposite view;

	ViewDisposeListener(VoiceMailComposite view)
	{
		this.view = view;
	}

	final public void widgetDisposed(DisposeEvent e)
	{
		view.clipboard.dispose();
	}
}
