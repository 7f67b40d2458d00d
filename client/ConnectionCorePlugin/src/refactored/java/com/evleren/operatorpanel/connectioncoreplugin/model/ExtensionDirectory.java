/*
 * Models a named, owned set of extensions together with a table of per-profile permissions. From
 * these it derives whether the current profile's user may see the set and its permissions.
 * Extensions and permissions are each kept in a Hashtable keyed by extension or profile name, and
 * renaming rekeys the holder objects so each key matches the field inside. Changes are reported
 * synchronously to registered listeners as JFace PropertyChangeEvents. The two visibility flags
 * fire their own events only when their values actually change.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class ExtensionDirectory {

	/**
	 * Profile of the current user; visibility is judged against its user name.
	 */
	private Profile profile=null;
	
	private String name=null;
	private String owner=null;
	
	private boolean visible=false;
	private boolean permissionsVisible=false;

	private Hashtable extensions=null;
	
	private Hashtable permissions=null;
		
	private Vector listeners=null;
	
	/**
	 * The tables must exist before refreshVisibility runs, because it reads the permissions table.
	 * At this point only ownership can make the directory visible.
	 */
	public ExtensionDirectory(String name, String owner, Profile profile) {
		super();
		
		this.name = name;
		this.owner = owner;
		this.profile=profile;
		
		extensions=new Hashtable();
		permissions=new Hashtable();
		listeners=new Vector();
		
		refreshVisibility();
	}
			
	public String getName() {
		return name;
	}

	/**
	 * Fires nameUpdated even when the name is unchanged.
	 */
	public void setName(String name) {
		String oldName=this.name;
		this.name = name;
		firePropertyChange("nameUpdated",oldName,name);
	}

	public String getOwner() {
		return owner;
	}

	/**
	 * Visibility is recomputed, and its events fire, before ownerUpdated fires, so listeners of
	 * that event already see the new flags.
	 */
	public void setOwner(String owner) {
		String oldOwner=this.owner;
		this.owner = owner;
		refreshVisibility();
		firePropertyChange("ownerUpdated",oldOwner,owner);
	}

	public Profile getProfile() {
		return profile;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public void setVisible(boolean visible) {
		if(this.visible!=visible) {
			this.visible=visible;
			firePropertyChange("visibilityUpdated", null, new Boolean(visible));
		}
	}
	
	public boolean isPermissionsVisible() {
		return permissionsVisible;
	}

	public void setPermissionsVisible(boolean permissionsVisible) {
		if(this.permissionsVisible!=permissionsVisible) {
			this.permissionsVisible=permissionsVisible;
			firePropertyChange("permissionVisibilityUpdated", null, new Boolean(permissionsVisible));
		}
	}

	/**
	 * The directory is visible if the current user owns it or holds any permission entry.
	 * Permissions are visible only to the owner or to an entry with admin set. Example: a
	 * non-owner whose entry has admin false sees the directory but not its permissions. The owner
	 * and profile must be non-null.
	 */
	private void refreshVisibility() {
		setVisible(owner.equals(profile.getUserName()) || permissions.containsKey(profile.getUserName()));
		ExtensionDirectoryPermission permission=null;
		setPermissionsVisible(owner.equals(profile.getUserName()) || ((permission=(ExtensionDirectoryPermission)permissions.get(profile.getUserName()))!=null && permission.admin));	
	}

	public Hashtable getExtensions() {
		return extensions;
	}

	public void addExtension(String extension, String name) {
		// An extension that is already present is left untouched, including its name.
		if(!extensions.containsKey(extension)) {
			ExtensionDirectoryExtension directoryExtension=new ExtensionDirectoryExtension(extension,name,this);
			extensions.put(extension, directoryExtension);
			firePropertyChange("directoryExtensionAdded",null,directoryExtension);
		}
	}

	public void removeExtension(String extension) {
		if(extensions.containsKey(extension)) {
			extensions.remove(extension);
			firePropertyChange("directoryExtensionRemoved",null,extension);
		}
	}
	
	/**
	 * The holder's field is changed before rekeying, so the key and the field stay equal. An
	 * unknown old extension does nothing.
	 */
	public void renameExtension(String oldExtension, String newExtension) {
		ExtensionDirectoryExtension directoryExtension=(ExtensionDirectoryExtension)extensions.get(oldExtension);
		if(directoryExtension!=null) {
			directoryExtension.extension=newExtension;
			extensions.put(newExtension,directoryExtension);
			extensions.remove(oldExtension);
			firePropertyChange("directoryExtensionRenamed",oldExtension,newExtension);
		}		
	}
	
	public void updateExtensionName(String extension, String name) {
		ExtensionDirectoryExtension directoryExtension=(ExtensionDirectoryExtension)extensions.get(extension);
		if(directoryExtension!=null && !directoryExtension.name.equals(name)) {
			directoryExtension.name=name;
			// The event carries the extension as the old value and the new name as the new value,
			// not the old name.
			firePropertyChange("directoryExtensionNameUpdated",extension,name);
		}
	}
	
	public void addPermission(String profile, boolean admin, boolean addExtension, boolean removeExtension) {
		// An existing entry for the profile is kept unchanged; use updatePermission to change its
		// flags.
		if(!permissions.containsKey(profile)) {
			ExtensionDirectoryPermission permission=new ExtensionDirectoryPermission(profile,admin,addExtension,removeExtension,this);
			permissions.put(profile, permission);
			refreshVisibility();
			firePropertyChange("directoryPermissionAdded",null,permission);
		}

	}

	public void removePermission(String profile) {
		if(permissions.containsKey(profile)) {
			permissions.remove(profile);
			refreshVisibility();
			firePropertyChange("directoryPermissionRemoved",null,profile);
		}		
	}
	
	public void renamePermission(String oldProfile, String newProfile) {
		ExtensionDirectoryPermission permission=(ExtensionDirectoryPermission)permissions.get(oldProfile);
		if(permission!=null) {
			permission.profile=newProfile;
			permissions.put(newProfile,permission);
			permissions.remove(oldProfile);
			firePropertyChange("directoryPermissionRenamed",oldProfile,newProfile);
		}		
	}
	
	/**
	 * Fires no permission event of its own. Only the visibility setters may fire, and only if the
	 * current user's flags change.
	 */
	public void updatePermission(String profile, boolean admin, boolean addExtension, boolean removeExtension) {
			ExtensionDirectoryPermission permission=(ExtensionDirectoryPermission)permissions.get(profile);
			if(permission!=null) {
				permission.admin=admin;
				permission.addExtension=addExtension;
				permission.removeExtension=removeExtension;
				refreshVisibility();
			}	
	}
	
	/**
	 * Stores nothing; only tells listeners that a profile exists.
	 */
	public void addProfile(String profileName) {
		firePropertyChange("profileAdded", null, profileName);		
	}
	
	/**
	 * Drops the profile's permission entry if there is one, and fires profileRemoved either way.
	 */
	public void removeProfile(String profileName) {
		permissions.remove(profileName);
		firePropertyChange("profileRemoved", null, profileName);		
	}
	
	/**
	 * Rekeys the permission if one exists, and fires profileRenamed even when none does.
	 */
	public void renameProfile(String oldName, String newName) {
		
		ExtensionDirectoryPermission permission= (ExtensionDirectoryPermission)permissions.get(oldName);
		if(permission!=null) {
			permission.profile=newName;
			permissions.put(newName, permission);
			permissions.remove(oldName);
		}
		firePropertyChange("profileRenamed", oldName, newName);		
	}
	
	public Hashtable getPermissions() {
		return permissions;
	}

	public void addExtensionDirectoryModificationListener(IPropertyChangeListener listener) {
		if(!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void removeExtensionDirectoryModificationListener(IPropertyChangeListener listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Each listener, in registration order, gets a fresh event with this directory as its source.
	 */
	private void firePropertyChange(String property, Object oldValue, Object newValue) {
		Enumeration enumeration=listeners.elements();
		while(enumeration.hasMoreElements()) {
			((IPropertyChangeListener)enumeration.nextElement()).propertyChange(new PropertyChangeEvent(this,property,oldValue,newValue));
		}
	}

	/**
	 * Entry for one extension in the directory. Its fields are package-visible so the directory
	 * can rename it in place.
	 */
	public class ExtensionDirectoryExtension {
		
		String extension=null;
		String name=null;
		private ExtensionDirectory directory=null;
			
		public ExtensionDirectoryExtension(String extension,
				String name, ExtensionDirectory directory) {
			super();
			this.extension = extension;
			this.name = name;
			this.directory = directory;
		}
		
		public String getExtension() {
			return extension;
		}
		public void setExtension(String extension) {
			this.extension = extension;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}

		public ExtensionDirectory getDirectory() {
			return directory;
		}
		public void setDirectory(ExtensionDirectory directory) {
			this.directory = directory;
		}
		
		
	}

	/**
	 * Rights of one profile in this directory. admin is the flag refreshVisibility uses to reveal
	 * the permissions.
	 */
	public class ExtensionDirectoryPermission  {

		String profile=null;
		boolean admin=false;
		boolean addExtension=false;
		boolean removeExtension=false;
		private ExtensionDirectory directory=null;
			
		public ExtensionDirectoryPermission(
				String profile, boolean admin, boolean addExtension,
				boolean removeExtension, ExtensionDirectory directory) {
			super();
			this.profile = profile;
			this.admin = admin;
			this.addExtension = addExtension;
			this.removeExtension = removeExtension;
			this.directory = directory;
		}

		public boolean isAddExtension() {
			return addExtension;
		}

		public void setAddExtension(boolean addExtension) {
			this.addExtension = addExtension;
		}

		public boolean isAdmin() {
			return admin;
		}

		public void setAdmin(boolean admin) {
			this.admin = admin;
		}

		public String getProfile() {
			return profile;
		}

		public void setProfile(String profile) {
			this.profile = profile;
		}

		public boolean isRemoveExtension() {
			return removeExtension;
		}

		public void setRemoveExtension(boolean removeExtension) {
			this.removeExtension = removeExtension;
		}

		public ExtensionDirectory getDirectory() {
			return directory;
		}

		public void setDirectory(ExtensionDirectory directory) {
			this.directory = directory;
		}
		
	}
}
