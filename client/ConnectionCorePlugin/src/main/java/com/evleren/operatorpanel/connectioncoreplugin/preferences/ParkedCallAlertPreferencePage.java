/*
 * Builds an Eclipse preference page for three parked-call alerts: the plain alert, the note alert
 * and the hold-time alert. createContents reads each setting from the plugin preference store into
 * SWT controls, so init must have set that store first. Ok and Apply both refill blank delay
 * fields, and a blank or zero interval, with the store defaults, then write every checkbox and
 * text field back to the store. Restore Defaults only resets the controls and saves nothing.
 * Listener objects built with this page handle the checkbox, browse and verify events.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Each alert section has the same controls: a delay text, a sound checkbox, a sound path text and
 * a browse button. The hold-time section also has an interval text. The fields keep them reachable
 * after createContents, because performDefaults, restoreBlankDelays and saveSettings work on the
 * controls, not on local copies.
 */
public class ParkedCallAlertPreferencePage
	extends PreferencePage
	implements IWorkbenchPreferencePage
{
	private Text alertPopupDelayText;
	/**
	 * Package-private, unlike the delay texts, so other classes in this package can reach it; the
	 * listeners built in createContents receive this page.
	 */
	Button alertSoundEnabledButton;
	Button alertSoundBrowseButton;
	Text alertSoundText;
	private Text notePopupDelayText;
	Button noteSoundEnabledButton;
	Button noteSoundBrowseButton;
	Text noteSoundText;
	private Text holdTimePopupDelayText;
	Button holdTimeSoundEnabledButton;
	Button holdTimeSoundBrowseButton;
	Text holdTimeSoundText;
	/**
	 * Saved as ParkedCallHoldTimeAlertInterval. On Ok or Apply, restoreBlankDelays swaps a blank
	 * or zero value for the store default, which is 60 by the initializer.
	 */
	private Text holdTimeIntervalText;

	/**
	 * Create the content
	 * 
	 * @param parent
	 * 
	 * @return the content
	 */
	@Override
	public Control createContents(Composite parent)
	{
		// Each GridData below goes to exactly one control, because SWT layout data must not be
		// shared between controls; the numbered names have no further meaning.
		GridLayout gridLayout_4;
		GridLayout gridLayout_7;
		GridLayout gridLayout_3;
		GridLayout gridLayout_6;
		GridLayout gridLayout_1;
		GridLayout gridLayout_8;
		GridLayout gridLayout_9;
		GridLayout gridLayout_11;
		GridLayout gridLayout_5;
		GridLayout gridLayout;
		GridData gridData_4;
		GridData gridData_7;
		GridData gridData_8;
		GridData gridData_6;
		GridData gridData_10;
		GridData gridData_14;
		GridData gridData_15;
		GridData gridData_16;
		GridData gridData_17;
		GridData gridData_18;
		GridData gridData_19;
		GridData gridData_11;
		GridData gridData_2;
		GridData gridData_12;
		GridData gridData_1;
		GridData gridData_13;
		
		// One-column layouts stack the groups on the page, and the rows inside each group.
		gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		
		gridLayout_1 = new GridLayout();
		gridLayout_1.numColumns = 1;
		
		gridLayout_3 = new GridLayout();
		gridLayout_3.numColumns = 1;
		
		gridLayout_4 = new GridLayout();
		gridLayout_4.numColumns = 1;
		
		// Three columns for the delay row: label, number field, unit label. Zero marginHeight
		// keeps the row flush with the sound row under it in the group.
		gridLayout_5 = new GridLayout();
		gridLayout_5.numColumns = 3;
		gridLayout_5.marginHeight = 0;
		
		// Four columns for the sound row: label, checkbox, path text, browse button. The next
		// three labels wrap to a second row.
		gridLayout_6 = new GridLayout();
		gridLayout_6.numColumns = 4;
		
		gridLayout_7 = new GridLayout();
		gridLayout_7.numColumns = 3;
		gridLayout_7.marginHeight = 0;
		
		gridLayout_8 = new GridLayout();
		gridLayout_8.numColumns = 4;
		
		gridLayout_9 = new GridLayout();
		gridLayout_9.numColumns = 3;
		gridLayout_9.marginHeight = 0;
		
		gridLayout_11 = new GridLayout();
		gridLayout_11.numColumns = 4;
		
		// Fill-and-grab data lets the groups, composites and sound path texts stretch with the
		// page width.
		gridData_1 = new GridData();
		gridData_1.grabExcessHorizontalSpace = true;
		gridData_1.horizontalAlignment = SWT.FILL;
		
		gridData_2 = new GridData();
		gridData_2.grabExcessHorizontalSpace = true;
		gridData_2.horizontalAlignment = SWT.FILL;
		
		gridData_4 = new GridData();
		gridData_4.grabExcessHorizontalSpace = true;
		gridData_4.horizontalAlignment = SWT.FILL;
		
		gridData_6 = new GridData();
		gridData_6.grabExcessHorizontalSpace = true;
		gridData_6.horizontalAlignment = SWT.FILL;
		
		// A fixed 50-pixel width hint for the number fields, which are not stretched.
		gridData_7 = new GridData();
		gridData_7.widthHint = 50;
		
		gridData_8 = new GridData();
		gridData_8.grabExcessHorizontalSpace = true;
		gridData_8.horizontalAlignment = SWT.FILL;
		
		gridData_10 = new GridData();
		gridData_10.grabExcessHorizontalSpace = true;
		gridData_10.horizontalAlignment = SWT.FILL;
		
		gridData_11 = new GridData();
		gridData_11.widthHint = 50;
		
		gridData_12 = new GridData();
		gridData_12.widthHint = 50;
		
		gridData_13 = new GridData();
		gridData_13.widthHint = 50;
		
		gridData_14 = new GridData();
		gridData_14.grabExcessHorizontalSpace = true;
		gridData_14.horizontalAlignment = SWT.FILL;
		
		gridData_15 = new GridData();
		gridData_15.grabExcessHorizontalSpace = true;
		gridData_15.horizontalAlignment = SWT.FILL;
		
		gridData_16 = new GridData();
		gridData_16.grabExcessHorizontalSpace = true;
		gridData_16.horizontalAlignment = SWT.FILL;
		
		gridData_17 = new GridData();
		gridData_17.grabExcessHorizontalSpace = true;
		gridData_17.horizontalAlignment = SWT.FILL;
		
		gridData_18 = new GridData();
		gridData_18.grabExcessHorizontalSpace = true;
		gridData_18.horizontalAlignment = SWT.FILL;
		
		gridData_19 = new GridData();
		gridData_19.grabExcessHorizontalSpace = true;
		gridData_19.horizontalAlignment = SWT.FILL;
		
		// Returned as the page content; every other control in the page sits under it.
		Composite mainComposite = new Composite(parent, SWT.NONE);
		mainComposite.setLayout(gridLayout);

		Label noteLabel = new Label(mainComposite, SWT.NONE);
		noteLabel.setLayoutData(new GridData());
		noteLabel.setText(Messages.ParkedCallAlertPreferencePage_note_label);
		
		Group alertGroup = new Group(mainComposite, SWT.NONE);
		alertGroup.setLayout(gridLayout_1);
		alertGroup.setLayoutData(gridData_17);
		alertGroup.setText(Messages.ParkedCallAlertPreferencePage_parked_call_alert_label);

		Composite composite = new Composite(alertGroup, SWT.NONE);
		composite.setLayout(gridLayout_5);
		composite.setLayoutData(gridData_4);

		Label label = new Label(composite, SWT.NONE);
		label.setLayoutData(new GridData());
		label.setText(Messages.ParkedCallAlertPreferencePage_popup_delay_label);

		// The stored int is shown as text; it is parsed back with Integer.parseInt in
		// saveSettings.
		alertPopupDelayText = new Text(composite, SWT.BORDER);
		alertPopupDelayText.setLayoutData(gridData_7);
		alertPopupDelayText.setText(String.valueOf(getPreferenceStore().getInt("ParkedCallAlertPopupDelay"))); //$NON-NLS-1$
		// What typing is accepted is decided by ParkedCallAlertDelayVerifyListener, which is given
		// this page.
		alertPopupDelayText.addVerifyListener(new ParkedCallAlertDelayVerifyListener(this));
		
		// The unit text is joined with the leave-open text by one space, in a single label in the
		// third column.
		Label secondsLabel = new Label(composite, SWT.NONE);
		secondsLabel.setLayoutData(new GridData());
		secondsLabel
		.setText(Messages.ParkedCallAlertPreferencePage_seconds_label
				+ " " + Messages.ParkedCallAlertPreferencePage_leave_open_label); //$NON-NLS-1$

		Composite alertSoundComposite = new Composite(alertGroup, SWT.NONE);
		alertSoundComposite.setLayout(gridLayout_6);
		alertSoundComposite.setLayoutData(gridData_1);

		Label soundLabel = new Label(alertSoundComposite, SWT.NONE);
		soundLabel.setLayoutData(new GridData());
		soundLabel.setText(Messages.ParkedCallAlertPreferencePage_sound_label);

		// The checkbox state at load comes from ParkedCallAlertSoundEnabled, the same key that
		// sets the enabled state of the path text and the browse button below. All three start out
		// in step.
		alertSoundEnabledButton = new Button(alertSoundComposite, SWT.CHECK);
		alertSoundEnabledButton.setLayoutData(new GridData());
		alertSoundEnabledButton.setSelection(getPreferenceStore().getBoolean("ParkedCallAlertSoundEnabled")); //$NON-NLS-1$
		alertSoundEnabledButton.addSelectionListener(new ParkedCallAlertSoundSelectionListener(this));

		// Uses gridData_14 so the path field takes the spare width of the four-column row.
		alertSoundText = new Text(alertSoundComposite, SWT.BORDER);
		alertSoundText.setLayoutData(gridData_14);
		alertSoundText.setText(getPreferenceStore().getString("ParkedCallAlertSound")); //$NON-NLS-1$
		alertSoundText.setEnabled(getPreferenceStore().getBoolean("ParkedCallAlertSoundEnabled")); //$NON-NLS-1$

		// Its selection events go to ParkedCallAlertSoundBrowseListener, which is given this page.
		alertSoundBrowseButton = new Button(alertSoundComposite, SWT.PUSH);
		alertSoundBrowseButton.setLayoutData(new GridData());
		alertSoundBrowseButton.setText("..."); //$NON-NLS-1$
		alertSoundBrowseButton.setEnabled(getPreferenceStore().getBoolean("ParkedCallAlertSoundEnabled")); //$NON-NLS-1$
		alertSoundBrowseButton.addSelectionListener(new ParkedCallAlertSoundBrowseListener(this));

		// The two empty labels fill columns one and two of the second row, so the hint label lands
		// in column three, under the path field.
		Label dummyLabel1 = new Label(alertSoundComposite, SWT.NONE);
		dummyLabel1.setLayoutData(new GridData());

		Label dummyLabel2 = new Label(alertSoundComposite, SWT.NONE);
		dummyLabel2.setLayoutData(new GridData());

		Label defaultSoundLabel2 = new Label(alertSoundComposite, SWT.NONE);
		defaultSoundLabel2.setLayoutData(new GridData());
		defaultSoundLabel2.setText(Messages.ParkedCallAlertPreferencePage_leave_blank_for_default_sound_label);

		// The note section repeats the alert section's layout, with the ParkedCallNoteAlert keys
		// and its own listener classes.
		Group noteGroup = new Group(mainComposite, SWT.NONE);
		noteGroup.setLayout(gridLayout_3);
		noteGroup.setLayoutData(gridData_18);
		noteGroup.setText(Messages.ParkedCallAlertPreferencePage_parked_call_note_alert_label);

		Composite composite_1 = new Composite(noteGroup, SWT.NONE);
		composite_1.setLayout(gridLayout_7);
		composite_1.setLayoutData(gridData_8);

		Label label_1 = new Label(composite_1, SWT.NONE);
		label_1.setLayoutData(new GridData());
		label_1.setText(Messages.ParkedCallAlertPreferencePage_popup_delay_label);

		notePopupDelayText = new Text(composite_1, SWT.BORDER);
		notePopupDelayText.setLayoutData(gridData_11);
		notePopupDelayText.setText(String.valueOf(getPreferenceStore().getInt("ParkedCallNoteAlertPopupDelay"))); //$NON-NLS-1$
		notePopupDelayText.addVerifyListener(new ParkedCallNoteDelayVerifyListener(this));

		Label secondsLabel_1 = new Label(composite_1, SWT.NONE);
		secondsLabel_1.setLayoutData(new GridData());
		secondsLabel_1
		.setText(Messages.ParkedCallAlertPreferencePage_seconds_label
				+ " " + Messages.ParkedCallAlertPreferencePage_leave_open_label); //$NON-NLS-1$

		Composite noteComposite = new Composite(noteGroup, SWT.NONE);
		noteComposite.setLayout(gridLayout_8);
		noteComposite.setLayoutData(gridData_6);

		Label label_2 = new Label(noteComposite, SWT.NONE);
		label_2.setLayoutData(new GridData());
		label_2.setText(Messages.ParkedCallAlertPreferencePage_sound_label);

		noteSoundEnabledButton = new Button(noteComposite, SWT.CHECK);
		noteSoundEnabledButton.setLayoutData(new GridData());
		noteSoundEnabledButton.setSelection(getPreferenceStore().getBoolean("ParkedCallNoteAlertSoundEnabled")); //$NON-NLS-1$
		noteSoundEnabledButton.addSelectionListener(new ParkedCallNoteSoundSelectionListener(this));

		noteSoundText = new Text(noteComposite, SWT.BORDER);
		noteSoundText.setLayoutData(gridData_15);
		noteSoundText.setText(getPreferenceStore().getString("ParkedCallNoteAlertSound")); //$NON-NLS-1$
		noteSoundText.setEnabled(getPreferenceStore().getBoolean("ParkedCallNoteAlertSoundEnabled")); //$NON-NLS-1$

		noteSoundBrowseButton = new Button(noteComposite, SWT.PUSH);
		noteSoundBrowseButton.setLayoutData(new GridData());
		noteSoundBrowseButton.setText("..."); //$NON-NLS-1$
		noteSoundBrowseButton.setEnabled(getPreferenceStore().getBoolean("ParkedCallNoteAlertSoundEnabled")); //$NON-NLS-1$
		noteSoundBrowseButton.addSelectionListener(new ParkedCallNoteSoundBrowseListener(this));

		Label dummyLabel3 = new Label(noteComposite, SWT.NONE);
		dummyLabel3.setLayoutData(new GridData());

		Label dummyLabel4 = new Label(noteComposite, SWT.NONE);
		dummyLabel4.setLayoutData(new GridData());

		Label defaultSoundLabel4 = new Label(noteComposite, SWT.NONE);
		defaultSoundLabel4.setLayoutData(new GridData());
		defaultSoundLabel4.setText(Messages.ParkedCallAlertPreferencePage_leave_blank_for_default_sound_label);

		// The hold-time section differs: its three-column composite holds two rows, interval then
		// popup delay, before the same four-column sound row.
		Group holdTimeGroup = new Group(mainComposite, SWT.NONE);
		holdTimeGroup.setLayout(gridLayout_4);
		holdTimeGroup.setLayoutData(gridData_19);
		holdTimeGroup.setText(Messages.ParkedCallAlertPreferencePage_parked_call_hold_time_alert_label);

		Composite composite_2 = new Composite(holdTimeGroup, SWT.NONE);
		composite_2.setLayout(gridLayout_9);
		composite_2.setLayoutData(gridData_10);

		Label label_3 = new Label(composite_2, SWT.NONE);
		label_3.setLayoutData(new GridData());
		label_3.setText(Messages.ParkedCallAlertPreferencePage_interval_label);

		// With six children in three columns, the interval label, text and seconds label form the
		// first row.
		holdTimeIntervalText = new Text(composite_2, SWT.BORDER);
		holdTimeIntervalText.setLayoutData(gridData_12);
		holdTimeIntervalText.setText(String.valueOf(getPreferenceStore().getInt("ParkedCallHoldTimeAlertInterval"))); //$NON-NLS-1$
		holdTimeIntervalText.addVerifyListener(new ParkedCallIntervalVerifyListener(this));

		Label secondsLabel_2 = new Label(composite_2, SWT.NONE);
		secondsLabel_2.setLayoutData(new GridData());
		// Only the plain seconds text is used here; the interval row does not get the leave-open
		// text.
		secondsLabel_2.setText(Messages.ParkedCallAlertPreferencePage_seconds_label);

		// Starts the second row of composite_2, for the hold-time popup delay.
		Label popupDelayLabel = new Label(composite_2, SWT.NONE);
		popupDelayLabel.setLayoutData(new GridData());
		popupDelayLabel.setText(Messages.ParkedCallAlertPreferencePage_popup_delay_label);

		holdTimePopupDelayText = new Text(composite_2, SWT.BORDER);
		holdTimePopupDelayText.setLayoutData(gridData_13);
		holdTimePopupDelayText.setText(String.valueOf(getPreferenceStore().getInt("ParkedCallHoldTimeAlertPopupDelay"))); //$NON-NLS-1$
		holdTimePopupDelayText.addVerifyListener(new ParkedCallHoldDelayVerifyListener(this));

		Label secondsLabel_3 = new Label(composite_2, SWT.NONE);
		secondsLabel_3.setLayoutData(new GridData());
		secondsLabel_3
		.setText(Messages.ParkedCallAlertPreferencePage_seconds_label
				+ " " + Messages.ParkedCallAlertPreferencePage_leave_open_label); //$NON-NLS-1$

		// Four-column sound row for the hold-time alert, built the same way as the other two sound
		// rows.
		Composite composite_3 = new Composite(holdTimeGroup, SWT.NONE);
		composite_3.setLayout(gridLayout_11);
		composite_3.setLayoutData(gridData_2);

		Label label_5 = new Label(composite_3, SWT.NONE);
		label_5.setLayoutData(new GridData());
		label_5.setText(Messages.ParkedCallAlertPreferencePage_sound_label);

		holdTimeSoundEnabledButton = new Button(composite_3, SWT.CHECK);
		holdTimeSoundEnabledButton.setLayoutData(new GridData());
		holdTimeSoundEnabledButton.setSelection(getPreferenceStore().getBoolean("ParkedCallHoldTimeAlertSoundEnabled")); //$NON-NLS-1$
		holdTimeSoundEnabledButton.addSelectionListener(new ParkedCallHoldTimeSoundSelectionListener(this));

		holdTimeSoundText = new Text(composite_3, SWT.BORDER);
		holdTimeSoundText.setLayoutData(gridData_16);
		holdTimeSoundText.setText(getPreferenceStore().getString("ParkedCallHoldTimeAlertSound")); //$NON-NLS-1$
		holdTimeSoundText.setEnabled(getPreferenceStore().getBoolean("ParkedCallHoldTimeAlertSoundEnabled")); //$NON-NLS-1$

		holdTimeSoundBrowseButton = new Button(composite_3, SWT.PUSH);
		holdTimeSoundBrowseButton.setLayoutData(new GridData());
		holdTimeSoundBrowseButton.setText("..."); //$NON-NLS-1$
		holdTimeSoundBrowseButton.setEnabled(getPreferenceStore().getBoolean("ParkedCallHoldTimeAlertSoundEnabled")); //$NON-NLS-1$
		holdTimeSoundBrowseButton.addSelectionListener(new ParkedCallHoldTimeSoundBrowseListener(this));

		Label dummyLabel5 = new Label(composite_3, SWT.NONE);
		dummyLabel5.setLayoutData(new GridData());

		Label dummyLabel6 = new Label(composite_3, SWT.NONE);
		dummyLabel6.setLayoutData(new GridData());

		Label defaultSoundLabel6 = new Label(composite_3, SWT.NONE);
		defaultSoundLabel6.setLayoutData(new GridData());
		defaultSoundLabel6.setText(Messages.ParkedCallAlertPreferencePage_leave_blank_for_default_sound_label);
		
		// The framework places this composite in the preference dialog; the fields keep the
		// controls for later calls.
		return mainComposite;
	}

	/**
	 * @see org.eclipse.jface.preference.PreferencePage#performApply()
	 */
	@Override
	protected void performApply()
	{
		// The order matters: saveSettings calls Integer.parseInt on the delay texts, which throws
		// NumberFormatException on an empty string, so blanks must be refilled first.
		restoreBlankDelays();
		saveSettings();
	}
	
	/**
	 * Called when the user presses Ok.
	 * <p>
	 * Restores blank fields to their defaults and stores the
	 * values of this page's controls in the preference store.
	 * </p>
	 *
	 * @return always <code>true</code>
	 */
	@Override
	public boolean performOk()
	{
		// Same two steps as performApply. Returning true lets the dialog accept Ok and close.
		restoreBlankDelays();
		saveSettings();
		return true;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.preference.PreferencePage#performDefaults()
	 *
	 */
	@Override
	public void performDefaults()
	{
		// Only the controls change; the store keeps its values until Ok or Apply runs
		// saveSettings. Each value comes from the store's default layer, for example a popup delay
		// of 5 from the initializer.
		alertPopupDelayText.setText(String.valueOf(getPreferenceStore().getDefaultInt("ParkedCallAlertPopupDelay"))); //$NON-NLS-1$
		alertSoundEnabledButton.setSelection(getPreferenceStore().getDefaultBoolean("ParkedCallAlertSoundEnabled")); //$NON-NLS-1$
		alertSoundText.setText(getPreferenceStore().getDefaultString("ParkedCallAlertSound")); //$NON-NLS-1$
		// The path text and browse button follow the default sound-enabled flag, so the enabled
		// states match the checkbox just reset above.
		alertSoundText.setEnabled(getPreferenceStore().getDefaultBoolean("ParkedCallAlertSoundEnabled")); //$NON-NLS-1$
		alertSoundBrowseButton.setEnabled(getPreferenceStore().getDefaultBoolean("ParkedCallAlertSoundEnabled")); //$NON-NLS-1$
		notePopupDelayText.setText(String.valueOf(getPreferenceStore().getDefaultInt("ParkedCallNoteAlertPopupDelay"))); //$NON-NLS-1$
		noteSoundEnabledButton.setSelection(getPreferenceStore().getDefaultBoolean("ParkedCallNoteAlertSoundEnabled")); //$NON-NLS-1$
		noteSoundText.setText(getPreferenceStore().getDefaultString("ParkedCallNoteAlertSound")); //$NON-NLS-1$
		noteSoundText.setEnabled(getPreferenceStore().getDefaultBoolean("ParkedCallNoteAlertSoundEnabled")); //$NON-NLS-1$
		noteSoundBrowseButton.setEnabled(getPreferenceStore().getDefaultBoolean("ParkedCallNoteAlertSoundEnabled")); //$NON-NLS-1$
		holdTimePopupDelayText.setText(String.valueOf(getPreferenceStore().getDefaultInt("ParkedCallHoldTimeAlertPopupDelay"))); //$NON-NLS-1$
		holdTimeSoundEnabledButton.setSelection(getPreferenceStore().getDefaultBoolean("ParkedCallHoldTimeAlertSoundEnabled")); //$NON-NLS-1$
		holdTimeSoundText.setText(getPreferenceStore().getDefaultString("ParkedCallHoldTimeAlertSound")); //$NON-NLS-1$
		holdTimeSoundText.setEnabled(getPreferenceStore().getDefaultBoolean("ParkedCallHoldTimeAlertSoundEnabled")); //$NON-NLS-1$
		holdTimeSoundBrowseButton.setEnabled(getPreferenceStore().getDefaultBoolean("ParkedCallHoldTimeAlertSoundEnabled")); //$NON-NLS-1$
		// The interval is reset too, although it is set last, after the hold-time sound controls.
		holdTimeIntervalText.setText(String.valueOf(getPreferenceStore().getDefaultInt("ParkedCallHoldTimeAlertInterval"))); //$NON-NLS-1$
	}
	
	/**
	 * Writes all thirteen control values to the store under the same keys that createContents
	 * reads. It runs after restoreBlankDelays has filled blank number fields.
	 */
	private void saveSettings()
	{
		// Save the parked call alerts
		getPreferenceStore().setValue("ParkedCallAlertSoundEnabled", //$NON-NLS-1$
				alertSoundEnabledButton.getSelection());
		// The sound path is trimmed before it is stored, so a path of only spaces is stored as an
		// empty string.
		getPreferenceStore().setValue("ParkedCallAlertSound", //$NON-NLS-1$
				alertSoundText.getText().trim());
		// Integer.parseInt takes the raw text; a value that is not an integer makes it throw, and
		// the rest of this method is then skipped.
		getPreferenceStore().setValue("ParkedCallAlertPopupDelay", //$NON-NLS-1$
				Integer.parseInt(alertPopupDelayText.getText()));
		
		// Save the parked call note alerts
		getPreferenceStore().setValue("ParkedCallNoteAlertSoundEnabled", //$NON-NLS-1$
				noteSoundEnabledButton.getSelection());
		// The note alert values are saved the same way as those of the first section.
		getPreferenceStore().setValue("ParkedCallNoteAlertSound", //$NON-NLS-1$
				noteSoundText.getText().trim());
		getPreferenceStore().setValue("ParkedCallNoteAlertPopupDelay", //$NON-NLS-1$
				Integer.parseInt(notePopupDelayText.getText()));
		
		// Save the parked call hold time alerts
		getPreferenceStore().setValue("ParkedCallHoldTimeAlertSoundEnabled", //$NON-NLS-1$
				holdTimeSoundEnabledButton.getSelection());
		getPreferenceStore().setValue("ParkedCallHoldTimeAlertSound", //$NON-NLS-1$
				holdTimeSoundText.getText().trim());
		// The hold-time section stores two ints, the popup delay and then the interval.
		getPreferenceStore().setValue("ParkedCallHoldTimeAlertPopupDelay", //$NON-NLS-1$
				Integer.parseInt(holdTimePopupDelayText.getText()));
		getPreferenceStore().setValue("ParkedCallHoldTimeAlertInterval", //$NON-NLS-1$
				Integer.parseInt(holdTimeIntervalText.getText()));
	}

	/**
	 * Each blank number field gets the store default as text, so the later Integer.parseInt has a
	 * number to read. The interval is also replaced when it parses to 0, and the short-circuit ||
	 * keeps parseInt off an empty string. For example, an interval of "0" becomes "60" with the
	 * initializer default.
	 */
	private void restoreBlankDelays()
	{
		// Restore the parked call alert popup delay field to the default if necessary
		if (alertPopupDelayText.getText().equals("")) //$NON-NLS-1$
			alertPopupDelayText.setText(String.valueOf(getPreferenceStore().getDefaultInt("ParkedCallAlertPopupDelay"))); //$NON-NLS-1$

		// Restore the parked call note alert popup delay field to the default if necessary
		if (notePopupDelayText.getText().equals("")) //$NON-NLS-1$
			notePopupDelayText.setText(String.valueOf(getPreferenceStore().getDefaultInt("ParkedCallNoteAlertPopupDelay"))); //$NON-NLS-1$

		// Restore the parked call hold time alert popup delay field to the default if necessary
		if (holdTimePopupDelayText.getText().equals("")) //$NON-NLS-1$
			holdTimePopupDelayText.setText(String.valueOf(getPreferenceStore().getDefaultInt("ParkedCallHoldTimeAlertPopupDelay"))); //$NON-NLS-1$

		// Restore the parked call hold time alert interval if necessary
		if (holdTimeIntervalText.getText().equals("") || Integer.parseInt(holdTimeIntervalText.getText()) == 0) //$NON-NLS-1$
			holdTimeIntervalText.setText(String.valueOf(getPreferenceStore().getDefaultInt("ParkedCallHoldTimeAlertInterval"))); //$NON-NLS-1$
	}

	/**
	 * Initializes this preference page for the given workbench.
	 * <p>
	 * This method is called automatically as the preference page is being created and initialized. 
	 * Clients must not call this method.
	 * </p>
	 *
	 * @param workbench the workbench
	 */
	public void init(IWorkbench workbench)
	{
		// Sets the plugin's own store, which createContents and the other methods then get through
		// getPreferenceStore.
		setPreferenceStore(Activator.getDefault().getPreferenceStore());		
	}
}
