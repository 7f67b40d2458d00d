/*
 * Supplies JFace viewer labels by treating each element as its own text, with no images and no
 * listener bookkeeping.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

final class StringLabelProvider
    implements ILabelProvider
{

    public final void addListener(ILabelProviderListener listener)
    {
    }

    public final void dispose()
    {
    }

    public final Image getImage(Object element)
    {
        return null;
    }

    public final String getText(Object element)
    {
        // The element must be a String, since any other type throws ClassCastException; a null
        // element yields a null label.
        return (String)element;
    }

    public final boolean isLabelProperty(Object element, String property)
    {
        // Returning false means no property change ever forces a label refresh.
        return false;
    }

    public final void removeListener(ILabelProviderListener listener)
    {
    }

    StringLabelProvider(ExtensionPropertiesComposite composite)
    {
    }
}
