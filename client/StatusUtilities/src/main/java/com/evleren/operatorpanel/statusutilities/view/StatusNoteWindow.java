/*
 * Opens a modal dialog to edit an extension's availability note and optional return time, then
 * sends the result to the profile. The constructor picks which extension to show, pre-fills the
 * fields from it and wires three buttons. Set collects the note and time and applies them. Clear
 * empties the fields without applying anything, and Cancel just closes. In all mode the values
 * shown come from one local extension, but Set applies them to every local extension of the
 * profile.
 */
package com.evleren.operatorpanel.statusutilities.view;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Date;

import org.eclipse.nebula.widgets.cdatetime.CDateTime;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class StatusNoteWindow {
	
	private Shell noteShell				= null;
	/**
	 * Supplies the values the dialog starts with, and in single mode it is the only extension Set
	 * updates.
	 */
	private Extension selectedDisplayExtension	= null;
	
	public StatusNoteWindow(final Profile profile, Extension operatingExtension, final boolean allMode) {
		// In all mode the first value in the profile's local-extension map is used only to
		// pre-fill the fields; with no local extensions the operating extension is used instead.
		if (allMode && !(profile.getLocalExtensions().isEmpty()))
			selectedDisplayExtension = (Extension) profile.getLocalExtensions().values().toArray()[0];
		else
			selectedDisplayExtension = operatingExtension;
		// With no extension to show, no shell is created and open() does nothing.
		if (selectedDisplayExtension==null)
			return;
		
		GridLayout noteShellLayout = new GridLayout();
		noteShellLayout.numColumns = 1;
		GridLayout returnTimeGroupLayout = new GridLayout();
		returnTimeGroupLayout.numColumns = 2;
		GridLayout actionCompositeLayout = new GridLayout();
		// Three equal-width columns give the Set, Clear and Cancel buttons the same width.
		actionCompositeLayout.numColumns = 3;
		actionCompositeLayout.makeColumnsEqualWidth = true;
		
		GridData noteGroupData = new GridData();
		noteGroupData.grabExcessHorizontalSpace = true;
		noteGroupData.grabExcessVerticalSpace = true;
		noteGroupData.horizontalAlignment = GridData.FILL;
		noteGroupData.verticalAlignment = GridData.FILL;

		GridData returnTimeGroupData = new GridData();
		returnTimeGroupData.grabExcessHorizontalSpace = true;
		returnTimeGroupData.horizontalAlignment = GridData.FILL;
		
		GridData returnTimeButtonData = new GridData();
		
		GridData returnTimeCDateTimeData = new GridData();
		returnTimeCDateTimeData.grabExcessHorizontalSpace = true;
		returnTimeCDateTimeData.horizontalAlignment = GridData.FILL;
		
		GridData actionCompositeData = new GridData();
		actionCompositeData.grabExcessHorizontalSpace = true;
		actionCompositeData.horizontalAlignment = SWT.END;
		
		GridData setButtonData = new GridData();
		setButtonData.horizontalAlignment = GridData.FILL;
		
		GridData clearButtonData = new GridData();
		clearButtonData.horizontalAlignment = GridData.FILL;
		
		GridData cancelButtonData = new GridData();
		cancelButtonData.horizontalAlignment = GridData.FILL;
		
		// The application-modal style blocks input to other windows of the application while the
		// dialog is open.
		noteShell = new Shell(Display.getCurrent(), SWT.APPLICATION_MODAL|SWT.TITLE|SWT.RESIZE|SWT.CLOSE);
		noteShell.setImage(ImageBank.getImage("status"));
		noteShell.setLayout(noteShellLayout);
		noteShell.setText(Messages.Status_availability_note_title);
		noteShell.setSize(250, 200);
		
		Group noteGroup = new Group(noteShell, SWT.NONE);
		noteGroup.setLayout(new FillLayout());
		noteGroup.setLayoutData(noteGroupData);
		noteGroup.setText(Messages.Status_note_label);
		final Text noteText = new Text(noteGroup, SWT.BORDER|SWT.V_SCROLL|SWT.MULTI|SWT.WRAP);
		noteText.setText(selectedDisplayExtension.getNote());
		
		Group returnTimeGroup = new Group(noteShell, SWT.NONE);
		returnTimeGroup.setLayout(returnTimeGroupLayout);
		returnTimeGroup.setLayoutData(returnTimeGroupData);
		returnTimeGroup.setText(Messages.Status_return_date_time_label);
		final Button returnTimeButton = new Button(returnTimeGroup, SWT.CHECK);
		returnTimeButton.setLayoutData(returnTimeButtonData);
		// The checkbox starts checked only when a return time is set, meaning a non-zero value.
		returnTimeButton.setSelection(selectedDisplayExtension.getReturnTime()!=0);
		final CDateTime returnTimeCDateTime = new CDateTime(returnTimeGroup, 9437186);
		returnTimeCDateTime.setLayoutData(returnTimeCDateTimeData);
		returnTimeCDateTime.setSelection(selectedDisplayExtension.getReturnTime()!=0?new Date(selectedDisplayExtension.getReturnTime()):null);		
		returnTimeCDateTime.setSelection(selectedDisplayExtension.getReturnTime()!=0?new Date(selectedDisplayExtension.getReturnTime()):null);		
		// The date picker can be edited only while the checkbox is checked; the listener below
		// keeps the two in step.
		returnTimeCDateTime.setEnabled(selectedDisplayExtension.getReturnTime()!=0);
		returnTimeButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent event) {
				
			}

			public void widgetSelected(SelectionEvent event) {
				returnTimeCDateTime.setEnabled(returnTimeButton.getSelection());				
			}
			
		});
		
		Composite actionComposite = new Composite(noteShell, SWT.NONE);
		actionComposite.setLayout(actionCompositeLayout);
		actionComposite.setLayoutData(actionCompositeData);
		Button setButton = new Button(actionComposite, SWT.PUSH);
		setButton.setLayoutData(setButtonData);
		setButton.setText(Messages.Status_set_label);
		setButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent event) {
				
			}

			public void widgetSelected(SelectionEvent event) {
				// The return time stays 0, which means none, when the checkbox is off or no date
				// is chosen. For example, a checked box with an empty picker still sends 0.
				long returnTime = 0;
				if (returnTimeButton.getSelection()) {
					if (returnTimeCDateTime.getSelection()!=null) {
						returnTime = returnTimeCDateTime.getSelection().getTime();
					}
				}
				// All mode sends the same note and time for every local extension, including ones
				// whose current values were never shown in the dialog.
				if (allMode) {
					for (Extension extension:profile.getLocalExtensions().values())
						profile.setExtensionStatusNoteAction(extension.getExtension(), noteText.getText(), returnTime);
				} else
					profile.setExtensionStatusNoteAction(selectedDisplayExtension.getExtension(), noteText.getText(), returnTime);
				// The dialog closes only after the profile calls have been made.
				noteShell.close();
			}
			
		});
		
		Button clearButton = new Button(actionComposite, SWT.PUSH);
		clearButton.setLayoutData(clearButtonData);
		clearButton.setText(Messages.Status_clear_label);		
		clearButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent event) {
				
			}

			// Clearing only resets the widgets and leaves the checkbox as it is; nothing changes
			// on the profile until Set is pressed.
			public void widgetSelected(SelectionEvent event) {
				noteText.setText("");
				returnTimeCDateTime.setSelection(null);
			}
			
		});
		
		Button cancelButton = new Button(actionComposite, SWT.PUSH);
		cancelButton.setLayoutData(cancelButtonData);
		cancelButton.setText(Messages.Status_cancel_label);
		cancelButton.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent event) {
				
			}

			public void widgetSelected(SelectionEvent event) {
				// Closes without any profile call, so the edits are discarded.
				noteShell.close();
			}
			
		});
		
	}
	
	/**
	 * Does nothing when the constructor found no extension and never built the shell, or when the
	 * shell has already been closed.
	 */
	public void open() {
		if (noteShell!=null)
			if (!noteShell.isDisposed())
				noteShell.open();
	}

}
