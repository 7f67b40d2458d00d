/*
 * Wraps one mouse event so AgentPanelMouseAdapter can ask its panel whether the press starts a
 * drag; run is called directly, on the same thread.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import org.eclipse.swt.events.MouseEvent;

final class AgentPanelDragDetectRunnable implements Runnable {

	/**
	 * Used only to reach its package-visible view field.
	 */
	private AgentPanelMouseAdapter owner;
	private final MouseEvent event;

	AgentPanelDragDetectRunnable(final AgentPanelMouseAdapter owner, final MouseEvent event) {
		super();
		this.owner = owner;
		this.event = event;
	}

	public final void run() {
		// Run during mouseDown: SWT detects a drag only while the button that went down is held.
		owner.view.dragDetect(event);
	}
}
