/*
 * Builds the window's menu bar and tray menu from three standard workbench actions: quit, about
 * and preferences. makeActions creates and registers them, and fillMenuBar and fillTrayItem then
 * place those same objects, so both fill methods depend on makeActions having run first. Each
 * method checks its own flag, so calling it again does nothing.
 */
package com.evleren.operatorpanel.isymphonyclientrcp;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

public class ApplicationActionBarAdvisor extends ActionBarAdvisor {

  private ActionFactory.IWorkbenchAction exitAction;
  private ActionFactory.IWorkbenchAction aboutAction;
  private ActionFactory.IWorkbenchAction preferencesAction;
  
  /**
   * Each flag is set only at the end of its method and is never cleared, so each step runs at most
   * once per advisor instance.
   */
  private boolean makeActionsInitialized = false;
  private boolean fillTrayItemInitialized = false;
  private boolean fillMenuBarInitialized = false;

  public ApplicationActionBarAdvisor(IActionBarConfigurer configurer) {
    super(configurer);
  }

  protected void makeActions(final IWorkbenchWindow window) {
    if (makeActionsInitialized) {
      return;
    }
    {
      exitAction = ActionFactory.QUIT.create(window);
      // Registering hands the action to the advisor, which disposes registered actions when it is
      // disposed.
      register(exitAction);
    }
    {
      aboutAction = ActionFactory.ABOUT.create(window);
      register(aboutAction);
    }
    {
      preferencesAction = ActionFactory.PREFERENCES.create(window);
      register(preferencesAction);
    }
    makeActionsInitialized = true;
  }

  protected void fillTrayItem(IMenuManager trayItem) {
    if (fillTrayItemInitialized) {
      return;
    }
    // These fields are null until makeActions has run.
    trayItem.add(aboutAction);
    trayItem.add(exitAction);
    fillTrayItemInitialized = true;
  }

  protected void fillMenuBar(IMenuManager menuBar) {
    if (fillMenuBarInitialized) {
      return;
    }
    MenuManager fileMenu = new MenuManager(Messages.ApplicationActionBarAdvisor_file, "file"); //$NON-NLS-1$
    MenuManager viewMenu = new MenuManager(Messages.ApplicationActionBarAdvisor_view, "view"); //$NON-NLS-1$
    MenuManager toolsMenu = new MenuManager(Messages.ApplicationActionBarAdvisor_tools, "tools"); //$NON-NLS-1$
    MenuManager helpMenu = new MenuManager(Messages.ApplicationActionBarAdvisor_help, "help"); //$NON-NLS-1$

    menuBar.add(fileMenu);
    // This top-level "additions" marker sits between File and View, so menus contributed to that
    // slot appear there.
    menuBar.add(new GroupMarker("additions")); //$NON-NLS-1$
    menuBar.add(viewMenu);
    menuBar.add(toolsMenu);
    menuBar.add(helpMenu);

    {
      // Each menu's own marker comes before its built-in action, so contributed items appear above
      // Exit, Preferences or About.
      fileMenu.add(new GroupMarker("additions")); //$NON-NLS-1$
      fileMenu.add(exitAction);
    }
    {
      viewMenu.add(new GroupMarker("additions")); //$NON-NLS-1$
    }
    {
      toolsMenu.add(new GroupMarker("additions")); //$NON-NLS-1$
      toolsMenu.add(preferencesAction);
    }
    {
      helpMenu.add(new GroupMarker("additions")); //$NON-NLS-1$
      helpMenu.add(aboutAction);
    }
    fillMenuBarInitialized = true;
  }
}
