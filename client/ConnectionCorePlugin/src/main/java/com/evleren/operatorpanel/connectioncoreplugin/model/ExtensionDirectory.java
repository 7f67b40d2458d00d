/*
 * Holds one extension directory as seen by the current profile: its name, its owner, its
 * extensions keyed by extension string and its per-profile permissions keyed by profile name.
 * Every mutator checks the table first, so a duplicate add or a removal of an absent key does
 * nothing and raises no event. setOwner, addPermission, removePermission and updatePermission
 * rerun checkVisibility, which derives both visibility flags from the profile's user name; each
 * flag raises its own event only when it actually flips. Changes reach registered JFace listeners
 * synchronously as PropertyChangeEvents whose property name is a change-type string.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;

public class ExtensionDirectory
{	
	/**
	 * Must be non-null with a non-null user name, because checkVisibility calls getUserName and
	 * uses the result as a Hashtable key without any guard.
	 */
	private Profile profile = null;
	
	private String name = null;
	
	private String owner = null;
	
	/**
	 * True when the profile's user owns the directory or holds any permission entry in it,
	 * whatever that entry's flags are.
	 */
	private boolean visible = false;

	/**
	 * True when the profile's user owns the directory or holds an entry with admin set; a
	 * non-admin entry leaves it false.
	 */
	private boolean permissionsVisible = false;
	
	/**
	 * Keyed by the extension string, which each value also keeps in its extension field;
	 * renameExtension changes the key and the field together.
	 */
	private Hashtable<String,ExtensionDirectoryExtension> extensions = null;
	
	/**
	 * Keyed by profile name, which each value also keeps in its profile field.
	 */
	private Hashtable<String,ExtensionDirectoryPermission> permissions = null;

	Vector<IPropertyChangeListener> extensionDirectoryModificationListeners = null;
	
	/**
	 * One extension listed in a directory. These setters change fields without raising events and
	 * without rekeying the outer table, so a rename through setExtension leaves the entry under
	 * its old key.
	 */
	public class ExtensionDirectoryExtension
	{
		private String extension = null;
		private String name = null;
		private ExtensionDirectory directory = null;
		
		public ExtensionDirectoryExtension(String extension, String name, ExtensionDirectory directory)
		{
			this.extension = extension;
			this.name = name;
			this.directory = directory;
		}

		public String getExtension()
		{
			return extension;
		}

		public void setExtension(String extension)
		{
			this.extension = extension;
		}

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}
		
		public ExtensionDirectory getDirectory()
		{
			return directory;
		}

		public void setDirectory(ExtensionDirectory directory)
		{
			this.directory = directory;
		}
	}
	
	/**
	 * One profile's rights in a directory. Setting a flag here skips checkVisibility and raises no
	 * event; updatePermission on the directory recomputes the visibility flags.
	 */
	public class ExtensionDirectoryPermission
	{
		private String profile = null;
		private boolean admin = false;
		private boolean addExtension = false;
		private boolean removeExtension = false;
		private ExtensionDirectory directory = null;
		
		public ExtensionDirectoryPermission(String profile, boolean admin, boolean addExtension, boolean removeExtension, ExtensionDirectory directory)
		{
			this.profile = profile;
			this.admin = admin;
			this.addExtension = addExtension;
			this.removeExtension = removeExtension;
			this.directory = directory;
		}
		
		public boolean isAddExtension()
		{
			return addExtension;
		}

		public void setAddExtension(boolean addExtension)
		{
			this.addExtension = addExtension;
		}

		public boolean isAdmin()
		{
			return admin;
		}

		public void setAdmin(boolean admin)
		{
			this.admin = admin;
		}

		public String getProfile()
		{
			return profile;
		}

		public void setProfile(String profile)
		{
			this.profile = profile;
		}

		public boolean isRemoveExtension()
		{
			return removeExtension;
		}

		public void setRemoveExtension(boolean removeExtension)
		{
			this.removeExtension = removeExtension;
		}
		
		public ExtensionDirectory getDirectory()
		{
			return directory;
		}

		public void setDirectory(ExtensionDirectory directory)
		{
			this.directory = directory;
		}
	}
	
	/**
	 * owner and profile must be non-null, because checkVisibility at the end of the constructor
	 * dereferences both.
	 */
	public ExtensionDirectory(String name, String owner, Profile profile)
	{
		this.name = name;
		this.owner = owner;
		this.profile = profile;
		
		// Both tables and the listener list must exist before checkVisibility runs, because it
		// reads permissions and its setters broadcast through the list. Moving that call above
		// these lines throws NullPointerException. No listener can be registered yet, so a flag
		// set to true here reaches nobody.
		this.extensions = new Hashtable<String,ExtensionDirectoryExtension>();
		this.permissions = new Hashtable<String,ExtensionDirectoryPermission>();
		this.extensionDirectoryModificationListeners = new Vector<IPropertyChangeListener>();
		
		checkVisibility();
	}
	
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		String oldName = this.name;
		this.name = name;
		// Fires even when the new name equals the old one, unlike the visibility setters.
		broadcastExtensionDirectoryModification("nameUpdated", oldName, name);
	}
	
	public String getOwner()
	{
		return owner;
	}

	public void setOwner(String owner)
	{
		String oldOwner = this.owner;
		this.owner = owner;
		// Visibility is recomputed first, so any visibilityUpdated or permissionVisibilityUpdated
		// event arrives before ownerUpdated.
		checkVisibility();
		broadcastExtensionDirectoryModification("ownerUpdated", oldOwner, owner);
	}

	public Profile getProfile()
	{
		return profile;
	}
	
	public boolean isVisible()
	{
		return visible;
	}
	
	public void setVisible(boolean visible)
	{
		if(this.visible != visible)
		{
			this.visible = visible;
			// The old value is null; listeners take the flag from the event's new value.
			broadcastExtensionDirectoryModification("visibilityUpdated", null, new Boolean(visible));
		}
	}
	
	public boolean isPermissionsVisible()
	{
		return permissionsVisible;
	}
	
	public void setPermissionsVisible(boolean permissionsVisible)
	{
		if(this.permissionsVisible != permissionsVisible)
		{
			this.permissionsVisible = permissionsVisible;
			broadcastExtensionDirectoryModification("permissionVisibilityUpdated", null, new Boolean(permissionsVisible));
		}
	}
	
	/**
	 * Example: with owner alice and user bob holding a non-admin entry, visible becomes true and
	 * permissionsVisible false. If bob is the owner, both become true whatever entries exist.
	 */
	private void checkVisibility()
	{
		// get visible status
		// extension directory is visible if
		//  owner
		//  profile has permission
		// then set it
		setVisible(owner.equals(profile.getUserName()) || permissions.containsKey(profile.getUserName()));

		// get permissions visible status
		// directory permisisons are visible if
		//  owner
		//  profile has admin permission
		ExtensionDirectoryPermission edp = null;
		// edp is assigned inside the condition. It is read only when the owner test fails, and a
		// missing entry short-circuits to false before admin is read.
		setPermissionsVisible(owner.equals(profile.getUserName()) ||
				((edp = permissions.get(profile.getUserName())) != null && edp.admin));
	}

	/**
	 * Returns the live table, so edits made through it raise no events.
	 */
	public Hashtable<String,ExtensionDirectoryExtension> getExtensions()
	{
		return extensions;
	}
	
	/**
	 * A second add with the same extension is ignored and keeps the first display name.
	 */
	public void addExtension(String extension, String name)
	{
		if(!extensions.containsKey(extension))
		{
			ExtensionDirectoryExtension ede = new ExtensionDirectoryExtension(extension, name, this);
			extensions.put(extension, ede);
			broadcastExtensionDirectoryModification("directoryExtensionAdded", null, ede);
		}
	}
	
	public void removeExtension(String extension)
	{
		if(extensions.containsKey(extension))
		{
			extensions.remove(extension);
			broadcastExtensionDirectoryModification("directoryExtensionRemoved", null, extension);
		}
	}
	
	/**
	 * Remove runs before put, so an entry already stored under newName is replaced.
	 */
	public void renameExtension(String oldName, String newName)
	{
		ExtensionDirectoryExtension ede = null;
		if((ede = extensions.get(oldName)) != null)
		{
			// The same object is moved to the new key, so listeners already holding it see the new
			// extension string.
			ede.extension = newName;
			extensions.remove(oldName);
			extensions.put(newName, ede);
			broadcastExtensionDirectoryModification("directoryExtensionRenamed", oldName, newName);
		}
	}
	
	public void updateExtensionName(String extension, String name)
	{
		ExtensionDirectoryExtension ede = null;
		// The stored name must be non-null for equals; an unchanged name raises no event.
		if(((ede = extensions.get(extension)) != null) && !ede.name.equals(name))
		{
			ede.name = name;
			broadcastExtensionDirectoryModification("directoryExtensionNameUpdated", extension, name);
		}
	}	
	
	public void addPermission(String profile, boolean admin, boolean addExtension, boolean removeExtension)
	{
		if(!permissions.containsKey(profile))
		{
			ExtensionDirectoryPermission edp = new ExtensionDirectoryPermission(profile, 
					admin, addExtension, removeExtension, this);
			permissions.put(profile, edp);
			// Visibility is recomputed before the add event, so any flag events reach listeners
			// first.
			checkVisibility();
			broadcastExtensionDirectoryModification("directoryPermissionAdded", null, edp);
		}
	}
	
	public void removePermission(String profile)
	{
		if(permissions.containsKey(profile))
		{
			permissions.remove(profile);
			checkVisibility();
			broadcastExtensionDirectoryModification("directoryPermissionRemoved", null, profile);
		}
	}
	
	/**
	 * Moves the entry to the new key and updates its profile field, keeping the same object.
	 */
	public void renamePermission(String oldName, String newName)
	{
		ExtensionDirectoryPermission edp = null;
		if((edp = permissions.get(oldName)) != null)
		{
			edp.profile = newName;
			permissions.remove(oldName);
			permissions.put(newName, edp);
			broadcastExtensionDirectoryModification("directoryPermissionRenamed", oldName, newName);
		}
	}
	
	/**
	 * Overwrites all three flags and recomputes visibility. It raises no event of its own, so
	 * listeners hear of it only when a visibility flag flips.
	 */
	public void updatePermission(String profile, boolean admin, boolean addExtension, boolean removeExtension)
	{
		ExtensionDirectoryPermission edp = null;
		if((edp = permissions.get(profile)) != null)
		{
			edp.admin = admin;
			edp.addExtension = addExtension;
			edp.removeExtension = removeExtension;
			checkVisibility();
		}
	}

	/**
	 * Changes no state and only passes the profile name on to listeners.
	 */
	public void addProfile(String profile)
	{
		broadcastExtensionDirectoryModification("profileAdded", null, profile);
	}
	
	/**
	 * Drops the profile's permission entry directly, without a directoryPermissionRemoved event;
	 * an absent entry is simply skipped.
	 */
	public void removeProfile(String profile)
	{
		permissions.remove(profile);
		broadcastExtensionDirectoryModification("profileRemoved", null, profile);
	}
	
	/**
	 * If the profile holds a permission, the entry is rekeyed and its profile field updated;
	 * profileRenamed goes out in either case.
	 */
	public void renameProfile(String oldName, String newName)
	{
		ExtensionDirectoryPermission edp = null;
		if((edp = permissions.get(oldName)) != null)
		{
			edp.profile = newName;
			permissions.put(newName, edp);
			permissions.remove(oldName);
		}
		broadcastExtensionDirectoryModification("profileRenamed", oldName, newName);
	}

	public Hashtable<String,ExtensionDirectoryPermission> getPermissions()
	{
		return permissions;
	}

	
	/**
	 * Vector.contains compares by equals, so a listener already registered is not added twice and
	 * is notified once.
	 */
	public void addExtensionDirectoryModificationListener(IPropertyChangeListener listener)
	{
		if(!extensionDirectoryModificationListeners.contains(listener))
		{
			extensionDirectoryModificationListeners.add(listener);
		}			
	}
	
	public void removeExtensionDirectoryModificationListener(IPropertyChangeListener listener)
	{
		extensionDirectoryModificationListeners.remove(listener);
	}
	
	/**
	 * Builds a new event for each listener, with this directory as source and type as the property
	 * name. The state change is already applied, so an exception thrown by a listener reaches the
	 * mutator's caller and stops the listeners after it.
	 */
	private void broadcastExtensionDirectoryModification(String type, Object oldValue, Object newValue)
	{
		Enumeration<IPropertyChangeListener> e = extensionDirectoryModificationListeners.elements();
		while(e.hasMoreElements())
		{
			e.nextElement().propertyChange(new PropertyChangeEvent(this, type, oldValue, newValue));
		}
	}
}
