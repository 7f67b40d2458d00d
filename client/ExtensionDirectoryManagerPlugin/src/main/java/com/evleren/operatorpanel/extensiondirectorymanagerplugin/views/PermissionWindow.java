/*
 * Builds and keeps current a shell for editing one extension directory's permissions: an owner
 * label, groups for setting the owner, adding a user and removing selected permissions, a table
 * with one row per profile holding three check buttons, and save and cancel buttons. Button work
 * goes to small listener classes given this window. Rows are tracked in four hashtables keyed by
 * profile name, which the row methods change together. The window listens for directory
 * modifications and handles each change on the display thread through a runnable.
 */
package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory;
import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory.ExtensionDirectoryPermission;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public final class PermissionWindow implements IPropertyChangeListener {
	private ExtensionDirectory directory=null;
	Shell shell=null;
	private Label ownerLabel=null;
	Table permissionTable=null;
	/**
	 * Profile name to its table row; a key here marks that the row exists, which addPermissionRow
	 * checks to avoid a second row for the same profile.
	 */
	Hashtable itemsByProfile=null;
	/**
	 * These three map profile name to the check button over column 1, 2 or 3 of that profile's
	 * row, and are changed together with itemsByProfile so all four share the same keys.
	 */
	Hashtable adminButtons=null;
	Hashtable addExtensionButtons=null;
	Hashtable removeExtensionButtons=null;
	Combo ownerCombo=null;
	Combo userCombo=null;
	
	
	/**
	 * The directory is read at once for its name, owner, profiles and permissions, so it cannot be
	 * null; the owner label and button bar span both shell columns.
	 */
	public PermissionWindow(Display display, int style,ExtensionDirectory dir) {
		directory=dir;
		itemsByProfile=new Hashtable();
		adminButtons=new Hashtable();
		addExtensionButtons=new Hashtable();
		removeExtensionButtons=new Hashtable();
		GridLayout shellLayout=new GridLayout();
		shellLayout.numColumns=2;
		GridLayout groupCompositeLayout=new GridLayout();
		groupCompositeLayout.numColumns=1;
		GridLayout ownerGroupLayout=new GridLayout();
		ownerGroupLayout.numColumns=2;
		GridLayout userGroupLayout=new GridLayout();
		userGroupLayout.numColumns=2;
		GridLayout removeGroupLayout=new GridLayout();
		removeGroupLayout.numColumns=1;
		GridLayout buttonCompositeLayout=new GridLayout();
		buttonCompositeLayout.numColumns=2;
		GridData ownerLabelData=new GridData();
		ownerLabelData.horizontalSpan=2;
		ownerLabelData.grabExcessHorizontalSpace=true;
		ownerLabelData.horizontalAlignment=GridData.FILL;
		GridData groupCompositeData=new GridData();
		groupCompositeData.grabExcessVerticalSpace=true;
		groupCompositeData.verticalAlignment=GridData.FILL;
		GridData tableCompositeData=new GridData();
		tableCompositeData.grabExcessHorizontalSpace=true;
		tableCompositeData.grabExcessVerticalSpace=true;
		tableCompositeData.horizontalAlignment=GridData.FILL;
		tableCompositeData.verticalAlignment=GridData.FILL;
		// The hints give the table a starting size of 500 by 100 for pack, while the grab flags
		// let it take any extra space when the shell grows.
		tableCompositeData.widthHint=500;
		tableCompositeData.heightHint=100;
		GridData ownerGroupData=new GridData();
		ownerGroupData.grabExcessHorizontalSpace=true;
		ownerGroupData.horizontalAlignment=GridData.FILL;
		GridData userGroupData=new GridData();
		userGroupData.grabExcessHorizontalSpace=true;
		userGroupData.horizontalAlignment=GridData.FILL;
		GridData removeGroupData=new GridData();
		removeGroupData.grabExcessHorizontalSpace=true;
		removeGroupData.horizontalAlignment=GridData.FILL;
		GridData ownerComboData=new GridData();
		ownerComboData.grabExcessHorizontalSpace=true;
		ownerComboData.horizontalAlignment=GridData.FILL;
		GridData setOwnerButtonData=new GridData();
		setOwnerButtonData.widthHint=30;
		GridData userComboData=new GridData();
		userComboData.grabExcessHorizontalSpace=true;
		userComboData.horizontalAlignment=GridData.FILL;
		GridData addUserButtonData=new GridData();
		addUserButtonData.widthHint=30;
		GridData removePermissionsButtonData=new GridData();
		GridData buttonCompositeData=new GridData();
		buttonCompositeData.grabExcessHorizontalSpace=true;
		buttonCompositeData.horizontalAlignment=GridData.FILL;
		buttonCompositeData.horizontalSpan=2;
		GridData saveButtonData=new GridData();
		saveButtonData.grabExcessHorizontalSpace=true;
		saveButtonData.horizontalAlignment=GridData.END;
		saveButtonData.widthHint=60;
		GridData cancelButtonData=new GridData();
		cancelButtonData.widthHint=60;
		shell = new Shell(display,style);
		
		shell.setImage(ImageBank.getImage("directory"));
		shell.setData(directory);
		shell.setLayout(shellLayout);
		// updateTitle writes into the shell, so it must come after the shell exists; likewise
		// updateOwnerLabel needs ownerLabel created first.
		updateTitle(directory.getName());

		ownerLabel = new Label(shell,SWT.NONE);
		ownerLabel.setLayoutData(ownerLabelData);
		updateOwnerLabel(directory.getOwner());
		// new Vector copies the profile names, so the sort below reorders only this copy and both
		// combos are filled from it.
		Vector userData=new Vector(directory.getProfile().getProfiles());
		Composite groupComposite=new Composite(shell,SWT.BORDER);
		groupComposite.setLayout(groupCompositeLayout);
		groupComposite.setLayoutData(groupCompositeData);
		Group editOwnerGroup=new Group(groupComposite,SWT.NONE);
		editOwnerGroup.setLayout(ownerGroupLayout);
		editOwnerGroup.setLayoutData(ownerGroupData);
		editOwnerGroup.setText(Messages.PermissionWindow_set_owner_label);
		ownerCombo = new Combo(editOwnerGroup,SWT.DROP_DOWN | SWT.READ_ONLY);
		ownerCombo.setLayoutData(ownerComboData);
		// Natural String order is case-sensitive, so for example Bob sorts before alice in both
		// combos.
		Collections.sort(userData);
		Enumeration profileList=userData.elements();
		while(profileList.hasMoreElements()) {
			ownerCombo.add((String)profileList.nextElement());
		}
		// If the owner is not among the profiles, indexOf gives -1, which Combo.select ignores,
		// leaving nothing selected.
		ownerCombo.select(ownerCombo.indexOf(directory.getOwner()));
		Button setOwnerButton=new Button(editOwnerGroup,SWT.PUSH);
		setOwnerButton.setLayoutData(setOwnerButtonData);
		setOwnerButton.setText(Messages.PermissionWindow_set_label);
		setOwnerButton.addSelectionListener(new SetOwnerListener(this,directory));
		
		Group addUserGroup=new Group(groupComposite,SWT.NONE);
		addUserGroup.setLayout(userGroupLayout);
		addUserGroup.setLayoutData(userGroupData);
		addUserGroup.setText(Messages.PermissionWindow_add_user_label);
		userCombo = new Combo(addUserGroup,SWT.DROP_DOWN | SWT.READ_ONLY);
		userCombo.setLayoutData(userComboData);
		for(int a=0;a<userData.size();a++) {
			userCombo.add((String)userData.get(a));
		}
		// Preselects the first name; with no profiles select(0) is out of range and is ignored.
		userCombo.select(0);
		Button addUserButton=new Button(addUserGroup,SWT.PUSH);
		addUserButton.setLayoutData(addUserButtonData);
		addUserButton.setText(Messages.PermissionWindow_add_label);
		addUserButton.addSelectionListener(new AddUserListener(this,directory));
		
		Group removePermissionsGroup=new Group(groupComposite,SWT.NONE);
		removePermissionsGroup.setLayout(removeGroupLayout);
		removePermissionsGroup.setLayoutData(removeGroupData);
		removePermissionsGroup.setText(Messages.PermissionWindow_remove_permissions_label);
		Button removePermissionsButton =new Button(removePermissionsGroup,SWT.PUSH);
		removePermissionsButton.setLayoutData(removePermissionsButtonData);
		removePermissionsButton.setText(Messages.PermissionWindow_remove_permissions_label);
		removePermissionsButton.addSelectionListener(new PermissionRemoveListener(this,directory));
		
		Composite tableComposite=new Composite(shell,SWT.NONE);
		tableComposite.setLayout(new FillLayout());
		tableComposite.setLayoutData(tableCompositeData);
		// MULTI allows several rows to be selected so one press of remove sends a request for
		// each; FULL_SELECTION highlights the whole row.
		permissionTable = new Table(tableComposite,SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
		permissionTable.setHeaderVisible(true);
        permissionTable.setLinesVisible(true);
        
		String[] columnHeaders={
				Messages.PermissionWindow_user_label,
				Messages.PermissionWindow_admin_label,
				Messages.PermissionWindow_admin_extension_label,
				Messages.PermissionWindow_remove_extension_label
		};
        for(int j=0;j<columnHeaders.length;j++) {
			TableColumn tableColumn=new TableColumn(permissionTable,SWT.NONE);
			tableColumn.setText(columnHeaders[j]);
			tableColumn.pack();
		}
		Enumeration elements = directory.getPermissions().elements();
		while (elements.hasMoreElements()) {
			addPermissionRow((ExtensionDirectoryPermission)elements.nextElement());
		}
		tableComposite.addControlListener(new TableColumnResizer(this,tableComposite));
		Composite buttonComposite=new Composite(shell,SWT.NONE);
		buttonComposite.setLayout(buttonCompositeLayout);
		buttonComposite.setLayoutData(buttonCompositeData);
		Button saveButton=new Button(buttonComposite,SWT.PUSH);
		saveButton.setLayoutData(saveButtonData);
		saveButton.setText(Messages.PermissionWindow_save_label);
		saveButton.addSelectionListener(new SavePermissionsListener(this,directory));
		Button cancelButton=new Button(buttonComposite,SWT.PUSH);
		cancelButton.setLayoutData(cancelButtonData);
		cancelButton.setText(Messages.PermissionWindow_cancel_label);
		cancelButton.addSelectionListener(new CancelButtonListener(this));
		shell.pack();
		shell.addDisposeListener(new ShellDisposeListener(this,directory,this));
		// Registering with the directory comes last, so a change event can only reach this window
		// once every widget its update methods touch has been built.
		directory.addExtensionDirectoryModificationListener(this);
	}
	
	public final void open() {
		shell.open();
	}
		
	public final void close() {
		shell.close();
	}
		
	public final void addDisposeListener(DisposeListener lis) {
		shell.addDisposeListener(lis);
	}
	
	public final boolean isDisposed() {
		return shell.isDisposed();
	}
			
	/**
	 * The directory name is appended straight to the localised prefix, so any separator has to be
	 * part of the prefix.
	 */
	public final void updateTitle(String text) {
		shell.setText(Messages.PermissionWindow_permissions_for_directory_title+text);						
	}
	
	/**
	 * Adds a row for a profile that has none: column 0 holds the name and columns 1 to 3 hold
	 * check buttons, each placed by its own centred TableEditor at least as wide as the packed
	 * button. The buttons are children of the table, not the item, so removeProfileRow disposes
	 * them separately.
	 */
	void addPermissionRow(ExtensionDirectoryPermission perm) {
		if(!itemsByProfile.containsKey(perm.getProfile())) {
			TableItem item=new TableItem(permissionTable,SWT.NONE);
			item.setText(0,perm.getProfile());
			Button adminButton=new Button(permissionTable,SWT.CHECK);
			adminButton.setSelection(perm.isAdmin());
			adminButton.pack();
			TableEditor editor=new TableEditor(permissionTable);
			editor.horizontalAlignment=SWT.CENTER;
			editor.minimumWidth=adminButton.getSize().x;
			editor.setEditor(adminButton,item , 1);
			Button addExtensionButton=new Button(permissionTable,SWT.CHECK);
			addExtensionButton.setSelection(perm.isAddExtension());
			addExtensionButton.pack();
			TableEditor editor2=new TableEditor(permissionTable);
			editor2.horizontalAlignment=SWT.CENTER;
			editor2.minimumWidth=addExtensionButton.getSize().x;
			editor2.setEditor(addExtensionButton,item,2);
			Button removeExtensionButton=new Button(permissionTable,SWT.CHECK);
			removeExtensionButton.setSelection(perm.isRemoveExtension());
			removeExtensionButton.pack();
			TableEditor editor3=new TableEditor(permissionTable);
			editor3.horizontalAlignment=SWT.CENTER;
			editor3.minimumWidth=removeExtensionButton.getSize().x;
			editor3.setEditor(removeExtensionButton, item, 3);
			// The current user's own row is shown but cannot be toggled, so they cannot change
			// their own rights from this window.
			if(perm.getProfile().equals(directory.getProfile().getUserName())) {
				adminButton.setEnabled(false);
				addExtensionButton.setEnabled(false);
				removeExtensionButton.setEnabled(false);
			}
			// The same key goes into all four tables at once; removeProfileRow and renameProfile
			// depend on them matching.
			itemsByProfile.put(perm.getProfile(),item);
			adminButtons.put(perm.getProfile(),adminButton);
			addExtensionButtons.put(perm.getProfile(),addExtensionButton);
			removeExtensionButtons.put(perm.getProfile(),removeExtensionButton);
		}
	}

	/**
	 * Disposes a profile's row and its three buttons and drops all four entries; a profile with no
	 * row is ignored, and the buttons are taken to exist whenever the row does.
	 */
	final void removeProfileRow(String profile) {
		TableItem item=(TableItem)itemsByProfile.get(profile);
		if(item!=null) {
			item.dispose();
			itemsByProfile.remove(profile);
			((Button)adminButtons.get(profile)).dispose();
			adminButtons.remove(profile);
			((Button)addExtensionButtons.get(profile)).dispose();
			addExtensionButtons.remove(profile);
			((Button)removeExtensionButtons.get(profile)).dispose();
			removeExtensionButtons.remove(profile);
			permissionTable.getColumn(1).setWidth(permissionTable.getColumn(1).getWidth());
			permissionTable.getColumn(2).setWidth(permissionTable.getColumn(2).getWidth());
			permissionTable.getColumn(3).setWidth(permissionTable.getColumn(3).getWidth());
		}
	}


	/**
	 * The owner name is appended to the localised prefix; string concatenation turns a null owner
	 * into the text null.
	 */
	final void updateOwnerLabel(String owner) {
		ownerLabel.setText(Messages.PermissionWindow_owner_label+owner);
	}

	/**
	 * syncExec runs the runnable on the display's UI thread and blocks the calling thread until it
	 * finishes, so widgets are only touched on that thread.
	 */
	public final void propertyChange(PropertyChangeEvent event) {
		Display.getDefault().syncExec(new PermissionWindowPropertyChangeRunnable(this,event));
	}

	/**
	 * New names are appended at the end of both combos, not placed in sorted order, and get no
	 * table row until a permission for them is added through addPermissionRow.
	 */
	final void addProfile(String profile) {
		ownerCombo.add(profile);
		userCombo.add(profile);
	}

	/**
	 * Combo.remove(String) throws IllegalArgumentException when the name is not listed, so the
	 * profile must already be in both combos; selections then reset since the removed name may
	 * have been selected.
	 */
	final void removeProfile(String profile) {
		removeProfileRow(profile);
		ownerCombo.remove(profile);
		userCombo.remove(profile);
		ownerCombo.select(0);
		userCombo.select(0);
	}

	// Moves the table row and its check buttons from the old profile name to the new one
	final void renameProfile(String oldName, String newName) {
		TableItem item;
		Button adminButton;
		Button addExtensionButton;
		Button removeExtensionButton;
		// The row moves only when all four maps hold the old name; each entry is stored under the
		// new name before the old key is dropped, and the combos change regardless.
		if((item=(TableItem)itemsByProfile.get(oldName))!=null && (adminButton=(Button)adminButtons.get(oldName))!=null
				&& (addExtensionButton=(Button)addExtensionButtons.get(oldName))!=null && (removeExtensionButton=(Button)removeExtensionButtons.get(oldName))!=null) {
			item.setText(0,newName);
			itemsByProfile.put(newName,item);
			itemsByProfile.remove(oldName);
			adminButtons.put(newName,adminButton);
			adminButtons.remove(oldName);
			addExtensionButtons.put(newName,addExtensionButton);
			addExtensionButtons.remove(oldName);
			removeExtensionButtons.put(newName,removeExtensionButton);
			removeExtensionButtons.remove(oldName);
		}
		ownerCombo.remove(oldName);
		// The new name is appended rather than sorted in, so renaming zed to ann in [bob, zed]
		// leaves [bob, ann]; the old name must be listed or remove throws.
		ownerCombo.add(newName);
		userCombo.remove(oldName);
		userCombo.add(newName);
		ownerCombo.select(0);
		userCombo.select(0);
	}
}
