/*
 * Turns an XML element announcing a removed voicemail into a message that holds only the four keys
 * locating it: context, mailbox, folder and message id. fromXml reads these child texts and hands
 * them to the private constructor, which is the only way to create an instance. The getters return
 * the values unchanged.
 */
package com.evleren.operatorpanel.server.agent.message.broadcast;

import com.evleren.operatorpanel.server.agent.message.Message;
import com.evleren.operatorpanel.server.ServerException;

import org.w3c.dom.Element;

public final class VoiceMailRemovedBroadcast extends Message {
    private String context;
    private String mailBox;
    private String folder;
    private String messageId;
    
    private VoiceMailRemovedBroadcast(final String context,
                                      final String mailBox,
                                      final String folder,
                                      final String messageId) {
        // Every instance is given the fixed name VoiceMailRemovedBroadcast in Message.
        super("VoiceMailRemovedBroadcast");
        this.context = context;
        this.mailBox = mailBox;
        this.folder = folder;
        this.messageId = messageId;
    }
    
    public final String getContext() {
        return this.context;
    }
    
    public final String getMailBox() {
        return this.mailBox;
    }
    
    public final String getFolder() {
        return this.folder;
    }
    
    public final String getMessageId() {
        return this.messageId;
    }
    
    @Override
    public final String toXml() {
        return null;
    }
    
    public static VoiceMailRemovedBroadcast fromXml(final Element root)
           throws ServerException {
        final String context = getChildText(root, "Context");
        final String mailBox = getChildText(root, "MailBox");
        final String folder = getChildText(root, "Folder");
        // The message id comes from the Id tag, the same tag VoiceMailAddedBroadcast reads for the
        // VoiceMail id.
        final String messageId = getChildText(root, "Id");
        // The arguments follow the constructor order context, mailBox, folder, messageId. All four
        // are strings, so the compiler would not catch two of them being swapped.
        return new VoiceMailRemovedBroadcast(context, mailBox, folder,
                                             messageId);
    }
}
