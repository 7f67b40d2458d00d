/*
 * Columns the queue call list can be sorted by, plus NONE for no sorting.
 */
package com.evleren.operatorpanel.queueplugin.views;

public enum QueueSortColumn
{
  POSITION, 
  NAME, 
  NUMBER, 
  HOLD_TIME, 
  NONE;
}
