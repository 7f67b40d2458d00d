/*
 * Checks that setURL on the shared BrowserView instance loads the given URL into the view's
 * Browser widget and renames the view part after the title. The page is a small HTML file written
 * to a JUnit temporary directory, so no network access is needed. The view is built directly into
 * a plain shell with createPartControl rather than through a workbench.
 */
package com.evleren.operatorpanel.browser.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The browser view opening a URL (as the extension views call it: getInstance().setURL(title, url)). */
class BrowserViewTest {

	@Test
	void openedViewShowsTheUrlUnderItsTitle(@TempDir Path dir) throws Exception {
		Path page = Files.writeString(dir.resolve("page.html"), "<html><body>Extension 701</body></html>");
		String url = page.toUri().toString();
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		BrowserView view = new BrowserView();
		view.createPartControl(shell);
		shell.open();

		// getInstance must return this view once its controls exist, since extension views reach
		// it only through that call.
		assertSame(view, BrowserView.getInstance());
		BrowserView.getInstance().setURL("Extension 701", url);
		// Assumes the Browser is the first child that createPartControl adds to the shell.
		Browser browser = (Browser) shell.getChildren()[0];
		long end = System.currentTimeMillis() + 20000;
		// Loading is asynchronous, so the event loop runs for up to 20 seconds until the Browser
		// reports the requested URL.
		while (!browser.getUrl().equals(url) && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(10);
			}
		}
		assertEquals(url, browser.getUrl());
		assertEquals("Extension 701", view.getPartName());
		display.dispose();
	}
}
