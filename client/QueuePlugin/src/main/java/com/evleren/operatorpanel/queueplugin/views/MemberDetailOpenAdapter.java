/*
 * Opens the member detail view when a queue member row is double-clicked with the left button. A
 * failure to open the view is logged instead of being propagated.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;
import com.evleren.operatorpanel.queueplugin.PluginLogger;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

final class MemberDetailOpenAdapter extends CustomTableSelectionAdapter {
	
	private QueueMembersPanel membersPanel;

	MemberDetailOpenAdapter(QueueMembersPanel membersPanel) {
		this.membersPanel = membersPanel;
	}

	@Override
	public void doubleClicked(Object object, int button) {
		if (button == 1) {
			// Left mouse button
			QueueMember queueMember = (QueueMember) object;
			try {
				// The secondary id joins the profile name, queue name and member location with
				// "#$#", so each member gets its own view instance, and VIEW_ACTIVATE brings that
				// view to the front.
				membersPanel.partSite.getWorkbenchWindow().getActivePage()
						.showView("queueplugin.views.MemberDetailView",
								membersPanel.profile.getName() + "#$#"
										+ queueMember.getQueue().getName()
										+ "#$#" + queueMember.getLocation(),
								IWorkbenchPage.VIEW_ACTIVATE);
			} catch (PartInitException e) {
				PluginLogger.logError("Error occured while opening plugin view", e);
			}
		}
	}
}
