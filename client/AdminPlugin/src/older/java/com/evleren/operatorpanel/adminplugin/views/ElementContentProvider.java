package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

import com.evleren.operatorpanel.adminplugin.model.Extension;

/**
 * Content provider listing the children of an extension.
 */
final class ElementContentProvider implements IStructuredContentProvider {
	/**
	 * The owner argument is not kept.
	 */
	ElementContentProvider(ViewDisposer owner) {
		// Do nothing
	}

	public final void inputChanged(
		final Viewer viewer,
		final Object oldInput,
		final Object newInput
	) {
		// Do nothing
	}

	public final void dispose() {
		// Do nothing
	}

	/**
	 * The input must be an Extension. The elements are the values of its children map, in that
	 * map's iteration order.
	 */
	public final Object[] getElements(final Object element) {
		return ((Extension) element).getChildren().values().toArray();
	}
}
