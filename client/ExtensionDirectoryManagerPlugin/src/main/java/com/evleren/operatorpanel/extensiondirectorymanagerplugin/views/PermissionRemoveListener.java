/*
 * When the remove button is pressed, sends one removal request per selected permission table row,
 * naming the profile in column 0 and acting as the current user.
 */
package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.ExtensionDirectory;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TableItem;

final class PermissionRemoveListener implements SelectionListener {
	private PermissionWindow view=null;
	private final ExtensionDirectory directory;
	PermissionRemoveListener(PermissionWindow view,ExtensionDirectory directory) {
		this.view=view;
		this.directory=directory;
	}
	
	
	
	public final void widgetSelected(SelectionEvent event) {
		TableItem[] selections=view.permissionTable.getSelection();
		// With no selection nothing is sent; the selected rows are not disposed here.
		if(selections.length!=0) {
			for(int c=0;c<selections.length;c++) {
				directory.getProfile().removePermissionFromExtensionDirectoryAction(directory.getName(),selections[c].getText(0),directory.getProfile().getUserName());
			}
		}
	}


	public final void widgetDefaultSelected(SelectionEvent e) {
		// Nothing to do here.	
	}
}
