package com.evleren.operatorpanel.adminplugin.model;

import org.eclipse.swt.widgets.Label;

/**
 * Updates the label text with the current count
 *
 */
final class LabelTextUpdater implements Runnable {
    private final Label label;
    private final int count;
    LabelTextUpdater(ConnectionCountdown owner, Label label, int count) {
        this.label = label;
        this.count = count;
    }
    /**
     * SWT throws if this runs off the display thread. The text is message 3, then the count, then
     * message 4.
     */
    public final void run() {
        label.setText(new StringBuilder(String.valueOf(Messages.Administrator_server_configuration_change_3)).append(count).append(Messages.Administrator_server_configuration_change_4).toString());
    }
}
