/*
 * Selection handler bound to one queue when it is constructed. Each selection creates a new
 * QueueAlarmsDialog for that queue and shows its alarms.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class QueueOpenAdapter extends SelectionAdapter {
   private final Queue queue;

   QueueOpenAdapter(AlarmQueueMenuBuilder menuBuilder, Queue queue) {
      this.queue = queue;
   }

   public final void widgetSelected(SelectionEvent event) {
      QueueAlarmsDialog dialog = new QueueAlarmsDialog(this.queue);
      dialog.showAlarms();
   }
}
