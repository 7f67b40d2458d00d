/*
 * Orders Extension objects by their names using String.compareTo, so the order is case-sensitive
 * and uppercase letters sort before lowercase.
 */
package com.evleren.operatorpanel.meetmeroomplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;

import java.util.Comparator;

final class ExtensionNameComparator implements Comparator {

		public final int compare(Object object1, Object object2) {
			Extension ext1 = (Extension) object1;
			Extension ext2 = (Extension) object2;
			// Equal names give 0, and a null name on the first extension throws
			// NullPointerException.
			return ext1.getName().compareTo(ext2.getName());
		}

		ExtensionNameComparator(AddNewMeetMeRoomWindow window) {
			this();
		}
		private ExtensionNameComparator() {
		}
	}
