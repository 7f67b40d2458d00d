/*
 * Copies the text that one table column shows for one row element to the panel's clipboard when a
 * menu item is selected. The column and element are fixed at construction, so each listener serves
 * a single cell.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CopyCellTextListener extends SelectionAdapter {

	private VoiceMailComposite panel;
	private final CustomTableTextColumn column;
	private final Object element;

	CopyCellTextListener(VoiceMailComposite panel, CustomTableTextColumn column, Object element) {
		this.panel = panel;
		this.column = column;
		this.element = element;
	}

	@Override
	public final void widgetSelected(SelectionEvent e) {
		TextTransfer textTransfer = TextTransfer.getInstance();
		// The cell text is fetched when the item is selected, not when the listener is built.
		this.panel.clipboard.setContents(new Object[] {
			this.column.getText(this.element)
		}, new Transfer[] {
			textTransfer
		});
	}
}
