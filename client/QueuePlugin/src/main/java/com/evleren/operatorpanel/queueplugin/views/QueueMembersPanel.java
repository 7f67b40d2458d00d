package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ParkedCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.VoiceMailTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;
import com.evleren.operatorpanel.customtable.CustomTable;
import com.evleren.operatorpanel.customtable.adapters.CustomTableDropAdapter;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.customtable.columns.CustomTableButtonColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableImageColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableImageTextColumn;
import com.evleren.operatorpanel.customtable.columns.CustomTableTextColumn;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Timer;
import java.util.Vector;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Composite that shows the members of a call queue in a configurable table.
 * <p>
 * Column order, visibility, widths and the other table settings are persisted
 * in the preference store under keys built from the owner id and instance id.
 * </p>
 */
public final class QueueMembersPanel extends Composite {
  
  /**
   * The workbench part site.
   */
  IWorkbenchPartSite partSite = null;
  
  /**
   * The table that is actually displaying the queue.
   */
  CustomTable table = null;

  /**
   * Profile attached to this part.
   */
  Profile profile = null;
  
  /**
   * the owner id.
   */
  private String ownerId = null;
  
  /**
   * The instance ID.
   */
  String instanceId = null;
  
  /**
   * The queue displayed in the table.
   */
  Queue queue = null;
  
  /**
   * Name column. 
   */
  CustomTableImageTextColumn nameColumn = null;

  /**
   * Call status column.
   */
  CustomTableImageColumn callStatusColumn = null;

  /**
   * Extension column.
   */
  CustomTableTextColumn extensionColumn = null;

  
  /**
   * Agent name column.
   */
  CustomTableTextColumn agentNameColumn = null;

  /**
   * Talking to name column.
   */
  CustomTableTextColumn talkingToNameColumn = null;

  /**
   * Talking to number column.
   */
  CustomTableTextColumn talkingToNumberColumn = null;

  /**
   * Talk time column.
   */
  CustomTableTextColumn talkTimeColumn = null;

  /** 
   * Agent availability column.
   */
  CustomTableTextColumn availabilityColumn = null;

  /**
   * Agent status column.
   */
  CustomTableTextColumn agentStatusColumn = null;
  
  /**
   * Calls taken column.
   */
  CustomTableTextColumn callsTakenColumn = null;
  
  /**
   * Last call time column.
   */
  CustomTableTextColumn lastCallTimeColumn = null;

  /**
   * Idle time column.
   */
  CustomTableTextColumn idleTimeColumn = null;
  
  /**
   * Penalty column.
   */
  CustomTableTextColumn penaltyColumn = null;
  
  /**
   * Agent location column.
   */
  CustomTableTextColumn locationColumn = null;

  /**
   * Agent type column.
   */
  CustomTableTextColumn typeColumn = null;

  /**
   * Actions column.
   */
  CustomTableButtonColumn actionsColumn = null;
  
  /**
   * Timer running the refresh task once a second.
   */
  Timer refreshTimer = null;
  
  /**
   * stores the persistent settings for this view.
   */
  IPreferenceStore preferenceStore = null;
  
  /**
   * Used to save the name column position.
   */
  String nameIndexKey = null;

  /**
   * Used to save the call status column position.
   */
  String callStatusIndexKey = null;

  /**
   * Used to save the extension column position.
   */
  String extensionIndexKey = null;
  
  /**
   * Used to save the agent name column position.
   */
  String agentNameIndexKey = null;

  /**
   * Used to save the talking to name column position.
   */
  String talkingToNameIndexKey = null;

  /**
   * Used to save the talking to number column position.
   */
  String talkingToNumberIndexKey = null;

  /**
   * Used to save the talk time column position.
   */
  String talkTimeIndexKey = null;

  /**
   * Used to save the availability column position.
   */
  String availabilityIndexKey = null;
  
  /**
   * Used to save the agent status column position.
   */
  String agentStatusIndexKey = null;
  
  /**
   * Used to save the calls taken column position.
   */
  String callsTakenIndexKey = null;
  
  /**
   * Used to save the last call time column position.
   */
  String lastCallTimeIndexKey = null;
  
  /**
   * Used to save the idle time column position.
   */
  String idleTimeIndexKey = null;

  /**
   * Used to save the penalty column position.
   */
  String penaltyIndexKey = null;

  /**
   * Used to save the location column position.
   */
  String locationIndexKey = null;

  /**
   * Used to save the type column position.
   */
  String typeIndexKey = null;

  /**
   * Used to save the actions column position.
   */
  String actionsIndexKey = null;

  /** 
   * ID of the property that determines if the name column is visible.
   */
  private String nameVisibleKey = null;

  /** 
   * ID of the property that determines if the call status column is visible.
   */
  private String callStatusVisibleKey = null;

  /** 
   * ID of the property that determines if the extension column is visible.
   */
  private String extensionVisibleKey = null;

  /** 
   * ID of the property that determines if the agent name column is visible.
   */
  private String agentNameVisibleKey = null;

  /** 
   * ID of the property that determines if the talking to name column is visible.
   */
  private String talkingToNameVisibleKey = null;

  /** 
   * ID of the property that determines if the talking to number column is visible.
   */
  private String talkingToNumberVisibleKey = null;

  /** 
   * ID of the property that determines if the talk time column is visible.
   */
  private String talkTimeVisibleKey = null;

  /** 
   * ID of the property that determines if the availability column is visible.
   */
  private String availabilityVisibleKey = null;
  
  /** 
   * ID of the property that determines if the agent status column is visible.
   */
  private String agentStatusVisibleKey = null;
  
  /** 
   * ID of the property that determines if the calls taken column is visible.
   */
  private String callsTakenVisibleKey = null;
  
  /** 
   * ID of the property that determines if the last call time column is visible.
   */
  private String lastCallTimeVisibleKey = null;

  /** 
   * ID of the property that determines if the idle time column is visible.
   */
  private String idleTimeVisibleKey = null;
  
  /** 
   * ID of the property that determines if the penalty column is visible.
   */
  private String penaltyVisibleKey = null;
  
  /** 
   * ID of the property that determines if the location column is visible.
   */
  private String locationVisibleKey = null;
  
  /** 
   * ID of the property that determines if the type column is visible.
   */
  private String typeVisibleKey = null;
  
  /** 
   * ID of the property that determines if the actions column is visible.
   */
  private String actionsVisibleKey = null;
  
  /** 
   * Stores the name column width. 
   */
  String nameWidthKey = null;
  
  /** 
   * Stores the call status column width. 
   */
  String callStatusWidthKey = null;
  
  /** 
   * Stores the extension column width. 
   */
  String extensionWidthKey = null;
  
  /** 
   * Stores the agent name column width. 
   */
  String agentNameWidthKey = null;
  
  /** 
   * Stores the talking to name column width. 
   */
  String talkingToNameWidthKey = null;
  
  /** 
   * Stores the talking to number column width. 
   */
  String talkingToNumberWidthKey = null;
  
  /** 
   * Stores the talk time column width. 
   */
  String talkTimeWidthKey = null;
  
  /** 
   * Stores the availability column width. 
   */
  String availabilityWidthKey = null;
  
  /** 
   * Stores the agent status column width. 
   */
  String agentStatusWidthKey = null;
  
  /** 
   * Stores the calls taken column width. 
   */
  String callsTakenWidthKey = null;
  
  /** 
   * Stores the last call time column width. 
   */
  String lastCallTimeWidthKey = null;
  
  /** 
   * Stores the idle time column width. 
   */
  String idleTimeWidthKey = null;
  
  /** 
   * Stores the penalty column width. 
   */
  String penaltyWidthKey = null;
  
  /** 
   * Stores the location column width. 
   */
  String locationWidthKey = null;
  
  /** 
   * Stores the type column width. 
   */
  String typeWidthKey = null;
  
  /** 
   * Stores the actions column width. 
   */
  private String actionsWidthKey = null;

  /** 
   * Stores the show header value. 
   */
  private String showHeaderKey = null;

  /** 
   * Stores the show lines value. 
   */
  private String showLinesKey = null;

  /** 
   * Stores the alternate row background value. 
   */
  private String alternateRowBackgroundKey = null;

  /** 
   * Stores the fit columns value. 
   */
  private String fitColumnsKey = null;
  
  /** 
   * Stores the font size value. 
   */
  private String fontSizeKey = null;
  
  /** 
   * Stores the row height value. 
   */
  private String rowHeightKey = null;

  /** 
   * Stores the sort column value. 
   */
  private String sortColumnKey = null;

  /** 
   * Stores the sort reversed value. 
   */
  private String sortReversedKey = null;

  /** 
   * Clipboard. 
   */
  Clipboard clipboard = null;
  
  /** 
   * White color. 
   */
  private static Color whiteColor = new Color(Display.getDefault(), 255, 255, 255);
  
  /** 
   * Red color. 
   */
  static Color redColor = new Color(Display.getDefault(), 255, 0, 0);
  

  
  /**
   * Creates a new queue view inside the given
   * <code>Composite</code>.
   *
   * @param parent the parent window of this <code>Composite</code>
   * @param partSite part site for this view
   * @param ownerId owner id
   * @param profile the <code>Profile</code>
   * @param instanceId instance id
   * @param preferenceStore for persisting view settings
   */
  public QueueMembersPanel(final Composite parent, final IWorkbenchPartSite partSite, final String ownerId,
      final Profile profile, final String instanceId, final IPreferenceStore preferenceStore) {
    // FillLayout makes the single child table fill this composite. That is why restoreDefaults can
    // swap in a new table and only needs to lay out again.
    super(parent, SWT.BORDER);
    setBackground(whiteColor);
    setLayout(new FillLayout());
    // save the profile locally
    this.profile = profile;
    // save the owner id
    this.ownerId = ownerId;
    // save the instance id
    this.instanceId = instanceId;
    // save part site
    this.partSite = partSite;
    // save the preference store
    this.preferenceStore = preferenceStore;
    // create a clipboard
    clipboard = new Clipboard(parent.getDisplay());
    // column position keys
    nameIndexKey = "AgentsTableNameColumnIndex." + ownerId + "." + instanceId;
    // Every key joins a fixed prefix with ownerId and instanceId, separated by dots, so views with
    // different owner or instance ids keep separate settings in a shared store. Example: ownerId
    // "q" and instanceId "2" give "AgentsTableCallStatusColumnIndex.q.2". A null id is
    // concatenated as the text "null", so views whose ids are both null share keys.
    callStatusIndexKey = "AgentsTableCallStatusColumnIndex." + ownerId + "." + instanceId;
    extensionIndexKey = "AgentsTableExtensionColumnIndex." + ownerId + "." + instanceId;
    agentNameIndexKey = "AgentsTableAgentNameColumnIndex." + ownerId + "." + instanceId;
    talkingToNameIndexKey = "AgentsTableTalkingToNameColumnIndex." + ownerId + "." + instanceId;
    talkingToNumberIndexKey = "AgentsTableTalkingToNumberColumnIndex." + ownerId + "." + instanceId;
    talkTimeIndexKey = "AgentsTableTalkTimeColumnIndex." + ownerId + "." + instanceId;
    availabilityIndexKey = "AgentsTableAvailabilityColumnIndex." + ownerId + "." + instanceId;
    agentStatusIndexKey = "AgentsTableAgentStatusColumnIndex." + ownerId + "." + instanceId;
    callsTakenIndexKey = "AgentsTableCallsTakenColumnIndex." + ownerId + "." + instanceId;
    lastCallTimeIndexKey = "AgentsTableLastCallTimeColumnIndex." + ownerId + "." + instanceId;
    idleTimeIndexKey = "AgentsTableIdleTimeColumnIndex." + ownerId + "." + instanceId;
    penaltyIndexKey = "AgentsTablePenaltyColumnIndex." + ownerId + "." + instanceId;
    // The location keys use the prefix AgentsTableAgentLocation, although the field and column are
    // named location. Renaming the prefix would orphan the stored values.
    locationIndexKey = "AgentsTableAgentLocationColumnIndex." + ownerId + "." + instanceId;
    typeIndexKey = "AgentsTableTypeColumnIndex." + ownerId + "." + instanceId;
    actionsIndexKey = "AgentsTableActionsColumnIndex." + ownerId + "." + instanceId;
    // column visibility keys
    nameVisibleKey = "AgentsTableNameColumnVisible." + ownerId + "." + instanceId;
    callStatusVisibleKey = "AgentsTableCallStatusColumnVisible." + ownerId + "." + instanceId;
    extensionVisibleKey = "AgentsTableExtensionColumnVisible." + ownerId + "." + instanceId;
    agentNameVisibleKey = "AgentsTableAgentNameColumnVisible." + ownerId + "." + instanceId;
    talkingToNameVisibleKey = "AgentsTableTalkingToNameColumnVisible." + ownerId + "." + instanceId;
    talkingToNumberVisibleKey = "AgentsTableTalkingToNumberColumnVisible." + ownerId + "." + instanceId;
    talkTimeVisibleKey = "AgentsTableTalkTimeColumnVisible." + ownerId + "." + instanceId;
    availabilityVisibleKey = "AgentsTableAvailabilityColumnVisible." + ownerId + "." + instanceId;
    agentStatusVisibleKey = "AgentsTableAgentStatusColumnVisible." + ownerId + "." + instanceId;
    callsTakenVisibleKey = "AgentsTableCallsTakenColumnVisible." + ownerId + "." + instanceId;
    lastCallTimeVisibleKey = "AgentsTableLastCallTimeColumnVisible." + ownerId + "." + instanceId;
    idleTimeVisibleKey = "AgentsTableIdleTimeColumnVisible." + ownerId + "." + instanceId;
    penaltyVisibleKey = "AgentsTablePenaltyColumnVisible." + ownerId + "." + instanceId;
    locationVisibleKey = "AgentsTableAgentLocationColumnVisible." + ownerId + "." + instanceId;
    typeVisibleKey = "AgentsTableTypeColumnVisible." + ownerId + "." + instanceId;
    actionsVisibleKey = "AgentsTableActionsColumnVisible." + ownerId + "." + instanceId;
    // column width keys
    nameWidthKey = "AgentsTableNameColumnWidth." + ownerId + "." + instanceId;
    callStatusWidthKey = "AgentsTableCallStatusColumnWidth." + ownerId + "." + instanceId;
    extensionWidthKey = "AgentsTableExtensionColumnWidth." + ownerId + "." + instanceId;
    agentNameWidthKey = "AgentsTableAgentNameColumnWidth." + ownerId + "." + instanceId;
    talkingToNameWidthKey = "AgentsTableTalkingToNameColumnWidth." + ownerId + "." + instanceId;
    talkingToNumberWidthKey = "AgentsTableTalkingToNumberColumnWidth." + ownerId + "." + instanceId;
    talkTimeWidthKey = "AgentsTableTalkTimeColumnWidth." + ownerId + "." + instanceId;
    availabilityWidthKey = "AgentsTableAvailabilityColumnWidth." + ownerId + "." + instanceId;
    agentStatusWidthKey = "AgentsTableAgentStatusColumnWidth." + ownerId + "." + instanceId;
    callsTakenWidthKey = "AgentsTableCallsTakenColumnWidth." + ownerId + "." + instanceId;
    lastCallTimeWidthKey = "AgentsTableLastCallTimeColumnWidth." + ownerId + "." + instanceId;
    idleTimeWidthKey = "AgentsTableIdleTimeColumnWidth." + ownerId + "." + instanceId;
    penaltyWidthKey = "AgentsTablePenaltyColumnWidth." + ownerId + "." + instanceId;
    locationWidthKey = "AgentsTableAgentLocationColumnWidth." + ownerId + "." + instanceId;
    typeWidthKey = "AgentsTableTypeColumnWidth." + ownerId + "." + instanceId;
    actionsWidthKey = "AgentsTableActionsColumnWidth." + ownerId + "." + instanceId;
    // view setting keys
    showHeaderKey = "AgentsTableShowHeader." + ownerId + "." + instanceId;
    showLinesKey = "AgentsTableShowLines." + ownerId + "." + instanceId;
    alternateRowBackgroundKey = "AgentsTableAlternateRowBackground." + ownerId + "." + instanceId;
    fitColumnsKey = "AgentsTableFitColumns." + ownerId + "." + instanceId;
    fontSizeKey = "AgentsTableFontSize." + ownerId + "." + instanceId;
    rowHeightKey = "AgentsTableRowHeight." + ownerId + "." + instanceId;
    // sort column key
    sortColumnKey = "AgentsTableSortColumn." + ownerId + "." + instanceId;
    // sort reversed key
    sortReversedKey = "AgentsTableSortReversed." + ownerId + "." + instanceId;
    // create the columns
    createColumns();
    // apply various settings
    applyColumnSettings();
    // clean up on dispose
    addDisposeListener(new TimerDisposeListener(this));
    // start the timer
    refreshTimer = new Timer();
    // The task is scheduled with no initial delay and a period of 1 * 1000L = 1000 ms, so it first
    // runs at once and then about once a second. java.util.Timer runs it on its own background
    // thread, not on the SWT display thread, and new Timer() creates a non-daemon thread that
    // keeps running until the timer is cancelled. The timer starts only after createColumns and
    // applyColumnSettings, so the table and all column fields exist before the first run.
    refreshTimer.schedule(new MembersRefreshTimerTask(this), 0, 1 * 1000L);
  }

  /**
   * Toggles the display of the table headers.
   *
   * @param showHeader the show header flag
   */
  public void setShowHeader(final boolean showHeader) {
    table.setHeaderVisible(showHeader);
    // save the setting
    preferenceStore.setValue(showHeaderKey, showHeader);
  }

  /**
   * Returns the state of the show headers flag.
   *
   * @return the show headers state
   */
  public boolean isShowHeader() {
    // This reads the widget, not the preference store. The two agree because setShowHeader updates
    // both together.
    return table.isHeaderVisible();
  }

  /**
   * Toggles the display of table lines.
   *
   * @param showLines the show lines flag
   */
  public void setShowLines(final boolean showLines) {
    table.setLinesVisible(showLines);
    // save the setting
    preferenceStore.setValue(showLinesKey, showLines);
  }

  /**
   * Returns the state of the show lines flag.
   *
   * @return the show lines state
   */
  public boolean isShowLines() {
    return table.areLinesVisible();
  }

  /**
   * Toggles the use of the table alternate row background.
   *
   * @param alternateRowBackground the alternate row flag
   */
  public void setAlternateRowBackground(final boolean alternateRowBackground) {
    // A null color turns alternating rows off. The flag itself is not kept in a field, so
    // isAlternateRowBackground derives it from the color.
    Color alternateColor = null;
    if (alternateRowBackground) {
      alternateColor = ColorBank.ALT_LIST;
    }
    table.setAlternatingRowColor(alternateColor);
    // save the setting
    preferenceStore.setValue(alternateRowBackgroundKey, alternateRowBackground);
  }

  /**
   * Returns the state of the alternate row background flag.
   *
   * @return the alternate row background state
   */
  public boolean isAlternateRowBackground() {
    // This returns true for any alternating color that is set, not only ColorBank.ALT_LIST.
    Color c = table.getAlternatingRowColor();
    if (c != null) {
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * Toggles fitting the columns in the view or expanding the view for it.
   * @param fitColumns true if to fit the columns
   */
  public void setFitColumns(final boolean fitColumns) {
    table.setFitColumnsEnabled(fitColumns);
    preferenceStore.setValue(fitColumnsKey, fitColumns);
  }
  
  /**
   * Returns the state of the fit columns criterion.
   * @return the fit columns state
   */
  public boolean isFitColumns() {
    return table.isFitColumnsEnabled();
  }
  
  /**
   * Sets the font size for the queue view.
   *
   * @param size the new font size
   */
  public void setFontSize(final int size) {
    // The value is applied and saved as given. getFontSizeLowerLimit and getFontSizeUpperLimit
    // expose the table's limits to callers.
    table.setFontSize(size);
    // save the setting
    preferenceStore.setValue(fontSizeKey, size);
  }

  /**
   * Returns the font size for the queue view.
   *
   * @return the current font size
   */
  public int getFontSize() {
    return table.getFontSize();
  }

  /**
   * Returns the maximum font size.
   *
   * @return the font size upper limit
   */
  public int getFontSizeUpperLimit() {
    return table.getFontSizeUpperLimit();
  }

  /**
   * Returns the minimum font size.
   *
   * @return the font size lower limit
   */
  public int getFontSizeLowerLimit() {
    return table.getFontSizeLowerLimit();
  }

  /**
   * Sets the row height for the queue view.
   *
   * @param height the new row height
   */
  public void setRowHeight(final int height) {
    table.setRowHeight(height);
    // save the setting
    preferenceStore.setValue(rowHeightKey, height);
  }

  /**
   * Returns the row height for the queue view.
   *
   * @return the current row height
   */
  public int getRowHeight() {
    return table.getRowHeight();
  }

  /**
   * Restores default values for all view settings.
   */
  public void restoreDefaults() {
    // Rule: this relies on the defaults that createColumns and applyColumnSettings registered
    // during construction. It copies each default over the stored value rather than removing the
    // key. The order matters. Every key is reset first, and only then is the table disposed and
    // rebuilt, so createColumns and applyColumnSettings read nothing but the defaults. Resetting
    // after the rebuild would leave the old widths, order and visibility on screen until the next
    // rebuild.
    preferenceStore.setValue(nameIndexKey, preferenceStore.getDefaultInt(nameIndexKey));
    preferenceStore.setValue(callStatusIndexKey, preferenceStore.getDefaultInt(callStatusIndexKey));
    preferenceStore.setValue(extensionIndexKey, preferenceStore.getDefaultInt(extensionIndexKey));
    preferenceStore.setValue(agentNameIndexKey, preferenceStore.getDefaultInt(agentNameIndexKey));
    preferenceStore.setValue(talkingToNameIndexKey, preferenceStore.getDefaultInt(talkingToNameIndexKey));
    preferenceStore.setValue(talkingToNumberIndexKey, preferenceStore.getDefaultInt(talkingToNumberIndexKey));
    preferenceStore.setValue(talkTimeIndexKey, preferenceStore.getDefaultInt(talkTimeIndexKey));
    preferenceStore.setValue(availabilityIndexKey, preferenceStore.getDefaultInt(availabilityIndexKey));
    preferenceStore.setValue(agentStatusIndexKey, preferenceStore.getDefaultInt(agentStatusIndexKey));
    preferenceStore.setValue(callsTakenIndexKey, preferenceStore.getDefaultInt(callsTakenIndexKey));
    preferenceStore.setValue(lastCallTimeIndexKey, preferenceStore.getDefaultInt(lastCallTimeIndexKey));
    preferenceStore.setValue(idleTimeIndexKey, preferenceStore.getDefaultInt(idleTimeIndexKey));
    preferenceStore.setValue(penaltyIndexKey, preferenceStore.getDefaultInt(penaltyIndexKey));
    preferenceStore.setValue(locationIndexKey, preferenceStore.getDefaultInt(locationIndexKey));
    preferenceStore.setValue(typeIndexKey, preferenceStore.getDefaultInt(typeIndexKey));
    preferenceStore.setValue(actionsIndexKey, preferenceStore.getDefaultInt(actionsIndexKey));
    preferenceStore.setValue(nameVisibleKey, preferenceStore.getDefaultBoolean(nameVisibleKey));
    preferenceStore.setValue(callStatusVisibleKey, preferenceStore.getDefaultBoolean(callStatusVisibleKey));
    preferenceStore.setValue(extensionVisibleKey, preferenceStore.getDefaultBoolean(extensionVisibleKey));
    preferenceStore.setValue(agentNameVisibleKey, preferenceStore.getDefaultBoolean(agentNameVisibleKey));
    preferenceStore.setValue(talkingToNameVisibleKey, preferenceStore.getDefaultBoolean(talkingToNameVisibleKey));
    preferenceStore.setValue(talkingToNumberVisibleKey, preferenceStore.getDefaultBoolean(talkingToNumberVisibleKey));
    preferenceStore.setValue(talkTimeVisibleKey, preferenceStore.getDefaultBoolean(talkTimeVisibleKey));
    preferenceStore.setValue(availabilityVisibleKey, preferenceStore.getDefaultBoolean(availabilityVisibleKey));
    preferenceStore.setValue(agentStatusVisibleKey, preferenceStore.getDefaultBoolean(agentStatusVisibleKey));
    preferenceStore.setValue(callsTakenVisibleKey, preferenceStore.getDefaultBoolean(callsTakenVisibleKey));
    preferenceStore.setValue(lastCallTimeVisibleKey, preferenceStore.getDefaultBoolean(lastCallTimeVisibleKey));
    preferenceStore.setValue(idleTimeVisibleKey, preferenceStore.getDefaultBoolean(idleTimeVisibleKey));
    preferenceStore.setValue(penaltyVisibleKey, preferenceStore.getDefaultBoolean(penaltyVisibleKey));
    preferenceStore.setValue(locationVisibleKey, preferenceStore.getDefaultBoolean(locationVisibleKey));
    preferenceStore.setValue(typeVisibleKey, preferenceStore.getDefaultBoolean(typeVisibleKey));
    preferenceStore.setValue(actionsVisibleKey, preferenceStore.getDefaultBoolean(actionsVisibleKey));
    preferenceStore.setValue(nameWidthKey, preferenceStore.getDefaultInt(nameWidthKey));
    preferenceStore.setValue(callStatusWidthKey, preferenceStore.getDefaultInt(callStatusWidthKey));
    preferenceStore.setValue(extensionWidthKey, preferenceStore.getDefaultInt(extensionWidthKey));
    preferenceStore.setValue(agentNameWidthKey, preferenceStore.getDefaultInt(agentNameWidthKey));
    preferenceStore.setValue(talkingToNameWidthKey, preferenceStore.getDefaultInt(talkingToNameWidthKey));
    preferenceStore.setValue(talkingToNumberWidthKey, preferenceStore.getDefaultInt(talkingToNumberWidthKey));
    preferenceStore.setValue(talkTimeWidthKey, preferenceStore.getDefaultInt(talkTimeWidthKey));
    preferenceStore.setValue(availabilityWidthKey, preferenceStore.getDefaultInt(availabilityWidthKey));
    preferenceStore.setValue(agentStatusWidthKey, preferenceStore.getDefaultInt(agentStatusWidthKey));
    preferenceStore.setValue(callsTakenWidthKey, preferenceStore.getDefaultInt(callsTakenWidthKey));
    preferenceStore.setValue(lastCallTimeWidthKey, preferenceStore.getDefaultInt(lastCallTimeWidthKey));
    preferenceStore.setValue(idleTimeWidthKey, preferenceStore.getDefaultInt(idleTimeWidthKey));
    preferenceStore.setValue(penaltyWidthKey, preferenceStore.getDefaultInt(penaltyWidthKey));
    preferenceStore.setValue(locationWidthKey, preferenceStore.getDefaultInt(locationWidthKey));
    preferenceStore.setValue(typeWidthKey, preferenceStore.getDefaultInt(typeWidthKey));
    preferenceStore.setValue(actionsWidthKey, preferenceStore.getDefaultInt(actionsWidthKey));
    // view settings
    preferenceStore.setValue(showHeaderKey, preferenceStore.getDefaultBoolean(showHeaderKey));
    preferenceStore.setValue(showLinesKey, preferenceStore.getDefaultBoolean(showLinesKey));
    preferenceStore.setValue(alternateRowBackgroundKey, preferenceStore.getDefaultBoolean(alternateRowBackgroundKey));
    preferenceStore.setValue(fitColumnsKey, preferenceStore.getDefaultBoolean(fitColumnsKey));
    preferenceStore.setValue(fontSizeKey, preferenceStore.getDefaultInt(fontSizeKey));
    preferenceStore.setValue(rowHeightKey, preferenceStore.getDefaultInt(rowHeightKey));
    // sort order
    preferenceStore.setValue(sortColumnKey, preferenceStore.getDefaultString(sortColumnKey));
    preferenceStore.setValue(sortReversedKey, preferenceStore.getDefaultBoolean(sortReversedKey));
    // dispose the table so that it is rebuilt from the defaults
    table.dispose();
    // re-create the columns
    createColumns();
    // apply various settings
    applyColumnSettings();
    // refresh the content
    table.setInput(queue);
    // The old table was disposed and a new child table created, so the composite must lay out
    // again for FillLayout to size the new one. The input set just above is whatever setQueue last
    // stored, and it is still null if setQueue was never called.
    layout(true);
  }
  
  /**
   * Sets a column's visibility.
   * @param sortCol the column to set
   * @param visible true if to show the column
   */
  public void setColumnVisible(final SortKey sortCol, final boolean visible) {
    // getColumn returns null for any SortKey without a case, NONE included, and that value is
    // passed on to showColumn or hideColumn. Rule: the switch below must list the same constants
    // as getColumn. A new column needs a case in both switches, plus its own visibility key.
    if (visible) {
      table.showColumn(getColumn(sortCol));
    } else {
      table.hideColumn(getColumn(sortCol));
    }
    // save the setting
    String visbleKey = "";
    switch(sortCol) {
      case NAME:
        visbleKey = nameVisibleKey;
        break;
      case CALL_STATUS:
        visbleKey = callStatusVisibleKey;
        break;
      case EXTENSION:
        visbleKey = extensionVisibleKey;
        break;
      case AGENT_NAME:
        visbleKey = agentNameVisibleKey;
        break;
      case TALKING_TO_NAME:
        visbleKey = talkingToNameVisibleKey;
        break;
      case TALKING_TO_NUMBER:
        visbleKey = talkingToNumberVisibleKey;
        break;
      case TALK_TIME:
        visbleKey = talkTimeVisibleKey;
        break;
      case AVAILABILITY:
        visbleKey = availabilityVisibleKey;
        break;
      case AGENT_STATUS:
        visbleKey = agentStatusVisibleKey;
        break;
      case CALLS_TAKEN:
        visbleKey = callsTakenVisibleKey;
        break;
      case LAST_CALL_TIME:
        visbleKey = lastCallTimeVisibleKey;
        break;
      case IDLE_TIME:
        visbleKey = idleTimeVisibleKey;
        break;
      case PENALTY:
        visbleKey = penaltyVisibleKey;
        break;
      case AGENT_LOCATION:
        visbleKey = locationVisibleKey;
        break;
      case TYPE:
        visbleKey = typeVisibleKey;
        break;
      case ACTIONS:
        visbleKey = actionsVisibleKey;
        break;
      default:
        break;
    }
    preferenceStore.setValue(visbleKey, visible);
  }
  
  /**
   * Returns a sort column's visibility.
   * @param sortCol the column to display
   * @return true if the column is visible
   */
  public boolean isColumnVisible(final SortKey sortCol) {
    return table.isColumnVisible(getColumn(sortCol));
  }
  
  /**
   * Normalize column widths.
   */
  public void normalizeColumns() {
    table.normalizeColumns();
  }

  /**
   * Sets the queue to display.
   * 
   * @param queue the queue to display
   */
  public void setQueue(final Queue queue) {
    // The reference is kept so that restoreDefaults can hand the same queue to the rebuilt table.
    this.queue = queue;
    table.setInput(queue);
  }

  /**
   * Refreshes the table. Note that this is an SWT-viewer refresh, not
   * a model refresh!
   */
  public void refreshTable() {
    table.refresh();
  }
  
  /**
   * Refreshes the table. Note that this is an SWT-viewer refresh, not
   * a model refresh!
   */
  public void refreshView() {
    // This makes the same call as refreshTable and refreshContent; all three refresh the whole
    // viewer.
    table.refresh();
  }

  /**
   * Refreshes a single row. Note that this is an SWT-viewer refresh, not
   * a model refresh!
   * 
   * @param extension the queue member to refresh
   */
  public void refreshMember(final QueueMember extension) {
    table.refreshItem(extension);
  }

  /**
   * This forces a table content refresh
   */
  public void refreshContent() {
    table.refresh();
  }
  
  /**
   * Sets the sort column.
   * @param sortCol the column to set
   */
  public void setSortColumn(final SortKey sortCol) {
    // The key is saved as toString() and read back with SortKey.valueOf in applyColumnSettings.
    // Both must therefore produce and accept the same constant name.
    table.setSortingColumn(getColumn(sortCol));
    preferenceStore.setValue(sortColumnKey, sortCol.toString());
  }
  
  /**
   * Sets the sort reverse state.
   * 
   * @param sortReversed true for reverse sort
   */
  public void setSortReversed(final boolean sortReversed) {
    table.setReverseSort(sortReversed);
    preferenceStore.setValue(sortReversedKey, sortReversed);
  }

  /**
   * Creates the columns, used to set up the table and to renew it during 
   * {@link #restoreDefaults()}.
   */
  private void createColumns() {
    // create the member content provider
    final QueueMemberContentProvider extensionContentProvider =
        new QueueMemberContentProvider(this);
    // create the table selection adapter
    final MemberDetailOpenAdapter queueHeaderSelectionAdapter =
        new MemberDetailOpenAdapter(this);
    // used to enable column reordered detection
    final QueueMembersColumnReorderAdapter columnReorderAdapter = 
      new QueueMembersColumnReorderAdapter(this);
    // create the drop adapter
    final QueueMembersDropAdapter dropAdapter = new QueueMembersDropAdapter(this);
    // create the drag adapter
    final QueueMembersDragAdapter dragAdapter = new QueueMembersDragAdapter(this);
    // create the monitor button
    CustomTableButton monitorButton = new RecordButtonColumn(this);
    // A fresh set of adapters and buttons is built on every call, including the rebuild in
    // restoreDefaults, and each one receives this view. Only the phone out and voicemail buttons
    // get a drop adapter. The eight buttons are later passed to the actions column in the order
    // monitor, barge, phone out, voicemail, agent login, pause, chat, email.
    monitorButton.addSelectionAdapter(new MonitorClickAdapter(this));
    // create the barge in button
    CustomTableButton bargeButton = new BargeButtonColumn(this);
    bargeButton.addSelectionAdapter(new BargeClickAdapter(this));
    // create the phone out button
    CustomTableButton phoneOutButton = new CellPhoneButtonColumn(this);
    phoneOutButton.addSelectionAdapter(new CellPhoneClickAdapter(this));
    phoneOutButton.setDropAdapter(new CellPhoneDropAdapter(this));
    // create the voicemail out button
    CustomTableButton voicemailButton = new VoiceMailButtonColumn(this);
    voicemailButton.addSelectionAdapter(new VoiceMailOriginateAdapter(this));
    voicemailButton.setDropAdapter(new MemberDropAdapter(this));
    // create the agent login
    CustomTableButton agentLoginButton = new AgentButtonColumn(this);
    agentLoginButton.addSelectionAdapter(new MemberClickAdapter(this));
    // create the pause button
    CustomTableButton pauseButton = new QueueMemberDoNotDisturbButton(this);
    pauseButton.addSelectionAdapter(new DoNotDisturbToggleAdapter(this));
    // create the chat button     
    CustomTableButton chatButton = new ChatButtonColumn(this);
    chatButton.addSelectionAdapter(new ChatActionAdapter(this));
    // create the email button     
    CustomTableButton emailButton = new EmailButtonColumn(this);
    emailButton.addSelectionAdapter(new EmailActionAdapter(this));

    // create the columns
    ////////////////////////

    // default column widths
    preferenceStore.setDefault(nameWidthKey, 100);
    // These defaults must be registered before the widths are read below. Without them,
    // getDefaultInt on a key with no stored value would return the store's built-in default
    // instead of these widths. The call status column gets 30, the actions column 172 and every
    // other column 100.
    preferenceStore.setDefault(callStatusWidthKey, 30);
    preferenceStore.setDefault(extensionWidthKey, 100);
    preferenceStore.setDefault(agentNameWidthKey, 100);
    preferenceStore.setDefault(talkingToNameWidthKey, 100);
    preferenceStore.setDefault(talkingToNumberWidthKey, 100);
    preferenceStore.setDefault(talkTimeWidthKey, 100);
    preferenceStore.setDefault(availabilityWidthKey, 100);
    preferenceStore.setDefault(agentStatusWidthKey, 100);
    preferenceStore.setDefault(callsTakenWidthKey, 100);
    preferenceStore.setDefault(lastCallTimeWidthKey, 100);
    preferenceStore.setDefault(idleTimeWidthKey, 100);
    preferenceStore.setDefault(penaltyWidthKey, 100);
    preferenceStore.setDefault(locationWidthKey, 100);
    preferenceStore.setDefault(typeWidthKey, 100);
    preferenceStore.setDefault(actionsWidthKey, 172);

    // read the persisted column widths
    int callStatusWidth = preferenceStore.contains(callStatusWidthKey) ?
        preferenceStore.getInt(callStatusWidthKey) :
          preferenceStore.getDefaultInt(callStatusWidthKey);
        // Each width is the stored value when the key has one, and otherwise the default set
        // above. After restoreDefaults the key holds the default itself, so both paths give the
        // same number. The same dropAdapter and dragAdapter instances are shared by every data
        // column built here.
        callStatusColumn =
          new ExtensionImageColumn(this, "", callStatusWidth, false, true, false);
        callStatusColumn.addHeaderSelectionAdapter(
            new CallStatusHeaderSortAdapter(this));
        callStatusColumn.addResizeAdapter(new CallStatusColumnResizeSaver(this));
        callStatusColumn.setDropAdapter(dropAdapter);
        callStatusColumn.setDragAdapter(dragAdapter);
        int nameWidth = preferenceStore.contains(nameWidthKey) ?
            preferenceStore.getInt(nameWidthKey) :
              preferenceStore.getDefaultInt(nameWidthKey);
            nameColumn =
              new ExtensionNameImageColumn(this, Messages.QueueView_name_column_label, nameWidth, true, true, false, 5, 5, false);
            nameColumn.addHeaderSelectionAdapter(
                new MemberNameHeaderSortAdapter(this));
            nameColumn.addResizeAdapter(new NameColumnResizeSaver(this));
            nameColumn.addSelectionAdapter(new NameColumnClickAdapter(this));
            nameColumn.setDropAdapter(dropAdapter);
            nameColumn.setDragAdapter(dragAdapter);
            int extensionWidth = preferenceStore.contains(extensionWidthKey) ?
                preferenceStore.getInt(extensionWidthKey) :
                  preferenceStore.getDefaultInt(extensionWidthKey);
                extensionColumn =
                  new ExtensionNumberColumn(this, Messages.QueueView_extension_column_label, extensionWidth, true, true, false, 5, false);
                extensionColumn.addHeaderSelectionAdapter(new ExtensionHeaderSortAdapter(this));
                extensionColumn.addResizeAdapter(new ExtensionColumnResizeSaver(this));
                extensionColumn.addSelectionAdapter(new ExtensionColumnClickAdapter(this));
                extensionColumn.setDropAdapter(dropAdapter);
                extensionColumn.setDragAdapter(dragAdapter);
                int agentNameWidth = preferenceStore.contains(agentNameWidthKey) ?
                    preferenceStore.getInt(agentNameWidthKey) :
                      preferenceStore.getDefaultInt(agentNameWidthKey);
                    agentNameColumn =
                      new AgentNameColumn(this, Messages.QueueView_agent_name_column_label, agentNameWidth, true, true, false, 5, false);
                    agentNameColumn.addHeaderSelectionAdapter(
                        new AgentNameHeaderSortAdapter(this));
                    agentNameColumn.addResizeAdapter(
                        new AgentNameColumnResizeSaver(this));
                    agentNameColumn.addSelectionAdapter(
                        new AgentNameColumnClickAdapter(this));
                    agentNameColumn.setDropAdapter(dropAdapter);
                    agentNameColumn.setDragAdapter(dragAdapter);
                    int talkingToNameWidth = preferenceStore.contains(talkingToNameWidthKey) ?
                        preferenceStore.getInt(talkingToNameWidthKey) :
                          preferenceStore.getDefaultInt(talkingToNameWidthKey);
                        talkingToNameColumn =
                          new MemberTalkingToNameColumn(
                              this, Messages.QueueView_talking_to_name_column_label, talkingToNameWidth, true, true, false, 5, false);
                        talkingToNameColumn.addHeaderSelectionAdapter(new TalkingToNameHeaderAdapter(this));
                        talkingToNameColumn.addResizeAdapter(new TalkingToNameResizeAdapter(this));
                        talkingToNameColumn.addSelectionAdapter(new TalkingToNameColumnClickAdapter(this));
                        talkingToNameColumn.setDropAdapter(dropAdapter);
                        talkingToNameColumn.setDragAdapter(dragAdapter);
                        int talkingToNumberWidth = preferenceStore.contains(talkingToNumberWidthKey) ?
                            preferenceStore.getInt(talkingToNumberWidthKey) :
                              preferenceStore.getDefaultInt(talkingToNumberWidthKey);
                            talkingToNumberColumn =
                              new QueueMemberTextColumn(
                                  this, Messages.QueueView_talking_to_number_column_label, talkingToNumberWidth, true, true, false, 5, false);
                            talkingToNumberColumn.addHeaderSelectionAdapter(new TalkingToNumberHeaderAdapter(this));
                            talkingToNumberColumn.addResizeAdapter(new TalkingToNumberColumnResizeSaver(this));
                            talkingToNumberColumn.addSelectionAdapter(new TalkingToNumberColumnClickAdapter(this));
                            talkingToNumberColumn.setDropAdapter(dropAdapter);
                            talkingToNumberColumn.setDragAdapter(dragAdapter);
                            int talkTimeWidth = preferenceStore.contains(talkTimeWidthKey) ?
                                preferenceStore.getInt(talkTimeWidthKey) :
                                  preferenceStore.getDefaultInt(talkTimeWidthKey);
                                talkTimeColumn =
                                  new TalkTimeColumn(this, Messages.QueueView_talk_time_column_label, talkTimeWidth, true, true, false, 5, false);
                                talkTimeColumn.addHeaderSelectionAdapter(new TalkTimeHeaderSortAdapter(this));
                                talkTimeColumn.addResizeAdapter(new MemberTalkTimeColumnResizeSaver(this));
                                talkTimeColumn.addSelectionAdapter(new MemberTalkTimeColumnClickAdapter(this));
                                talkTimeColumn.setDropAdapter(dropAdapter);
                                talkTimeColumn.setDragAdapter(dragAdapter);
                                int availabilityWidth = preferenceStore.contains(availabilityWidthKey) ?
                                    preferenceStore.getInt(availabilityWidthKey) :
                                      preferenceStore.getDefaultInt(availabilityWidthKey);
                                    availabilityColumn = 
                                      new AvailabilityColumn(
                                          this, Messages.QueueView_availability_column_label, availabilityWidth, true, true, false, 5, false);
                                    availabilityColumn.addHeaderSelectionAdapter(new AvailabilitySortHeaderAdapter(this));
                                    availabilityColumn.addResizeAdapter(new AvailabilityColumnResizeSaver(this));
                                    availabilityColumn.addSelectionAdapter(new AvailabilityColumnClickAdapter(this));
                                    availabilityColumn.setDropAdapter(dropAdapter);
                                    availabilityColumn.setDragAdapter(dragAdapter);
                                    int agentStatusWidth = preferenceStore.contains(agentStatusWidthKey) ?
                                        preferenceStore.getInt(agentStatusWidthKey) :
                                          preferenceStore.getDefaultInt(agentStatusWidthKey);
                                        agentStatusColumn = 
                                          new AgentStatusColumn(this, Messages.QueueView_agent_status_column_label, agentStatusWidth, true, true, false, 5, false);
                                        agentStatusColumn.addHeaderSelectionAdapter(new AgentStatusSortHeaderAdapter(this));
                                        agentStatusColumn.addResizeAdapter(new AgentStatusColumnResizeSaver(this));
                                        agentStatusColumn.addSelectionAdapter(new AgentStatusColumnClickAdapter(this));
                                        agentStatusColumn.setDropAdapter(dropAdapter);
                                        agentStatusColumn.setDragAdapter(dragAdapter);
                                        int callsTakenWidth = preferenceStore.contains(callsTakenWidthKey) ?
                                            preferenceStore.getInt(callsTakenWidthKey) :
                                              preferenceStore.getDefaultInt(callsTakenWidthKey);
                                            callsTakenColumn =
                                              new CallsTakenColumn(this, Messages.QueueView_calls_taken_column_label, callsTakenWidth, true, true, false, 5, false);
                                            callsTakenColumn.addHeaderSelectionAdapter(new CallsTakenHeaderAdapter(this));
                                            callsTakenColumn.addResizeAdapter(new CallsTakenColumnResizeSaver(this));
                                            callsTakenColumn.addSelectionAdapter(new CallsTakenSelectionAdapter(this));
                                            callsTakenColumn.setDropAdapter(dropAdapter);
                                            callsTakenColumn.setDragAdapter(dragAdapter);
                                            int lastCallTimeWidth = preferenceStore.contains(lastCallTimeWidthKey) ?
                                                preferenceStore.getInt(lastCallTimeWidthKey) :
                                                  preferenceStore.getDefaultInt(lastCallTimeWidthKey);
                                                lastCallTimeColumn =
                                                  new LastCallTimeColumn(this, Messages.QueueView_last_call_time_column_label, lastCallTimeWidth, true, true, false, 5, false);
                                                lastCallTimeColumn.addHeaderSelectionAdapter(new LastCallTimeHeaderAdapter(this));
                                                lastCallTimeColumn.addResizeAdapter(new LastCallTimeColumnResizeSaver(this));
                                                lastCallTimeColumn.addSelectionAdapter(new LastCallTimeSelectionAdapter(this));
                                                lastCallTimeColumn.setDropAdapter(dropAdapter);
                                                lastCallTimeColumn.setDragAdapter(dragAdapter);
                                                int idleTimeWidth = preferenceStore.contains(idleTimeWidthKey) ?
                                                    preferenceStore.getInt(idleTimeWidthKey) :
                                                      preferenceStore.getDefaultInt(idleTimeWidthKey);
                                                    idleTimeColumn =
                                                      new IdleTimeColumn(this, Messages.QueueView_idle_time_column_label, idleTimeWidth, true, true, false, 5, false);
                                                    idleTimeColumn.addHeaderSelectionAdapter(new IdleTimeHeaderSortAdapter(this));
                                                    idleTimeColumn.addResizeAdapter(new IdleTimeColumnResizeSaver(this));
                                                    idleTimeColumn.addSelectionAdapter(new IdleTimeColumnClickAdapter(this));
                                                    idleTimeColumn.setDropAdapter(dropAdapter);
                                                    idleTimeColumn.setDragAdapter(dragAdapter);
                                                    int penaltyWidth = preferenceStore.contains(penaltyWidthKey) ?
                                                        preferenceStore.getInt(penaltyWidthKey) :
                                                          preferenceStore.getDefaultInt(penaltyWidthKey);
                                                        penaltyColumn =
                                                          new PenaltyColumn(
                                                              this, Messages.QueueView_penalty_column_label, penaltyWidth, true, true, false, 5, false);
                                                        penaltyColumn.addHeaderSelectionAdapter(new QueuePenaltyHeaderAdapter(this));
                                                        penaltyColumn.addResizeAdapter(new PenaltyColumnResizeSaver(this));
                                                        penaltyColumn.addSelectionAdapter(new PenaltyColumnClickAdapter(this));
                                                        penaltyColumn.setDropAdapter(dropAdapter);
                                                        penaltyColumn.setDragAdapter(dragAdapter);
                                                        int locationWidth = preferenceStore.contains(locationWidthKey) ?
                                                            preferenceStore.getInt(locationWidthKey) :
                                                              preferenceStore.getDefaultInt(locationWidthKey);
                                                            locationColumn =
                                                              new LocationColumn(this, Messages.QueueView_location_column_label, locationWidth, true, true, false, 5, false);
                                                            locationColumn.addHeaderSelectionAdapter(new AgentLocationHeaderAdapter(this));
                                                            locationColumn.addResizeAdapter(new LocationColumnResizeSaver(this));
                                                            locationColumn.addSelectionAdapter(new LocationColumnClickAdapter(this));
                                                            locationColumn.setDropAdapter(dropAdapter);
                                                            locationColumn.setDragAdapter(dragAdapter);
                                                            int typeWidth = preferenceStore.contains(typeWidthKey) ?
                                                                preferenceStore.getInt(typeWidthKey) :
                                                                  preferenceStore.getDefaultInt(typeWidthKey);
                                                                typeColumn =
                                                                  new DynamicTypeColumn(this, Messages.QueueView_type_column_label, typeWidth, true, true, false, 5, false);
                                                                typeColumn.addHeaderSelectionAdapter(new TypeHeaderSortAdapter(this));
                                                                typeColumn.addResizeAdapter(new TypeColumnResizeSaver(this));
                                                                typeColumn.addSelectionAdapter(new TypeColumnSelectionAdapter(this));
                                                                typeColumn.setDropAdapter(dropAdapter);
                                                                typeColumn.setDragAdapter(dragAdapter);
                                                                // create the actions column                                         
                                                                // read the persisted column width
                                                                int actionsWidth = preferenceStore.contains(actionsWidthKey) ?
                                                                    preferenceStore.getInt(actionsWidthKey) :
                                                                      preferenceStore.getDefaultInt(actionsWidthKey);
                                                                    // Unlike the other columns, the actions column is
                                                                    // built directly as a CustomTableButtonColumn
                                                                    // without this view. It gets no header, resize,
                                                                    // selection, drop or drag adapter; its buttons carry
                                                                    // their own adapters.
                                                                    actionsColumn =
                                                                      new CustomTableButtonColumn(Messages.QueueView_actions_column_label, actionsWidth, false, true, false,
                                                                          new CustomTableButton[] {monitorButton, bargeButton, phoneOutButton, voicemailButton, agentLoginButton, pauseButton, chatButton, emailButton}, 5);
                                                                    actionsColumn.setButtonHoverOverlayImage(ImageBank.getImage("buttonHoverOverlay"));
                                                                    actionsColumn.setButtonPressedOverlayImage(ImageBank.getImage("buttonPushOverlay"));
                                                                    // create the table
                                                                    table =
                                                                      new CustomTable(this, SWT.NONE, SWT.FULL_SELECTION, extensionContentProvider);
                                                                    // The table is created only after every column field
                                                                    // is set, but it receives the columns later in
                                                                    // applyColumnSettings through setColumns. Until then
                                                                    // it has none. Row selection is turned off here.
                                                                    table.setSelectionEnabled(false);
                                                                    table.setHighlightColor(ColorBank.HIGHLIGHT_LIST);
                                                                    table.addSelectionAdapter(queueHeaderSelectionAdapter);
                                                                    table.addColumnReorderAdapter(columnReorderAdapter);
                                                                    // Six transfer types are accepted when something is
                                                                    // dropped on the table. Only CallTransfer is offered
                                                                    // when a row is dragged out.
                                                                    table.setDropSupport(new Transfer[] {HeldCallTransfer.getInstance(),
                                                                        CallTransfer.getInstance(),
                                                                        ParkedCallTransfer.getInstance(),
                                                                        QueueCallTransfer.getInstance(),
                                                                        MeetMeUserCallTransfer.getInstance(),
                                                                        VoiceMailTransfer.getInstance()},
                                                                    new CustomTableDropAdapter());
                                                                    table.setDragSupport(new Transfer[] {CallTransfer.getInstance()});
  }

  /**
   * Applies the current column settings.
   */
  private void applyColumnSettings() {
    // default column positions
    preferenceStore.setDefault(nameIndexKey, 0);
    // The default order follows the field order 0..15, with name first and actions last. These
    // defaults must be registered before the array below is filled, because keys with no stored
    // value fall back to them.
    preferenceStore.setDefault(callStatusIndexKey, 1);
    preferenceStore.setDefault(extensionIndexKey, 2);
    preferenceStore.setDefault(agentNameIndexKey, 3);
    preferenceStore.setDefault(talkingToNameIndexKey, 4);
    preferenceStore.setDefault(talkingToNumberIndexKey, 5);
    preferenceStore.setDefault(talkTimeIndexKey, 6);
    preferenceStore.setDefault(availabilityIndexKey, 7);
    preferenceStore.setDefault(agentStatusIndexKey, 8);
    preferenceStore.setDefault(callsTakenIndexKey, 9);
    preferenceStore.setDefault(lastCallTimeIndexKey, 10);
    preferenceStore.setDefault(idleTimeIndexKey, 11);
    preferenceStore.setDefault(penaltyIndexKey, 12);
    preferenceStore.setDefault(locationIndexKey, 13);
    preferenceStore.setDefault(typeIndexKey, 14);
    preferenceStore.setDefault(actionsIndexKey, 15);
    
    // set column visibility defaults
    preferenceStore.setDefault(nameVisibleKey, true);
    preferenceStore.setDefault(callStatusVisibleKey, true);
    preferenceStore.setDefault(extensionVisibleKey, true);
    preferenceStore.setDefault(agentNameVisibleKey, true);
    preferenceStore.setDefault(talkingToNameVisibleKey, true);
    preferenceStore.setDefault(talkingToNumberVisibleKey, true);
    preferenceStore.setDefault(talkTimeVisibleKey, true);
    // Availability, penalty, location and type are hidden by default. The other twelve columns
    // start visible.
    preferenceStore.setDefault(availabilityVisibleKey, false);
    preferenceStore.setDefault(agentStatusVisibleKey, true);
    preferenceStore.setDefault(callsTakenVisibleKey, true);
    preferenceStore.setDefault(lastCallTimeVisibleKey, true);
    preferenceStore.setDefault(idleTimeVisibleKey, true);
    preferenceStore.setDefault(penaltyVisibleKey, false);
    preferenceStore.setDefault(locationVisibleKey, false);
    preferenceStore.setDefault(typeVisibleKey, false);
    preferenceStore.setDefault(actionsVisibleKey, true);
    
    // preferences
    preferenceStore.setDefault(showHeaderKey, true);
    preferenceStore.setDefault(showLinesKey, false);
    preferenceStore.setDefault(alternateRowBackgroundKey, true);
    preferenceStore.setDefault(fitColumnsKey, true);
    // Font size 8 and row height 20 are handed to setFontSize and setRowHeight unchanged. No range
    // check is made on them here.
    preferenceStore.setDefault(fontSizeKey, 8);
    preferenceStore.setDefault(rowHeightKey, 20);
    // SortKey.valueOf parses this value when the settings are applied. Whatever is stored under
    // this key must be the exact name of a SortKey constant, or valueOf throws
    // IllegalArgumentException and construction fails. setSortColumn stores sortCol.toString(), so
    // the round trip holds only while toString returns the constant name. NONE has no case in
    // getColumn, so restoring it passes a null column to setSortingColumn.
    preferenceStore.setDefault(sortColumnKey, SortKey.NONE.toString());
    preferenceStore.setDefault(sortReversedKey, false);
    // order of columns
    CustomTableColumn[] columns = new CustomTableColumn[16];
    // Each stored index is used directly as a slot in this 16-element array. The sixteen index
    // values must therefore be distinct and lie in 0..15. A value outside that range throws
    // ArrayIndexOutOfBoundsException. Two columns sharing an index leave the later assignment in
    // that slot and another slot null. With the defaults the name column lands in slot 0 and the
    // call status column in slot 1, even though createColumns builds call status first. The filled
    // array goes to table.setColumns, which is the only place the columns reach the table, so
    // creation order in createColumns has no effect on display order.
    columns[preferenceStore.contains(nameIndexKey) ?
        preferenceStore.getInt(nameIndexKey) :
          preferenceStore.getDefaultInt(nameIndexKey)] =
            nameColumn;
    columns[preferenceStore.contains(callStatusIndexKey) ?
        preferenceStore.getInt(callStatusIndexKey) :
          preferenceStore.getDefaultInt(callStatusIndexKey)] =
            callStatusColumn;
    columns[preferenceStore.contains(extensionIndexKey) ?
        preferenceStore.getInt(extensionIndexKey) :
          preferenceStore.getDefaultInt(extensionIndexKey)] =
            extensionColumn;
    columns[preferenceStore.contains(agentNameIndexKey) ?
        preferenceStore.getInt(agentNameIndexKey) :
          preferenceStore.getDefaultInt(agentNameIndexKey)] =
            agentNameColumn;
    columns[preferenceStore.contains(talkingToNameIndexKey) ?
        preferenceStore.getInt(talkingToNameIndexKey) :
          preferenceStore.getDefaultInt(talkingToNameIndexKey)] =
            talkingToNameColumn;
    columns[preferenceStore.contains(talkingToNumberIndexKey) ?
        preferenceStore.getInt(talkingToNumberIndexKey) :
          preferenceStore.getDefaultInt(talkingToNumberIndexKey)] =
            talkingToNumberColumn;
    columns[preferenceStore.contains(talkTimeIndexKey) ?
        preferenceStore.getInt(talkTimeIndexKey) :
          preferenceStore.getDefaultInt(talkTimeIndexKey)] =
            talkTimeColumn;
    columns[preferenceStore.contains(availabilityIndexKey) ?
        preferenceStore.getInt(availabilityIndexKey) :
          preferenceStore.getDefaultInt(availabilityIndexKey)] =
            availabilityColumn;
    columns[preferenceStore.contains(agentStatusIndexKey) ?
        preferenceStore.getInt(agentStatusIndexKey) :
          preferenceStore.getDefaultInt(agentStatusIndexKey)] =
            agentStatusColumn;
    columns[preferenceStore.contains(callsTakenIndexKey) ?
        preferenceStore.getInt(callsTakenIndexKey) :
          preferenceStore.getDefaultInt(callsTakenIndexKey)] =
            callsTakenColumn;
    columns[preferenceStore.contains(lastCallTimeIndexKey) ?
        preferenceStore.getInt(lastCallTimeIndexKey) :
          preferenceStore.getDefaultInt(lastCallTimeIndexKey)] =
            lastCallTimeColumn;
    columns[preferenceStore.contains(idleTimeIndexKey) ?
        preferenceStore.getInt(idleTimeIndexKey) :
          preferenceStore.getDefaultInt(idleTimeIndexKey)] =
            idleTimeColumn;
    columns[preferenceStore.contains(penaltyIndexKey) ?
        preferenceStore.getInt(penaltyIndexKey) :
          preferenceStore.getDefaultInt(penaltyIndexKey)] =
            penaltyColumn;
    columns[preferenceStore.contains(locationIndexKey) ?
        preferenceStore.getInt(locationIndexKey) :
          preferenceStore.getDefaultInt(locationIndexKey)] =
            locationColumn;
    columns[preferenceStore.contains(typeIndexKey) ?
        preferenceStore.getInt(typeIndexKey) :
          preferenceStore.getDefaultInt(typeIndexKey)] =
            typeColumn;
    columns[preferenceStore.contains(actionsIndexKey) ?
        preferenceStore.getInt(actionsIndexKey) :
          preferenceStore.getDefaultInt(actionsIndexKey)] =
            actionsColumn;
    // set the column order
    table.setColumns(columns);
    // hide the columns that are not visible
    if (preferenceStore.contains(nameVisibleKey) ?
        !preferenceStore.getBoolean(nameVisibleKey) :
          !preferenceStore.getDefaultBoolean(nameVisibleKey)) {
      // setColumnVisible both hides the column and writes false to its visibility key, so applying
      // a hidden setting also saves it again. Only columns whose setting is false get a call here.
      // Visible ones are left as setColumns made them.
      setColumnVisible(SortKey.NAME, false);
    }
    if (preferenceStore.contains(callStatusVisibleKey) ?
        !preferenceStore.getBoolean(callStatusVisibleKey) :
          !preferenceStore.getDefaultBoolean(callStatusVisibleKey)) {
      setColumnVisible(SortKey.CALL_STATUS, false);
    }
    if (preferenceStore.contains(extensionVisibleKey) ?
        !preferenceStore.getBoolean(extensionVisibleKey) :
          !preferenceStore.getDefaultBoolean(extensionVisibleKey)) {
      setColumnVisible(SortKey.EXTENSION, false);
    }
    if (preferenceStore.contains(agentNameVisibleKey) ?
        !preferenceStore.getBoolean(agentNameVisibleKey) :
          !preferenceStore.getDefaultBoolean(agentNameVisibleKey)) {
      setColumnVisible(SortKey.AGENT_NAME, false);
    }
    if (preferenceStore.contains(talkingToNameVisibleKey) ?
        !preferenceStore.getBoolean(talkingToNameVisibleKey) :
          !preferenceStore.getDefaultBoolean(talkingToNameVisibleKey)) {
      setColumnVisible(SortKey.TALKING_TO_NAME, false);
    }
    if (preferenceStore.contains(talkingToNumberVisibleKey) ?
        !preferenceStore.getBoolean(talkingToNumberVisibleKey) :
          !preferenceStore.getDefaultBoolean(talkingToNumberVisibleKey)) {
      setColumnVisible(SortKey.TALKING_TO_NUMBER, false);
    }
    if (preferenceStore.contains(talkTimeVisibleKey) ?
        !preferenceStore.getBoolean(talkTimeVisibleKey) :
          !preferenceStore.getDefaultBoolean(talkTimeVisibleKey)) {
      setColumnVisible(SortKey.TALK_TIME, false);
    }
    if (preferenceStore.contains(availabilityVisibleKey) ?
        !preferenceStore.getBoolean(availabilityVisibleKey) :
          !preferenceStore.getDefaultBoolean(availabilityVisibleKey)) {
      setColumnVisible(SortKey.AVAILABILITY, false);
    }
    if (preferenceStore.contains(agentStatusVisibleKey) ?
        !preferenceStore.getBoolean(agentStatusVisibleKey) :
          !preferenceStore.getDefaultBoolean(agentStatusVisibleKey)) {
      setColumnVisible(SortKey.AGENT_STATUS, false);
    }
    if (preferenceStore.contains(callsTakenVisibleKey) ?
        !preferenceStore.getBoolean(callsTakenVisibleKey) :
          !preferenceStore.getDefaultBoolean(callsTakenVisibleKey)) {
      setColumnVisible(SortKey.CALLS_TAKEN, false);
    }
    if (preferenceStore.contains(lastCallTimeVisibleKey) ?
        !preferenceStore.getBoolean(lastCallTimeVisibleKey) :
          !preferenceStore.getDefaultBoolean(lastCallTimeVisibleKey)) {
      setColumnVisible(SortKey.LAST_CALL_TIME, false);
    }
    if (preferenceStore.contains(idleTimeVisibleKey) ?
        !preferenceStore.getBoolean(idleTimeVisibleKey) :
          !preferenceStore.getDefaultBoolean(idleTimeVisibleKey)) {
      setColumnVisible(SortKey.IDLE_TIME, false);
    }
    if (preferenceStore.contains(penaltyVisibleKey) ?
        !preferenceStore.getBoolean(penaltyVisibleKey) :
          !preferenceStore.getDefaultBoolean(penaltyVisibleKey)) {
      setColumnVisible(SortKey.PENALTY, false);
    }
    if (preferenceStore.contains(locationVisibleKey) ?
        !preferenceStore.getBoolean(locationVisibleKey) :
          !preferenceStore.getDefaultBoolean(locationVisibleKey)) {
      setColumnVisible(SortKey.AGENT_LOCATION, false);
    }
    if (preferenceStore.contains(typeVisibleKey) ?
        !preferenceStore.getBoolean(typeVisibleKey) :
          !preferenceStore.getDefaultBoolean(typeVisibleKey)) {
      setColumnVisible(SortKey.TYPE, false);
    }
    if (preferenceStore.contains(actionsVisibleKey) ?
        !preferenceStore.getBoolean(actionsVisibleKey) :
          !preferenceStore.getDefaultBoolean(actionsVisibleKey)) {
      setColumnVisible(SortKey.ACTIONS, false);
    }

    // set preferences
    setSortColumn(SortKey.valueOf(preferenceStore.contains(sortColumnKey) ?
        preferenceStore.getString(sortColumnKey) :
          preferenceStore.getDefaultString(sortColumnKey)));
    // Like setColumnVisible, every setter from here on writes its argument back to the preference
    // store as well as applying it to the table. Applying the stored settings therefore also
    // re-saves them. These calls all need the table, which is why this method must run after
    // createColumns, both in the constructor and in restoreDefaults.
    setSortReversed(preferenceStore.contains(sortReversedKey) ?
        preferenceStore.getBoolean(sortReversedKey) :
          preferenceStore.getDefaultBoolean(sortReversedKey));
    setShowHeader(preferenceStore.contains(showHeaderKey) ?
        preferenceStore.getBoolean(showHeaderKey) :
          preferenceStore.getDefaultBoolean(showHeaderKey));
    setShowLines(preferenceStore.contains(showLinesKey) ?
        preferenceStore.getBoolean(showLinesKey) :
          preferenceStore.getDefaultBoolean(showLinesKey));
    setAlternateRowBackground(preferenceStore.contains(alternateRowBackgroundKey) ?
        preferenceStore.getBoolean(alternateRowBackgroundKey) :
          preferenceStore.getDefaultBoolean(alternateRowBackgroundKey));
    setFitColumns(preferenceStore.contains(fitColumnsKey) ?
        preferenceStore.getBoolean(fitColumnsKey) :
          preferenceStore.getDefaultBoolean(fitColumnsKey));
    setFontSize(preferenceStore.contains(fontSizeKey) ?
        preferenceStore.getInt(fontSizeKey) :
          preferenceStore.getDefaultInt(fontSizeKey));
    setRowHeight(preferenceStore.contains(rowHeightKey) ?
        preferenceStore.getInt(rowHeightKey) :
          preferenceStore.getDefaultInt(rowHeightKey));
  }
  
  /**
   * Creates and shows a queue member menu.
   * @param queueMember the member for which to show the menu
   */
  public void showMemberMenu(final QueueMember queueMember) {
    // queueMember must not be null. Its extension may be null, in which case only the log off item
    // can appear. A new Shell on the default display is created for each menu.
    Extension member = queueMember.getExtension();
    // create the shell and menu
    Shell shell = new Shell(Display.getDefault());
    int swtStyle = SWT.POP_UP;
    Menu menu = new Menu(shell, swtStyle);
    Utilities.disposeOnHide(shell, menu);
    // log off option
    if (queueMember.isDynamic() || (member != null &&
        queueMember.getLocation().toLowerCase().startsWith("agent"))) {
      // Log off is offered for dynamic members, or for members with an extension whose location
      // starts with "agent" in any letter case. getLocation is read only when the member is not
      // dynamic and has an extension, because of the short-circuit operators. In that case it must
      // not be null, since toLowerCase is called on it.
      MenuItem loginItem = new MenuItem(menu, SWT.PUSH);
      loginItem.setText(Messages.QueueView_log_off_label);
      loginItem.addSelectionListener(
          new AgentLoginStatusListener(this, queueMember, member));
    }
    // The pause and penalty items need the extension, so they are left out when it is null. The
    // pause item is a check item that starts in the member's current paused state.
    if (member != null) {
      // create the menu items
      // create and configure the pause item
      MenuItem pauseItem = new MenuItem(menu, SWT.CHECK);
      pauseItem.setText(Messages.QueueView_pause_label);
      pauseItem.setSelection(queueMember.isPaused());
      pauseItem.addSelectionListener(
          new PauseQueueMemberListener(this, queueMember, member));
      // create and configure the penalty item
      MenuItem penaltyItem = new MenuItem(menu, SWT.PUSH);
      penaltyItem.setText(Messages.QueueView_penalty_label);
      penaltyItem.addSelectionListener(
          new OpenMemberDetailAdapter(this, queueMember));
    }
    // Open
    menu.setVisible(true);
  }
  
  /**
   * Returns a column for the sort column.
   * @param sortColumn the queue member sort column
   * @return the matching column for the sort column
   */
  private CustomTableColumn getColumn(final SortKey sortColumn) {
    // The column fields are replaced on every createColumns call, so this always returns the
    // columns of the current table. NONE and any constant not listed return null.
    switch(sortColumn) {
      case NAME:
        return nameColumn;
      case CALL_STATUS:
        return callStatusColumn;
      case EXTENSION:
        return extensionColumn;
      case AGENT_NAME:
        return agentNameColumn;
      case TALKING_TO_NAME:
        return talkingToNameColumn;
      case TALKING_TO_NUMBER:
        return talkingToNumberColumn;
      case TALK_TIME:
        return talkTimeColumn;
      case AVAILABILITY:
        return availabilityColumn;
      case AGENT_STATUS:
        return agentStatusColumn;
      case CALLS_TAKEN:
        return callsTakenColumn;
      case LAST_CALL_TIME:
        return lastCallTimeColumn;
      case IDLE_TIME:
        return idleTimeColumn;
      case PENALTY:
        return penaltyColumn;
      case AGENT_LOCATION:
        return locationColumn;
      case TYPE:
        return typeColumn;
      case ACTIONS:
        return actionsColumn;
      default:
        return null;
    }
  }

  /**
   * Returns the first call on the member's extension call stack.
   * @param member the queue member
   * @return the first call, or null if there is none
   */
  static Call getFirstCall(final QueueMember member) {
    // Rule: member must not be null. This returns null when the member has no extension or its
    // call stack is empty, and otherwise the call at index 0.
    Extension extension = member.getExtension();
    if (extension != null && !extension.getCallStack().isEmpty()) {
      return extension.getCallStack().get(0);
    }
    return null;
  }

  /**
   * Returns the chat image for the extension's jabber status.
   * @param extension the extension
   * @return the matching image, or null
   */
  static Image getJabberStatusImage(final Extension extension) {
    // Statuses without a case here return null, so callers must accept a missing image.
    switch (extension.getjabberStatus().status) {
      case AVAILABLE:
        return ImageBank.getImage("chat");
      case UNAVAILABLE:
        return ImageBank.getImage("chatUnavailable");
      case AWAY:
        return ImageBank.getImage("chatAway");
      case EXTENDED_AWAY:
        return ImageBank.getImage("chatExtendedAway");
      case DND:
        return ImageBank.getImage("chatDND");
      default:
        return null;
    }
  }

  /**
   * Returns the profile image for the extension's call or registration state.
   * @param view the view holding the profile
   * @param extension the extension
   * @return the matching image, or null
   */
  static Image getCallStatusImage(final QueueMembersPanel view, final Extension extension) {
    // Only the first call on the stack decides the image. If that call's status has no case here,
    // the method returns null at once without falling back to the extension status below. A null
    // first element skips the switch and falls through to the extension checks.
    Call call;
    if (!extension.getCallStack().isEmpty()
        && (call = extension.getCallStack().firstElement()) != null) {
      switch (call.getCallStatus()) {
        case LOCAL_LINKED:
          return view.profile.getLocalLinkedImage();
        case OUTSIDE_LINKED:
          return view.profile.getOutsideLinkedImage();
        case QUEUE_LINKED:
          return view.profile.getQueueLinkedImage();
        case RINGING:
          return view.profile.getRingingImage();
        case PENDING:
          return view.profile.getPendingImage();
        default:
          return null;
      }
    }
    // Ringing is checked before unregistered. Every other extension status gets the registered
    // image.
    if (extension.getExtensionStatus() == Extension.ExtensionStatus.RINGING) {
      return view.profile.getRingingImage();
    }
    if (extension.getExtensionStatus() == Extension.ExtensionStatus.UNREGISTERD) {
      return view.profile.getUnregisteredImage();
    }
    return view.profile.getRegisteredImage();
  }

  /**
   * Returns a numeric rank of the extension's call and registration state.
   * @param extension the extension
   * @return the rank
   */
  static int getCallStatusRank(final Extension extension) {
    // Rank order, highest first: pending 6, ringing 5, local linked 4, outside linked 3, queue
    // linked 2, registered with no ranked call 1, and anything else 0. Example: an extension that
    // is ringing with an empty call stack gets 5, the same as one whose first call is RINGING.
    // Unlike getCallStatusImage, a call status without a case falls through to the extension
    // checks rather than returning early.
    Vector callStack = extension.getCallStack();
    if (!callStack.isEmpty()) {
      switch (((Call) callStack.get(0)).getCallStatus()) {
        case LOCAL_LINKED:
          return 4;
        case OUTSIDE_LINKED:
          return 3;
        case QUEUE_LINKED:
          return 2;
        case RINGING:
          return 5;
        case PENDING:
          return 6;
        default:
          break;
      }
    }
    if (extension.isRinging()) {
      return 5;
    }
    if (extension.isRegisterd()) {
      return 1;
    }
    return 0;
  }

  /**
   * Returns the user image for the extension's availability and note.
   * @param extension the extension
   * @return the matching image, or null
   */
  static Image getAvailabilityImage(final Extension extension) {
    // An unregistered extension shows an away image whatever its availability status. The note
    // only chooses between the plain and the "Note" variant. getNote must not return null, since
    // equals is called on it.
    if (!extension.isRegisterd()) {
      if (!extension.getNote().equals("")) {
        return ImageBank.getImage("userAwayNote");
      }
      return ImageBank.getImage("userAway");
    }
    // OUT uses the same two images as an unregistered extension. Types other than AVAILABLE,
    // UNAVAILABLE and OUT yield null.
    switch (extension.getUserAvailabilityStatus().getType()) {
      case AVAILABLE:
        if (extension.getNote().equals("")) {
          return ImageBank.getImage("userAvailable");
        }
        return ImageBank.getImage("userAvailableNote");
      case UNAVAILABLE:
        if (extension.getNote().equals("")) {
          return ImageBank.getImage("userUnavailable");
        }
        return ImageBank.getImage("userUnavailableNote");
      case OUT:
        if (extension.getNote().equals("")) {
          return ImageBank.getImage("userAway");
        }
        return ImageBank.getImage("userAwayNote");
      default:
        return null;
    }
  }

  /**
   * Creates and shows the context menu of a table cell.
   * @param view the view owning the table
   * @param column the clicked column
   * @param element the queue member of the clicked row
   */
  static void showCellMenu(final QueueMembersPanel view, final CustomTableTextColumn column, final Object element) {
    // element must be a QueueMember, or the cast below throws ClassCastException. The shell is
    // created on the display of the table's widget.
    Shell shell = new Shell(view.table.getViewer().getTable().getDisplay());
    Menu menu = new Menu(shell, SWT.POP_UP);
    Utilities.disposeOnHide(shell, menu);
    Extension extension = ((QueueMember) element).getExtension();
    MenuItem detailItem = new MenuItem(menu, SWT.PUSH);
    detailItem.setText(Messages.QueueView_detail_label);
    detailItem.addSelectionListener(new DetailMenuListener(view, element));
    new MenuItem(menu, SWT.SEPARATOR);
    // The availability and note items need the extension. Without one, the menu holds only detail,
    // a separator and the two copy items.
    if (extension != null) {
      // availability sub menu
      MenuItem availabilityItem = new MenuItem(menu, SWT.CASCADE);
      availabilityItem.setText(Messages.QueueView_availability_column_label);
      Menu availabilityMenu = new Menu(menu);
      availabilityItem.setMenu(availabilityMenu);
      Vector statuses = new Vector(view.profile.getUserAvailabilityStatuss().values());
      // Collections.sort uses the natural ordering of the statuses, so UserAvailabilityStatus must
      // implement Comparable. The sort works on this Vector copy, leaving the profile's map as it
      // was.
      Collections.sort(statuses);
      Enumeration enumeration = statuses.elements();
      while (enumeration.hasMoreElements()) {
        UserAvailabilityStatus status = (UserAvailabilityStatus) enumeration.nextElement();
        MenuItem statusItem = new MenuItem(availabilityMenu, SWT.PUSH);
        switch (status.getType()) {
          case AVAILABLE:
            statusItem.setImage(ImageBank.getImage("userAvailable"));
            break;
          case UNAVAILABLE:
            statusItem.setImage(ImageBank.getImage("userUnavailable"));
            break;
          case OUT:
            statusItem.setImage(ImageBank.getImage("userAway"));
            break;
          default:
            break;
        }
        // A status named exactly "Available" shows the localized label. Every other name is shown
        // as stored.
        statusItem.setText(status.getName().equals("Available") ? Messages.QueueView_available_label
            : status.getName());
        statusItem.addListener(SWT.Selection, new AvailabilityStatusListener(view, extension, status));
      }
      MenuItem noteItem = new MenuItem(menu, SWT.PUSH);
      noteItem.setText(Messages.QueueView_note_label);
      noteItem.addListener(SWT.Selection, new NoteMenuListener(view, extension));
      new MenuItem(menu, SWT.SEPARATOR);
    }
    MenuItem copyCellItem = new MenuItem(menu, SWT.PUSH);
    copyCellItem.setText(Messages.QueueView_copy_cell_label);
    copyCellItem.addSelectionListener(new CopyCellListener(view, column, element));
    MenuItem copyRowItem = new MenuItem(menu, SWT.PUSH);
    copyRowItem.setText(Messages.QueueView_copy_row_label);
    copyRowItem.addSelectionListener(new CopyRowListener(view, element));
    menu.setVisible(true);
  }

  /**
   * Returns the display label for a queue member status.
   * @param status the member status
   * @return the label
   */
  static String getMemberStatusLabel(final QueueMember.QueueMemberStatus status) {
    // status must not be null, because a switch on a null enum throws NullPointerException.
    switch (status) {
      case AST_DEVICE_BUSY:
        return Messages.QueueView_busy_label;
      case AST_DEVICE_INUSE:
        return Messages.QueueView_in_use_label;
      case AST_DEVICE_INVALID:
        return Messages.QueueView_invalid_label;
      case AST_DEVICE_NOT_INUSE:
        // AST_DEVICE_NOT_INUSE is shown with the same label as an available user.
        return Messages.QueueView_available_label;
      case AST_DEVICE_UNAVAILABLE:
        return Messages.QueueView_unavailable_label;
      // Any status not listed above is shown as unknown.
      default:
        return Messages.QueueView_unknown_label;
    }
  }
}
