/*
 * Supplies the do not disturb button in a queue member row: whether it shows, which on or off
 * image it uses, and which tooltip describes a click. Visibility depends on a profile setting and
 * on the member having an extension. The image and tooltip follow the extension's current do not
 * disturb flag.
 */
package com.evleren.operatorpanel.queueplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.QueueMember;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.graphics.Image;

/**
 * This class defines the button for displaying on and off buttons for setting the do not disturb button state for a queue member.
 * 
 */
final class QueueMemberDoNotDisturbButton extends CustomTableButton {

    
    private QueueMembersPanel parentView = null;
    
    /**
     * Constructor.
     */
    QueueMemberDoNotDisturbButton(QueueMembersPanel parentView) {
        
        super();
        this.parentView = parentView;
    }
    
    
    public final boolean isVisible(Object row) {
        
        QueueMember member = (QueueMember)row;
        
        // Both conditions must hold. A member without an extension never shows the button,
        // whatever the profile setting is.
        if (this.parentView.profile.isDoNotDisturbExtensionButtonEnabled() && member.getExtension() != null) {
            
            return true;
            
        } else {
            
            return false;
        }
    }
    
    
    public final Image getImage(Object row) {
        
        QueueMember member = (QueueMember)row;
        
        if (member.getExtension() != null)
        {
            if (member.getExtension().isDoNotDisturb()) {
                
                return ImageBank.getImage("doNotDisturbOn");
            } 
            
            return ImageBank.getImage("doNotDisturbOff");
            
        } else {
            
            return null;
        }
    }
    
    
    /**
     * Gets the tool tip for for the queue member.
     */
    public final String getToolTip(Object row) {
        
        QueueMember member = (QueueMember)row;

        // The tooltip names the action a click would take, which is the opposite of the current
        // state. An extension with do not disturb on offers to turn it off.
        if (member.getExtension().isDoNotDisturb()) {
            
            return Messages.QueueView_turn_off_do_not_disturb; 
        } 
        
        return Messages.QueueView_turn_on_do_not_disturb;
    }
}
