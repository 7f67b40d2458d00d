/*
 * Orders calls in a JFace viewer by linked time, largest first, and treats any pair that is not
 * two calls as equal.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

final class CallSorter extends ViewerSorter {

	CallSorter(@SuppressWarnings("unused") ExtensionTablePanel owner) {
		super();
		}

	@Override
	public final int compare(@SuppressWarnings("unused") Viewer viewer, Object object1, Object object2) {
		if ((object1 instanceof Call) && (object2 instanceof Call)) {
			Long thisCallDuration = new Long(((Call) object1).getLinkedTime());
			Long otherCallDuration = new Long(((Call) object2).getLinkedTime());
			// Comparing the second call to the first reverses the natural order, so linked times 5
			// and 9 put the call with 9 first.
			return otherCallDuration.compareTo(thisCallDuration);
			}		
		return 0;
		}
	}
