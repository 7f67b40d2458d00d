/*
 * Runnable that handles a queue's "displayUpdated" change event. When the source queue now reports
 * getDisplay() true, the listener's detail view is bound to that queue. Any other property, or a
 * queue that is still hidden, leaves the view untouched.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;

import org.eclipse.jface.util.PropertyChangeEvent;

final class DisplayUpdatedRunnable
  implements Runnable
{
  private QueueDetailPropertyListener listener;
  private final PropertyChangeEvent event;
  
  DisplayUpdatedRunnable(QueueDetailPropertyListener paramQueueDetailPropertyListener, PropertyChangeEvent paramPropertyChangeEvent)
  {
    this.listener = paramQueueDetailPropertyListener;
    this.event = paramPropertyChangeEvent;
  }
  
  public final void run()
  {
    if (this.event
      .getProperty()
      .equals("displayUpdated"))
    {
      Queue localQueue = (Queue)this.event.getSource();
      if (localQueue.getDisplay())
      {
        this.listener.detailView.setQueue(localQueue);
        // The view stops watching this queue for modifications and drops it from previousQueue.
        localQueue.removeQueueModificationListener(this.listener.detailView.queueChangeListener);
        this.listener.detailView.previousQueue = null;
      }
    }
  }
}
