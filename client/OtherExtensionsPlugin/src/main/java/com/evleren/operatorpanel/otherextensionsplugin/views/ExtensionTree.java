/*
 * Shows one profile's remote extensions as top-level rows in a tree, with each extension's linked
 * calls as child rows, and turns clicks, drags and drops on those rows into profile actions such
 * as originate, transfer, barge, record, unpark and voicemail handling. The constructor first
 * builds per-profile preference keys. Then buildTable creates the eight columns, their adapters
 * and the CustomTree, and configuerTable orders, hides, sorts and styles them from the preference
 * store. That order is required because each step reads fields the step before it fills. Each
 * public setter that changes layout or sorting also writes the new value to the store, and column
 * resize and reorder events do the same, so resetToDefault can rebuild the tree by rewriting
 * defaults and rerunning both steps. The content provider reads rows straight from the Profile on
 * each refresh, so most model hooks just refresh, and a timer posts a refresh to the UI thread
 * once a second to keep talk times moving.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.browser.view.BrowserView;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ExtensionTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ParkedCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.VoiceMailTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.connectioncoreplugin.model.ParkedCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.customtable.CustomTree;
import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnReorderAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDragAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableHeaderSelectionAdapter;
import com.evleren.operatorpanel.customtable.adapters.CustomTableSelectionAdapter;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.customtable.columns.CustomTableButtonColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableImageColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableImageTextColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.otherextensionsplugin.Activator;
import com.evleren.operatorpanel.statusutilities.view.StatusNoteBalloon;
import com.evleren.operatorpanel.statusutilities.view.StatusNoteWindow;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IWorkbenchPartSite;

public class ExtensionTree extends Composite {
	/**
	 * NONE maps to no column in getColumnByType and is the stored default for the sort column. The
	 * sort column is persisted as the constant's name and read back with valueOf, so renaming a
	 * constant breaks existing stored preferences.
	 */
	public enum ColumnType {NAME, CALL_STATUS, EXTENSION, AVAILABILITY, TALKING_TO_NAME, TALKING_TO_NUMBER, TALK_TIME, ACTIONS, NONE};
	
	private IWorkbenchPartSite viewSite = null;
	/**
	 * Created at the end of buildTable and replaced by resetToDefault, so the adapters and columns
	 * always go through this field rather than keeping their own reference to an older tree.
	 */
	private CustomTree tree = null;
	/**
	 * Supplies the rows, the per-profile key suffix, the button-enable flags and the action
	 * methods that every handler calls.
	 */
	private Profile profile = null;
	/**
	 * Receives updateSort calls from the column header handlers; the tree itself never sorts on a
	 * header click.
	 */
	private OtherExtensionView view = null;
	
	/**
	 * These eight column objects are recreated by every buildTable call. Handlers compare against
	 * the fields by identity, for example in columnsReorderd and headerSelected, so they must
	 * always point at the columns currently installed in the tree.
	 */
	private CustomTableImageTextColumn nameColumn = null;
	private CustomTableImageColumn callStatusColumn = null;
	private CustomTableTextColumn extensionColumn = null;
	private CustomTableTextColumn availabilityColumn = null;
	private CustomTableTextColumn talkingToNameColumn = null;
	private CustomTableTextColumn talkingToNumberColumn = null;
	private CustomTableTextColumn talkTimeColumn = null;
	private CustomTableButtonColumn actionsColumn = null;
	
	private IPreferenceStore preferenceStore = null;
	
	/**
	 * Each key is a fixed prefix plus the profile name, built in initilizePrefrenceKeys, so every
	 * profile keeps its own column order; for a profile named Main the name column's key is
	 * TableNameColumnIndex.Main.
	 */
	private String nameColumnIndexPrefKey = null;
	private String callStatusColumnIndexPrefKey = null;
	private String extensionColumnIndexPrefKey = null;
	private String availabilityColumnIndexPrefKey = null;
	private String talkingToNameColumnIndexPrefKey = null;
	private String talkingToNumberColumnIndexPrefKey = null;
	private String talkTimeColumnIndexPrefKey = null;
	private String actionsColumnIndexPrefKey = null;
	
	/**
	 * Visibility flags per column, read in configuerTable and written by setColumnVisible.
	 */
	private String nameColumnVisiblePrefKey = null;
	private String callStatusColumnVisiblePrefKey = null;
	private String extensionColumnVisiblePrefKey = null;
	private String availabilityColumnVisiblePrefKey = null;
	private String talkingToNameColumnVisiblePrefKey = null;
	private String talkingToNumberColumnVisiblePrefKey = null;
	private String talkTimeColumnVisiblePrefKey = null;
	private String actionsColumnVisiblePrefKey = null;
	
	/**
	 * Pixel widths per column; their defaults are set in buildTable just before the columns read
	 * them, and each column's resize adapter writes the new width back.
	 */
	private String nameColumnWidthPrefKey = null;
	private String callStatusColumnWidthPrefKey = null;
	private String extensionColumnWidthPrefKey = null;
	private String availabilityColumnWidthPrefKey = null;
	private String talkingToNameColumnWidthPrefKey = null;
	private String talkingToNumberColumnWidthPrefKey = null;
	private String talkTimeColumnWidthPrefKey = null;
	private String actionsColumnWidthPrefKey = null;
	
	/**
	 * Table-wide display settings, read once in configuerTable through the matching setters, which
	 * also store them again.
	 */
	private String tableShowHeaderPrefKey = null;
	private String tableShowLinesPrefKey = null;
	private String tableAlternateRowBackgroundPrefKey = null;
	private String tableFitColumnsPrefKey = null;
	private String tableFontSizePrefKey = null;
	private String tableRowHeightPrefKey = null;
	
	/**
	 * The sort column is stored as a ColumnType name and the direction as a boolean meaning
	 * reversed.
	 */
	private String sortColumnPrefKey = null;
	private String sortDirectionPrefKey = null;
	
	/**
	 * Runs TalkTimeTickClass on its own background thread; the dispose listener cancels it so no
	 * further ticks are posted once the widget is gone.
	 */
	private Timer talkTimeTimer = null;
	/**
	 * One clipboard per tree, used by the copy items of the context menu and disposed together
	 * with the widget.
	 */
	private Clipboard clipboard = null;
	
	/**
	 * Static, so every ExtensionTree shares these two colours; they are created once on the
	 * default display when the class loads.
	 */
	private static Color white = new Color(Display.getDefault(), 255, 255, 255);
	private static Color red = new Color(Display.getDefault(), 255, 0, 0);
	
	/**
	 * The order of the calls below matters: keys must exist before buildTable reads widths, and
	 * the tree and columns must exist before configuerTable places them and setInput gives them
	 * the profile.
	 */
	public ExtensionTree(Composite parent, IWorkbenchPartSite viewSite, Profile profile, OtherExtensionView view, IPreferenceStore preferenceStore) {
		super(parent, SWT.BORDER);
		setBackground(white);
		setLayout(new FillLayout());
		
		this.profile = profile;
		this.viewSite = viewSite;
		this.view = view;
		this.preferenceStore = preferenceStore;
		// Created from the parent's display because the composite itself is still being built at
		// this point.
		clipboard = new Clipboard(parent.getDisplay());
		
		this.initilizePrefrenceKeys();
		this.buildTable();
		this.configuerTable();
		
		// The profile is the viewer input, and the content provider's getElements reads its remote
		// extensions on each refresh.
		tree.setInput(profile);
		
		// addExtension only refreshes the tree, so this loop refreshes once per remote extension;
		// the rows themselves come from the content provider, not from the arguments.
		Enumeration<Extension> e = profile.getRemoteExtensions().elements();
		while(e.hasMoreElements()){
			this.addExtension(e.nextElement());
		}
		
		// The listener is registered before the timer is assigned, but it can only fire on a later
		// dispose, and by then the constructor has finished and set talkTimeTimer.
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				talkTimeTimer.cancel();
				clipboard.dispose();
			}
		});
		
		// A delay of 0 and a period of 1000 ms fire the first tick at once and then about once a
		// second.
		talkTimeTimer = new Timer();
		talkTimeTimer.schedule(new TalkTimeTickClass(), 0, 1000);
	}
	
	/**
	 * This setter and the ones below change the live tree and store the same value under the
	 * matching key, so a value set at runtime is what configuerTable reads on the next build.
	 */
	public void setHeaderVisible(boolean visible) {
		tree.setHeaderVisible(visible);
		preferenceStore.setValue(tableShowHeaderPrefKey, visible);
	}
	
	public boolean isHeaderVisible() {
		return tree.isHeaderVisible();
	}
	
	public void setLinesVisible(boolean visible) {
		tree.setLinesVisible(visible);
		preferenceStore.setValue(tableShowLinesPrefKey, visible);
	}
	
	public boolean areLinesVisible() {
		return tree.areLinesVisible();
	}
	
	/**
	 * Passing null for both colours turns striping off; isAlternateRowBackgroundEnabled relies on
	 * that null to report the state.
	 */
	public void setAlternateRowBackgroundEnabled(boolean enabled) {
		Color alternateBackgroundColor = enabled?ColorBank.ALT_LIST:null;
		Color alternateChildBackgroundColor = enabled?ColorBank.ALT_LIST_LIGHT:null;
		tree.setAlternatingRowColor(alternateBackgroundColor, alternateChildBackgroundColor);
		preferenceStore.setValue(tableAlternateRowBackgroundPrefKey, enabled);
	}
	
	public boolean isAlternateRowBackgroundEnabled() {
		if(tree.getAlternatingRowColor() != null) {
			return true;
		} else {
			return false;
		}
	}
	
	public void setFitColumnsEnabled(boolean enabled) {
		tree.setFitColumnsEnabled(enabled);
		preferenceStore.setValue(tableFitColumnsPrefKey, enabled);
	}
	
	public boolean isFitColumnsEnabled() {
		return tree.isFitColumnsEnabled();
	}
	
	/**
	 * The allowed range comes from getFontSizeLowerLimit and getFontSizeUpperLimit, which read it
	 * from the tree.
	 */
	public void setFontSize(int fontSize) {
		tree.setFontSize(fontSize);
		preferenceStore.setValue(tableFontSizePrefKey, fontSize);
	}
	
	public int getFontSize() {
		return tree.getFontSize();
	}
	
	public int getFontSizeUpperLimit() {
		return tree.getFontSizeUpperLimit();
	}
	
	public int getFontSizeLowerLimit() {
		return tree.getFontSizeLowerLimit();
	}
	
	public void setRowHeight(int height) {
		tree.setRowHeight(height);
		preferenceStore.setValue(tableRowHeightPrefKey, height);
	}
	
	public int getRowHeight() {
		return tree.getRowHeight();
	}
	
	/**
	 * Rewrites every stored layout value with its registered default. The defaults were registered
	 * by the first buildTable and configuerTable calls, so getDefault* returns real values here
	 * and not the store's empty fallbacks.
	 */
	public void resetToDefault() {
		preferenceStore.setValue(nameColumnIndexPrefKey, preferenceStore.getDefaultInt(nameColumnIndexPrefKey));
		preferenceStore.setValue(callStatusColumnIndexPrefKey, preferenceStore.getDefaultInt(callStatusColumnIndexPrefKey));
		preferenceStore.setValue(extensionColumnIndexPrefKey, preferenceStore.getDefaultInt(extensionColumnIndexPrefKey));
		preferenceStore.setValue(availabilityColumnIndexPrefKey, preferenceStore.getDefaultInt(availabilityColumnIndexPrefKey));
		preferenceStore.setValue(talkingToNameColumnIndexPrefKey, preferenceStore.getDefaultInt(talkingToNameColumnIndexPrefKey));
		preferenceStore.setValue(talkingToNumberColumnIndexPrefKey, preferenceStore.getDefaultInt(talkingToNumberColumnIndexPrefKey));
		preferenceStore.setValue(talkTimeColumnIndexPrefKey, preferenceStore.getDefaultInt(talkTimeColumnIndexPrefKey));
		preferenceStore.setValue(actionsColumnIndexPrefKey, preferenceStore.getDefaultInt(actionsColumnIndexPrefKey));
		preferenceStore.setValue(nameColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(nameColumnVisiblePrefKey));
		preferenceStore.setValue(callStatusColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(callStatusColumnVisiblePrefKey));
		preferenceStore.setValue(extensionColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(extensionColumnVisiblePrefKey));
		preferenceStore.setValue(availabilityColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(availabilityColumnVisiblePrefKey));
		preferenceStore.setValue(talkingToNameColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(talkingToNameColumnVisiblePrefKey));
		preferenceStore.setValue(talkingToNumberColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(talkingToNumberColumnVisiblePrefKey));
		preferenceStore.setValue(talkTimeColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(talkTimeColumnVisiblePrefKey));
		preferenceStore.setValue(actionsColumnVisiblePrefKey, preferenceStore.getDefaultBoolean(actionsColumnVisiblePrefKey));
		preferenceStore.setValue(nameColumnWidthPrefKey, preferenceStore.getDefaultInt(nameColumnWidthPrefKey));
		preferenceStore.setValue(callStatusColumnWidthPrefKey, preferenceStore.getDefaultInt(callStatusColumnWidthPrefKey));
		preferenceStore.setValue(extensionColumnWidthPrefKey, preferenceStore.getDefaultInt(extensionColumnWidthPrefKey));
		preferenceStore.setValue(availabilityColumnWidthPrefKey, preferenceStore.getDefaultInt(availabilityColumnWidthPrefKey));
		preferenceStore.setValue(talkingToNameColumnWidthPrefKey, preferenceStore.getDefaultInt(talkingToNameColumnWidthPrefKey));
		preferenceStore.setValue(talkingToNumberColumnWidthPrefKey, preferenceStore.getDefaultInt(talkingToNumberColumnWidthPrefKey));
		preferenceStore.setValue(talkTimeColumnWidthPrefKey, preferenceStore.getDefaultInt(talkTimeColumnWidthPrefKey));
		preferenceStore.setValue(actionsColumnWidthPrefKey, preferenceStore.getDefaultInt(actionsColumnWidthPrefKey));
		preferenceStore.setValue(tableShowHeaderPrefKey, preferenceStore.getDefaultBoolean(tableShowHeaderPrefKey));
		preferenceStore.setValue(tableShowLinesPrefKey, preferenceStore.getDefaultBoolean(tableShowLinesPrefKey));
		preferenceStore.setValue(tableAlternateRowBackgroundPrefKey, preferenceStore.getDefaultBoolean(tableAlternateRowBackgroundPrefKey));
		preferenceStore.setValue(tableFitColumnsPrefKey, preferenceStore.getDefaultBoolean(tableFitColumnsPrefKey));
		preferenceStore.setValue(tableFontSizePrefKey, preferenceStore.getDefaultInt(tableFontSizePrefKey));
		preferenceStore.setValue(tableRowHeightPrefKey, preferenceStore.getDefaultInt(tableRowHeightPrefKey));
		preferenceStore.setValue(sortColumnPrefKey, preferenceStore.getDefaultString(sortColumnPrefKey));
		preferenceStore.setValue(sortDirectionPrefKey, preferenceStore.getDefaultBoolean(sortDirectionPrefKey));
		
		// Filters belong to the old viewer and would be lost with it, so they are captured before
		// the dispose and put back onto the new viewer afterwards.
		ViewerFilter[] filters = tree.getViewer().getFilters();
		// The tree is disposed and rebuilt, not adjusted in place, so the new columns pick up the
		// defaults through the same path as at startup.
		tree.dispose();
		this.buildTable();
		this.configuerTable();
		
		// The new viewer has no input until this call, and the filters are applied only once the
		// input is set.
		tree.setInput(profile);
		tree.getViewer().setFilters(filters);
		// Forces the composite to lay out the newly created tree, which would otherwise not be
		// sized inside the FillLayout.
		layout(true);
	}
	
	public void refresh() {
		tree.refresh();
	}
	
	public void expandAll() {
		tree.expandAll();
	}
	
	public void collapseAll() {
		tree.collapseAll();
	}
	
	/**
	 * Replaces any existing filters with this single one; it is not stored, and resetToDefault
	 * carries it over only because it copies the filter array.
	 */
	public void setFilter(ViewerFilter filter) {
		tree.getViewer().setFilters(new ViewerFilter[] {filter});
	}
	
	/**
	 * Shows or hides the column, then stores the flag under that column's visible key. The switch
	 * has no case for NONE, so the key stays an empty string in that case.
	 */
	public void setColumnVisible(ColumnType type, boolean visible) {
		if(visible) {
			tree.showColumn(getColumnByType(type));
		} else {
			tree.hideColumn(getColumnByType(type));
		}
		
		String preferenceKey = "";
		switch(type) {
			case NAME :
				preferenceKey = nameColumnVisiblePrefKey;
				break;
			case CALL_STATUS :
				preferenceKey = callStatusColumnVisiblePrefKey;
				break;
			case EXTENSION :
				preferenceKey = extensionColumnVisiblePrefKey;
				break;
			case AVAILABILITY :
				preferenceKey = availabilityColumnVisiblePrefKey;
				break;
			case TALKING_TO_NAME :
				preferenceKey = talkingToNameColumnVisiblePrefKey;
				break;
			case TALKING_TO_NUMBER :
				preferenceKey = talkingToNumberColumnVisiblePrefKey;
				break;
			case TALK_TIME :
				preferenceKey = talkTimeColumnVisiblePrefKey;
				break;
			case ACTIONS :
				preferenceKey = actionsColumnVisiblePrefKey;
				break;
		}
		preferenceStore.setValue(preferenceKey, visible);
	}
	
	public boolean isColumnVisible(ColumnType type) {
		return tree.isColumnVisible(getColumnByType(type));
	}
	
	public void normalizeColumns() {
		tree.normalizeColumns();
	}
	
	/**
	 * Stores the enum name, for example TALK_TIME, which configuerTable reads back with
	 * ColumnType.valueOf.
	 */
	public void setSortColumn(ColumnType type) {
		tree.setSortingColumn(getColumnByType(type));
		preferenceStore.setValue(sortColumnPrefKey, type.toString());
	}
	
	public void setSortReversed(boolean reverse) {
		tree.setReverseSort(reverse);
		preferenceStore.setValue(sortDirectionPrefKey, reverse);
	}
	
	/**
	 * Ignores the argument and refreshes the whole tree, because the content provider rebuilds the
	 * rows from the profile's remote extensions. removeExtension, updateExtensionTopCall, addCall
	 * and removeCall work the same way.
	 */
	public void addExtension(Extension extension) {
		tree.refresh();
	}
	
	public void removeExtension(String extension) {
		tree.refresh();
	}
	
	public void updateExtensionTopCall(Extension extension) {
		tree.refresh();
	}
	
	public void renameExtension(String oldName, String newName) {
		
	}
	
	/**
	 * Refreshes only the row for this extension, which is enough when its own fields change but
	 * not when calls are added or removed.
	 */
	public void updateExtension(Extension extension) {
		tree.refreshItem(extension);
	}
	
	public void addCall(String extension, Call call) {
		tree.refresh();
	}
	
	public void removeCall(String extension, String id) {
		tree.refresh();
	}
	
	public void updateCallId(String oldId, String newId) {
		
	}
	
	/**
	 * Refreshes only the row of this call, the same way updateExtension does for an extension.
	 */
	public void updateCall(Call call) {
		tree.refreshItem(call);
	}
	
	/**
	 * Creates the content provider, the default sorter, all adapters, the eight action buttons and
	 * the eight columns. The CustomTree is built only at the end, so the anonymous classes here
	 * read the tree field only when they run later, never while they are being set up.
	 */
	private void buildTable() {
		// Defines the two-level shape of the tree: extensions are roots and calls are leaves.
		ITreeContentProvider contentProvider = new ITreeContentProvider() {
			// The input is always the Profile given to setInput, so this cast holds; the roots
			// follow the iteration order of the remote extensions map.
			public Object[] getElements(Object inputElement) {
				return ((Profile)inputElement).getRemoteExtensions().values().toArray();
			}

			// Only extensions can have children, and only when at least one call is linked, so
			// call rows never show an expander.
			public boolean hasChildren(Object element) {
				if(element instanceof Extension) {
					return !((Extension)element).getLinkedCalls().isEmpty();
				}
				return false;
			}

			// Any element that is not an Extension is cast to Call, whose owning extension is its
			// parent; extensions are roots with no parent.
			public Object getParent(Object element) {
				if(element instanceof Extension) {
					return null;
				} else {
					return ((Call)element).getExtension();
				}
			}

			// Returns an empty array for calls, matching hasChildren, so the viewer never asks a
			// call for its children and gets a null.
			public Object[] getChildren(Object parentElement) {
				if(parentElement instanceof Extension) {
					return ((Extension)parentElement).getLinkedCalls().values().toArray();
				}
				return new Call[]{};
			}

			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}

			public void dispose() {}
		};
		
		// Used when no column sorts. Two calls are ordered by linked time, newest first: times
		// 1000 and 2000 give 2000.compareTo(1000), which is positive, so the call with 1000 goes
		// after. Every other pair compares as equal.
		ViewerSorter defaultViewSorter = new ViewerSorter() {
			public int compare(Viewer viewer, Object obj1, Object obj2) {
				if(obj1 instanceof Call && obj2 instanceof Call) {
					Long number1 = new Long(((Call)obj1).getLinkedTime());
					Long number2 = new Long(((Call)obj2).getLinkedTime());
					return number2.compareTo(number1);
				}
				return 0;
			}
		};
		
		// A left double-click on an extension row calls that extension from the operator's
		// selected originating extension. Nothing happens when no originating extension is
		// selected or when a call row is clicked.
		CustomTableSelectionAdapter selectionAdapter = new CustomTableSelectionAdapter() {
			public void doubleClicked(Object obj, int mouseButton) {
				if(mouseButton == 1 && obj instanceof Extension) {
					final Extension extension = (Extension)obj;
					Extension selectedOriginatingExtension = profile.getSelectedOriginatingExtension();
					if(selectedOriginatingExtension != null) {
						profile.originateInsideAction(selectedOriginatingExtension.getExtension(), extension.getExtension(), false);
					}
				}
			}
		};
		
		// Called with the whole new column order. It stores each column's position, so the eight
		// index keys stay a permutation of 0 to 7, which configuerTable relies on to fill its
		// array.
		CustomTableColumnReorderAdapter columnReorderAdapter = new CustomTableColumnReorderAdapter() {
			public void columnsReorderd(CustomTableColumn[] newColumnOrder) {
				for(int i = 0; i < newColumnOrder.length; i++) {
					if(newColumnOrder[i] == nameColumn) {
						preferenceStore.setValue(nameColumnIndexPrefKey, i);
					} else if(newColumnOrder[i] == callStatusColumn) {
						preferenceStore.setValue(callStatusColumnIndexPrefKey, i);
					} else if(newColumnOrder[i] == extensionColumn) {
						preferenceStore.setValue(extensionColumnIndexPrefKey, i);
					} else if(newColumnOrder[i] == availabilityColumn) {
						preferenceStore.setValue(availabilityColumnIndexPrefKey, i);
					} else if(newColumnOrder[i] == talkingToNameColumn) {
						preferenceStore.setValue(talkingToNameColumnIndexPrefKey, i);
					} else if(newColumnOrder[i] == talkingToNumberColumn) {
						preferenceStore.setValue(talkingToNumberColumnIndexPrefKey, i);
					} else if(newColumnOrder[i] == talkTimeColumn) {
						preferenceStore.setValue(talkTimeColumnIndexPrefKey, i);
					} else if(newColumnOrder[i] == actionsColumn) {
						preferenceStore.setValue(actionsColumnIndexPrefKey, i);
					}
				}
			}
		};
		
		// Shared by the five data columns. It first resolves the target extension (a call row
		// counts as its owning extension) and then dispatches on the transfer type and the dropped
		// object. Drops that match no branch, or that come from another profile, do nothing,
		// except parked calls, which warn.
		CustomTableDropAdapter dropAdapter = new CustomTableDropAdapter() {
			public void drop(TransferData transfer, Object obj, Object dropObject) {
				// The target row may be an extension or one of its calls; either way the action
				// targets the extension.
				Extension extension = null;
				if(obj instanceof Extension) {
					extension = (Extension)obj;
				} else {
					extension = ((Call)obj).getExtension();
				}
				// Both the transfer type and the Java type of the dropped object must match; a
				// supported transfer carrying another object type falls to the next branch.
				if(CallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof Call) {
					Call call = (Call)dropObject;
					// The source must be in the same profile, compared by name, and must be a
					// different Extension object, so dropping a call back onto its own extension
					// does nothing.
					if(call.getExtension().getProfile().getName().equals(extension.getProfile().getName()) && extension != call.getExtension()) {
						// Read from the plugin's global store, not the per-profile store, so all
						// profiles share this choice.
						String transferType = Activator.getDefault().getPreferenceStore().getString("transferType");
						// An assisted transfer, or the ask menu on the next branch, is offered
						// only when the call's current extension is one of the operator's local
						// extensions.
						if(transferType.equals("assisted") && profile.getLocalExtensions().containsKey(call.getExtension().getExtension())) {
							extension.getProfile().transferActionWithLocalId(call.getLinkedChannelId(), call.getId(), "extension", call.getExtension().getExtension(), "extension", extension.getExtension(), true);
						} else if(transferType.equals("ask") && profile.getLocalExtensions().containsKey(call.getExtension().getExtension())) {
							final Extension fextension = extension;
							// The throwaway shell only serves as the parent of the popup menu;
							// both are handed to Utilities.disposeOnHide.
							Shell s = new Shell(Display.getDefault());
							Menu m = new Menu(s, SWT.POP_UP);
							Utilities.disposeOnHide(s, m);
							MenuItem blindTransferItem = new MenuItem(m, SWT.PUSH);
							blindTransferItem.setText(Messages.SingleCallExtensionBoxController_blind_transfer);
							blindTransferItem.addSelectionListener(new SelectionAdapter() {
								public void widgetSelected(SelectionEvent event) {
									fextension.getProfile().transferAction(call.getLinkedChannelId(), "extension", call.getExtension().getExtension(), "extension", fextension.getExtension(), false);
								}
							});
							MenuItem assistedTransferItem = new MenuItem(m, SWT.PUSH);
							assistedTransferItem.setText(Messages.SingleCallExtensionBoxController_assisted_transfer);
							assistedTransferItem.addSelectionListener(new SelectionAdapter() {
								public void widgetSelected(SelectionEvent event) {
									fextension.getProfile().transferActionWithLocalId(call.getLinkedChannelId(), call.getId(), "extension", call.getExtension().getExtension(), "extension", fextension.getExtension(), true);
								}
							});
							m.setVisible(true);
						} else {
							extension.getProfile().transferAction(call.getLinkedChannelId(), "extension", call.getExtension().getExtension(), "extension", extension.getExtension(), false);
						}
					}
				} else if(ExtensionTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof Extension) {
					Extension dropExtension = (Extension)dropObject;
					if(extension.getProfile().getName().equals(dropExtension.getProfile().getName()) && !extension.getExtension().equals(dropExtension.getExtension())) {
						extension.getProfile().originateInsideAction(dropExtension.getExtension(), extension.getExtension(), false);
					}
				} else if(QueueCallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof Queue.QueueChannel) {
					Queue.QueueChannel queueCall = (Queue.QueueChannel)dropObject;
					if(queueCall.queue.getProfile().getName().equals(extension.getProfile().getName())) {
						extension.getProfile().transferAction(queueCall.id, "queue", queueCall.queue.getName(), "extension", extension.getExtension(), false);
					}
				} else if(HeldCallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof HeldCall) {
					HeldCall heldCall = (HeldCall)dropObject;
					if(heldCall.getProfile().getName().equals(extension.getProfile().getName())) {
						extension.getProfile().transferAction(heldCall.getId(), "hold", "", "extension", extension.getExtension(), false);
					}
				} else if(ParkedCallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof ParkedCall) {
					ParkedCall parkedCall = (ParkedCall)dropObject;
					if(parkedCall.getProfile().getName().equals(extension.getProfile().getName())) {
						extension.getProfile().unparkCallAction(extension.getExtension(),  parkedCall.getLotNumber());
					} else {
						MessageDialog.openWarning(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), 
								Messages.OtherExtensionSingleCallBox_cannot_perform_action_title, 
								Messages.OtherExtensionSingleCallBox_cannot_transfer_calls_across_profiles_body);
					}
				} else if(MeetMeUserCallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof MeetMeRoom.MeetMeUser) {
					MeetMeRoom.MeetMeUser user = (MeetMeRoom.MeetMeUser)dropObject;
					if(user.room.getProfile().getName().equals(extension.getProfile().getName())) {
						extension.getProfile().transferAction(user.channelId, "meetMeRoom", user.room.getNumber(), "extension", extension.getExtension(), false);
					}
				} else if(VoiceMailTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof Profile.VoiceMailItem) {
					Profile.VoiceMailItem voiceMail = (Profile.VoiceMailItem)dropObject;
					if(voiceMail.profile.getName().equals(extension.getProfile().getName())) {
						// Stays null for any folder constant the switch does not list.
						String folderId = null;
						switch (voiceMail.folder) {
						case INBOX :
							folderId = "inbox";
							break;
						case OLD :
							folderId = "old";
							break;
						case WORK :
							folderId = "work";
							break;
						case FAMILY :
							folderId = "family";
							break;
						case FRIENDS :
							folderId = "friends";
							break;
						}
						extension.getProfile().listenToVoiceMailAction(extension.getExtension(), voiceMail.extension, folderId, voiceMail.id);
					}
				}
			}
		};
		
		// Used by the name and extension columns. It always drags the row object itself: extension
		// rows travel as ExtensionTransfer, which starts a call on drop, and call rows as
		// CallTransfer.
		CustomTableDragAdapter extensionDragAdapter = new CustomTableDragAdapter() {
			public boolean canDrag(Object obj) {
				return true;
			}

			public Object getDragObject(Object obj) {
				return obj;
			}

			public Image getDragImage(Object obj) {
				return tree.getRowImage(obj);
			}

			// The y offset is the cursor's distance below the header, wrapped by the image height.
			// With a header of 25, a cursor at y 87 and an image 20 high, (87 - 25) % 20 gives 2,
			// so the image keeps the point that was grabbed.
			public Point getDragImageOffset(Object obj, Image image) {
				Tree t = tree.getViewer().getTree();
				Point cursorLocation = t.toControl(t.getDisplay().getCursorLocation());
				int headerHight = t.getHeaderHeight();
				return new Point(cursorLocation.x, (cursorLocation.y - headerHight) % image.getImageData().height);
			}

			// Must agree with getDragObject: any non-extension row is a Call here.
			public ByteArrayTransfer getTransferType(Object obj) {
				if(obj instanceof Extension) {
					return ExtensionTransfer.getInstance();
				} else {
					return CallTransfer.getInstance();
				}
			}
		};
		
		// Used by the availability, status, talking-to and talk-time columns. Dragging an
		// extension that has calls drags its top call (index 0 of the call stack) instead, so
		// these columns transfer calls, while an idle extension is still dragged as an extension.
		CustomTableDragAdapter callDragAdapter = new CustomTableDragAdapter() {
			public boolean canDrag(Object obj) {
				return true;
			}

			// Returns the same top call that getCallFromObject reports for the row, so the dragged
			// call matches what the row shows.
			public Object getDragObject(Object obj) {
				if(obj instanceof Extension) {
					Extension extension = (Extension)obj;
					if(!extension.getCallStack().isEmpty()) {
						return extension.getCallStack().get(0);
					}
				}
				return obj;
			}

			public Image getDragImage(Object obj) {
				return tree.getRowImage(obj);
			}

			public Point getDragImageOffset(Object obj, Image image) {
				Tree t = tree.getViewer().getTree();
				Point cursorLocation = t.toControl(t.getDisplay().getCursorLocation());
				int headerHight = t.getHeaderHeight();
				return new Point(cursorLocation.x, (cursorLocation.y - headerHight) % image.getImageData().height);
			}

			// Mirrors getDragObject case by case, because a CallTransfer with an Extension payload
			// would fail every drop branch that checks instanceof Call.
			public ByteArrayTransfer getTransferType(Object obj) {
				if(obj instanceof Extension) {
					Extension extension = (Extension)obj;
					if(!extension.getCallStack().isEmpty()) {
						return CallTransfer.getInstance();
					} else {
						return ExtensionTransfer.getInstance();
					}
				} else {
					return CallTransfer.getInstance();
				}
			}
		};
		
		// Appears on extension rows that have a top call and on call rows, and only while the
		// profile enables it; the icon follows the call's recording state.
		final CustomTableButton recordButton = new CustomTableButton() {
			public boolean isVisible(Object obj) {
				// Any call row passes this check because getCallFromObject returns the row itself;
				// on an extension row it needs a non-empty call stack.
				if(profile.isRecordExtensionButtonEnabled() && getCallFromObject(obj) != null) {
					return true;
				} else {
					return false;
				}
			}
			
			public Image getImage(Object obj) {
				Call call = getCallFromObject(obj);
				if(call != null) {
					return ImageBank.getImage(call.isRecording()?"recordOn":"recordOff");
				}
				return null;
			}
			
			public String getToolTip(Object obj) {
				return Messages.CallTable_record_tooltip;
			}
		};
		
		// A left click on a row with a call toggles recording based on the current isRecording
		// state.
		recordButton.addSelectionAdapter(new CustomTableSelectionAdapter() {
			public void clicked(Object obj, int mouseButton) {
				Call call = getCallFromObject(obj);
				if(mouseButton == 1 && call != null) {
					if(call.isRecording()){
						profile.stopMonitorCallAction(call.getId(), call.getExtension().getExtension());
					} else {
						profile.monitorCallAction(call.getId(), call.getExtension().getExtension());
					}
				}
			}
		});
		
		// Visible under the same rule as the record button, a profile flag plus a call on the row.
		final CustomTableButton bargeButton = new CustomTableButton() {
			public boolean isVisible(Object obj) {
				if(profile.isBargeExtensionButtonEnabled() && getCallFromObject(obj) != null) {
					return true;
				} else {
					return false;
				}
			}

			public Image getImage(Object obj) {
				return ImageBank.getImage("barge");
			}
			
			public String getToolTip(Object obj) {
				return Messages.CallTable_barge_tooltip;
			}
		};
		
		bargeButton.addSelectionAdapter(new CustomTableSelectionAdapter() {
			public void clicked(Object obj, int mouseButton) {
				Call call = getCallFromObject(obj);
				Extension selectedOriginatingExtension = null;
				// The assignment inside the condition fetches the originating extension only after
				// the button and call checks pass; barging needs that extension, the call's
				// extension and the call id.
				if(mouseButton == 1 && call != null && (selectedOriginatingExtension = profile.getSelectedOriginatingExtension()) != null) {
					profile.bargeAction(selectedOriginatingExtension.getExtension(), call.getExtension().getExtension(), call.getId());
				}
			}
		});
		
		// This button and the ones below it appear only on extension rows, each behind its own
		// profile flag.
		final CustomTableButton cellPhoneButton = new CustomTableButton() {
			public boolean isVisible(Object obj) {
				if(profile.isCellPhoneExtensionButtonEnabled() && obj instanceof Extension) {
					return true;
				} else {
					return false;
				}
			}

			public Image getImage(Object obj) {
				return ImageBank.getImage("cellPhone");
			}
			
			public String getToolTip(Object obj) {
				return Messages.OtherExtensionMultiCallBox_cell_phone_tooltip;
			}
		};
		
		// A left click calls the row extension's cell phone from the selected originating
		// extension.
		cellPhoneButton.addSelectionAdapter(new CustomTableSelectionAdapter() {
			public void clicked(Object obj, int mouseButton) {
				Extension selectedOriginatingExtension = null;
				if(mouseButton == 1 && obj instanceof Extension && (selectedOriginatingExtension = profile.getSelectedOriginatingExtension()) != null) {
					Extension extension = (Extension)obj;
					profile.originateToCellphoneAction(selectedOriginatingExtension.getExtension(), extension.getExtension());
				}
			}
		});
		
		// Drops onto this button send the call to the target extension's cell phone instead of its
		// desk phone; it handles the same sources as the row drop minus extensions, parked calls
		// and voicemail.
		cellPhoneButton.setDropAdapter(new CustomTableDropAdapter() {
			public void drop(TransferData transfer, Object obj, Object dropObject) {
				Extension extension = null;
				if(obj instanceof Extension) {
					extension = (Extension)obj;
				} else {
					extension = ((Call)obj).getExtension();
				}
				// The call must be in the same profile and belong to a different extension; the
				// transferType rules match those of the row drop.
				if(CallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof Call) {
					Call call = (Call)dropObject;
					final Extension fextension = extension;
					if(call.getExtension().getProfile().getName().equals(extension.getProfile().getName()) && extension != call.getExtension()) {
						String transferType = Activator.getDefault().getPreferenceStore().getString("transferType");
						if(transferType.equals("assisted") && profile.getLocalExtensions().containsKey(call.getExtension().getExtension())) {
							extension.getProfile().transferActionWithLocalId(call.getLinkedChannelId(), call.getId(), "extension", call.getExtension().getExtension(), "cellphone", extension.getExtension(), true);
						} else if(transferType.equals("ask") && profile.getLocalExtensions().containsKey(call.getExtension().getExtension())) {
							Shell s = new Shell(Display.getDefault());
							Menu m = new Menu(s, SWT.POP_UP);
							Utilities.disposeOnHide(s, m);
							MenuItem blindTransferItem = new MenuItem(m, SWT.PUSH);
							blindTransferItem.setText(Messages.SingleCallExtensionBoxController_blind_transfer);
							blindTransferItem.addSelectionListener(new SelectionAdapter() {
								public void widgetSelected(SelectionEvent event) {
									fextension.getProfile().transferAction(call.getLinkedChannelId(), "extension", call.getExtension().getExtension(), "cellphone", fextension.getExtension(), false);
								}
							});
							MenuItem assistedTransferItem = new MenuItem(m, SWT.PUSH);
							assistedTransferItem.setText(Messages.SingleCallExtensionBoxController_assisted_transfer);
							assistedTransferItem.addSelectionListener(new SelectionAdapter() {
								public void widgetSelected(SelectionEvent event) {
									fextension.getProfile().transferActionWithLocalId(call.getLinkedChannelId(), call.getId(), "extension", call.getExtension().getExtension(), "cellphone", fextension.getExtension(), true);
								}
							});
							m.setVisible(true);
						} else {
							if(profile.getLocalExtensions().containsKey(call.getExtension().getExtension())) {
								extension.getProfile().transferAction(call.getLinkedChannelId(), "extension", call.getExtension().getExtension(), "cellphone", extension.getExtension(), false);
							}
						}
					}
				} else if(HeldCallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof HeldCall) {
					HeldCall heldCall = (HeldCall)dropObject;
					if(heldCall.getProfile().getName().equals(extension.getProfile().getName())) {
						profile.transferAction(heldCall.getId(), "hold", "", "cellphone", extension.getExtension(), false);
					}
				} else if(QueueCallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof Queue.QueueChannel) {
					Queue.QueueChannel queueCall = (Queue.QueueChannel)dropObject;
					if(queueCall.queue.getProfile().getName().equals(extension.getProfile().getName())) {
						profile.transferAction(queueCall.id, "queue", queueCall.queue.getName(), "cellphone", extension.getExtension(), false);
					}
				} else if(MeetMeUserCallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof MeetMeRoom.MeetMeUser) {
					MeetMeRoom.MeetMeUser user = (MeetMeRoom.MeetMeUser)dropObject;
					if(user.room.getProfile().getName().equals(extension.getProfile().getName())) {
						profile.transferAction(user.channelId, "meetMeRoom", user.room.getNumber(), "cellphone", extension.getExtension(), false);
					}
				}
			}
		});
		
		// A click sends the selected originating extension to the row extension's voicemail; drops
		// redirect calls there.
		final CustomTableButton voiceMailButton = new CustomTableButton() {
			public boolean isVisible(Object obj) {
				if(profile.isVoiceMailExtensionButtonEnabled() && obj instanceof Extension) {
					return true;
				} else {
					return false;
				}
			}

			public Image getImage(Object obj) {
				return ImageBank.getImage("voiceMail");
			}
			
			public String getToolTip(Object obj) {
				return Messages.OtherExtensionMultiCallBox_voice_mail_tooltip;
			}
		};
		
		voiceMailButton.addSelectionAdapter(new CustomTableSelectionAdapter() {
			public void clicked(Object obj, int mouseButton) {
				Extension selectedOriginatingExtension = null;
				if(mouseButton == 1 && obj instanceof Extension && (selectedOriginatingExtension = profile.getSelectedOriginatingExtension()) != null) {
					Extension extension = (Extension)obj;
					profile.originateToVoicemailAction(selectedOriginatingExtension.getExtension(), extension.getExtension());
				}
			}
		});
		
		// Call drops here transfer into the target's voicemail without the local-extension and
		// same-extension checks of the other drop handlers.
		voiceMailButton.setDropAdapter(new CustomTableDropAdapter() {
			public void drop(TransferData transfer, Object obj, Object dropObject) {
				Extension extension = null;
				if(obj instanceof Extension) {
					extension = (Extension)obj;
				} else {
					extension = ((Call)obj).getExtension();
				}
				if(CallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof Call) {
					Call call = (Call)dropObject;
					if(call.getExtension().getProfile().getName().equals(extension.getProfile().getName())) {
						extension.getProfile().transferAction(call.getLinkedChannelId(), "extension", call.getExtension().getExtension(), "voicemail", extension.getExtension(), false);
					}
				} else if(HeldCallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof HeldCall) {
					HeldCall heldCall = (HeldCall)dropObject;
					if(heldCall.getProfile().getName().equals(extension.getProfile().getName())) {
						extension.getProfile().transferAction(heldCall.getId(), "hold", "", "voicemail", extension.getExtension(), false);
					}
				} else if(QueueCallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof Queue.QueueChannel) {
					Queue.QueueChannel queueCall = (Queue.QueueChannel)dropObject;
					if(queueCall.queue.getProfile().getName().equals(extension.getProfile().getName())) {
						extension.getProfile().transferAction(queueCall.id, "queue", queueCall.queue.getName(), "voicemail", extension.getExtension(), false);
					}
				} else if(MeetMeUserCallTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof MeetMeRoom.MeetMeUser) {
					MeetMeRoom.MeetMeUser user = (MeetMeRoom.MeetMeUser)dropObject;
					if(user.room.getProfile().getName().equals(extension.getProfile().getName())) {
						extension.getProfile().transferAction(user.channelId, "meetMeRoom", user.room.getNumber(), "voicemail", extension.getExtension(), false);
					}
				} else if(VoiceMailTransfer.getInstance().isSupportedType(transfer) && dropObject instanceof Profile.VoiceMailItem) {
					Profile.VoiceMailItem voiceMail = (Profile.VoiceMailItem)dropObject;
					// A voicemail dropped onto its own extension is ignored; otherwise it is
					// forwarded into the target extension's mailbox, keeping the folder mapping
					// used by the row drop.
					if(voiceMail.profile.getName().equals(extension.getProfile().getName()) && !voiceMail.extension.equals(extension.getExtension())) {
						String folderId = null;
						switch (voiceMail.folder) {
						case INBOX :
							folderId = "inbox";
							break;
						case OLD :
							folderId = "old";
							break;
						case WORK :
							folderId = "work";
							break;
						case FAMILY :
							folderId = "family";
							break;
						case FRIENDS :
							folderId = "friends";
							break;
						}
						extension.getProfile().forwardVoiceMailAction(voiceMail.extension, extension.getExtension(), folderId, voiceMail.id);
					}
				}
			}
		});
		
		// The icon shows whether the extension's agent is logged in; a click opens the view's
		// member menu for that extension.
		final CustomTableButton agentButton = new CustomTableButton() {
			public boolean isVisible(Object obj) {
				if(profile.isAgentExtensionButtonEnabled() && obj instanceof Extension) {
					return true;
				} else {
					return false;
				}
			}

			public Image getImage(Object obj) {
				if(obj instanceof Extension) {
					return ((Extension)obj).isAgentLoggedIn()?ImageBank.getImage("agentOn"):ImageBank.getImage("agentOff");
				} else {
					return null;
				}
			}
			
			public String getToolTip(Object obj) {
				return Messages.OtherExtensionRow_log_in_agent_tooltip;
			}
		};
		
		agentButton.addSelectionAdapter(new CustomTableSelectionAdapter() {
			public void clicked(Object obj, int mouseButton) {
				if(mouseButton == 1 && obj instanceof Extension) {
					OtherExtensionView.openMemberMenu((Extension)obj);
				}
			}
		});
		
		// The icon and the tooltip both follow isDoNotDisturb, so the tooltip always names the
		// action a click performs; the click asks the profile to toggle the state.
		final CustomTableButton doNotDisturbButton = new CustomTableButton() {
			public boolean isVisible(Object obj) {
				if(profile.isDoNotDisturbExtensionButtonEnabled() && obj instanceof Extension) {
					return true;
				} else {
					return false;
				}
			}

			public Image getImage(Object obj) {
				if(obj instanceof Extension) {
					return ((Extension)obj).isDoNotDisturb()?ImageBank.getImage("doNotDisturbOn"):ImageBank.getImage("doNotDisturbOff");
				} else {
					return null;
				}
			}
			
			public String getToolTip(Object obj) {
				if(obj instanceof Extension) {
					return ((Extension)obj).isDoNotDisturb()?Messages.OtherExtensionSingleCallBox_turn_off_do_not_disturb_tooltip 
							:Messages.OtherExtensionSingleCallBox_turn_on_do_not_disturb_tooltip;
				} else {
					return null;
				}
			}
		};
		
		doNotDisturbButton.addSelectionAdapter(new CustomTableSelectionAdapter() {
			public void clicked(Object obj, int mouseButton) {
				if(mouseButton == 1 && obj instanceof Extension) {
					profile.toggleDoNotDisturbAction(((Extension)obj).getExtension());
				}
			}
		});
		
		// The icon follows the extension's chat presence, and a non-empty presence note replaces
		// the default tooltip.
		final CustomTableButton chatButton = new CustomTableButton() {
			public boolean isVisible(Object obj) {
				if(profile.isChatExtensionButtonEnabled() && obj instanceof Extension) {
					return true;
				} else {
					return false;
				}
			}

			public Image getImage(Object obj) {
				if(obj instanceof Extension) {
					return ExtensionTree.getChatStatusImage((Extension)obj);
				} else {
					return null;
				}
			}
			
			public String getToolTip(Object obj) {
				if(obj instanceof Extension) {
					Extension extension = (Extension)obj;
					String note = extension.getjabberStatus().note;
					return (note == null || note.equals(""))?Messages.OtherExtensionMultiCallBox_chat_tooltip:note;
				} else {
					return null;
				}
			}
		};
		
		chatButton.addSelectionAdapter(new CustomTableSelectionAdapter() {
			public void clicked(Object obj, int mouseButton) {
				if(mouseButton == 1 && obj instanceof Extension) {
					profile.chatAction(((Extension)obj).getExtension());
				}
			}
		});
		
		// A left click hands the extension number to profile.emailAction.
		final CustomTableButton emailButton = new CustomTableButton() {
			public boolean isVisible(Object obj) {
				if(profile.isEmailExtensionButtonEnabled() && obj instanceof Extension) {
					return true;
				} else {
					return false;
				}
			}

			public Image getImage(Object obj) {
				return ImageBank.getImage("email");
			}
			
			public String getToolTip(Object obj) {
				return Messages.OtherExtensionRow_email_tooltip;
			}
		};
		
		emailButton.addSelectionAdapter(new CustomTableSelectionAdapter() {
			public void clicked(Object obj, int mouseButton) {
				if(mouseButton == 1 && obj instanceof Extension) {
					profile.emailAction(((Extension)obj).getExtension());
				}
			}
		});
		
		// The width defaults are registered here rather than in configuerTable because the columns
		// below read their widths while they are constructed.
		preferenceStore.setDefault(nameColumnWidthPrefKey, 100);
		preferenceStore.setDefault(callStatusColumnWidthPrefKey, 30);
		preferenceStore.setDefault(extensionColumnWidthPrefKey, 100);
		preferenceStore.setDefault(talkingToNameColumnWidthPrefKey, 100);
		preferenceStore.setDefault(talkingToNumberColumnWidthPrefKey, 100);
		preferenceStore.setDefault(talkTimeColumnWidthPrefKey, 100);
		preferenceStore.setDefault(availabilityColumnWidthPrefKey, 100);
		preferenceStore.setDefault(actionsColumnWidthPrefKey, 172);
		
		// The stored width is used when the key exists, otherwise the default just registered; the
		// same pattern repeats for each column.
		int width = preferenceStore.contains(nameColumnWidthPrefKey)?preferenceStore.getInt(nameColumnWidthPrefKey):preferenceStore.getDefaultInt(nameColumnWidthPrefKey);
		// Shows the extension name with its availability icon; call rows show empty text and no
		// image, and the column works as a drag source for whole extensions.
		nameColumn = new CustomTableImageTextColumn(Messages.OtherExtensionView_name_label, width, true, true, false, 5, 5, false) {
			public String getText(Object obj) {
				if(obj instanceof Extension) {
					return ((Extension)obj).getName();
				} else {
					return "";
				}
			}
			
			public Image getImage(Object obj) {
				if(obj instanceof Extension) {
					return ExtensionTree.getAvailabilityImage((Extension)obj);
				} else {
					return null;
				}
			}

			// Do not disturb takes precedence: an unregistered extension in DND is red, and call
			// rows return null for the default colour.
			public Color getTextColor(Object obj) {
				if(obj instanceof Extension && ((Extension)obj).isDoNotDisturb()) {
					return red;
				} else if(obj instanceof Extension && !((Extension)obj).isRegisterd()) {
					return ColorBank.UNREGISTERD_TEXT;
				} else {
					return null;
				}
			}
			
			// Call pairs always sort newest first and ignore reverse, so children keep their link
			// order whichever direction the roots use. Other pairs compare their text
			// case-insensitively.
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse) {
				if(obj1 instanceof Call && obj2 instanceof Call) {
					Long number1 = new Long(((Call)obj1).getLinkedTime());
					Long number2 = new Long(((Call)obj2).getLinkedTime());
					return number2.compareTo(number1);
				} else {
					String name1 = this.getText(obj1);
					String name2 = this.getText(obj2);
					
					return reverse?name2.compareToIgnoreCase(name1):name1.compareToIgnoreCase(name2);
				}
			}
			
			// Opens a status balloon at the row's position when the extension has a note or a
			// non-zero return time, and returns null, so the column shows no shell of its own.
			public Shell getToolTipShell(Object obj, Display display, Rectangle objectBounds, int fontSize) {
				if(obj instanceof Extension) {
					Extension extension = (Extension)obj;
					if(!extension.getNote().equals("") || extension.getReturnTime() != 0) {
						StatusNoteBalloon noteBalloon = new StatusNoteBalloon(
								extension,
								new Point(objectBounds.x, objectBounds.y));
						noteBalloon.open();
					}
				}
				return null;
			}
		};
		// Cycles one column through three states: not sorting gives updateSort(1, false), forward
		// gives (1, true), and reversed gives (0, false). The other headers do the same with their
		// own numbers, 2 to 8.
		nameColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter() {
			public void headerSelected() {
				if(tree.getSortingColumn() == nameColumn && tree.isSortReversed()) {
					view.updateSort(0, false);
				} else if(tree.getSortingColumn() == nameColumn && !tree.isSortReversed()) {
					view.updateSort(1, true);
				} else {
					view.updateSort(1, false);
				}
			}
		});
		// Stores every width change under this column's key, so the next build reopens at that
		// width.
		nameColumn.addResizeAdapter(new CustomTableColumnResizeAdapter() {
			public void columnResized(int width) {
				preferenceStore.setValue(nameColumnWidthPrefKey, width);
			}
		});
		// A right click (button 3) opens the context menu bound to this column, whose Copy cell
		// item copies this column's text.
		nameColumn.addSelectionAdapter(new CustomTableSelectionAdapter() {
			public void clicked(Object obj, int mouseButton) {
				if(mouseButton == 3) {
					openContextMenu(nameColumn, obj);
				}
			}
		});
		nameColumn.setDropAdapter(dropAdapter);
		// Name and extension cells drag the row object itself; the other data columns use
		// callDragAdapter.
		nameColumn.setDragAdapter(extensionDragAdapter);
		
		width = preferenceStore.contains(extensionColumnWidthPrefKey)?preferenceStore.getInt(extensionColumnWidthPrefKey):preferenceStore.getDefaultInt(extensionColumnWidthPrefKey);
		// Shows the extension number and sorts it as text, case-insensitive.
		extensionColumn = new CustomTableTextColumn(Messages.OtherExtensionView_extension_label, width, true, true, false, 5, false) {
			public String getText(Object obj) {
				if(obj instanceof Extension) {
					return ((Extension)obj).getExtension();
				} else {
					return "";
				}
			}
			
			public Color getTextColor(Object obj) {
				if(obj instanceof Extension && ((Extension)obj).isDoNotDisturb()) {
					return red;
				} else if(obj instanceof Extension && !((Extension)obj).isRegisterd()) {
					return ColorBank.UNREGISTERD_TEXT;
				} else {
					return null;
				}
			}
			
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse) {
				if(obj1 instanceof Call && obj2 instanceof Call) {
					Long number1 = new Long(((Call)obj1).getLinkedTime());
					Long number2 = new Long(((Call)obj2).getLinkedTime());
					return number2.compareTo(number1);
				} else {
					String name1 = this.getText(obj1);
					String name2 = this.getText(obj2);
					
					return reverse?name2.compareToIgnoreCase(name1):name1.compareToIgnoreCase(name2);
				}
			}
		};
		extensionColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter() {
			public void headerSelected() {
				if(tree.getSortingColumn() == extensionColumn && tree.isSortReversed()) {
					view.updateSort(0, false);
				} else if(tree.getSortingColumn() == extensionColumn && !tree.isSortReversed()) {
					view.updateSort(2, true);
				} else {
					view.updateSort(2, false);
				}
			}
		});
		extensionColumn.addResizeAdapter(new CustomTableColumnResizeAdapter() {
			public void columnResized(int width) {
				preferenceStore.setValue(extensionColumnWidthPrefKey, width);
			}
		});
		extensionColumn.addSelectionAdapter(new CustomTableSelectionAdapter() {
			public void clicked(Object obj, int mouseButton) {
				if(mouseButton == 3) {
					openContextMenu(extensionColumn, obj);
				}
			}
		});
		extensionColumn.setDropAdapter(dropAdapter);
		extensionColumn.setDragAdapter(extensionDragAdapter);
		
		width = preferenceStore.contains(availabilityColumnWidthPrefKey)?preferenceStore.getInt(availabilityColumnWidthPrefKey):preferenceStore.getDefaultInt(availabilityColumnWidthPrefKey);
		// Shows the availability status name, or a logged-off label for unregistered extensions;
		// the status name Available is replaced by a localized label.
		availabilityColumn = new CustomTableTextColumn(Messages.OtherExtensionView_availability_label, width, true, true, false, 5, false) {
			public String getText(Object obj) {
				if(obj instanceof Extension) {
					Extension extension = (Extension)obj;
					// Registration is checked before the status, so a logged-off extension never
					// shows its last availability.
					if(!extension.isRegisterd()) {
						return Messages.OtherExtensionMultiCallBox_logged_off_label;
					} else {
						UserAvailabilityStatus status = extension.getUserAvailabilityStatus();
						return status.getName().equals("Available")? Messages.OtherExtensionView_available : status.getName();
					}
				} else {
					return "";
				}
			}
			
			public Color getTextColor(Object obj) {
				if(obj instanceof Extension && ((Extension)obj).isDoNotDisturb()) {
					return red;
				} else if(obj instanceof Extension && !((Extension)obj).isRegisterd()) {
					return ColorBank.UNREGISTERD_TEXT;
				} else {
					return null;
				}
			}
			
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse) {
				if(obj1 instanceof Call && obj2 instanceof Call) {
					Long number1 = new Long(((Call)obj1).getLinkedTime());
					Long number2 = new Long(((Call)obj2).getLinkedTime());
					return number2.compareTo(number1);
				} else {
					String status1 = this.getText(obj1);
					String status2 = this.getText(obj2);
					
					return reverse?status2.compareToIgnoreCase(status1):status1.compareToIgnoreCase(status2);
				}
			}
		};
		availabilityColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter() {
			public void headerSelected() {
				if(tree.getSortingColumn() == availabilityColumn && tree.isSortReversed()) {
					view.updateSort(0, false);
				} else if(tree.getSortingColumn() == availabilityColumn && !tree.isSortReversed()) {
					view.updateSort(3, true);
				} else {
					view.updateSort(3, false);
				}
			}
		});
		availabilityColumn.addResizeAdapter(new CustomTableColumnResizeAdapter() {
			public void columnResized(int width) {
				preferenceStore.setValue(availabilityColumnWidthPrefKey, width);
			}
		});
		availabilityColumn.addSelectionAdapter(new CustomTableSelectionAdapter() {
			public void clicked(Object obj, int mouseButton) {
				if(mouseButton == 3) {
					openContextMenu(availabilityColumn, obj);
				}
			}
		});
		availabilityColumn.setDropAdapter(dropAdapter);
		// From this column on, dragging an extension row drags its top call when it has one.
		availabilityColumn.setDragAdapter(callDragAdapter);

		width = preferenceStore.contains(callStatusColumnWidthPrefKey)?preferenceStore.getInt(callStatusColumnWidthPrefKey):preferenceStore.getDefaultInt(callStatusColumnWidthPrefKey);
		// No header text; the image shows the top call's state on extension rows and the call's
		// own state on call rows.
		callStatusColumn = new CustomTableImageColumn("", width, false, true, false) {
			// Any non-extension row is cast to Call, as the content provider only produces
			// extensions and calls.
			public Image getImage(Object obj) {
				if(obj instanceof Extension) {
					return getExtensionStatusImage((Extension)obj);
				} else{
					return getCallStatusImage((Call)obj);
				}
			}
			
			// Non-call pairs compare by numeric rank, higher first unless reversed. For
			// extensions, pending is 6, ringing 5, local 4, outside 3, queue 2, idle registered 1
			// and unregistered 0, so a ringing extension sorts above one on an outside call.
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse) {
				if(obj1 instanceof Call && obj2 instanceof Call) {
					Long number1 = new Long(((Call)obj1).getLinkedTime());
					Long number2 = new Long(((Call)obj2).getLinkedTime());
					return number2.compareTo(number1);
				} else {
					// A mixed pair falls into this branch and uses the call scale, 4 to 8, against
					// the extension scale, 0 to 6.
					Integer int1 = new Integer(obj1 instanceof Extension?ExtensionTree.getNumericalExtensionStatusValue((Extension)obj1):ExtensionTree.getNumericalCallStatusValue((Call)obj1));
					Integer int2 = new Integer(obj2 instanceof Extension?ExtensionTree.getNumericalExtensionStatusValue((Extension)obj2):ExtensionTree.getNumericalCallStatusValue((Call)obj2));
					
					if(reverse) {
						return int1.compareTo(int2);
					} else {
						return int2.compareTo(int1);
					}
				}
			}
		};
		callStatusColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter() {
			public void headerSelected() {
				if(tree.getSortingColumn() == callStatusColumn && tree.isSortReversed()) {
					view.updateSort(0, false);
				} else if(tree.getSortingColumn() == callStatusColumn && !tree.isSortReversed()) {
					view.updateSort(4, true);
				} else {
					view.updateSort(4, false);
				}
			}
		});
		callStatusColumn.addResizeAdapter(new CustomTableColumnResizeAdapter() {
			public void columnResized(int width) {
				preferenceStore.setValue(callStatusColumnWidthPrefKey, width);
			}
		});
		callStatusColumn.setDropAdapter(dropAdapter);
		callStatusColumn.setDragAdapter(callDragAdapter);
		
		width = preferenceStore.contains(talkingToNameColumnWidthPrefKey)?preferenceStore.getInt(talkingToNameColumnWidthPrefKey):preferenceStore.getDefaultInt(talkingToNameColumnWidthPrefKey);
		// Shows the name of the party the top call is talking to, or an empty string on an idle
		// extension.
		talkingToNameColumn = new CustomTableTextColumn(Messages.OtherExtensionView_talking_to_name_label, width, true, true, false, 5, false) {
			public String getText(Object obj) {
				Call topCall = getCallFromObject(obj);
				if(topCall != null) {
					return topCall.getTalkingToName();
				} else {
					return "";
				}
			}
			
			public Color getTextColor(Object obj) {
				if(obj instanceof Extension && ((Extension)obj).isDoNotDisturb()) {
					return red;
				} else if(obj instanceof Extension && !((Extension)obj).isRegisterd()) {
					return ColorBank.UNREGISTERD_TEXT;
				} else {
					return null;
				}
			}
			
			// Uses the blank-aware helpers. Forward order is ascending with blank names last; with
			// reverse the helper's answer is mapped so blanks come first, for example "" against
			// "b" returns -1.
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse) {
				if(obj1 instanceof Call && obj2 instanceof Call) {
					Long number1 = new Long(((Call)obj1).getLinkedTime());
					Long number2 = new Long(((Call)obj2).getLinkedTime());
					return number2.compareTo(number1);
				} else {
					String name1 = this.getText(obj1).toLowerCase();
					String name2 = this.getText(obj2).toLowerCase();
					
					// Equal names must return 0 here, because both helper branches only return 1
					// or -1.
					if(name1.equals(name2)) {
						return 0;
					} else if(reverse) {
						return ExtensionTree.lessPossibleBlankStrings(name1, name2)?1:-1;
					} else {
						return ExtensionTree.lessPossibleBlankStringsRev(name1, name2)?1:-1;
					}
				}
			}
		};
		talkingToNameColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter() {
			public void headerSelected() {
				if(tree.getSortingColumn() == talkingToNameColumn && tree.isSortReversed()) {
					view.updateSort(0, false);
				} else if(tree.getSortingColumn() == talkingToNameColumn && !tree.isSortReversed()) {
					view.updateSort(5, true);
				} else {
					view.updateSort(5, false);
				}
			}
		});
		talkingToNameColumn.addResizeAdapter(new CustomTableColumnResizeAdapter() {
			public void columnResized(int width) {
				preferenceStore.setValue(talkingToNameColumnWidthPrefKey, width);
			}
		});
		talkingToNameColumn.addSelectionAdapter(new CustomTableSelectionAdapter() {
			public void clicked(Object obj, int mouseButton) {
				if(mouseButton == 3) {
					openContextMenu(talkingToNameColumn, obj);
				}
			}
		});
		talkingToNameColumn.setDropAdapter(dropAdapter);
		talkingToNameColumn.setDragAdapter(callDragAdapter);

		width = preferenceStore.contains(talkingToNumberColumnWidthPrefKey)?preferenceStore.getInt(talkingToNumberColumnWidthPrefKey):preferenceStore.getDefaultInt(talkingToNumberColumnWidthPrefKey);
		// Shows the top call's number passed through Utilities.maskPhoneNumber.
		talkingToNumberColumn = new CustomTableTextColumn(Messages.OtherExtensionView_talking_to_number_label, width, true, true, false, 5, false) {
			public String getText(Object obj) {
				Call topCall = getCallFromObject(obj);
				if(topCall != null) {
					// Only the displayed text is masked; compareObjectOnSort below sorts on the
					// unmasked number.
					return Utilities.maskPhoneNumber(topCall.getTalkingToNumber());
				} else {
					return "";
				}
			}
			
			public Color getTextColor(Object obj) {
				if(obj instanceof Extension && ((Extension)obj).isDoNotDisturb()) {
					return red;
				} else if(obj instanceof Extension && !((Extension)obj).isRegisterd()) {
					return ColorBank.UNREGISTERD_TEXT;
				} else {
					return null;
				}
			}
			
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse) {
				if(obj1 instanceof Call && obj2 instanceof Call) {
					Long number1 = new Long(((Call)obj1).getLinkedTime());
					Long number2 = new Long(((Call)obj2).getLinkedTime());
					return number2.compareTo(number1);
				} else {
					// Rows without a call sort as a blank number, so idle extensions fall to the
					// end in forward order.
					Call topCall1 = getCallFromObject(obj1);
					Call topCall2 = getCallFromObject(obj2);
					
					String number1 = topCall1!=null?topCall1.getTalkingToNumber():"";
					String number2 = topCall2!=null?topCall2.getTalkingToNumber():"";
					
					if(number1.equals(number2)) {
						return 0;
					} else if(reverse) {
						return ExtensionTree.lessPossibleBlankStrings(number1, number2)?1:-1;
					} else {
						return ExtensionTree.lessPossibleBlankStringsRev(number1, number2)?1:-1;
					}
				}
			}
		};
		talkingToNumberColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter() {
			public void headerSelected() {
				if(tree.getSortingColumn() == talkingToNumberColumn && tree.isSortReversed()) {
					view.updateSort(0, false);
				} else if(tree.getSortingColumn() == talkingToNumberColumn && !tree.isSortReversed()) {
					view.updateSort(6, true);
				} else {
					view.updateSort(6, false);
				}
			}
		});
		talkingToNumberColumn.addResizeAdapter(new CustomTableColumnResizeAdapter() {
			public void columnResized(int width) {
				preferenceStore.setValue(talkingToNumberColumnWidthPrefKey, width);
			}
		});
		talkingToNumberColumn.addSelectionAdapter(new CustomTableSelectionAdapter() {
			public void clicked(Object obj, int mouseButton) {
				if(mouseButton == 3) {
					openContextMenu(talkingToNumberColumn, obj);
				}
			}
		});
		talkingToNumberColumn.setDropAdapter(dropAdapter);
		talkingToNumberColumn.setDragAdapter(callDragAdapter);

		width = preferenceStore.contains(talkTimeColumnWidthPrefKey)?preferenceStore.getInt(talkTimeColumnWidthPrefKey):preferenceStore.getDefaultInt(talkTimeColumnWidthPrefKey);
		// Shows elapsed time since the top call was linked, and the one-second timer refresh keeps
		// it moving.
		talkTimeColumn = new CustomTableTextColumn(Messages.OtherExtensionView_talk_time_label, width, true, true, false, 5, false) {
			public String getText(Object obj) {
				Call topCall = getCallFromObject(obj);
				if(topCall != null) {
					// Linked times are in milliseconds, and the difference is truncated to seconds
					// before the absolute value is taken: linked 90,500 ms ago gives -90,500 /
					// 1000 = -90, then 90 seconds for Utilities.parseTime.
					return Utilities.parseTime(Math.abs((topCall.getLinkedTime() - new Date().getTime())/1000));
				} else {
					return "";
				}
			}
			
			public Color getTextColor(Object obj) {
				if(obj instanceof Extension && ((Extension)obj).isDoNotDisturb()) {
					return red;
				} else if(obj instanceof Extension && !((Extension)obj).isRegisterd()) {
					return ColorBank.UNREGISTERD_TEXT;
				} else {
					return null;
				}
			}
			
			// Compares linked times with Long.MAX_VALUE standing in for rows without a call.
			// Forward order puts the earliest link, the longest call, first and idle rows last;
			// reverse flips that.
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse) {
				if(obj1 instanceof Call && obj2 instanceof Call) {
					Long number1 = new Long(((Call)obj1).getLinkedTime());
					Long number2 = new Long(((Call)obj2).getLinkedTime());
					return number2.compareTo(number1);
				} else {
					Call topCall1 = getCallFromObject(obj1);
					Call topCall2 = getCallFromObject(obj2);
					
					Long number1 = new Long(topCall1!=null?topCall1.getLinkedTime():java.lang.Long.MAX_VALUE);
					Long number2 = new Long(topCall2!=null?topCall2.getLinkedTime():java.lang.Long.MAX_VALUE);
					
					if(reverse) {
						return number2.compareTo(number1);
					} else {
						return number1.compareTo(number2);
					}
				}
			}
		};
		talkTimeColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter() {
			public void headerSelected() {
				if(tree.getSortingColumn() == talkTimeColumn && tree.isSortReversed()) {
					view.updateSort(0, false);
				} else if(tree.getSortingColumn() == talkTimeColumn && !tree.isSortReversed()) {
					view.updateSort(7, true);
				} else {
					view.updateSort(7, false);
				}
			}
		});
		talkTimeColumn.addResizeAdapter(new CustomTableColumnResizeAdapter() {
			public void columnResized(int width) {
				preferenceStore.setValue(talkTimeColumnWidthPrefKey, width);
			}
		});
		talkTimeColumn.addSelectionAdapter(new CustomTableSelectionAdapter() {
			public void clicked(Object obj, int mouseButton) {
				if(mouseButton == 3) {
					openContextMenu(talkTimeColumn, obj);
				}
			}
		});
		talkTimeColumn.setDropAdapter(dropAdapter);
		talkTimeColumn.setDragAdapter(callDragAdapter);

		width = preferenceStore.contains(actionsColumnWidthPrefKey)?preferenceStore.getInt(actionsColumnWidthPrefKey):preferenceStore.getDefaultInt(actionsColumnWidthPrefKey);
		// Holds the eight buttons in this order; each one decides per row whether to draw, so call
		// rows show only record and barge.
		actionsColumn = new CustomTableButtonColumn(Messages.OtherExtensionView_actions_label, width, false, true, false, 
				new CustomTableButton[]{recordButton, bargeButton, cellPhoneButton, voiceMailButton, agentButton, doNotDisturbButton, chatButton, emailButton}, 5) {
			public int compareObjectOnSort(Object obj1, Object obj2, boolean reverse) {
				if(obj1 instanceof Call && obj2 instanceof Call) {
					Long number1 = new Long(((Call)obj1).getLinkedTime());
					Long number2 = new Long(((Call)obj2).getLinkedTime());
					return number2.compareTo(number1);
				} else {
					// Sorts extensions by the declaration order of their chat presence enum; rows
					// that are not extensions count as AVAILABLE.
					Extension.JabberStatus status1 = obj1 instanceof Extension?((Extension)obj1).getjabberStatus().status:Extension.JabberStatus.AVAILABLE;
					Extension.JabberStatus status2 = obj2 instanceof Extension?((Extension)obj2).getjabberStatus().status:Extension.JabberStatus.AVAILABLE;
					
					if(reverse) {
						return status2.compareTo(status1);
					} else {
						return status1.compareTo(status2);
					}
				}
			}
		};
		// Images drawn over a button while the cursor hovers over it or presses it.
		actionsColumn.setButtonHoverOverlayImage(ImageBank.getImage("buttonHoverOverlay"));
		actionsColumn.setButtonPressedOverlayImage(ImageBank.getImage("buttonPushOverlay"));
		actionsColumn.addHeaderSelectionAdapter(new CustomTableHeaderSelectionAdapter() {
			public void headerSelected() {
				if(tree.getSortingColumn() == actionsColumn && tree.isSortReversed()) {
					view.updateSort(0, false);
				} else if(tree.getSortingColumn() == actionsColumn && !tree.isSortReversed()) {
					view.updateSort(8, true);
				} else {
					view.updateSort(8, false);
				}
			}
		});
		
		// Created only after every column exists; configuerTable installs the columns through
		// setColumns later.
		tree = new CustomTree(this, SWT.NONE, SWT.FULL_SELECTION, contentProvider, defaultViewSorter);
		// Row selection is disabled, so clicks reach the column, button and double-click handlers
		// instead of selecting rows.
		tree.setSelectionEnabled(false);
		tree.setHighlightColor(ColorBank.HIGHLIGHT_LIST);
		tree.addSelectionAdapter(selectionAdapter);
		tree.addColumnReorderAdapter(columnReorderAdapter);
		// Lists every payload type the drop handlers can dispatch on; a type missing here never
		// reaches drop.
		tree.setDropSupport(new Transfer[]{HeldCallTransfer.getInstance(), CallTransfer.getInstance(), ParkedCallTransfer.getInstance(), QueueCallTransfer.getInstance(), MeetMeUserCallTransfer.getInstance(), ExtensionTransfer.getInstance(), VoiceMailTransfer.getInstance()}, null);
		// Only calls and extensions can be dragged out, the two transfer types the drag adapters
		// return.
		tree.setDragSupport(new Transfer[]{CallTransfer.getInstance(), ExtensionTransfer.getInstance()});
	}
	
	/**
	 * Registers defaults for order, visibility, display and sort, then applies the stored values.
	 * It must run after buildTable, because it writes into the tree and the column fields that
	 * buildTable creates.
	 */
	private void configuerTable() {
		preferenceStore.setDefault(nameColumnIndexPrefKey, 0);
		preferenceStore.setDefault(callStatusColumnIndexPrefKey, 1);
		preferenceStore.setDefault(extensionColumnIndexPrefKey, 2);
		preferenceStore.setDefault(availabilityColumnIndexPrefKey, 3);
		preferenceStore.setDefault(talkingToNameColumnIndexPrefKey, 4);
		preferenceStore.setDefault(talkingToNumberColumnIndexPrefKey, 5);
		preferenceStore.setDefault(talkTimeColumnIndexPrefKey, 6);
		preferenceStore.setDefault(actionsColumnIndexPrefKey, 7);
		
		preferenceStore.setDefault(nameColumnVisiblePrefKey, true);
		preferenceStore.setDefault(callStatusColumnVisiblePrefKey, true);
		preferenceStore.setDefault(extensionColumnVisiblePrefKey, true);
		preferenceStore.setDefault(availabilityColumnVisiblePrefKey, true);
		preferenceStore.setDefault(talkingToNameColumnVisiblePrefKey, true);
		preferenceStore.setDefault(talkingToNumberColumnVisiblePrefKey, true);
		preferenceStore.setDefault(talkTimeColumnVisiblePrefKey, true);
		preferenceStore.setDefault(actionsColumnVisiblePrefKey, true);
		
		preferenceStore.setDefault(tableShowHeaderPrefKey, true);
		preferenceStore.setDefault(tableShowLinesPrefKey, false);
		preferenceStore.setDefault(tableAlternateRowBackgroundPrefKey, true);
		preferenceStore.setDefault(tableFitColumnsPrefKey, true);
		preferenceStore.setDefault(tableFontSizePrefKey, 8);
		preferenceStore.setDefault(tableRowHeightPrefKey, 20);
		
		preferenceStore.setDefault(sortColumnPrefKey, ColumnType.NONE.toString());
		preferenceStore.setDefault(sortDirectionPrefKey, false);
		
		// Index i of the array is display position i. Each column lands in the slot its stored
		// index names, so the eight stored indices must cover 0 to 7 exactly once to fill every
		// slot.
		CustomTableColumn[] orderdColumnSet = new CustomTableColumn[8];
		
		orderdColumnSet[preferenceStore.contains(nameColumnIndexPrefKey)?preferenceStore.getInt(nameColumnIndexPrefKey):preferenceStore.getDefaultInt(nameColumnIndexPrefKey)] = nameColumn;
		orderdColumnSet[preferenceStore.contains(callStatusColumnIndexPrefKey)?preferenceStore.getInt(callStatusColumnIndexPrefKey):preferenceStore.getDefaultInt(callStatusColumnIndexPrefKey)] = callStatusColumn;
		orderdColumnSet[preferenceStore.contains(extensionColumnIndexPrefKey)?preferenceStore.getInt(extensionColumnIndexPrefKey):preferenceStore.getDefaultInt(extensionColumnIndexPrefKey)] = extensionColumn;
		orderdColumnSet[preferenceStore.contains(availabilityColumnIndexPrefKey)?preferenceStore.getInt(availabilityColumnIndexPrefKey):preferenceStore.getDefaultInt(availabilityColumnIndexPrefKey)] = availabilityColumn;
		orderdColumnSet[preferenceStore.contains(talkingToNameColumnIndexPrefKey)?preferenceStore.getInt(talkingToNameColumnIndexPrefKey):preferenceStore.getDefaultInt(talkingToNameColumnIndexPrefKey)] = talkingToNameColumn;
		orderdColumnSet[preferenceStore.contains(talkingToNumberColumnIndexPrefKey)?preferenceStore.getInt(talkingToNumberColumnIndexPrefKey):preferenceStore.getDefaultInt(talkingToNumberColumnIndexPrefKey)] = talkingToNumberColumn;
		orderdColumnSet[preferenceStore.contains(talkTimeColumnIndexPrefKey)?preferenceStore.getInt(talkTimeColumnIndexPrefKey):preferenceStore.getDefaultInt(talkTimeColumnIndexPrefKey)] = talkTimeColumn;
		orderdColumnSet[preferenceStore.contains(actionsColumnIndexPrefKey)?preferenceStore.getInt(actionsColumnIndexPrefKey):preferenceStore.getDefaultInt(actionsColumnIndexPrefKey)] = actionsColumn;

		// Hands over the ordered set; visibility is applied after this call, per column.
		tree.setColumns(orderdColumnSet);
		
		// Only hidden columns need a call, since the columns appear visible after setColumns;
		// setColumnVisible also stores the flag again.
		if(!(preferenceStore.contains(nameColumnVisiblePrefKey)?preferenceStore.getBoolean(nameColumnVisiblePrefKey):preferenceStore.getDefaultBoolean(nameColumnVisiblePrefKey))) {
			this.setColumnVisible(ColumnType.NAME, false);
		}
		if(!(preferenceStore.contains(callStatusColumnVisiblePrefKey)?preferenceStore.getBoolean(callStatusColumnVisiblePrefKey):preferenceStore.getDefaultBoolean(callStatusColumnVisiblePrefKey))) {
			this.setColumnVisible(ColumnType.CALL_STATUS, false);
		}
		if(!(preferenceStore.contains(extensionColumnVisiblePrefKey)?preferenceStore.getBoolean(extensionColumnVisiblePrefKey):preferenceStore.getDefaultBoolean(extensionColumnVisiblePrefKey))) {
			this.setColumnVisible(ColumnType.EXTENSION, false);
		}
		if(!(preferenceStore.contains(availabilityColumnVisiblePrefKey)?preferenceStore.getBoolean(availabilityColumnVisiblePrefKey):preferenceStore.getDefaultBoolean(availabilityColumnVisiblePrefKey))) {
			this.setColumnVisible(ColumnType.AVAILABILITY, false);
		}
		if(!(preferenceStore.contains(talkingToNameColumnVisiblePrefKey)?preferenceStore.getBoolean(talkingToNameColumnVisiblePrefKey):preferenceStore.getDefaultBoolean(talkingToNameColumnVisiblePrefKey))) {
			this.setColumnVisible(ColumnType.TALKING_TO_NAME, false);
		}
		if(!(preferenceStore.contains(talkingToNumberColumnVisiblePrefKey)?preferenceStore.getBoolean(talkingToNumberColumnVisiblePrefKey):preferenceStore.getDefaultBoolean(talkingToNumberColumnVisiblePrefKey))) {
			this.setColumnVisible(ColumnType.TALKING_TO_NUMBER, false);
		}
		if(!(preferenceStore.contains(talkTimeColumnVisiblePrefKey)?preferenceStore.getBoolean(talkTimeColumnVisiblePrefKey):preferenceStore.getDefaultBoolean(talkTimeColumnVisiblePrefKey))) {
			this.setColumnVisible(ColumnType.TALK_TIME, false);
		}
		if(!(preferenceStore.contains(actionsColumnVisiblePrefKey)?preferenceStore.getBoolean(actionsColumnVisiblePrefKey):preferenceStore.getDefaultBoolean(actionsColumnVisiblePrefKey))) {
			this.setColumnVisible(ColumnType.ACTIONS, false);
		}
		
		// Applies the sort column through the normal setter, which also writes it back to the
		// store; a stored NONE maps to no column.
		this.setSortColumn(ColumnType.valueOf(preferenceStore.contains(sortColumnPrefKey)?preferenceStore.getString(sortColumnPrefKey):preferenceStore.getDefaultString(sortColumnPrefKey)));
		this.setSortReversed(preferenceStore.contains(sortDirectionPrefKey)?preferenceStore.getBoolean(sortDirectionPrefKey):preferenceStore.getDefaultBoolean(sortDirectionPrefKey));
		
		// These setters reapply the display settings and store them again, so after the first run
		// every key holds an explicit value.
		this.setHeaderVisible(preferenceStore.contains(tableShowHeaderPrefKey)?preferenceStore.getBoolean(tableShowHeaderPrefKey):preferenceStore.getDefaultBoolean(tableShowHeaderPrefKey));
		this.setLinesVisible(preferenceStore.contains(tableShowLinesPrefKey)?preferenceStore.getBoolean(tableShowLinesPrefKey):preferenceStore.getDefaultBoolean(tableShowLinesPrefKey));
		this.setAlternateRowBackgroundEnabled(preferenceStore.contains(tableAlternateRowBackgroundPrefKey)?preferenceStore.getBoolean(tableAlternateRowBackgroundPrefKey):preferenceStore.getDefaultBoolean(tableAlternateRowBackgroundPrefKey));
		this.setFitColumnsEnabled(preferenceStore.contains(tableFitColumnsPrefKey)?preferenceStore.getBoolean(tableFitColumnsPrefKey):preferenceStore.getDefaultBoolean(tableFitColumnsPrefKey));
		this.setFontSize(preferenceStore.contains(tableFontSizePrefKey)?preferenceStore.getInt(tableFontSizePrefKey):preferenceStore.getDefaultInt(tableFontSizePrefKey));
		this.setRowHeight(preferenceStore.contains(tableRowHeightPrefKey)?preferenceStore.getInt(tableRowHeightPrefKey):preferenceStore.getDefaultInt(tableRowHeightPrefKey));
	}
	
	/**
	 * Builds every key as prefix plus the profile name. It must run before buildTable and
	 * configuerTable, which read and write through these keys.
	 */
	private void initilizePrefrenceKeys() {
		nameColumnIndexPrefKey = new StringBuilder("TableNameColumnIndex.").append(profile.getName()).toString();
		callStatusColumnIndexPrefKey = new StringBuilder("TableCallStatusColumnIndex.").append(profile.getName()).toString();
		extensionColumnIndexPrefKey = new StringBuilder("TableExtensionColumnIndex.").append(profile.getName()).toString();
		availabilityColumnIndexPrefKey = new StringBuilder("TableAvailabilityColumnIndex.").append(profile.getName()).toString();
		talkingToNameColumnIndexPrefKey = new StringBuilder("TableTalkingToNameColumnIndex.").append(profile.getName()).toString();
		talkingToNumberColumnIndexPrefKey = new StringBuilder("TableTalkingToNumberColumnIndex.").append(profile.getName()).toString();
		talkTimeColumnIndexPrefKey = new StringBuilder("TableTalkTimeColumnIndex.").append(profile.getName()).toString();
		actionsColumnIndexPrefKey = new StringBuilder("TableActionsColumnIndex.").append(profile.getName()).toString();
		
		nameColumnVisiblePrefKey = new StringBuilder("TableNameColumnVisible.").append(profile.getName()).toString();
		callStatusColumnVisiblePrefKey = new StringBuilder("TableCallStatusColumnVisible.").append(profile.getName()).toString();
		extensionColumnVisiblePrefKey = new StringBuilder("TableExtensionColumnVisible.").append(profile.getName()).toString();
		availabilityColumnVisiblePrefKey = new StringBuilder("TableAvailabilityColumnVisible.").append(profile.getName()).toString();
		talkingToNameColumnVisiblePrefKey = new StringBuilder("TableTalkingToNameColumnVisible.").append(profile.getName()).toString();
		talkingToNumberColumnVisiblePrefKey = new StringBuilder("TableTalkingToNumberColumnVisible.").append(profile.getName()).toString();
		talkTimeColumnVisiblePrefKey = new StringBuilder("TableTalkTimeColumnVisible.").append(profile.getName()).toString();
		actionsColumnVisiblePrefKey = new StringBuilder("TableActionsColumnVisible.").append(profile.getName()).toString();
		
		nameColumnWidthPrefKey = new StringBuilder("TableNameColumnWidth.").append(profile.getName()).toString();
		callStatusColumnWidthPrefKey = new StringBuilder("TableCallStatusColumnWidth.").append(profile.getName()).toString();
		extensionColumnWidthPrefKey = new StringBuilder("TableExtensionColumnWidth.").append(profile.getName()).toString();
		availabilityColumnWidthPrefKey = new StringBuilder("TableAvailabilityColumnWidth.").append(profile.getName()).toString();
		talkingToNameColumnWidthPrefKey = new StringBuilder("TableTalkingToNameColumnWidth.").append(profile.getName()).toString();
		talkingToNumberColumnWidthPrefKey = new StringBuilder("TableTalkingToNumberColumnWidth.").append(profile.getName()).toString();
		talkTimeColumnWidthPrefKey = new StringBuilder("TableTalkTimeColumnWidth.").append(profile.getName()).toString();
		actionsColumnWidthPrefKey = new StringBuilder("TableActionsColumnWidth.").append(profile.getName()).toString();
		
		tableShowHeaderPrefKey = new StringBuilder("TableShowHeader.").append(profile.getName()).toString();
		tableShowLinesPrefKey = new StringBuilder("TableShowLines.").append(profile.getName()).toString();
		tableAlternateRowBackgroundPrefKey = new StringBuilder("TableAlternateRowBackground.").append(profile.getName()).toString();
		tableFitColumnsPrefKey = new StringBuilder("TableFitColumns.").append(profile.getName()).toString();
		tableFontSizePrefKey = new StringBuilder("TableFontSize.").append(profile.getName()).toString();
		tableRowHeightPrefKey = new StringBuilder("TableRowHeight.").append(profile.getName()).toString();
		
		sortColumnPrefKey = new StringBuilder("TableSortColumn.").append(profile.getName()).toString();
		sortDirectionPrefKey = new StringBuilder("TableSortReversed.").append(profile.getName()).toString();
	}
	
	/**
	 * Builds a throwaway popup for a right-click. Extension rows get availability, note and URL
	 * entries, and every row gets copy cell and copy row.
	 */
	private void openContextMenu(CustomTableTextColumn column, Object obj) {
		// The new shell only parents the menu and goes to Utilities.disposeOnHide with it, so each
		// right-click makes its own pair.
		Shell s = new Shell(Display.getDefault());
		Menu m = new Menu(s, SWT.POP_UP);
		Utilities.disposeOnHide(s, m);
		
		if(obj instanceof Extension) {
			MenuItem availability = new MenuItem(m, SWT.CASCADE);
			availability.setText(Messages.OtherExtensionView_availability_label);
			Menu subMenu = new Menu(m);
			availability.setMenu(subMenu);
			
			// Copies the profile's statuses into a Vector and sorts it, so the submenu follows
			// UserAvailabilityStatus's natural order rather than map order.
			Vector<UserAvailabilityStatus> statuses = new Vector<UserAvailabilityStatus>(profile.getUserAvailabilityStatuss().values());
			Collections.sort(statuses);
			Enumeration<UserAvailabilityStatus> e = statuses.elements();
			while(e.hasMoreElements()) {
				final UserAvailabilityStatus status = e.nextElement();
				MenuItem temp = new MenuItem(subMenu, SWT.PUSH);
				switch(status.getType()) {
				case AVAILABLE :
					temp.setImage(ImageBank.getImage("userAvailable"));
					break;
				case UNAVAILABLE :
					temp.setImage(ImageBank.getImage("userUnavailable"));
					break;
				case OUT :
					temp.setImage(ImageBank.getImage("userAway"));
					break;
				}
				// The label is localized for Available, but the handler sends status.getName(),
				// the raw name the profile knows.
				String statusName = status.getName().equals("Available")? Messages.OtherExtensionView_available : status.getName();
				temp.setText(statusName);
				temp.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event event) {
						profile.setExtensionUserAvailabilityStatusAction(((Extension)obj).getExtension(), status.getName());
					}
				});
			}
			
			// Opens a status note window for this extension in this profile.
			MenuItem note = new MenuItem(m, SWT.PUSH);
			note.setText(Messages.OtherExtensionView_note_label);
			note.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					new StatusNoteWindow(profile, (Extension)obj, false).open();
				}
			});
			
			new MenuItem(m, SWT.SEPARATOR);
		}
		
		// Copies only this column's text for the row, as plain text on the clipboard.
		MenuItem copyCell = new MenuItem(m, SWT.PUSH);
		copyCell.setText(Messages.OtherExtensionView_copy_cell_label);
		copyCell.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				TextTransfer textTransfer = TextTransfer.getInstance();
				clipboard.setContents(new Object[] {column.getText(obj)}, 
						new Transfer[] {textTransfer});
			}
		});
		
		// Copies every visible text column as name:value pairs separated by spaces, for example
		// Name:Front Desk Extension:201, trimming the trailing space.
		MenuItem copyRow = new MenuItem(m, SWT.PUSH);
		copyRow.setText(Messages.OtherExtensionView_copy_row_label);
		copyRow.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				String text = "";
				CustomTableColumn[] columns = tree.getColumns();
				for(int i = 0; i < columns.length; i++) {
					// Non-text columns are skipped, and so are hidden text columns, so the copied
					// row matches what is shown.
					if(columns[i] instanceof CustomTableTextColumn && tree.isColumnVisible(columns[i])) {
						CustomTableTextColumn textColumn = (CustomTableTextColumn)columns[i];
						text = new StringBuilder(text).append(textColumn.getName()).append(":").append(textColumn.getText(obj)).append(" ").toString();
					}
				}
				
				TextTransfer textTransfer = TextTransfer.getInstance();
				clipboard.setContents(new Object[] {text.trim()}, 
						new Transfer[] {textTransfer});
			}
		});
		
		// The URL submenu appears only for extension rows and only when the profile defines at
		// least one URL template.
		if(obj instanceof Extension && !profile.getExtesnionUrls().isEmpty()) {
			MenuItem extensionUrls = new MenuItem(m, SWT.CASCADE);
			extensionUrls.setText(Messages.OtherExtensionView_extension_urls_lable);
			Menu urlSubMenu = new Menu(m);
			extensionUrls.setMenu(urlSubMenu);
			
			for(Map.Entry<String,String> extensionUrl : profile.getExtesnionUrls().entrySet()) {
				// Each %EXTENSION% in the template is replaced with the row's extension number, so
				// ext=%EXTENSION% becomes ext=201 for extension 201; the map key is the label.
				final String url = extensionUrl.getValue().replace("%EXTENSION%", ((Extension)obj).getExtension());
				final String lable = extensionUrl.getKey();
				MenuItem urlItem = new MenuItem(urlSubMenu, SWT.PUSH);
				urlItem.setText(extensionUrl.getKey());
				urlItem.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event event) {
						BrowserView.getInstance().setURL(lable, url);
					}
				});
			}
		}
		
		// Shows the menu, which SWT places at the current cursor position because no location was
		// set.
		m.setVisible(true);
	}
	
	/**
	 * Returns null for NONE and for any value without a case.
	 */
	private CustomTableColumn getColumnByType(ColumnType type) {
		switch(type) {
			case NAME : return nameColumn;
			case CALL_STATUS : return callStatusColumn;
			case EXTENSION : return extensionColumn;
			case AVAILABILITY : return availabilityColumn;
			case TALKING_TO_NAME : return talkingToNameColumn;
			case TALKING_TO_NUMBER : return talkingToNumberColumn;
			case TALK_TIME : return talkTimeColumn;
			case ACTIONS : return actionsColumn;
			default : return null;
		}
	}
	
	/**
	 * An extension without a top call shows an image for ringing, unregistered or registered;
	 * otherwise the image follows its top call's status.
	 */
	private Image getExtensionStatusImage(Extension extension) {
		Call topCall = null;
		// The assignment inside the condition reads the top call only when the stack is not empty,
		// and a null first element is treated like an empty stack.
		if(extension.getCallStack().isEmpty() || (topCall = extension.getCallStack().firstElement())==null) {
			if(extension.getExtensionStatus() == Extension.ExtensionStatus.RINGING) {
				return profile.getRingingImage();
			} else if(extension.getExtensionStatus() == Extension.ExtensionStatus.UNREGISTERD) {
				return profile.getUnregisteredImage();
			} else {
				return profile.getRegisteredImage();
			}
		}
		// A call status missing from this switch returns null, so the cell shows no image.
		switch(topCall.getCallStatus()) {
			case LOCAL_LINKED : return profile.getLocalLinkedImage();
			case OUTSIDE_LINKED : return profile.getOutsideLinkedImage();
			case QUEUE_LINKED : return profile.getQueueLinkedImage();
			case RINGING : return profile.getRingingImage();
			case PENDING : return profile.getPendingImage();
		}
		return null;
	}
	
	/**
	 * Same mapping as the top-call part of getExtensionStatusImage, applied to a call row.
	 */
	private Image getCallStatusImage(Call call) {
		switch(call.getCallStatus()) {
			case LOCAL_LINKED : return profile.getLocalLinkedImage();
			case OUTSIDE_LINKED : return profile.getOutsideLinkedImage();
			case QUEUE_LINKED : return profile.getQueueLinkedImage();
			case RINGING : return profile.getRingingImage();
			case PENDING : return profile.getPendingImage();
		}
		return null;
	}
	
	/**
	 * Maps the chat presence to an icon; a status without a case returns null.
	 */
	private static Image getChatStatusImage(Extension extension) {
		switch(extension.getjabberStatus().status) {
			case AVAILABLE : return ImageBank.getImage("chat");
			case UNAVAILABLE : return ImageBank.getImage("chatUnavailable");
			case AWAY : return ImageBank.getImage("chatAway");
			case EXTENDED_AWAY : return ImageBank.getImage("chatExtendedAway");
			case DND : return ImageBank.getImage("chatDND");
		}
		return null;
	}
	
	/**
	 * An unregistered extension always gets the away icon, whatever its availability status; each
	 * icon has a variant for a non-empty note.
	 */
	private static Image getAvailabilityImage(Extension extension) {
		if(!extension.isRegisterd()) {
			return extension.getNote().equals("")?ImageBank.getImage("userAway") : ImageBank.getImage("userAwayNote");
		}
		// A status type without a case returns null, so the name column draws no image.
		switch(extension.getUserAvailabilityStatus().getType())	{
			case AVAILABLE : return extension.getNote().equals("")?ImageBank.getImage("userAvailable") : ImageBank.getImage("userAvailableNote");
			case UNAVAILABLE : return extension.getNote().equals("")?ImageBank.getImage("userUnavailable") : ImageBank.getImage("userUnavailableNote");
			case OUT : return extension.getNote().equals("")?ImageBank.getImage("userAway") : ImageBank.getImage("userAwayNote");
		}
		return null;
	}
	
	/**
	 * Ranks for the call status column sort: a top call decides first, then ringing, then
	 * registration.
	 */
	private static int getNumericalExtensionStatusValue(Extension extension) {
		Vector<Call> calls = extension.getCallStack();
		// A top call whose status is not listed falls through to the checks below, so it ranks
		// like an extension with no calls.
		if(!calls.isEmpty()) {
			switch(calls.get(0).getCallStatus()) {
				case LOCAL_LINKED : return 4;
				case OUTSIDE_LINKED : return 3;
				case QUEUE_LINKED : return 2;
				case RINGING : return 5;
				case PENDING : return 6;
			}
		}
		// This ringing check uses isRinging, unlike getExtensionStatusImage, which compares
		// getExtensionStatus.
		if(extension.isRinging()) {
			return 5;
		} else if(extension.isRegisterd()) {
			return 1;
		} else {
			return 0;
		}
	}
	
	/**
	 * Call rows use ranks 4 to 8 in the same order as the top-call ranks for extensions, with 0
	 * for unlisted statuses.
	 */
	private static int getNumericalCallStatusValue(Call call) {
		switch(call.getCallStatus()) {
			case LOCAL_LINKED : return 6;
			case OUTSIDE_LINKED : return 5;
			case QUEUE_LINKED : return 4;
			case RINGING : return 7;
			case PENDING : return 8;
		}
		return 0;
	}
	
	/**
	 * An extension row yields its top call, index 0 of the call stack, or null when idle; any
	 * other row is cast and returned as the call itself.
	 */
	private Call getCallFromObject(Object obj) {
		 if(obj instanceof Extension) {
			 Extension extension = (Extension)obj;
			 if(!extension.getCallStack().isEmpty()) {
				 return extension.getCallStack().get(0);
			 } else {
				 return null;
			 }
		 } else {
			 return (Call)obj;
		 }
	}
	
	// True when x sorts before y, blank strings sorting last.
	private static boolean lessPossibleBlankStrings(String x, String y) {
		// A blank x is never before anything, and a blank y always loses to a non-blank x. ("",
		// "") gives false, ("abc", "") gives true, and ("Beta", "alpha") compares beta with alpha
		// and gives false.
		if(x.equals("")) {
			return false;
		} else if(y.equals("")) {
			return true;
		} else {
			return ((x.toLowerCase()).compareTo(y.toLowerCase()) < 0);
		} 
	}
	
	// True when x sorts after y, blank strings sorting last.
	private static boolean lessPossibleBlankStringsRev(String x, String y) {
		// ("", "a") gives true, ("a", "") gives false, ("", "") reaches the second test and gives
		// false, and ("b", "a") gives true.
		if(x.equals("") && !y.equals("")) {
			return true;
		} else if(y.equals("")) {
			return false;
		} else {
			return ((x.toLowerCase()).compareTo(y.toLowerCase()) > 0);
		} 
	}
	
	/**
	 * Runs on the timer thread, where SWT widgets must not be touched, so it only posts work to
	 * the display thread.
	 */
	private class TalkTimeTickClass extends TimerTask {
		 public void run() {
			 // asyncExec returns at once, so a slow refresh never delays the timer, and the
			 // refresh runs later on the UI thread.
			 Display.getDefault().asyncExec(new Runnable() {
				 public void run() {
					 // a tick posted just before the tree was disposed finds it gone
					 if (!tree.isDisposed())
						 tree.refresh();
				 }
			 });
		 }
	}
}
