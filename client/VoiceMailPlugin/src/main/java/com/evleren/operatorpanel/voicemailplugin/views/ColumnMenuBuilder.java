/*
 * Builds and shows a pop-up menu of table settings for whichever voicemail tab is selected,
 * reading that tab's table to preset each check and radio item. Column visibility, font size, row
 * height, header, grid lines, alternate row background and fit-to-width items each get a listener
 * bound to the same table. Push items normalize the columns or reset them to defaults. The menu
 * hangs off a new shell on the default display, and the shell and menu are passed to
 * Utilities.disposeOnHide before the menu is shown.
 */
package com.evleren.operatorpanel.voicemailplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

final class ColumnMenuBuilder implements Runnable 
{
    private TableSettingsAction action;

    ColumnMenuBuilder(TableSettingsAction action)
    {
      this.action = action;
    }

    public final void run()
    {
      // The selected tab decides both which table the settings act on and whether the type column
      // is offered.
      VoiceMailViewFilter selectedTab = this.action.view.getSelectedTab();
      VoiceMailComposite table = this.action.view.getTableByTab(selectedTab);
      Vector columns = new Vector();
      Vector labels = new Vector();
      // Only the ALL and INBOX tabs list a type column, so other tabs get six column entries
      // instead of seven.
      if ((selectedTab == VoiceMailViewFilter.ALL) || (selectedTab == VoiceMailViewFilter.INBOX))
      {
        columns.add(VoiceMailColumn.TYPE);
        labels.add(Messages.VoiceMailView_type_label);
      }
      columns.add(VoiceMailColumn.NAME);
      labels.add(Messages.VoiceMailWindow_name_header_label);
      columns.add(VoiceMailColumn.NUMBER);
      labels.add(Messages.VoiceMailWindow_number_header_label);
      columns.add(VoiceMailColumn.EXTENSION);
      labels.add(Messages.VoiceMailWindow_extension_header_label);
      columns.add(VoiceMailColumn.DURATION);
      labels.add(Messages.VoiceMailWindow_duration_header_label);
      columns.add(VoiceMailColumn.DATE_TIME);
      labels.add(Messages.VoiceMailWindow_date_and_time_header_label);
      columns.add(VoiceMailColumn.ACTIONS);
      labels.add(Messages.VoiceMailView_actions_label);
      final Shell shell = new Shell(Display.getDefault());
      Menu menu = new Menu(shell, SWT.POP_UP);
      MenuItem columnsItem = new MenuItem(menu, SWT.CASCADE);
      columnsItem.setText(Messages.VoiceMailView_columns_label);
      Menu columnsMenu = new Menu(menu);
      columnsItem.setMenu(columnsMenu);
      // The columns and labels vectors are filled in step, so index i gives both the entry's text
      // and the column its listener toggles.
      for (int i = 0; i < columns.size(); i++)
      {
        MenuItem columnItem = new MenuItem(columnsMenu, SWT.CHECK);
        columnItem.setText((String)labels.get(i));
        columnItem.setSelection(table.isColumnVisible((VoiceMailColumn)columns.get(i)));
        columnItem.addSelectionListener(new ColumnToggleListener(this, table, columns, i));
      }
      new MenuItem(menu, SWT.SEPARATOR);
      MenuItem fontSizeItem = new MenuItem(menu, SWT.CASCADE);
      fontSizeItem.setText(Messages.VoiceMailView_font_size_label);
      Menu fontSizeMenu = new Menu(menu);
      fontSizeItem.setMenu(fontSizeMenu);
      // Font sizes run from the table's lower limit to its upper limit inclusive, in steps of 2.
      // With limits 8 and 16 that gives 8, 10, 12, 14 and 16, and a current size that falls off
      // that step leaves no option selected.
      for (int k = table.getFontSizeLowerLimit(); k <= table.getFontSizeUpperLimit(); k += 2)
      {
        MenuItem fontSizeOption = new MenuItem(fontSizeMenu, SWT.RADIO);
        fontSizeOption.setText(k + "pt");
        fontSizeOption.setSelection(table.getFontSize() == k);
        fontSizeOption.addSelectionListener(new FontSizeListener(this, table, k));
      }
      MenuItem rowHeightItem = new MenuItem(menu, SWT.CASCADE);
      rowHeightItem.setText(Messages.VoiceMailView_row_height_label);
      Menu rowHeightMenu = new Menu(menu);
      rowHeightItem.setMenu(rowHeightMenu);
      // Row heights are fixed at 10 to 50 pixels in steps of 5, which makes nine options in all.
      for (int i = 10; i <= 50; i += 5)
      {
        MenuItem rowHeightOption = new MenuItem(rowHeightMenu, SWT.RADIO);
        rowHeightOption.setText(i + "px");
        rowHeightOption.setSelection(table.getRowHeight() == i);
        rowHeightOption.addSelectionListener(new RowHeightListener(this, table, i));
      }
      new MenuItem(menu, SWT.SEPARATOR);
      MenuItem showHeaderItem = new MenuItem(menu, SWT.CHECK);
      showHeaderItem.setText(Messages.VoiceMailView_show_header_label);
      showHeaderItem.setSelection(table.isHeaderVisible());
      showHeaderItem.addSelectionListener(new ShowHeaderListener(this, table));
      MenuItem showLinesItem = new MenuItem(menu, SWT.CHECK);
      showLinesItem.setText(Messages.VoiceMailView_show_lines_label);
      showLinesItem.setSelection(table.areLinesVisible());
      showLinesItem.addSelectionListener(new ShowLinesListener(this, table));
      MenuItem alternateBackgroundItem = new MenuItem(menu, SWT.CHECK);
      alternateBackgroundItem.setText(Messages.VoiceMailView_alternate_row_background_label);
      alternateBackgroundItem.setSelection(table.isAlternateRowBackground());
      alternateBackgroundItem.addSelectionListener(new AlternateRowsListener(this, table));
      MenuItem fitColumnsItem = new MenuItem(menu, SWT.CHECK);
      fitColumnsItem.setText(Messages.VoiceMailView_expand_columns_to_fit_table_label);
      fitColumnsItem.setSelection(table.isFitColumns());
      fitColumnsItem.addSelectionListener(new ExpandColumnsListener(this, table));
      new MenuItem(menu, SWT.SEPARATOR);
      // Normalize and reset are push items, so they act once and carry no checked state.
      MenuItem normalizeItem = new MenuItem(menu, SWT.PUSH);
      normalizeItem.setText(Messages.VoiceMailView_normalize_columns_label);
      normalizeItem.addSelectionListener(new NormalizeColumnsListener(this, table));
      MenuItem resetItem = new MenuItem(menu, SWT.PUSH);
      resetItem.setText(Messages.VoiceMailView_reset_to_default_label);
      resetItem.addSelectionListener(new ResetToDefaultListener(this, table));

      // This is registered before the menu becomes visible, and the menu is not kept anywhere
      // after run returns.
      Utilities.disposeOnHide(shell, menu);
      menu.setVisible(true);
    }
}
