/*
 * Builds and opens the settings popup for the selected call history tab. Every check mark and
 * radio choice is read from that tab's table, and each item gets a listener that writes its change
 * back to the same table. The column submenu lists only the columns that suit the tab's scope,
 * kept in two parallel lists that the toggle listeners index into.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * Popup menu with settings for the call history tables.
 */
final class ColumnMenuBuilder implements Runnable {

    /**
     * Gives access to the view, from which the selected tab and its table are looked up on each
     * run.
     */
    private ColumnSettingsAction action;

    ColumnMenuBuilder(ColumnSettingsAction action) {
        this.action = action;
    }

    public final void run() {
        CallHistoryFilter scope = action.view.getSelectedTab();
        CallHistoryComposite table = action.view.getTableByTab(scope);
        // columns and columnNames must stay equal in length and order, since index i in one
        // matches index i in the other.
        Vector<ColumnType> columns = new Vector<ColumnType>();
        Vector<String> columnNames = new Vector<String>();
        // Only ALL gets a type column, and OUTGOING has no name column. So ALL lists five columns,
        // OUTGOING three, and any other scope four.
        if (scope == CallHistoryFilter.ALL) {
            columns.add(ColumnType.TYPE);
            columnNames.add(Messages.CallHistoryLogWindow_type_header_label);
        }
        if (scope != CallHistoryFilter.OUTGOING) {
            columns.add(ColumnType.NAME);
            columnNames.add(Messages.CallHistoryLogWindow_name_header_label);
        }
        columns.add(ColumnType.NUMBER);
        columnNames.add(Messages.CallHistoryLogWindow_number_header_label);
        columns.add(ColumnType.EXTENSION);
        columnNames.add(Messages.CallHistoryLogWindow_extension_header_label);
        columns.add(ColumnType.DATE_TIME);
        columnNames.add(Messages.CallHistoryLogWindow_date_and_time_header_label);
        Shell sh = new Shell(Display.getDefault());
        final Menu menu = new Menu(sh, SWT.POP_UP);
        // column list
        MenuItem item = new MenuItem(menu, SWT.CASCADE);
        item.setText(Messages.CallHistoryView_columns_label);
        Menu command_menu = new Menu(menu);
        item.setMenu(command_menu);
        for (int i = 0; i < columns.size(); i++) {
			MenuItem column_i = new MenuItem(command_menu, SWT.CHECK);
			column_i.setText(columnNames.get(i));
			column_i.setSelection(table.isColumnVisible(columns.get(i)));
			// Every toggle listener shares this columns list and keeps only an index into it.
			column_i.addSelectionListener(new ColumnToggleListener(this, table, columns, i));
        }
        // font
        new MenuItem(menu, SWT.SEPARATOR);
        item = new MenuItem(menu, SWT.CASCADE);
        item.setText(Messages.CallHistoryView_font_size_label);
        command_menu = new Menu(menu);
        item.setMenu(command_menu);
        // Steps by two from the lower limit to the upper limit, both included. Limits 8 and 14
        // give 8, 10, 12 and 14, while 8 and 13 stop at 12. A current size off that grid selects
        // no item.
        for (int i = table.getFontSizeLowerLimit(); i <= table.getFontSizeUpperLimit(); i += 2) {
            item = new MenuItem(command_menu, SWT.RADIO);
            item.setText(i + "pt");
            item.setSelection(table.getFontSize() == i);
            item.addSelectionListener(new FontSizeListener(this, table, i));
        }
        item = new MenuItem(menu, SWT.CASCADE);
        item.setText(Messages.CallHistoryView_row_height_label);
        command_menu = new Menu(menu);
        item.setMenu(command_menu);
        // Nine fixed heights, 10 to 50 pixels in steps of 5. A row height off that grid leaves no
        // item selected.
        for (int i = 10; i <= 50; i += 5) {
            MenuItem row_height_item = new MenuItem(command_menu, SWT.RADIO);
            row_height_item.setText(i + "px");
            row_height_item.setSelection(table.getRowHeight() == i);
            row_height_item.addSelectionListener(new RowHeightListener(this, table, i));
        }
        new MenuItem(menu, SWT.SEPARATOR);
        // The selection set on these check items only mirrors the table; their listeners invert
        // the table's state when clicked.
        item = new MenuItem(menu, SWT.CHECK);
        item.setText(Messages.CallHistoryView_show_header_label);
        item.setSelection(table.isHeaderVisible());
        item.addSelectionListener(new ShowHeaderListener(this, table));
        item = new MenuItem(menu, SWT.CHECK);
        item.setText(Messages.CallHistoryView_show_lines_label);
        item.setSelection(table.areLinesVisible());
        item.addSelectionListener(new ShowLinesListener(this, table));
        item = new MenuItem(menu, SWT.CHECK);
        item.setText(Messages.CallHistoryView_alternate_row_background_label);
        item.setSelection(table.hasAlternatingRowBackground());
        item.addSelectionListener(new AlternateRowsListener(this, table));
        item = new MenuItem(menu, SWT.CHECK);
        item.setText(Messages.CallHistoryView_expand_columns_to_fit_table_label);
        item.setSelection(table.isFitColumns());
        item.addSelectionListener(new ExpandColumnsListener(this, table));
        new MenuItem(menu, SWT.SEPARATOR);
        item = new MenuItem(menu, SWT.PUSH);
        item.setText(Messages.CallHistoryView_normalize_columns_label);
        item.addSelectionListener(new NormalizeColumnsListener(this, table));
        item = new MenuItem(menu, SWT.PUSH);
        item.setText(Messages.CallHistoryView_reset_to_default_label);
        item.addSelectionListener(new ResetToDefaultListener(this, table));
        // A fresh shell is made for every menu, so it is passed along with the menu to this helper
        // before the menu is shown.
        Utilities.disposeOnHide(sh, menu);
        menu.setVisible(true);
    }
}
