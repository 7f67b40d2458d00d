package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.localextensionplugin.Activator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 * Toolbar action that switches the extension view to the detailed layout.
 */
public final class DetailedViewAction extends Action
{
	private LocalExtensionView view = null;

	public DetailedViewAction( LocalExtensionView localExtensionView, String text )
	{
		// Radio style, so this action is shown as one choice in a group of exclusive view options.
		super( text, IAction.AS_RADIO_BUTTON );
		this.view = localExtensionView;
		setImageDescriptor( Activator.getImageDescriptor( "/icons/detailedview.png" ) );
	}

	public final void run()
	{
		this.view.switchViewType( false, false );
	}
}
