/*
 * Builds the workbench window's actions and menus. makeActions creates the quit, about and
 * preferences actions and registers them, and the fill methods then place those same fields into
 * menus and the tray, so they need makeActions to have run first. Each method catches any
 * exception and logs it without a popup, so a failure leaves the menus partly built instead of
 * stopping startup.
 */
package com.evleren.operatorpanel.isymphonyclientrcp;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

	/**
	 * Set in makeActions and read by both fill methods; any action not created before a failure
	 * there stays null.
	 */
	private IWorkbenchAction exitAction;
	private IWorkbenchAction aboutAction;
	private IWorkbenchAction preferencesAction;
	
	
	
    public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
        super(configurer);
    }

    protected void makeActions(IWorkbenchWindow window) {
    	try
    	{
	    	exitAction = ActionFactory.QUIT.create(window);
	    	register(exitAction);
	        
	    	aboutAction = ActionFactory.ABOUT.create(window);
	    	register(aboutAction);
	    	
	    	preferencesAction = ActionFactory.PREFERENCES.create(window);
	    	register(preferencesAction);
	    	ClientRCPLog.logErrorNoPopup("Actions initialized successfully.");
    	}
    	catch (Exception e)
    	{
    		ClientRCPLog.logErrorNoPopup("Failed to initialize actions", e);
    	}
    }

    /**
     * Not one of the ActionBarAdvisor fill steps, so it runs only when other code calls it; it
     * reuses the about and exit actions made in makeActions.
     */
    public void fillTrayItem(IMenuManager trayItem) {
    	try {
    		trayItem.add(aboutAction);
    		trayItem.add(exitAction);
    	}
    	catch (Exception e)
    	{
    		ClientRCPLog.logErrorNoPopup("Failed to initialize tray menu", e);
    	}
    }
    protected void fillMenuBar(IMenuManager menuBar) {
    	try
    	{
	    	MenuManager fileMenu = new MenuManager(Messages.ApplicationActionBarAdvisor_file, "file");
	    	MenuManager viewMenu = new MenuManager(Messages.ApplicationActionBarAdvisor_view, "view");
	    	MenuManager toolsMenu = new MenuManager(Messages.ApplicationActionBarAdvisor_tools, "tools");
	    	MenuManager helpMenu = new MenuManager(Messages.ApplicationActionBarAdvisor_help, "help");
	    	
	    	menuBar.add(fileMenu);
	    	// "additions" is the workbench's standard group where contributed top-level menus are
	    	// inserted, so plug-in menus appear between File and View.
	    	menuBar.add(new GroupMarker("additions")); //$NON-NLS-1$
	        menuBar.add(viewMenu);
	        menuBar.add(toolsMenu);
	    	menuBar.add(helpMenu);
	
	    	// Each menu's marker goes before its own action, so contributed items appear above
	    	// Exit, Preferences and About.
	    	fileMenu.add(new GroupMarker("additions")); //$NON-NLS-1$
	    	fileMenu.add(exitAction);
	    	
	    	viewMenu.add(new GroupMarker("additions")); //$NON-NLS-1$
	    	
	    	toolsMenu.add(new GroupMarker("additions")); //$NON-NLS-1$
	    	toolsMenu.add(preferencesAction);
	    	
	    	helpMenu.add(new GroupMarker("additions")); //$NON-NLS-1$
	    	helpMenu.add(aboutAction);
    	}
    	catch (Exception e)
    	{
    		ClientRCPLog.logErrorNoPopup("Failed to initialize menu bar", e);
    	}
    }
}
