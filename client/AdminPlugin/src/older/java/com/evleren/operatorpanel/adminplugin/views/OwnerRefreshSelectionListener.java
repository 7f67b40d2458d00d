/*
 * Opens the record file legend of the tenant properties composite whenever the watched widget is
 * selected; default selection events are ignored.
 */
package com.evleren.operatorpanel.adminplugin.views;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class OwnerRefreshSelectionListener implements SelectionListener {
	private TenantPropertiesComposite owner;
	
	OwnerRefreshSelectionListener(TenantPropertiesComposite owner) {
		this.owner = owner;
	}

	public final void widgetDefaultSelected(SelectionEvent e) {}

	public final void widgetSelected(SelectionEvent e) {
		this.owner.openRecordFileLegend();
	}

}
