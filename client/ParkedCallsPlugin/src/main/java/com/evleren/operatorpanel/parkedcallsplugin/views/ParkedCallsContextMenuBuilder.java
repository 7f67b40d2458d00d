/*
 * Builds and pops up the parked-calls context menu each time run executes. The menu holds a
 * columns cascade of visibility check items, font-size and row-height radio submenus, four display
 * toggles and two column actions. Every item is initialised from the view's current state through
 * owner.view. Each item also gets a listener that holds this builder, so listeners reach the same
 * view as owner.owner.view.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

final class ParkedCallsContextMenuBuilder implements Runnable
{
	/**
	 * Action whose view every menu item reads when built and every listener later updates;
	 * listeners reach it as owner.owner.view.
	 */
	final ColumnSettingsAction owner;

	ParkedCallsContextMenuBuilder(ColumnSettingsAction owner)
	{
		this.owner = owner;
	}

	public final void run()
	{
		// A fresh shell on the default display parents the pop-up, so the menu is rebuilt from the
		// view's state on each run rather than kept between uses.
		final Shell shell = new Shell(Display.getDefault());

		Menu contextMenu = new Menu(shell, SWT.POP_UP);
		Menu columnMenu;
		MenuItem menuItem;

		// setup columns
		menuItem = new MenuItem(contextMenu, SWT.CASCADE);
		menuItem.setText(Messages.ParkedCallView_columns_label);

		columnMenu = new Menu(contextMenu);
		menuItem.setMenu(columnMenu);

		// Each check item is ticked from the view's current visibility for its column and paired
		// with a listener for that same column, so the tick reflects the state when the menu
		// opens.
		menuItem = new MenuItem(columnMenu, SWT.CHECK);
		menuItem.setText(Messages.ParkedCallTable_lot_label);
		menuItem.setSelection(owner.view.isColumnVisible(ParkedCallColumn.LOT));
		menuItem.addSelectionListener(new LotColumnVisibilityListener(this));

		menuItem = new MenuItem(columnMenu, SWT.CHECK);
		menuItem.setText(Messages.ParkedCallView_caller_id_name_label);
		menuItem.setSelection(owner.view.isColumnVisible(ParkedCallColumn.NAME));
		menuItem.addSelectionListener(new NameColumnVisibilityListener(this));

		menuItem = new MenuItem(columnMenu, SWT.CHECK);
		menuItem.setText(Messages.ParkedCallView_caller_id_number_label);
		menuItem.setSelection(owner.view.isColumnVisible(ParkedCallColumn.NUMBER));
		menuItem.addSelectionListener(new NumberColumnVisibilityListener(this));

		menuItem = new MenuItem(columnMenu, SWT.CHECK);
		menuItem.setText(Messages.ParkedCallView_parked_by_caller_id_name_label);
		menuItem.setSelection(owner.view.isColumnVisible(ParkedCallColumn.PARKED_BY_NAME));
		menuItem.addSelectionListener(new ParkedByNameColumnVisibilityListener(this));

		menuItem = new MenuItem(columnMenu, SWT.CHECK);
		menuItem.setText(Messages.ParkedCallView_parked_by_caller_id_number_label);
		menuItem.setSelection(owner.view.isColumnVisible(ParkedCallColumn.PARKED_BY_NUMBER));
		menuItem.addSelectionListener(new ParkedByNumberColumnToggleListener(this));

		menuItem = new MenuItem(columnMenu, SWT.CHECK);
		menuItem.setText(Messages.ParkedCallTable_note_label);
		menuItem.setSelection(owner.view.isColumnVisible(ParkedCallColumn.NOTE));
		menuItem.addSelectionListener(new NoteColumnToggleListener(this));

		menuItem = new MenuItem(columnMenu, SWT.CHECK);
		menuItem.setText(Messages.ParkedCallTable_duration_label);
		menuItem.setSelection(owner.view.isColumnVisible(ParkedCallColumn.DURATION));
		menuItem.addSelectionListener(new DurationColumnToggleListener(this));

		new MenuItem(contextMenu, SWT.SEPARATOR);

		// SET TEXT SIZE
		menuItem = new MenuItem(contextMenu, SWT.CASCADE);
		menuItem.setText(Messages.ParkedCallView_font_size_label);

		Menu fontSizeMenu = new Menu(contextMenu);
		menuItem.setMenu(fontSizeMenu);

		// Font sizes step by 2 from the view's lower to upper limit inclusive; for example, limits
		// 8 and 14 give 8, 10, 12 and 14pt. The radio equal to getFontSize is selected, and a
		// current size off this grid leaves none selected.
		for (int i = owner.view.getFontSizeLowerLimit(); i <= owner.view.getFontSizeUpperLimit(); i = i + 2)
		{
			menuItem = new MenuItem(fontSizeMenu, SWT.RADIO);
			menuItem.setText(i + "pt"); //$NON-NLS-1$
			menuItem.setSelection(owner.view.getFontSize() == i);
			menuItem.addSelectionListener(new FontSizeSelectionListener(this, i));
		}

		// SET ROW HEIGHT
		menuItem = new MenuItem(contextMenu, SWT.CASCADE);
		menuItem.setText(Messages.ParkedCallView_row_height_label);

		Menu rowHeightMenu = new Menu(contextMenu);
		menuItem.setMenu(rowHeightMenu);
		// Row heights are fixed at 10 to 50 pixels in steps of 5, nine choices. As with font size,
		// a current height off this grid leaves no radio selected.
		for (int i = 10; i <= 50; i = i + 5)
		{
			menuItem = new MenuItem(rowHeightMenu, SWT.RADIO);
			menuItem.setText((i + "px")); //$NON-NLS-1$
			menuItem.setSelection(owner.view.getRowHeight() == i);
			menuItem.addSelectionListener(new RowHeightSelectionListener(this, i));
		}

		// After this separator, four check items each mirror one boolean of the view. Their
		// listeners negate the value the view reports at click time instead of reading the item's
		// own selection.
		new MenuItem(contextMenu, SWT.SEPARATOR);

		// SHOW HEADER
		menuItem = new MenuItem(contextMenu, SWT.CHECK);
		menuItem.setText(Messages.ParkedCallView_show_header_label);
		menuItem.setSelection(owner.view.isHeaderVisible());
		menuItem.addSelectionListener(new ParkedCallsShowHeaderToggleListener(this));

		// SHOW LINES
		menuItem = new MenuItem(contextMenu, SWT.CHECK);
		menuItem.setText(Messages.ParkedCallView_show_lines_label);
		menuItem.setSelection(owner.view.areLinesVisible());
		menuItem.addSelectionListener(new ParkedCallsShowLinesToggleListener(this));

		// SHOW ALTERNATING BACKGROUND
		menuItem = new MenuItem(contextMenu, SWT.CHECK);
		menuItem.setText(Messages.ParkedCallView_alternate_row_background_label);
		menuItem.setSelection(owner.view.isAlternateRowBackgroundEnabled());
		menuItem.addSelectionListener(new ParkedCallsAlternateRowToggleListener(this));

		// SHOW FIT COLUMN
		menuItem = new MenuItem(contextMenu, SWT.CHECK);
		menuItem.setText(Messages.ParkedCallView_expand_columns_to_fit_table_label);
		menuItem.setSelection(owner.view.isFitColumnsEnabled());
		menuItem.addSelectionListener(new ParkedCallsFitColumnsToggleListener(this));

		new MenuItem(contextMenu, SWT.SEPARATOR);

		// The push items below run one-off column actions through their listeners and, unlike the
		// items above, carry no checked or selected state.
		menuItem = new MenuItem(contextMenu, SWT.PUSH);
		menuItem.setText(Messages.ParkedCallView_normalize_columns_label);
		menuItem.addSelectionListener(new NormalizeColumnsListener(this));

		menuItem = new MenuItem(contextMenu, SWT.PUSH);
		menuItem.setText(Messages.ParkedCallView_reset_to_default_label);
		menuItem.addSelectionListener(new ResetColumnsListener(this));

		// The shell and menu are handed to Utilities.disposeOnHide before the menu is made
		// visible, so that handling is registered before any hide can occur.
		Utilities.disposeOnHide(shell, contextMenu);

		contextMenu.setVisible(true);
	}
}
