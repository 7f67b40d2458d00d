/*
 * On each type combo selection, stores the combo text in lower case, e.g. "Remote" as "remote",
 * and only then calls updateControls so the refresh sees the new type; default selection does
 * nothing.
 */
package com.evleren.operatorpanel.adminplugin.preferences;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

final class TypeSelectionListener implements SelectionListener {
		
		private AdminPreferencePage aPage = null;
		TypeSelectionListener(AdminPreferencePage aPage) {
			this.aPage = aPage;
		}

		public final void widgetSelected(SelectionEvent event) {
			aPage.type = aPage.typeCombo.getText().toLowerCase();
			aPage.updateControls();
		}

		public final void widgetDefaultSelected(SelectionEvent event) {
			
		}
	}
