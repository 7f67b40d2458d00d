package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.statusutilities.view.StatusNoteWindow;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Opens the status note window for the extension.
 */
final class StatusNoteListener implements Listener {
	private ExtensionMouseListener owner;

	/**
	 * Constructs a listener for this table viewer.
	 *
	 * @param owner
	 *            The mouse listener that owns this listener.
	 */
	StatusNoteListener(final ExtensionMouseListener owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void handleEvent(final Event pEvent) {
		// The profile comes from the panel that owns the mouse listener. Each event opens a new
		// window.
		new StatusNoteWindow(owner.owner.profile.getProfile(), owner.owner.profile, false).open();
	}
}
