package com.evleren.operatorpanel.update.wizard;

import com.evleren.operatorpanel.update.Updater;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public class UpdateWizard  extends Wizard implements INewWizard {

	public UpdateWizardPage updatePage = null;
	
	public UpdateWizard() {
		super();
		setDialogSettings(null);
	}
	
	/**
	 * Always returns true, so the wizard closes at once. The update then runs on the UI thread
	 * through asyncExec, in a newly created shell.
	 */
	@Override
	public boolean performFinish() {
		String flocation = updatePage.getLocation();
		if(flocation.toLowerCase().startsWith("www.")) {
			flocation = "http://" + flocation;
		}
		Pattern p = Pattern.compile("([a-z]+://)");
		Matcher m = p.matcher(flocation);
		final boolean isURL = m.find();
		final String location = flocation;
		new Thread() {
			@Override
			public void run() {
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						Updater updater = new Updater(new Shell(Display.getCurrent()));
						if(isURL) {
							updater.updateFromURL(location);
						} else {
							updater.updateFromFile(location);
						}
					}
				});
			}
		}.start();
		
		return true;
	}

	@Override
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		
	}
	
	@Override
	public void addPages() {
		setWindowTitle("Manual Update");
			
		updatePage = new UpdateWizardPage();
		addPage(updatePage);		
	}
	
	@Override
	public boolean canFinish() {
		return updatePage.isPageComplete();
	}
}
