/*
 * Builds a workbench preference page for three parked-call alerts: the basic alert, the note alert
 * and the hold-time alert. The workbench calls init first, which attaches the plugin's preference
 * store. createContents then builds the controls and fills them from that store. Each of the three
 * groups has a numeric popup-delay field and a sound checkbox that enables or disables a
 * sound-path field and its file picker; the hold-time group also has a numeric interval field.
 * Apply and OK both run checkValues and then saveConfig, so empty numeric fields get their default
 * values before they are parsed and written back. performDefaults resets only the controls and
 * leaves the store alone until the next apply.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class ParkedCallAlertPreferencePage extends PreferencePage implements IWorkbenchPreferencePage{
	
	/**
	 * Control references kept as fields because createContents creates them while performDefaults,
	 * checkValues, saveConfig and the selection listeners read or change them later; they stay
	 * null until createContents has run.
	 */
	private Text parkedCallAlertDelayText;
	/**
	 * Checkbox whose selection is the only thing that turns the matching sound text field and file
	 * button on or off while the page is open.
	 */
	private Button parkedCallAlertSoundEnabledButton;
	private Button parkedCallAlertSoundFileButton;
	private Text parkedCallAlertSoundText;
	private Text parkedCallNoteAlertDelayText;
	private Button parkedCallNoteAlertSoundEnabledButton;
	private Button parkedCallNoteAlertSoundFileButton;
	private Text parkedCallNoteAlertSoundText;
	private Text parkedCallHoldTimeAlertDelayText;
	private Button parkedCallHoldTimeAlertSoundEnabledButton;
	private Button parkedCallHoldTimeAlertSoundFileButton;
	private Text parkedCallHoldTimeAlertSoundText;
	/**
	 * Interval field exists only in the hold-time group; checkValues treats both an empty value
	 * and zero here as invalid.
	 */
	private Text parkedCallHoldTimeAlertIntervalText;
	

	/**
	 * Lays out a one-column main composite holding a note label and three groups. Each group
	 * stacks two composites: the first holds the numeric fields with their labels, and the second
	 * holds the sound controls. The store is read directly here, so init must already have set it.
	 */
	@Override
	public Control createContents(Composite parent) {
		
		
		//creation of layouts for GUI controls
		GridLayout mainCompositeLayout = new GridLayout();
		// With one column the note label and the three groups sit one under another.
		mainCompositeLayout.numColumns =1;

		GridLayout parkedCallAlertGroupLayout = new GridLayout();
		parkedCallAlertGroupLayout.numColumns =1;

		GridLayout parkedCallNoteAlertGroupLayout = new GridLayout();
		parkedCallNoteAlertGroupLayout.numColumns =1;
		
		GridLayout parkedCallHoldTimeAlertGroupLayout = new GridLayout();
		parkedCallHoldTimeAlertGroupLayout.numColumns =1;
		
		// Three columns give each row a caption, a numeric field and a seconds label.
		GridLayout parkedCallAlertComposite1Layout = new GridLayout();
		parkedCallAlertComposite1Layout.numColumns =3;
		// A zero margin height removes the vertical padding above and below the numeric row inside
		// the group.
		parkedCallAlertComposite1Layout.marginHeight = 0;
		
		GridLayout parkedCallAlertComposite2Layout = new GridLayout();
		// Four columns hold the sound caption, checkbox, path field and "..." button; the hint row
		// below lines up with them.
		parkedCallAlertComposite2Layout.numColumns =4;
		
		GridLayout parkedCallNoteAlertComposite1Layout = new GridLayout();
		parkedCallNoteAlertComposite1Layout.numColumns =3;
		parkedCallNoteAlertComposite1Layout.marginHeight = 0;
		
		GridLayout parkedCallNoteAlertComposite2Layout = new GridLayout();
		parkedCallNoteAlertComposite2Layout.numColumns =4;
		
		GridLayout parkedCallHoldTimeAlertComposite1Layout = new GridLayout();
		// This composite gets six controls in three columns, so it wraps into two rows: interval
		// first, popup delay second.
		parkedCallHoldTimeAlertComposite1Layout.numColumns =3;
		parkedCallHoldTimeAlertComposite1Layout.marginHeight = 0;
		
		GridLayout parkedCallHoldTimeAlertComposite2Layout = new GridLayout();
		parkedCallHoldTimeAlertComposite2Layout.numColumns =4;
		
		
		// Grabbing excess width and filling horizontally lets each composite stretch to the
		// group's width, which in turn lets the path field widen.
		GridData parkedCallAlertComposite1Data = new GridData();
		parkedCallAlertComposite1Data.grabExcessHorizontalSpace = true;
		parkedCallAlertComposite1Data.horizontalAlignment = GridData.FILL;

		GridData parkedCallAlertComposite2Data = new GridData();
		parkedCallAlertComposite2Data.grabExcessHorizontalSpace = true;
		parkedCallAlertComposite2Data.horizontalAlignment = GridData.FILL;

		GridData parkedCallNoteAlertComposite1Data = new GridData();
		parkedCallNoteAlertComposite1Data.grabExcessHorizontalSpace = true;
		parkedCallNoteAlertComposite1Data.horizontalAlignment = GridData.FILL;
		
		GridData parkedCallNoteAlertComposite2Data = new GridData();
		parkedCallNoteAlertComposite2Data.grabExcessHorizontalSpace = true;
		parkedCallNoteAlertComposite2Data.horizontalAlignment = GridData.FILL;
		
		GridData parkedCallHoldTimeAlertComposite1Data = new GridData();
		parkedCallHoldTimeAlertComposite1Data.grabExcessHorizontalSpace = true;
		parkedCallHoldTimeAlertComposite1Data.horizontalAlignment = GridData.FILL;

		GridData parkedCallHoldTimeAlertComposite2Data = new GridData();
		parkedCallHoldTimeAlertComposite2Data.grabExcessHorizontalSpace = true;
		parkedCallHoldTimeAlertComposite2Data.horizontalAlignment = GridData.FILL;

		GridData parkedCallAlertGroupData = new GridData();
		parkedCallAlertGroupData.grabExcessHorizontalSpace =true;
		parkedCallAlertGroupData.horizontalAlignment =GridData.FILL;
		
		GridData parkedCallNoteAlertGroupData = new GridData();
		parkedCallNoteAlertGroupData.grabExcessHorizontalSpace =true;
		parkedCallNoteAlertGroupData.horizontalAlignment =GridData.FILL;
		
		GridData parkedCallHoldTimeAlertGroupData = new GridData();
		parkedCallHoldTimeAlertGroupData.grabExcessHorizontalSpace =true;
		parkedCallHoldTimeAlertGroupData.horizontalAlignment =GridData.FILL;
		
		// Only the path fields grab excess width inside their four-column rows, so the extra width
		// goes to the path and not to the labels or buttons.
		GridData parkedCallAlertSoundTextData = new GridData();
		parkedCallAlertSoundTextData.grabExcessHorizontalSpace =true;
		parkedCallAlertSoundTextData.horizontalAlignment =GridData.FILL;
		
		GridData parkedCallNoteAlertSoundTextData = new GridData();
		parkedCallNoteAlertSoundTextData.grabExcessHorizontalSpace =true;
		parkedCallNoteAlertSoundTextData.horizontalAlignment =GridData.FILL;
		
		GridData parkedCallHoldTimeAlertSoundTextData = new GridData();
		parkedCallHoldTimeAlertSoundTextData.grabExcessHorizontalSpace = true;
		parkedCallHoldTimeAlertSoundTextData.horizontalAlignment = GridData.FILL;

		GridData parkedCallAlertDelayTextData = new GridData();
		// A 50-pixel width hint keeps the numeric fields narrow, because without it a Text is
		// sized to its initial content.
		parkedCallAlertDelayTextData.widthHint = 50;
		
		GridData parkedCallNoteAlertDelayTextData = new GridData();
		parkedCallNoteAlertDelayTextData.widthHint = 50;
		
		GridData parkedCallHoldTimeAlertDelayTextData = new GridData();
		parkedCallHoldTimeAlertDelayTextData.widthHint = 50;
		
		GridData parkedCallHoldTimeAlertIntervalTextData = new GridData();
		parkedCallHoldTimeAlertIntervalTextData.widthHint = 50;
		
		
		//creation of GUI controls
		Composite mainComposite = new Composite(parent, SWT.NONE);
		mainComposite.setLayout(mainCompositeLayout);
		
		// The note label comes first in the main composite, above all three groups.
		Label noteLabel = new Label(mainComposite, SWT.NONE);
		noteLabel.setLayoutData(new GridData());
		noteLabel.setText(Messages.ParkedCallAlertPreferencePage_note_label);
		
		Group parkedCallAlertGroup = new Group(mainComposite, SWT.NONE);
		parkedCallAlertGroup.setLayout(parkedCallAlertGroupLayout);
		parkedCallAlertGroup.setLayoutData(parkedCallAlertGroupData);
		parkedCallAlertGroup.setText(Messages.ParkedCallAlertPreferencePage_parked_call_alert_label);
		
		Composite parkedCallAlertComposite1 = new Composite(parkedCallAlertGroup, SWT.NONE);
		parkedCallAlertComposite1.setLayout(parkedCallAlertComposite1Layout);
		parkedCallAlertComposite1.setLayoutData(parkedCallAlertComposite1Data);
		
		Label parkedCallAlertDelayLabel = new Label(parkedCallAlertComposite1, SWT.NONE);
		parkedCallAlertDelayLabel.setLayoutData(new GridData());
		parkedCallAlertDelayLabel.setText(Messages.ParkedCallAlertPreferencePage_popup_delay_label);

		parkedCallAlertDelayText = new Text(parkedCallAlertComposite1, SWT.BORDER);
		parkedCallAlertDelayText.setLayoutData(parkedCallAlertDelayTextData);
		// The stored int is shown as text, so a stored 30 appears as "30"; saveConfig later parses
		// it back with Integer.parseInt.
		parkedCallAlertDelayText.setText(String.valueOf(getPreferenceStore().getInt("ParkedCallAlertPopupDelay"))); //$NON-NLS-1$
		// Each edit is vetoed unless Utilities.isNumeric accepts the inserted text, which keeps
		// letters out of the delay field as it is typed.
		parkedCallAlertDelayText.addVerifyListener(new VerifyListener(){

			public void verifyText(VerifyEvent e) {
				e.doit = Utilities.isNumeric(e.text);
			}});

		Label secondsLabel = new Label(parkedCallAlertComposite1, SWT.NONE);
		secondsLabel.setLayoutData(new GridData());
		// The seconds caption and the leave-open caption are joined with a space into one label
		// that fills the third column.
		secondsLabel.setText(Messages.ParkedCallAlertPreferencePage_seconds_label + " " + Messages.ParkedCallAlertPreferencePage_leave_open_label);
		
		Composite parkedCallAlertComposite2 = new Composite(parkedCallAlertGroup, SWT.NONE);
		parkedCallAlertComposite2.setLayout(parkedCallAlertComposite2Layout);
		parkedCallAlertComposite2.setLayoutData(parkedCallAlertComposite2Data);
		
		Label parkedCallAlertSoundLabel = new Label(parkedCallAlertComposite2, SWT.NONE);
		parkedCallAlertSoundLabel.setLayoutData(new GridData());
		parkedCallAlertSoundLabel.setText(Messages.ParkedCallAlertPreferencePage_sound_label);
		
		// The initial selection comes from the stored enabled flag, and the listener below keeps
		// the dependent controls in step with later clicks.
		parkedCallAlertSoundEnabledButton = new Button(parkedCallAlertComposite2,SWT.CHECK);
		parkedCallAlertSoundEnabledButton.setLayoutData(new GridData());
		parkedCallAlertSoundEnabledButton.setSelection(getPreferenceStore().getBoolean("ParkedCallAlertSoundEnabled")); //$NON-NLS-1$
		// Fires only on user clicks; programmatic setSelection calls, like those in
		// performDefaults, do not reach this listener.
		parkedCallAlertSoundEnabledButton.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				parkedCallAlertSoundText.setEnabled(parkedCallAlertSoundEnabledButton.getSelection());
				parkedCallAlertSoundFileButton.setEnabled(parkedCallAlertSoundEnabledButton.getSelection());
			}});
		
		parkedCallAlertSoundText = new Text(parkedCallAlertComposite2,SWT.BORDER);
		parkedCallAlertSoundText.setLayoutData(parkedCallAlertSoundTextData);
		parkedCallAlertSoundText.setText(getPreferenceStore().getString("ParkedCallAlertSound")); //$NON-NLS-1$
		// The starting enabled state is read from the same stored flag as the checkbox, so the
		// path field and checkbox agree when the page opens.
		parkedCallAlertSoundText.setEnabled(getPreferenceStore().getBoolean("ParkedCallAlertSoundEnabled")); //$NON-NLS-1$
		
		
		parkedCallAlertSoundFileButton = new Button(parkedCallAlertComposite2,SWT.PUSH);
		parkedCallAlertSoundFileButton.setLayoutData(new GridData());
		parkedCallAlertSoundFileButton.setText("...");  //$NON-NLS-1$
		parkedCallAlertSoundFileButton.setEnabled(getPreferenceStore().getBoolean("ParkedCallAlertSoundEnabled")); //$NON-NLS-1$
		// Opens a file dialog on the page's shell and copies the chosen path into the sound field.
		parkedCallAlertSoundFileButton.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog fileDialog = new FileDialog(getShell(),SWT.OPEN);
				// Restricts the dialog's listing to .wav files, though the user can still type any
				// path into the text field directly.
				fileDialog.setFilterExtensions(new String[]{"*.wav"});  //$NON-NLS-1$
				String path = fileDialog.open();
				
				// FileDialog.open returns null when the dialog is cancelled, so on cancel the
				// existing path is left as it was.
				if(path != null)
					parkedCallAlertSoundText.setText(path);
			}		
		});
		
		// Two empty labels fill columns one and two of the second row, which pushes the hint label
		// into column three, directly under the path field.
		Label fauxLabel = new Label(parkedCallAlertComposite2, SWT.NONE);
		fauxLabel.setLayoutData(new GridData());

		fauxLabel = new Label(parkedCallAlertComposite2, SWT.NONE);
		fauxLabel.setLayoutData(new GridData());

		// The hint sits under the path field; saveConfig stores whatever trimmed text is there,
		// including an empty string.
		Label leaveBlankLabel = new Label(parkedCallAlertComposite2, SWT.NONE);
		leaveBlankLabel.setLayoutData(new GridData());
		leaveBlankLabel.setText(Messages.ParkedCallAlertPreferencePage_leave_blank_for_default_sound_label);
		
		// The note-alert group repeats the basic group's structure, with its own controls and
		// store keys.
		Group parkedCallNoteAlertGroup = new Group(mainComposite, SWT.NONE);
		parkedCallNoteAlertGroup.setLayout(parkedCallNoteAlertGroupLayout);
		parkedCallNoteAlertGroup.setLayoutData(parkedCallNoteAlertGroupData);
		parkedCallNoteAlertGroup.setText(Messages.ParkedCallAlertPreferencePage_parked_call_note_alert_label);
		
		
		Composite parkedCallNoteAlertComposite1 = new Composite(parkedCallNoteAlertGroup, SWT.NONE);
		parkedCallNoteAlertComposite1.setLayout(parkedCallNoteAlertComposite1Layout);
		parkedCallNoteAlertComposite1.setLayoutData(parkedCallNoteAlertComposite1Data);

		Label parkedCallNoteAlertDelayLabel = new Label(parkedCallNoteAlertComposite1, SWT.NONE);
		parkedCallNoteAlertDelayLabel.setLayoutData(new GridData());
		parkedCallNoteAlertDelayLabel.setText(Messages.ParkedCallAlertPreferencePage_popup_delay_label);
		
		parkedCallNoteAlertDelayText = new Text(parkedCallNoteAlertComposite1, SWT.BORDER);
		parkedCallNoteAlertDelayText.setLayoutData(parkedCallNoteAlertDelayTextData);
		parkedCallNoteAlertDelayText.setText(String.valueOf(getPreferenceStore().getInt("ParkedCallNoteAlertPopupDelay"))); //$NON-NLS-1$
		// The same digit-only veto as the basic alert's delay field.
		parkedCallNoteAlertDelayText.addVerifyListener(new VerifyListener(){

			public void verifyText(VerifyEvent e) {
				e.doit = Utilities.isNumeric(e.text);
			}});
		
		secondsLabel = new Label(parkedCallNoteAlertComposite1, SWT.NONE);
		secondsLabel.setLayoutData(new GridData());
		secondsLabel.setText(Messages.ParkedCallAlertPreferencePage_seconds_label + " " + Messages.ParkedCallAlertPreferencePage_leave_open_label);
		
		Composite parkedCallNoteAlertComposite2 = new Composite(parkedCallNoteAlertGroup, SWT.NONE);
		parkedCallNoteAlertComposite2.setLayout(parkedCallNoteAlertComposite2Layout);
		parkedCallNoteAlertComposite2.setLayoutData(parkedCallNoteAlertComposite2Data);
		
		Label parkedCallNoteAlertSoundLabel = new Label(parkedCallNoteAlertComposite2, SWT.NONE);
		parkedCallNoteAlertSoundLabel.setLayoutData(new GridData());
		parkedCallNoteAlertSoundLabel.setText(Messages.ParkedCallAlertPreferencePage_sound_label);
		
		parkedCallNoteAlertSoundEnabledButton = new Button(parkedCallNoteAlertComposite2,SWT.CHECK);
		parkedCallNoteAlertSoundEnabledButton.setLayoutData(new GridData());
		parkedCallNoteAlertSoundEnabledButton.setSelection(getPreferenceStore().getBoolean("ParkedCallNoteAlertSoundEnabled")); //$NON-NLS-1$
		// Keeps the note alert's path field and file button enabled only while this checkbox is
		// ticked.
		parkedCallNoteAlertSoundEnabledButton.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				parkedCallNoteAlertSoundText.setEnabled(parkedCallNoteAlertSoundEnabledButton.getSelection());
				parkedCallNoteAlertSoundFileButton.setEnabled(parkedCallNoteAlertSoundEnabledButton.getSelection());
			}});
		
		parkedCallNoteAlertSoundText = new Text(parkedCallNoteAlertComposite2,SWT.BORDER);
		parkedCallNoteAlertSoundText.setLayoutData(parkedCallNoteAlertSoundTextData);
		parkedCallNoteAlertSoundText.setText(getPreferenceStore().getString("ParkedCallNoteAlertSound")); //$NON-NLS-1$
		parkedCallNoteAlertSoundText.setEnabled(getPreferenceStore().getBoolean("ParkedCallNoteAlertSoundEnabled")); //$NON-NLS-1$
		
		
		
		parkedCallNoteAlertSoundFileButton = new Button(parkedCallNoteAlertComposite2, SWT.PUSH);
		parkedCallNoteAlertSoundFileButton.setLayoutData(new GridData());
		parkedCallNoteAlertSoundFileButton.setText("...");
		parkedCallNoteAlertSoundFileButton.setEnabled(getPreferenceStore().getBoolean("ParkedCallNoteAlertSoundEnabled")); //$NON-NLS-1$
		parkedCallNoteAlertSoundFileButton.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog fileDialog = new FileDialog(getShell(),SWT.OPEN);
				fileDialog.setFilterExtensions(new String[]{"*.wav"});
				String path = fileDialog.open();
				
				if(path != null)
					parkedCallNoteAlertSoundText.setText(path);
			}		
		});
		
		// Spacer labels again shift the hint into the path field's column.
		fauxLabel = new Label(parkedCallNoteAlertComposite2, SWT.NONE);
		fauxLabel.setLayoutData(new GridData());
		fauxLabel = new Label(parkedCallNoteAlertComposite2, SWT.NONE);
		fauxLabel.setLayoutData(new GridData());
		
		leaveBlankLabel = new Label(parkedCallNoteAlertComposite2, SWT.NONE);
		leaveBlankLabel.setLayoutData(new GridData());
		leaveBlankLabel.setText(Messages.ParkedCallAlertPreferencePage_leave_blank_for_default_sound_label);
		
		// The hold-time group adds an interval row above the popup-delay row in its first
		// composite.
		Group parkedCallHoldTimeAlertGroup = new Group(mainComposite, SWT.NONE);
		parkedCallHoldTimeAlertGroup.setLayout(parkedCallHoldTimeAlertGroupLayout);
		parkedCallHoldTimeAlertGroup.setLayoutData(parkedCallHoldTimeAlertGroupData);
		parkedCallHoldTimeAlertGroup.setText(Messages.ParkedCallAlertPreferencePage_parked_call_hold_time_alert_label);
		
		Composite parkedCallHoldTimeAlertComposite1 = new Composite(parkedCallHoldTimeAlertGroup,SWT.NONE);
		parkedCallHoldTimeAlertComposite1.setLayout(parkedCallHoldTimeAlertComposite1Layout);
		parkedCallHoldTimeAlertComposite1.setLayoutData(parkedCallHoldTimeAlertComposite1Data);
	
		Label parkedCallHoldTimeAlertIntervalLabel = new Label(parkedCallHoldTimeAlertComposite1,SWT.NONE);
		parkedCallHoldTimeAlertIntervalLabel.setLayoutData(new GridData());
		parkedCallHoldTimeAlertIntervalLabel.setText(Messages.ParkedCallAlertPreferencePage_interval_label);
		
		// Filled from the stored interval; checkValues later replaces an empty or zero value with
		// the default.
		parkedCallHoldTimeAlertIntervalText = new Text(parkedCallHoldTimeAlertComposite1,SWT.BORDER);
		parkedCallHoldTimeAlertIntervalText.setLayoutData(parkedCallHoldTimeAlertIntervalTextData);
		parkedCallHoldTimeAlertIntervalText.setText(String.valueOf(getPreferenceStore().getInt("ParkedCallHoldTimeAlertInterval"))); //$NON-NLS-1$
		parkedCallHoldTimeAlertIntervalText.addVerifyListener(new VerifyListener(){

			public void verifyText(VerifyEvent e) {
				e.doit = Utilities.isNumeric(e.text);
			}});
		
		secondsLabel = new Label(parkedCallHoldTimeAlertComposite1, SWT.NONE);
		secondsLabel.setLayoutData(new GridData());
		// Unlike the other seconds labels, this one has no leave-open caption attached.
		secondsLabel.setText(Messages.ParkedCallAlertPreferencePage_seconds_label);

		// The fourth control in the three-column composite, so it starts the second row under the
		// interval caption.
		Label parkedCallHoldTimeAlertDelayLabel = new Label(parkedCallHoldTimeAlertComposite1, SWT.NONE);
		parkedCallHoldTimeAlertDelayLabel.setLayoutData(new GridData());
		parkedCallHoldTimeAlertDelayLabel.setText(Messages.ParkedCallAlertPreferencePage_popup_delay_label);
		
		parkedCallHoldTimeAlertDelayText = new Text(parkedCallHoldTimeAlertComposite1, SWT.BORDER);
		parkedCallHoldTimeAlertDelayText.setLayoutData(parkedCallHoldTimeAlertDelayTextData);
		parkedCallHoldTimeAlertDelayText.setText(String.valueOf(getPreferenceStore().getInt("ParkedCallHoldTimeAlertPopupDelay"))); //$NON-NLS-1$
		parkedCallHoldTimeAlertDelayText.addVerifyListener(new VerifyListener(){

			public void verifyText(VerifyEvent e) {
				e.doit = Utilities.isNumeric(e.text);
			}});
		
		secondsLabel = new Label(parkedCallHoldTimeAlertComposite1, SWT.NONE);
		secondsLabel.setLayoutData(new GridData());
		secondsLabel.setText(Messages.ParkedCallAlertPreferencePage_seconds_label + " " + Messages.ParkedCallAlertPreferencePage_leave_open_label);
		
		Composite parkedCallHoldTimeAlertComposite2 = new Composite(parkedCallHoldTimeAlertGroup, SWT.NONE);
		parkedCallHoldTimeAlertComposite2.setLayout(parkedCallHoldTimeAlertComposite2Layout);
		parkedCallHoldTimeAlertComposite2.setLayoutData(parkedCallHoldTimeAlertComposite2Data);
		
		Label parkedCallHoldTimeAlertSoundLabel = new Label(parkedCallHoldTimeAlertComposite2, SWT.NONE);
		parkedCallHoldTimeAlertSoundLabel.setLayoutData(new GridData());
		parkedCallHoldTimeAlertSoundLabel.setText(Messages.ParkedCallAlertPreferencePage_sound_label);
		
		parkedCallHoldTimeAlertSoundEnabledButton = new Button(parkedCallHoldTimeAlertComposite2,SWT.CHECK);
		parkedCallHoldTimeAlertSoundEnabledButton.setLayoutData(new GridData());
		parkedCallHoldTimeAlertSoundEnabledButton.setSelection(getPreferenceStore().getBoolean("ParkedCallHoldTimeAlertSoundEnabled")); //$NON-NLS-1$
		// Toggles the hold-time path field and file button with the checkbox, like the other two
		// groups.
		parkedCallHoldTimeAlertSoundEnabledButton.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				parkedCallHoldTimeAlertSoundText.setEnabled(parkedCallHoldTimeAlertSoundEnabledButton.getSelection());
				parkedCallHoldTimeAlertSoundFileButton.setEnabled(parkedCallHoldTimeAlertSoundEnabledButton.getSelection());
			}});
		
		parkedCallHoldTimeAlertSoundText = new Text(parkedCallHoldTimeAlertComposite2,SWT.BORDER);
		parkedCallHoldTimeAlertSoundText.setLayoutData(parkedCallHoldTimeAlertSoundTextData);
		parkedCallHoldTimeAlertSoundText.setText(getPreferenceStore().getString("ParkedCallHoldTimeAlertSound")); //$NON-NLS-1$
		parkedCallHoldTimeAlertSoundText.setEnabled(getPreferenceStore().getBoolean("ParkedCallHoldTimeAlertSoundEnabled")); //$NON-NLS-1$
		
		parkedCallHoldTimeAlertSoundFileButton = new Button(parkedCallHoldTimeAlertComposite2, SWT.PUSH);
		parkedCallHoldTimeAlertSoundFileButton.setLayoutData(new GridData());
		parkedCallHoldTimeAlertSoundFileButton.setText("...");
		parkedCallHoldTimeAlertSoundFileButton.setEnabled(getPreferenceStore().getBoolean("ParkedCallHoldTimeAlertSoundEnabled")); //$NON-NLS-1$
		parkedCallHoldTimeAlertSoundFileButton.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileDialog fileDialog = new FileDialog(getShell(),SWT.OPEN);
				fileDialog.setFilterExtensions(new String[]{"*.wav"});
				String path = fileDialog.open();
				
				if(path != null)
					parkedCallHoldTimeAlertSoundText.setText(path);
			}		
		});
		
		// Spacer labels place the hold-time hint under its path field.
		fauxLabel = new Label(parkedCallHoldTimeAlertComposite2, SWT.NONE);
		fauxLabel.setLayoutData(new GridData());
		
		fauxLabel = new Label(parkedCallHoldTimeAlertComposite2, SWT.NONE);
		fauxLabel.setLayoutData(new GridData());
		
		leaveBlankLabel = new Label(parkedCallHoldTimeAlertComposite2, SWT.NONE);
		leaveBlankLabel.setLayoutData(new GridData());
		leaveBlankLabel.setText(Messages.ParkedCallAlertPreferencePage_leave_blank_for_default_sound_label);
		
		
		// The main composite is returned as the page's content control.
		return mainComposite;
	}
	
	/**
	 * Normalizes empty numeric fields and then writes every control to the store while leaving the
	 * dialog open.
	 */
	@Override
	protected void performApply() {
		checkValues();
		saveConfig();
	}

	/**
	 * Runs the same check-then-save steps as apply and returns true, so the preference dialog is
	 * allowed to close.
	 */
	@Override
	public boolean performOk() {
		checkValues();
		saveConfig();
		return true;
	}

	/**
	 * Sets every control from the store's default values, not its current ones, without writing
	 * anything; the store changes only when apply or OK runs saveConfig.
	 */
	@Override
	public void performDefaults() {
		parkedCallAlertDelayText.setText(String.valueOf(getPreferenceStore().getDefaultInt("ParkedCallAlertPopupDelay"))); //$NON-NLS-1$
		parkedCallAlertSoundEnabledButton.setSelection(getPreferenceStore().getDefaultBoolean("ParkedCallAlertSoundEnabled")); //$NON-NLS-1$
		parkedCallAlertSoundText.setText(getPreferenceStore().getDefaultString("ParkedCallAlertSound")); //$NON-NLS-1$
		// The enabled states must be set here explicitly because setSelection on the checkbox does
		// not send the selection event that would otherwise update them.
		parkedCallAlertSoundText.setEnabled(getPreferenceStore().getDefaultBoolean("ParkedCallAlertSoundEnabled")); //$NON-NLS-1$
		parkedCallAlertSoundFileButton.setEnabled(getPreferenceStore().getDefaultBoolean("ParkedCallAlertSoundEnabled")); //$NON-NLS-1$
		parkedCallNoteAlertDelayText.setText(String.valueOf(getPreferenceStore().getDefaultInt("ParkedCallNoteAlertPopupDelay"))); //$NON-NLS-1$
		parkedCallNoteAlertSoundEnabledButton.setSelection(getPreferenceStore().getDefaultBoolean("ParkedCallNoteAlertSoundEnabled")); //$NON-NLS-1$
		parkedCallNoteAlertSoundText.setText(getPreferenceStore().getDefaultString("ParkedCallNoteAlertSound")); //$NON-NLS-1$
		parkedCallNoteAlertSoundText.setEnabled(getPreferenceStore().getDefaultBoolean("ParkedCallNoteAlertSoundEnabled")); //$NON-NLS-1$
		parkedCallNoteAlertSoundFileButton.setEnabled(getPreferenceStore().getDefaultBoolean("ParkedCallNoteAlertSoundEnabled")); //$NON-NLS-1$
		parkedCallHoldTimeAlertDelayText.setText(String.valueOf(getPreferenceStore().getDefaultInt("ParkedCallHoldTimeAlertPopupDelay"))); //$NON-NLS-1$
		parkedCallHoldTimeAlertSoundEnabledButton.setSelection(getPreferenceStore().getDefaultBoolean("ParkedCallHoldTimeAlertSoundEnabled")); //$NON-NLS-1$
		parkedCallHoldTimeAlertSoundText.setText(getPreferenceStore().getDefaultString("ParkedCallHoldTimeAlertSound")); //$NON-NLS-1$
		parkedCallHoldTimeAlertSoundText.setEnabled(getPreferenceStore().getDefaultBoolean("ParkedCallHoldTimeAlertSoundEnabled")); //$NON-NLS-1$
		parkedCallHoldTimeAlertSoundFileButton.setEnabled(getPreferenceStore().getDefaultBoolean("ParkedCallHoldTimeAlertSoundEnabled")); //$NON-NLS-1$
		parkedCallHoldTimeAlertIntervalText.setText(String.valueOf(getPreferenceStore().getDefaultInt("ParkedCallHoldTimeAlertInterval"))); //$NON-NLS-1$
	}

	/**
	 * Writes all thirteen control values to the store under the same keys createContents read them
	 * from. The numeric fields go through Integer.parseInt, so this must run after checkValues has
	 * replaced empty text.
	 */
	private void saveConfig(){
		
		getPreferenceStore().setValue("ParkedCallAlertSoundEnabled", parkedCallAlertSoundEnabledButton.getSelection()); //$NON-NLS-1$
		// The path is trimmed before storing, so a field holding only spaces is saved as an empty
		// string.
		getPreferenceStore().setValue("ParkedCallAlertSound", parkedCallAlertSoundText.getText().trim()); //$NON-NLS-1$
		// Stores the field's text as an int; "15" becomes 15. Empty text has already been replaced
		// by checkValues.
		getPreferenceStore().setValue("ParkedCallAlertPopupDelay", Integer.parseInt(parkedCallAlertDelayText.getText())); //$NON-NLS-1$

		getPreferenceStore().setValue("ParkedCallNoteAlertSoundEnabled", parkedCallNoteAlertSoundEnabledButton.getSelection()); //$NON-NLS-1$
		getPreferenceStore().setValue("ParkedCallNoteAlertSound", parkedCallNoteAlertSoundText.getText().trim()); //$NON-NLS-1$
		getPreferenceStore().setValue("ParkedCallNoteAlertPopupDelay", Integer.parseInt(parkedCallNoteAlertDelayText.getText())); //$NON-NLS-1$

		getPreferenceStore().setValue("ParkedCallHoldTimeAlertSoundEnabled", parkedCallHoldTimeAlertSoundEnabledButton.getSelection()); //$NON-NLS-1$
		getPreferenceStore().setValue("ParkedCallHoldTimeAlertSound", parkedCallHoldTimeAlertSoundText.getText().trim()); //$NON-NLS-1$
		getPreferenceStore().setValue("ParkedCallHoldTimeAlertPopupDelay", Integer.parseInt(parkedCallHoldTimeAlertDelayText.getText())); //$NON-NLS-1$
		getPreferenceStore().setValue("ParkedCallHoldTimeAlertInterval", Integer.parseInt(parkedCallHoldTimeAlertIntervalText.getText())); //$NON-NLS-1$
		
	}
	
	/**
	 * Puts the store's default value into any popup-delay field that is exactly empty, and into
	 * the interval field when it is empty or zero. This runs before saveConfig so that parseInt
	 * never sees an empty string. A delay of 0 is kept as entered.
	 */
	private void checkValues(){
		
		// Only an exactly empty string is replaced; any other text is left for saveConfig to
		// parse.
		if(parkedCallAlertDelayText.getText().equals("")){ //$NON-NLS-1$
			parkedCallAlertDelayText.setText(String.valueOf(getPreferenceStore().getDefaultInt("ParkedCallAlertPopupDelay"))); //$NON-NLS-1$
		}
		
		if(parkedCallNoteAlertDelayText.getText().equals("")){ //$NON-NLS-1$
			parkedCallNoteAlertDelayText.setText(String.valueOf(getPreferenceStore().getDefaultInt("ParkedCallNoteAlertPopupDelay"))); //$NON-NLS-1$
		}
		
		if(parkedCallHoldTimeAlertDelayText.getText().equals("")){ //$NON-NLS-1$
			parkedCallHoldTimeAlertDelayText.setText(String.valueOf(getPreferenceStore().getDefaultInt("ParkedCallHoldTimeAlertPopupDelay"))); //$NON-NLS-1$
		}
		
		// The empty check comes first, and because of short-circuit evaluation parseInt is only
		// reached for non-empty text. Both "0" and "00" parse to 0 and are replaced by the default
		// interval.
		if(parkedCallHoldTimeAlertIntervalText.getText().equals("") || Integer.parseInt(parkedCallHoldTimeAlertIntervalText.getText()) == 0){ //$NON-NLS-1$
			parkedCallHoldTimeAlertIntervalText.setText(String.valueOf(getPreferenceStore().getDefaultInt("ParkedCallHoldTimeAlertInterval"))); //$NON-NLS-1$
		}
		
	}

	/**
	 * The workbench calls this before createContents. It attaches the plugin activator's
	 * preference store, which every later getPreferenceStore call in this page reads or writes.
	 */
	public void init(IWorkbench workbench) {

		setPreferenceStore(Activator.getDefault().getPreferenceStore());
		
	}
}
