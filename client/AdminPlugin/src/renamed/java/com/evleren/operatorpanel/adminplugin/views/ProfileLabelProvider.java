/*
 * Labels each profile in a JFace viewer with the profile's name and the shared "profile" image
 * from ImageBank. The label never depends on a property, and the listener methods do nothing.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Profile;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

final class ProfileLabelProvider implements ILabelProvider
{
	@Override
	public final Image getImage(Object element)
	{
		// Every element gets the same image; the element itself is not looked at.
		return ImageBank.getImage("profile"); //$NON-NLS-1$
	}

	@Override
	public final String getText(Object element)
	{
		return ((Profile) element).getName();
	}

	@Override
	public final boolean isLabelProperty(Object element, String property)
	{
		// Returning false means no property change ever makes the viewer relabel an element.
		return false;
	}

	@Override
	public final void addListener(ILabelProviderListener listener)
	{}

	@Override
	public final void dispose()
	{}

	@Override
	public final void removeListener(ILabelProviderListener listener)
	{}

}
