/*
 * A double-click in the second column of an extension row asks the profile to place an internal
 * call. The call goes from the currently selected originating extension to the clicked extension.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

final class ExtensionDoubleClickAdapter extends CustomTableSelectionAdapter {

	private OtherExtensionTable owner;

	ExtensionDoubleClickAdapter(OtherExtensionTable owner) { this.owner = owner; }

	public final void doubleClicked(Object object, int column) {
		if (column != 1) return;
		if (!(object instanceof Extension)) return;
		Extension extension = (Extension) object;
		Extension selectedExtension = owner.profile.getSelectedOriginatingExtension();
		// With no originating extension selected, the double-click does nothing.
		if (selectedExtension == null) return;
		owner.profile.originateInsideAction(selectedExtension.getExtension(), extension.getExtension(), false);
		}
}
