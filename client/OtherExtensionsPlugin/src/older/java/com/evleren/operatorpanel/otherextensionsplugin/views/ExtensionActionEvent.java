/*
 * Event carrying a source and a public string value; the constructor keeps only source and value,
 * and target starts null.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.EventObject;

public final class ExtensionActionEvent extends EventObject {
	
	public String value = null;
	public Object target = null;
    
    public ExtensionActionEvent(final CallPanelCanvas canvas, final Object source, final int x, final int y, final String value)
    {
        super(source);
        this.value = value;
    }
}
