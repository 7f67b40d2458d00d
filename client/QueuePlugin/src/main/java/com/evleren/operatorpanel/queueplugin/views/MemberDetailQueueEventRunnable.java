/*
 * Applies one property change event to a MemberDetailView, picking the action by property name
 * through an if-else chain in which only the first matching branch runs. Queue, member and
 * extension events rebind the view's model objects and then refresh its part name and member info.
 * Call events update its calls table. A queue that exists but is hidden stays unbound, but it is
 * kept in lastQueue with queueListener attached; once the queue is displayed, the listener is
 * removed and lastQueue is cleared.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;

import org.eclipse.jface.util.PropertyChangeEvent;

final class MemberDetailQueueEventRunnable
  implements Runnable
{
  private MemberDetailView view;
  private final PropertyChangeEvent event;
  
  MemberDetailQueueEventRunnable(MemberDetailView paramMemberDetailView, PropertyChangeEvent paramPropertyChangeEvent)
  {
    this.view = paramMemberDetailView;
    this.event = paramPropertyChangeEvent;
  }
  
  public final void run()
  {
    // A disconnect unbinds whatever queue the view showed; other connection statuses match no
    // branch and are ignored.
    if ((this.event
      .getProperty().equals("connectionStatusChange")) && (
      (Profile.ConnectionStatus)this.event
      .getNewValue() == Profile.ConnectionStatus.DISCONNECTED))
    {
      this.view.setQueue(null);
      this.view.updatePartName();
      this.view.refreshMemberInfo();
    }
    else if ((this.event
      .getProperty().equals("queueRemoved")) && (this.view.queueId
      .equals((String)this.event
      .getNewValue())))
    {
      this.view.setQueue(null);
      this.view.updatePartName();
      this.view.refreshMemberInfo();
    }
    else if ((this.event
      .getProperty().equals("queueAdded")) && (((Queue)this.event
      .getNewValue()).getName()
      .equals(this.view.queueId)))
    {
      Queue localQueue1 = (Queue)this.event
        .getNewValue();
      // A displayed queue is bound and no longer watched; a hidden queue leaves the view unbound
      // but is watched for modifications and remembered in lastQueue.
      if (localQueue1.getDisplay())
      {
        this.view.setQueue(localQueue1);
        localQueue1.removeQueueModificationListener(this.view.queueListener);
        this.view.lastQueue = null;
      }
      else
      {
        this.view.setQueue(null);
        localQueue1.addQueueModificationListener(this.view.queueListener);
        this.view.lastQueue = localQueue1;
      }
      this.view.updatePartName();
      this.view.refreshMemberInfo();
    }
    else if ((this.event
      .getProperty().equals("queueRemoved")) && (((String)this.event
      .getNewValue()).equals(this.view.queueId)))
    {
      this.view.setQueue(null);
      this.view.updatePartName();
      this.view.refreshMemberInfo();
    }
    else if ((this.event
      .getProperty().equals("setBargeExtensionButtonEnabled")) || (this.event
      .getProperty().equals("setRecordExtensionButtonEnabled")) || (this.event
      .getProperty().equals("extensionStatusColorChange")))
    {
      // Only the calls table is refreshed for these events; part name and member info are left as
      // they are.
      this.view.callsTable.refreshTable();
    }
    else if (this.event
      .getProperty().equals("queueNameUpdated"))
    {
      this.view.updatePartName();
      this.view.refreshMemberInfo();
    }
    else if ((this.event
      .getProperty().equals("queueMemberAdded")) && (((QueueMember)this.event
      .getNewValue()).getLocation()
      .equals(this.view.memberId)))
    {
      this.view.setQueueMember((QueueMember)this.event.getNewValue());
      this.view.updatePartName();
      this.view.refreshMemberInfo();
    }
    else if ((this.event
      .getProperty().equals("queueMemberRemoved")) && (this.view.memberId
      .equals((String)this.event
      .getNewValue())))
    {
      this.view.setQueueMember(null);
      this.view.updatePartName();
      this.view.refreshMemberInfo();
    }
    else if (this.event
      .getProperty().equals("queueStatisticsUpdated"))
    {
      this.view.refreshMemberInfo();
    }
    else if (this.event
      .getProperty().equals("displayUpdated"))
    {
      Queue localQueue2 = (Queue)this.event
        .getSource();
      // Same bind-or-watch rule as for queueAdded, but the queue is the event source here rather
      // than the new value.
      if (localQueue2.getDisplay())
      {
        this.view.setQueue(localQueue2);
        localQueue2.removeQueueModificationListener(this.view.queueListener);
        this.view.lastQueue = null;
      }
      else
      {
        this.view.setQueue(null);
        localQueue2.addQueueModificationListener(this.view.queueListener);
        this.view.lastQueue = localQueue2;
      }
      this.view.updatePartName();
      this.view.refreshMemberInfo();
    }
    else if (this.event
      .getProperty().equals("queueMembersExtensionUpdated"))
    {
      this.view.setExtension((Extension)this.event
        .getNewValue());
      this.view.updatePartName();
      this.view.refreshMemberInfo();
    }
    else if ((this.event
      .getProperty().equals("queueMemberStatisticsUpdated")) || (this.event
      .getProperty().equals("queueMemberPausedStatusUpdated")))
    {
      this.view.refreshMemberInfo();
    }
    else if ((this.event
      .getProperty().equals("extensionUpdated")) || (this.event
      .getProperty().equals("nameChanged")))
    {
      // Only the part name is refreshed for these two events.
      this.view.updatePartName();
    }
    else if (this.event
      .getProperty().equals("callAdded"))
    {
      this.view.callsTable.refreshCall((Call)this.event.getNewValue());
      this.view.refreshMemberInfo();
    }
    else if (this.event
      .getProperty().equals("callRemoved"))
    {
      // Removal supplies only the old value, cast to String, to pick the call whose timer is
      // cancelled.
      this.view.callsTable.cancelCallTimer((String)
        this.event
        .getOldValue());
      this.view.refreshMemberInfo();
    }
    else if ((this.event
      .getProperty().equals("callerIdUpdated")) || (this.event
      .getProperty().equals("recordingStatusUpdated")))
    {
      // These two events carry the changed Call as the event source rather than as a value.
      this.view.callsTable.refreshCallItem((Call)this.event
        .getSource());
    }
  }
}
