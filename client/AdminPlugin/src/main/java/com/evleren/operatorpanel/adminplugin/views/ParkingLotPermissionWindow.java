/*
 * Builds a modal SWT dialog that edits three parking-lot permission flags, either for a permission
 * group or as overrides for one profile, with the mode chosen by whether a group composite is
 * passed. The constructor reads the starting checkbox states from the parsed "parkingLot" tag and
 * lays out an optional activation row, the permission checkboxes and Save/Cancel buttons. Save
 * asks for confirmation, turns the checkbox states into a SocketMessage for Administrator, and
 * then asks the owning composite to close the window. Cancel and shell disposal also call back to
 * that composite. In profile mode, activate and deactivate flip the shared active flag, which
 * decides whether a save carries any "parkingLot" tag.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.Administrator;
import com.evleren.operatorpanel.adminplugin.model.SocketMessage;
import com.evleren.operatorpanel.adminplugin.model.SocketMessageParser;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ParkingLotPermissionWindow {
	private Shell shell;
	/**
	 * Set once in the constructor. It picks which composite gets callbacks, which title is shown
	 * and which action message Save sends.
	 */
	private boolean groupMode;
	/**
	 * Used only in profile mode: true while the override is switched on. Its starting value comes
	 * from whether the profile already has a "parkingLot" tag.
	 */
	private boolean active;
	/**
	 * Indexed in the same order as the permission keys, so button i always stands for key i when
	 * reading and when saving.
	 */
	private Button[] parkingLotPermissionButtons;
	
	/**
	 * The permissions parser must not be null in either mode, and the composite for the chosen
	 * mode must not be null because its name is read at once. The dialog is built and packed here
	 * but stays hidden until open() is called.
	 */
	public ParkingLotPermissionWindow(Display display,
			SocketMessageParser permissions,
			final PermissionGroupPropertiesComposite permissionGroupPropertiesComposite,
			final ProfilePropertiesComposite profilePropertiesComposite) {
		shell = null;
		groupMode = false;
		active = false;
		parkingLotPermissionButtons = null;
		
		// If both composites are given, group mode wins and the profile composite is ignored.
		groupMode = permissionGroupPropertiesComposite != null;
		shell = new Shell(display, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setImage(ImageBank.getImage("permissionOverride")); //$NON-NLS-1$

		if (groupMode) {
			shell.setText(Messages.ParkingLotPermissionWindow_parking_lot_permissions_for_group_label + permissionGroupPropertiesComposite.getNameString());
		} else {
			shell.setText(Messages.ParkingLotPermissionWindow_parking_lot_permission_overrides_for_profile_label + profilePropertiesComposite.getNameString());
		}
		
		// Closing through the title bar disposes the shell, so the owner is told through the same
		// close method that Cancel and Save use.
		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				if (groupMode) {
					permissionGroupPropertiesComposite.closeParkingLotPermissionWindow();
				} else {
					profilePropertiesComposite.closeParkingLotPermissionWindow();
				}
			}
		});
		
		// These keys are the tag parameter names read when filling the checkboxes and written when
		// saving. Their order must match the labels below.
		String[] parkingLotPermissionIndexes = new String[] {"park", //$NON-NLS-1$
																"setParkedCallNote", //$NON-NLS-1$
																"unpark"}; //$NON-NLS-1$

		String[] parkingLotPermissionIndexLabels = new String[] {Messages.ParkingLotPermissionWindow_park_call_label,
																Messages.ParkingLotPermissionWindow_set_parked_call_note_label,
																Messages.ParkingLotPermissionWindow_unpark_call_label};
		
		// The shell stacks its rows in one column, and the three-column group puts all three
		// checkboxes on a single row.
		GridLayout thisLayout = new GridLayout();
		thisLayout.numColumns = 1;
		GridLayout parkingLotPermissionGroupLayout = new GridLayout();
		parkingLotPermissionGroupLayout.numColumns = 3;
		GridLayout activationCompositeLayout = new GridLayout();
		activationCompositeLayout.numColumns = 2;
		GridLayout actionButtonCompositeLayout = new GridLayout();
		actionButtonCompositeLayout.numColumns = 2;
		actionButtonCompositeLayout.makeColumnsEqualWidth = true;
		
		GridData parkingLotPermissionGroupData = new GridData();
		parkingLotPermissionGroupData.grabExcessHorizontalSpace = true;
		parkingLotPermissionGroupData.horizontalAlignment = GridData.FILL;
		GridData activationCompositeData = new GridData();
		GridData activationButtonData = new GridData();
		GridData activationLabelData = new GridData();
		GridData actionButtonCompositeData = new GridData();
		actionButtonCompositeData.grabExcessHorizontalSpace = true;
		actionButtonCompositeData.horizontalAlignment = SWT.END;
		GridData saveButtonData = new GridData();
		saveButtonData.grabExcessHorizontalSpace = true;
		saveButtonData.horizontalAlignment = GridData.FILL;
		GridData cancelButtonData = new GridData();
		cancelButtonData.grabExcessHorizontalSpace = true;
		cancelButtonData.horizontalAlignment = GridData.FILL;
		
		shell.setLayout(thisLayout);
		
		// Only profiles get the activation row, because group permissions always apply and cannot
		// be switched off.
		if (!groupMode) {
			// A tag count of zero means the profile has no override. Any other count starts the
			// dialog with the override switched on.
			active = permissions.getTagCount("parkingLot") != 0; //$NON-NLS-1$
			
			Composite activationComposite = new Composite(shell, SWT.NONE);
			activationComposite.setLayout(activationCompositeLayout);
			activationComposite.setLayoutData(activationCompositeData);
			
			final Button activationButton = new Button(activationComposite, SWT.CHECK);
			activationButton.setLayoutData(activationButtonData);
			activationButton.setSelection(active);
			// Both handlers check active themselves, so a repeated event with the same state
			// changes nothing.
			activationButton.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent event) {
					if (activationButton.getSelection()) {
						activate();
					} else {
						deactivate();
					}
				}
				
				public void widgetDefaultSelected(SelectionEvent event) {
				}
			});
			
			Label activationLabel = new Label(activationComposite, SWT.NONE);
			activationLabel.setLayoutData(activationLabelData);
			activationLabel.setText(Messages.ParkingLotPermissionWindow_activated_label);
		}
		
		Group parkingLotPermissionGroup = new Group(shell, SWT.NONE);
		parkingLotPermissionGroup.setLayout(parkingLotPermissionGroupLayout);
		parkingLotPermissionGroup.setLayoutData(parkingLotPermissionGroupData);
		parkingLotPermissionGroup.setText(Messages.ParkingLotPermissionWindow_parking_lot_permissions_label);
		
		parkingLotPermissionButtons = new Button[parkingLotPermissionIndexes.length];
		
		for (int i = 0; i < parkingLotPermissionIndexes.length; i ++) {
			GridData buttonData = new GridData();
			Button b = new Button(parkingLotPermissionGroup, SWT.CHECK);
			b.setLayoutData(buttonData);
			b.setText(parkingLotPermissionIndexLabels[i]);
			parkingLotPermissionButtons[i] = b;
			
			// Values come from the first "parkingLot" tag. Boolean.parseBoolean returns true only
			// for "true" in any letter case, so "TRUE" checks the box while "yes", "1" or null
			// leave it unchecked.
			if (groupMode || active) {
				b.setSelection(Boolean.parseBoolean(permissions.getTagParam("parkingLot", 0, parkingLotPermissionIndexes[i]))); //$NON-NLS-1$
			} else {
				// An inactive override shows every box checked but locked. These values are never
				// sent while active stays false.
				b.setSelection(true);
				b.setEnabled(false);
			}
		}

		Composite actionButtonComposite = new Composite(shell, SWT.NONE);
		actionButtonComposite.setLayout(actionButtonCompositeLayout);
		actionButtonComposite.setLayoutData(actionButtonCompositeData);
		Button saveButton = new Button(actionButtonComposite, SWT.PUSH);
		saveButton.setLayoutData(saveButtonData);
		saveButton.setText(Messages.ParkingLotPermissionWindow_save_label);
		
		saveButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				if (groupMode) {
					// The confirmation dialog is parented to the workbench window's shell rather
					// than to this dialog.
					if (MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
							Messages.ParkingLotPermissionWindow_update_parking_lot_permissions_title,
							Messages.ParkingLotPermissionWindow_update_parking_lot_permissions_body + permissionGroupPropertiesComposite.getNameString() + "?")) { //$NON-NLS-1$
						// This local message hides the constructor's permissions parameter inside
						// the listener.
						SocketMessage permissions = new SocketMessage("updatePermissionGroupParkingLotPermissionsAction"); //$NON-NLS-1$
						permissions.addParam("location", permissionGroupPropertiesComposite.getTenantObject().getLocation().getName()); //$NON-NLS-1$
						permissions.addParam("tenant", permissionGroupPropertiesComposite.getTenantObject().getName()); //$NON-NLS-1$
						permissions.addParam("permissionGroup", permissionGroupPropertiesComposite.getNameString()); //$NON-NLS-1$
						
						// getSelection becomes "true" or "false" in key order, so addTag pairs
						// each key with the state of its own button.
						String[] parkingLotButtonBooleanStrings = new String[parkingLotPermissionButtons.length];

						for (int i = 0; i < parkingLotPermissionButtons.length; i ++) {
							parkingLotButtonBooleanStrings[i] = String.valueOf(parkingLotPermissionButtons[i].getSelection());
						}

						permissions.addTag("parkingLot", parkingLotPermissionIndexes, parkingLotButtonBooleanStrings); //$NON-NLS-1$

						Administrator.updatePermissionGroupParkingLotPermissionsAction(permissions);
						permissionGroupPropertiesComposite.closeParkingLotPermissionWindow();
					} else {
						// When the user declines, nothing is sent and focus returns to this
						// still-open dialog.
						shell.forceFocus();
					}
				} else {
					if (MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
							Messages.ParkingLotPermissionWindow_update_parking_lot_permission_overrides_title,
							Messages.ParkingLotPermissionWindow_update_parking_lot_permission_overrides_body + profilePropertiesComposite.getNameString() + "?")) { //$NON-NLS-1$
						SocketMessage permissions = new SocketMessage("updateProfileParkingLotPermissionsAction"); //$NON-NLS-1$
						permissions.addParam("location", profilePropertiesComposite.getTenantObject().getLocation().getName()); //$NON-NLS-1$
						permissions.addParam("tenant", profilePropertiesComposite.getTenantObject().getName()); //$NON-NLS-1$
						permissions.addParam("profile", profilePropertiesComposite.getNameString()); //$NON-NLS-1$
						
						// With the override off, the message carries no "parkingLot" tag. A later
						// reload then reads a tag count of zero and opens inactive again.
						if (active) {
							String[] parkingLotButtonBooleanStrings = new String[parkingLotPermissionButtons.length];
	
							for (int i = 0; i < parkingLotPermissionButtons.length; i ++) {
								parkingLotButtonBooleanStrings[i] = String.valueOf(parkingLotPermissionButtons[i].getSelection());
							}
	
							permissions.addTag("parkingLot", parkingLotPermissionIndexes, parkingLotButtonBooleanStrings); //$NON-NLS-1$
						}

						Administrator.updateProfileParkingLotPermissionsAction(permissions);
						profilePropertiesComposite.closeParkingLotPermissionWindow();
					} else {
						shell.forceFocus();
					}
				}
			}
			
			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});
		
		// Cancel sends nothing and only asks the owner to close the window.
		Button cancelButton = new Button(actionButtonComposite, SWT.PUSH);
		cancelButton.setLayoutData(cancelButtonData);
		cancelButton.setText(Messages.ParkingLotPermissionWindow_cancel_label);
		cancelButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				if (groupMode) {
					permissionGroupPropertiesComposite.closeParkingLotPermissionWindow();
				} else {
					profilePropertiesComposite.closeParkingLotPermissionWindow();
				}
			}
			
			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});
		
		// The shell is sized to its preferred size, and it is not shown until open() is called.
		shell.pack();
	}

	/**
	 * Ignored in profile mode or once the shell is disposed, so a stale window reference can be
	 * updated without harm.
	 */
	public void updateGroupName(String name) {
		if (groupMode && shell != null && !shell.isDisposed()) {
			shell.setText(Messages.ParkingLotPermissionWindow_parking_lot_permissions_for_group_label + name);
		}
	}

	/**
	 * The profile counterpart of updateGroupName, with the same guards.
	 */
	public void updateProfileName(String name) {
		if (!groupMode && shell != null && !shell.isDisposed()) {
			shell.setText(Messages.ParkingLotPermissionWindow_parking_lot_permission_overrides_for_profile_label + name);
		}
	}

	/**
	 * Does nothing after disposal: a closed window cannot be reopened, so a new instance is
	 * needed.
	 */
	public void open() {
		if (shell != null && !shell.isDisposed()) {
			shell.open();
		}
	}

	public void close() {
		if (shell != null && !shell.isDisposed()) {
			shell.close();
		}
	}
	
	/**
	 * Only unlocks the checkboxes and keeps their current selection. A profile that started
	 * inactive therefore begins with all three permissions checked.
	 */
	private void activate() {
		if (!groupMode && !active) {
			for (int i = 0; i < parkingLotPermissionButtons.length; i++) {
				parkingLotPermissionButtons[i].setEnabled(true);
			}
			
			active = true;
		}
	}

	/**
	 * Locks the checkboxes without clearing them, so turning the override back on before saving
	 * restores the earlier choices.
	 */
	private void deactivate() {
		if (!groupMode && active) {
			for (int i = 0; i < parkingLotPermissionButtons.length; i++) {
				parkingLotPermissionButtons[i].setEnabled(false);
			}
			
			active = false;
		}
	}
}
