package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * Labels a viewer whose elements are plain strings. There are no images, and no listeners are
 * kept.
 */
final class StringLabelProvider
    implements ILabelProvider
{

    public final void addListener(ILabelProviderListener ilabelproviderlistener)
    {
    }

    public final void dispose()
    {
    }

    public final Image getImage(Object obj)
    {
        return null;
    }

    /**
     * Any element that is not a String throws ClassCastException.
     */
    public final String getText(Object obj)
    {
        return (String)obj;
    }

    /**
     * Property changes never require a relabel.
     */
    public final boolean isLabelProperty(Object obj, String s)
    {
        return false;
    }

    public final void removeListener(ILabelProviderListener ilabelproviderlistener)
    {
    }

    StringLabelProvider(ExtensionPropertiesComposite extensionpropertiescomposite)
    {
    }
}
