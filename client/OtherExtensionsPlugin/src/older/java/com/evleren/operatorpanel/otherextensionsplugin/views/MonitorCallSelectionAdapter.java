package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;

/**
 * We get a mouse event at a monitor call column.
 */
final class MonitorCallSelectionAdapter extends CustomTableSelectionAdapter {
	private ExtensionTablePanel owner;

	/**
	 * Constructs a mouse listener for this table viewer.
	 */
	MonitorCallSelectionAdapter(final ExtensionTablePanel owner) {
		super();
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void clicked(final Object pElement, final int pCount) {
		final Call lCall = owner.getCallFromObject(pElement);
		// Acts only on a single click on a row that resolves to a call; double clicks and rows
		// without a call are ignored.
		if (pCount != 1 || lCall == null) {
			return;
		}

		// Toggles recording: a call already recording is stopped, otherwise monitoring starts.
		if (lCall.isRecording()) {
			owner.profile.stopMonitorCallAction(lCall.getId(), lCall.getExtension().getExtension());
		} else {
			owner.profile.monitorCallAction(lCall.getId(), lCall.getExtension().getExtension());
		}
	}
}
