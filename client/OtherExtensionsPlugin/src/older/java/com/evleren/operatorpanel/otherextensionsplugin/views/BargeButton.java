package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.graphics.Image;

final class BargeButton  extends CustomTableButton
{
	private ExtensionTablePanel view = null;
	/**
	 * Constructor
	 * 
	 * @param parentView
	 */
	BargeButton(final ExtensionTablePanel parentView)
	{
		super();

		view = parentView;
	}
	
	/**
	 * Check visibility of the button
	 */
	public final boolean isVisible(final Object target)
	{
		// The button shows only while the profile enables barge and the row resolves to a call.
		return view.profile.isBargeExtensionButtonEnabled() && ExtensionTablePanel.getCallForTarget(view, target) != null ? true : false;
	}

	/**
	 * Get the image to render
	 */
	public final Image getImage(final Object target)
	{
		return ImageBank.getImage("barge"); //$NON-NLS-1$
	}
	
	/**
	 * Get the tooltip for this mode
	 */
	public final String getToolTip(final Object target)
	{
		return Messages.CallTable_barge_tooltip;
	}
}
