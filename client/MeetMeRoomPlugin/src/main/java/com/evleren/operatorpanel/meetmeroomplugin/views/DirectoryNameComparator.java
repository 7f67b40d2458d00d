/*
 * Orders ExtensionDirectory objects by name with case-sensitive String.compareTo; any other
 * element type makes the casts throw ClassCastException.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory;

import java.util.Comparator;

final class DirectoryNameComparator implements Comparator {

    DirectoryNameComparator(AddNewMeetMeRoomWindow window) {}

    public final int compare(Object o1, Object o2) {
        ExtensionDirectory d1 = (ExtensionDirectory)o1;
        ExtensionDirectory d2 = (ExtensionDirectory)o2;

        return (d1.getName()).compareTo(d2.getName());		
    }
}
