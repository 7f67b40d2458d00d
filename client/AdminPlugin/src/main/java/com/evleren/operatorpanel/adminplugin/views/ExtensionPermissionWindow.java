/*
 * A modal SWT dialog for editing per-extension permission flags, either for a permission group
 * (when a permission-group composite is passed) or as a profile's overrides. The constructor reads
 * each "extension" tag from the incoming parser into a map of flag sets, then builds a checkbox
 * table of the tenant's extensions, an apply-to-all checkbox and a panel of permission checkboxes.
 * Checking a row creates an entry, and selecting a checked row shows its flags, which the
 * checkboxes then edit in place. Save sends every entry back to the server as one tag per
 * extension, and cancel or disposal hand control back to the owning composite. Tenant change
 * events keep the table and map in step while the window is open.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.Administrator;
import com.evleren.operatorpanel.adminplugin.model.Extension;
import com.evleren.operatorpanel.adminplugin.model.SocketMessage;
import com.evleren.operatorpanel.adminplugin.model.SocketMessageParser;
import com.evleren.operatorpanel.adminplugin.model.Tenant;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

public class ExtensionPermissionWindow implements IPropertyChangeListener {

	private Shell shell = null;
	/**
	 * Keyed by each tag's "name" parameter or by a checked row's getExtension() value; the key
	 * "all" is kept for the apply-to-all entry. Save sends every entry in this map, including ones
	 * whose extension is not in the tenant's table.
	 */
	private Hashtable<String, ExtensionPermission> extensionPermissions = null;
	/**
	 * The same object that sits in extensionPermissions, so checkbox edits go straight into the
	 * map; null while no flags are shown.
	 */
	private ExtensionPermission activeExtensionPermission = null;
	private CheckboxTableViewer extensionTable = null;
	private Group extensionPermissionGroup = null;
	private Hashtable<String, Button> permissionButtons = null;
	/**
	 * Order is shared with extensionPermissionLabels in the constructor (19 entries each, matched
	 * by index), so both arrays must change together; the save messages look values up by these
	 * names.
	 */
	private String[] extensionPermissionIndexes = { "callVoicemail", "transferTo", "transferToVoicemail", "stealCall", "record", "originateTo", "email", "callCellPhone", "barge", "transferToCellPhone", "chat", "agentLogin", "viewCalls", "viewCID", "forwardVoiceMailTo", "setUserStatus", "setUserStatusNote", "pauseMember", "doNotDisturb" };
	private Button allExtensionButton = null;
	/**
	 * True when a permission-group composite was passed; otherwise the window edits a profile's
	 * overrides.
	 */
	private boolean groupMode = false;
	/**
	 * Used only in profile mode: whether overrides are switched on; when false, the controls are
	 * disabled and save sends no extension tags.
	 */
	private boolean active = false;
	/**
	 * True while an "all" entry is in effect; the table stays disabled while it holds.
	 */
	private boolean hasAll = false;

	/**
	 * Feeds the table from a Tenant input; a fresh array is built on each call, so refresh() picks
	 * up added and removed extensions.
	 */
	private class ExtensionTableContentProvider implements
			IStructuredContentProvider {
		@Override
		public Object[] getElements(Object inputElement) {
			return ((Tenant) inputElement).getExtensions().values().toArray();
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	/**
	 * Shows each row as "name <number>"; for example, name Reception and extension 101 give
	 * "Reception <101>". The ViewerComparator set on the table sorts rows by this text, so rows
	 * order by name first.
	 */
	private class ExtensionTableLabelProvider implements ILabelProvider {
		@Override
		public Image getImage(Object element) {
			return ImageBank.getImage("localExtension");
		}

		@Override
		public String getText(Object element) {
			Extension extension = (Extension) element;
			return extension.getName() + " <" + extension.getExtension() + ">";
		}

		@Override
		public void addListener(ILabelProviderListener listener) {
		}

		@Override
		public void dispose() {
		}

		@Override
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		@Override
		public void removeListener(ILabelProviderListener listener) {
		}
	}

	/**
	 * One extension's flags; the extension field is reassigned by renumberExtension, so it can
	 * differ from the key it was first stored under until the map is updated.
	 */
	private class ExtensionPermission {
		public String extension = null;
		public Hashtable<String, Boolean> permissions = null;

		public ExtensionPermission(String extension,
				Hashtable<String, Boolean> permissions) {
			this.extension = extension;
			this.permissions = permissions;
		}
	}

	public ExtensionPermissionWindow(Display display, final Tenant tenant,
			SocketMessageParser permissions,
			final PermissionGroupPropertiesComposite permissionGroupPropertiesComposite,
			final ProfilePropertiesComposite profilePropertiesComposite) {
		// Mode depends only on the group composite; in profile mode the profile composite is
		// dereferenced throughout, so it has to be non-null then.
		groupMode = permissionGroupPropertiesComposite != null;

		// Application-modal, so the rest of the workbench is blocked until this shell closes.
		shell = new Shell(display, SWT.DIALOG_TRIM | SWT.RESIZE | SWT.APPLICATION_MODAL);
		shell.setImage(ImageBank.getImage("permissionOverride"));

		if (groupMode) {
			shell.setText(Messages.ExtensionPermissionWindow_remote_extension_permission_group_label + permissionGroupPropertiesComposite.getNameString());
		} else {
			shell.setText(Messages.ExtensionPermissionWindow_remote_extension_permission_override_label + profilePropertiesComposite.getNameString());
		}

		// Index i labels the checkbox for extensionPermissionIndexes[i].
		String[] extensionPermissionLabels = {
				Messages.ExtensionPermissionWindow_call_voice_mail_label,
				Messages.ExtensionPermissionWindow_transfer_to_label,
				Messages.ExtensionPermissionWindow_transfer_call_to_voice_mail_label,
				Messages.ExtensionPermissionWindow_steal_call_label,
				Messages.ExtensionPermissionWindow_record_label,
				Messages.ExtensionPermissionWindow_originate_to_label,
				Messages.ExtensionPermissionWindow_email_label,
				Messages.ExtensionPermissionWindow_call_cell_phone_label,
				Messages.ExtensionPermissionWindow_barge_label,
				Messages.ExtensionPermissionWindow_transfer_to_cell_phone_label,
				Messages.ExtensionPermissionWindow_chat_label,
				Messages.ExtensionPermissionWindow_agent_login_label,
				Messages.ExtensionPermissionWindow_view_calls_label,
				Messages.ExtensionPermissionWindow_view_cid_label,
				Messages.DefaultPermissionWindow_forward_voice_mail_to_label,
				Messages.DefaultPermissionWindow_set_user_status_label,
				Messages.DefaultPermissionWindow_set_user_status_note_label,
				Messages.DefaultPermissionWindow_pause_member_label,
				Messages.DefaultPermissionWindow_set_do_not_disturb_label};

		extensionPermissions = new Hashtable<String, ExtensionPermission>();
		int extensionPermissionNum = permissions.getTagCount("extension");
		// A later tag with the same name replaces an earlier one in the map.
		for (int i = 0; i < extensionPermissionNum; i++) {
			String extensionName = permissions.getTagParam("extension", i,
					"name");
			Hashtable<String, Boolean> extensionPermissionSet = new Hashtable<String, Boolean>();
			// Any tag named "all" marks apply-to-all as in effect; its flags are stored like any
			// other entry.
			if (extensionName.equals("all")) {
				hasAll = true;
			}

			for (int j = 0; j < extensionPermissionIndexes.length; j++) {
				// new Boolean(String) is true only for "true" in any case; a missing or other
				// value becomes false, so each entry always holds all 19 keys.
				extensionPermissionSet.put(
						extensionPermissionIndexes[j],
						new Boolean(permissions.getTagParam("extension", i,
								extensionPermissionIndexes[j])));
			}

			extensionPermissions.put(extensionName,
					new ExtensionPermission(extensionName,
							extensionPermissionSet));
		}

		GridLayout thisLayout = new GridLayout();
		thisLayout.numColumns = 2;

		GridLayout extensionManagementGroupLayout = new GridLayout();
		extensionManagementGroupLayout.numColumns = 1;

		GridLayout extensionPermissionGroupLayout = new GridLayout();
		extensionPermissionGroupLayout.numColumns = 2;

		GridLayout activationCompositeLayout = new GridLayout();
		activationCompositeLayout.numColumns = 2;

		GridLayout actionButtonCompositeLayout = new GridLayout();
		actionButtonCompositeLayout.numColumns = 2;
		actionButtonCompositeLayout.makeColumnsEqualWidth = true;

		GridData extensionManagementGroupData = new GridData();
		extensionManagementGroupData.grabExcessHorizontalSpace = true;
		extensionManagementGroupData.horizontalAlignment = SWT.FILL;
		extensionManagementGroupData.grabExcessVerticalSpace = true;
		extensionManagementGroupData.verticalAlignment = SWT.FILL;

		GridData extensionTableData = new GridData();
		extensionTableData.grabExcessHorizontalSpace = true;
		extensionTableData.horizontalAlignment = SWT.FILL;
		extensionTableData.grabExcessVerticalSpace = true;
		extensionTableData.verticalAlignment = SWT.FILL;

		GridData allExtensionButtonData = new GridData();

		GridData extensionPermissionGroupData = new GridData();
		extensionPermissionGroupData.grabExcessHorizontalSpace = true;
		extensionPermissionGroupData.horizontalAlignment = SWT.FILL;
		extensionPermissionGroupData.grabExcessVerticalSpace = true;
		extensionPermissionGroupData.verticalAlignment = SWT.FILL;

		GridData activationCompositeData = new GridData();
		activationCompositeData.horizontalSpan = 2;

		GridData activationButtonData = new GridData();

		final GridData activationLabelData = new GridData();

		GridData actionButtonCompositeData = new GridData();
		actionButtonCompositeData.horizontalSpan = 2;
		actionButtonCompositeData.grabExcessHorizontalSpace = true;
		actionButtonCompositeData.horizontalAlignment = SWT.END;

		GridData saveButtonData = new GridData();
		saveButtonData.grabExcessHorizontalSpace = true;
		saveButtonData.horizontalAlignment = SWT.FILL;

		GridData cancelButtonData = new GridData();
		cancelButtonData.grabExcessHorizontalSpace = true;
		cancelButtonData.horizontalAlignment = SWT.FILL;

		shell.setLayout(thisLayout);

		if (!groupMode) {
			// A profile with no extension tags opens with overrides switched off.
			active = permissions.getTagCount("extension") != 0;

			Composite activationComposite = new Composite(shell, SWT.NONE);
			activationComposite.setLayout(activationCompositeLayout);
			activationComposite.setLayoutData(activationCompositeData);

			final Button activationButton = new Button(activationComposite,
					SWT.CHECK);
			activationButton.setLayoutData(activationButtonData);
			activationButton.setSelection(active);
			activationButton.setText(Messages.ExtensionPermissionWindow_activated_label);
			// Toggling only enables or disables controls; entries already in the map are kept, and
			// whether they are sent is decided by active at save time.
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
		}

		Group extensionManagementGroup = new Group(shell, SWT.NONE);
		extensionManagementGroup.setLayout(extensionManagementGroupLayout);
		extensionManagementGroup.setLayoutData(extensionManagementGroupData);
		extensionManagementGroup.setText(Messages.ExtensionPermissionWindow_extensions_label);

		extensionTable = CheckboxTableViewer.newCheckList(
				extensionManagementGroup, SWT.BORDER);
		extensionTable.getTable().setLayoutData(extensionTableData);
		extensionTable
				.setContentProvider(new ExtensionTableContentProvider());
		extensionTable.setLabelProvider(new ExtensionTableLabelProvider());
		extensionTable.setComparator(new ViewerComparator());
		// Checking a row always creates a fresh all-true flag set, so unchecking and rechecking
		// discards earlier edits for that extension. Its flags are shown only when the checked row
		// is also the selected one.
		extensionTable.addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				Extension extension = (Extension) event.getElement();
				if (event.getChecked()) {
					Hashtable<String, Boolean> extensionPermissionSet = new Hashtable<String, Boolean>();

					for (int i = 0; i < extensionPermissionIndexes.length; i++) {
						extensionPermissionSet.put(
								extensionPermissionIndexes[i],
								new Boolean(true));
					}

					ExtensionPermission ep = new ExtensionPermission(
							extension.getExtension(), extensionPermissionSet);
					extensionPermissions.put(extension.getExtension(), ep);
					if (((StructuredSelection) extensionTable.getSelection())
							.toList().contains(extension)) {
						openPermissionGroup(ep);
					}
				} else {
					// Unchecking drops the entry, so it is no longer sent on save; the panel
					// closes only if it was showing this extension.
					extensionPermissions.remove(extension.getExtension());
					if (activeExtensionPermission != null
							&& activeExtensionPermission.extension
									.equals(extension.getExtension())) {
						closePermissionGroup();
					}
				}
			}
		});
		extensionTable
				.addSelectionChangedListener(new ISelectionChangedListener() {
					@Override
					public void selectionChanged(SelectionChangedEvent event) {
						// Only the first selected row is used. A selected row that is not checked
						// has no entry, so the panel closes instead of opening.
						Object[] selections = ((StructuredSelection) event
								.getSelection()).toArray();
						ExtensionPermission ep = null;

						if (selections.length == 0
								|| (ep = extensionPermissions
										.get(((Extension) selections[0])
												.getExtension())) == null) {
							closePermissionGroup();
						} else {
							openPermissionGroup(ep);
						}
					}
				});

		// The input has to be set before setChecked, which only affects elements already in the
		// viewer.
		extensionTable.setInput(tenant);

		Enumeration<String> e = extensionPermissions.keys();
		while (e.hasMoreElements()) {
			String name = e.nextElement();
			Extension extension = null;

			// "all" has no row, and names not found in the tenant stay unchecked but remain in the
			// map.
			if (!name.equals("all")
					&& (extension = tenant.getExtensions().get(name)) != null) {
				extensionTable.setChecked(extension, true);
			}
		}

		allExtensionButton = new Button(extensionManagementGroup, SWT.CHECK);
		allExtensionButton.setLayoutData(allExtensionButtonData);
		allExtensionButton.setSelection(hasAll);
		allExtensionButton.setText(Messages.ExtensionPermissionWindow_apply_to_all_extensions_label);
		allExtensionButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				if (allExtensionButton.getSelection()) {
					activateAllExtensionPermission();
				} else {
					deactivateAllExtensionPermission();
				}
			}
		});

		// In group mode the apply-to-all checkbox is always usable; in profile mode it also needs
		// active, and the table needs both active and no "all" entry.
		if (groupMode) {
			extensionTable.getTable().setEnabled(!hasAll);
		} else {
			extensionTable.getTable().setEnabled(active && !hasAll);
			allExtensionButton.setEnabled(active);
		}

		extensionPermissionGroup = new Group(shell, SWT.NONE);
		extensionPermissionGroup.setLayout(extensionPermissionGroupLayout);
		extensionPermissionGroup.setLayoutData(extensionPermissionGroupData);
		extensionPermissionGroup.setText(Messages.ExtensionPermissionWindow_permissions_label);

		permissionButtons = new Hashtable<String, Button>();
		// Permission checkboxes start hidden and unchecked; openPermissionGroup fills and shows
		// them.
		for (int i = 0; i < extensionPermissionIndexes.length; i++) {
			GridData buttonData = new GridData();
			final String buttonPermissionName = extensionPermissionIndexes[i];
			Button b = new Button(extensionPermissionGroup, SWT.CHECK);

			b.setVisible(false);
			b.setData(buttonData);
			b.setSelection(false);
			b.setText(extensionPermissionLabels[i]);
			// Each listener captures its own permission name and writes the new state into
			// whichever entry is currently shown.
			b.addSelectionListener(new SelectionListener() {
				public void widgetSelected(SelectionEvent event) {
					modifyPermissionOnActiveGroup(buttonPermissionName,
							((Button) event.widget).getSelection());
				}

				public void widgetDefaultSelected(SelectionEvent event) {
				}
			});

			permissionButtons.put(extensionPermissionIndexes[i], b);

			// Only profile mode can start inactive; activate() enables these buttons later.
			if (!groupMode && !active) {
				b.setEnabled(false);
			}
		}

		Composite actionButtonComposite = new Composite(shell, SWT.NONE);
		actionButtonComposite.setLayout(actionButtonCompositeLayout);
		actionButtonComposite.setLayoutData(actionButtonCompositeData);

		Button saveButton = new Button(actionButtonComposite, SWT.PUSH);
		saveButton.setLayoutData(saveButtonData);
		saveButton.setText(Messages.ExtensionPermissionWindow_save_label);
		// Both branches ask for confirmation, build a SocketMessage naming the location, tenant
		// and owner, add the extension tags, send it through Administrator and then ask the owning
		// composite to close the window. Declining returns focus to this shell.
		saveButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				if (groupMode) {
					if (MessageDialog
							.openConfirm(
									Activator.getDefault().getWorkbench()
											.getActiveWorkbenchWindow()
											.getShell(),
									Messages.ExtensionPermissionWindow_update_remote_extension_permissions_title,
									Messages.ExtensionPermissionWindow_update_remote_extension_permissions_body + permissionGroupPropertiesComposite.getNameString() + "?")) {
						// Position 0 carries the entry's extension name; the rest are looked up by
						// name in each entry's flags, so their order here need not match
						// extensionPermissionIndexes.
						String[] extensionPermissionMessageIndexes = {
								"name", "callVoicemail", "transferTo",
								"transferToVoicemail", "stealCall", "record",
								"originateTo", "email", "callCellPhone",
								"barge", "transferToCellPhone", "chat",
								"agentLogin", "viewCalls", "viewCID",
								"forwardVoiceMailTo", "setUserStatus", "setUserStatusNote", "pauseMember", "doNotDisturb" };
						SocketMessage permissions = new SocketMessage(
								"updatePermissionGroupExtensionPermissionsAction");
						permissions.addParam(
								"location",
								permissionGroupPropertiesComposite
										.getTenantObject().getLocation()
										.getName());
						permissions.addParam("tenant",
								permissionGroupPropertiesComposite
										.getTenantObject().getName());
						permissions.addParam("permissionGroup",
								permissionGroupPropertiesComposite
										.getNameString());
						// Tags follow Hashtable enumeration order, which is not the table order;
						// an "all" entry is sent as its own tag.
						Enumeration<ExtensionPermission> e = extensionPermissions
								.elements();
						while (e.hasMoreElements()) {
							String[] extensionPermissionMessageValues = new String[extensionPermissionMessageIndexes.length];
							ExtensionPermission ep = e.nextElement();

							extensionPermissionMessageValues[0] = ep.extension;
							for (int i = 1; i < extensionPermissionMessageIndexes.length; i++) {
								// Each entry holds all 19 keys as Booleans, so every value is the
								// text true or false.
								extensionPermissionMessageValues[i] = String
										.valueOf(ep.permissions
												.get(extensionPermissionMessageIndexes[i]));
							}

							permissions.addTag("extension",
									extensionPermissionMessageIndexes,
									extensionPermissionMessageValues);
						}

						Administrator
								.updatePermissionGroupExtensionPermissionsAction(permissions);

						permissionGroupPropertiesComposite
								.closeExtensionPermissionWindow();
					} else {
						shell.forceFocus();
					}
				} else {
					if (MessageDialog
							.openConfirm(
									Activator.getDefault().getWorkbench()
											.getActiveWorkbenchWindow()
											.getShell(),
									Messages.ExtensionPermissionWindow_update_remote_extension_overrides_title,
									Messages.ExtensionPermissionWindow_update_remote_extension_overrides_body + profilePropertiesComposite.getNameString() + "?")) {
						String[] extensionPermissionMessageIndexes = {
								"name", "callVoicemail", "transferTo",
								"transferToVoicemail", "stealCall", "record",
								"originateTo", "email", "callCellPhone",
								"barge", "transferToCellPhone", "chat",
								"agentLogin", "viewCalls", "viewCID",
								"forwardVoiceMailTo", "setUserStatus", "setUserStatusNote", "pauseMember", "doNotDisturb" };
						// Same layout as the group message, but addressed to a profile.
						SocketMessage permissions = new SocketMessage(
								"updateProfileExtensionPermissionsAction");
						permissions.addParam(
								"location",
								profilePropertiesComposite.getTenantObject()
										.getLocation().getName());
						permissions.addParam("tenant",
								profilePropertiesComposite.getTenantObject()
										.getName());
						permissions.addParam("profile",
								profilePropertiesComposite.getNameString());
						// When overrides are switched off, the message goes out with no extension
						// tags, even though the map may still hold entries.
						if (active) {
							Enumeration<ExtensionPermission> e = extensionPermissions
									.elements();
							while (e.hasMoreElements()) {
								String[] extensionPermissionMessageValues = new String[extensionPermissionMessageIndexes.length];
								ExtensionPermission ep = e.nextElement();

								extensionPermissionMessageValues[0] = ep.extension;
								for (int i = 1; i < extensionPermissionMessageIndexes.length; i++) {
									extensionPermissionMessageValues[i] = String
											.valueOf(ep.permissions
													.get(extensionPermissionMessageIndexes[i]));
								}

								permissions.addTag("extension",
										extensionPermissionMessageIndexes,
										extensionPermissionMessageValues);
							}
						}

						Administrator
								.updateProfileExtensionPermissionsAction(permissions);

						profilePropertiesComposite
								.closeExtensionPermissionWindow();
					} else {
						shell.forceFocus();
					}
				}
			}

			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});

		Button cancelButton = new Button(actionButtonComposite, SWT.PUSH);
		cancelButton.setLayoutData(cancelButtonData);
		cancelButton.setText(Messages.ExtensionPermissionWindow_cancel_label);
		cancelButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				if (groupMode) {
					permissionGroupPropertiesComposite
							.closeExtensionPermissionWindow();
				} else {
					profilePropertiesComposite
							.closeExtensionPermissionWindow();
				}
			}

			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});

		ExtensionPermission allPermission = null;

		// When "all" was loaded, its flags are shown at once, since the disabled table gives no
		// way to select them.
		if (hasAll) {
			if ((allPermission = extensionPermissions.get("all")) != null) {
				openPermissionGroup(allPermission);
			}
		}

		// Registered here and removed in the dispose listener, so tenant events stop reaching a
		// closed window.
		tenant.addModificationListener(this);
		shell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				// Runs however the shell goes away, including the title-bar close, so the owning
				// composite is told in every case.
				if (groupMode) {
					permissionGroupPropertiesComposite
							.closeExtensionPermissionWindow();
				} else {
					profilePropertiesComposite
							.closeExtensionPermissionWindow();
				}

				tenant.removeModificationListener(ExtensionPermissionWindow.this);
			}
		});

		shell.pack();
	}

	/**
	 * Replaces any earlier "all" entry with an all-true one and shows it; per-extension entries
	 * stay in the map and are still sent on save.
	 */
	private void activateAllExtensionPermission() {
		extensionTable.getTable().setEnabled(false);
		Hashtable<String, Boolean> extensionPermissionSet = new Hashtable<String, Boolean>();

		for (int i = 0; i < extensionPermissionIndexes.length; i++) {
			extensionPermissionSet.put(extensionPermissionIndexes[i],
					new Boolean(true));
		}

		ExtensionPermission ep = new ExtensionPermission("all",
				extensionPermissionSet);
		extensionPermissions.put("all", ep);
		openPermissionGroup(ep);
		this.hasAll = true;
	}

	/**
	 * Drops only the "all" entry and closes the panel whatever it was showing; the checked rows
	 * keep their entries.
	 */
	private void deactivateAllExtensionPermission() {
		extensionTable.getTable().setEnabled(true);
		extensionPermissions.remove("all");
		closePermissionGroup();
		this.hasAll = false;
	}

	/**
	 * Sets the shared reference first so later checkbox clicks edit this entry; each button's
	 * state is set from its flag by auto-unboxing before all buttons are shown.
	 */
	private void openPermissionGroup(ExtensionPermission extensionPermission) {
		this.activeExtensionPermission = extensionPermission;
		if (extensionPermission.extension.equals("all")) {
			extensionPermissionGroup.setText(Messages.ExtensionPermissionWindow_permissions_for_all_extensions_label);
			shell.pack();
		} else {
			extensionPermissionGroup.setText(Messages.ExtensionPermissionWindow_permissions_for_extensions_label + extensionPermission.extension);
			shell.pack();
		}

		for (int i = 0; i < extensionPermissionIndexes.length; i++) {
			String permName = extensionPermissionIndexes[i];
			permissionButtons.get(permName).setSelection(
					extensionPermission.permissions.get(permName));
		}

		Enumeration<Button> e = permissionButtons.elements();
		while (e.hasMoreElements()) {
			e.nextElement().setVisible(true);
		}
	}

	/**
	 * Only hides the buttons; edits are already stored in the entry, so nothing is lost.
	 */
	private void closePermissionGroup() {
		this.activeExtensionPermission = null;
		Enumeration<Button> e = permissionButtons.elements();
		while (e.hasMoreElements()) {
			e.nextElement().setVisible(false);
		}
		extensionPermissionGroup.setText(Messages.ExtensionPermissionWindow_permissions_label);
		shell.pack();
	}

	/**
	 * Clicks with no entry shown are ignored.
	 */
	private void modifyPermissionOnActiveGroup(String permission, boolean value) {
		if (this.activeExtensionPermission != null) {
			this.activeExtensionPermission.permissions.put(permission,
					new Boolean(value));
		}
	}

	/**
	 * Applies only in group mode and while the shell is still alive.
	 */
	public void updateGroupName(String name) {
		if (groupMode && shell != null && !shell.isDisposed()) {
			shell.setText(Messages.ExtensionPermissionWindow_remote_extension_permission_group_label + name);
		}
	}

	/**
	 * Applies only in profile mode and while the shell is still alive.
	 */
	public void updateProfileName(String name) {
		if (!groupMode && shell != null && !shell.isDisposed()) {
			shell.setText(Messages.ExtensionPermissionWindow_remote_extension_permission_override_label + name);
		}
	}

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
	 * Only acts in profile mode on a real change; the table stays disabled while an "all" entry is
	 * in effect.
	 */
	private void activate() {
		if (!groupMode && !active) {
			Enumeration<Button> e = permissionButtons.elements();
			while (e.hasMoreElements()) {
				e.nextElement().setEnabled(true);
			}
			allExtensionButton.setEnabled(true);
			if (!hasAll) {
				extensionTable.getTable().setEnabled(true);
			}
			this.active = true;
		}
	}

	/**
	 * Disables every control but leaves the map untouched, so switching back on restores the
	 * earlier state.
	 */
	private void deactivate() {
		if (!groupMode && active) {
			Enumeration<Button> e = permissionButtons.elements();
			while (e.hasMoreElements()) {
				e.nextElement().setEnabled(false);
			}
			allExtensionButton.setEnabled(false);
			extensionTable.getTable().setEnabled(false);
			this.active = false;
		}
	}

	/**
	 * Closes the panel first if it shows this extension, so the shared reference never points at a
	 * removed entry; refresh then drops the row.
	 */
	private void removeExtension(String extension) {
		if (activeExtensionPermission != null
				&& activeExtensionPermission.extension.equals(extension)) {
			closePermissionGroup();
		}
		extensionPermissions.remove(extension);
		extensionTable.refresh();
	}

	/**
	 * The entry keeps its flags and is moved to the new key, with its extension field rewritten so
	 * save sends the new number; an existing entry under the new number is overwritten.
	 */
	private void renumberExtension(String oldNumber, String newNumber) {
		if (activeExtensionPermission != null
				&& activeExtensionPermission.extension.equals(oldNumber)) {
			extensionPermissionGroup.setText(Messages.ExtensionPermissionWindow_permissions_for_extensions_label + newNumber);
			shell.pack();
		}

		ExtensionPermission ep = null;
		if ((ep = extensionPermissions.get(oldNumber)) != null) {
			ep.extension = newNumber;
			extensionPermissions.put(newNumber, ep);
			extensionPermissions.remove(oldNumber);
		}
		extensionTable.refresh();
	}

	/**
	 * syncExec runs the update on the UI thread and blocks the caller until it finishes, since
	 * widgets may only be touched there. Added and renamed extensions need only a redraw; removals
	 * and renumberings also change the map.
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent event) {
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				if (event.getProperty().equals("extensionAddedToTenant")
						|| event.getProperty().equals("extensionRenamed")) {
					extensionTable.refresh();
				} else if (event.getProperty().equals("extensionRemovedFromTenant")) {
					removeExtension((String) event.getNewValue());
				} else if (event.getProperty().equals("extensionRenumbered")) {
					renumberExtension((String) event.getOldValue(),
							(String) event.getNewValue());
				}
			}
		});
	}

}
