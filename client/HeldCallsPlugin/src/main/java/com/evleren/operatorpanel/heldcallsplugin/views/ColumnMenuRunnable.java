/*
 * Builds and opens the table settings popup for the held calls view, reached as holder.view. Each
 * run makes a new shell and menu, reads the view's current column visibility, font size, row
 * height and table display flags to set the check and radio marks, and hangs a listener on each
 * item. Every listener is handed this runnable so it can reach the view through holder, and the
 * font size and row height listeners also get the value of their own item.
 */
package com.evleren.operatorpanel.heldcallsplugin.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;

/**
 * Builds the column settings popup menu from the view's current state each time it runs.
 */
final class ColumnMenuRunnable implements Runnable {
    /**
     * The action whose view field every item listener reads and changes through this runnable, as
     * columnMenu.holder.view.
     */
    final ColumnSettingsAction holder;

    ColumnMenuRunnable(final ColumnSettingsAction inHolder) {
        this.holder = inHolder;
    }

    /**
     * The menu is laid out as a Columns cascade, a separator, the Font size and Row height
     * cascades, another separator, four check items for table display, a third separator and then
     * the push items.
     */
    public final void run() {
        // A new shell is created as the popup's parent on every run.
        final Shell shell = new Shell(Display.getDefault());
        final Menu menu = new Menu(shell, SWT.POP_UP);
        // The shell goes to Utilities.disposeOnHide with the menu, as it exists only to parent
        // this one popup.
        Utilities.disposeOnHide(shell, menu);
        // The Columns cascade has one check item per column, in the order name, number, note,
        // duration.
        final MenuItem detailMenuItem = new MenuItem(menu, SWT.CASCADE);
        detailMenuItem.setText(Messages.HeldCallView_columns_label);
        final Menu detailMenu = new Menu(menu);
        detailMenuItem.setMenu(detailMenu);
        final MenuItem nameMenuItem = new MenuItem(detailMenu, SWT.CHECK);
        nameMenuItem.setText(Messages.HelCallView_caller_id_name_label);
        // Check marks are taken from the current column visibility, so the menu shows the state at
        // open time.
        nameMenuItem.setSelection(this.holder.view.isColumnVisible(SortColumn.NAME));
        // The toggle listeners flip the current state; NoteColumnToggleListener, for one, sets the
        // note column to the opposite of what the view reports.
        nameMenuItem.addSelectionListener(new NameVisibilityToggle(this));
        final MenuItem numberMenuItem = new MenuItem(detailMenu, SWT.CHECK);
        numberMenuItem.setText(Messages.HelCallView_caller_id_number_label);
        numberMenuItem.setSelection(this.holder.view.isColumnVisible(SortColumn.NUMBER));
        numberMenuItem.addSelectionListener(new NumberVisibilityToggle(this));
        final MenuItem noteMenuItem = new MenuItem(detailMenu, SWT.CHECK);
        noteMenuItem.setText(Messages.HeldCallTable_note_label);
        noteMenuItem.setSelection(this.holder.view.isColumnVisible(SortColumn.NOTE));
        noteMenuItem.addSelectionListener(new NoteColumnToggleListener(this));
        // This item shows and hides the duration column.
        final MenuItem heldMenuItem = new MenuItem(detailMenu, SWT.CHECK);
        heldMenuItem.setText(Messages.HeldCallTable_duration_label);
        heldMenuItem.setSelection(this.holder.view.isColumnVisible(SortColumn.DURATION));
        heldMenuItem.addSelectionListener(new DurationVisibilityToggle(this));
        new MenuItem(menu, SWT.SEPARATOR);
        final MenuItem fontSizeMenuItem = new MenuItem(menu, SWT.CASCADE);
        fontSizeMenuItem.setText(Messages.HelCallView_font_size_label);
        final Menu fontSizeMenu = new Menu(menu);
        fontSizeMenuItem.setMenu(fontSizeMenu);
        // Font sizes step by 2 from the lower to the upper limit inclusive; limits 8 and 16 give
        // 8, 10, 12, 14 and 16pt. A current size off that step leaves no item checked.
        for (int i = this.holder.view.getFontSizeLowerLimit(); i <= this.holder.view
                .getFontSizeUpperLimit(); i += 2) {
            // Radio items in one SWT menu exclude each other, so choosing a size clears the mark
            // of the size chosen before.
            final MenuItem sizeMenuItem = new MenuItem(fontSizeMenu, SWT.RADIO);
            sizeMenuItem.setText(i + "pt");
            sizeMenuItem
                    .setSelection(this.holder.view.getFontSize() == i);
            // Each listener is given the size of its own item.
            sizeMenuItem.addSelectionListener(new FontSizeSelectionAdapter(this, i));
        }
        final MenuItem rowHeightMenuItem = new MenuItem(menu, SWT.CASCADE);
        rowHeightMenuItem.setText(Messages.HeldCallView_row_height_label);
        final Menu rowHeightMenu = new Menu(menu);
        rowHeightMenuItem.setMenu(rowHeightMenu);
        // Row heights are fixed at 10 to 50px in steps of 5, nine choices; a stored height outside
        // these leaves none checked.
        for (int j = 10; j <= 50; j += 5) {
            // The items read 10px, 15px and so on up to 50px; the view's default height of 20
            // checks the third.
            final MenuItem heightMenuItem = new MenuItem(rowHeightMenu, SWT.RADIO);
            heightMenuItem.setText(j + "px");
            heightMenuItem
                    .setSelection(this.holder.view.getRowHeight() == j);
            heightMenuItem.addSelectionListener(new RowHeightSelectionAdapter(this, j));
        }
        new MenuItem(menu, SWT.SEPARATOR);
        final MenuItem headerMenuItem = new MenuItem(menu, SWT.CHECK);
        headerMenuItem.setText(Messages.HeldCallView_show_header_label);
        // Header, lines and fit marks come from the view, which reads them back from the table
        // rather than from the preference store.
        headerMenuItem.setSelection(this.holder.view.isHeaderVisible());
        headerMenuItem.addSelectionListener(new HeaderVisibilityToggle(this));
        final MenuItem linesMenuItem = new MenuItem(menu, SWT.CHECK);
        linesMenuItem.setText(Messages.HeldCallView_show_lines_label);
        linesMenuItem.setSelection(this.holder.view.areLinesVisible());
        linesMenuItem.addSelectionListener(new LinesVisibilityToggle(this));
        final MenuItem alternateRowMenuItem = new MenuItem(menu, SWT.CHECK);
        alternateRowMenuItem.setText(Messages.HeldCallView_alternate_row_background_label);
        // This mark is on whenever the table has an alternating row color set, since that is how
        // the view answers.
        alternateRowMenuItem.setSelection(this.holder.view.isAlternateRowBackgroundEnabled());
        alternateRowMenuItem.addSelectionListener(new AlternateRowToggleListener(this));
        final MenuItem fitMenuItem = new MenuItem(menu, SWT.CHECK);
        fitMenuItem.setText(Messages.HelCallView_expand_columns_to_fit_table_label);
        fitMenuItem.setSelection(this.holder.view.isFitColumnsEnabled());
        fitMenuItem.addSelectionListener(new FitColumnsToggleListener(this));
        new MenuItem(menu, SWT.SEPARATOR);
        // Push items carry no mark; normalize asks the view to call the table's normalizeColumns,
        // and reset rebuilds the table from the default settings.
        final MenuItem normalizeMenuItem = new MenuItem(menu, SWT.PUSH);
        normalizeMenuItem.setText(Messages.HeldCallView_normalize_columns_label);
        normalizeMenuItem.addSelectionListener(new NormalizeColumnsListener(this));
        menu.setVisible(true);
        final MenuItem resetToDefaultMenuItem = new MenuItem(menu, SWT.PUSH);
        resetToDefaultMenuItem.setText(Messages.HeldCallView_reset_to_default_label);
        resetToDefaultMenuItem.addSelectionListener(new ResetToDefaultListener(this));
    }
}
