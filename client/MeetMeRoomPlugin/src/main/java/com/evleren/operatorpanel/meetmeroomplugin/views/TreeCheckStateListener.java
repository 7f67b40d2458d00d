/*
 * Keeps the extension tree's check marks consistent. Checking or unchecking a node gives its whole
 * subtree the same state, and then the node's directory parent is recomputed from that parent's
 * children.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import java.util.Enumeration;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;

final class TreeCheckStateListener
implements ICheckStateListener {
    private AddNewMeetMeRoomWindow panel;
    
    TreeCheckStateListener(AddNewMeetMeRoomWindow panel) {
        this.panel = panel;
    }
    
    public final void checkStateChanged(CheckStateChangedEvent evt) {
        boolean checked = evt.getChecked();
        // Unchecking clears any gray state first, so a half-checked node does not stay gray once
        // it is unchecked.
        if (!checked) {
            this.panel.extensionTree.setGrayed(evt.getElement(), false);
        }
        this.panel.extensionTree.setSubtreeChecked(evt.getElement(), checked);
        ExtensionTreeNode parent = ((ExtensionTreeNode)evt.getElement()).parent;
        if (parent != null && parent.directory) {
            int count = 0;
            Enumeration enumeration = parent.children.elements();
            while (enumeration.hasMoreElements()) {
                if (!this.panel.extensionTree.getChecked(enumeration.nextElement())) continue;
                ++count;
            }
            // The parent is fully checked when every child is checked, checked and grayed when
            // some are, and unchecked and ungrayed when none are. For example, 2 of 3 checked
            // children give a grayed parent. Only the direct parent is updated here.
            if (count == parent.children.size()) {
                this.panel.extensionTree.setChecked(parent, true);
                this.panel.extensionTree.setGrayed(parent, false);
            }
            else if (count > 0) {
                this.panel.extensionTree.setChecked(parent, true);
                this.panel.extensionTree.setGrayed(parent, true);
            }
            else {
                this.panel.extensionTree.setGrayChecked(parent, false);
            }
        }
    }
}
