package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import java.util.Comparator;

/**
 * Orders the tree's labels (directory names, extension labels) alphabetically, ignoring case.
 */
final class ExtensionNameComparator implements Comparator<Object> {

	ExtensionNameComparator(ExtensionDirectoryManagerView view) {
	}

	public final int compare(Object label1, Object label2) {
		return ((String) label1).compareToIgnoreCase((String) label2);
	}
}
