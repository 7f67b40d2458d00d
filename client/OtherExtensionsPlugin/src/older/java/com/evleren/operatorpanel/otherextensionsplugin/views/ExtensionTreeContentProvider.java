/*
 * Feeds a two-level tree to a JFace viewer: the input profile's remote extensions are the roots,
 * and each extension's linked calls are its children.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

final class ExtensionTreeContentProvider implements ITreeContentProvider {
	
	ExtensionTreeContentProvider(@SuppressWarnings("unused") ExtensionTablePanel owner) {
		super();
		}

	/**
	 * The input must be a Profile; any other input throws a ClassCastException here.
	 */
	public final Object[] getElements(Object inputElement) { return ((Profile) inputElement).getRemoteExtensions().values().toArray(); }

	public final boolean hasChildren(Object element) {
		if (!(element instanceof Extension)) return false;
		return !((Extension) element).getLinkedCalls().isEmpty(); }

	/**
	 * Any element that is not an extension is cast to Call, and its parent is that call's
	 * extension.
	 */
	public final Object getParent(Object element) { return (element instanceof Extension)?null:((Call) element).getExtension(); }

	/**
	 * Non-extensions return an empty array, which keeps calls as leaves, matching hasChildren.
	 */
	public final Object[] getChildren(Object parentElement) { return (parentElement instanceof Extension)?((Extension) parentElement).getLinkedCalls().values().toArray():new Call[0]; }

	public final void dispose() {}

	public final void inputChanged(
		@SuppressWarnings("unused") Viewer viewer, 
		@SuppressWarnings("unused") Object oldInput, 
		@SuppressWarnings("unused") Object newInput) {}

	}
