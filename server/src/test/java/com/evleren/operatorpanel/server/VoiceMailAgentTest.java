package com.evleren.operatorpanel.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.evleren.operatorpanel.server.agent.AgentClient;
import com.evleren.operatorpanel.server.agent.ConnectionState;
import com.evleren.operatorpanel.server.agent.message.session.DeleteVoiceMailAction;
import com.evleren.operatorpanel.server.agent.message.session.MoveVoiceMailAction;
import com.evleren.operatorpanel.server.mailbox.Mailboxes;
import com.evleren.operatorpanel.stubs.voicemail.VoiceMailAgent;

/**
 * A location with useVoiceMailAgent reads its mailboxes through AgentClient from the voice-mail agent (here its
 * stand-in, serving a spool folder): the mailboxes are listed, a move and a delete sent as the voicemail tasks
 * send them change the files and come back as broadcasts, and a wrong password is refused and logged.
 */
class VoiceMailAgentTest
{
	/**
	 * JUnit creates a fresh directory for this field before the test and deletes it afterwards.
	 */
	@TempDir
	Path spool;

	@Test
	void mailboxesAreListedMovedAndDeletedThroughTheAgent() throws Exception
	{
		// The layout is tenant, then mailbox, then folder, so this is the INBOX of mailbox 100 in
		// tenant default.
		Path inbox = Files.createDirectories(spool.resolve("default/100/INBOX"));
		Files.writeString(inbox.resolve("msg0000.wav"), "RIFF");
		// Each message is a .wav and .txt pair with the same name. The .txt holds the caller id,
		// the time and the duration in seconds.
		Files.writeString(inbox.resolve("msg0000.txt"), "[message]\ncallerid=\"Caller One\" <5550001>\norigtime=1700000000\nduration=65\n");
		// Mailbox 101 exists but holds no messages.
		Files.createDirectories(spool.resolve("default/101"));
		// Port 0 picks a free port. The agent accepts only the user and password given here.
		try (VoiceMailAgent agent = VoiceMailAgent.start(0, spool.toFile(), "voicemail", "vmsecret"))
		{
			AgentClient client = new AgentClient("127.0.0.1", agent.getPort(), "voicemail", "vmsecret");
			client.start();
			assertTrue(TestServer.await(() -> client.getState() == ConnectionState.CONNECTED, 5000));
			// An empty mailbox still gives a Mailboxes object, not null.
			assertNotNull(client.getMailboxes("default", "101"));
			Mailboxes box = client.getMailboxes("default", "100");
			VoiceMail message = (VoiceMail) box.getInbox().values().iterator().next();
			// The quoted part of callerid becomes the name, and the part in angle brackets becomes
			// the number.
			assertEquals("Caller One", message.callerIdName);
			assertEquals("5550001", message.callerIdNumber);
			// A duration of 65 seconds is 1 minute and 5 seconds, formatted as 00:01:05.
			assertEquals("00:01:05", message.duration);
			// The time keeps the raw origtime value.
			assertEquals("1700000000", message.time);

			// Each action takes a fresh id from the client.
			client.send(new MoveVoiceMailAction(client.nextActionId(), message, "default", "100", MailboxFolder.OLD));
			// box is the object returned earlier, which the client updates in place when the
			// broadcast comes back.
			assertTrue(TestServer.await(() -> box.getInbox().isEmpty() && box.getFolder(MailboxFolder.OLD).size() == 1, 5000));
			// The move takes the message's files to the Old folder on disk.
			assertTrue(Files.exists(spool.resolve("default/100/Old/msg0000.wav")));
			assertFalse(Files.exists(inbox.resolve("msg0000.txt")));

			VoiceMail moved = (VoiceMail) box.getFolder(MailboxFolder.OLD).values().iterator().next();
			// The moved message's folder field holds the enum name.
			assertEquals("OLD", moved.folder);
			client.send(new DeleteVoiceMailAction(client.nextActionId(), moved));
			assertTrue(TestServer.await(() -> box.getFolder(MailboxFolder.OLD).isEmpty(), 5000));
			assertFalse(Files.exists(spool.resolve("default/100/Old/msg0000.wav")));
			// The first client is stopped before the refused login is tried.
			client.stop();

			StringWriter log = new StringWriter();
			PrintWriter errors = new PrintWriter(log, true);
			// Error debug output goes to the in-memory log so the refusal can be awaited. The same
			// writer is passed again in finally.
			DebugLog.toggleErrorDebug(errors);
			AgentClient refused = new AgentClient("127.0.0.1", agent.getPort(), "voicemail", "wrong");
			try
			{
				refused.start();
				assertTrue(TestServer.await(() -> log.toString().contains("Login refused"), 5000));
				// A refused login leaves the client in a state other than CONNECTED.
				assertNotEquals(ConnectionState.CONNECTED, refused.getState());
				// With no connection, mailbox lookups return null.
				assertNull(refused.getMailboxes("default", "100"));
			}
			finally
			{
				refused.stop();
				DebugLog.toggleErrorDebug(errors);
			}
		}
	}
}
