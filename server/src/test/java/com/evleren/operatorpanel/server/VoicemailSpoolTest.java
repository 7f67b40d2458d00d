/*
 * Checks that the Main location's voicemail watcher turns files in the spool into mailbox entries
 * and broadcasts their removal. The suite starts the test server once, creates the folders of box
 * default/100 and points the watcher at the spool. Each test then drops message files in and waits
 * up to 5000 ms, through TestServer.await, for the mailbox maps to catch up. The server, spool and
 * location are static and shared by all tests.
 */
package com.evleren.operatorpanel.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The location's local voicemail spool (useVoiceMailAgent false): VoiceMailbox watches
 * <root>/<context>/<box>/{INBOX,Old,Work,Family,Friends} through the jnotify stand-in, so a message
 * written, moved or removed there reaches the mailbox and the operator's client. On the free
 * licence the client is told only of removals (the list and the additions are full-licence
 * features), so the mailbox itself is looked at behind that gate.
 */
class VoicemailSpoolTest
{
	private static Path spool;
	private static AsteriskActionHandler location;

	@BeforeAll
	static void startServer() throws Exception
	{
		TestServer.start();
		spool = TestServer.dir.resolve("voicemail");
		// Only box 100 of context default gets its folders here; the third test relies on box 101
		// and context other having none until their first message arrives.
		for (String folder : new String[] { "INBOX", "Old", "Work", "Family", "Friends" })
		{
			Files.createDirectories(spool.resolve("default/100").resolve(folder));
		}
		location = ISymphonyServer.getLocation("Main");
		location.switchVoicemailWatcher(spool.toString());
	}

	/** Leaves a message in the folder of the box (context/box) as Asterisk does: msgNNNN.txt and its recording, moved in whole. */
	private static void leaveMessage(String box, String folder, String name, String callerId, int duration) throws Exception
	{
		// The temporary directory sits under TestServer.dir, on the same file store as the spool,
		// which ATOMIC_MOVE needs; without that Files.move throws AtomicMoveNotSupportedException.
		Path temp = Files.createTempDirectory(TestServer.dir, "message");
		Files.writeString(temp.resolve(name + ".wav"), "RIFF");
		Files.writeString(temp.resolve(name + ".txt"), ";\n[message]\norigmailbox=100\ncontext=default\ncallerid=" + callerId
				+ "\norigtime=1700000000\nduration=" + duration + "\n");
		Path target = Files.createDirectories(spool.resolve(box).resolve(folder));
		// The recording is moved first, so by the time the .txt file appears its recording is
		// already in the folder; the mailbox maps are keyed by the .txt name.
		Files.move(temp.resolve(name + ".wav"), target.resolve(name + ".wav"), StandardCopyOption.ATOMIC_MOVE);
		Files.move(temp.resolve(name + ".txt"), target.resolve(name + ".txt"), StandardCopyOption.ATOMIC_MOVE);
	}

	@Test
	void messageLeftInTheSpoolIsReadAndItsRemovalIsBroadcast() throws Exception
	{
		VoiceMailbox mailbox = location.getVoicemailManager().findMailbox("default", "100");
		leaveMessage("default/100", "INBOX", "msg0000", "\"Caller One\" <5550001>", 3725);
		assertTrue(TestServer.await(() -> mailbox.getInboxFileMap().containsKey("msg0000.txt"), 5000));
		VoiceMail message = (VoiceMail) mailbox.getInboxFileMap().get("msg0000.txt");
		assertEquals("Caller One", message.callerIdName);
		assertEquals("5550001", message.callerIdNumber);
		// The duration is given in seconds and shown as hh:mm:ss: 3725 = 1 h + 2 min + 5 s, hence
		// 01:02:05.
		assertEquals("01:02:05", message.duration);
		assertEquals("1700000000", message.time);

		// The client logs in before the files are deleted so that it is connected when the removal
		// is broadcast; the broadcast must carry the id the mailbox gave the message.
		try (PanelConnection client = new PanelConnection())
		{
			assertEquals("yes", client.login("operator", "operator").getParam("authenticated"));
			Files.delete(spool.resolve("default/100/INBOX/msg0000.wav"));
			Files.delete(spool.resolve("default/100/INBOX/msg0000.txt"));
			XmlMessage removed = client.await(broadcast -> broadcast.getType().equals("removeInboxVoiceMailItem"), 5000);
			assertNotNull(removed);
			assertEquals(message.id, removed.getParam("id"));
			assertTrue(mailbox.getInboxIdMap().isEmpty());
		}
	}

	@Test
	void movedMessageTakesTheNextNumberOfItsNewFolder() throws Exception
	{
		VoiceMailbox mailbox = location.getVoicemailManager().findMailbox("default", "100");
		leaveMessage("default/100", "Old", "msg0000", "5550002", 5);
		leaveMessage("default/100", "INBOX", "msg0000", "\"Caller Three\" <5550003>", 7);
		// Both folders now hold a msg0000, so the move below has to pick a free number in Old.
		assertTrue(TestServer.await(() -> mailbox.getInboxIdMap().size() == 1 && mailbox.getOldIdMap().size() == 1, 5000));
		String id = ((VoiceMail) mailbox.getInboxFileMap().get("msg0000.txt")).id;

		location.moveVoiceMail("default", "100", MailboxFolder.INBOX, MailboxFolder.OLD, id);
		assertTrue(TestServer.await(() -> mailbox.getOldIdMap().containsKey(id) && mailbox.getInboxIdMap().isEmpty(), 5000));
		// Old already holds msg0000, so the moved message becomes msg0001 while keeping its id,
		// and its recording is renamed with it.
		assertEquals("msg0001.txt", ((VoiceMail) mailbox.getOldIdMap().get(id)).fileName);
		assertTrue(Files.exists(spool.resolve("default/100/Old/msg0001.wav")));
		// The message that was in Old first is left untouched under its own name.
		assertEquals("5550002", ((VoiceMail) mailbox.getOldFileMap().get("msg0000.txt")).callerIdNumber);
	}

	@Test
	void mailboxWhoseFoldersAppearLaterIsWatchedFromThen() throws Exception
	{
		VoiceMailbox mailbox = location.getVoicemailManager().findMailbox("default", "101");
		leaveMessage("default/101", "INBOX", "msg0000", "5550004", 9);
		assertTrue(TestServer.await(() -> mailbox.getInboxFileMap().containsKey("msg0000.txt"), 5000));
		// A second message checks that the box stays watched after its folder was first created by
		// the first one.
		leaveMessage("default/101", "INBOX", "msg0001", "5550005", 11);
		assertTrue(TestServer.await(() -> mailbox.getInboxFileMap().containsKey("msg0001.txt"), 5000));
		// a new context: the box's folders already stand when the context's watch starts
		VoiceMailbox other = location.getVoicemailManager().getMailbox("other", "200");
		leaveMessage("other/200", "INBOX", "msg0000", "5550006", 13);
		assertTrue(TestServer.await(() -> other.getInboxFileMap().containsKey("msg0000.txt"), 5000));
	}
}
