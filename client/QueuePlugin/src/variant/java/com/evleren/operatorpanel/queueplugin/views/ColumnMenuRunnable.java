/*
 * Builds and shows the queue view's popup settings menu each time it runs. A new shell hosts the
 * menu. Its submenus offer check items for column visibility and radio items for font size and row
 * height, followed by check items for header, lines, alternate rows and column fitting. Each item
 * is preselected from the controller's view and wired to a listener that receives this runnable.
 * Push items for normalizing and resetting columns come last, and the shell is disposed
 * asynchronously after the menu hides.
 */
package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

final class ColumnMenuRunnable implements Runnable
{
	/**
	 * The menu listeners reach the view through this runnable, and every item's initial state is
	 * read from controller.view.
	 */
	final QueueViewController controller;
	
	ColumnMenuRunnable(QueueViewController controller)
	{
		this.controller = controller;
	}
	
	@Override
	public final void run()
	{
		// A new shell is created on every run and disposed when its menu hides, so repeated
		// openings do not accumulate shells.
		final Shell shellMenu = new Shell(Display.getDefault());
		Menu contextMenu = new Menu(shellMenu, SWT.POP_UP);
		// The shell and its menu are disposed once the popup closes and any selection is handled.
		contextMenu.addMenuListener(new MenuAdapter()
		{
			@Override
			public void menuHidden(MenuEvent e)
			{
				// Disposal is deferred rather than done inside menuHidden, so the chosen item
				// still exists when its selection listener runs.
				shellMenu.getDisplay().asyncExec(new Runnable()
				{
					@Override
					public void run()
					{
						// Skips disposal if the shell was already disposed by the time this
						// deferred runnable executes.
						if (!shellMenu.isDisposed())
						{
							shellMenu.dispose();
						}
					}
				});
			}
		});
		
		// Columns sub-menu
		MenuItem columnsMenuItem = new MenuItem(contextMenu, SWT.CASCADE);
		columnsMenuItem.setText(Messages.QueueView_columns_label);
		Menu columnsMenu = new Menu(contextMenu);
		columnsMenuItem.setMenu(columnsMenu);
		
		// Name column
		MenuItem nameColumnItem = new MenuItem(columnsMenu, SWT.CHECK);
		nameColumnItem.setText(Messages.QueueView_name_column_label);
		// Each column check item starts ticked only when the view reports that column visible, so
		// the menu mirrors the current table.
		nameColumnItem.setSelection(this.controller.view.isColumnVisible(ColumnId.NAME));
		nameColumnItem.addSelectionListener(new NameColumnMenuListener(this));
		
		// Calls column
		MenuItem callsColumnItem = new MenuItem(columnsMenu, SWT.CHECK);
		callsColumnItem.setText(Messages.QueueView_calls_column_label);
		callsColumnItem.setSelection(this.controller.view.isColumnVisible(ColumnId.CALLS));
		callsColumnItem.addSelectionListener(new CallsColumnMenuListener(this));
		
		// Agents column
		MenuItem membersColumnItem = new MenuItem(columnsMenu, SWT.CHECK);
		membersColumnItem.setText(Messages.QueueView_members_column_label);
		membersColumnItem.setSelection(this.controller.view.isColumnVisible(ColumnId.AGENTS));
		membersColumnItem.addSelectionListener(new MembersColumnMenuListener(this));
		
		// Completed column
		MenuItem completedColumnItem = new MenuItem(columnsMenu, SWT.CHECK);
		completedColumnItem.setText(Messages.QueueView_completed_column_label);
		completedColumnItem.setSelection(this.controller.view.isColumnVisible(ColumnId.COMPLETED));
		completedColumnItem.addSelectionListener(new CompletedColumnMenuListener(this));
		
		// Abandoned column
		MenuItem abandonedColumnItem = new MenuItem(columnsMenu, SWT.CHECK);
		abandonedColumnItem.setText(Messages.QueueView_abandoned_column_label);
		abandonedColumnItem.setSelection(this.controller.view.isColumnVisible(ColumnId.ABANDONED));
		abandonedColumnItem.addSelectionListener(new AbandonedColumnMenuListener(this));
		
		// Average hold time column
		MenuItem averageHoldTimeColumnItem = new MenuItem(columnsMenu, SWT.CHECK);
		averageHoldTimeColumnItem.setText(Messages.QueueView_average_hold_time_column_label);
		averageHoldTimeColumnItem.setSelection(this.controller.view.isColumnVisible(ColumnId.AVERAGE_HOLD_TIME));
		averageHoldTimeColumnItem.addSelectionListener(new AverageHoldTimeColumnMenuListener(this));
		
		// Max calls column
		MenuItem maxCallsColumnItem = new MenuItem(columnsMenu, SWT.CHECK);
		maxCallsColumnItem.setText(Messages.QueueView_max_calls_column_label);
		maxCallsColumnItem.setSelection(this.controller.view.isColumnVisible(ColumnId.MAX_CALLS));
		maxCallsColumnItem.addSelectionListener(new MaxCallsColumnMenuListener(this));
		
		// Service level column
		MenuItem serviceLevelColumnItem = new MenuItem(columnsMenu, SWT.CHECK);
		serviceLevelColumnItem.setText(Messages.QueueView_service_level_column_label);
		serviceLevelColumnItem.setSelection(this.controller.view.isColumnVisible(ColumnId.SERVICE_LEVEL));
		serviceLevelColumnItem.addSelectionListener(new ServiceLevelColumnMenuListener(this));
		
		// Weight column
		MenuItem weightColumnItem = new MenuItem(columnsMenu, SWT.CHECK);
		weightColumnItem.setText(Messages.QueueView_weight_column_label);
		weightColumnItem.setSelection(this.controller.view.isColumnVisible(ColumnId.WEIGHT));
		weightColumnItem.addSelectionListener(new WeightColumnMenuListener(this));
		
		// Separator
		new MenuItem(contextMenu, SWT.SEPARATOR);
		
		// Font size menu
		MenuItem fontSizeMenuItem = new MenuItem(contextMenu, SWT.CASCADE);
		fontSizeMenuItem.setText(Messages.QueueView_font_size_label);
		Menu fontSizeMenu = new Menu(contextMenu);
		fontSizeMenuItem.setMenu(fontSizeMenu);
		
		// Sizes step by 2 from the lower limit up to and including the upper limit. Limits 8 and
		// 14 give 8, 10, 12 and 14pt, while 8 and 13 give 8, 10 and 12, skipping an upper limit
		// that the step misses. A lower limit above the upper gives an empty submenu.
		for (int i = this.controller.view.getFontSizeLowerLimit(); i <= this.controller.view.getFontSizeUpperLimit(); i += 2)
		{
			final int finalI = i;
			
			MenuItem fontSize2Item = new MenuItem(fontSizeMenu, SWT.RADIO);
			fontSize2Item.setText(i + "pt"); //$NON-NLS-1$
			// Only the item equal to the current size is selected; a current size of 11 on an even
			// grid leaves every radio item unselected.
			fontSize2Item.setSelection(this.controller.view.getFontSize() == i);
			// The loop value goes into the listener's constructor, so each item applies its own
			// size rather than the last one.
			fontSize2Item.addSelectionListener(new FontSizeMenuListener(this, finalI));
		}
		
		// Row height menu
		MenuItem rowHeightMenuItem = new MenuItem(contextMenu, SWT.CASCADE);
		rowHeightMenuItem.setText(Messages.QueueView_row_height_label);
		Menu rowHeightMenu = new Menu(contextMenu);
		rowHeightMenuItem.setMenu(rowHeightMenu);
		
		// Nine fixed heights are offered: 10, 15, 20 and so on up to 50 pixels.
		for (int i = 10; i <= 50; i += 5)
		{
			final int finalI = i;
			
			MenuItem rowHeight5 = new MenuItem(rowHeightMenu, SWT.RADIO);
			rowHeight5.setText(i + "px"); //$NON-NLS-1$
			// A row height that is off this grid, such as 12, leaves all nine items unselected.
			rowHeight5.setSelection(this.controller.view.getRowHeight() == i);
			rowHeight5.addSelectionListener(new RowHeightMenuListener(this, finalI));
		}
		
		// Separator
		new MenuItem(contextMenu, SWT.SEPARATOR);
		
		// Show header item
		MenuItem headerVisibleMenuItem = new MenuItem(contextMenu, SWT.CHECK);
		headerVisibleMenuItem.setText(Messages.QueueView_show_header_label);
		headerVisibleMenuItem.setSelection(this.controller.view.isHeaderVisible());
		headerVisibleMenuItem.addSelectionListener(new HeaderVisibleMenuListener(this));
		
		// Show lines menu item
		MenuItem linesVisibleMenuItem = new MenuItem(contextMenu, SWT.CHECK);
		linesVisibleMenuItem.setText(Messages.QueueView_show_lines_label);
		linesVisibleMenuItem.setSelection(this.controller.view.areLinesVisible());
		linesVisibleMenuItem.addSelectionListener(new LinesVisibleMenuListener(this));
		
		// Alternate row coloring item
		MenuItem alternateRowItem = new MenuItem(contextMenu, SWT.CHECK);
		alternateRowItem.setText(Messages.QueueView_alternate_row_background_label);
		alternateRowItem.setSelection(this.controller.view.isAlternateRowBackgroundEnabled());
		alternateRowItem.addSelectionListener(new AlternateRowMenuListener(this));
		
		// Fit column menu item
		MenuItem fitColumnsMenuItem = new MenuItem(contextMenu, SWT.CHECK);
		fitColumnsMenuItem.setText(Messages.QueueView_expand_columns_to_fit_table_label);
		fitColumnsMenuItem.setSelection(this.controller.view.isFitColumnsEnabled());
		fitColumnsMenuItem.addSelectionListener(new FitColumnsMenuListener(this));
		
		contextMenu.setVisible(true);
		
		// Separator
		new MenuItem(contextMenu, SWT.SEPARATOR);
		
		// Normalize columns
		MenuItem normalizeColumnsItem = new MenuItem(contextMenu, SWT.PUSH);
		normalizeColumnsItem.setText(Messages.QueueView_normalize_columns_label);
		// Push items carry no checked state and only act when chosen.
		normalizeColumnsItem.addSelectionListener(new NormalizeColumnsMenuListener(this));
		
		// Reset to default menu item
		MenuItem resetDefaultSettingsMenuItem = new MenuItem(contextMenu, SWT.PUSH);
		resetDefaultSettingsMenuItem.setText(Messages.QueueView_reset_to_default_label);
		resetDefaultSettingsMenuItem.addSelectionListener(new ResetColumnsMenuListener(this));
	}
}
