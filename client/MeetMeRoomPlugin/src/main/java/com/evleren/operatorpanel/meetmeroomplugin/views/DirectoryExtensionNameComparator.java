/*
 * Raw Comparator that sorts directory extensions alphabetically by name for the add-room window.
 * The window argument is discarded, so every instance has no state and all instances behave alike.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory.ExtensionDirectoryExtension;

import java.util.Comparator;

final class DirectoryExtensionNameComparator implements Comparator {

    DirectoryExtensionNameComparator(AddNewMeetMeRoomWindow window) {}

    /**
     * Orders ExtensionDirectoryExtension objects by name, case-sensitively. Any other type throws
     * ClassCastException.
     */
    public final int compare(Object o1, Object o2) {
        ExtensionDirectoryExtension e1 = (ExtensionDirectoryExtension)o1;
        ExtensionDirectoryExtension e2 = (ExtensionDirectoryExtension)o2;

        // A null name on the first element throws NullPointerException. String.compareTo ranks
        // uppercase before lowercase, so "Zed" sorts ahead of "adam".
        return (e1.getName()).compareTo(e2.getName());        
    }
 
}
