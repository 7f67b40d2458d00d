package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.EventListener;

/**
 * Listener for changes to a collection of items.
 *
 */
public interface ExtensionChangeListener extends EventListener
{
	/**
	 * An item has been added to the collection.
	 */
	void onItemAdded(DropEvent e);
	
	/**
	 * An item in the collection has changed.
	 */
	void onItemUpdated(DropEvent e);
	
	/**
	 * An item has been removed from the collection.
	 */
	void onItemRemoved(DropEvent e);
}
