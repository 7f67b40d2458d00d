/*
 * Menu actions for the extension shown in one single-call box, each reaching that extension's
 * profile and issuing one request keyed by the extension number. Actions that originate, and
 * barge, first fetch the profile's selected originating extension and do nothing when none is
 * selected. Call-based actions do nothing while the box has no call. The box's fields are read at
 * every action, so a call set after construction is seen.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;

import java.util.EventListener;

public class ExtensionMenuActions implements EventListener {
	/**
	 * The box whose extension and call every action reads, set once by the constructor.
	 */
	final OtherExtensionSingleCallBox owner;

	public void originateToCellphone() {


		final Extension originatingExtension = this.owner.extension
				.getProfile()
				.getSelectedOriginatingExtension();
		if (originatingExtension != null) {
			this.owner.extension
					.getProfile()
					.originateToCellphoneAction(
							originatingExtension.getExtension(),
							ExtensionMenuActions.this.owner.extension
									.getExtension());
		}
	}

	public void originateToVoicemail() {


		final Extension originatingExtension = this.owner.extension.getProfile()
				.getSelectedOriginatingExtension();
		if (originatingExtension != null) {
			this.owner.extension
					.getProfile()
					.originateToVoicemailAction(
							originatingExtension.getExtension(),
							ExtensionMenuActions.this.owner.extension
									.getExtension());
		}
	}

	public void showMemberMenu() {
		OtherExtensionView.openMemberMenu(this.owner.extension);
	}

	public void toggleDoNotDisturb() {
		this.owner.extension.getProfile()
		.toggleDoNotDisturbAction(this.owner.extension
				.getExtension());
	}

	public void startChat() {
		this.owner.extension.getProfile().chatAction(
				this.owner.extension.getExtension());
	}

	public void sendEmail() {
		this.owner.extension.getProfile().emailAction(
				this.owner.extension.getExtension());
	}

	public void toggleCallMonitor() {
		// The recording state picks the request: a recording call gets stopMonitorCallAction, any
		// other gets monitorCallAction, both with the call id and the extension number.
		if (this.owner.call != null) {
			if (this.owner.call.isRecording()) {
				this.owner.extension
						.getProfile()
						.stopMonitorCallAction(
								this.owner.call.getId(),
								this.owner.extension
										.getExtension());
			} else {
				this.owner.extension
						.getProfile()
						.monitorCallAction(
								this.owner.call.getId(),
								this.owner.extension
										.getExtension());
			}
		}

	}

	public void startBarge() {
		final Extension originatingExtension = this.owner.extension
				.getProfile()
				.getSelectedOriginatingExtension();
		// Barging needs both a call in the box and a selected originating extension; missing
		// either makes this a no-op.
		if (this.owner.call != null && originatingExtension != null) {
			this.owner.extension
					.getProfile()
					.bargeAction(
							originatingExtension
									.getExtension(),
							ExtensionMenuActions.this.owner.extension
									.getExtension(),
							this.owner.call.getId());
		}
	}

	/**
	 * The argument is the owning box, stored as owner.
	 */
	ExtensionMenuActions(final OtherExtensionSingleCallBox
			originatingExtension) {
		this.owner = originatingExtension;
	}
}
