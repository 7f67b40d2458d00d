/*
 * Callback for the three transfer targets (voicemail, another extension or a cellphone), each
 * given a TransferDropEvent.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import java.util.EventListener;

public interface ExtensionEventListener extends EventListener {
    
    public abstract void transferToVoicemail(TransferDropEvent event);
    
    public abstract void transferToExtension(TransferDropEvent event);
    
    public abstract void transferToCellphone(TransferDropEvent event);
}
