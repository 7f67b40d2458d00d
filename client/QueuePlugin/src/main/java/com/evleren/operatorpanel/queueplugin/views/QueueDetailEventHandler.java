/*
 * Applies one property-change event to a queue detail view as a Runnable, testing the property
 * name in a fixed order. Queue-level events (disconnect, removal, addition, display flag) swap or
 * clear the queue being shown. Channel events update the calls table. Member, extension and call
 * events find the affected member, refresh its row and usually update statistics. A few properties
 * instead fall through to one final refreshContent of the member table, and a property that no
 * branch matches changes nothing.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;

import org.eclipse.jface.util.PropertyChangeEvent;

final class QueueDetailEventHandler
  implements Runnable
{
  private QueueDetailView detailView;
  private final PropertyChangeEvent event;

  QueueDetailEventHandler(QueueDetailView detailView, PropertyChangeEvent event)
  {
    this.detailView = detailView;
    this.event = event; }

  public final void run() {
    // A disconnect clears the view whatever the queue. The queueRemoved event carries the queue's
    // name as its new value, and this is compared with the stored queueName. Short-circuiting
    // keeps that comparison off every other event.
    if (((this.event.getProperty().equals("connectionStatusChange")) && ((Profile.ConnectionStatus)this.event.getNewValue() == Profile.ConnectionStatus.DISCONNECTED)) || ((this.event.getProperty().equals("queueRemoved")) && (this.detailView.queueName.equals((String)this.event.getNewValue()))))
    {
      this.detailView.setQueue((Queue)null);
      return;
    }

    // A re-added queue is taken up only while the view is empty and the name matches.
    if ((this.event.getProperty().equals("queueAdded")) && (this.detailView.queue == null) && (((Queue)this.event.getNewValue()).getName().equals(this.detailView.queueName)))
    {
      Queue q = (Queue)this.event.getNewValue();
      // A visible queue is shown and its modification listener is dropped. A hidden one leaves the
      // view empty, stays under the listener and is remembered in previousQueue.
      if (q.getDisplay()) {
        this.detailView.setQueue(q);
        q.removeQueueModificationListener(this.detailView.queueChangeListener);
        this.detailView.previousQueue = null;
      } else {
        this.detailView.setQueue((Queue)null);
        q.addQueueModificationListener(this.detailView.queueChangeListener);
        this.detailView.previousQueue = q;
      }
      return;
    }

    // These eight properties skip every branch below and only reach the refreshContent call at the
    // end.
    if ((!this.event.getProperty().equals("setCellPhoneExtensionButtonEnabled")) && (!this.event.getProperty().equals("setVoiceMailExtensionButtonEnabled")) && (!this.event.getProperty().equals("setAgentExtensionButtonEnabled")) && (!this.event.getProperty().equals("setChatExtensionButtonEnabled")) && (!this.event.getProperty().equals("setBargeExtensionButtonEnabled")) && (!this.event.getProperty().equals("setRecordExtensionButtonEnabled")) && (!this.event.getProperty().equals("setEmailExtensionButtonEnabled")) && (!this.event.getProperty().equals("extensionStatusColorChange")))
    {
      if (this.event.getProperty().equals("queueStatisticsUpdated"))
      {
        // Unlike most branches this does not return, so a statistics update is also followed by
        // refreshContent.
        this.detailView.updateStatistics();
      }
      else {
        if (this.event.getProperty().equals("queueNameUpdated"))
        {
          // The stored name is what later queueRemoved and queueAdded events are matched against.
          this.detailView.queueName = ((String)this.event.getNewValue());
          this.detailView.updatePartName();
          return;
        }

        if (this.event.getProperty().equals("channelCallerIdUpdated"))
        {
          this.detailView.queueTable.refreshTable();
          return;
        }

        if (this.event.getProperty().equals("channelRemoved"))
        {
          // The removed channel arrives as a String key, which selects the timer to stop.
          this.detailView.queueTable.stopChannelTimer((String)this.event.getNewValue());
          this.detailView.updateStatistics();
          return;
        }

        if (this.event.getProperty().equals("channelAdded"))
        {
          Queue.QueueChannel q = (Queue.QueueChannel)this.event.getNewValue();
          this.detailView.queueTable.onChannelChanged(q);
          this.detailView.updateStatistics();
          return;
        }

        if (this.event.getProperty().equals("queueMemberAdded"))
        {
          this.detailView.memberTable.refreshTable();
          QueueMember member = (QueueMember)this.event.getNewValue();
          // An added member arrives as the object itself, while a removed member arrives as a
          // String key for removeMember.
          this.detailView.addMember(member);
          this.detailView.updateStatistics();
          return;
        }

        if (this.event.getProperty().equals("queueMemberRemoved"))
        {
          this.detailView.memberTable.refreshView();
          this.detailView.removeMember((String)this.event.getNewValue());
          this.detailView.updateStatistics();
          return;
        }

        if (this.event.getProperty().equals("displayUpdated"))
        {
          // Here the queue is the event source, not the new value, and the same show-or-hide logic
          // as queueAdded applies.
          Queue q = (Queue)this.event.getSource();
          if (q.getDisplay()) {
            this.detailView.setQueue(q);
            q.removeQueueModificationListener(this.detailView.queueChangeListener);
            this.detailView.previousQueue = null;
          } else {
            this.detailView.setQueue((Queue)null);
            q.addQueueModificationListener(this.detailView.queueChangeListener);
            this.detailView.previousQueue = q;
          }
          return;
        }

        if (this.event.getProperty().equals("alarmsUpdated"))
        {
          // Also falls through to refreshContent after refreshing the calls table.
          this.detailView.queueTable.refreshTable();
        }
        else {
          if (this.event.getProperty().equals("queueMembersExtensionUpdated"))
          {
            // The member is the source and its new extension the new value; the binding is keyed
            // by the member's location.
            QueueMember member = (QueueMember)this.event.getSource();
            this.detailView.bindExtension(member.getLocation(), (Extension)this.event.getNewValue());
            this.detailView.memberTable.refreshMember(member);
            this.detailView.updateStatistics();
            return;
          }

          if ((this.event.getProperty().equals("queueMemberStatisticsUpdated")) || (this.event.getProperty().equals("queueMemberPausedStatusUpdated")))
          {
            this.detailView.memberTable.refreshMember((QueueMember)this.event.getSource());
            this.detailView.updateStatistics();
            return;
          }

          if ((this.event.getProperty().equals("extensionUpdated")) || (this.event.getProperty().equals("nameChanged")) || (this.event.getProperty().equals("extensionStatusUpdated")) || (this.event.getProperty().equals("noteUpdated")) || (this.event.getProperty().equals("returnTimeUpdated")) || (this.event.getProperty().equals("jabberUserListUpdated")))
          {
            // Extension-sourced events are mapped back to a member; an extension that belongs to
            // no member is ignored.
            QueueMember member = this.detailView.findMemberByExtension((Extension)this.event.getSource());
            if (member != null) {
              this.detailView.memberTable.refreshMember(member);
            }
            return;
          }

          if ((this.event.getProperty().equals("callAdded")) || (this.event.getProperty().equals("callRemoved")))
          {
            Extension location = (Extension)this.event.getSource();
            QueueMember member = this.detailView.findMemberByExtension(location);
            if (member != null) {
              // The member is bound to the first entry of its extension's call stack, or to null
              // when the stack is empty. Statistics are updated even when no member matched.
              this.detailView.bindCall(member.getLocation(), location.getCallStack().isEmpty() ? null : location.getCallStack().get(0));
              this.detailView.memberTable.refreshMember(member);
            }
            this.detailView.updateStatistics();
            return;
          }

          if (this.event.getProperty().equals("userAvailabilityStatusUpdated"))
          {
            Extension location = (Extension)this.event.getSource();
            QueueMember member = this.detailView.findMemberByExtension(location);
            if (member != null)
            {
              // Rebinds the member's availability from the extension's current status before
              // redrawing its row.
              this.detailView.bindAvailability(member.getLocation(), location.getUserAvailabilityStatus());
              this.detailView.memberTable.refreshMember(member);
            }

            return;
          }

          if ((this.event.getProperty().equals("callerIdUpdated")) || (this.event.getProperty().equals("recordingStatusUpdated")))
          {
            // Call-sourced events are mapped to the member handling that call, if any.
            QueueMember member = this.detailView.findMemberByCall((Call)this.event.getSource());
            if (member != null)
            {
              this.detailView.memberTable.refreshMember(member);
            }

            return;
          }

          // Of the remaining properties only the two availability name and type changes reach the
          // final refresh; any other ends here.
          if ((!this.event.getProperty().equals("userAvailabilityStatusNameUpdated")) && (!this.event.getProperty().equals("userAvailabilityStatusTypeUpdated"))) {
            return;
          }
        }
      }
    }
    // Reached by the eight button and color properties, queueStatisticsUpdated, alarmsUpdated and
    // the two availability name and type properties.
    this.detailView.memberTable.refreshContent();
  }
}
