/*
 * Menu action for QueueMembersPanel that copies one cell's text. The constructor captures the
 * panel, a text column and a row object. On selection the column renders that row, and the result
 * replaces the clipboard contents through the panel's shared Clipboard.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;

import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class CopyCellListener
  extends SelectionAdapter
{
  /**
   * The panel is used only to reach its clipboard field, which is read when the item is selected.
   */
  private QueueMembersPanel owner;
  private final CustomTableTextColumn column;
  private final Object value;
  
  /**
   * No argument is checked here, so a null column or panel fails only when the item is selected.
   */
  CopyCellListener(QueueMembersPanel membersPanel, CustomTableTextColumn paramCustomTableTextColumn, Object paramObject)
  {
    this.owner = membersPanel;
    this.column = paramCustomTableTextColumn;
    this.value = paramObject;
  }
  
  /**
   * Copies the text the captured column renders for the captured row. The text is fetched when the
   * item is selected, not when the adapter was built.
   */
  public final void widgetSelected(SelectionEvent paramSelectionEvent)
  {
    Transfer localTransfer = TextTransfer.getInstance();
    // The text is put on the clipboard only as plain text through TextTransfer.
    this.owner.clipboard.setContents(new Object[] { this.column.getText(this.value) }, new Transfer[] { localTransfer });
  }
}
