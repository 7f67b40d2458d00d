/*
 * When a tab is selected, stores that tab's filter name under the view's selected-tab preference
 * key and toggles column fitting on its table. Tabs are matched by reference, and any tab not
 * matched counts as the all tab.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class TabSelectionListener extends SelectionAdapter
{
	private VoiceMailView view;

	TabSelectionListener(VoiceMailView view)
	{
		this.view = view;
	}

	public final void widgetSelected(SelectionEvent e)
	{
		CTabItem item = (CTabItem) e.item;
		if (item == view.inboxTab)
		{
			// The stored value is the filter constant's string form, so every selection overwrites
			// the previous one under the same key.
			view.preferenceStore.setValue(view.selectedTabKey, VoiceMailViewFilter.INBOX.toString());
			if (view.inboxTable.isFitColumns())
			{
				// The false-then-true toggle runs only when fitting is already on, and it leaves
				// the flag on afterwards. Tables with fitting off are not touched.
				view.inboxTable.setFitColumns(false);
				view.inboxTable.setFitColumns(true);
			}
		}
		else if (item == view.workTab)
		{
			view.preferenceStore.setValue(view.selectedTabKey, VoiceMailViewFilter.WORK.toString());
			if (view.workTable.isFitColumns())
			{
				view.workTable.setFitColumns(false);
				view.workTable.setFitColumns(true);
			}
		}
		else if (item == view.familyTab)
		{
			view.preferenceStore.setValue(view.selectedTabKey, VoiceMailViewFilter.FAMILY.toString());
			if (view.familyTable.isFitColumns())
			{
				view.familyTable.setFitColumns(false);
				view.familyTable.setFitColumns(true);
			}
		}
		else if (item == view.friendsTab)
		{
			view.preferenceStore.setValue(view.selectedTabKey, VoiceMailViewFilter.FRIENDS.toString());
			if (view.friendsTable.isFitColumns())
			{
				view.friendsTable.setFitColumns(false);
				view.friendsTable.setFitColumns(true);
			}
		}
		else
		{
			// Any tab that is not inbox, work, family or friends stores ALL and toggles fitting on
			// the all table.
			view.preferenceStore.setValue(view.selectedTabKey, VoiceMailViewFilter.ALL.toString());
			if (view.allTable.isFitColumns())
			{
				view.allTable.setFitColumns(false);
				view.allTable.setFitColumns(true);
			}
		}
	}
}
