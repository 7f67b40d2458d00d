/*
 * Table column for QueueView that shows a queue's service level followed by its service level
 * performance as a percentage, while sorting rows by service level alone.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import java.text.NumberFormat;

final class ServiceLevelTextColumn
  extends CustomTableTextColumn
{
  ServiceLevelTextColumn(QueueView paramQueueView, String paramString, int paramInt1, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, int paramInt2, boolean paramBoolean4)
  {
    super(paramString, paramInt1, true, true, false, 5, false);
  }
  
  @Override
  public final String getText(Object paramObject)
  {
    Queue localQueue = (Queue)paramObject;
    NumberFormat localNumberFormat = NumberFormat.getPercentInstance();
    localNumberFormat.setMaximumFractionDigits(1);
    // The performance value is divided by 100 because the percent format multiplies by 100; for
    // example, service level 20 and performance 87 give "20 (87%)" in an English locale.
    return String.valueOf(localQueue.getServiceLevel()) + " (" + localNumberFormat.format(new Double(localQueue.getServiceLevelPerf() / 100.0D)) + ")";
  }
  
  public final int compareObjectOnSort(Object paramObject1, Object paramObject2, boolean paramBoolean)
  {
    Queue localQueue1 = (Queue)paramObject1;
    Queue localQueue2 = (Queue)paramObject2;
    // When the flag is set, the operands are swapped so that larger service levels sort first;
    // equal levels compare as 0.
    if (paramBoolean) {
      return new Integer(localQueue2.getServiceLevel()).compareTo(new Integer(localQueue1.getServiceLevel()));
    }
    return new Integer(localQueue1.getServiceLevel()).compareTo(new Integer(localQueue2.getServiceLevel()));
  }
}
