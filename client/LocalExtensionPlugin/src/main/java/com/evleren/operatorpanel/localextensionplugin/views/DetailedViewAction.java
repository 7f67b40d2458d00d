package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.localextensionplugin.Activator;

import org.eclipse.jface.action.Action;

/**
 * Toolbar action that switches the extension view to the detailed layout.
 */
public final class DetailedViewAction extends Action
{
	private LocalExtensionView view = null;

	public DetailedViewAction( LocalExtensionView localExtensionView, String text )
	{
		// Style 8 is JFace's AS_RADIO_BUTTON, so this action is shown as one choice in a group of
		// exclusive view options.
		super( text, 8 );
		this.view = localExtensionView;
		setImageDescriptor( Activator.getImageDescriptor( "/icons/detailedview.png" ) );
	}

	public final void run()
	{
		this.view.switchViewType( false, false );
	}
}
