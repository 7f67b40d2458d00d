package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * Builds the settings pop-up for the queue view. Every item's listener gets this runnable so it
 * can reach the controller and its queue view.
 */
final class ColumnMenuBuilder implements Runnable {
    final QueueSettingsAction controller;

    ColumnMenuBuilder(QueueSettingsAction queueSettingsAction) {
        this.controller = queueSettingsAction;
    }

    /**
     * A new menu is built on each run, so every check and radio mark shows the view's state at the
     * moment the menu opens. SWT widgets must be created on the UI thread, so this has to run
     * there.
     */
    public final void run() {
        Shell pop = new Shell(Display.getDefault());
        Menu menu = new Menu(pop, SWT.POP_UP);
        Utilities.disposeOnHide(pop, menu);
        MenuItem columns = new MenuItem(menu, SWT.CASCADE);
        columns.setText(Messages.QueueView_columns_label);
        Menu columnsMenu = new Menu(menu);
        columns.setMenu(columnsMenu);
        // Each column check item starts from the column's current visibility, so its first click
        // moves away from what the user sees.
        MenuItem nameColumnVisibilityItem = new MenuItem(columnsMenu, SWT.CHECK);
        nameColumnVisibilityItem.setText(Messages.QueueView_name_column_label);
        nameColumnVisibilityItem.setSelection(this.controller.queueView.isColumnVisible(QueueColumn.NAME));
        nameColumnVisibilityItem.addSelectionListener(new NameColumnToggle(this));
        MenuItem callsColumnVisibilityItem = new MenuItem(columnsMenu, SWT.CHECK);
        callsColumnVisibilityItem.setText(Messages.QueueView_calls_column_label);
        callsColumnVisibilityItem.setSelection(this.controller.queueView.isColumnVisible(QueueColumn.CALLS));
        callsColumnVisibilityItem.addSelectionListener(new CallsColumnToggle(this));
        MenuItem membersColumnVisibilityItem = new MenuItem(columnsMenu, SWT.CHECK);
        membersColumnVisibilityItem.setText(Messages.QueueView_members_column_label);
        // The members label is tied to QueueColumn.AGENTS, not a MEMBERS constant.
        membersColumnVisibilityItem.setSelection(this.controller.queueView.isColumnVisible(QueueColumn.AGENTS));
        membersColumnVisibilityItem.addSelectionListener(new AgentsColumnToggle(this));
        MenuItem completedColumnVisibilityItem = new MenuItem(columnsMenu, SWT.CHECK);
        completedColumnVisibilityItem.setText(Messages.QueueView_completed_column_label);
        completedColumnVisibilityItem.setSelection(this.controller.queueView.isColumnVisible(QueueColumn.COMPLETED));
        completedColumnVisibilityItem.addSelectionListener(new CompletedColumnToggle(this));
        MenuItem abandonedColumnVisibilityItem = new MenuItem(columnsMenu, SWT.CHECK);
        abandonedColumnVisibilityItem.setText(Messages.QueueView_abandoned_column_label);
        abandonedColumnVisibilityItem.setSelection(this.controller.queueView.isColumnVisible(QueueColumn.ABANDONED));
        abandonedColumnVisibilityItem.addSelectionListener(new AbandonedColumnToggle(this));
        MenuItem averageHoldTimeColumnVisibilityItem = new MenuItem(columnsMenu, SWT.CHECK);
        averageHoldTimeColumnVisibilityItem.setText(Messages.QueueView_average_hold_time_column_label);
        averageHoldTimeColumnVisibilityItem.setSelection(this.controller.queueView.isColumnVisible(QueueColumn.AVERAGE_HOLD_TIME));
        averageHoldTimeColumnVisibilityItem.addSelectionListener(new AverageHoldTimeColumnToggle(this));
        MenuItem longestHoldTimeColumnVisibilityItem = new MenuItem(columnsMenu, SWT.CHECK);
        longestHoldTimeColumnVisibilityItem.setText(Messages.QueueView_longest_current_hold_time_column_label);
        longestHoldTimeColumnVisibilityItem.setSelection(this.controller.queueView.isColumnVisible(QueueColumn.LONGEST_CURRENT_HOLD_TIME));
        longestHoldTimeColumnVisibilityItem.addSelectionListener(new LongestHoldTimeColumnToggle(this));
        MenuItem maxCallsColumnVisibilityItem = new MenuItem(columnsMenu, SWT.CHECK);
        maxCallsColumnVisibilityItem.setText(Messages.QueueView_max_calls_column_label);
        maxCallsColumnVisibilityItem.setSelection(this.controller.queueView.isColumnVisible(QueueColumn.MAX_CALLS));
        maxCallsColumnVisibilityItem.addSelectionListener(new MaxCallsColumnToggle(this));
        MenuItem serviceLevelIColumnVisibilityItem = new MenuItem(columnsMenu, SWT.CHECK);
        serviceLevelIColumnVisibilityItem.setText(Messages.QueueView_service_level_column_label);
        serviceLevelIColumnVisibilityItem.setSelection(this.controller.queueView.isColumnVisible(QueueColumn.SERVICE_LEVEL));
        serviceLevelIColumnVisibilityItem.addSelectionListener(new ServiceLevelColumnToggle(this));
        MenuItem weightColumnVisibilityItem = new MenuItem(columnsMenu, SWT.CHECK);
        weightColumnVisibilityItem.setText(Messages.QueueView_weight_column_label);
        weightColumnVisibilityItem.setSelection(this.controller.queueView.isColumnVisible(QueueColumn.WEIGHT));
        weightColumnVisibilityItem.addSelectionListener(new WeightColumnToggleListener(this));
        new MenuItem(menu, SWT.SEPARATOR);
        MenuItem fontSize = new MenuItem(menu, SWT.CASCADE);
        fontSize.setText(Messages.QueueView_font_size_label);
        Menu fontSizeMenu = new Menu(menu);
        fontSize.setMenu(fontSizeMenu);
        // Font sizes go from the lower to the upper limit, both included, in steps of 2. For
        // example, 8 to 14 gives 8, 10, 12 and 14pt, while 8 to 13 stops at 12pt. If the lower
        // limit is above the upper one, the submenu is empty.
        for (int size = this.controller.queueView.getFontSizeLowerLimit(); size <= this.controller.queueView.getFontSizeUpperLimit(); size += 2) {
            int fontSizeLimit = size;
            MenuItem fontSizeItem = new MenuItem(fontSizeMenu, SWT.RADIO);
            fontSizeItem.setText(new StringBuilder(String.valueOf(size)).append("pt").toString());
            // Only the item equal to the current size is selected. A size that is not on the
            // step-of-2 grid leaves no radio item marked.
            fontSizeItem.setSelection(this.controller.queueView.getFontSize() == size);
            fontSizeItem.addSelectionListener(new FontSizeListener(this, fontSizeLimit));
        }
        MenuItem rowHeight = new MenuItem(menu, SWT.CASCADE);
        rowHeight.setText(Messages.QueueView_row_height_label);
        Menu rowHeightMenu = new Menu(menu);
        rowHeight.setMenu(rowHeightMenu);
        // Row heights are fixed at 10 to 50 px in steps of 5, which gives nine choices. A stored
        // height off this grid, such as 12, leaves no item marked.
        for (int height = 10; height <= 50; height += 5) {
            int rowHeightLimit = height;
            MenuItem fontSizeItem = new MenuItem(rowHeightMenu, SWT.RADIO);
            fontSizeItem.setText(new StringBuilder(String.valueOf(height)).append("px").toString());
            fontSizeItem.setSelection(this.controller.queueView.getRowHeight() == height);
            fontSizeItem.addSelectionListener(new RowHeightListener(this, rowHeightLimit));
        }
        new MenuItem(menu, SWT.SEPARATOR);
        MenuItem headerVisibilityItem = new MenuItem(menu, SWT.CHECK);
        headerVisibilityItem.setText(Messages.QueueView_show_header_label);
        headerVisibilityItem.setSelection(this.controller.queueView.isHeaderVisible());
        headerVisibilityItem.addSelectionListener(new HeaderVisibleToggleListener(this));
        MenuItem linesVisibilityItem = new MenuItem(menu, SWT.CHECK);
        linesVisibilityItem.setText(Messages.QueueView_show_lines_label);
        linesVisibilityItem.setSelection(this.controller.queueView.areLinesVisible());
        linesVisibilityItem.addSelectionListener(new LinesVisibleToggleListener(this));
        MenuItem alternatingRowItem = new MenuItem(menu, SWT.CHECK);
        alternatingRowItem.setText(Messages.QueueView_alternate_row_background_label);
        alternatingRowItem.setSelection(this.controller.queueView.isAlternateRowBackgroundEnabled());
        alternatingRowItem.addSelectionListener(new AlternateRowToggleListener(this));
        MenuItem fitColumnsItem = new MenuItem(menu, SWT.CHECK);
        fitColumnsItem.setText(Messages.QueueView_expand_columns_to_fit_table_label);
        fitColumnsItem.setSelection(this.controller.queueView.isFitColumnsEnabled());
        fitColumnsItem.addSelectionListener(new FitColumnsToggleListener(this));
        menu.setVisible(true);
        new MenuItem(menu, SWT.SEPARATOR);
        // Push items carry no state, so there is no selection to set from the view.
        MenuItem normalizeItem = new MenuItem(menu, SWT.PUSH);
        normalizeItem.setText(Messages.QueueView_normalize_columns_label);
        normalizeItem.addSelectionListener(new NormalizeColumnsListener(this));
        MenuItem resetItem = new MenuItem(menu, SWT.PUSH);
        resetItem.setText(Messages.QueueView_reset_to_default_label);
        resetItem.addSelectionListener(new ResetToDefaultListener(this));
    }
}
