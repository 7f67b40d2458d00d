/*
 * Turns user actions on an extension box into calls on the box's profile, mostly passing the box's
 * own extension. The actions that need an originating extension or a linked call look it up first
 * and do nothing if it is missing.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;

import java.util.EventListener;

public class ExtensionActionListener implements EventListener {
	final ExtensionBoxController owner;

	public void originateToCellphone() {
		Extension extension = owner.box
				.getProfile().getSelectedOriginatingExtension();
		// If no originating extension is selected, nothing happens. Otherwise the selected
		// extension's number and this box's number are passed in that order.
		if (extension != null)
			owner.box.getProfile().originateToCellphoneAction(
					extension.getExtension(),
					owner.box.getExtension());
	}

	public void originateToVoicemail() {
		Extension extension = owner.box
				.getProfile().getSelectedOriginatingExtension();
		if (extension != null)
			owner.box.getProfile().originateToVoicemailAction(
					extension.getExtension(),
					owner.box.getExtension());
	}

	public void openMemberMenu() {
		// Hands the whole box, not just its number, to the view's static menu opener.
		OtherExtensionView.openMemberMenu(owner.box);
	}

	public void toggleDoNotDisturb() {
		owner.box.getProfile().toggleDoNotDisturbAction(
				owner.box.getExtension());
	}

	public void chat() {
		owner.box.getProfile().chatAction(
				owner.box.getExtension());
	}

	public void email() {
		owner.box.getProfile().emailAction(
				owner.box.getExtension());
	}

	public void toggleCallMonitor(CallChannel channel) {
		// The channel's call id is resolved only among calls linked to this box; an unknown id
		// gives null and the click is ignored.
		Call call = owner.box.getLinkedCall(channel.callId);
		if (call != null) {
			// The call's recording flag chooses the action: a recording call gets the stop action,
			// and any other call gets the start action.
			if (call.isRecording()) {
				owner.box.getProfile().stopMonitorCallAction(
						call.getId(), owner.box.getExtension());
			} else {
				owner.box.getProfile().monitorCallAction(
						call.getId(), owner.box.getExtension());
			}
		}
	}

	public void bargeIntoCall(CallChannel channel) {
		Extension toExten = owner.box
				.getProfile().getSelectedOriginatingExtension();
		Call call = owner.box.getLinkedCall(channel.callId);
		// Barging needs both a linked call and a selected originating extension; if either is
		// null, nothing is sent.
		if (call != null && toExten != null) {
			owner.box.getProfile().bargeAction(
					toExten.getExtension(),
					owner.box.getExtension(),
					call.getId());
		}
	}

	/**
	 * Instantiates a new extension action listener.
	 * 
	 * @param owner
	 *            the owner
	 */
	ExtensionActionListener(ExtensionBoxController owner) {
		super();
		this.owner = owner;
	}
}
