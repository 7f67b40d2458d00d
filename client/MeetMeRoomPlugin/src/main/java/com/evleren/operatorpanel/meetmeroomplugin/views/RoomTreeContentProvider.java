/*
 * Feeds the add-room window's checkbox tree. The input is a Vector of top-level nodes. Each node
 * reports its parent, and a directory node also reports the children held in its own vector.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import java.util.Vector;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

final class RoomTreeContentProvider
implements ITreeContentProvider {
    RoomTreeContentProvider(AddNewMeetMeRoomWindow panel) {
    }
    
    public final Object[] getChildren(Object element) {
        ExtensionTreeNode node = (ExtensionTreeNode)element;
        if (node.directory) {
            return node.children.toArray();
        }
        
        // A non-directory node reports no children, whatever its children field holds.
        return new Object[0];
    }
    
    public final Object getParent(Object element) {
        ExtensionTreeNode node = (ExtensionTreeNode)element;
        return node.parent;
    }
    
    public final boolean hasChildren(Object element) {
        ExtensionTreeNode node = (ExtensionTreeNode)element;
        // An empty directory reports no children, so it shows no expand arrow.
        if (node.directory && !node.children.isEmpty()) {
            return true;
        }
        
        return false;
    }
    
    public final Object[] getElements(Object element) {
        return ((Vector)element).toArray();
    }
    
    public final void dispose() {
    }
    
    public final void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }
}
