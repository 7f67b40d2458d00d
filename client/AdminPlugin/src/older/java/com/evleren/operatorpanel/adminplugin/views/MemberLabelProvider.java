package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.ModelEntry;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * A label provider for displaying local extension numbers.
 */
final class MemberLabelProvider implements ILabelProvider {

    /**
     * Instantiates a new label provider.
     *
     * @param owner the local extension permission window using this provider
     */
    MemberLabelProvider(PermissionWindow owner) {
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
     */
    public final Image getImage(Object element) {
        return ImageBank.getImage("localExtension"); //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
     */
    public final String getText(Object element) {
        ModelEntry e = (ModelEntry)element;
        // String.valueOf turns a null name into "null" instead of throwing. For example, name
        // "201" with description "Desk" gives "201 <Desk>".
        StringBuilder b = new StringBuilder(String.valueOf(e.getName()));
        b.append(" <"); //$NON-NLS-1$
         // A null description is appended as "null".
         b.append(e.getDescription());
         b.append('>');
        return b.toString();
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#addListener(org.eclipse.jface.viewers.ILabelProviderListener)
     */
    public final void addListener(ILabelProviderListener listener) {
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#dispose()
     */
    public final void dispose() {
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#isLabelProperty(java.lang.Object, java.lang.String)
     */
    public final boolean isLabelProperty(Object element, String property) {
        // Returning false means a property change never makes the viewer relabel an element.
        return false;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
     */
    public final void removeListener(ILabelProviderListener listener) {
    }
}
