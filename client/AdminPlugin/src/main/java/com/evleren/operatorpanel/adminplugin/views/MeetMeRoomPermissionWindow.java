/*
 * Builds a modal dialog for editing per-conference-room permissions, either for a permission group
 * or for a profile. The mode is chosen by whether a group composite is passed. The constructor
 * reads existing "meetMeRoom" tags into an in-memory map keyed by room name, with "all" as a
 * special key for every room, and wires a checkbox table, an "apply for all" checkbox and six
 * permission checkboxes to that map. Checking a room adds an entry and selecting it shows its
 * flags, while the permission checkboxes write into whichever entry is open. Save turns the map
 * back into tags on a socket message, and tenant change events keep the map and table in step with
 * room additions, removals and renames.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.Administrator;
import com.evleren.operatorpanel.adminplugin.model.ConferenceRoom;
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

public class MeetMeRoomPermissionWindow implements IPropertyChangeListener
{
	private Shell shell = null;
	/**
	 * Permission entries keyed by conference room name, or by "all" for the entry covering every
	 * room; this map is what Save sends.
	 */
	private Hashtable<String,MeetMeRoomPermission> meetMeRoomPermissions = null;
	/**
	 * Entry that the six permission checkboxes currently show and edit; null whenever those
	 * checkboxes are hidden.
	 */
	private MeetMeRoomPermission activeMeetMeRoomPermission = null;
	private CheckboxTableViewer conferenceRoomTable = null;
	private Group meetMeRoomPermissionGroup = null;
	private Hashtable<String,Button> permissionButtons = null;
	/**
	 * Keys of the six per-room flags; their order must match the labels built in the constructor
	 * and the message field order used on save (after "name").
	 */
	private String[] meetMeRoomPermissionIndexes = new String[] { "stealCall", "transferTo", "originateTo", "muteUser", "kickUser", "display" };
	private Button allMeetMeRoomButton = null;
	/**
	 * True when editing a permission group, false when editing a profile; fixed for the dialog's
	 * lifetime.
	 */
	private boolean groupMode = false;
	/**
	 * Profile mode only: whether the overrides are switched on. Group mode never reads or changes
	 * it.
	 */
	private boolean active = false;
	/**
	 * Whether an "all" entry exists in the map; it decides whether the room table is usable.
	 */
	private boolean hasAll = false;

	/**
	 * Supplies the table rows: every conference room of the Tenant given as viewer input, in the
	 * order of that map's values before sorting.
	 */
	private class ConferenceRoomTableContentProvider implements IStructuredContentProvider
	{
		public Object[] getElements(Object inputElement)
		{
			return ((Tenant)inputElement).getConferenceRooms().values().toArray();
		}

		public void dispose() {}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
	}

	/**
	 * Shows each room by its name with the same meeting-room icon; the name text is also what the
	 * table comparator sorts on.
	 */
	private class ConferenceRoomTableLabelProvider implements ILabelProvider
	{
		public Image getImage(Object element)
		{
			return ImageBank.getImage("meetMeRoom");
		}

		public String getText(Object element)
		{
			ConferenceRoom conferenceRoom = (ConferenceRoom)element;
			return conferenceRoom.getName();
		}

		public void addListener(ILabelProviderListener listener) {}

		public void dispose() {}

		public boolean isLabelProperty(Object element, String property)
		{
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {}
	}

	/**
	 * One editable permission entry: the room name (or "all") plus a map from each of the six flag
	 * keys to its value.
	 */
	private class MeetMeRoomPermission
	{
		public String meetMeRoom = null;
		public Hashtable<String,Boolean> permissions = null;

		public MeetMeRoomPermission(String meetMeRoom, Hashtable<String,Boolean> permissions)
		{
			this.meetMeRoom = meetMeRoom;
			this.permissions = permissions;
		}
	}

	public MeetMeRoomPermissionWindow(Display display, final Tenant tenant, SocketMessageParser permissions, PermissionGroupPropertiesComposite permissionGroupPropertiesComposite, ProfilePropertiesComposite profilePropertiesComposite)
	{
		// Group mode is inferred from a non-null group composite, so in profile mode the profile
		// composite must be non-null because it is dereferenced for the title and on save and
		// cancel.
		groupMode = (permissionGroupPropertiesComposite != null);
		shell = new Shell(display, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM | SWT.RESIZE);
		shell.setImage(ImageBank.getImage("permissionOverride"));
		if(groupMode)
			shell.setText(Messages.MeetMeRoomPermissionWindow_conference_permissions_group_label + permissionGroupPropertiesComposite.getNameString());
		else
			shell.setText(Messages.MeetMeRoomPermissionWindow_conference_permissions_profile_label + profilePropertiesComposite.getNameString());
		String[] meetMeRoomPermissionLabels = new String[] { Messages.MeetMeRoomPermissionWindow_steal_call_label, Messages.MeetMeRoomPermissionWindow_transfer_to_label, Messages.MeetMeRoomPermissionWindow_originate_to_label, Messages.MeetMeRoomPermissionWindow_mute_users_label, Messages.MeetMeRoomPermissionWindow_kick_users_label, Messages.DefaultPermissionWindow_display_label };
		meetMeRoomPermissions = new Hashtable<String,MeetMeRoomPermission>();
		// Each incoming tag becomes one map entry with all six keys filled, which
		// openPermissionGroup later relies on when it unboxes each flag.
		for(int i = 0, meetMeRoomPermissionNum = permissions.getTagCount("meetMeRoom"); i < meetMeRoomPermissionNum; i++)
		{
			String meetMeRoomName = permissions.getTagParam("meetMeRoom", i, "name");
			Hashtable<String,Boolean> meetMeRoomPermissionSet = new Hashtable<String,Boolean>();
			if(meetMeRoomName.equals("all"))
				hasAll = true;
			for(int j = 0; j < meetMeRoomPermissionIndexes.length; j++)
				meetMeRoomPermissionSet.put(meetMeRoomPermissionIndexes[j], new Boolean(permissions.getTagParam("meetMeRoom", i, meetMeRoomPermissionIndexes[j])));
			meetMeRoomPermissions.put(meetMeRoomName, new MeetMeRoomPermission(meetMeRoomName, meetMeRoomPermissionSet));
		}
		GridLayout thisLayout = new GridLayout();
		thisLayout.numColumns = 2;
		GridLayout meetMeRoomManagementGroupLayout = new GridLayout();
		meetMeRoomManagementGroupLayout.numColumns = 1;
		GridLayout allMeetMeRoomCompositeLayout = new GridLayout();
		allMeetMeRoomCompositeLayout.numColumns = 2;
		GridLayout meetMeRoomPermissionGroupLayout = new GridLayout();
		meetMeRoomPermissionGroupLayout.numColumns = 1;
		GridLayout activationCompositeLayout = new GridLayout();
		activationCompositeLayout.numColumns = 2;
		GridLayout actionButtonCompositeLayout = new GridLayout();
		actionButtonCompositeLayout.numColumns = 2;
		actionButtonCompositeLayout.makeColumnsEqualWidth = true;
		GridData meetMeRoomManagementGroupData = new GridData();
		meetMeRoomManagementGroupData.grabExcessHorizontalSpace = true;
		meetMeRoomManagementGroupData.horizontalAlignment = GridData.FILL;
		meetMeRoomManagementGroupData.grabExcessVerticalSpace = true;
		meetMeRoomManagementGroupData.verticalAlignment = GridData.FILL;
		GridData conferenceRoomTableData = new GridData();
		conferenceRoomTableData.grabExcessHorizontalSpace = true;
		conferenceRoomTableData.horizontalAlignment = GridData.FILL;
		conferenceRoomTableData.grabExcessVerticalSpace = true;
		conferenceRoomTableData.verticalAlignment = GridData.FILL;
		GridData allMeetmeRoomButtonData = new GridData();
		GridData allMeetMeRoomLabelData = new GridData();
		allMeetMeRoomLabelData.grabExcessHorizontalSpace = true;
		allMeetMeRoomLabelData.horizontalAlignment = SWT.LEFT;
		GridData meetMeRoomPermissionGroupData = new GridData();
		meetMeRoomPermissionGroupData.grabExcessHorizontalSpace = true;
		meetMeRoomPermissionGroupData.horizontalAlignment = GridData.FILL;
		meetMeRoomPermissionGroupData.grabExcessVerticalSpace = true;
		meetMeRoomPermissionGroupData.verticalAlignment = GridData.FILL;
		GridData activationCompositeData = new GridData();
		activationCompositeData.horizontalSpan = 2;
		GridData activationButtonData = new GridData();
		GridData activationLabelData = new GridData();
		GridData actionButtonCompositeData = new GridData();
		actionButtonCompositeData.horizontalSpan = 2;
		actionButtonCompositeData.grabExcessHorizontalSpace = true;
		actionButtonCompositeData.horizontalAlignment = SWT.RIGHT;
		GridData saveButtonData = new GridData();
		saveButtonData.grabExcessHorizontalSpace = true;
		saveButtonData.horizontalAlignment = GridData.FILL;
		GridData cancelButtonData = new GridData();
		cancelButtonData.grabExcessHorizontalSpace = true;
		cancelButtonData.horizontalAlignment = GridData.FILL;
		shell.setLayout(thisLayout);
		if(!groupMode)
		{
			// A profile counts as active when it already has at least one room tag; one with none
			// opens with everything disabled.
			active = permissions.getTagCount("meetMeRoom") != 0;
			Composite activationComposite = new Composite(shell, SWT.NONE);
			activationComposite.setLayout(activationCompositeLayout);
			activationComposite.setLayoutData(activationCompositeData);
			final Button activationButton = new Button(activationComposite, SWT.CHECK);
			activationButton.setLayoutData(activationButtonData);
			activationButton.setSelection(active);
			activationButton.setText(Messages.MeetMeRoomPermissionWindow_activated_label);
			activationButton.addSelectionListener(new SelectionListener()
			{
				public void widgetSelected(SelectionEvent event)
				{
					if(activationButton.getSelection())
						activate();
					else
						deactivate();
				}

				public void widgetDefaultSelected(SelectionEvent event) {}
			});
		}
		Group meetMeRoomManagementGroup = new Group(shell, SWT.NONE);
		meetMeRoomManagementGroup.setLayout(meetMeRoomManagementGroupLayout);
		meetMeRoomManagementGroup.setLayoutData(meetMeRoomManagementGroupData);
		meetMeRoomManagementGroup.setText(Messages.MeetMeRoomPermissionWindow_conference_rooms_label);
		// Rows carry checkboxes; a checked row means the map holds an entry for that room.
		conferenceRoomTable = CheckboxTableViewer.newCheckList(meetMeRoomManagementGroup, SWT.BORDER);
		conferenceRoomTable.getTable().setLayoutData(conferenceRoomTableData);
		conferenceRoomTable.setContentProvider(new ConferenceRoomTableContentProvider());
		conferenceRoomTable.setLabelProvider(new ConferenceRoomTableLabelProvider());
		// The default ViewerComparator orders rows by the label text, so rooms appear sorted by
		// name.
		conferenceRoomTable.setComparator(new ViewerComparator());
		conferenceRoomTable.addCheckStateListener(new ICheckStateListener()
		{
			public void checkStateChanged(CheckStateChangedEvent event)
			{
				ConferenceRoom conferenceRoom = (ConferenceRoom)event.getElement();
				// A newly checked room starts with all six flags true and replaces any entry
				// stored under that name. Its flags are shown only if the room is also the
				// selected row, so checking an unselected row does not switch the edited entry.
				if(event.getChecked())
				{
					Hashtable<String,Boolean> conferenceRoomPermissionSet = new Hashtable<String,Boolean>();
					for(int j = 0; j < meetMeRoomPermissionIndexes.length; j++)
						conferenceRoomPermissionSet.put(meetMeRoomPermissionIndexes[j], new Boolean(true));
					MeetMeRoomPermission ep = new MeetMeRoomPermission(conferenceRoom.getName(), conferenceRoomPermissionSet);
					meetMeRoomPermissions.put(conferenceRoom.getName(), ep);
					if(((StructuredSelection)conferenceRoomTable.getSelection()).toList().contains(conferenceRoom))
						openPermissionGroup(ep);
				}
				else
				{
					// Unchecking discards the room's flags; the permission panel is hidden only
					// when it was showing that same room.
					meetMeRoomPermissions.remove(conferenceRoom.getName());
					if((activeMeetMeRoomPermission != null) && (activeMeetMeRoomPermission.meetMeRoom.equals(conferenceRoom.getName())))
						closePermissionGroup();
				}
			}
		});
		conferenceRoomTable.addSelectionChangedListener(new ISelectionChangedListener()
		{
			public void selectionChanged(SelectionChangedEvent event)
			{
				Object[] selections = ((StructuredSelection)event.getSelection()).toArray();
				MeetMeRoomPermission ep = null;
				// Only the first selected row is used; a selected room with no entry (unchecked)
				// hides the permission checkboxes, as does an empty selection.
				if((selections.length != 0) && ((ep = meetMeRoomPermissions.get(((ConferenceRoom)selections[0]).getName())) != null))
					openPermissionGroup(ep);
				else
					closePermissionGroup();
			}
		});
		// Input is set before restoring check marks, so the rows exist to be checked.
		conferenceRoomTable.setInput(tenant);
		for(Enumeration<String> e = meetMeRoomPermissions.keys(); e.hasMoreElements();)
		{
			String name = e.nextElement();
			ConferenceRoom conferenceRoom = null;
			// The "all" key is not a room and gets no row; an entry naming a room the tenant no
			// longer has stays in the map and is still sent on save, but shows no check.
			if(!name.equals("all") && ((conferenceRoom = tenant.getConferenceRooms().get(name)) != null))
				conferenceRoomTable.setChecked(conferenceRoom, true);
		}
		allMeetMeRoomButton = new Button(meetMeRoomManagementGroup, SWT.CHECK);
		allMeetMeRoomButton.setLayoutData(allMeetmeRoomButtonData);
		allMeetMeRoomButton.setSelection(hasAll);
		allMeetMeRoomButton.setText(Messages.MeetMeRoomPermissionWindow_apply_for_all_label);
		allMeetMeRoomButton.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent event)
			{
				if(allMeetMeRoomButton.getSelection())
					activateAllMeetMeRoomPermission();
				else
					deactivateAllMeetMeRoomPermission();
			}
		});
		// With an "all" entry the table is locked because one entry covers every room. In profile
		// mode it is also locked while overrides are off; for example an active profile with an
		// "all" tag gets a disabled table but an enabled "all" checkbox.
		if(groupMode)
			conferenceRoomTable.getTable().setEnabled(!hasAll);
		else
		{
			conferenceRoomTable.getTable().setEnabled(active && !hasAll);
			allMeetMeRoomButton.setEnabled(active);
		}
		meetMeRoomPermissionGroup = new Group(shell, SWT.NONE);
		meetMeRoomPermissionGroup.setLayout(meetMeRoomPermissionGroupLayout);
		meetMeRoomPermissionGroup.setLayoutData(meetMeRoomPermissionGroupData);
		meetMeRoomPermissionGroup.setText(Messages.MeetMeRoomPermissionWindow_permissions_label);
		permissionButtons = new Hashtable<String,Button>();
		for(int i = 0; i < meetMeRoomPermissionIndexes.length; i++)
		{
			final GridData buttonData = new GridData();
			final String buttonPermissionName = meetMeRoomPermissionIndexes[i];
			final Button b = new Button(meetMeRoomPermissionGroup, SWT.CHECK);
			// Permission checkboxes stay hidden until an entry is opened, so they cannot edit when
			// there is nothing to edit.
			b.setVisible(false);
			b.setData(buttonData);
			b.setSelection(false);
			b.setText(meetMeRoomPermissionLabels[i]);
			b.addSelectionListener(new SelectionListener()
			{
				public void widgetSelected(SelectionEvent event)
				{
					// Writes straight into the open entry's map; the dialog keeps no separate copy
					// to revert, and cancelling simply drops the map.
					modifyPermissionOnActiveGroup(buttonPermissionName, ((Button)event.widget).getSelection());
				}

				public void widgetDefaultSelected(SelectionEvent event) {}
			});
			permissionButtons.put(meetMeRoomPermissionIndexes[i], b);
			// In an inactive profile the checkboxes start disabled; activate() enables them later.
			if(!groupMode && !active)
				b.setEnabled(false);
		}
		Composite actionButtonComposite = new Composite(shell, SWT.NONE);
		actionButtonComposite.setLayout(actionButtonCompositeLayout);
		actionButtonComposite.setLayoutData(actionButtonCompositeData);
		Button saveButton = new Button(actionButtonComposite, SWT.PUSH);
		saveButton.setLayoutData(saveButtonData);
		saveButton.setText(Messages.MeetMeRoomPermissionWindow_save_label);
		saveButton.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent event)
			{
				if(groupMode)
				{
					if(MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.MeetMeRoomPermissionWindow_update_permissions_title, Messages.MeetMeRoomPermissionWindow_update_permissions_body + permissionGroupPropertiesComposite.getNameString() + "?"))
					{
						// "name" plus the six flag keys; values are filled by index, so index 0
						// holds the room name and indexes 1 to 6 line up with
						// meetMeRoomPermissionIndexes.
						String[] meetMeRoomPermissionMessageIndexes = new String[] { "name", "stealCall", "transferTo", "originateTo", "muteUser", "kickUser", "display" };
						SocketMessage permissions = new SocketMessage("updatePermissionGroupMeetMeRoomPermissionsAction");
						permissions.addParam("location", permissionGroupPropertiesComposite.getTenantObject().getLocation().getName());
						permissions.addParam("tenant", permissionGroupPropertiesComposite.getTenantObject().getName());
						permissions.addParam("permissionGroup", permissionGroupPropertiesComposite.getNameString());
						// Every entry is sent, including "all" and any per-room entries kept
						// alongside it, in the Hashtable's enumeration order.
						for(Enumeration<MeetMeRoomPermission> e = meetMeRoomPermissions.elements(); e.hasMoreElements();)
						{
							String[] meetMeRoomPermissionMessageValues = new String[meetMeRoomPermissionMessageIndexes.length];
							MeetMeRoomPermission ep = e.nextElement();
							meetMeRoomPermissionMessageValues[0] = ep.meetMeRoom;
							for(int i = 1; i < meetMeRoomPermissionMessageIndexes.length; i++)
								meetMeRoomPermissionMessageValues[i] = String.valueOf(ep.permissions.get(meetMeRoomPermissionMessageIndexes[i]));
							permissions.addTag("meetMeRoom", meetMeRoomPermissionMessageIndexes, meetMeRoomPermissionMessageValues);
						}
						Administrator.updatePermissionGroupMeetMeRoomPermissionsAction(permissions);
						permissionGroupPropertiesComposite.closeMeetMeRoomPermissionWindow();
					}
					else
						shell.forceFocus();
				}
				else
				{
					if(MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.MeetMeRoomPermissionWindow_update_overrides_title, Messages.MeetMeRoomPermissionWindow_update_overrides_body + profilePropertiesComposite.getNameString() + "?"))
					{
						String[] meetMeRoomPermissionMessageIndexes = new String[] { "name", "stealCall", "transferTo", "originateTo", "muteUser", "kickUser", "display" };
						SocketMessage permissions = new SocketMessage("updateProfileMeetMeRoomPermissionsAction");
						permissions.addParam("location", profilePropertiesComposite.getTenantObject().getLocation().getName());
						permissions.addParam("tenant", profilePropertiesComposite.getTenantObject().getName());
						permissions.addParam("profile", profilePropertiesComposite.getNameString());
						// An inactive profile sends a message with no room tags at all. The
						// constructor reads that back as inactive next time, while entries kept in
						// memory during this session are simply not sent.
						if(active)
							for(Enumeration<MeetMeRoomPermission> e = meetMeRoomPermissions.elements(); e.hasMoreElements();)
							{
								String[] meetMeRoomPermissionMessageValues = new String[meetMeRoomPermissionMessageIndexes.length];
								MeetMeRoomPermission qp = e.nextElement();
								meetMeRoomPermissionMessageValues[0] = qp.meetMeRoom;
								for(int i = 1; i < meetMeRoomPermissionMessageIndexes.length; i++)
									meetMeRoomPermissionMessageValues[i] = String.valueOf(qp.permissions.get(meetMeRoomPermissionMessageIndexes[i]));
								permissions.addTag("meetMeRoom", meetMeRoomPermissionMessageIndexes, meetMeRoomPermissionMessageValues);
							}
						Administrator.updateProfileMeetMeRoomPermissionsAction(permissions);
						profilePropertiesComposite.closeMeetMeRoomPermissionWindow();
					}
					else
						shell.forceFocus();
				}
			}

			public void widgetDefaultSelected(SelectionEvent event) {}
		});
		Button cancelButton = new Button(actionButtonComposite, SWT.PUSH);
		cancelButton.setLayoutData(cancelButtonData);
		cancelButton.setText(Messages.MeetMeRoomPermissionWindow_calncel_label);
		cancelButton.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent event)
			{
				// Closing is delegated to the owning composite rather than done on the shell
				// directly.
				if(groupMode)
					permissionGroupPropertiesComposite.closeMeetMeRoomPermissionWindow();
				else
					profilePropertiesComposite.closeMeetMeRoomPermissionWindow();
			}

			public void widgetDefaultSelected(SelectionEvent event) {}
		});
		MeetMeRoomPermission allPermission = null;
		// When an "all" entry was loaded, its flags are shown at once, since the table is locked
		// and no row can be selected to open them.
		if(hasAll && ((allPermission = meetMeRoomPermissions.get("all")) != null))
			openPermissionGroup(allPermission);
		// The dialog listens to tenant changes while open; the dispose listener below undoes this
		// registration.
		tenant.addModificationListener(this);
		shell.addDisposeListener(new DisposeListener()
		{
			public void widgetDisposed(DisposeEvent event)
			{
				if(groupMode)
					permissionGroupPropertiesComposite.closeMeetMeRoomPermissionWindow();
				else
					profilePropertiesComposite.closeMeetMeRoomPermissionWindow();
				// Unregistering stops later tenant events from reaching table and group widgets
				// that are already disposed.
				tenant.removeModificationListener(MeetMeRoomPermissionWindow.this);
			}
		});
		shell.pack();
	}

	/**
	 * Creates a fresh all-true "all" entry, replacing any earlier one, locks the table and shows
	 * the new entry. Per-room entries are left in the map.
	 */
	private void activateAllMeetMeRoomPermission()
	{
		conferenceRoomTable.getTable().setEnabled(false);
		Hashtable<String,Boolean> meetMeRoomPermissionSet = new Hashtable<String,Boolean>();
		for(int j = 0; j < meetMeRoomPermissionIndexes.length; j++)
			meetMeRoomPermissionSet.put(meetMeRoomPermissionIndexes[j], new Boolean(true));
		MeetMeRoomPermission ep = new MeetMeRoomPermission("all", meetMeRoomPermissionSet);
		meetMeRoomPermissions.put("all", ep);
		openPermissionGroup(ep);
		hasAll = true;
	}

	/**
	 * Drops only the "all" entry and unlocks the table; per-room entries and their check marks
	 * remain as before.
	 */
	private void deactivateAllMeetMeRoomPermission()
	{
		conferenceRoomTable.getTable().setEnabled(true);
		meetMeRoomPermissions.remove("all");
		closePermissionGroup();
		hasAll = false;
	}

	/**
	 * The group title is set first and the shell repacked so the dialog resizes to the new title.
	 * Each checkbox is then loaded from the entry, which must hold all six keys or unboxing fails,
	 * before the checkboxes are shown.
	 */
	private void openPermissionGroup(MeetMeRoomPermission meetMeRoomPermission)
	{
		activeMeetMeRoomPermission = meetMeRoomPermission;
		if(meetMeRoomPermission.meetMeRoom.equals("all"))
		{
			meetMeRoomPermissionGroup.setText(Messages.MeetMeRoomPermissionWindow_permissions_for_all_rooms_label);
			shell.pack();
		}
		else
		{
			meetMeRoomPermissionGroup.setText(Messages.MeetMeRoomPermissionWindow_permissions_for_room_label + meetMeRoomPermission.meetMeRoom);
			shell.pack();
		}
		for(int i = 0; i < meetMeRoomPermissionIndexes.length; i++)
		{
			String permName = meetMeRoomPermissionIndexes[i];
			permissionButtons.get(permName).setSelection(meetMeRoomPermission.permissions.get(permName).booleanValue());
		}
		for(Enumeration<Button> e = permissionButtons.elements(); e.hasMoreElements();)
			e.nextElement().setVisible(true);
	}

	/**
	 * Hides the checkboxes and detaches them from any entry, so later clicks have no effect.
	 */
	private void closePermissionGroup()
	{
		activeMeetMeRoomPermission = null;
		for(Enumeration<Button> e = permissionButtons.elements(); e.hasMoreElements();)
			e.nextElement().setVisible(false);
		meetMeRoomPermissionGroup.setText(Messages.MeetMeRoomPermissionWindow_permissions_label);
		shell.pack();
	}

	private void modifyPermissionOnActiveGroup(String permission, boolean value)
	{
		// Changes made while no entry is open are ignored.
		if(activeMeetMeRoomPermission != null)
			activeMeetMeRoomPermission.permissions.put(permission, new Boolean(value));
	}

	public void updateGroupName(String name)
	{
		// Titles follow the owning group's or profile's renames, but only in the matching mode and
		// only while the shell still exists.
		if(groupMode && (shell != null) && !shell.isDisposed())
			shell.setText(Messages.MeetMeRoomPermissionWindow_conference_permissions_group_label + name);
	}

	public void updateProfileName(String name)
	{
		if(!groupMode && (shell != null) && !shell.isDisposed())
			shell.setText(Messages.MeetMeRoomPermissionWindow_conference_permissions_profile_label + name);
	}

	public void open()
	{
		// open and close do nothing once the shell is disposed, so callers may invoke them after
		// the dialog has gone away.
		if((shell != null) && !shell.isDisposed())
			shell.open();
	}

	public void close()
	{
		if((shell != null) && !shell.isDisposed())
			shell.close();
	}

	private void activate()
	{
		// Enables every profile control. The table stays locked if an "all" entry exists, and
		// entries kept while inactive become editable again unchanged.
		if(!groupMode && !active)
		{
			for(Enumeration<Button> e = permissionButtons.elements(); e.hasMoreElements();)
				e.nextElement().setEnabled(true);
			allMeetMeRoomButton.setEnabled(true);
			if(!hasAll)
				conferenceRoomTable.getTable().setEnabled(true);
			active = true;
		}
	}

	private void deactivate()
	{
		// Disables the controls but keeps the map, so toggling back on restores the previous
		// choices; Save skips them while inactive.
		if(!groupMode && active)
		{
			for(Enumeration<Button> e = permissionButtons.elements(); e.hasMoreElements();)
				e.nextElement().setEnabled(false);
			allMeetMeRoomButton.setEnabled(false);
			conferenceRoomTable.getTable().setEnabled(false);
			active = false;
		}
	}

	private void removeConferenceRoom(String conferenceRoom)
	{
		// Hides the panel first when it shows the removed room, so the checkboxes cannot keep
		// editing an entry that is no longer in the map.
		if((activeMeetMeRoomPermission != null) && activeMeetMeRoomPermission.meetMeRoom.equals(conferenceRoom))
			closePermissionGroup();
		meetMeRoomPermissions.remove(conferenceRoom);
		// Refreshing re-reads the tenant's rooms, dropping the removed row.
		conferenceRoomTable.refresh();
	}

	private void renameConferenceRoom(String oldName, String newName)
	{
		// Only the title needs changing when the renamed room is open, because the open entry
		// object itself is moved below.
		if((activeMeetMeRoomPermission != null) && activeMeetMeRoomPermission.meetMeRoom.equals(oldName))
		{
			meetMeRoomPermissionGroup.setText(Messages.MeetMeRoomPermissionWindow_permissions_for_room_label + newName);
			shell.pack();
		}
		MeetMeRoomPermission ep = null;
		if((ep = meetMeRoomPermissions.get(oldName)) != null)
		{
			// The same entry object is renamed and re-keyed, so the open entry stays current and
			// Save sends the new name. For example, "sales" becomes "sales2" with its flags
			// unchanged.
			ep.meetMeRoom = newName;
			meetMeRoomPermissions.put(newName, ep);
			meetMeRoomPermissions.remove(oldName);
		}
		conferenceRoomTable.refresh();
	}

	public void propertyChange(final PropertyChangeEvent event)
	{
		// syncExec runs the update on the UI thread and blocks the caller until it finishes, so
		// widgets are touched safely whichever thread fires the tenant event.
		Display.getDefault().syncExec
		(
			new Runnable()
			{
				public void run()
				{
					// Only room additions, removals and renames are handled; other tenant property
					// names are ignored.
					if(event.getProperty().equals("conferenceRoomAddedToTenant"))
						conferenceRoomTable.refresh();
					else if(event.getProperty().equals("conferenceRoomRemovedFromTenant"))
						removeConferenceRoom((String)event.getNewValue());
					else if(event.getProperty().equals("conferenceRoomRenamed"))
						renameConferenceRoom((String)event.getOldValue(), (String)event.getNewValue());
				}
			}
		);
	}
}
