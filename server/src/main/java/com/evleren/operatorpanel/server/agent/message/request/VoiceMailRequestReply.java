/*
 * Parses the reply to a voicemail request into nested maps: context name maps to a map of mailbox
 * name to Mailboxes, and each Mailboxes holds VoiceMail entries grouped by folder.
 * parseVoiceMailRequestReply walks the Context, MailBox, Folder and VoiceMail elements in that
 * nesting. It is the only way to build an instance, and Message.parseMessage calls it for the
 * VoiceMailRequestReply type.
 */
package com.evleren.operatorpanel.server.agent.message.request;

import com.evleren.operatorpanel.server.MailboxFolder;
import com.evleren.operatorpanel.server.ServerException;
import com.evleren.operatorpanel.server.VoiceMail;
import com.evleren.operatorpanel.server.agent.message.ActionMessage;
import com.evleren.operatorpanel.server.mailbox.Mailboxes;

import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class VoiceMailRequestReply extends ActionMessage {

	/**
	 * Raw map whose keys are context names and whose values are maps from mailbox name to
	 * Mailboxes.
	 */
	private ConcurrentHashMap contexts;

	private VoiceMailRequestReply(String actionId, ConcurrentHashMap contexts) {
		super("VoiceMailRequestReply", actionId);

		this.contexts = contexts;
	}

	/**
	 * Returns the field itself, so changes the caller makes show up in this reply.
	 */
	public final ConcurrentHashMap getContexts() {
		return contexts;
	}

	@Override
	public final String toXml() {
		return null;
	}

	/**
	 * Throws ServerException when ActionId is missing or when a folder name is not a MailboxFolder
	 * constant. In either case no partial result is returned.
	 */
	public static VoiceMailRequestReply parseVoiceMailRequestReply(Element rootElement) throws ServerException {
		String actionId = getChildText(rootElement, "ActionId");
		ConcurrentHashMap contexts = new ConcurrentHashMap();

		MailboxFolder mailboxFolder = null;
		Mailboxes mailBoxes = null;
		String context = null;
		String mailBox = null;
		String folderName = null;
		String voiceMailId = null;
		String callerIdName = null;
		String callerIdNumber = null;
		String duration = null;
		String time = null;
		String file = null;

		// first all context
		NodeList allContexts = rootElement.getElementsByTagName("Context");
		for (int i = 0; i < allContexts.getLength(); i++) {
			// get context name
			context = ((Element) allContexts.item(i)).getAttribute("name");

			// A repeated context name replaces the earlier entry, because put overwrites by key.
			ConcurrentHashMap allContextsBoxes = new ConcurrentHashMap();
			contexts.put(context, allContextsBoxes);

			// get mailboxes for particular context
			NodeList allVoiceMailBoxes = ((Element) allContexts.item(i)).getElementsByTagName("MailBox");
			for (int j = 0; j < allVoiceMailBoxes.getLength(); j++) {
				// get mailbox name/extension
				mailBox = ((Element) allVoiceMailBoxes.item(j)).getAttribute("name");

				// A mailbox name repeated within one context gets a new Mailboxes that replaces
				// the earlier one in the map.
				mailBoxes = new Mailboxes(mailBox);
				allContextsBoxes.put(mailBox, mailBoxes);

				// get folders for particular mailbox
				NodeList allVoiceMailFolders = ((Element) allVoiceMailBoxes.item(j)).getElementsByTagName("Folder");
				for (int k = 0; k < allVoiceMailFolders.getLength(); k++) {
					folderName = ((Element) allVoiceMailFolders.item(k)).getAttribute("name");
					try {
						// valueOf needs the exact constant name, case included. Any other folder
						// name aborts the whole parse.
						mailboxFolder = MailboxFolder.valueOf(folderName);
					} catch (IllegalArgumentException iae) {
						throw new ServerException("Failed to convert VoiceMailFolder type: " + iae.getMessage());
					}

					// get VoiceMail for particular folder
					NodeList allVoiceMails = ((Element) allVoiceMailFolders.item(k)).getElementsByTagName("VoiceMail");
					for (int l = 0; l < allVoiceMails.getLength(); l++) {
						// get VoiceMail attributes: id, caller id, time, duration and file
						voiceMailId = ((Element) allVoiceMails.item(l)).getAttribute("id");
						callerIdName = ((Element) allVoiceMails.item(l)).getAttribute("cidName");
						callerIdNumber = ((Element) allVoiceMails.item(l)).getAttribute("cidNumber");
						time = ((Element) allVoiceMails.item(l)).getAttribute("time");
						duration = ((Element) allVoiceMails.item(l)).getAttribute("duration");
						file = ((Element) allVoiceMails.item(l)).getAttribute("file");
						// Each voicemail also records its context, mailbox and folder name, which
						// the delete, move and forward actions later send back to identify it. All
						// attribute values stay unparsed strings.
						mailBoxes.addVoiceMail(mailboxFolder, new VoiceMail(voiceMailId, file, mailBox, context,
								callerIdName, callerIdNumber, duration, time, folderName));
					}
				}
			}
		}

		return new VoiceMailRequestReply(actionId, contexts);
	}
}
