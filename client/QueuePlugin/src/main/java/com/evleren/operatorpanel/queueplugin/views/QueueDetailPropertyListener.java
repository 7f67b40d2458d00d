/*
 * Relays property change events to the queue detail view. Each event is wrapped, together with
 * this listener, in a DisplayUpdatedRunnable and run through syncExec on the default display,
 * which blocks the notifying thread until the UI thread has run it.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Display;

final class QueueDetailPropertyListener implements IPropertyChangeListener {
   final QueueDetailView detailView;

   public final void propertyChange(PropertyChangeEvent propertyChangeEvent) {
      Display.getDefault().syncExec(new DisplayUpdatedRunnable(this, propertyChangeEvent));
   }

   QueueDetailPropertyListener(QueueDetailView view) {
      this(view, (byte)0);
   }

   private QueueDetailPropertyListener(QueueDetailView view, byte unused) {
      this.detailView = view;
   }
}
