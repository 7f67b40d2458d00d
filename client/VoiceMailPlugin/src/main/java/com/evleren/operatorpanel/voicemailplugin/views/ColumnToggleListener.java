/*
 * Selection listener that shows or hides one voice mail column, the one at a fixed position in a
 * shared list, by inverting the panel's current visibility for it.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import java.util.Vector;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class ColumnToggleListener extends SelectionAdapter {

	private final VoiceMailComposite panel;
	/**
	 * A raw Vector held by reference, not copied; on every click its element at index is cast to
	 * VoiceMailColumn.
	 */
	private final Vector items;
	private final int index;

	ColumnToggleListener(ColumnMenuBuilder columnMenuBuilder, VoiceMailComposite panel, Vector items, int index) {
		this.panel = panel;
		this.items = items;
		this.index = index;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		// The column is looked up in items at click time, so items must still hold a
		// VoiceMailColumn at index.
		this.panel.setColumnVisible((VoiceMailColumn) this.items.get(this.index), (!this.panel.isColumnVisible((VoiceMailColumn) this.items.get(this.index))));
	}
}
