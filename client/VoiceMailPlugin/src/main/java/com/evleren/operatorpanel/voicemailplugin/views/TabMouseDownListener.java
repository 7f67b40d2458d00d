/*
 * When the left mouse button is pressed over a tab header, gives keyboard focus to the table
 * belonging to that tab. Tables that are already disposed are skipped.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

final class TabMouseDownListener extends MouseAdapter
{
	private VoiceMailView view;

	TabMouseDownListener(VoiceMailView view)
	{
		this.view = view;
	}

	public final void mouseDown(MouseEvent e)
	{
		// getItem returns null when the press is not over a tab header. Those presses are ignored,
		// as are presses with any button other than 1.
		CTabItem item = view.tabFolder.getItem(new Point(e.x, e.y));
		if (item != null && e.button == 1)
		{
			if (item == view.inboxTab)
			{
				if (!view.inboxTable.isDisposed()) view.inboxTable.forceFocus();
			}
			else if (item == view.workTab)
			{
				if (!view.workTable.isDisposed()) view.workTable.forceFocus();
			}
			else if (item == view.familyTab)
			{
				if (!view.familyTable.isDisposed()) view.familyTable.forceFocus();
			}
			else if (item == view.friendsTab)
			{
				if (!view.friendsTable.isDisposed()) view.friendsTable.forceFocus();
			}
			else
			{
				// Any tab other than inbox, work, family or friends is treated as the all tab.
				if (!view.allTable.isDisposed()) view.allTable.forceFocus();
			}
		}
	}
}
