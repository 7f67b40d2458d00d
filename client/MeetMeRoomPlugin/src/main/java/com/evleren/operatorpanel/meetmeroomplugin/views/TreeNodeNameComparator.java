/*
 * Sorts extension tree nodes by their name field for the add-room window; the window argument is
 * discarded.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import java.util.Comparator;

final class TreeNodeNameComparator implements Comparator {
	
    TreeNodeNameComparator(AddNewMeetMeRoomWindow window) {}

    /**
     * Orders ExtensionTreeNode objects by name, case-sensitively. Any other type throws
     * ClassCastException.
     */
    public final int compare(Object o1, Object o2) {
        ExtensionTreeNode s1 = (ExtensionTreeNode)o1;
        ExtensionTreeNode s2 = (ExtensionTreeNode)o2;

        // A null name on the first node throws NullPointerException.
        return (s1.name).compareTo(s2.name);
    }
}
