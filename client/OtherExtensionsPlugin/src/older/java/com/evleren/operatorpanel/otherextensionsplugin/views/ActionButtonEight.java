/*
 * Email action button for each row of the extension table. It appears only on Extension rows, and
 * only while the shared profile enables the email extension button. It always draws the image
 * registered under "email" with the email tooltip. Clicks are handled by a separate listener; this
 * class only decides visibility and appearance.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.graphics.Image;

final class ActionButtonEight extends CustomTableButton {
	//{{Member declaration
	private ExtensionTablePanel panel = null;
	//}}
	
	//-------------------------------------------------------------------------
	//{{ActionButtonEight
	//-------------------------------------------------------------------------
	ActionButtonEight(
			ExtensionTablePanel panel
	) {
		super();
		this.panel = panel;
	}
	//}}
	
	//-------------------------------------------------------------------------
	//{{isVisible
	//-------------------------------------------------------------------------
	public final boolean isVisible(
			Object object
	) {
		// The profile is asked on every call, so changing the setting takes effect without
		// recreating the button; a Call row or null gives false.
		if (panel.profile.isEmailExtensionButtonEnabled()) {
			if (object instanceof Extension) {
				return true;
			}
		}
		return false;
	}
	//}}
	
	//-------------------------------------------------------------------------
	//{{getImage
	//-------------------------------------------------------------------------
	public final Image getImage(
			Object object
	) {
		return ImageBank.getImage("email");
	}
	//}}
	
	//-------------------------------------------------------------------------
	//{{getToolTip
	//-------------------------------------------------------------------------
	public final String getToolTip(
			Object object
	) {
		return Messages.OtherExtensionRow_email_tooltip;
	}
	//}}
}
//}}
