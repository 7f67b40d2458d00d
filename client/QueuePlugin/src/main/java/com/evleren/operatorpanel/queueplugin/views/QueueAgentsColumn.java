/*
 * Queue table column that shows how many members are logged in to each queue, colours the cell
 * from the queue's agent-count alarms, and sorts queues by the logged-in count. The text pairs the
 * count with its share of all members. The background takes the colour of the first alarm that
 * matches the current count. Text, colour and sort all use the same getLoggedInMemberNumber value.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueAlarm;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.queueplugin.PluginLogger;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Vector;

import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

final class QueueAgentsColumn extends CustomTableTextColumn {

   QueueAgentsColumn(QueueView view, String title, int width, boolean sortable, boolean resizable, boolean editable, int alignment, boolean hidden) {
      super(title, width, true, true, false, 5, false);
   }

   @Override
   public final String getText(Object element) {
      NumberFormat percentFormat = NumberFormat.getPercentInstance();
      percentFormat.setMaximumFractionDigits(1);
      int loggedInCount = ((Queue)element).getLoggedInMemberNumber();
      int memberCount;
      // An empty member list shows "0%" directly, because the division would otherwise give NaN or
      // infinity. Otherwise, 2 of 3 members logged in reads "2 (66.7%)" in a locale that formats
      // percentages that way, with at most one fraction digit.
      String percentText = (memberCount = ((Queue)element).getMembers().size()) == 0?"0%":percentFormat.format(new Double((double)loggedInCount) / new Double((double)memberCount));
      return String.valueOf(new StringBuilder(String.valueOf(loggedInCount)).append(" (").append(percentText).append(")"));
   }

   public final Color getBackgoundColor(Object element) {
      QueueAlarm matchingAlarm = null;
      int loggedInCount = ((Queue)element).getLoggedInMemberNumber();
      Vector alarms;
      // A null alarm list leaves the default background.
      if((alarms = ((Queue)element).getAlarms(QueueAlarm.Type.QUEUE_AGENTS)) != null) {
         Iterator iterator = alarms.iterator();

         while(iterator.hasNext()) {
            QueueAlarm alarm;
            // The first alarm in list order whose isAlarmValue accepts the count wins, so list
            // order decides between overlapping thresholds.
            if((alarm = (QueueAlarm)iterator.next()).isAlarmValue(loggedInCount)) {
               matchingAlarm = alarm;
               break;
            }
         }

         // no alarm threshold reached: keep the default background
         if(matchingAlarm == null) {
            return null;
         }

         Color color = null;

         try {
            // Display.getCurrent() returns a display only on a UI thread. A colour string that
            // fails to parse is logged and the default background is kept.
            color = Utilities.parseColor(matchingAlarm.getColor(), Display.getCurrent());
         } catch (ParseException exception) {
            PluginLogger.logError("Failed to parse color", exception);
            color = null;
         }

         return color;
      } else {
         return null;
      }
   }

   public final int compareObjectOnSort(Object first, Object second, boolean reversed) {
      Queue firstQueue = (Queue)first;
      Queue secondQueue = (Queue)second;
      if(reversed) {
         // When reversed, the operands are swapped, so queues with the most logged-in members come
         // first.
         return (new Integer(secondQueue.getLoggedInMemberNumber())).compareTo(new Integer(firstQueue.getLoggedInMemberNumber()));
      } else {
         return (new Integer(firstQueue.getLoggedInMemberNumber())).compareTo(new Integer(secondQueue.getLoggedInMemberNumber()));
      }
   }
}
