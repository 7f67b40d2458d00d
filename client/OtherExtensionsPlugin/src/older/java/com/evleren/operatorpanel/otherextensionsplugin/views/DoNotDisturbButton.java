/*
 * Table button column that reflects each extension's do-not-disturb state. The button is shown
 * only when the panel's profile enables it. The icon and the tooltip are both chosen from
 * Extension.isDoNotDisturb each time they are asked for, so they follow state changes without
 * being cached.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.swt.graphics.Image;

final class DoNotDisturbButton extends CustomTableButton {
    private ExtensionTablePanel panel;

    DoNotDisturbButton(ExtensionTablePanel panel) {
        this.panel = panel;
    }

    public boolean isVisible(Object element) {
        if (panel.profile.isDoNotDisturbExtensionButtonEnabled() && element instanceof Extension) {
            return true;
        } else {
            return false;
        }
    }

    public Image getImage(Object element) {
        if (element instanceof Extension) {
            // The icon shows the current state: "doNotDisturbOn" while it is active, otherwise
            // "doNotDisturbOff".
            if (((Extension) element).isDoNotDisturb()) {
                return ImageBank.getImage("doNotDisturbOn");
            } else {
                return ImageBank.getImage("doNotDisturbOff");
            }
        } else {
            return null;
        }
    }

    public String getToolTip(Object element) {
        if (element instanceof Extension) {
            // The tooltip names the opposite action: while do-not-disturb is on it offers to turn
            // it off, and the reverse.
            if (((Extension) element).isDoNotDisturb()) {
                return Messages.OtherExtensionSingleCallBox_turn_off_do_not_disturb_tooltip;
            } else {
                return Messages.OtherExtensionSingleCallBox_turn_on_do_not_disturb_tooltip;
            }
        } else {
            return null;
        }
    }
}
