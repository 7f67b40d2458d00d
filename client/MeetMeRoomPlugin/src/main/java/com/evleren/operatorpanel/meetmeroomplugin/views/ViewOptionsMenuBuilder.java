/*
 * Runnable that builds and shows a pop-up menu of display options for the meet-me room view, which
 * it reaches through viewContext.view. Each item starts from the state it reads from the view at
 * build time and gets a listener holding this builder, so the listener acts on the same view when
 * chosen. The menu hangs off a new shell on the default display. Utilities.disposeOnHide is called
 * on both before the menu is shown, so the menu is rebuilt from scratch on every run.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

final class ViewOptionsMenuBuilder implements Runnable {
		
		/**
		 * The listeners created here read this field directly to reach the view, so it must not be
		 * null.
		 */
		final ColumnSettingsAction viewContext;

		ViewOptionsMenuBuilder(final ColumnSettingsAction context) {
			this.viewContext = context;
		}

		public final void run() {
			// SWT widgets can only be created on the UI thread, so run() must execute there, for
			// example when posted through Display.asyncExec.
			final Shell shell = new Shell(Display.getDefault());
			Menu menu = new Menu(shell, SWT.POP_UP);
			MenuItem columnVisibilitySubMenu = new MenuItem(menu, SWT.CASCADE);
				columnVisibilitySubMenu.setText(Messages.MeetMeRoomView_columns_label);
				Menu columnsMenu = new Menu(menu);
				columnVisibilitySubMenu.setMenu(columnsMenu);
				
				// Entry i pairs with the label at index i. NONE is left out, so it never appears
				// as a toggle.
				final MeetMeColumn[] menuColumns = new MeetMeColumn[] {
						MeetMeColumn.ROOM_NAME, MeetMeColumn.ROOM_NUMBER,
						MeetMeColumn.USERS, MeetMeColumn.TYPE, MeetMeColumn.NAME,
						MeetMeColumn.NUMBER, MeetMeColumn.DURATION, MeetMeColumn.ACTIONS};

				final String[] columnVisibilityMenuItemLabels = new String[]{
						Messages.MeetMeRoomView_room_name_column_label,
						Messages.MeetMeRoomView_room_number_column_label,
						Messages.MeetMeRoomView_users_column_label,
						Messages.MeetMeRoomView_type_column_label,
						Messages.MeetMeRoomView_name_column_label,
						Messages.MeetMeRoomView_number_column_label,
						Messages.MeetMeRoomView_duration_column_label,
						Messages.MeetMeRoomView_actions_column_label
				};
				// Builds one check item per column, ticked when the view currently shows that
				// column.
				for (int i = 0; i < menuColumns.length; i++) {
					MenuItem columnVisibilityItem = new MenuItem(columnsMenu, SWT.CHECK);
					columnVisibilityItem.setText(columnVisibilityMenuItemLabels[i]);
					columnVisibilityItem.setSelection(viewContext.view.isColumnVisible(menuColumns[i]));
					// The listener gets the array and the index rather than the column, and looks
					// up columns[i] when clicked.
					columnVisibilityItem.addSelectionListener(new ColumnVisibilityListener(this, menuColumns, i));
				}
			new MenuItem(menu, SWT.SEPARATOR);

			MenuItem fontSizeMenu = new MenuItem(menu, SWT.CASCADE);
				fontSizeMenu.setText(Messages.MeetMeRoomView_font_size_label);
			Menu fontSizeSubMenu = new Menu(menu);	
			fontSizeMenu.setMenu(fontSizeSubMenu);
				// Sizes run from the view's lower limit to its upper limit inclusive in steps of
				// 2; limits 8 and 14 give 8, 10, 12 and 14pt. A current size off that sequence
				// leaves no radio item selected, and a lower limit above the upper limit leaves
				// the submenu empty.
				for (int i = viewContext.view.getFontSizeLowerLimit(); i <= viewContext.view.getFontSizeUpperLimit(); i += 2) {
					MenuItem sizeItem = new MenuItem(fontSizeSubMenu, SWT.RADIO);
					sizeItem.setText(i + "pt");
					sizeItem.setSelection(viewContext.view.getFontSize() == i);
					sizeItem.addSelectionListener(new FontSizeMenuListener(this, i));
				}

			MenuItem rowHeightMenu = new MenuItem(menu, SWT.CASCADE);
				rowHeightMenu.setText(Messages.MeetMeRoomView_row_height_label);
			Menu rowHeightSubMenu = new Menu(menu);
			rowHeightMenu.setMenu(rowHeightSubMenu);
				// Row heights are fixed at 10 to 50 px in 5 px steps, which makes nine items. Any
				// other current height leaves none of them selected.
				for (int j = 10; j <= 50; j += 5) {
					MenuItem rowItem = new MenuItem(rowHeightSubMenu, SWT.RADIO);
					rowItem.setText(j + "px");
					rowItem.setSelection(viewContext.view.getRowHeight() == j);
					rowItem.addSelectionListener(new RowHeightListener(this, j));
				}

			new MenuItem(menu, SWT.SEPARATOR);
	
			// Like the three check items that follow, this item starts from the view's current
			// setting, and its listener reaches the view through this builder.
			MenuItem showHeader = new MenuItem(menu, SWT.CHECK);
				showHeader.setText(Messages.MeetMeRoomView_show_header_label);
				showHeader.setSelection(viewContext.view.isHeaderVisible());
				showHeader.addSelectionListener(new HeaderVisibleToggleListener(this));

			MenuItem showLines = new MenuItem(menu, SWT.CHECK);
				showLines.setText(Messages.MeetMeRoomView_show_lines_label);
				showLines.setSelection(viewContext.view.areLinesVisible());
				showLines.addSelectionListener(new ToggleLinesVisibleListener(this));

			MenuItem showAlternateColumns = new MenuItem(menu, SWT.CHECK);
				showAlternateColumns.setText(Messages.MeetMeRoomView_alternate_row_background_label);
				showAlternateColumns.setSelection(viewContext.view.isAlternateRowBackgroundEnabled());
				showAlternateColumns.addSelectionListener(new ToggleAlternateRowsListener(this));
				
			MenuItem fitColumns = new MenuItem(menu, SWT.CHECK);
				fitColumns.setText(Messages.MeetMeRoomView_expand_columns_to_fit_table_label);
				fitColumns.setSelection(viewContext.view.isFitColumnsEnabled());
				fitColumns.addSelectionListener(new ToggleFitColumnsListener(this));
	
			new MenuItem(menu, SWT.SEPARATOR);
	
			// Push items carry no state, so only their listeners matter.
			MenuItem normalizeColumns = new MenuItem(menu, SWT.PUSH);
				normalizeColumns.setText(Messages.MeetMeRoomView_normalize_columns_label);
				normalizeColumns.addSelectionListener(new NormalizeColumnsSelectionAdapter(this));
	
			MenuItem reset = new MenuItem(menu, SWT.PUSH);
				reset.setText(Messages.MeetMeRoomView_reset_to_default_label);
				reset.addSelectionListener(new ResetToDefaultSelectionAdapter(this));
			
			// Called before the menu is made visible, so whatever it attaches to the hide is in
			// place before the menu can close.
			Utilities.disposeOnHide(shell, menu);

			// No location has been set, so SWT shows the pop-up at the current pointer position.
			menu.setVisible(true);
		}
	}
