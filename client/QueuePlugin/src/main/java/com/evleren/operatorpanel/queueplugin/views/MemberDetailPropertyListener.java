package com.evleren.operatorpanel.queueplugin.views;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.widgets.Display;

/**
 * Property change listener of the member detail view.
 * The change is handled on the display thread.
 * 
 */
final class MemberDetailPropertyListener implements IPropertyChangeListener {

    
    final MemberDetailView memberDetailView;
    
    
    /**
     * Constructor.
     */
    MemberDetailPropertyListener(MemberDetailView view) {
        
        this.memberDetailView = view;
    }
    
    
    public final void propertyChange(PropertyChangeEvent change) {
        
        // syncExec blocks the notifying thread until the update has run on the UI thread.
        Display.getDefault().syncExec(new DisplayUpdateRunnable(this, change));
    }
}
