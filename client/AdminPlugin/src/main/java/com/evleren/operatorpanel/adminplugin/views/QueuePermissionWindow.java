/*
 * Runs a modal SWT window for editing four yes/no queue permissions per queue, for either a
 * permission group or a profile, and sends the result to the server on save. The constructor reads
 * the "queue" tags of the given message into a map keyed by queue name. It then builds a checkbox
 * table of the tenant's queues, an all-queues checkbox and four permission checkboxes. Checking a
 * row adds an entry with every flag true, and unchecking it removes the entry. Selecting a checked
 * row shows that entry's flags, and the checkboxes write straight into it. In profile mode an
 * activation checkbox gates all editing, and the window follows tenant queue additions, removals
 * and renames until it is disposed.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.model.Administrator;
import com.evleren.operatorpanel.adminplugin.model.Queue;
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

/**
 * Implements IPropertyChangeListener so the tenant can report queue changes through
 * propertyChange.
 */
public class QueuePermissionWindow implements IPropertyChangeListener {
	private Shell shell = null;
	private CheckboxTableViewer queueTable = null;
	/**
	 * Holds one entry per checked queue plus the special key "all", and it is exactly what save
	 * sends. Unchecked queues have no entry.
	 */
	private Hashtable<String,QueuePermission> queuePermissions = null;
	/**
	 * The entry whose flags the four checkboxes show and edit. It is null while those checkboxes
	 * are hidden.
	 */
	private QueuePermission activeQueuePermission = null;
	private Group queuePermissionGroup = null;
	private Hashtable<String,Button> permissionButtons = null;
	/**
	 * The order here matches queuePermissionLabels in the constructor and the message indexes
	 * after "name" in the save handler.
	 */
	private String[] queuePermissionIndexes = new String[] { "stealCall", "transferTo", "dynamicLogin", "display" };
	private Button allQueueButton = null;
	/**
	 * Set in the constructor. It is true when a permission group composite is given and false for
	 * a profile.
	 */
	private boolean groupMode = false;
	/**
	 * Matters only in profile mode, where it mirrors the activation checkbox.
	 */
	private boolean active = false;
	/**
	 * True while an "all" entry is present in queuePermissions.
	 */
	private boolean hasAll = false;
	
	/**
	 * A mutable pair. renameQueue rewrites queue, and the checkboxes change the permissions map in
	 * place through activeQueuePermission.
	 */
	private class QueuePermission {
		public String queue = null;
		public Hashtable<String,Boolean> permissions = null;
		
		public QueuePermission(String queue, Hashtable<String,Boolean> permissions) {
			this.queue = queue;
			this.permissions = permissions;
		}
	}
	
	private class QueueTableContentProvider implements IStructuredContentProvider {

		@Override
		public Object[] getElements(Object inputElement) {
			return ((Tenant)inputElement).getQueues().values().toArray();
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}
	
	private class QueueTableLabelProvider implements ILabelProvider {

		@Override
		public Image getImage(Object element) {
			return ImageBank.getImage("queue");
		}

		@Override
		public String getText(Object element) {
			return ((Queue)element).getName();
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
	 * If permissionGroupPropertiesComposite is null the window runs in profile mode and
	 * dereferences profilePropertiesComposite, so one of the two must be non-null.
	 */
	public QueuePermissionWindow(Display display, 
							     final Tenant tenant, 
							     SocketMessageParser permissions, 
							     final PermissionGroupPropertiesComposite permissionGroupPropertiesComposite, 
							     final ProfilePropertiesComposite profilePropertiesComposite) {
		groupMode = permissionGroupPropertiesComposite != null;
		shell = new Shell(display, SWT.CLOSE | SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE | SWT.RESIZE);
		shell.setImage(ImageBank.getImage("permissionOverride"));
		if (groupMode) {
			shell.setText(Messages.QueuePermissionWindow_queue_permissions_for_group_label + permissionGroupPropertiesComposite.getNameString());
		} else {
			shell.setText(Messages.QueuePermissionWindow_queue_overrides_for_profile_label + profilePropertiesComposite.getNameString());
		}
		
		String[] queuePermissionLabels = new String[] {	Messages.QueuePermissionWindow_steal_call_label, 
			    										Messages.QueuePermissionWindow_transfer_to_label, 
			    										Messages.QueuePermissionWindow_dynamic_login_label, 
			    										Messages.DefaultPermissionWindow_display_label };
		queuePermissions = new Hashtable<String,QueuePermission>();
		
		// Builds the entries from the message. new Boolean(String) is true only for "true" in any
		// case, so for name="Sales", stealCall="true", display="no" you get stealCall true and
		// display false. A missing attribute also gives false. If two tags share a name, the later
		// one wins.
		for (int i = 0, queuePermissionNum = permissions.getTagCount("queue"); i < queuePermissionNum; i++) {			
			String queueName = permissions.getTagParam("queue", i, "name");
			Hashtable<String,Boolean> queuePermissionSet = new Hashtable<String,Boolean>();
			// The "all" entry lives in the same map as the real queues and is told apart only by
			// its name.
			if (queueName.equals("all")) {
				hasAll = true;
			}
			for (int j = 0; j < queuePermissionIndexes.length; j++) {
				queuePermissionSet.put(queuePermissionIndexes[j], 
									   new Boolean(permissions.getTagParam("queue", i, queuePermissionIndexes[j])));						
			}
			queuePermissions.put(queueName, new QueuePermission(queueName, queuePermissionSet));
		}
		
		GridLayout thisLayout = new GridLayout();
		thisLayout.numColumns = 2;
		GridLayout queueManagementGroupLayout = new GridLayout();
		queueManagementGroupLayout.numColumns = 1;
		GridLayout queuePermissionGroupLayout = new GridLayout();
		queuePermissionGroupLayout.numColumns = 1;
		GridLayout activationCompositeLayout = new GridLayout();
		activationCompositeLayout.numColumns = 2;
		GridLayout actionButtonCompositeLayout = new GridLayout();
		actionButtonCompositeLayout.numColumns = 2;
		actionButtonCompositeLayout.makeColumnsEqualWidth = true;
		
		GridData queueManagementGroupData = new GridData();
		queueManagementGroupData.grabExcessHorizontalSpace = true;
		queueManagementGroupData.horizontalAlignment = GridData.FILL;
		queueManagementGroupData.grabExcessVerticalSpace = true;
		queueManagementGroupData.verticalAlignment = GridData.FILL;
		GridData queueTableData = new GridData();
		queueTableData.grabExcessHorizontalSpace = true;
		queueTableData.horizontalAlignment = GridData.FILL;
		queueTableData.grabExcessVerticalSpace = true;
		queueTableData.verticalAlignment = GridData.FILL;
		// Gives the table a height hint of 100 so it keeps a usable size when the shell packs.
		queueTableData.heightHint = 100;
		GridData allQueueButtonData = new GridData();
		GridData queuePermissionGroupData = new GridData();	
		queuePermissionGroupData.grabExcessHorizontalSpace = true;
		queuePermissionGroupData.horizontalAlignment = GridData.FILL;
		queuePermissionGroupData.grabExcessVerticalSpace = true;
		queuePermissionGroupData.verticalAlignment = GridData.FILL;
		GridData activationCompositeData = new GridData();
		activationCompositeData.horizontalSpan = 2;
		final GridData activationButtonData = new GridData();
		GridData permissionButtonData = new GridData();
		GridData actionButtonCompositeData = new GridData();		
		actionButtonCompositeData.horizontalSpan = 2;
		actionButtonCompositeData.grabExcessHorizontalSpace = true;
		actionButtonCompositeData.horizontalAlignment = GridData.END;
		GridData saveButtonData = new GridData();
		saveButtonData.grabExcessHorizontalSpace = true;
		saveButtonData.horizontalAlignment = GridData.FILL;
		GridData cancelButtonData = new GridData();
		cancelButtonData.grabExcessHorizontalSpace = true;
		cancelButtonData.horizontalAlignment = GridData.FILL;
		
		Composite activationComposite = null;
		
		shell.setLayout(thisLayout);
		if (!groupMode) {
			// A profile counts as having active overrides only if at least one queue tag was
			// received.
			active = permissions.getTagCount("queue") != 0;
			activationComposite = new Composite(shell, SWT.NONE);
			activationComposite.setLayout(activationCompositeLayout);
			activationComposite.setLayoutData(activationCompositeData);
			final Button activationButton = new Button(activationComposite, SWT.CHECK);
			activationButton.setLayoutData(activationButtonData);																
			activationButton.setSelection(active);
			activationButton.setText(Messages.QueuePermissionWindow_activated_label);
			activationButton.addSelectionListener(new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					if (activationButton.getSelection()) {
						activate();
					} else {
						deactivate();
					}
				}

				@Override
				public void widgetDefaultSelected(SelectionEvent event) {
				}
			});
		}
		Group queueManagementGroup = new Group(shell, SWT.NONE);
		queueManagementGroup.setLayout(queueManagementGroupLayout);
		queueManagementGroup.setLayoutData(queueManagementGroupData);
		queueManagementGroup.setText(Messages.QueuePermissionWindow_queues_label);
		queueTable = CheckboxTableViewer.newCheckList(queueManagementGroup, SWT.BORDER);
		queueTable.getTable().setLayoutData(queueTableData);
		queueTable.setContentProvider(new QueueTableContentProvider());
		queueTable.setLabelProvider(new QueueTableLabelProvider());
		queueTable.setComparator(new ViewerComparator()); 
		// Checking a queue always builds a new all-true set, so flags edited earlier are lost if
		// the row is unchecked and checked again. The group opens only if the row is also
		// selected, because a selection event that came earlier found no entry and hid the
		// checkboxes.
		queueTable.addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				Queue queue = (Queue)event.getElement();
				if (event.getChecked()) {
					Hashtable<String,Boolean> queuePermissionSet = new Hashtable<String,Boolean>();
					for (int i = 0; i < queuePermissionIndexes.length; i++) {
						queuePermissionSet.put(queuePermissionIndexes[i], new Boolean(true));						
					}
					QueuePermission qp = new QueuePermission(queue.getName(), queuePermissionSet);
					queuePermissions.put(queue.getName(), qp);
					if (((StructuredSelection)queueTable.getSelection()).toList().contains(queue)) {
						openPermissionGroup(qp);
					}
				} else {
					// The checkboxes are hidden only if they were showing this queue. Otherwise
					// the current view stays.
					queuePermissions.remove(queue.getName());
					if (activeQueuePermission != null && activeQueuePermission.queue.equals(queue.getName())) {
						closePermissionGroup();
					}
				}
			}			
		});
		queueTable.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				Object[] selections = ((StructuredSelection)event.getSelection()).toArray();
				QueuePermission qp = null;
				// Only the first selected row counts. A selected row with no entry, meaning it is
				// unchecked, hides the permission checkboxes.
				if (selections.length == 0 || (qp = queuePermissions.get(((Queue)selections[0]).getName())) == null) {
					closePermissionGroup();
				} else {
					openPermissionGroup(qp);
				}
			}
		});
		// Input must be set before setChecked, because the viewer can only check elements it
		// already has rows for.
		queueTable.setInput(tenant);
		Enumeration<String> e = queuePermissions.keys();
		while (e.hasMoreElements()) {
			String name = e.nextElement();
			Queue queue = null;
			// "all" has no row and is skipped. Names missing from the tenant's queue map get no
			// row but stay in queuePermissions and are still sent on save.
			if (!name.equals("all")) {
				if ((queue = tenant.getQueues().get(name)) != null) {
					queueTable.setChecked(queue, true);
				}
			}
		}
		allQueueButton = new Button(queueManagementGroup, SWT.CHECK);
		allQueueButton.setLayoutData(allQueueButtonData);
		allQueueButton.setSelection(hasAll);
		allQueueButton.setText(Messages.QueuePermissionWindow_apply_permissions_for_all_queues);
		allQueueButton.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (allQueueButton.getSelection()) {
					activateAllQueuePermission();
				} else {
					deactivateAllQueuePermission();
				}
			}
			
		});
		// When all-queues is on, the table is locked. In profile mode the table and the all-queues
		// checkbox also stay off until the overrides are active.
		if (groupMode) {
			queueTable.getTable().setEnabled(!hasAll);
		} else {
			queueTable.getTable().setEnabled(active && !hasAll);
			allQueueButton.setEnabled(active);
		}
		queuePermissionGroup = new Group(shell, SWT.NONE);
		queuePermissionGroup.setLayout(queuePermissionGroupLayout);
		queuePermissionGroup.setLayoutData(queuePermissionGroupData);
		queuePermissionGroup.setText(Messages.QueuePermissionWindow_permissions_label);
		permissionButtons = new Hashtable<String,Button>();
		// All four permission checkboxes start hidden and unchecked. openPermissionGroup fills and
		// shows them.
		for (int i = 0; i < queuePermissionIndexes.length; i++) {
			permissionButtonData = new GridData();
			final String buttonPermissionName = queuePermissionIndexes[i];
			Button b = new Button(queuePermissionGroup, SWT.CHECK);
			b.setVisible(false);
			b.setData(permissionButtonData);																
			b.setSelection(false);
			b.setText(queuePermissionLabels[i]);
			b.addSelectionListener(new SelectionListener() {
				@Override
				public void widgetSelected(SelectionEvent event) {
					modifyPermissionOnActiveGroup(buttonPermissionName, ((Button)event.widget).getSelection());
				}
		
				@Override
				public void widgetDefaultSelected(SelectionEvent event) {
				}
			});
			permissionButtons.put(queuePermissionIndexes[i], b);
			// In an inactive profile the checkboxes are disabled, and activate() enables them
			// later.
			if (!groupMode && !active) {
				b.setEnabled(false);
			}
		}					
		Composite actionButtonComposite = new Composite(shell, SWT.NONE);
		actionButtonComposite.setLayout(actionButtonCompositeLayout);
		actionButtonComposite.setLayoutData(actionButtonCompositeData);
		Button saveButton = new Button(actionButtonComposite, SWT.PUSH);
		saveButton.setLayoutData(saveButtonData);
		saveButton.setText(Messages.QueuePermissionWindow_save_label);
		saveButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				// The server is changed only after the user confirms. If they decline, the window
				// stays open and takes focus back.
				boolean update = false;
				
				if (groupMode) {
					update = MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.QueuePermissionWindow_update_queue_permissions_title, Messages.QueuePermissionWindow_update_queue_permissions_body + permissionGroupPropertiesComposite.getNameString() + "?");					
					if (update) {
						String[] queuePermissionMessageIndexes = new String[] { "name", "stealCall", "transferTo", "dynamicLogin", "display" };
						SocketMessage permissions = new SocketMessage("updatePermissionGroupQueuePermissionsAction");
						permissions.addParam("location", permissionGroupPropertiesComposite.getTenantObject().getLocation().getName());
						permissions.addParam("tenant", permissionGroupPropertiesComposite.getTenantObject().getName());
						permissions.addParam("permissionGroup", permissionGroupPropertiesComposite.getNameString());
						// Sends one "queue" tag per entry, "all" included, as the name plus the
						// four flags turned into "true" or "false". The order of tags follows
						// Hashtable enumeration, which is not fixed.
						for (Enumeration<QueuePermission> e = queuePermissions.elements(); e.hasMoreElements();) {
							String[] queuePermissionMessageValues = new String[queuePermissionMessageIndexes.length];
							QueuePermission ep = e.nextElement();
							queuePermissionMessageValues[0] = ep.queue;
							for (int i = 1; i < queuePermissionMessageIndexes.length; i++) {
								queuePermissionMessageValues[i] = String.valueOf(ep.permissions.get(queuePermissionMessageIndexes[i]));
							}					
							permissions.addTag("queue", queuePermissionMessageIndexes, queuePermissionMessageValues);
						}
						Administrator.updatePermissionGroupQueuePermissionsAction(permissions);
						permissionGroupPropertiesComposite.closeQueuePermissionWindow();
					} else {
						shell.forceFocus();
					}
				} else {
					update = MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(), Messages.QueuePermissionWindow_update_queue_permission_overrides_title, Messages.QueuePermissionWindow_update_queue_permission_overrides_body + profilePropertiesComposite.getNameString() + "?");
					if (update) {
						String[] queuePermissionMessageIndexes = new String[] { "name", "stealCall", "transferTo", "dynamicLogin", "display" };
						SocketMessage permissions = new SocketMessage("updateProfileQueuePermissionsAction");
						permissions.addParam("location", profilePropertiesComposite.getTenantObject().getLocation().getName());
						permissions.addParam("tenant", profilePropertiesComposite.getTenantObject().getName());
						permissions.addParam("profile", profilePropertiesComposite.getNameString());
						// When the profile is inactive, the message carries only the location,
						// tenant and profile params and no queue tags, whatever entries the map
						// holds.
						if (active) {
							for (Enumeration<QueuePermission> e = queuePermissions.elements(); e.hasMoreElements();) {
								String[] queuePermissionMessageValues = new String[queuePermissionMessageIndexes.length];
								QueuePermission qp = e.nextElement();
								queuePermissionMessageValues[0] = qp.queue;
								for (int i = 1; i < queuePermissionMessageIndexes.length; i++) {
									queuePermissionMessageValues[i] = String.valueOf(qp.permissions.get(queuePermissionMessageIndexes[i]));
								}					
								permissions.addTag("queue", queuePermissionMessageIndexes, queuePermissionMessageValues);
							}
						}
						Administrator.updateProfileQueuePermissionsAction(permissions);
						profilePropertiesComposite.closeQueuePermissionWindow();
					} else {
						shell.forceFocus();
					}
				}	
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});
		Button cancelButton = new Button(actionButtonComposite, SWT.PUSH);
		cancelButton.setLayoutData(cancelButtonData);
		cancelButton.setText(Messages.QueuePermissionWindow_cancel_label);
		cancelButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				if (groupMode) {
					permissionGroupPropertiesComposite.closeQueuePermissionWindow();
				} else {
					profilePropertiesComposite.closeQueuePermissionWindow();
				}
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
			}
		});
		
		// If "all" came from the server, its flags are shown at once, since no table row can
		// select it.
		QueuePermission allPermission;
		if (hasAll && (allPermission = queuePermissions.get("all")) != null) {
			openPermissionGroup(allPermission);
		}
		
		// Registration is paired with the removal in the dispose listener below.
		tenant.addModificationListener(this);		
		shell.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent event) {
				if (groupMode) {
					permissionGroupPropertiesComposite.closeQueuePermissionWindow();
				} else {
					profilePropertiesComposite.closeQueuePermissionWindow();
				}
				tenant.removeModificationListener(QueuePermissionWindow.this);				
			}
		});
		// Sizes the shell to fit its hidden-but-laid-out contents before open() is called.
		shell.pack();
	}		
	
	/**
	 * Always replaces any "all" entry with all-true flags, so flags loaded from the server are
	 * reset if the box is unchecked and checked again. The local map shadows the field, so
	 * this.queuePermissions is used for the real map. Entries for checked queues stay and are
	 * still sent on save.
	 */
	private void activateAllQueuePermission() {
		queueTable.getTable().setEnabled(false);
		final QueuePermission ep;
		final Hashtable<String,Boolean> queuePermissions = new Hashtable<String,Boolean>();
		for (int i = 0; i < queuePermissionIndexes.length; i++) {
			queuePermissions.put(queuePermissionIndexes[i], new Boolean(true));						
		}
		ep = new QueuePermission("all", queuePermissions);
		this.queuePermissions.put("all", ep);
		openPermissionGroup(ep);
		hasAll = true;
	}
	
	/**
	 * Hides the checkboxes even if a queue row is selected. The user must select the row again to
	 * see its flags.
	 */
	private void deactivateAllQueuePermission() {
		queueTable.getTable().setEnabled(true);
		queuePermissions.remove("all");
		closePermissionGroup();
		hasAll = false;
	}
	
	/**
	 * Each entry must hold all four keys, or booleanValue() would throw. Every entry built in this
	 * class does. The shell is packed after the title changes so the longer text fits.
	 */
	private void openPermissionGroup(QueuePermission queuePermission) {
		activeQueuePermission = queuePermission;
		if (queuePermission.queue.equals("all")) {
			queuePermissionGroup.setText(Messages.QueuePermissionWindow_permissions_for_all_queues_label);
			shell.pack();			
		} else {
			queuePermissionGroup.setText(Messages.QueuePermissionWindow_permissions_for_queue_label + queuePermission.queue);
			shell.pack();
		}
		// Loads the entry's flags into the checkboxes before showing them, so stale values from
		// the previous entry never appear.
		for (int i = 0; i < queuePermissionIndexes.length; i++) {
			String permName = queuePermissionIndexes[i];			
			permissionButtons.get(permName).setSelection(queuePermission.permissions.get(permName).booleanValue());
		}
		for (Enumeration<Button> e = permissionButtons.elements(); e.hasMoreElements();) {
			e.nextElement().setVisible(true);
		}
	}
	
	/**
	 * Resets the title and hides the checkboxes. Entries are left alone.
	 */
	private void closePermissionGroup() {
		activeQueuePermission = null;		
		for (Enumeration<Button> e = permissionButtons.elements(); e.hasMoreElements();) {
			e.nextElement().setVisible(false);
		}
		queuePermissionGroup.setText(Messages.QueuePermissionWindow_permissions_label);
		shell.pack();
	}
	
	/**
	 * Does nothing while no entry is shown. Otherwise it writes into the shared entry object, so
	 * the change is already in queuePermissions for save.
	 */
	private void modifyPermissionOnActiveGroup(String permission, boolean value) {
		if (activeQueuePermission != null) {
			activeQueuePermission.permissions.put(permission, new Boolean(value));
		}
	}
	
	/**
	 * Ignored in profile mode or once the shell is disposed.
	 */
	public void updateGroupName(String name) {
		if (groupMode && shell != null && !shell.isDisposed()) {
			shell.setText(Messages.QueuePermissionWindow_queue_permissions_for_group_label + name);
		}
	}
	
	/**
	 * Ignored in group mode or once the shell is disposed.
	 */
	public void updateProfileName(String name) {
		if (!groupMode && shell != null && !shell.isDisposed()) {
			shell.setText(Messages.QueuePermissionWindow_queue_overrides_for_profile_label + name);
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
	 * The guard makes repeat calls harmless, and group mode never has an activation state. The
	 * table stays locked while all-queues is on.
	 */
	private void activate() {
		if (groupMode || active) {
			return;
		}
		for (Enumeration<Button> e = permissionButtons.elements(); e.hasMoreElements();) {
			e.nextElement().setEnabled(true);
		}
		allQueueButton.setEnabled(true);
		if (!hasAll) {
			queueTable.getTable().setEnabled(true);
		}
		active = true;
	}
	
	/**
	 * Disables every editing control but keeps the entries, so turning activation back on restores
	 * them.
	 */
	private void deactivate() {
		if (groupMode || !active) {
			return;
		}
		for (Enumeration<Button> e = permissionButtons.elements(); e.hasMoreElements();) {
			e.nextElement().setEnabled(false);
		}
		allQueueButton.setEnabled(false);
		queueTable.getTable().setEnabled(false);
		active = false;		
	}
	
	/**
	 * Hides the checkboxes first if they show this queue, so no edit can reach an entry that is
	 * about to go. The refresh then drops the row.
	 */
	private void removeQueue(String queue) {
		if (activeQueuePermission != null && activeQueuePermission.queue.equals(queue)) {
			closePermissionGroup();
		}
		queuePermissions.remove(queue);
		queueTable.refresh();
	}
	
	/**
	 * Moves the same entry object to the new key, so activeQueuePermission still points at it. The
	 * title is updated only when that queue is the one shown.
	 */
	private void renameQueue(String oldName, String newName) {
		if (activeQueuePermission != null && activeQueuePermission.queue.equals(oldName)) {
			queuePermissionGroup.setText(Messages.QueuePermissionWindow_permissions_for_queue_label + newName);
			shell.pack();
		}
		QueuePermission qp = null;
		if ((qp = queuePermissions.get(oldName)) != null) {
			qp.queue = newName;
			queuePermissions.put(newName, qp);
			queuePermissions.remove(oldName);
		}
		queueTable.refresh();
	}

	@Override
	public void propertyChange(final PropertyChangeEvent event) {
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				if (event.getProperty().equals("queueAddedToTenant")) {
					queueTable.refresh();
				} else if (event.getProperty().equals("queueRemovedFromTenant")) {
					removeQueue((String)event.getNewValue());
				} else if (event.getProperty().equals("queueRenamed")) {
					renameQueue((String)event.getOldValue(), (String)event.getNewValue());
				}
			}
		});
	}
}
