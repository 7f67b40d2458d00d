/*
 * Shows web pages in an SWT browser inside an Eclipse workbench view, reached through a static
 * handle to the latest constructed view. getInstance opens the view when no handle exists, and
 * setURL retitles the part and loads a page.
 */
package com.evleren.operatorpanel.browser.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class BrowserView extends ViewPart {

	private static BrowserView instance;

	private Browser browser;


	public BrowserView() {
		instance = this;
	}



	/* (非 Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createPartControl(Composite parent) {
		browser = new Browser(parent, SWT.NONE);
		browser.setUrl("about:blank");
	}

	public void setURL(String title,final String url) {
		// Until createPartControl has run, browser is null and only the title changes.
		setPartName(title);
		if (browser != null) {
			// Navigation is queued on the display thread, so this returns before loading.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					browser.setUrl(url);
				}
			});					
		}
	}
	/* (非 Javadoc)
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	@Override
	public void setFocus() {
	}
	
	@Override
	public void dispose() {
		super.dispose();
		instance = null;
	}

	public static BrowserView getInstance() {
		if (instance == null) {
			IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			try {
				// Opening the view runs the constructor that sets instance; on PartInitException
				// null is returned.
				window.getActivePage().showView("BrowserPlugin.view");
			} catch (PartInitException e) {
				e.printStackTrace();
			}			
		}
		return instance;
	}


}
