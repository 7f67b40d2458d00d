/*
 * Shows the same forward image and forward tooltip on every voicemail row. It defines only the
 * button's appearance and has no click handling of its own.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.graphics.Image;

final class ForwardButton extends CustomTableButton
{
	ForwardButton(VoiceMailComposite view)
	{
	}

	@Override
	public final boolean isVisible(Object tableRowElement)
	{
		// The row element is not inspected, so the button appears on all rows.
		return true;
	}

	@Override
	public final Image getImage(Object tableRowElement)
	{
		return ImageBank.getImage("forward");
	}

	@Override
	public final String getToolTip(Object tableRowElement)
	{
		return Messages.VoiceMailItemBox_forward_label;
	}
}
