/*
 * Toolbar push-button action, shown with the minus icon, that hands each run to the profile
 * navigator view's collapsAll; the view is fixed at construction.
 */
package com.evleren.operatorpanel.connectioncoreplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;

import org.eclipse.jface.action.Action;

public class CollapseAllAction extends Action {
    private ProfileNavigatorView view = null;

    public CollapseAllAction(ProfileNavigatorView view, String title) {
        super(title, Action.AS_PUSH_BUTTON);
        this.view = view;
        setImageDescriptor(Activator.getImageDescriptor("/icons/minus.png"));
    }

    public void run() {        
        view.collapsAll();
    }
}
