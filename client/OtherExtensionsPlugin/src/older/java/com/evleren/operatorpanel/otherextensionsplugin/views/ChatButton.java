/*
 * Table button column that shows a chat icon on extension rows. It is visible only when the
 * panel's profile enables chat buttons. The image comes from ExtensionTablePanel, and the tooltip
 * prefers the extension's status note.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.customtable.columns.CustomTableButton;

import org.eclipse.swt.graphics.Image;

final class ChatButton extends CustomTableButton {
    private ExtensionTablePanel panel;

    ChatButton(ExtensionTablePanel panel) {
        this.panel = panel;
    }

    public boolean isVisible(Object element) {
        // Non-extension rows, and any row when the profile setting is off, get no button.
        if (panel.profile.isChatExtensionButtonEnabled() && element instanceof Extension) {
            return true;
        } else {
            return false;
        }
    }

    public Image getImage(Object element) {
        if (element instanceof Extension) {
            return ExtensionTablePanel.getChatImage((Extension) element);
        } else {
            return null;
        }
    }

    public String getToolTip(Object element) {
        if (element instanceof Extension) {
            Extension ext = (Extension) element;
            // A null or empty status note falls back to the generic chat tooltip.
            String pres = ext.getjabberStatus().note;
            if (pres != null && !pres.equals("")) {
                return pres;
            } else {
                return Messages.OtherExtensionMultiCallBox_chat_tooltip;
            }
        } else {
            return null;
        }
    }
}
