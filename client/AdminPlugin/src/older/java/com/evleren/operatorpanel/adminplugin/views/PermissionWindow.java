/*
 * Builds a modal dialog that edits per-extension permissions, either for a permission group, when
 * a group panel is passed, or for a profile override. The constructor turns each "extension" entry
 * of the message into a RoomPermissionSet in permissionGroups, checks the matching table rows and
 * creates one hidden checkbox per permission name. showPermissionsFor makes a set the
 * selectedGroup, which setPermission then writes into, and reveals the checkboxes with its values;
 * clearPermissionSelection hides them again. A set named "all" covers every extension and keeps
 * the table disabled. Tenant changes reach the window through propertyChange, and override windows
 * switch their controls with activate and deactivate.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.ModelEntry;
import com.evleren.operatorpanel.adminplugin.model.SocketMessage;
import com.evleren.operatorpanel.adminplugin.model.Tenant;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

public final class PermissionWindow implements IPropertyChangeListener {

        
	Shell shell = null;
	/**
	 * Maps an extension name, or "all", to its RoomPermissionSet; apply-to-all, rename and remove
	 * edit it after construction.
	 */
	Hashtable permissionGroups = null;
	/**
	 * The set the permission checkboxes show and setPermission writes into; null while the
	 * checkboxes are hidden.
	 */
	RoomPermissionSet selectedGroup = null;
	CheckboxTableViewer extensionViewer = null;
	Group permissionsGroup = null;
	/**
	 * Maps each permission name to its checkbox, so the same keys index both the checkboxes and
	 * every set's permissions.
	 */
	Hashtable permissionButtons = null;
	/**
	 * Keys read from each extension entry and used for the checkboxes; the order must match
	 * permissionDescriptions in the constructor index by index, since entry i labels checkbox i.
	 */
	String [] permissionNames = { "callVoicemail", //$NON-NLS-1$
								  "transferTo", //$NON-NLS-1$
	                              "transferToVoicemail", //$NON-NLS-1$
	                              "stealCall", //$NON-NLS-1$ 
	                              "record", //$NON-NLS-1$ 
	                              "originateTo", //$NON-NLS-1$ 
	                              "email", //$NON-NLS-1$
	                              "callCellPhone", //$NON-NLS-1$
	                              "barge", //$NON-NLS-1$
	                              "transferToCellPhone", //$NON-NLS-1$
	                              "chat", //$NON-NLS-1$
	                              "agentLogin",  //$NON-NLS-1$
	                              "viewCalls", //$NON-NLS-1$
	                              "viewCID", //$NON-NLS-1$
	                              "forwardVoiceMailTo", //$NON-NLS-1$
	                              "setUserStatus", //$NON-NLS-1$
	                              "setUserStatusNote", //$NON-NLS-1$
	                              "pauseMember", //$NON-NLS-1$
	                              "doNotDisturb"}; //$NON-NLS-1$
        
    Button applyAllButton = null;
    /**
     * True when a group panel was passed; activate and deactivate do nothing in group mode.
     */
    boolean groupMode = false;
    /**
     * Only used by override windows: whether their controls are enabled. It starts true when the
     * message holds at least one extension entry.
     */
    boolean activated = false;
    /**
     * True while an "all" set stands for every extension; the table is kept disabled then.
     */
    boolean allExtensionsSelected = false;
    
    /**
     * A non-null panel2 selects group mode; otherwise panel1 supplies the title, so panel1 must
     * then be non-null or getProfileName throws NullPointerException.
     */
    public PermissionWindow(Display d, Tenant t, SocketMessage attributes, PermissionGroupPropertiesComposite panel2, ProfilePropertiesComposite panel1) {
    	
    	this.groupMode = (panel2 != null);
    	
		shell = new Shell(d, // display to use
				SWT.APPLICATION_MODAL | // block input to other windows of the application
				SWT.CLOSE | // include a close button
				SWT.TITLE | // include a title
				SWT.RESIZE	| // include a sizing border
				SWT.BORDER
				);
		shell.setImage(ImageBank.getImage("permissionOverride")); //$NON-NLS-1$
		if(this.groupMode) {
			shell.setText(Messages.ExtensionPermissionWindow_remote_extension_permission_group_label + panel2.getGroupName());
		} else {
			shell.setText(Messages.ExtensionPermissionWindow_remote_extension_permission_override_label + panel1.getProfileName());
		}
		
		String [] permissionDescriptions = { Messages.ExtensionPermissionWindow_call_voice_mail_label,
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
         Messages.DefaultPermissionWindow_set_do_not_disturb_label };
		
		permissionGroups = new Hashtable();
		// Each indexed extension entry becomes one permission set. Values are parsed with new
		// Boolean(String), so only "true" in any letter case gives true, and anything else, null
		// included, gives false.
		int rooms = attributes.getParamCount("extension"); //$NON-NLS-1$
		for(int i = 0; i < rooms; i++) {
			String roomName = attributes.getTagParam("extension", i, "name"); //$NON-NLS-1$ //$NON-NLS-2$
			Hashtable permissions = new Hashtable(); 
			// An entry named "all" turns on apply-to-all; its set is still stored under the key
			// "all" and shown at the end of the constructor.
			if(roomName.equals("all")) { //$NON-NLS-1$
				allExtensionsSelected = true;
			}
			for(int j = 0; j < permissionNames.length; j++) {
				permissions.put(permissionNames[j], new Boolean(attributes.getTagParam("extension", i, permissionNames[j]))); //$NON-NLS-1$ 
			}
			
			// A repeated name replaces the earlier set, since Hashtable keeps one value per key.
			permissionGroups.put(roomName, new RoomPermissionSet(this,roomName,permissions));
		}
		
		// The shell has two columns: the toggle row and the button row span both, while the
		// extensions group and the permissions group sit side by side.
		GridLayout l1 = new GridLayout();
		l1.numColumns = 2; 
		
		GridLayout l2 = new GridLayout();
		l2.numColumns = 1;

		GridLayout l3 = new GridLayout();
		l3.numColumns = 2;
		
		GridLayout l4 = new GridLayout();
		l4.numColumns = 2;
		
		GridLayout l5 = new GridLayout();
		l5.numColumns = 2;
		l5.makeColumnsEqualWidth = true;
		
		GridData gd1 = new GridData();
		gd1.grabExcessHorizontalSpace = true;
		gd1.horizontalAlignment = GridData.FILL;
		gd1.grabExcessVerticalSpace = true;
		gd1.verticalAlignment = GridData.FILL;

		GridData gd2 = new GridData();
		gd2.grabExcessHorizontalSpace = true;
		gd2.horizontalAlignment = GridData.FILL;
		gd2.grabExcessVerticalSpace = true;
		gd2.verticalAlignment = GridData.FILL;

		GridData gd3 = new GridData();

		GridData gd4 = new GridData();
		gd4.grabExcessHorizontalSpace = true;
		gd4.horizontalAlignment = GridData.FILL;
		gd4.grabExcessVerticalSpace = true;
		gd4.verticalAlignment = GridData.FILL;
		
		GridData gd5 = new GridData();
		gd5.horizontalSpan = 2;
		
		GridData gd6 = new GridData();
		
		GridData gd7 = new GridData();
		gd7.horizontalSpan = 2;
		gd7.grabExcessHorizontalSpace = true;
		gd7.horizontalAlignment = SWT.END;
		
		GridData gd8 = new GridData();
		gd8.grabExcessHorizontalSpace = true;
		gd8.horizontalAlignment = GridData.FILL;
		
		GridData gd9 = new GridData();
		gd9.grabExcessHorizontalSpace = true;
		gd9.horizontalAlignment = GridData.FILL;
		
		shell.setLayout(l1);
		
		if(!this.groupMode) {
			// An override counts as active as soon as the message already holds any extension
			// entry.
			activated = attributes.getParamCount("extension") != 0; //$NON-NLS-1$
			
			Composite toggles = new Composite(shell, SWT.NONE);
			toggles.setLayout(l4);
			toggles.setLayoutData(gd5);
			
			Button enabledToggle = new Button(toggles, SWT.CHECK);
			enabledToggle.setLayoutData(gd6);
			enabledToggle.setSelection(activated);
			enabledToggle.setText(Messages.ExtensionPermissionWindow_activated_label);
			enabledToggle.addSelectionListener(new ToggleSelectionListener2(this, enabledToggle));
		}    	
		
		Group g = new Group(shell,SWT.NONE);
		g.setLayout(l2);
		g.setLayoutData(gd1);
		g.setText(Messages.ExtensionPermissionWindow_extensions_label);

		extensionViewer = CheckboxTableViewer.newCheckList(g, SWT.BORDER);
		extensionViewer.getTable().setLayoutData(gd2);
		extensionViewer.setContentProvider(new MapValuesContentProvider(this));
		extensionViewer.setLabelProvider(new MemberLabelProvider(this));
		extensionViewer.setComparator(new ViewerComparator());
		extensionViewer.addCheckStateListener(new CheckStateListener2(this));
		extensionViewer.addSelectionChangedListener(new SelectionChangedHandler(this));
		extensionViewer.setInput(t);

		// Checks the row of each stored name that still exists in the tenant's extension map;
		// "all" has no row, and names the tenant lacks are skipped.
		Enumeration keys = permissionGroups.keys();
		while(keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			if(!key.equals("all")) { //$NON-NLS-1$
				ModelEntry e = (ModelEntry)t.getExtensions().get(key);
				if(e != null) {
					extensionViewer.setChecked(e, true);
				}
			}
		}
		
		applyAllButton = new Button(g, SWT.CHECK);
		applyAllButton.setLayoutData(gd3);
		applyAllButton.setSelection(allExtensionsSelected);
		applyAllButton.setText(Messages.ExtensionPermissionWindow_apply_to_all_extensions_label);
		applyAllButton.addSelectionListener(new SelectionToggleAdapter(this));
		
		// Group windows lock the table only under apply-to-all; override windows also need to be
		// active. Example: an override with no entries has activated false, so the table and the
		// apply-all checkbox both start disabled.
		if(this.groupMode) {
			extensionViewer.getTable().setEnabled(!allExtensionsSelected);	
		} else {
			extensionViewer.getTable().setEnabled(activated && !allExtensionsSelected);
			applyAllButton.setEnabled(activated);
		}
		
		permissionsGroup = new Group(shell,SWT.NONE);
		permissionsGroup.setLayout(l3);
		permissionsGroup.setLayoutData(gd4);
		permissionsGroup.setText(Messages.ExtensionPermissionWindow_permissions_label);   

		permissionButtons = new Hashtable();
		// Every permission gets a checkbox that stays hidden until a set is shown; in an inactive
		// override window it also starts disabled.
		for(int i = 0; i < permissionNames.length; i++) {
			GridData gd0 = new GridData();
			String key = permissionNames[i];
			Button enabledToggle = new Button(permissionsGroup, SWT.CHECK);
			enabledToggle.setVisible(false);
			enabledToggle.setData(gd0);
			enabledToggle.setSelection(false);
			enabledToggle.setText(permissionDescriptions[i]);
			enabledToggle.addSelectionListener(new ExtensionPermissionToggleListener(this, key));
			permissionButtons.put(permissionNames[i], enabledToggle);
			if(!this.groupMode) {
				if (!activated){ 
				  enabledToggle.setEnabled(false);
			  }
			}
		}
		
		Composite c = new Composite(shell, SWT.NONE);
		c.setLayout(l5);
		c.setLayoutData(gd7);

		Button b1 = new Button(c, SWT.PUSH);
		b1.setLayoutData(gd8);
		b1.setText(Messages.ExtensionPermissionWindow_save_label);
		b1.addSelectionListener(new ExtensionPermissionSaveListener(this, panel2, panel1));

		Button b2 = new Button(c, SWT.PUSH);
		b2.setLayoutData(gd9);
		b2.setText(Messages.ExtensionPermissionWindow_cancel_label);
		b2.addSelectionListener(new ExtensionPermissionApplyListener(this, panel2, panel1));

		// When the message already held an "all" entry, its permissions are shown at once, since
		// the table cannot select it.
		if(allExtensionsSelected) {
			RoomPermissionSet rps = (RoomPermissionSet)permissionGroups.get("all"); //$NON-NLS-1$
			if(rps != null) {
				showPermissionsFor(rps);	
			}
		}

		// register a change listener for the tenant
		t.addPropertyChangeListener(this);
		
		shell.addDisposeListener(new ExtensionPermissionDisposeListener(this, panel2, panel1, t));

		// Sizes the shell to its content; open must be called afterwards to show it.
		shell.pack();
    }

    
	/**
	 * Makes rps the selected set, retitles the permissions group and packs the shell because the
	 * title length changes its size, then copies each value into its checkbox and shows all
	 * checkboxes. Every permission name needs a Boolean in rps.permissions, or unboxing the
	 * missing value throws NullPointerException; both the constructor and applyToAllExtensions
	 * fill every name.
	 */
	private void showPermissionsFor(RoomPermissionSet rps) {
		selectedGroup = rps;

		if(rps.roomName.equals("all")) { //$NON-NLS-1$
			permissionsGroup.setText(Messages.ExtensionPermissionWindow_permissions_for_all_extensions_label);
			shell.pack();
		} else {
			permissionsGroup.setText(Messages.ExtensionPermissionWindow_permissions_for_extensions_label + rps.roomName);   
			shell.pack();
		}

		for(int i = 0; i < permissionNames.length; i++) {
			String key = permissionNames[i];
    		Button b = (Button)permissionButtons.get(key);
    		b.setSelection(((Boolean)rps.permissions.get(key)).booleanValue());
    	}	

		Enumeration items = permissionButtons.elements();
		while(items.hasMoreElements()) {
			Button b = (Button)items.nextElement();
			b.setVisible(true);
		}
		
	}

    /**
     * After this, setPermission does nothing until a set is shown again; the values stored in the
     * sets stay as they were.
     */
    final void clearPermissionSelection() {
    	selectedGroup = null;
		
		Enumeration items = permissionButtons.elements();
		while(items.hasMoreElements()) {
			Button b = (Button)items.nextElement();
			b.setVisible(false);
		}
		
		permissionsGroup.setText(Messages.ExtensionPermissionWindow_permissions_label);
    	shell.pack();
    }
    
    /**
     * Retitles a live group window with the new group name; setOverrideName does the same for
     * override windows. Each ignores the other mode and a disposed shell.
     */
    public final void setGroupName(String name) {
    	if(this.groupMode && shell != null && !shell.isDisposed()) {
    		shell.setText(Messages.ExtensionPermissionWindow_remote_extension_permission_group_label + name);
    	}
    }

    public final void setOverrideName(String name) {
    	if(!this.groupMode && shell != null && !shell.isDisposed()) {
    		shell.setText(Messages.ExtensionPermissionWindow_remote_extension_permission_override_label + name);
    	}
    }

    
	/**
	 * Calls on a disposed or missing shell are ignored, here and in close.
	 */
	public final void open() {
    	if(shell != null && !shell.isDisposed()) {
    		shell.open();
    	}
	}

    public final void close() {
    	if(shell != null && !shell.isDisposed()) {
    		shell.close();
    	}
    }


	/**
	 * syncExec runs the handler on the display's UI thread and blocks the calling thread until it
	 * has run, so widget updates happen on that thread.
	 */
	public final void propertyChange(PropertyChangeEvent e) {
		 Display.getDefault().syncExec(new ExtensionChangeRunnable(this, e));
	}

	// enables the permission controls of an override window
	void activate() {
		// Runs only once per switch: nothing happens in group mode or when the window is already
		// active. The table stays disabled under apply-to-all, because the "all" set covers every
		// extension.
		if(!this.groupMode && !activated) {
			Enumeration items = permissionButtons.elements();
			while(items.hasMoreElements()) {
				Button b = (Button)items.nextElement();
				b.setEnabled(true);
			}
			applyAllButton.setEnabled(true);
			if(!allExtensionsSelected) {
				extensionViewer.getTable().setEnabled(true);
			}
			activated = true;
		}
	}

	// disables the permission controls of an override window
	void deactivate() {
		// Unlike activate, this disables the table whether or not apply-to-all is on.
		if(!this.groupMode && activated) {
			Enumeration items = permissionButtons.elements();
			while(items.hasMoreElements()) {
				Button b = (Button)items.nextElement();
				b.setEnabled(false);
			}
			applyAllButton.setEnabled(false);
			extensionViewer.getTable().setEnabled(false);
			activated = false;
		}
	}

	// creates an "all" entry with every permission granted and shows it
	void applyToAllExtensions() {
		// Replaces any stored "all" set with a fresh one where every permission is true, so values
		// chosen earlier for it are lost.
		extensionViewer.getTable().setEnabled(false);
		Hashtable permissions = new Hashtable();
		for(int i = 0; i < permissionNames.length; i++) {
			permissions.put(permissionNames[i], new Boolean(true));
		}
		RoomPermissionSet rps = new RoomPermissionSet(this, "all", permissions); //$NON-NLS-1$
		permissionGroups.put("all", rps); //$NON-NLS-1$
		showPermissionsFor(rps);
		allExtensionsSelected = true;
	}

	/**
	 * Re-enables the table, drops the "all" set and hides the checkboxes, whichever set was shown.
	 */
	void removeApplyToAll() {
		extensionViewer.getTable().setEnabled(true);
		permissionGroups.remove("all"); //$NON-NLS-1$
		clearPermissionSelection();
		allExtensionsSelected = false;
	}

	/**
	 * With no set selected, the value is dropped; otherwise it goes straight into the shown set
	 * and is kept there until save.
	 */
	void setPermission(String key, boolean value) {
		if(selectedGroup != null) {
			selectedGroup.permissions.put(key, new Boolean(value));
		}
	}

	/**
	 * If the removed extension is the one shown, the checkboxes are hidden first, so later toggles
	 * cannot write into a set that is no longer stored.
	 */
	void removeExtension(String name) {
		if(selectedGroup != null && selectedGroup.roomName.equals(name)) {
			clearPermissionSelection();
		}
		permissionGroups.remove(name);
		extensionViewer.refresh();
	}

	/**
	 * Moves the set to the new key and updates its roomName, so later lookups and titles use the
	 * new name. Example: renaming "101" to "102" while "101" is shown retitles the group with
	 * "102", and permissionGroups then maps "102" to the same set.
	 */
	void renameExtension(String oldName, String newName) {
		if(selectedGroup != null && selectedGroup.roomName.equals(oldName)) {
			permissionsGroup.setText(Messages.ExtensionPermissionWindow_permissions_for_extensions_label + newName);
			shell.pack();
		}
		RoomPermissionSet rps = (RoomPermissionSet)permissionGroups.get(oldName);
		if(rps != null) {
			rps.roomName = newName;
			permissionGroups.put(newName, rps);
			permissionGroups.remove(oldName);
		}
		extensionViewer.refresh();
	}
    
}
