/*
 * Builds and shows a pop-up settings menu for whichever extension display the view currently
 * holds: the ExtensionTablePanel tree or the OtherExtensionTable. run reads that display's current
 * settings to pre-set each menu item. It then attaches one listener object per item, which
 * receives this builder, the display and the item's value or position. The menu is parented by a
 * hidden Shell made for this one showing, and disposeShellOnHide registers its cleanup before the
 * menu is made visible.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * A task for rendering a pop-up menu for configuring how the view's
 * extensions are displayed.
 * 
 * <p>
 * This class is used for creating a menu presentation that displays options
 * for the columns, font size, row height and appearance of the view's
 * extension tree or table.
 *
 * @see     java.lang.Runnable
 * @see     org.eclipse.swt.widgets.Menu
 * @see     ExtensionSettingsAction
 */
final class ExtensionMenuBuilder implements Runnable {

	/**
	 * The action whose view field supplies the tree or table each time run is called, so the menu
	 * reflects the display in use at that moment.
	 */
	private ExtensionSettingsAction container;

	/**
	 * Instantiates a task for rendering a pop-up menu for configuring how the
	 * view's extensions are displayed.
	 * 
	 * @param  container    a reference to the menu action associated with the view
	 */
	ExtensionMenuBuilder(final ExtensionSettingsAction container) {
		super();
		this.container = container;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		// Both displays are fetched on each run, and the tree is tested first. If both exist, only
		// the tree menu is built; if neither exists, nothing is shown.
		final ExtensionTablePanel extensionTree = this.container.view.getExtensionTree();
		final OtherExtensionTable extensionTable = this.container.view.getExtensionTable();
		if (extensionTree != null) {
			// A new shell is created on every run solely to own the pop-up menu. Disposing it on
			// hide releases the menu too, so each invocation builds a fresh menu.
			final Shell shell = new Shell(Display.getDefault());
			final Menu menu = new Menu(shell, SWT.POP_UP);
			MenuItem item = new MenuItem(menu, SWT.CASCADE);
			item.setText(Messages.OtherExtensionView_columns_label);
			Menu subMenu = new Menu(menu);
			item.setMenu(subMenu);
			// fields and labels are parallel arrays matched by position, so a column added to one
			// must be added to the other at the same index. NONE is left out because it stands for
			// no column.
			final ExtensionColumn[] fields = new ExtensionColumn[] { 
				ExtensionColumn.NAME, ExtensionColumn.CALL_STATUS, ExtensionColumn.EXTENSION, ExtensionColumn.AVAILABILITY,
				ExtensionColumn.TALKING_TO_NAME, ExtensionColumn.TALKING_TO_NUMBER, ExtensionColumn.TALK_TIME,
				ExtensionColumn.ACTIONS	};
			final String[] labels = new String[] { 
				Messages.OtherExtensionView_name_label,
				Messages.OtherExtensionView_call_status_label,
				Messages.OtherExtensionView_extension_label,
				Messages.OtherExtensionView_availability_label,
				Messages.OtherExtensionView_talking_to_name_label,
				Messages.OtherExtensionView_talking_to_number_label,
				Messages.OtherExtensionView_talk_time_label,
        		Messages.OtherExtensionView_actions_label };

			for (int i = 0; i < fields.length; i++) {
				final int index = i;
				final MenuItem menuItem = new MenuItem(subMenu, SWT.CHECK);
				menuItem.setText(labels[i]);
				// The check mark starts from the tree's current visibility for that column. The
				// listener receives the whole fields array plus the position, not the column
				// itself.
				menuItem.setSelection(extensionTree.isColumnVisible(fields[index]));
				menuItem.addSelectionListener(new ColumnToggleSelectionAdapter(this, extensionTree, fields, index));
			}
			new MenuItem(menu, SWT.SEPARATOR);
			item = new MenuItem(menu, SWT.CASCADE);
			item.setText(Messages.OtherExtensionView_font_size_label);
			subMenu = new Menu(menu);
			item.setMenu(subMenu);
			// One radio item is made for each even step from the lower limit up to and including
			// the upper limit; limits of 8 and 14 give 8, 10, 12 and 14pt. A current size between
			// steps, such as 9, leaves no item checked.
			for (int i = extensionTree.getFontSizeLowerLimit(); i <= extensionTree.getFontSizeUpperLimit(); i = i + 2) {
				// Here index holds the point size itself, not a position in the submenu.
				final int index = i;
				final MenuItem menuItem = new MenuItem(subMenu, SWT.RADIO);
				menuItem.setText(String.valueOf(i)+"pt"); //$NON-NLS-1$
				menuItem.setSelection(extensionTree.getFontSize() == i);
				menuItem.addSelectionListener(new FontSizeListener(this, extensionTree , index));
			}
			item = new MenuItem(menu, SWT.CASCADE);
			item.setText(Messages.OtherExtensionView_row_height_label);
			subMenu = new Menu(menu);
			item.setMenu(subMenu);
			// Row heights are fixed at 10 to 50 pixels in steps of 5, nine items in all. A current
			// height such as 12 matches none of them, so no item starts selected.
			for (int i = 10; i <= 50; i = i + 5) {
				final int index = i;
				final MenuItem menuItem = new MenuItem(subMenu, SWT.RADIO);
				menuItem.setText(String.valueOf(i)+"px"); //$NON-NLS-1$
				menuItem.setSelection(extensionTree.getRowHeight() == i);
				menuItem.addSelectionListener(new IndexSelectionAdapter(this, extensionTree, index));
			}
			new MenuItem(menu, SWT.SEPARATOR);
			item = new MenuItem(menu, SWT.CHECK);
			item.setText(Messages.OtherExtensionView_show_header_label);
			// Each check item is pre-set from the tree's current setting, so the menu shows the
			// state in effect when it opens.
			item.setSelection(extensionTree.isHeaderVisible());
			item.addSelectionListener(new ToggleSelectionAdapter(this, extensionTree));
			item = new MenuItem(menu, SWT.CHECK);
			item.setText(Messages.OtherExtensionView_show_lines_label);
			item.setSelection(extensionTree.areLinesVisible());
			item.addSelectionListener(new ToggleOptionBListener(this, extensionTree));
			item = new MenuItem(menu, SWT.CHECK);
			item.setText(Messages.OtherExtensionView_alternate_row_background_label);
			item.setSelection(extensionTree.hasAlternateRowBackground());
			item.addSelectionListener(new ToggleOptionCListener(this, extensionTree));
			item = new MenuItem(menu, SWT.CHECK);
			item.setText(Messages.OtherExtensionView_expand_columns_to_fit_table_label);
			item.setSelection(extensionTree.isFitColumns());
			item.addSelectionListener(new ToggleOptionDListener(this, extensionTree));
			new MenuItem(menu, SWT.SEPARATOR);
			// The last two entries are push items with no selection state; choosing one only
			// triggers its listener.
			item = new MenuItem(menu, SWT.PUSH);
			item.setText(Messages.OtherExtensionView_normalize_columns_label);
			item.addSelectionListener(new InvokePanelActionListener(this, extensionTree));
			item = new MenuItem(menu, SWT.PUSH);
			item.setText(Messages.OtherExtensionView_reset_to_default_label);
			item.addSelectionListener(new ResetSelectionAdapterTwo(this, extensionTree));
			// Cleanup is registered before setVisible, because showing the menu is what later
			// raises the Hide event.
			disposeShellOnHide(shell, menu);
			menu.setVisible(true);
		} else if (extensionTable != null) {
			final Shell shell = new Shell(Display.getDefault());
			final Menu menu = new Menu(shell, SWT.POP_UP);
			MenuItem item = new MenuItem(menu, SWT.CASCADE);
			item.setText(Messages.OtherExtensionView_columns_label);
			Menu subMenu = new Menu(menu);
			item.setMenu(subMenu);
			// The tree branch's parallel-array rule applies here as well: fields and labels must
			// stay aligned by index.
			final ViewColumn[] fields = new ViewColumn[] { 
				ViewColumn.NAME, ViewColumn.CALL_STATUS, ViewColumn.EXTENSION, ViewColumn.AVAILABILITY,
				ViewColumn.TALKING_TO_NAME, ViewColumn.TALKING_TO_NUMBER, ViewColumn.TALK_TIME,
				ViewColumn.ACTIONS};
			final String[] labels = new String[] { 
				Messages.OtherExtensionView_name_label,
				Messages.OtherExtensionView_call_status_label,
				Messages.OtherExtensionView_extension_label,
				Messages.OtherExtensionView_availability_label,
				Messages.OtherExtensionView_talking_to_name_label,
				Messages.OtherExtensionView_talking_to_number_label,
				Messages.OtherExtensionView_talk_time_label,
        		Messages.OtherExtensionView_actions_label };
			for (int i = 0; i < fields.length; i++) {
				final int index = i;
				final MenuItem menuItem = new MenuItem(subMenu, SWT.CHECK);
				menuItem.setText(labels[i]);
				menuItem.setSelection(extensionTable.isColumnVisible(fields[index]));
				menuItem.addSelectionListener(new ColumnToggleAdapter(this, extensionTable, fields, index));
			}
			new MenuItem(menu, SWT.SEPARATOR);
			item = new MenuItem(menu, SWT.CASCADE);
			item.setText(Messages.OtherExtensionView_font_size_label);
			subMenu = new Menu(menu);
			item.setMenu(subMenu);
			// These are the same even-step font sizes, bounded by the table's own limits.
			for (int i = extensionTable.getFontSizeLowerLimit(); i <= extensionTable.getFontSizeUpperLimit(); i = i + 2) {
				final int index = i;
				final MenuItem menuItem = new MenuItem(subMenu, SWT.RADIO);
				menuItem.setText(String.valueOf(i)+"pt"); //$NON-NLS-1$
				menuItem.setSelection(extensionTable.getFontSize() == i);
				menuItem.addSelectionListener(new IndexSelectionAdapter2(this, extensionTable, index));
			}
			item = new MenuItem(menu, SWT.CASCADE);
			item.setText(Messages.OtherExtensionView_row_height_label);
			subMenu = new Menu(menu);
			item.setMenu(subMenu);
			for (int i = 10; i <= 50; i = i + 5) {
				final int index = i;
				final MenuItem menuItem = new MenuItem(subMenu, SWT.RADIO);
				menuItem.setText(String.valueOf(i)+"px"); //$NON-NLS-1$
				menuItem.setSelection(extensionTable.getRowHeight() == i);
				menuItem.addSelectionListener(new IndexToggleAdapter(this, extensionTable, index));
			}
			new MenuItem(menu, SWT.SEPARATOR);
			item = new MenuItem(menu, SWT.CHECK);
			item.setText(Messages.OtherExtensionView_show_header_label);
			item.setSelection(extensionTable.isHeaderVisible());
			item.addSelectionListener(new ToggleFourthAdapter(this, extensionTable));
			item = new MenuItem(menu, SWT.CHECK);
			item.setText(Messages.OtherExtensionView_show_lines_label);
			item.setSelection(extensionTable.isLinesVisible());
			item.addSelectionListener(new ToggleSecondAdapter(this, extensionTable));
			item = new MenuItem(menu, SWT.CHECK);
			item.setText(Messages.OtherExtensionView_alternate_row_background_label);
			item.setSelection(extensionTable.isAlternateRowBackground());
			item.addSelectionListener(new ToggleFirstAdapter(this, extensionTable));
			item = new MenuItem(menu, SWT.CHECK);
			item.setText(Messages.OtherExtensionView_expand_columns_to_fit_table_label);
			item.setSelection(extensionTable.isFitColumns());
			item.addSelectionListener(new ToggleThirdAdapter(this, extensionTable));
			new MenuItem(menu, SWT.SEPARATOR);
			item = new MenuItem(menu, SWT.PUSH);
			item.setText(Messages.OtherExtensionView_normalize_columns_label);
			item.addSelectionListener(new RefreshSelectionAdapter(this, extensionTable));
			item = new MenuItem(menu, SWT.PUSH);
			item.setText(Messages.OtherExtensionView_reset_to_default_label);
			item.addSelectionListener(new ResetSelectionAdapter(this, extensionTable));
			disposeShellOnHide(shell, menu);
			menu.setVisible(true);
		}
	}

	/**
	 * Disposes the shell, and with it the menu, once the menu has been hidden
	 * and any pending selection has been handled.
	 */
	private static void disposeShellOnHide(final Shell shell, final Menu menu) {
		// The Hide listener only schedules the dispose with asyncExec instead of disposing at
		// once. Disposing the shell inside the Hide handler would destroy the menu items before a
		// chosen item's selection event is delivered.
		menu.addListener(SWT.Hide, new Listener() {
			public void handleEvent(final Event event) {
				shell.getDisplay().asyncExec(new Runnable() {
					public void run() {
						// By the time the deferred runnable executes, other code may already have
						// disposed the shell, so this check avoids disposing it a second time.
						if (!shell.isDisposed()) {
							shell.dispose();
						}
					}
				});
			}
		});
	}
}
