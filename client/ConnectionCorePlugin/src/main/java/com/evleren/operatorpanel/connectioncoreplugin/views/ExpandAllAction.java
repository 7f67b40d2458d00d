/*
 * Toolbar push-button action, shown with the plus icon, that hands each run to the profile
 * navigator view's expandAll; the view is fixed at construction.
 */
package com.evleren.operatorpanel.connectioncoreplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;

import org.eclipse.jface.action.Action;

public class ExpandAllAction extends Action {

    private ProfileNavigatorView view = null;

    public ExpandAllAction(ProfileNavigatorView view, String title) {
        super(title, Action.AS_PUSH_BUTTON);
        this.view = view;
        setImageDescriptor(Activator.getImageDescriptor("/icons/plus.png"));
    }

    public void run() {        
        view.expandAll();
    }
}
