/*
 * Builds and shows a pop-up settings menu for the extension widget of an OtherExtensionView
 * whenever this action runs. The work runs synchronously on the SWT display thread. It asks the
 * view for its tree first and falls back to its table, building the same menu for either. Each
 * item is initialised from the widget's current state when the menu is built, and its listener
 * reads or writes that same widget when chosen. The menu has column visibility checks, font size
 * and row height radio lists, display toggles and two one-shot commands.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.otherextensionsplugin.Activator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public class TableSettingsAction extends Action {

	/**
	 * Holds the view that supplies the tree or table. It is read on every run rather than caching
	 * the widget, so each menu reflects whichever widget the view holds at that moment.
	 */
	private OtherExtensionView view  = null;
	
	public TableSettingsAction(OtherExtensionView view, String text) {
		// AS_PUSH_BUTTON makes this a plain command with no checked state of its own, so each
		// click simply calls run().
		super(text, IAction.AS_PUSH_BUTTON);
		
		this.view = view;	
		// The disabled image is what the framework shows while the action is disabled; both images
		// are resolved through the plug-in Activator.
		this.setImageDescriptor(Activator.getImageDescriptor("/icons/table_settings.png")); //$NON-NLS-1$
		this.setDisabledImageDescriptor(Activator.getImageDescriptor("/icons/table_settings_off.png")); //$NON-NLS-1$
	}
	
	public void run() {
		
		// syncExec blocks the calling thread until the menu has been built, so widget access
		// always happens on the display thread even if run() is invoked from elsewhere.
		Display.getDefault().syncExec(new Runnable() {			
			public void run() {
				
				// Both widgets are fetched up front, but the tree takes priority; the table is
				// only used when the view has no tree, and nothing appears when both are null.
				final ExtensionTree tree = view.getExtensionTree();
				final ExtensionTable table = view.getExtensionTable();
				
				if (tree != null) {
					
					// A new, never-opened shell is created on each run purely as the parent the
					// pop-up menu requires.
					Shell shell = new Shell(Display.getDefault());
					final Menu menu = new Menu(shell, SWT.POP_UP);			
					
					// Columns menu

					final MenuItem columns = new MenuItem(menu, SWT.CASCADE);
					columns.setText(Messages.OtherExtensionView_columns_label);			
					
					final Menu columnsMenu = new Menu(menu);
					columns.setMenu(columnsMenu);
					
					// The column types and the labels below are paired by position, so both arrays
					// must keep the same order and length; the loop bound comes from this array.
					final ExtensionTree.ColumnType[] columnTypes = { 
							ExtensionTree.ColumnType.NAME, 
							ExtensionTree.ColumnType.CALL_STATUS, 
							ExtensionTree.ColumnType.EXTENSION,
							ExtensionTree.ColumnType.AVAILABILITY,
							ExtensionTree.ColumnType.TALKING_TO_NAME,
							ExtensionTree.ColumnType.TALKING_TO_NUMBER,
							ExtensionTree.ColumnType.TALK_TIME,
							ExtensionTree.ColumnType.ACTIONS };	
					
					String[] columnLabels = {
							Messages.OtherExtensionView_name_label,
							Messages.OtherExtensionView_call_status_label,
							Messages.OtherExtensionView_extension_label,
							Messages.OtherExtensionView_availability_label,
							Messages.OtherExtensionView_talking_to_name_label,
							Messages.OtherExtensionView_talking_to_number_label,
							Messages.OtherExtensionView_talk_time_label,
							Messages.OtherExtensionView_actions_label
					};
					
					for (int i = 0; i < columnTypes.length; i++) {
						// Copied into a final local so the anonymous listener can capture the
						// index for this iteration.
						final int finalColumnIndex = i;
						
						MenuItem columnMenuItem = new MenuItem(columnsMenu, SWT.CHECK);
						columnMenuItem.setText(columnLabels[i]);
						// The check mark is a snapshot taken when the menu is built; reopening the
						// menu refreshes it.
						columnMenuItem.setSelection(tree.isColumnVisible(columnTypes[i]));
						
						columnMenuItem.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent e) {
								// The new visibility is taken from the tree's current state rather
								// than from the menu item's check mark, so the tree's own state
								// decides the result.
								tree.setColumnVisible(columnTypes[finalColumnIndex], !tree.isColumnVisible(columnTypes[finalColumnIndex]));
							}
						});
					}
					
					// Separator
					
					new MenuItem(menu, SWT.SEPARATOR);
					
					// Font Size menu
					
					MenuItem fontSize = new MenuItem(menu, SWT.CASCADE);
					fontSize.setText(Messages.OtherExtensionView_font_size_label);
					
					Menu fontSizeMenu = new Menu(menu);
					fontSize.setMenu(fontSizeMenu);

					// The loop steps by 2 from the lower to the upper limit inclusive, e.g. limits
					// 8 and 14 give 8, 10, 12 and 14. It adds no items if the upper limit is below
					// the lower. It leaves every radio unselected if the current size is not on
					// that step.
					for (int i = tree.getFontSizeLowerLimit(); i <= tree.getFontSizeUpperLimit(); i += 2) {
						final int finalFontSize = i;
						
						MenuItem fontSizeItem = new MenuItem(fontSizeMenu, SWT.RADIO);
						// The label is the number with a point suffix, e.g. 12 becomes "12pt".
						fontSizeItem.setText(i + "pt"); //$NON-NLS-1$
						fontSizeItem.setSelection(tree.getFontSize() == i);						
						
						fontSizeItem.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent e) {
								tree.setFontSize(finalFontSize);
							}							
						});
					}	
			
					// Row Height menu
					
					final MenuItem rowHeight = new MenuItem(menu, SWT.CASCADE);
					rowHeight.setText(Messages.OtherExtensionView_row_height_label);	
					
					final Menu rowHeightMenu = new Menu(menu);
					rowHeight.setMenu(rowHeightMenu);				
					
					// The row height choices are fixed rather than asked of the widget. Steps of 5
					// from 10 to 50 give nine items, and a current height such as 22 matches none
					// of them, so no radio is selected.
					for (int i = 10; i <= 50; i += 5) {
						final int finalRowHeight = i;
						
						MenuItem rowHeightItem = new MenuItem(rowHeightMenu, SWT.RADIO);
						rowHeightItem.setText(i + "px"); //$NON-NLS-1$
						rowHeightItem.setSelection(tree.getRowHeight() == i);
						
						rowHeightItem.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent e) {
								tree.setRowHeight(finalRowHeight);
							}
						});
					}
					
					// Separator
					
					new MenuItem(menu, SWT.SEPARATOR);				
					
					// Other menu items
					
					MenuItem showHeader = new MenuItem(menu, SWT.CHECK);
					showHeader.setText(Messages.OtherExtensionView_show_header_label);
					// Each toggle below follows the same pattern: the check mark mirrors the
					// current state and the listener flips whatever the tree reports when it
					// fires.
					showHeader.setSelection(tree.isHeaderVisible());
					showHeader.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							tree.setHeaderVisible(!tree.isHeaderVisible());
						}						
					});
					
					MenuItem showLines = new MenuItem(menu, SWT.CHECK);
					showLines.setText(Messages.OtherExtensionView_show_lines_label);
					showLines.setSelection(tree.areLinesVisible());
					showLines.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							tree.setLinesVisible(!tree.areLinesVisible());
						}						
					});
					
					MenuItem alternateRowBackground = new MenuItem(menu, SWT.CHECK);
					alternateRowBackground.setText(Messages.OtherExtensionView_alternate_row_background_label);
					alternateRowBackground.setSelection(tree.isAlternateRowBackgroundEnabled());
					alternateRowBackground.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							tree.setAlternateRowBackgroundEnabled(!tree.isAlternateRowBackgroundEnabled());
						}						
					});
					
					MenuItem fitColumns = new MenuItem(menu, SWT.CHECK);
					fitColumns.setText(Messages.OtherExtensionView_expand_columns_to_fit_table_label);
					fitColumns.setSelection(tree.isFitColumnsEnabled());
					fitColumns.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							tree.setFitColumnsEnabled(!tree.isFitColumnsEnabled());
						}						
					});
					
					// Separator
					
					new MenuItem(menu, SWT.SEPARATOR);				
					
					// Push items
					
					MenuItem normalizeColumns = new MenuItem(menu, SWT.PUSH);
					// Push items have no selection state; choosing one only triggers the command
					// on the tree.
					normalizeColumns.setText(Messages.OtherExtensionView_normalize_columns_label);
					normalizeColumns.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							tree.normalizeColumns();
						}						
					});					
					
					MenuItem resetToDefaultItem = new MenuItem(menu, SWT.PUSH);
					resetToDefaultItem.setText(Messages.OtherExtensionView_reset_to_default_label);
					resetToDefaultItem.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							tree.resetToDefault();
						}						
					});					
					
					// The shell and menu are handed to the helper before the menu is shown, so the
					// handoff is in place before the menu can be dismissed.
					Utilities.disposeOnHide(shell, menu);
					menu.setVisible(true);
					// Returning here keeps the table branch from also building a second menu when
					// the view has both widgets.
					return;
				}
				
				// Reached only when the view has no tree. This branch mirrors the tree branch item
				// for item, so a change to one menu normally needs the same change here.
				if (table != null) {
					
					Shell shell = new Shell(Display.getDefault());
					final Menu menu = new Menu(shell, SWT.POP_UP);			
					
					// Columns menu

					final MenuItem columns = new MenuItem(menu, SWT.CASCADE);
					columns.setText(Messages.OtherExtensionView_columns_label);			
					
					final Menu columnsMenu = new Menu(menu);
					columns.setMenu(columnsMenu);
					
					// These are the table's own column enum constants, listed in the same order as
					// the tree's so the shared message labels below line up.
					final ExtensionTable.ColumnType[] columnTypes = { 
							ExtensionTable.ColumnType.NAME, 
							ExtensionTable.ColumnType.CALL_STATUS, 
							ExtensionTable.ColumnType.EXTENSION,
							ExtensionTable.ColumnType.AVAILABILITY,
							ExtensionTable.ColumnType.TALKING_TO_NAME,
							ExtensionTable.ColumnType.TALKING_TO_NUMBER,
							ExtensionTable.ColumnType.TALK_TIME,
							ExtensionTable.ColumnType.ACTIONS };	
					
					String[] columnLabels = {
							Messages.OtherExtensionView_name_label,
							Messages.OtherExtensionView_call_status_label,
							Messages.OtherExtensionView_extension_label,
							Messages.OtherExtensionView_availability_label,
							Messages.OtherExtensionView_talking_to_name_label,
							Messages.OtherExtensionView_talking_to_number_label,
							Messages.OtherExtensionView_talk_time_label,
							Messages.OtherExtensionView_actions_label
					};
					
					for (int i = 0; i < columnTypes.length; i++) {
						final int finalColumnIndex = i;
						
						MenuItem columnMenuItem = new MenuItem(columnsMenu, SWT.CHECK);
						columnMenuItem.setText(columnLabels[i]);
						// As with the tree, each column's check mark reflects visibility at the
						// moment the menu is built.
						columnMenuItem.setSelection(table.isColumnVisible(columnTypes[i]));
						
						columnMenuItem.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent e) {
								table.setColumnVisible(columnTypes[finalColumnIndex], !table.isColumnVisible(columnTypes[finalColumnIndex]));
							}
						});
					}
					
					// Separator
					
					new MenuItem(menu, SWT.SEPARATOR);
					
					// Font Size menu
					
					MenuItem fontSize = new MenuItem(menu, SWT.CASCADE);
					fontSize.setText(Messages.OtherExtensionView_font_size_label);
					
					Menu fontSizeMenu = new Menu(menu);
					fontSize.setMenu(fontSizeMenu);

					// The font size choices use the table's own limits, again in steps of 2
					// inclusive, so the list can differ from the tree's.
					for (int i = table.getFontSizeLowerLimit(); i <= table.getFontSizeUpperLimit(); i += 2) {
						final int finalFontSize = i;
						
						MenuItem fontSizeItem = new MenuItem(fontSizeMenu, SWT.RADIO);
						fontSizeItem.setText(i + "pt"); //$NON-NLS-1$
						fontSizeItem.setSelection(table.getFontSize() == i);						
						
						fontSizeItem.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent e) {
								table.setFontSize(finalFontSize);
							}							
						});
					}	
			
					// Row Height menu
					
					final MenuItem rowHeight = new MenuItem(menu, SWT.CASCADE);
					rowHeight.setText(Messages.OtherExtensionView_row_height_label);	
					
					final Menu rowHeightMenu = new Menu(menu);
					rowHeight.setMenu(rowHeightMenu);				
					
					// Same fixed 10 to 50 pixel row height list as the tree, nine items in steps
					// of 5.
					for (int i = 10; i <= 50; i += 5) {
						final int finalRowHeight = i;
						
						MenuItem rowHeightItem = new MenuItem(rowHeightMenu, SWT.RADIO);
						rowHeightItem.setText(i + "px"); //$NON-NLS-1$
						rowHeightItem.setSelection(table.getRowHeight() == i);
						
						rowHeightItem.addSelectionListener(new SelectionAdapter() {
							public void widgetSelected(SelectionEvent e) {
								table.setRowHeight(finalRowHeight);
							}
						});
					}
					
					// Separator
					
					new MenuItem(menu, SWT.SEPARATOR);				
					
					// Other menu items
					
					MenuItem showHeader = new MenuItem(menu, SWT.CHECK);
					showHeader.setText(Messages.OtherExtensionView_show_header_label);
					showHeader.setSelection(table.isHeaderVisible());
					showHeader.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							table.setHeaderVisible(!table.isHeaderVisible());
						}						
					});
					
					MenuItem showLines = new MenuItem(menu, SWT.CHECK);
					showLines.setText(Messages.OtherExtensionView_show_lines_label);
					showLines.setSelection(table.areLinesVisible());
					showLines.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							table.setLinesVisible(!table.areLinesVisible());
						}						
					});
					
					MenuItem alternateRowBackground = new MenuItem(menu, SWT.CHECK);
					alternateRowBackground.setText(Messages.OtherExtensionView_alternate_row_background_label);
					// The check mark is read from the table now, and the listener flips whatever
					// the table reports when it fires.
					alternateRowBackground.setSelection(table.isAlternateRowBackgroundEnabled());
					alternateRowBackground.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							table.setAlternateRowBackgroundEnabled(!table.isAlternateRowBackgroundEnabled());
						}						
					});
					
					MenuItem fitColumns = new MenuItem(menu, SWT.CHECK);
					fitColumns.setText(Messages.OtherExtensionView_expand_columns_to_fit_table_label);
					fitColumns.setSelection(table.isFitColumnsEnabled());
					fitColumns.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							table.setFitColumnsEnabled(!table.isFitColumnsEnabled());
						}						
					});
					
					// Separator
					
					new MenuItem(menu, SWT.SEPARATOR);				
					
					// Push items
					
					MenuItem normalizeColumns = new MenuItem(menu, SWT.PUSH);
					normalizeColumns.setText(Messages.OtherExtensionView_normalize_columns_label);
					normalizeColumns.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							table.normalizeColumns();
						}						
					});					
					
					MenuItem resetToDefaultItem = new MenuItem(menu, SWT.PUSH);
					resetToDefaultItem.setText(Messages.OtherExtensionView_reset_to_default_label);
					resetToDefaultItem.addSelectionListener(new SelectionAdapter() {
						public void widgetSelected(SelectionEvent e) {
							table.resetToDefault();
						}						
					});					
					
					// As in the tree branch, the shell and menu are passed to the helper before
					// the menu is made visible.
					Utilities.disposeOnHide(shell, menu);
					menu.setVisible(true);	
				}
			}
		});
	}
}
