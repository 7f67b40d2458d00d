/*
 * Each event opens a new status note window for the one extension given at construction, using
 * that extension's own profile and false for the last flag, where the global variant passes true.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.statusutilities.view.StatusNoteWindow;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class ExtensionStatusNoteListener implements Listener
{
	private final Extension extension;

	ExtensionStatusNoteListener( BoxMouseListener boxMouseListener, Extension extension )
	{
		this.extension = extension;
	}

	public final void handleEvent( Event e )
	{
		StatusNoteWindow noteWindow = new StatusNoteWindow( this.extension.getProfile(), this.extension, false );
		noteWindow.open();
	}
}
