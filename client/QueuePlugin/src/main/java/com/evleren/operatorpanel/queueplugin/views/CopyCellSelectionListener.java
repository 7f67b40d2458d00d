/*
 * Built by MemberCallsPanel.showCopyMenu for its copy-cell item, with the panel, the clicked text
 * column and the row element captured. On selection the column's rendering of that element is
 * written through the panel's shared Clipboard, replacing its previous contents.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu action that copies one cell's text to the clipboard as plain text.
 */
final class CopyCellSelectionListener extends SelectionAdapter {
	
	/**
	 * The panel is kept only to reach its clipboard field at copy time.
	 */
	private MemberCallsPanel memberCallsPanel;
	private final CustomTableTextColumn column;
	private final Object item;

	CopyCellSelectionListener(MemberCallsPanel callsPanel,
			CustomTableTextColumn column, Object item) {
		this.memberCallsPanel = callsPanel;
		this.column = column;
		this.item = item;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		TextTransfer textTransfer = TextTransfer.getInstance();
		// Column and item are fixed when the listener is built, so later selection changes do not
		// alter what is copied.
		memberCallsPanel.clipboard.setContents(
				new Object[] { column.getText(item) },
				new Transfer[] { textTransfer });
	}
}
