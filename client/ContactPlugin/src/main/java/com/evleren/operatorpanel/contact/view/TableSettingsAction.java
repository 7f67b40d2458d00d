/*
 * Toolbar action that pops up a settings menu for the contact table of a ContactView. Each run
 * builds a new popup menu on the UI thread with a fresh shell as parent, and sets every check and
 * radio item from the view's current state as it is built. The items only call back into the view:
 * column visibility, font size, row height, header, grid lines, alternate row colors, fitting
 * columns, normalizing column widths and resetting to defaults. Nothing besides the view is kept
 * here.
 */
package com.evleren.operatorpanel.contact.view;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.contact.Activator;
import com.evleren.operatorpanel.contact.view.ContactView.ColumnType;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class TableSettingsAction extends Action
{
	/**
	 * The view whose table settings are read and changed; set once in the constructor.
	 */
	private ContactView view = null;
	
	public TableSettingsAction(ContactView view, String name)
	{
		super(name, IAction.AS_PUSH_BUTTON);
		this.view = view;
		setImageDescriptor(Activator.getImageDescriptor("/icons/table_settings.png")); //$NON-NLS-1$
	}
	
	public void run()
	{
		// syncExec runs the menu building on the UI thread, where widgets must be created, and
		// makes run() wait until it is done.
		Display.getDefault().syncExec(new Runnable()
		{
			public void run()
			{
				// A new shell serves only as the parent the popup menu needs; both are passed to
				// Utilities.disposeOnHide.
				Shell shell = new Shell(Display.getDefault());
				final Menu menu = new Menu(shell, SWT.POP_UP);
				Utilities.disposeOnHide(shell, menu);
				
				// Columns submenu: one check item for each of the five column types.
				MenuItem columns = new MenuItem(menu, SWT.CASCADE);
				columns.setText(Messages.ContactView_columns_label);
				Menu columnsMenu = new Menu(menu);
				columns.setMenu(columnsMenu);
				
				MenuItem firstNameColumn = new MenuItem(columnsMenu, SWT.CHECK);
				firstNameColumn.setText(Messages.ContactView_first_name_colunm_label);
				firstNameColumn.setSelection(view.isColumnVisible(ContactView.ColumnType.FIRST_NAME));
				firstNameColumn.addSelectionListener(new SelectionAdapter(){
					public void widgetSelected(SelectionEvent event)
					{
						// The toggle reads the view's state again and negates it instead of using
						// the item's check mark, so the new value is the opposite of what the view
						// holds at click time.
						view.setColumnVisible(ColumnType.FIRST_NAME, !view.isColumnVisible(ColumnType.FIRST_NAME));
					}
				});
				
				MenuItem lastNameColumn = new MenuItem(columnsMenu, SWT.CHECK);
				lastNameColumn.setText(Messages.ContactView_last_name_colunm_label);
				lastNameColumn.setSelection(view.isColumnVisible(ColumnType.LAST_NAME));
				lastNameColumn.addSelectionListener(new SelectionAdapter(){
					public void widgetSelected(SelectionEvent event)
					{
						view.setColumnVisible(ColumnType.LAST_NAME, !view.isColumnVisible(ColumnType.LAST_NAME));
					}
				});
				
				MenuItem phoneNumberColumn = new MenuItem(columnsMenu, SWT.CHECK);
				phoneNumberColumn.setText(Messages.ContactView_phone_number_colunm_label);
				phoneNumberColumn.setSelection(view.isColumnVisible(ColumnType.PHONE_NUMBER));
				phoneNumberColumn.addSelectionListener(new SelectionAdapter(){
					public void widgetSelected(SelectionEvent event)
					{
						view.setColumnVisible(ColumnType.PHONE_NUMBER, !view.isColumnVisible(ColumnType.PHONE_NUMBER));
					}
				});
				
				MenuItem noteColumn = new MenuItem(columnsMenu, SWT.CHECK);
				noteColumn.setText(Messages.ContactView_note_colunm_label);
				noteColumn.setSelection(view.isColumnVisible(ColumnType.NOTE));
				noteColumn.addSelectionListener(new SelectionAdapter(){
					public void widgetSelected(SelectionEvent event)
					{
						view.setColumnVisible(ColumnType.NOTE, !view.isColumnVisible(ColumnType.NOTE));
					}
				});
				
				MenuItem actionColumn = new MenuItem(columnsMenu, SWT.CHECK);
				actionColumn.setText(Messages.ContactView_actions_colunm_label);
				actionColumn.setSelection(view.isColumnVisible(ColumnType.ACTION));
				actionColumn.addSelectionListener(new SelectionAdapter(){
					public void widgetSelected(SelectionEvent event)
					{
						view.setColumnVisible(ColumnType.ACTION, !view.isColumnVisible(ColumnType.ACTION));
					}
				});
				
				new MenuItem(menu, SWT.SEPARATOR);
				
				final MenuItem fontSizeMenuItem = new MenuItem(menu, SWT.CASCADE);
				fontSizeMenuItem.setText(Messages.ContactView_font_size_label);
				Menu fontSizeMenu = new Menu(menu);
				fontSizeMenuItem.setMenu(fontSizeMenu);
				
				// Font sizes step by 2 from the view's lower limit up to its upper limit
				// inclusive; limits 8 and 14 give 8, 10, 12 and 14pt. If the span is odd the upper
				// limit is skipped, and if the current size is off this grid no item is selected.
				for(int i=view.getFontSizeLowerLimit();i<=view.getFontSizeUpperLimit();i+=2)
				{
					// The loop variable keeps changing, so each listener captures its own final
					// copy of the size.
					final int finalI = i;
					// Radio items in one menu form a group, so selecting one clears the others.
					MenuItem fontSizeItem = new MenuItem(fontSizeMenu, SWT.RADIO);
					fontSizeItem.setText(i+"pt"); //$NON-NLS-1$
					fontSizeItem.setSelection(view.getFontSize()==i);
					fontSizeItem.addSelectionListener(new SelectionAdapter(){
						public void widgetSelected(SelectionEvent event)
						{
							view.setFontSize(finalI);
						}
					});
				}
				
				final MenuItem rowHeight = new MenuItem(menu, SWT.CASCADE);
				rowHeight.setText(Messages.ContactView_row_height_label);
				Menu rowHeightMenu = new Menu(menu);
				rowHeight.setMenu(rowHeightMenu);
				// Nine fixed row heights, 10 to 50 px in steps of 5; a current row height outside
				// this list, such as 12, leaves every item unselected.
				for(int i=10;i<=50;i+=5)
				{
					final int finalI = i;
					MenuItem rowHeightItem = new MenuItem(rowHeightMenu, SWT.RADIO);
					rowHeightItem.setText(i+"px"); //$NON-NLS-1$
					rowHeightItem.setSelection(view.getRowHeight()==i);
					rowHeightItem.addSelectionListener(new SelectionAdapter(){
						public void widgetSelected(SelectionEvent event)
						{
							view.setRowHeight(finalI);
						}
					});
				}
				
				new MenuItem(menu, SWT.SEPARATOR);
				
				MenuItem showHeader = new MenuItem(menu, SWT.CHECK);
				showHeader.setText(Messages.ContactView_show_header_label);
				showHeader.setSelection(view.isHeaderVisible());
				showHeader.addSelectionListener(new SelectionAdapter(){
					public void widgetSelected(SelectionEvent event)
					{
						// Same read-and-negate toggle as the column items; the three check items
						// below follow it too.
						view.setHeaderVisible(!view.isHeaderVisible());
					}
				});
				
				MenuItem showLines = new MenuItem(menu, SWT.CHECK);
				showLines.setText(Messages.ContactView_show_lines_label);
				showLines.setSelection(view.areLinesVisible());
				showLines.addSelectionListener(new SelectionAdapter(){
					public void widgetSelected(SelectionEvent event)
					{
						view.setLinesVisible(!view.areLinesVisible());
					}
				});
				
				MenuItem alternateRowBackground = new MenuItem(menu, SWT.CHECK);
				alternateRowBackground.setText(Messages.ContactView_alternate_row_background_label);
				alternateRowBackground.setSelection(view.isAlternateRowBackgroundEnabled());
				alternateRowBackground.addSelectionListener(new SelectionAdapter(){
					public void widgetSelected(SelectionEvent event)
					{
						view.setAlternateRowBackgroundEnabled(!view.isAlternateRowBackgroundEnabled());
					}
				});
				
				MenuItem fitColumns = new MenuItem(menu, SWT.CHECK);
				fitColumns.setText(Messages.ContactView_expand_columns_to_fit_table_label);
				fitColumns.setSelection(view.isFitColumnsEnabled());
				fitColumns.addSelectionListener(new SelectionAdapter(){
					public void widgetSelected(SelectionEvent event)
					{
						view.setFitColumnsEnabled(!view.isFitColumnsEnabled());
					}
				});
				
				new MenuItem(menu, SWT.SEPARATOR);
				
				// Push item: it acts on the view and shows no state of its own.
				MenuItem normalizeColumns = new MenuItem(menu, SWT.PUSH);
				normalizeColumns.setText(Messages.ContactView_normalize_columns_label);
				normalizeColumns.addSelectionListener(new SelectionAdapter(){
					public void widgetSelected(SelectionEvent event)
					{
						view.normalizeColumns();
					}
				});
				
				menu.setVisible(true);
				
				MenuItem resetToDefaultItem = new MenuItem(menu, SWT.PUSH);
				resetToDefaultItem.setText(Messages.ContactView_reset_to_default_label);
				resetToDefaultItem.addSelectionListener(new SelectionAdapter(){
					public void widgetSelected(SelectionEvent event)
					{
						view.resetToDefault();
					}
				});
				
			}
		});
	}
}
