/*
 * Table column for QueueView that shows a queue's weight as plain text and sorts rows numerically
 * by that weight.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

final class WeightTextColumn
  extends CustomTableTextColumn
{
  WeightTextColumn(QueueView paramQueueView, String paramString, int paramInt1, boolean paramBoolean1, boolean paramBoolean2, boolean paramBoolean3, int paramInt2, boolean paramBoolean4)
  {
    super(paramString, paramInt1, false, true, false, 5, false);
  }
  
  @Override
  public final String getText(Object paramObject)
  {
    Queue localQueue = (Queue)paramObject;
    return String.valueOf(localQueue.getWeight());
  }
  
  public final int compareObjectOnSort(Object paramObject1, Object paramObject2, boolean paramBoolean)
  {
    Queue localQueue1 = (Queue)paramObject1;
    Queue localQueue2 = (Queue)paramObject2;
    // When the flag is set, the operands are swapped so that higher weights come first; equal
    // weights compare as 0.
    if (paramBoolean) {
      return new Integer(localQueue2.getWeight()).compareTo(new Integer(localQueue1.getWeight()));
    }
    // Comparing Integer values rather than the text keeps numeric order, so a weight of 10 sorts
    // after 9, not before it.
    return new Integer(localQueue1.getWeight()).compareTo(new Integer(localQueue2.getWeight()));
  }
}
