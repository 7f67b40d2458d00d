/*
 * Supplies the cell phone button of the extension table, with a fixed image and tooltip, shown
 * only where the profile enables it.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.graphics.Image;

final class CellPhoneButton extends CustomTableButton
{
	private ExtensionTablePanel view = null;
	
	CellPhoneButton(final ExtensionTablePanel parentView)
	{
		super();

		/*
		 * Store parameters
		 */

		view = parentView;
	}
	
	/**
	 * Check visibility of the button
	 */
	public final boolean isVisible(final Object target)
	{
		// Visible only when the profile enables the button and the row holds an Extension; a row
		// holding any other object gets no button.
		return view.profile.isCellPhoneExtensionButtonEnabled() && target instanceof Extension ? true : false;
	}

	/**
	 * Get the image to render
	 */
	public final Image getImage(final Object target)
	{
		return ImageBank.getImage("cellPhone"); //$NON-NLS-1$
	}
	
	/**
	 * Get the tooltip for this mode
	 */
	public final String getToolTip(final Object target)
	{
		return Messages.OtherExtensionMultiCallBox_cell_phone_tooltip;
	}	
}
