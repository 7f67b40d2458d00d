package com.evleren.operatorpanel.parkedcallsplugin.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * Builds a fresh popup of display options on every run, reading each check and radio state from
 * the view at that moment. Because run creates SWT widgets, it must execute on the UI thread.
 */
final class ParkedCallContextMenu implements Runnable {
	
	/*Owner*/
	final ParkedCallMenuOwner owner;
	
	/**
	 *  Create a Context Menu for the View.
	 *  @param owner the owner of this menu
	 */
	ParkedCallContextMenu(ParkedCallMenuOwner owner) {
		
		//Store address to owner.
		this.owner = owner;
		
	}
	
	/**
	 * @see {@link ParkedCallContextMenu}
	 */
	public final void run() {
		
		//Create a New Shell
		final Shell shell = new Shell(Display.getDefault());

		//Create the Menu
		final Menu menuManager = new Menu(shell, SWT.POP_UP);
		
		//Columns Menu
		final MenuItem columnMenuItem = new MenuItem(menuManager, SWT.CASCADE);
		columnMenuItem.setText(Messages.ParkedCallView_columns_label);

		//Create the Columns Sub Menu
		final Menu columnsSubmenu = new Menu(menuManager);
		// setMenu accepts only a DROP_DOWN menu, which is what new Menu(menuManager) creates.
		columnMenuItem.setMenu(columnsSubmenu);

		//Lot
		final MenuItem lotColumn = new MenuItem(columnsSubmenu, SWT.CHECK);
		lotColumn.setText(Messages.ParkedCallTable_lot_label);
		// Each column item starts checked when that column is currently visible; its toggle
		// listener changes the visibility in the view.
		lotColumn.setSelection(this.owner.view.isColumnVisible(ParkedCallColumn.LOT));
		lotColumn.addSelectionListener(new LotColumnToggle(this));

		// NAME
		final MenuItem nameColumn = new MenuItem(columnsSubmenu, SWT.CHECK);
		nameColumn.setText(Messages.ParkedCallView_caller_id_name_label);
		nameColumn.setSelection(this.owner.view.isColumnVisible(ParkedCallColumn.NAME));
		nameColumn.addSelectionListener(new CallerIdNameColumnToggle(this));

		// NUMBER
		final MenuItem numberColumn = new MenuItem(columnsSubmenu, SWT.CHECK);
		numberColumn.setText(Messages.ParkedCallView_caller_id_number_label);
		numberColumn.setSelection(this.owner.view.isColumnVisible(ParkedCallColumn.NUMBER));
		numberColumn.addSelectionListener(new CallerIdNumberColumnToggle(this));

		// PARKED BY NAME
		final MenuItem parkedByNameColumn = new MenuItem(columnsSubmenu, SWT.CHECK);
		parkedByNameColumn.setText(Messages.ParkedCallView_parked_by_caller_id_name_label);
		parkedByNameColumn.setSelection(this.owner.view
				.isColumnVisible(ParkedCallColumn.PARKED_BY_NAME));
		parkedByNameColumn.addSelectionListener(new ParkedByNameColumnToggle(this));

		// PARKED BY NUMBER
		final MenuItem parkedByNumberColumn = new MenuItem(columnsSubmenu, SWT.CHECK);
		parkedByNumberColumn.setText(Messages.ParkedCallView_parked_by_caller_id_number_label);
		parkedByNumberColumn.setSelection(this.owner.view
				.isColumnVisible(ParkedCallColumn.PARKED_BY_NUMBER));
		parkedByNumberColumn.addSelectionListener(new ParkedByNumberColumnToggle(this));

		// NOTE
		final MenuItem noteColumn = new MenuItem(columnsSubmenu, SWT.CHECK);
		noteColumn.setText(Messages.ParkedCallTable_note_label);
		noteColumn.setSelection(this.owner.view.isColumnVisible(ParkedCallColumn.NOTE));
		noteColumn.addSelectionListener(new NoteColumnToggle(this));

		// DURATION
		final MenuItem durationColumn = new MenuItem(columnsSubmenu, SWT.CHECK);
		durationColumn.setText(Messages.ParkedCallTable_duration_label);
		durationColumn.setSelection(this.owner.view.isColumnVisible(ParkedCallColumn.DURATION));
		durationColumn.addSelectionListener(new DurationColumnToggle(this));

		/* Create a New Separator */
		new MenuItem(menuManager, SWT.SEPARATOR);

		/* Font Size Menu */
		final MenuItem fontSizeMenuItem = new MenuItem(menuManager, SWT.CASCADE);
		fontSizeMenuItem.setText(Messages.ParkedCallView_font_size_label);

		/* Create the Font Size Sub Menu */
		final Menu fontSizeSubmenu = new Menu(menuManager);
		fontSizeMenuItem.setMenu(fontSizeSubmenu);

		/*
		 * Font Size Options between the view's limits, increments of 2
		 */
		for (/* Minimum Font Size */
		int size = this.owner.view.getFontSizeLowerLimit();
		/* Maximum Font Size */
		size <= this.owner.view.getFontSizeUpperLimit();
		/* Increment by 2 points */
		size += 2) {

			/* Create a New Radio Item */
			final MenuItem sizeItem = new MenuItem(fontSizeSubmenu, SWT.RADIO);
			final int selectedSize = size;
			sizeItem.setText(selectedSize + "pt");
			// Items run from the lower to the upper limit in steps of 2, so limits of 8 and 15
			// give 8, 10, 12 and 14pt. A current size that is off that grid or out of range leaves
			// no item selected.
			sizeItem.setSelection(this.owner.view.getFontSize() == size);
			// Each listener is given the size of its own item.
			sizeItem.addSelectionListener(new FontSizeMenuItemListener(this, size));
		}

		/* Row Height Menu */
		final MenuItem rowHeightMenuItem = new MenuItem(menuManager, SWT.CASCADE);
		rowHeightMenuItem.setText(Messages.ParkedCallView_row_height_label);

		/* Create the Row Height Sub Menu */
		final Menu rowHeightSubmenu = new Menu(menuManager);
		rowHeightMenuItem.setMenu(rowHeightSubmenu);

		/*
		 * Row Height Options from 10 to 50 pixels, increments of 5px
		 */
		for (/* Minimum Row Size */
		int size = 10;
		/* Maximum Row Size */
		size <= 50;
		/* Increment by 5 pixels */
		size += 5) {

			/* Create a New Radio Item */
			final MenuItem sizeItem = new MenuItem(rowHeightSubmenu, SWT.RADIO);
			final int selectedSize = size;
			sizeItem.setText(selectedSize + "px");
			// This gives nine items, 10 to 50px in steps of 5. A current height such as 22px
			// matches none of them, so no item is selected.
			sizeItem.setSelection(this.owner.view.getRowHeight() == size);
			sizeItem.addSelectionListener(new RowHeightMenuItemListener(this, size));
		}

		/* Create a New Separator */
		new MenuItem(menuManager, SWT.SEPARATOR);

		/* Show Header */
		final MenuItem header = new MenuItem(menuManager, SWT.CHECK);
		header.setText(Messages.ParkedCallView_show_header_label);
		// The toggle listeners below invert the view's current value rather than reading the
		// item's check state.
		header.setSelection(this.owner.view.isHeaderVisible());
		header.addSelectionListener(new ParkedCallShowHeaderToggle(this));

		/* Show Lines */
		final MenuItem lines = new MenuItem(menuManager, SWT.CHECK);
		lines.setText(Messages.ParkedCallView_show_lines_label);
		lines.setSelection(this.owner.view.areLinesVisible());
		lines.addSelectionListener(new ParkedCallShowLinesToggle(this));

		/* Alternate Row Background Color */
		final MenuItem alternate = new MenuItem(menuManager, SWT.CHECK);
		alternate.setText(Messages.ParkedCallView_alternate_row_background_label);
		alternate.setSelection(this.owner.view.isAlternateRowBackgroundEnabled());
		alternate.addSelectionListener(new ParkedCallAlternateRowToggle(this));

		/* Expand columns to fit. */
		final MenuItem expand = new MenuItem(menuManager, SWT.CHECK);
		expand.setText(Messages.ParkedCallView_expand_columns_to_fit_table_label);
		expand.setSelection(this.owner.view.isFitColumnsEnabled());
		expand.addSelectionListener(new ParkedCallFitColumnsToggle(this));

		/* Create a New Separator */
		new MenuItem(menuManager, SWT.SEPARATOR);

		/* Normalize columns */
		final MenuItem normalizeColumns = new MenuItem(menuManager, SWT.PUSH);
		normalizeColumns.setText(Messages.ParkedCallView_normalize_columns_label);
		normalizeColumns.addSelectionListener(new NormalizeColumnsListener(this));

		/* Return to defaults */
		final MenuItem returnToDefaults = new MenuItem(menuManager, SWT.PUSH);
		returnToDefaults.setText(Messages.ParkedCallView_reset_to_default_label);
		returnToDefaults.addSelectionListener(new ResetColumnsListener(this));

		/* Display */
		menuManager.setVisible(true);
		
	}

}
