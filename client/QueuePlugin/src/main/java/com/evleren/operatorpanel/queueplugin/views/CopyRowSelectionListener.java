/*
 * Built by MemberCallsPanel.showCopyMenu for its copy-row item, with the panel and the clicked
 * element captured. On selection every visible text column of the panel's table renders that
 * element. The "name:value" pieces are joined with spaces and trimmed, and the text replaces the
 * contents of the panel's clipboard.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Menu action that copies the whole row as "Column:text" pairs.
 */
final class CopyRowSelectionListener extends SelectionAdapter {
	
	private MemberCallsPanel memberCallsPanel;
	private final Object item;

	CopyRowSelectionListener(MemberCallsPanel callsPanel, Object item) {
		this.memberCallsPanel = callsPanel;
		this.item = item;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		String buffer = "";
		// Columns come from the panel's table at selection time, not from when the menu was built.
		// The captured element is passed to each column's getText.
		CustomTableColumn[] cols = memberCallsPanel.table.getColumns();
		for (int i = 0; i < cols.length; i++) {
			// Only visible text columns are copied, in table column order. Other column types and
			// hidden columns are skipped.
			if (!(cols[i] instanceof CustomTableTextColumn)
					|| !memberCallsPanel.table.isColumnVisible(cols[i]))
				continue;

			CustomTableTextColumn col = (CustomTableTextColumn) cols[i];
			buffer += col.getName() + ":" + col.getText(item) + " ";
		}
		TextTransfer textTransfer = TextTransfer.getInstance();
		// Trimming drops the trailing space, so two columns give "A:1 B:2".
		memberCallsPanel.clipboard.setContents(
				new Object[] { buffer.trim() }, new Transfer[] { textTransfer });
	}
}
