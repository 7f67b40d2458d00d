/*
 * Whenever the table's composite is resized, makes the permission table fill it and shares the
 * usable width equally among the four columns.
 */
package com.evleren.operatorpanel.extensiondirectorymanagerplugin.views;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.TableColumn;

final class TableColumnResizer extends ControlAdapter {
	private final Composite composite;
	private PermissionWindow view=null;
	TableColumnResizer(PermissionWindow view,Composite composite) {
		this.view=view;
		this.composite=composite;
	}
	
	
	public final void controlResized(ControlEvent e) {
		Rectangle area = composite.getClientArea();
		Point preferredSize = view.permissionTable.computeSize(SWT.DEFAULT,SWT.DEFAULT);
		ScrollBar vBar = view.permissionTable.getVerticalBar();
		// Usable width is the client area less the table trim and one scroll bar width, less one
		// more bar width when the preferred height exceeds the area height plus the header height;
		// e.g. 500 − 4 − 16 = 480, then 464, so each of four columns gets 116.
		int width=(area.width - view.permissionTable.computeTrim(0,0,0,0).width-vBar.getSize().x);
		if (preferredSize.y > area.height+ view.permissionTable.getHeaderHeight()) {
			// Subtract the scrollbar width from the total column width
			// if a vertical scrollbar will be required
			Point vBarSize = vBar.getSize();
			width -= vBarSize.x;
		}
		Point oldSize = view.permissionTable.getSize();
		// Shrinking narrows the columns before the table gets smaller; otherwise the table is
		// enlarged first, then the columns widened.
		if(oldSize.x > area.width) {
			width/=4;
			TableColumn[] columns=view.permissionTable.getColumns();
			for(int i=0;i<columns.length;i++) {
				columns[i].setWidth(width);
			}
			view.permissionTable.setSize(area.width,area.height);
		}
		else {
			view.permissionTable.setSize(area.width,area.height);
			width/=4;
			TableColumn[] columns=view.permissionTable.getColumns();
			for(int i=0;i<columns.length;i++) {
				columns[i].setWidth(width);
			}
		}
	
	}
}
