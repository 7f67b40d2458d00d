package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Queue;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * A label provider for displaying queue numbers.
 */
final class QueueLabelProvider implements ILabelProvider {

    /**
     * Instantiates a new label provider.
     *
     * @param owner the queue permission window using this provider
     */
    QueueLabelProvider(QueuePermissionWindow owner) {
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
     */
    public final Image getImage(Object element) {
        // Every queue shows the same image, whatever the element.
        return ImageBank.getImage("queue"); //$NON-NLS-1$
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
     */
    public final String getText(Object element) {
        // Elements must be Queue objects, or the cast throws.
        return ((Queue)element).getName();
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
        // Returning false means a property change never makes the viewer relabel an element; only
        // a refresh does.
        return false;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.viewers.IBaseLabelProvider#removeListener(org.eclipse.jface.viewers.ILabelProviderListener)
     */
    public final void removeListener(ILabelProviderListener listener) {
    }
}
