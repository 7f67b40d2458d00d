/*
 * Text column that shows how long each call has been linked, as elapsed seconds from the call's
 * linked time to now, and sorts calls by that linked time.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import java.util.Date;

final class CallWaitTimeColumn extends CustomTableTextColumn {
   CallWaitTimeColumn(MemberCallsPanel panel, String title, int width, boolean sortable, boolean resizable, boolean editable, int alignment, boolean hidden) {
      super(title, width, true, true, false, 5, false);
   }

   @Override
   public final String getText(Object element) {
      Call call;
      // The linked time is subtracted from Date.getTime(), so it is in milliseconds. The division
      // truncates, so a call linked 90,500 ms ago shows 90 seconds, and Math.abs keeps a linked
      // time ahead of the clock from giving a negative count.
      long seconds = Math.abs((new Date().getTime() - (call = (Call)element).getLinkedTime()) / 1000L);
      return Utilities.parseTime(seconds);
   }

   /**
    * Ascending order puts the earliest linked time, which is the longest wait, first. When
    * reversed, the operands are swapped rather than the result negated.
    */
   public final int compareObjectOnSort(Object first, Object second, boolean reversed) {
      Call firstCall = (Call)first;
      Call secondCall = (Call)second;
      if(reversed) {
         return (new Long(secondCall.getLinkedTime())).compareTo(new Long(firstCall.getLinkedTime()));
      } else {
         return (new Long(firstCall.getLinkedTime())).compareTo(new Long(secondCall.getLinkedTime()));
      }
   }
}
