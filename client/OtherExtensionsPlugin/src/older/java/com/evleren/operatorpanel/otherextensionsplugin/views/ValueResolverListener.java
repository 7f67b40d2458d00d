/*
 * Sets an event's payload for a single call box: the extension when the event is active, otherwise
 * the box's call, or the extension when there is no call.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.EventListener;

public class ValueResolverListener implements EventListener { 

	final OtherExtensionSingleCallBox owner;
	
	public void resolveValue(ViewEvent3 event) { 
		event.payload = event.active?owner.extension:(owner.call != null?owner.call:owner.extension); 
		}

	ValueResolverListener(OtherExtensionSingleCallBox owner) {
		super();
		this.owner = owner;
		}
	}
