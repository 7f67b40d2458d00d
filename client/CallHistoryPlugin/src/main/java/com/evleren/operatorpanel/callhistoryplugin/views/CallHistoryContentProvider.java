/*
 * Supplies a viewer with the call history items of a Profile input. Each time elements are
 * requested, it chooses which log or logs to return from the owning table's current scope.
 */
package com.evleren.operatorpanel.callhistoryplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import java.util.Vector;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Provides the access to the call history items.
 */
final class CallHistoryContentProvider
implements IStructuredContentProvider {

    private CallHistoryComposite table;

    CallHistoryContentProvider(
            final CallHistoryComposite parentTable) {
        this.table = parentTable;
    }

    public final void dispose() {
    }
    
    /**
     * A null input, or a scope that matches no case, yields an empty array. The input is assumed
     * to be a Profile, and anything else fails the cast.
     */
    public final Object[] getElements(final Object input) {
    	if (input != null) {
    		switch (table.scope) {
	    		case INCOMING: {
	    			return ((Profile)input).getIncomingCallHistoryLog().toArray();
	    		}
				case OUTGOING: {
					return ((Profile)input).getOutgoingCallHistoryLog().toArray();
				}
				case MISSED: {
					return ((Profile)input).getMissedCallHistoryLog().toArray();
				}
				case ALL: {
					// ALL joins incoming, then outgoing, then missed items into one array, without
					// removing duplicates.
					Vector<Profile.CallHistoryItem> v = new Vector<Profile.CallHistoryItem>();
					v.addAll(((Profile)input).getIncomingCallHistoryLog());
					v.addAll(((Profile)input).getOutgoingCallHistoryLog());
					v.addAll(((Profile)input).getMissedCallHistoryLog());
					return v.toArray();
				}
    		}
    		
    	}
    	return new Object[0];
    }
    public final void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
    }
}
