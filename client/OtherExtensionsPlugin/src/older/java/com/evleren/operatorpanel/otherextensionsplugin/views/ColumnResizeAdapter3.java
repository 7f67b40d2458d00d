/*
 * Each time the talk-time column is resized, saves its new width to the owner's preference store
 * under the owner's width key.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.customtable.adapters.CustomTableColumnResizeAdapter;

final class ColumnResizeAdapter3 extends CustomTableColumnResizeAdapter {

	private ExtensionTablePanel owner;
	
	ColumnResizeAdapter3(ExtensionTablePanel owner) { this.owner = owner; }
	
	public final void columnResized(int columnWidth) {
		owner.preferenceStore.setValue(owner.talkTimeColumnWidthKey, columnWidth);
		}
	}
