package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CopyRowListener
  extends SelectionAdapter
{
  private QueueMembersPanel owner;
  private final Object row;
  
  CopyRowListener(QueueMembersPanel membersPanel, Object paramObject)
  {
    this.owner = membersPanel;
    this.row = paramObject;
  }
  
  /**
   * Builds "Name:text " for each visible text column, in table column order. Hidden columns and
   * columns that are not text columns are skipped. For example, columns Queue and Calls give
   * "Queue:sales Calls:3".
   */
  public final void widgetSelected(SelectionEvent paramSelectionEvent)
  {
    String str = "";
    CustomTableColumn[] arrayOfCustomTableColumn = this.owner.table.getColumns();
    for (int i = 0; i < arrayOfCustomTableColumn.length; i++) {
      if (((arrayOfCustomTableColumn[i] instanceof CustomTableTextColumn)) && (this.owner.table.isColumnVisible(arrayOfCustomTableColumn[i])))
      {
        CustomTableTextColumn localCustomTableTextColumn = (CustomTableTextColumn)arrayOfCustomTableColumn[i];
        // Each cell is read at click time from the captured row object, not when the menu was
        // built.
        str = str + localCustomTableTextColumn.getName() + ":" + localCustomTableTextColumn.getText(this.row) + " ";
      }
    }
    Transfer localTransfer = TextTransfer.getInstance();
    // Trimming drops the trailing space left after the last column.
    this.owner.clipboard.setContents(new Object[] { str.trim() }, new Transfer[] { localTransfer });
  }
}
