/*
 * Supplies the two-level profile tree. The input is a Core whose profiles form the root rows, and
 * each Profile's children are the values of its getPluginProfileViews map. Descriptors are leaves,
 * and getParent maps a descriptor back through its profile field.
 */
package com.evleren.operatorpanel.connectioncoreplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Core;
import com.evleren.operatorpanel.connectioncoreplugin.model.PluginProfileViewDescriptor;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

final class ProfileTreeContentProvider 
  implements ITreeContentProvider 
{
	//~ Constructors ...................................................................................................

	ProfileTreeContentProvider(ProfileNavigatorView view) 
	{
	}
	
	//~ Methods ........................................................................................................
	public final Object[] getChildren(Object parent) 
	{
		// Any element that is not a Profile, including a descriptor, has no children.
		if (parent instanceof Profile) return ((Profile)parent).getPluginProfileViews().values().toArray();
		else return new Object[0]; 
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(Object)
	 */
	public final Object[] getElements(Object parent) 
	{
		// The viewer's input must be a Core; any other input makes this cast throw.
		return ((Core)parent).getProfiles().values().toArray();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#getParent(Object)
	 */
	public final Object getParent(Object element) 
	{
		// Profiles are roots, and every other element is assumed to be a
		// PluginProfileViewDescriptor.
		if (element instanceof Profile) return null; 
		else return ((PluginProfileViewDescriptor)element).profile; 
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITreeContentProvider#hasChildren(Object)
	 */
	public final boolean hasChildren(Object element) 
	{
		if (element instanceof Profile) 
		{
			// Kept consistent with getChildren, so a profile with an empty view map shows no
			// expand arrow.
			if (((Profile)element).getPluginProfileViews().isEmpty()) 
			   return false;
			else return true;
		}
		return false;
	}

	/** 
	 * Method dispose
	 */
	public final void dispose() 
	{
	}

	/**
	 * Method inputChanged
	 * 
	 * @param viewer Viewer
	 * @param oldInput Object
	 * @param newInput Object
	 */
	public final void inputChanged(Viewer viewer, Object oldInput, Object newInput) 
	{
	}
}
