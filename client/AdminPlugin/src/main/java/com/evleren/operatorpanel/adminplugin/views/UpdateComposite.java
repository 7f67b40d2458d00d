/*
 * An SWT panel that shows the state of an update and lets the user drive it, with a status label,
 * a progress bar, an auto-install checkbox, a check-for-updates button and one shared action
 * button. Callers push each new state through setState as strings. setState parses them, sets
 * every control's visibility, enablement and text for that state, and records which action the
 * shared button should now perform. The button listeners read that recorded action and pass each
 * request to static Administrator methods through Display.syncExec.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.AdminLog;
import com.evleren.operatorpanel.adminplugin.model.Administrator;

import java.text.NumberFormat;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

public class UpdateComposite extends Composite {
	/**
	 * setState turns its task string into one of these names with valueOf, so the string must
	 * match a name exactly, including case; NONE has no case of its own and falls into the default
	 * branch.
	 */
	public enum UpdateStateTask {NONE, CHECKING_FOR_UPDATES, UPDATE_AVAILABLE, NO_UPDATE_AVAILABLE, DOWNLOADING, DECOMPRESSING, READY_TO_INSTALL, INSTALLING, ERROR};
	/**
	 * The operation the shared action button runs on a click; setState assigns one of these or
	 * null.
	 */
	public enum ActionButtonState {DOWNLOAD, INSTALL, CANCEL};

	private Label taskLabel = null;
	private ProgressBar taskBar = null;
	/**
	 * Written only by setState and read by the action button's listener; null means a click does
	 * nothing.
	 */
	private    ActionButtonState actionButtonState = null;
	private Button checkForUpdatesButton = null;
	private Button actionButton = null;
	private Button intsallUpdateIfAvailableCheckbox = null;
	
	/**
	 * AutoInstall only sets the checkbox's initial tick; it is not kept in a field.
	 */
	public UpdateComposite(Composite parent, int style, boolean AutoInstall) {
		super(parent, style);
		// Two columns: the label, bar and checkbox each span both, while the check button takes
		// the first column, grabs spare width and aligns right, so the action button sits at the
		// far right.
		GridLayout thisLayout = new GridLayout();
		thisLayout.numColumns = 2;

		GridData taskLabelData = new GridData();
		taskLabelData.horizontalSpan = 2;
		taskLabelData.grabExcessHorizontalSpace = true;
		taskLabelData.horizontalAlignment = GridData.FILL;
		
		GridData taskBarData = new GridData();
		taskBarData.horizontalSpan = 2;
		taskBarData.grabExcessHorizontalSpace = true;
		taskBarData.horizontalAlignment = GridData.FILL;
		
		GridData intsallUpdateIfAvailableCheckboxData = new GridData();
		intsallUpdateIfAvailableCheckboxData.horizontalSpan = 2;
	
		GridData checkForUpdatesButtonData = new GridData();
		checkForUpdatesButtonData.grabExcessHorizontalSpace = true;
		checkForUpdatesButtonData.horizontalAlignment = GridData.END;
		
		// Left without hints here because setState casts this object back to GridData and changes
		// its widthHint on every call, so it must stay a GridData.
		GridData actionButtonData = new GridData();

		this.setLayout(thisLayout);
		
		taskLabel = new Label(this, SWT.NONE);
		taskLabel.setLayoutData(taskLabelData);

		taskBar = new ProgressBar(this, SWT.SMOOTH | SWT.HORIZONTAL);
		taskBar.setLayoutData(taskBarData);
		// Hidden until the first setState call; every branch there makes it visible.
		taskBar.setVisible(false);

		
		intsallUpdateIfAvailableCheckbox = new Button(this, SWT.CHECK);
		intsallUpdateIfAvailableCheckbox.setLayoutData(intsallUpdateIfAvailableCheckboxData);
		intsallUpdateIfAvailableCheckbox.setText(Messages.UpdateComposite_auto_install_update_if_available_lable);
		intsallUpdateIfAvailableCheckbox.setSelection(AutoInstall);
		// Each toggle is forwarded at once, so the Administrator side stays in step with the tick.
		intsallUpdateIfAvailableCheckbox.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				runSetAutoInstallAction(intsallUpdateIfAvailableCheckbox.getSelection());
			}
		});
	
		checkForUpdatesButton = new Button(this, SWT.PUSH);
		checkForUpdatesButton.setLayoutData(checkForUpdatesButtonData);
		checkForUpdatesButton.setText(Messages.UpdateComposite_check_for_updates_lable);
		checkForUpdatesButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// With auto-install off the check starts straight away; with it on, the user must
				// first confirm the same dialog used for installing.
				if (!intsallUpdateIfAvailableCheckbox.getSelection() || 
					MessageDialog.openConfirm(getShell(), Messages.UpdateComposite_update_confirm_title, Messages.UpdateComposite_update_confirm_body)) {
					runCheckForUpdatesAction();
				}
			}
		});
		

		actionButton = new Button(this, SWT.PUSH);
		actionButton.setLayoutData(actionButtonData);
        actionButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Null after CHECKING_FOR_UPDATES, NO_UPDATE_AVAILABLE, INSTALLING, ERROR or the
				// default state, so a stray click is ignored.
				if (actionButtonState != null) {
					switch (actionButtonState) {
						case DOWNLOAD:{
							if (!intsallUpdateIfAvailableCheckbox.getSelection() || 
								MessageDialog.openConfirm(getShell(), Messages.UpdateComposite_update_confirm_title, Messages.UpdateComposite_update_confirm_body)) {
								runDownloadAndUnpackUpdateAction();
							}
							break;
						}
						case INSTALL:{
							// Installing always asks for confirmation, whatever the checkbox says.
							if (MessageDialog.openConfirm(getShell(), Messages.UpdateComposite_update_confirm_title, Messages.UpdateComposite_update_confirm_body)) {
								runInstallUpdateAction();
							}
							break;
						}
						case CANCEL:{
							// Cancelling is sent without a confirmation dialog.
							runCancelUpdateAction();
							break;
						}
					}
				}
			}
		});
	}
	
	/**
	 * Any parse failure, such as an unknown task name, a non-numeric or null count, logs without a
	 * popup and returns before any widget changes, so the panel keeps its previous state. Example:
	 * task "DOWNLOADING", work "2048000", workDone "512000" gives a percent of 0.25, a label
	 * ending "25% (512kB/2048kB)" in a typical locale, and a bar at 512000 of 2048000.
	 */
	public void setState(String task, String message, String work, String workDone) {
		UpdateStateTask taskState = null;
		Integer workInt = null;
		Integer workDoneInt = null;
		try {
			taskState = UpdateStateTask.valueOf(task);
			workInt = new Integer(work);
			workDoneInt = new Integer(workDone);
		}
		catch (Exception e) {
			AdminLog.logErrorNoPopup("Unable to cast update state data", e);
			return;
		}
		
		NumberFormat percentFormat = NumberFormat.getPercentInstance();
		percentFormat.setMaximumFractionDigits(1);
		String taskPercent = "0%"; //$NON-NLS-1$
		// Keeps "0%" when the total is zero instead of formatting a division by zero, which with
		// doubles would give NaN or infinity.
		if (workInt.intValue() != 0) {
			taskPercent = percentFormat.format(((Double)(new Double(workDoneInt.intValue()) / new Double(workInt.intValue()))));
		}
		
		// Each branch sets the same group of controls so no state carries over from the last one.
		// The action button is also given empty text and a widthHint of 0 whenever it is hidden,
		// because a hidden control still keeps its grid cell and would otherwise leave a gap.
		switch (taskState) {
			case CHECKING_FOR_UPDATES:{
				checkForUpdatesButton.setVisible(true);
				checkForUpdatesButton.setEnabled(false);

				intsallUpdateIfAvailableCheckbox.setEnabled(false);
				
				actionButton.setVisible(false);
				actionButton.setEnabled(false);

				taskBar.setVisible(true);
				taskBar.setEnabled(false);
					
				taskLabel.setText(Messages.UpdateComposite_check_for_updates_lable + "..."); //$NON-NLS-1$
				actionButton.setText(""); //$NON-NLS-1$
				((GridData)actionButton.getLayoutData()).widthHint = 0;

				actionButtonState = null;
				break;
			}
			case UPDATE_AVAILABLE:{
				checkForUpdatesButton.setVisible(true);
				checkForUpdatesButton.setEnabled(true);

				intsallUpdateIfAvailableCheckbox.setEnabled(true);
				
				actionButton.setVisible(true);
				actionButton.setEnabled(true);

				taskBar.setVisible(true);
				taskBar.setEnabled(false);
	
				// The message argument is only shown in this state; every other branch ignores it.
				taskLabel.setText(Messages.UpdateComposite_update_available_lable + ": " + message); //$NON-NLS-1$
				actionButton.setText(Messages.UpdateComposite_download_lable);
				((GridData)actionButton.getLayoutData()).widthHint = SWT.DEFAULT;

				actionButtonState = ActionButtonState.DOWNLOAD; 
				break;
			}	
			case NO_UPDATE_AVAILABLE:{
				checkForUpdatesButton.setVisible(true);
				checkForUpdatesButton.setEnabled(true);

				intsallUpdateIfAvailableCheckbox.setEnabled(true);
					
				actionButton.setVisible(false);
				actionButton.setEnabled(false);
					
				taskBar.setVisible(true);
				taskBar.setEnabled(false);
						
				taskLabel.setText(Messages.UpdateComposite_no_update_available_lable);
				actionButton.setText(""); //$NON-NLS-1$
				((GridData)actionButton.getLayoutData()).widthHint = 0;

				actionButtonState = null;
				break;
			}		
			case DOWNLOADING:{
				checkForUpdatesButton.setVisible(true);
				checkForUpdatesButton.setEnabled(false);

				intsallUpdateIfAvailableCheckbox.setEnabled(false);

				actionButton.setVisible(true);
				actionButton.setEnabled(true);

				taskBar.setVisible(true);
				taskBar.setEnabled(true);

				// The byte counts become kB by integer division by 1000, so 1999 shows as 1kB.
				taskLabel.setText(Messages.UpdateComposite_downloading_lable + " " + taskPercent + " (" + workDoneInt.intValue()/1000 + "kB/" + workInt.intValue()/1000 + "kB)"); //$NON-NLS-1$ //$NON-NLS-2$
				actionButton.setText(Messages.UpdateComposite_cancel_lable);
				((GridData)actionButton.getLayoutData()).widthHint = SWT.DEFAULT;

				actionButtonState = ActionButtonState.CANCEL;
				break;
			}
			case DECOMPRESSING:{
				checkForUpdatesButton.setVisible(true);
				checkForUpdatesButton.setEnabled(false);

				intsallUpdateIfAvailableCheckbox.setEnabled(false);
						
				actionButton.setVisible(true);
				actionButton.setEnabled(true);

				taskBar.setVisible(true);
				taskBar.setEnabled(true);

				// Built like the downloading label, and the action button still cancels while
				// unpacking.
				taskLabel.setText(Messages.UpdateComposite_decompressing_lable + " " + taskPercent + " (" + workDoneInt.intValue()/1000 + "kB/" + workInt.intValue()/1000 + "kB)"); //$NON-NLS-1$ //$NON-NLS-2$
				actionButton.setText(Messages.UpdateComposite_cancel_lable);
				((GridData)actionButton.getLayoutData()).widthHint = SWT.DEFAULT;

				actionButtonState = ActionButtonState.CANCEL;
				break;
			}
			case READY_TO_INSTALL:{
				checkForUpdatesButton.setVisible(true);
				checkForUpdatesButton.setEnabled(true);

				intsallUpdateIfAvailableCheckbox.setEnabled(true);
								
				actionButton.setVisible(true);
				actionButton.setEnabled(true);

				taskBar.setVisible(true);
				taskBar.setEnabled(false);
	
				taskLabel.setText(Messages.UpdateComposite_ready_to_install_lable);
				actionButton.setText(Messages.UpdateComposite_install_lable);
				((GridData)actionButton.getLayoutData()).widthHint = SWT.DEFAULT;

				// Only this state maps the button to INSTALL, so the install confirmation can
				// appear only after the panel has been told the update is ready.
				actionButtonState = ActionButtonState.INSTALL;
				break;
			}
			case INSTALLING:{
				checkForUpdatesButton.setVisible(true);
				checkForUpdatesButton.setEnabled(false);

				intsallUpdateIfAvailableCheckbox.setEnabled(false);
								
				actionButton.setVisible(false);
				actionButton.setEnabled(false);

				taskBar.setVisible(true);
				taskBar.setEnabled(false);
				
				taskLabel.setText(Messages.UpdateComposite_installing_lable);
				actionButton.setText(""); //$NON-NLS-1$
				((GridData)actionButton.getLayoutData()).widthHint = 0;

				actionButtonState = null;
				break;
			}
			case ERROR:{
				checkForUpdatesButton.setVisible(true);
				checkForUpdatesButton.setEnabled(true);

				intsallUpdateIfAvailableCheckbox.setEnabled(true);
												
				actionButton.setVisible(false);
				actionButton.setEnabled(false);

				taskBar.setVisible(true);
				taskBar.setEnabled(false);
						
				taskLabel.setText(Messages.UpdateComposite_update_error_lable);
				actionButton.setText(""); //$NON-NLS-1$
				((GridData)actionButton.getLayoutData()).widthHint = 0;

				actionButtonState = null;
				break;
			}
			// Covers NONE and any other value without a case of its own, returning the panel to
			// its idle prompt.
			default:{
				checkForUpdatesButton.setVisible(true);
				checkForUpdatesButton.setEnabled(true);

				intsallUpdateIfAvailableCheckbox.setEnabled(true);
														
				actionButton.setVisible(false);
				actionButton.setEnabled(false);

				taskBar.setVisible(true);
				taskBar.setEnabled(false);
				
				taskLabel.setText(Messages.UpdateComposite_select_button_below_to_check_for_updates_lable);
				actionButton.setText(""); //$NON-NLS-1$
				((GridData)actionButton.getLayoutData()).widthHint = 0;

				actionButtonState = null;
				break;
			}
		}

		// Lays the children out again so the changed texts, visibility and widthHint take effect
		// at once.
		layout();

		// Done for every state after the switch, so the bar always reflects the latest counts; SWT
		// ignores a maximum that is not greater than the minimum, so a total of 0 leaves the
		// previous maximum in place.
		taskBar.setMinimum(0);
		taskBar.setMaximum(workInt.intValue());
		taskBar.setSelection(workDoneInt.intValue());

	}	
	
	/**
	 * Each run helper hands its Administrator call to the default Display with syncExec, which
	 * waits until the call finishes. The listeners already run on the UI thread, so the call runs
	 * there and then.
	 */
	private void runCheckForUpdatesAction() {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				Administrator.checkForUpdatesAction();
			}
		});
	}
	
	private void runDownloadAndUnpackUpdateAction() {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				Administrator.downloadAndUnpackUpdateAction();
			}
		});
	}

	private void runCancelUpdateAction() {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				Administrator.cancelUpdateAction();
			}
		});
	}

	private void runInstallUpdateAction() {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				Administrator.installUpdateAction();
			}
		});
	}

	/**
	 * final so the anonymous Runnable can capture the flag.
	 */
	private void runSetAutoInstallAction(final boolean autoInstall) {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				Administrator.setAutoInstallAction(autoInstall);
			}
		});
	}

}
