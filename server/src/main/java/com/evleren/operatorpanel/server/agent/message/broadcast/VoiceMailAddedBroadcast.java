/*
 * Turns an XML element announcing a newly added voicemail into a message object. The static
 * fromXml method reads nine child texts, packs them into a VoiceMail and wraps that VoiceMail. The
 * constructor is private, so fromXml is the only way to build an instance, and there are no
 * setters.
 */
package com.evleren.operatorpanel.server.agent.message.broadcast;

import com.evleren.operatorpanel.server.agent.message.Message;
import com.evleren.operatorpanel.server.ServerException;
import com.evleren.operatorpanel.server.VoiceMail;

import org.w3c.dom.Element;

public final class VoiceMailAddedBroadcast extends Message {
    private VoiceMail message;

    /**
     * Passes the fixed name VoiceMailAddedBroadcast to Message, so every instance carries the same
     * message name.
     */
    private VoiceMailAddedBroadcast(final VoiceMail message) {
        super("VoiceMailAddedBroadcast");
        this.message = message;
    }
    
    public final VoiceMail getMessage() {
        return this.message;
    }

    @Override
    public final String toXml() {
        return null;
    }

    public static VoiceMailAddedBroadcast fromXml(final Element root)
           throws ServerException {
        final String context = getChildText(root, "Context");
        final String mailBox = getChildText(root, "MailBox");
        final String folder = getChildText(root, "Folder");
        final String id = getChildText(root, "Id");
        final String callerIdName = getChildText(root, "CallerIdName");
        final String callerIdNumber = getChildText(root, "CallerIdNumber");
        final String duration = getChildText(root, "Duration");
        final String time = getChildText(root, "Time");
        final String file = getChildText(root, "File");
        // VoiceMail takes its fields in a different order than they are read above: id, file,
        // mailBox, context, caller name, caller number, duration, time, folder. All of these are
        // strings, so swapping two arguments would still compile but would mix up the fields.
        // Duration and time are kept as unparsed text.
        return new VoiceMailAddedBroadcast(new VoiceMail(id, file, mailBox,
                                                         context, callerIdName,
                                                         callerIdNumber,
                                                         duration, time,
                                                         folder));
    }
}
