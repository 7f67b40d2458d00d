/*
 * Labels list entries with one fixed image and the text "name <description>" built from each
 * entry. It keeps no state or listeners, so the listener methods and dispose do nothing.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.ModelEntry;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

final class LocalExtensionLabelProvider implements ILabelProvider {
	
	LocalExtensionLabelProvider(ProfilePropertiesComposite panel) {
	}

	@Override
	public final void addListener(ILabelProviderListener listener) {
	}

	@Override
	public final void dispose() {
	}

	@Override
	public final boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public final void removeListener(ILabelProviderListener listener) {
	}

	@Override
	public final Image getImage(Object element) {
		return ImageBank.getImage("localExtension"); //$NON-NLS-1$
	}

	@Override
	public final String getText(Object element) {
		// Every element must be a ModelEntry, or the cast throws ClassCastException; a null
		// description prints literally, for example "101 <null>".
		ModelEntry member = (ModelEntry)element;
		return member.getName() + " <" + member.getDescription() + ">"; //$NON-NLS-1$ //$NON-NLS-2$
	}

}
