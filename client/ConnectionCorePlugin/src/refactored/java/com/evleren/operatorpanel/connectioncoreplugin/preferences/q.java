/*
 * Loads the entry picked in a table into a ProfilePreferencePage form. The row's first column is
 * the key looked up in b, the result becomes page.c, and its seven values fill the text fields g
 * to m.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

final class q implements Listener {
	private ProfilePreferencePage page = null;

	q(ProfilePreferencePage wizardPage) {
		this.page = wizardPage;
	}

	public final void handleEvent(Event event) {
		f entry;
		// page.c is assigned even when the lookup misses, so an unknown key leaves nothing
		// selected and the fields unchanged.
		this.page.c = entry = (f) this.page.b
				.get(((TableItem) event.item).getText(0));
		if (entry != null) {
			Text[] texts = {this.page.g, this.page.h,
					this.page.i, this.page.j, this.page.k,
					this.page.l, this.page.m
			};
			// This order must match texts index by index; c is numeric and goes through
			// String.valueOf, so 50000 becomes "50000".
			String[] values = {
					this.page.c.a,
					this.page.c.b,
					String.valueOf(this.page.c.c),
					this.page.c.d,
					this.page.c.e,
					this.page.c.f,
					this.page.c.g};

			for (int i = 0; i < texts.length; ++i) {
				texts[i].setText(values[i]);
			}

			this.page.a.setText("");
		}
	}
}
