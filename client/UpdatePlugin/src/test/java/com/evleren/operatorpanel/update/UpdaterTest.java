/*
 * Runs a manual update from a folder that does not exist and checks the error dialog it raises,
 * both its title and its message labels. A timer polls for the dialog, records its texts and
 * closes it. Meanwhile the test pumps the event loop until something has been recorded or ten
 * seconds have passed.
 */
package com.evleren.operatorpanel.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** The manual update from a folder: a folder that does not exist is reported, nothing is installed. */
class UpdaterTest {

	@Test
	void missingUpdateFolderIsReported() throws Exception {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		List<String> shown = new ArrayList<>();
		// Timer callbacks run from whichever event loop is dispatching, including a modal dialog's
		// own, so the dialog is caught whether updateFromFile blocks on it or returns first; until
		// a shell other than the test's appears, the callback reschedules itself every 50 ms.
		Runnable closeDialog = new Runnable() {
			public void run() {
				for (Shell s : display.getShells()) {
					if (s != shell && !s.isDisposed()) {
						// The title is added before the labels, which is why shown.get(0) is
						// compared with the dialog title.
						shown.add(s.getText());
						collectLabels(s, shown);
						s.close();
						return;
					}
				}
				display.timerExec(50, this);
			}
		};
		display.timerExec(50, closeDialog);

		new Updater(shell).updateFromFile("/no/such/update/folder");
		long end = System.currentTimeMillis() + 10000;
		while (shown.isEmpty() && System.currentTimeMillis() < end) {
			// readAndDispatch returns false when it has no event to handle, and the short sleep
			// keeps the loop from spinning.
			if (!display.readAndDispatch()) {
				Thread.sleep(10);
			}
		}
		// If no dialog appeared within ten seconds, shown is empty and get(0) throws.
		assertEquals("Update failed", shown.get(0));
		assertTrue(shown.contains("The update path does not exist:/no/such/update/folder"), shown.toString());
		display.dispose();
	}

	private static void collectLabels(Composite parent, List<String> texts) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Label) {
				texts.add(((Label) child).getText());
			} else if (child instanceof Composite) {
				collectLabels((Composite) child, texts);
			}
		}
	}
}
