/*
 * Builds and shows a popup menu of table display settings for a MeetMeRoomView each time this
 * action runs. The run method hands the work to the UI thread, where a fresh shell and popup menu
 * get cascading submenus for column visibility, font size and row height, check items for header,
 * lines, alternate row background and column fitting, and push items for normalizing and
 * resetting. Every item takes its initial state from the view while the menu is built, and every
 * selection listener calls straight back into the view, so the view is the only shared state.
 * Because the menu is rebuilt on every run, it always reflects the view's settings at that moment.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.meetmeroomplugin.Activator;
import com.evleren.operatorpanel.meetmeroomplugin.views.MeetMeRoomView.ColumnType;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class TableSettingsAction extends Action {

	/**
	 * The view whose table settings the menu reads and changes; the constructor assigns it and
	 * nothing here replaces it.
	 */
	private MeetMeRoomView view = null;
	
	public TableSettingsAction(MeetMeRoomView view, String text) {
		// A push button, not a toggle, so every click calls run and opens a newly built menu.
		super(text, Action.AS_PUSH_BUTTON);
		this.view = view;
		setImageDescriptor(Activator.getImageDescriptor("/icons/table_settings.png")); //$NON-NLS-1$
	}
	
	@Override
	public void run() {
		// SWT widgets must be created on the display thread; syncExec runs the block there and
		// makes the calling thread wait until it finishes.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				// A new shell is created on every run only to parent the popup menu.
				Shell shell = new Shell(Display.getDefault());
				Menu tableSettingsMenu = new Menu(shell, SWT.POP_UP);
				
				// columns
				MenuItem columnsMenuItem = new MenuItem(tableSettingsMenu, SWT.CASCADE);
				columnsMenuItem.setText(Messages.MeetMeRoomView_columns_label);
				Menu columnsMenu = new Menu(tableSettingsMenu);
				columnsMenuItem.setMenu(columnsMenu);
				// columnTypes and columnLabels are parallel arrays read with the same index, so a
				// new column needs an entry at the same position in both; if columnLabels is
				// shorter, the loop throws ArrayIndexOutOfBoundsException.
				ColumnType[] columnTypes = { ColumnType.ROOM_NAME, ColumnType.ROOM_NUMBER, ColumnType.USERS,
						ColumnType.TYPE, ColumnType.NAME, ColumnType.NUMBER, ColumnType.DURATION, ColumnType.ACTIONS };
				String[] columnLabels = {
						Messages.MeetMeRoomView_room_name_column_label,
						Messages.MeetMeRoomView_room_number_column_label,
						Messages.MeetMeRoomView_users_column_label,
						Messages.MeetMeRoomView_type_column_label,
						Messages.MeetMeRoomView_name_column_label,
						Messages.MeetMeRoomView_number_column_label,
						Messages.MeetMeRoomView_duration_column_label,
						Messages.MeetMeRoomView_actions_column_label
				};
				for (int columnNumber = 0; columnNumber < columnTypes.length; columnNumber++) {
					// create a copy of columnNumber variable because anonymous
					// inner classes require everything they use from outer
					// scope to be final
					final int finalColumnNumber = columnNumber;
					MenuItem columnMenuItem = new MenuItem(columnsMenu, SWT.CHECK);
					columnMenuItem.setText(columnLabels[columnNumber]);
					// The check mark shows the view's visibility for this column as it was when
					// the menu was built.
					columnMenuItem.setSelection(view.isColumnVisible(columnTypes[columnNumber]));
					columnMenuItem.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							// The listener inverts the view's current state rather than reading
							// the item's check mark, so the view stays the single source of truth.
							view.setColumnVisible(columnTypes[finalColumnNumber], !view.isColumnVisible(columnTypes[finalColumnNumber]));
						}
					});
				}
				
				new MenuItem(tableSettingsMenu, SWT.SEPARATOR);
				
				// font size
				MenuItem fontSizeMenuItem = new MenuItem(tableSettingsMenu, SWT.CASCADE);
				fontSizeMenuItem.setText(Messages.MeetMeRoomView_font_size_label);
				Menu fontSizesMenu = new Menu(tableSettingsMenu);
				fontSizeMenuItem.setMenu(fontSizesMenu);
				// Sizes run from the lower limit up to and including the upper limit in steps of
				// 2, for example 8 to 14 gives 8, 10, 12 and 14pt, while 8 to 13 stops at 12. If
				// the view's current size is not on this grid, no radio item is selected.
				for (int fontSize = view.getFontSizeLowerLimit(); fontSize <= view.getFontSizeUpperLimit(); fontSize += 2) {
					// create a copy of fontSize variable because anonymous
					// inner classes require everything they use from outer
					// scope to be final
					final int finalFontSize = fontSize;
					MenuItem fontSizeItem = new MenuItem(fontSizesMenu, SWT.RADIO);
					fontSizeItem.setText(fontSize + "pt"); //$NON-NLS-1$
					fontSizeItem.setSelection(view.getFontSize() == fontSize);
					fontSizeItem.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							view.setFontSize(finalFontSize);
						}
					});
				}
				
				// row height
				MenuItem rowHeightMenuItem = new MenuItem(tableSettingsMenu, SWT.CASCADE);
				rowHeightMenuItem.setText(Messages.MeetMeRoomView_row_height_label);
				Menu rowHeightsMenu = new Menu(tableSettingsMenu);
				rowHeightMenuItem.setMenu(rowHeightsMenu);
				// A fixed range of nine heights, 10 to 50 in steps of 5. A current row height
				// outside this set leaves every radio item unselected.
				for (int rowHeight = 10; rowHeight <= 50; rowHeight += 5) {
					// create a copy of rowHeight variable because anonymous
					// inner classes require everything they use from outer
					// scope to be final
					final int finalRowHeight = rowHeight;
					MenuItem rowHeightItem = new MenuItem(rowHeightsMenu, SWT.RADIO);
					// Produces labels such as "25px".
					rowHeightItem.setText(new StringBuilder().append(rowHeight).append("px").toString()); //$NON-NLS-1$
					rowHeightItem.setSelection(view.getRowHeight() == rowHeight);
					rowHeightItem.addSelectionListener(new SelectionAdapter() {
						@Override
						public void widgetSelected(SelectionEvent e) {
							view.setRowHeight(finalRowHeight);
						}
					});
				}
				
				new MenuItem(tableSettingsMenu, SWT.SEPARATOR);
				
				MenuItem showHeaderItem = new MenuItem(tableSettingsMenu, SWT.CHECK);
				showHeaderItem.setText(Messages.MeetMeRoomView_show_header_label);
				showHeaderItem.setSelection(view.isHeaderVisible());
				showHeaderItem.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// This toggle and the three below it follow the same pattern: the initial
						// check comes from the view, and a click inverts the view's current value.
						view.setHeaderVisible(!view.isHeaderVisible());
					}
				});
				
				MenuItem showLinesItem = new MenuItem(tableSettingsMenu, SWT.CHECK);
				showLinesItem.setText(Messages.MeetMeRoomView_show_lines_label);
				showLinesItem.setSelection(view.areLinesVisible());
				showLinesItem.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						view.setLinesVisible(!view.areLinesVisible());
					}
				});
				
				MenuItem alternateRowBackgroundMenuItem = new MenuItem(tableSettingsMenu, SWT.CHECK);
				alternateRowBackgroundMenuItem.setText(Messages.MeetMeRoomView_alternate_row_background_label);
				alternateRowBackgroundMenuItem.setSelection(view.isAlternateRowBackgroundEnabled());
				alternateRowBackgroundMenuItem.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						view.setAlternateRowBackgroundEnabled(!view.isAlternateRowBackgroundEnabled());
					}
				});
				
				MenuItem fitColumnsToTableWidthItem = new MenuItem(tableSettingsMenu, SWT.CHECK);
				fitColumnsToTableWidthItem.setText(Messages.MeetMeRoomView_expand_columns_to_fit_table_label);
				fitColumnsToTableWidthItem.setSelection(view.isFitColumnsEnabled());
				fitColumnsToTableWidthItem.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						view.setFitColumnsEnabled(!view.isFitColumnsEnabled());
					}
				});
				
				new MenuItem(tableSettingsMenu, SWT.SEPARATOR);
				
				// Push items hold no state; each one only calls a single operation on the view.
				MenuItem normalizeColumnsActionItem = new MenuItem(tableSettingsMenu, SWT.PUSH);
				normalizeColumnsActionItem.setText(Messages.MeetMeRoomView_normalize_columns_label);
				normalizeColumnsActionItem.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						view.normalizeColumns();
					}
				});
				
				MenuItem resetToDefaultActionItem = new MenuItem(tableSettingsMenu, SWT.PUSH);
				resetToDefaultActionItem.setText(Messages.MeetMeRoomView_reset_to_default_label);
				resetToDefaultActionItem.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						view.resetToDefault();
					}
				});
				
				// The menu appears only after all items and listeners are attached; the selection
				// listeners do the work later, when the user picks an item.
				tableSettingsMenu.setVisible(true);
			}
		});
	}
	
}
