/*
 * Menu listener bound to one fixed font size, set at construction; selecting its item applies that
 * size to the parked calls view reached through the builder's owner.
 */
package com.evleren.operatorpanel.parkedcallsplugin.views;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class FontSizeSelectionListener extends SelectionAdapter {
    private final int fontSize;

    private ParkedCallsContextMenuBuilder state;

    FontSizeSelectionListener(ParkedCallsContextMenuBuilder builder, int size) {
        this.state = builder;
        this.fontSize = size;
    }

    public final void widgetSelected(SelectionEvent e) {
        this.state.owner.view.setFontSize(this.fontSize);
    }
}
