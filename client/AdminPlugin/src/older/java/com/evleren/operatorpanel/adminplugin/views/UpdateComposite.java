package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.AdminLog;

import java.text.NumberFormat;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;

/**
 * This is a composite that is used to manage software updates
 */
public final class UpdateComposite extends Composite {
	/**
	 * This is a status label used to display progress and descriptions of
	 * functions
	 */
	private Label statusLabel = null;

	/**
	 * This is a progress bar used to visually display progress
	 */
	private ProgressBar progressBar = null;

	/**
	 * This is the next action that would be performed when one of the action
	 * buttons is pushed
	 */
	UpdateAction pendingAction = null;

	/**
	 * This is a button that can be used to initiate a scan for updates
	 */
	private Button checkButton = null;

	/**
	 * This button is adjusted as the function of the composite changes, and can
	 * be used to initiate actions as updates progress
	 */
	private Button actionButton = null;

	/**
	 * This button allows the user to indicate that when an update is available,
	 * they want that update to be downloaded and scheduled for installation
	 */
	Button autoInstallButton = null;

	/**
	 * This is a constructor for this composite
	 * 
	 * @param parent
	 *            the composite to which we are attached
	 * @param style
	 *            unused; the composite is always created with SWT.NONE
	 * @param checked
	 *            the initial state of the checkbox to automatically install software updates
	 */
	public UpdateComposite(Composite parent, int style, boolean checked) {
		super(parent, SWT.NONE);

		// define the layout
		GridLayout layout = new GridLayout();
		// Two columns: the status label, progress bar and checkbox span both, and the check and
		// action buttons share the last row.
		layout.numColumns = 2;

		// describe the status label
		GridData statusLabelData = new GridData();
		statusLabelData.horizontalSpan = 2;
		statusLabelData.grabExcessHorizontalSpace = true;
		statusLabelData.horizontalAlignment = SWT.FILL;

		// describe the progress bar
		GridData progressBarData = new GridData();
		progressBarData.horizontalSpan = 2;
		progressBarData.grabExcessHorizontalSpace = true;
		progressBarData.horizontalAlignment = SWT.FILL;

		// describe the auto install checkbox
		GridData autoInstallData = new GridData();
		autoInstallData.horizontalSpan = 2;

		// describe the check button
		GridData checkButtonData = new GridData();
		// The check button takes the spare width and aligns right, so it sits next to the action
		// button at the right edge.
		checkButtonData.grabExcessHorizontalSpace = true;
		checkButtonData.horizontalAlignment = SWT.RIGHT;

		// describe the action button
		GridData actionButtonData = new GridData();

		// apply the layout
		this.setLayout(layout);

		// add a status label
		this.statusLabel = new Label(this, SWT.NONE);
		this.statusLabel.setLayoutData(statusLabelData);

		// add a progress bar
		this.progressBar = new ProgressBar(this, SWT.HORIZONTAL | SWT.SMOOTH);
		this.progressBar.setLayoutData(progressBarData);
		// Stays hidden until setUpdateState runs; every state there makes it visible.
		this.progressBar.setVisible(false);

		// add checkbox for installing updates automatically
		this.autoInstallButton = new Button(this, SWT.CHECK);
		this.autoInstallButton.setLayoutData(autoInstallData);
		this.autoInstallButton
				.setText(Messages.UpdateComposite_auto_install_update_if_available_lable);
		// The caller decides the starting state; later toggles go to
		// UpdateToggleSelectionListener.
		this.autoInstallButton.setSelection(checked);
		this.autoInstallButton.addSelectionListener(new UpdateToggleSelectionListener(this));

		// add a button to check for updates
		this.checkButton = new Button(this, SWT.PUSH);
		this.checkButton.setLayoutData(checkButtonData);
		this.checkButton.setText(Messages.UpdateComposite_check_for_updates_lable);
		this.checkButton.addSelectionListener(new UpdateConfirmSelectionListener(this));

		// add the action button
		this.actionButton = new Button(this, SWT.PUSH);
		// setUpdateState casts this layout data back to GridData to change widthHint, so it must
		// stay a GridData.
		this.actionButton.setLayoutData(actionButtonData);
		this.actionButton.addSelectionListener(new UpdateButtonSelectionListener(this));
	}

	/**
	 * This sets the update state of this composite and all of its respective
	 * visuals to describe that state
	 * 
	 * @param state
	 *            the state at which software updating is occurring
	 * @param version
	 *            the version of software available for updating
	 * @param totalBytes
	 *            the total number of bytes required to download an update
	 * @param doneBytes
	 *            the number of bytes of the update file that have been
	 *            downloaded
	 */
	public final void setUpdateState(String state, String version, String totalBytes,
			String doneBytes) {
		// parse all of our data
		UpdateState s = UpdateState.ERROR;
		Integer tB = Integer.valueOf(0);
		Integer dB = Integer.valueOf(0);
		
		// The state and the byte counts are parsed separately; a failure is logged without a popup
		// and the unparsed values keep their defaults (ERROR state, zero bytes).
		try {
			s = UpdateState.valueOf(state);
		} catch (Exception exception) {
			AdminLog.logErrorNoPopup("Unable to cast update state data", exception);
		}
		try {
			tB = new Integer(totalBytes);
			dB = new Integer(doneBytes);
		} catch (Exception exception) {
			AdminLog.logErrorNoPopup("Unable to cast update state data", exception);
		}
		
		// Percent with at most one decimal, e.g. 1 of 3 bytes gives 0.333, shown as about "33.3%"
		// depending on locale.
		NumberFormat percentFormatter = NumberFormat.getPercentInstance();
		percentFormatter.setMaximumFractionDigits(1);
		String percentDone = "0%";
		
		// A total of zero keeps "0%" and avoids dividing by zero.
		if(tB.intValue()!=0)percentDone = percentFormatter.format((new Double(dB.intValue())).doubleValue()/(new Double(tB.intValue())).doubleValue());

		// Each case sets every control itself, so the result depends only on the new state and not
		// on the previous one.
		switch (s) {
		case CHECKING_FOR_UPDATES:
			this.checkButton.setVisible(true);
			this.checkButton.setEnabled(false);
			this.autoInstallButton.setEnabled(false);
			this.actionButton.setVisible(false);
			this.actionButton.setEnabled(false);
			this.progressBar.setVisible(true);
			this.progressBar.setEnabled(false);
			this.statusLabel.setText(Messages.UpdateComposite_check_for_updates_lable + "...");
			// A hidden action button gets empty text and widthHint 0 so it takes no room in the
			// row; states that show it restore SWT.DEFAULT.
			this.actionButton.setText("");
			((GridData) this.actionButton.getLayoutData()).widthHint = 0;
			// pendingAction is null whenever the action button is hidden; only UPDATE_AVAILABLE,
			// DOWNLOADING, DECOMPRESSING and READY_TO_INSTALL set an action.
			this.pendingAction = null;
			break;
		case UPDATE_AVAILABLE:
			this.checkButton.setVisible(true);
			this.checkButton.setEnabled(true);
			this.autoInstallButton.setEnabled(true);
			this.actionButton.setVisible(true);
			this.actionButton.setEnabled(true);
			this.progressBar.setVisible(true);
			this.progressBar.setEnabled(false);
			this.statusLabel.setText(Messages.UpdateComposite_update_available_lable + ": " + version);
			this.actionButton.setText(Messages.UpdateComposite_download_lable);
			((GridData) this.actionButton.getLayoutData()).widthHint = SWT.DEFAULT;
			this.pendingAction = UpdateAction.DOWNLOAD;
			break;
		case NO_UPDATE_AVAILABLE:
			this.checkButton.setVisible(true);
			this.checkButton.setEnabled(true);
			this.autoInstallButton.setEnabled(true);
			this.actionButton.setVisible(false);
			this.actionButton.setEnabled(false);
			this.progressBar.setVisible(true);
			this.progressBar.setEnabled(false);
			this.statusLabel.setText(Messages.UpdateComposite_no_update_available_lable);
			this.actionButton.setText("");
			((GridData) this.actionButton.getLayoutData()).widthHint = 0;
			this.pendingAction = null;
			break;
		case DOWNLOADING:
			this.checkButton.setVisible(true);
			this.checkButton.setEnabled(false);
			this.autoInstallButton.setEnabled(false);
			this.actionButton.setVisible(true);
			this.actionButton.setEnabled(true);
			this.progressBar.setVisible(true);
			this.progressBar.setEnabled(true);
			// Sizes use integer division by 1000, e.g. 1536000 of 2048000 bytes reads "75%
			// (1536kB/2048kB)".
			this.statusLabel.setText(Messages.UpdateComposite_downloading_lable + " " + percentDone + " (" + dB.intValue()/1000 + "kB/" + tB.intValue()/1000 + "kB)");
			this.actionButton.setText(Messages.UpdateComposite_cancel_lable);
			((GridData) this.actionButton.getLayoutData()).widthHint = SWT.DEFAULT;
			this.pendingAction = UpdateAction.CANCEL;
			break;
		case DECOMPRESSING:
			this.checkButton.setVisible(true);
			this.checkButton.setEnabled(false);
			this.autoInstallButton.setEnabled(false);
			this.actionButton.setVisible(true);
			this.actionButton.setEnabled(true);
			this.progressBar.setVisible(true);
			this.progressBar.setEnabled(true);
			this.statusLabel.setText(Messages.UpdateComposite_decompressing_lable + " " + percentDone + " (" + dB.intValue()/1000 + "kB/" + tB.intValue()/1000 + "kB)");
			this.actionButton.setText(Messages.UpdateComposite_cancel_lable);
			((GridData) this.actionButton.getLayoutData()).widthHint = SWT.DEFAULT;
			this.pendingAction = UpdateAction.CANCEL;
			break;
		case READY_TO_INSTALL:
			this.checkButton.setVisible(true);
			this.checkButton.setEnabled(true);
			this.autoInstallButton.setEnabled(true);
			this.actionButton.setVisible(true);
			this.actionButton.setEnabled(true);
			this.progressBar.setVisible(true);
			this.progressBar.setEnabled(false);
			this.statusLabel.setText(Messages.UpdateComposite_ready_to_install_lable);
			this.actionButton.setText(Messages.UpdateComposite_install_lable);
			((GridData) this.actionButton.getLayoutData()).widthHint = SWT.DEFAULT;
			this.pendingAction = UpdateAction.INSTALL;
			break;
		case INSTALLING:
			this.checkButton.setVisible(true);
			this.checkButton.setEnabled(false);
			this.autoInstallButton.setEnabled(false);
			this.actionButton.setVisible(false);
			this.actionButton.setEnabled(false);
			this.progressBar.setVisible(true);
			this.progressBar.setEnabled(false);
			this.statusLabel.setText(Messages.UpdateComposite_installing_lable);
			this.actionButton.setText("");
			((GridData) this.actionButton.getLayoutData()).widthHint = 0;
			this.pendingAction = null;
			break;
		case ERROR:
			this.checkButton.setVisible(true);
			this.checkButton.setEnabled(true);
			this.autoInstallButton.setEnabled(true);
			this.actionButton.setVisible(false);
			this.actionButton.setEnabled(false);
			this.progressBar.setVisible(true);
			this.progressBar.setEnabled(false);
			this.statusLabel.setText(Messages.UpdateComposite_update_error_lable);
			this.actionButton.setText("");
			((GridData) this.actionButton.getLayoutData()).widthHint = 0;
			this.pendingAction = null;
			break;
		// Any other state shows the prompt to check for updates, with no pending action.
		default:
			this.checkButton.setVisible(true);
			this.checkButton.setEnabled(true);
			this.autoInstallButton.setEnabled(true);
			this.actionButton.setVisible(false);
			this.actionButton.setEnabled(false);
			this.progressBar.setVisible(true);
			this.progressBar.setEnabled(false);
			this.statusLabel.setText(Messages.UpdateComposite_select_button_below_to_check_for_updates_lable);
			this.actionButton.setText("");
			((GridData) this.actionButton.getLayoutData()).widthHint = 0;
			this.pendingAction = null;
			break;
		}
		
		// update the layout to account for any size changes which may have occurred
		this.layout();
		
		// set the progress bar parameters
		this.progressBar.setMinimum(0);
		// The bar counts raw bytes: the maximum is the total and the selection the downloaded
		// count, both set after the layout pass.
		this.progressBar.setMaximum(tB);
		this.progressBar.setSelection(dB);
	}

	/**
	 * Runs the auto install task on the display thread and waits for it
	 */
	static void runAutoInstall(UpdateComposite composite, boolean autoInstall) {
		// syncExec blocks the caller until the runnable has run on the display thread; when called
		// on that thread it runs at once.
		Display.getDefault().syncExec(new AutoInstallRunnable(composite, autoInstall));
	}

	/**
	 * Runs the update check task on the display thread and waits for it
	 */
	static void runCheckForUpdates(UpdateComposite composite) {
		// Same blocking hand-off to the display thread as runAutoInstall.
		Display.getDefault().syncExec(new CheckForUpdatesRunnable(composite));
	}

	/**
	 * Runs the download task on the display thread and waits for it
	 */
	static void runDownload(UpdateComposite composite) {
		// Same blocking hand-off to the display thread as runAutoInstall.
		Display.getDefault().syncExec(new DownloadUpdateRunnable(composite));
	}

	/**
	 * Runs the cancel task on the display thread and waits for it
	 */
	static void runCancel(UpdateComposite composite) {
		// Same blocking hand-off to the display thread as runAutoInstall.
		Display.getDefault().syncExec(new CancelUpdateRunnable(composite));
	}

	/**
	 * Runs the install task on the display thread and waits for it
	 */
	static void runInstall(UpdateComposite composite) {
		// Same blocking hand-off to the display thread as runAutoInstall.
		Display.getDefault().syncExec(new InstallUpdateRunnable(composite));
	}
}
