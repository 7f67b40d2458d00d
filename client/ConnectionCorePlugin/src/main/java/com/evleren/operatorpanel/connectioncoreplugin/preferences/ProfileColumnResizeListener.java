/*
 * Resizes the five columns of the profile table to share its usable width equally whenever the
 * table's size changes. The width starts from the client area minus the table's trim and the
 * vertical bar's width. The bar's width is taken off a second time when the rows' preferred height
 * exceeds the visible height plus the header.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.TableColumn;

final class ProfileColumnResizeListener extends ControlAdapter {

	private ProfilePreferencePage page;
	private final TableColumn column1;
	private final TableColumn column2;
	private final TableColumn column3;
	private final TableColumn column4;
	private final TableColumn column5;

	ProfileColumnResizeListener(ProfilePreferencePage p, TableColumn column1, TableColumn column2, TableColumn column3, TableColumn column4, TableColumn column5) {
		super();
		this.page = p;
		this.column1 = column1;
		this.column2 = column2;
		this.column3 = column3;
		this.column4 = column4;
		this.column5 = column5;
	}

	public final void controlResized(ControlEvent e) {
		final Rectangle area = page.profileTable.getClientArea();
		final Point preferredSize = page.profileTable.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		final ScrollBar verticalBar = page.profileTable.getVerticalBar();

		int width = area.width - page.profileTable.computeTrim(0, 0, 0, 0).width - verticalBar.getSize().x;
		// For example, with client width 500, trim 4 and bar 16, width is 480, or 96 per column;
		// if the rows overflow it drops to 464, giving 92 per column after integer division.
		if (preferredSize.y > area.height + page.profileTable.getHeaderHeight()) {
			final Point vBarSize = verticalBar.getSize();
			width -= vBarSize.x;
		}

		// Split the available width evenly across the five columns
		final int w = width / 5;

		this.column1.setWidth(w);
		this.column2.setWidth(w);
		this.column3.setWidth(w);
		this.column4.setWidth(w);
		this.column5.setWidth(w);
	}
}
