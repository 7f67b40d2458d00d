/*
 * Opens the member detail view for one queue member from a QueueMembersPanel menu. The panel and
 * the row object are captured at construction. On selection the active workbench page of the
 * panel's part site is asked for MemberDetailView under a secondary id built from the panel's
 * profile and the member. A distinct secondary id gives a separate view instance, so each profile,
 * queue and location combination gets its own detail view, and asking again for an existing one
 * brings that instance forward.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.queueplugin.PluginLogger;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.ui.PartInitException;

final class DetailMenuListener
  extends SelectionAdapter
{
  private QueueMembersPanel owner;
  private final Object member;
  
  DetailMenuListener(QueueMembersPanel membersPanel, Object paramObject)
  {
    this.owner = membersPanel;
    this.member = paramObject;
  }
  
  public final void widgetSelected(SelectionEvent paramSelectionEvent)
  {
    // The cast assumes the captured row is a QueueMember; any other type throws
    // ClassCastException.
    QueueMember localQueueMember = (QueueMember)this.member;
    try
    {
      // The secondary id joins profile name, queue name and member location with "#$#", for
      // example "main#$#sales#$#101". Mode 1 asks the page to activate the view.
      this.owner.partSite.getWorkbenchWindow().getActivePage().showView("queueplugin.views.MemberDetailView", this.owner.profile
        .getName() + "#$#" + localQueueMember.getQueue().getName() + "#$#" + localQueueMember
        .getLocation(), 1);
    }
    catch (PartInitException localPartInitException)
    {
      // A failure to open is only logged; the user sees nothing.
      PluginLogger.logError("Error occured while opening plugin view", localPartInitException);
    }
  }
}
