/*
 * Shows an SWT form for creating or editing one permission group of a tenant: a name field, a
 * checklist of the tenant's profiles as members, a permissions panel with buttons, and a commit
 * button. Committing sends an add or update action through Administrator, built from the tenant's
 * location name, the tenant name, the group name and the checked profile names. In add mode a
 * commit disables the button until setEditMode switches the form to edit mode or
 * reenableAddActionButton restores the add button. The permission buttons send requests; the
 * matching open methods then show at most one window per permission kind, and all open windows
 * close when the form is disposed. The form listens to the tenant so the member list follows
 * profile changes.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.Administrator;
import com.evleren.operatorpanel.adminplugin.model.Profile;
import com.evleren.operatorpanel.adminplugin.model.SocketMessageParser;
import com.evleren.operatorpanel.adminplugin.model.Tenant;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class PermissionGroupPropertiesComposite extends Composite implements IPropertyChangeListener {

	/**
	 * False means the form adds a new group and true means it edits an existing one. It sets the
	 * name field's enabled state, the visibility of the permissions panel and the action button's
	 * label.
	 */
	private boolean editMode = false;
	private Tenant tenant = null;
	/**
	 * The group name sent with every request and update. In add mode it keeps the constructor
	 * value, which may be null, until setEditMode or setName replaces it. What the user types
	 * stays in nameText.
	 */
	private String name = null;
	private Text nameText = null;
	private CheckboxTableViewer memberTable = null;
	private Group permissionGroup = null;
	private Button actionButton = null;
	/**
	 * Each window field is null while no window of that kind is open. The open methods set it and
	 * the close methods clear it, so each kind has at most one window.
	 */
	private SelfPermissionWindow selfPermissionWindow = null;
	private ParkingLotPermissionWindow parkingLotPermissionWindow = null;
	private ExtensionPermissionWindow extensionPermissionWindow = null;
	private QueuePermissionWindow queuePermissionWindow = null;
	private MeetMeRoomPermissionWindow meetMeRoomPermissionWindow = null;
	
	/**
	 * The viewer's input must be a Tenant. Its elements are all of that tenant's Profile values.
	 */
	class MemberTableContentProvider implements IStructuredContentProvider {
		public Object[] getElements(Object inputElement) {
			return (((Tenant) inputElement).getProfiles().values().toArray());
		}
		public void dispose() {}
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
	}

	/**
	 * Every row shows the same profile icon and the profile's name.
	 */
	class MemberTableLabelProvider implements ILabelProvider {
        public Image getImage(Object element) {
    		return(ImageBank.getImage("profile"));
        }

        public String getText(Object element) {
            return(((Profile)element).getName());
        }

        public void addListener(ILabelProviderListener listener) {}
		public void dispose() {}
		public boolean isLabelProperty(Object element, String property) {return false;}
		public void removeListener(ILabelProviderListener listener) {}
	}
	
	/**
	 * The members vector holds profile names to check at start and must not be null. Names with no
	 * matching profile in the tenant are skipped. tenantSet is the viewer input and the
	 * listened-to model, so it must not be null either.
	 */
	public PermissionGroupPropertiesComposite(Composite parent, int style, boolean editModeSet, final Tenant tenantSet, final String nameSet, Vector<String> members) {
		super(parent, style);
		editMode = editModeSet;
		this.tenant = tenantSet;
		this.name = nameSet;

		GridLayout thisLayout = new GridLayout();
		thisLayout.numColumns = 1;
		GridLayout generalGroupLayout = new GridLayout();
		generalGroupLayout.numColumns = 2;
		GridLayout memberGroupLayout = new GridLayout();
		memberGroupLayout.numColumns = 1;
		GridLayout permissionGroupLayout = new GridLayout();
		permissionGroupLayout.numColumns = 2;
		permissionGroupLayout.makeColumnsEqualWidth = true;

		GridData generalGroupData = new GridData();
		generalGroupData.widthHint = 400;
		GridData memberGroupData = new GridData();
		memberGroupData.widthHint = 400;
		GridData permissionGroupData = new GridData();
		permissionGroupData.widthHint = 400;
		GridData actionButtonData = new GridData();
		actionButtonData.grabExcessHorizontalSpace = true;
		actionButtonData.horizontalAlignment = SWT.RIGHT;
		actionButtonData.grabExcessVerticalSpace = true;
		actionButtonData.verticalAlignment = SWT.BOTTOM;
		GridData nameLabelData = new GridData();
		nameLabelData.widthHint = 180;
		GridData memberTableData = new GridData();
		memberTableData.grabExcessHorizontalSpace = true;
		memberTableData.horizontalAlignment = SWT.CENTER;
		memberTableData.heightHint = 100;
		memberTableData.minimumWidth = 100;
		GridData nameTextData = new GridData();
		nameTextData.grabExcessHorizontalSpace = true;
		nameTextData.horizontalAlignment = GridData.FILL;
		GridData selfPermissionButtonData = new GridData();
		selfPermissionButtonData.grabExcessHorizontalSpace = true;
		selfPermissionButtonData.horizontalAlignment = GridData.FILL;
		GridData extensionPermissionButtonData = new GridData();
		extensionPermissionButtonData.grabExcessHorizontalSpace = true;
		extensionPermissionButtonData.horizontalAlignment = GridData.FILL;
		GridData parkingLotPermissionButtonData = new GridData();
		parkingLotPermissionButtonData.grabExcessHorizontalSpace = true;
		parkingLotPermissionButtonData.horizontalAlignment = GridData.FILL;
		GridData queuePermissionButtonData = new GridData();
		queuePermissionButtonData.grabExcessHorizontalSpace = true;
		queuePermissionButtonData.horizontalAlignment = GridData.FILL;
		GridData meetMeRoomPermissionButtonData = new GridData();
		meetMeRoomPermissionButtonData.grabExcessHorizontalSpace = true;
		meetMeRoomPermissionButtonData.horizontalAlignment = GridData.FILL;

		this.setLayout(thisLayout);

		// Clicking the composite background, a group or the label takes focus onto the composite
		// itself, so focus leaves the name field or the table.
		MouseAdapter mouseFocusAdapter = new MouseAdapter() {
			public void mouseDown(MouseEvent event) {
				PermissionGroupPropertiesComposite.this.forceFocus();			}
			public void mouseDoubleClick(MouseEvent event) {
				PermissionGroupPropertiesComposite.this.forceFocus();			}
		};
		this.addMouseListener(mouseFocusAdapter);

		Group generalGroup = new Group(this, SWT.NONE);
		generalGroup.setLayout(generalGroupLayout);
		generalGroup.setLayoutData(generalGroupData);
		generalGroup.setText(Messages.PermissionGroupPropertiesComposite_general_label);
		generalGroup.addMouseListener(mouseFocusAdapter);

		Label nameLabel = new Label(generalGroup, SWT.NONE);
		nameLabel.setLayoutData(nameLabelData);
		nameLabel.setText(Messages.PermissionGroupPropertiesComposite_name_label);
		nameLabel.addMouseListener(mouseFocusAdapter);

		nameText = new Text(generalGroup, SWT.BORDER);
		nameText.setLayoutData(nameTextData);
		nameText.setText((nameSet != null) ? nameSet : "");
		// The name can be typed only when adding. In edit mode the field is disabled, and the
		// group keeps the name stored in name.
		nameText.setEnabled(!editMode);

		Group memberGroup = new Group(this, SWT.NONE);
		memberGroup.setLayout(memberGroupLayout);
		memberGroup.setLayoutData(memberGroupData);
		memberGroup.setText(Messages.PermissionGroupPropertiesComposite_members_label);
		memberGroup.addMouseListener(mouseFocusAdapter);

		memberTable = CheckboxTableViewer.newCheckList(memberGroup, SWT.BORDER);
		memberTable.getTable().setLayoutData(memberTableData);
		memberTable.setContentProvider(new MemberTableContentProvider());
		memberTable.setLabelProvider(new MemberTableLabelProvider());
		// A plain ViewerComparator sorts the rows by their label text, which is the profile name.
		memberTable.setComparator(new ViewerComparator());

		// The input must be set before the check loop, because setChecked only affects elements
		// the viewer already shows.
		memberTable.setInput(tenantSet);

		// Example: members ["alice", "ghost"] with tenant profiles alice and bob. The loop checks
		// alice, skips ghost because its lookup returns null, and leaves bob unchecked.
		Enumeration<String> e = members.elements();
		while(e.hasMoreElements()) {
			Profile profile = null;
			if((profile = tenantSet.getProfiles().get(e.nextElement())) != null) {
				memberTable.setChecked(profile, true);
			}
		}
		
		permissionGroup = new Group(this, SWT.NONE);
		permissionGroup.setLayout(permissionGroupLayout);
		permissionGroup.setLayoutData(permissionGroupData);
		permissionGroup.setText(Messages.PermissionGroupPropertiesComposite_permissions_label);
		// Hidden in add mode; setEditMode makes it visible once the group exists.
		permissionGroup.setVisible(editMode);
		permissionGroup.addMouseListener(mouseFocusAdapter);

		Button selfPermissionButton = new Button(permissionGroup, SWT.PUSH);
		selfPermissionButton.setLayoutData(selfPermissionButtonData);
		selfPermissionButton.setText(Messages.PermissionGroupPropertiesComposite_local_extension_label);
		// Each permission button reads the name field when it is clicked, so a name changed later
		// through setName or setEditMode is used in the request.
		selfPermissionButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				Administrator.getPermissionGroupSelfPermissionsRequest(tenant.getLocation().getName(), tenant.getName(), name);
			}
			public void widgetDefaultSelected(SelectionEvent event) {}
		});

		Button extensionPermissionButton = new Button(permissionGroup, SWT.PUSH);
		extensionPermissionButton.setLayoutData(extensionPermissionButtonData);
		extensionPermissionButton.setText(Messages.PermissionGroupPropertiesComposite_remote_extension_label);
		extensionPermissionButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				Administrator.getPermissionGroupExtensionPermissionsRequest(tenant.getLocation().getName(), tenant.getName(), name);
			}
			public void widgetDefaultSelected(SelectionEvent event) {}
		});

		Button parkingLotPermissionButton = new Button(permissionGroup, SWT.PUSH);
		parkingLotPermissionButton.setLayoutData(parkingLotPermissionButtonData);
		parkingLotPermissionButton.setText(Messages.PermissionGroupPropertiesComposite_parking_lot_label);
		parkingLotPermissionButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				Administrator.getPermissionGroupParkingLotPermissionsRequest(tenant.getLocation().getName(), tenant.getName(), name);
			}
			public void widgetDefaultSelected(SelectionEvent event) {}
		});

		Button queuePermissionButton = new Button(permissionGroup, SWT.PUSH);
		queuePermissionButton.setLayoutData(queuePermissionButtonData);
		queuePermissionButton.setText(Messages.PermissionGroupPropertiesComposite_queue_label);
		queuePermissionButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				Administrator.getPermissionGroupQueuePermissionsRequest(tenant.getLocation().getName(), tenant.getName(), name);
			}
			public void widgetDefaultSelected(SelectionEvent event) {}
		});

		Button meetMeRoomPermissionButton = new Button(permissionGroup, SWT.PUSH);
		meetMeRoomPermissionButton.setLayoutData(meetMeRoomPermissionButtonData);
		meetMeRoomPermissionButton.setText(Messages.PermissionGroupPropertiesComposite_conference_room_label);
		meetMeRoomPermissionButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				Administrator.getPermissionGroupMeetMeRoomPermissionsRequest(tenant.getLocation().getName(), tenant.getName(), name);
			}
			public void widgetDefaultSelected(SelectionEvent event) {}
		});
		
		actionButton = new Button(this, SWT.PUSH);
		actionButton.setLayoutData(actionButtonData);
		// The same button commits in both modes, and its label follows the mode. runCommitAction
		// decides which action is sent.
		actionButton.setText((editMode) ? Messages.PermissionGroupPropertiesComposite_edit_label : Messages.PermissionGroupPropertiesComposite_add_label);
		actionButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				runCommitAction();
			}
			public void widgetDefaultSelected(SelectionEvent event) {}
		});

		// Disposing the form closes every permission window still open, so no window outlives the
		// form it reports to.
		this.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				closeSelfPermissionWindow();
				closeParkingLotPermissionWindow();
				closeExtensionPermissionWindow();
				closeQueuePermissionWindow();
				closeMeetMeRoomPermissionWindow();
			}
		});

		// Pressing Enter (CR or LF) in the name field or the member table commits. The check on
		// isEnabled stops a second add while the button is disabled and showing the wait label.
		KeyAdapter keyAdapter = new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				if(((event.keyCode == SWT.CR) || (event.keyCode == SWT.LF)) && actionButton.isEnabled()) {
					runCommitAction();
				}
			}
		};
		nameText.addKeyListener(keyAdapter);
		memberTable.getTable().addKeyListener(keyAdapter);

		// Registered here and removed on disposal, so the tenant stops calling propertyChange on a
		// disposed form.
		tenantSet.addModificationListener(this);
		this.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				tenantSet.removeModificationListener(PermissionGroupPropertiesComposite.this);
			}
		});		    
	}
	
	/**
	 * Builds the member list from the checked profiles' names in the order getCheckedElements
	 * returns them. If nothing is checked, the result is an empty vector.
	 */
	private Vector<String> getMemberListAsVector() {
		Object[] membersCheckedList = memberTable.getCheckedElements();
		Vector<String> members = new Vector<String>();
		for (int i=0; i < membersCheckedList.length; i++){
		   members.add(((Profile)membersCheckedList[i]).getName());
		}
		return members;
	}
	
	/**
	 * In edit mode the update is sent only after the user confirms the dialog, using the stored
	 * name and not the field text. In add mode no confirmation is shown: the trimmed field text is
	 * sent, and the button is disabled with a wait label. update, redraw and layout make the
	 * changed label show at once and fit.
	 */
	private void runCommitAction() {
		if(editMode) {
			Display.getDefault().syncExec(new Runnable() {
				public void run() {
					if(MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.PermissionGroupPropertiesComposite_update_permission_group_title, Messages.PermissionGroupPropertiesComposite_update_permission_group_body)) {
						Administrator.updatePermissionGroupPropertiesAction(tenant.getLocation().getName(), tenant.getName(), name, getMemberListAsVector());
					}
				}
			});
		}
		else {
			Administrator.addPermissionGroupAction(tenant.getLocation().getName(), tenant.getName(), nameText.getText().trim(), getMemberListAsVector());
			actionButton.setText(Messages.PermissionGroupPropertiesComposite_please_wait_label);
			actionButton.setEnabled(false);
			actionButton.update();
			actionButton.redraw();
			layout();
		}
	}
	
	public Tenant getTenantObject() {
		return(tenant);
	}
	
	/**
	 * Returns the stored group name, which can differ from the field text in add mode before
	 * setEditMode runs.
	 */
	public String getNameString() {
		return(name);
	}
	
	/**
	 * Returns the field text with surrounding whitespace removed, the same form that an add commit
	 * sends.
	 */
	public String getNameTextString() {
		return(nameText.getText().trim());
	}
	
	/**
	 * Updates both the field and the stored name, then passes the new name to every open
	 * permission window so their later requests use it.
	 */
	public void setName(String name) {
		nameText.setText(name);
		this.name = name;

		if(selfPermissionWindow != null) {
			selfPermissionWindow.updateGroupName(name);
		}
		if(parkingLotPermissionWindow != null) {
			parkingLotPermissionWindow.updateGroupName(name);
		}
		if(extensionPermissionWindow != null) {
			extensionPermissionWindow.updateGroupName(name);
		}
		if(queuePermissionWindow != null) {
			queuePermissionWindow.updateGroupName(name);
		}
		if(meetMeRoomPermissionWindow != null) {
			meetMeRoomPermissionWindow.updateGroupName(name);
		}
	}
	
	/**
	 * Switches an add form to edit mode: stores the group name, locks the name field, shows the
	 * permissions panel and re-enables the action button with the edit label. layout runs before
	 * update and redraw so the panel and the new label are placed first.
	 */
	public void setEditMode(String name) {
		this.name = name;
		editMode = true;
		actionButton.setEnabled(true);
		nameText.setEnabled(false);
		permissionGroup.setVisible(true);
		actionButton.setText(Messages.PermissionGroupPropertiesComposite_edit_label);
		layout();
		actionButton.update();
		actionButton.redraw();
	}

	/**
	 * Only acts in add mode. It undoes the wait state set by runCommitAction so the user can try
	 * again; in edit mode it does nothing.
	 */
	public void reenableAddActionButton() {
		if(!editMode) {
			actionButton.setEnabled(true);
			actionButton.setText(Messages.PermissionGroupPropertiesComposite_add_label);
			layout();
			actionButton.update();
			actionButton.redraw();
		}
	}
	
	/**
	 * Does nothing if a window of this kind is already open, so a repeated response does not stack
	 * windows. Display.getCurrent returns null off the UI thread, so this must run on the UI
	 * thread.
	 */
	public void openSelfPermissionWindow(SocketMessageParser permissions) {
		if(selfPermissionWindow == null) {
			selfPermissionWindow = new SelfPermissionWindow(Display.getCurrent(), permissions, this, null);
			selfPermissionWindow.open();
		}
	}
	
	/**
	 * Clearing the field after closing lets a later open create a new window.
	 */
	public void closeSelfPermissionWindow() {
		if(selfPermissionWindow != null) {
			selfPermissionWindow.close();
			selfPermissionWindow = null;
		}
	}

	public void openParkingLotPermissionWindow(SocketMessageParser permissions) {
		if(parkingLotPermissionWindow == null) {
			parkingLotPermissionWindow = new ParkingLotPermissionWindow(Display.getCurrent(), permissions, this, null);
			parkingLotPermissionWindow.open();
		}
	}
	
	public void closeParkingLotPermissionWindow() {
		if(parkingLotPermissionWindow != null) {
			parkingLotPermissionWindow.close();
			parkingLotPermissionWindow = null;
		}
	}

	/**
	 * Unlike the self and parking lot windows, the extension, queue and conference room windows
	 * also receive the tenant.
	 */
	public void openExtensionPermissionWindow(SocketMessageParser permissions) {
		if(extensionPermissionWindow == null) {
			extensionPermissionWindow = new ExtensionPermissionWindow(Display.getCurrent(), tenant, permissions, this, null);
			extensionPermissionWindow.open();
		}
	}
	
	public void closeExtensionPermissionWindow() {
		if(extensionPermissionWindow != null) {
			extensionPermissionWindow.close();
			extensionPermissionWindow = null;
		}
	}

	public void openQueuePermissionWindow(SocketMessageParser permissions) {
		if(queuePermissionWindow == null) {
			queuePermissionWindow = new QueuePermissionWindow(Display.getCurrent(), tenant, permissions, this, null);
			queuePermissionWindow.open();
		}
	}
	
	public void closeQueuePermissionWindow() {
		if(queuePermissionWindow != null) {
			queuePermissionWindow.close();
			queuePermissionWindow = null;
		}
	}

	public void openMeetMeRoomPermissionWindow(SocketMessageParser permissions) {
		if(meetMeRoomPermissionWindow == null) {
			meetMeRoomPermissionWindow = new MeetMeRoomPermissionWindow(Display.getCurrent(), tenant, permissions, this, null);
			meetMeRoomPermissionWindow.open();
		}
	}
	
	public void closeMeetMeRoomPermissionWindow() {
		if(meetMeRoomPermissionWindow != null) {
			meetMeRoomPermissionWindow.close();
			meetMeRoomPermissionWindow = null;
		}
	}

	/**
	 * Tenant events may arrive on any thread, so the work runs on the UI thread through syncExec,
	 * which blocks the caller until it is done. Only profile add, remove and rename events refresh
	 * the table; all other properties are ignored.
	 */
	public void propertyChange(final PropertyChangeEvent event) {
		Display.getDefault().syncExec(new Runnable() { public void run() {
			if(event.getProperty().equals("profileAddedToTenant") ||
					event.getProperty().equals("profileRemovedFromTenant") ||
					event.getProperty().equals("profileRenamed")) {
				memberTable.refresh();
			}
		}});    
	}
	
}
