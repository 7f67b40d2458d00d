/*
 * Supplies the cell phone button for each queue member row: whether it is visible, its icon and
 * its tooltip.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.graphics.Image;

final class CellPhoneButtonColumn extends CustomTableButton 
{
	private QueueMembersPanel view; 
	
	CellPhoneButtonColumn(QueueMembersPanel view)
	{
		this.view = view;	
	}
	
	@Override
	public boolean isVisible(Object target)
	{
		boolean retval = false;
		QueueMember member = (QueueMember)target;

		// Visible only when the profile enables the cell phone button and the member has an
		// extension; unlike the barge and record buttons, it does not depend on any call.
		if (view.profile.isCellPhoneExtensionButtonEnabled())
		{
			if (member.getExtension() != null)
			{
				retval = true;
			}
		}

		return retval;
	}

	@Override
	public Image getImage(Object target) 
	{
		return ImageBank.getImage("cellPhone");
	}

	@Override
	public String getToolTip(Object target) 
	{
		return Messages.QueueView_cell_phone_tooltip;
	}

}
