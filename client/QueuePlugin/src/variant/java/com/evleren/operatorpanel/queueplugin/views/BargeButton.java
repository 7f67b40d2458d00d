/*
 * Describes the barge button of a call row in the custom table. It is shown only while the owning
 * row's call controller enables barging, and it is drawn with the "barge" image and a localized
 * tooltip.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.graphics.Image;

final class BargeButton extends CustomTableButton
{
	private CallRowContext owner;
	
	BargeButton(CallRowContext owner)
	{
		this.owner = owner;
	}
	
	public final boolean isVisible(Object obj)
	{
		// The row object is ignored, so visibility depends only on the controller flag and is the
		// same for every row this button serves.
		return this.owner.callController.isBargeExtensionButtonEnabled();
	}
	
	public final Image getImage(Object obj)
	{
		return ImageBank.getImage("barge"); //$NON-NLS-1$
	}
	
	public final String getToolTip(Object obj)
	{
		return Messages.QueueView_barge_tooltip;
	}
}
