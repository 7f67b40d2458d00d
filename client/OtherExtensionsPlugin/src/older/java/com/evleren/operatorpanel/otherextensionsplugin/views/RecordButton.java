/*
 * Shows the recording icon as a table button for rows that resolve to a call through
 * OtherExtensionTable. The button is visible only when the profile enables the record button and
 * such a call exists.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.graphics.Image;

final class RecordButton extends CustomTableButton {

	private OtherExtensionTable owner;
	
	RecordButton(OtherExtensionTable owner) { this.owner = owner; }

	public final boolean isVisible(Object object) {
		return (owner.profile.isRecordExtensionButtonEnabled() && (OtherExtensionTable.getCallFor(owner, object) != null));
		}
	
	public final Image getImage(Object object) {
		Call call = OtherExtensionTable.getCallFor(owner, object);
		// recordOn is shown while the call is recording; rows with no call get no image.
		return (call != null)?ImageBank.getImage(call.isRecording()?"recordOn":"recordOff"):null;
		}

	public final String getToolTip(Object element) {
		return Messages.CallTable_record_tooltip;
	}

	}
