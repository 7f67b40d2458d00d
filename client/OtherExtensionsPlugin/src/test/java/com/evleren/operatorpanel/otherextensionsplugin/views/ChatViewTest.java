/*
 * Drives the chat view end to end. A ScriptedServer answers the profile's login and chat requests
 * and points its Jabber connection at a local chat server on port 23222 as operator1. A second
 * Profile, connected straight to that chat server as operator2, plays the person at the other end.
 * login connects both and waits until each reports a Jabber connection; the peer's listener queues
 * what it hears in peerHeard, which await drains while the event loop runs. The tests share the
 * server and both profiles, and each one restores the preferences it changes.
 */
package com.evleren.operatorpanel.otherextensionsplugin.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.SocketMessageParser;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.LinkedBlockingQueue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The chat view of a profile whose server hands out the project's prosody (prosody/run.sh,
 * 127.0.0.1:23222) as operator1, with operator2 on another client at the other end.
 */
class ChatViewTest {
	static ScriptedServer server;
	static Profile profile;
	static Profile peer;
	/**
	 * Filled by the peer's listener, read by await in the order events arrived.
	 */
	static final LinkedBlockingQueue<String> peerHeard = new LinkedBlockingQueue<String>();

	@BeforeAll
	static void login() throws Exception {
		TestClient.install();
		server = new ScriptedServer();
		// Points the profile's Jabber login at the local chat server as operator1.
		server.replies.put("getJabberConnectionInfoRequest", reply -> {
			reply.addParam("host", "127.0.0.1");
			reply.addParam("domain", "localhost");
			reply.addParam("resource", "otherext");
			reply.addParam("port", "23222");
			reply.addParam("userName", "operator1");
			reply.addParam("password", "secret");
		});
		// The chat button's reply names operator2@localhost, whose tab the first test expects.
		server.replies.put("chatAction", reply -> reply.addTag("jabberUser", new String[] { "jabberUserName" }, new String[] { "operator2@localhost" }));
		server.replies.put("getLatestChatSessionAction", reply -> {
			// The earlier session shown under Previous conversation, dated at the epoch in the
			// default locale's date-time format.
			reply.addParam("sessionDate", DateFormat.getDateTimeInstance().format(new Date(0)));
			reply.addParam("contents", "(10:00) operator2: Earlier question");
		});
		profile = TestClient.office("Chat", server);
		// This profile never connects to a panel server; only connectToJabberServer below is
		// called on it.
		peer = new Profile("Peer", "127.0.0.1", 1, "main", "sales", "peer", "x");
		peer.addProfileModificationListener(event -> {
			// Keeps incoming messages with a non-null value and typing updates as "old new", e.g.
			// "COMPOSING operator1@localhost" or "operator1@localhost <text>".
			if ((event.getProperty().equals("incomingJabberMessage") && event.getNewValue() != null)
					|| event.getProperty().equals("jabberUserTypingStateUpdated")) {
				peerHeard.add(event.getOldValue() + " " + event.getNewValue());
			}
		});
		peer.connectToJabberServer("127.0.0.1", "localhost", "otherext-peer", 23222, "operator2", "secret");
		assertTrue(TestClient.waitFor(() -> profile.isJabberHostConnected() && peer.isJabberHostConnected()));
		TestClient.workbenchShell.open();
		// this machine has no sound device: with sounds on, each message would show "Audio line is unavailable"
		TestClient.store.setValue("playChatSounds", false);
	}

	@AfterAll
	static void close() throws Exception {
		TestClient.workbenchShell.setVisible(false);
		TestClient.store.setToDefault("playChatSounds");
		server.close();
	}

	@Test
	void chatButtonOpensATabWithThePreviousSessionAndMessagesGoBothWays() throws Exception {
		ViewOnShell<ChatView> chat = new ViewOnShell<ChatView>(new ChatView(), "Chat");
		ViewOnShell<OtherExtensionView> extensions = new ViewOnShell<OtherExtensionView>(new OtherExtensionView(), "Chat");
		// Waits until the server's extensions are shown as boxes before clicking.
		assertTrue(TestClient.waitFor(() -> ExtensionBoxTest.box(extensions, "Bob Smith <101>") != null));
		// Cleared so the poll below sees only the view shown by the Chat click.
		TestClient.viewsShown.clear();
		Gestures.clickButton(ExtensionBoxTest.box(extensions, "Bob Smith <101>"), "Chat");
		CTabFolder folder = chat.find(CTabFolder.class).get(0);
		assertTrue(TestClient.waitFor(() -> folder.getItemCount() == 1));
		assertEquals("otherextensionsplugin.views.ChatView Chat", TestClient.viewsShown.poll());
		CTabItem tab = folder.getItem(0);
		assertEquals("operator2", tab.getText());
		StyledText transcript = chat.find(StyledText.class).get(0);
		assertTrue(TestClient.waitFor(() -> transcript.getText().contains("Earlier question")));
		assertTrue(transcript.getText().startsWith("Previous conversation"));
		assertTrue(transcript.getText().contains("New conversation"));
		// The session lookup must name both ends by full Jabber address.
		SocketMessageParser latest = server.next("getLatestChatSessionAction");
		assertEquals("operator1@localhost operator2@localhost", latest.getParam("localUser") + " " + latest.getParam("remoteUser"));

		// the operator types and sends with Enter
		Text entry = chat.find(Text.class).get(0);
		entry.forceFocus();
		entry.setText("Bob is on the phone");
		// Typing alone must reach the peer as a composing notice before anything is sent.
		assertEquals("COMPOSING operator1@localhost", await(peerHeard));
		Event enter = new Event();
		enter.character = '\r';
		// Enter is simulated as a KeyDown carrying a carriage return; the entry must then be
		// emptied, the line added to the transcript and logged to the server.
		entry.notifyListeners(SWT.KeyDown, enter);
		assertEquals("operator1@localhost Bob is on the phone", await(peerHeard));
		assertEquals("", entry.getText());
		assertTrue(transcript.getText().contains("operator: Bob is on the phone"));
		SocketMessageParser logged = server.next("logChatAction");
		assertTrue(logged.getParam("message").contains("Bob is on the phone"));

		// the other operator types and answers
		peer.sendJabberTypingStateMessage("operator1@localhost", Profile.JabberTypingState.COMPOSING);
		// The first Label of the chat view is the one checked for the typing notice.
		Label typing = chat.find(Label.class).get(0);
		assertTrue(TestClient.waitFor(() -> typing.getText().equals("operator2 is typing...")));
		peer.sendJabberMessage("operator1@localhost", "Thanks, I will call back");
		assertTrue(TestClient.waitFor(() -> transcript.getText().contains("operator2: Thanks, I will call back")));
		chat.close();
		extensions.close();
	}

	@Test
	void incomingMessageFlashesTheTabAndPopsUpPerThePreferences() throws Exception {
		TestClient.store.setValue("popupOnIncomingChatWhenOpen", true);
		TestClient.store.setValue("incomingChatPopupDuration", 1);
		ViewOnShell<ChatView> chat = new ViewOnShell<ChatView>(new ChatView(), "Chat");
		try {
			// The action sends the message and waits until a single transcript shows it; newShell
			// is expected to return the popup opened meanwhile.
			Shell popup = Gestures.newShell(() -> {
				peer.sendJabberMessage("operator1@localhost", "Are you there?");
				try {
					TestClient.waitFor(() -> chat.find(StyledText.class).size() == 1
							&& chat.find(StyledText.class).get(0).getText().contains("Are you there?"));
				}
				catch (InterruptedException e) {
					// The action cannot throw the checked InterruptedException, so it is wrapped.
					throw new RuntimeException(e);
				}
			});
			assertNotNull(popup);
			assertEquals("Are you there?", ViewOnShell.find(popup, CLabel.class).get(0).getText());
			// Labels 2 and 3 of the popup hold the sender and "says:".
			assertEquals("operator2 says:", ViewOnShell.find(popup, Label.class).get(2).getText() + " " + ViewOnShell.find(popup, Label.class).get(3).getText());
			// the tab of the unread message blinks between its presence image and the active-chat image
			CTabItem tab = chat.find(CTabFolder.class).get(0).getItem(0);
			org.eclipse.swt.graphics.Image first = tab.getImage();
			// A different image object shows that at least one blink has happened.
			assertTrue(TestClient.waitFor(() -> tab.getImage() != first));
			// and the popup closes after its duration (one second here)
			assertTrue(TestClient.waitFor(() -> popup.isDisposed()));
		}
		finally {
			TestClient.store.setToDefault("popupOnIncomingChatWhenOpen");
			TestClient.store.setToDefault("incomingChatPopupDuration");
			chat.close();
		}
	}

	/**
	 * taken[0] is checked first, so once a value is taken no further poll drops the next one; null
	 * when waitFor gives up before anything arrives.
	 */
	private static String await(LinkedBlockingQueue<String> queue) throws InterruptedException {
		final String[] taken = { null };
		TestClient.waitFor(() -> taken[0] != null || (taken[0] = queue.poll()) != null);
		return taken[0];
	}
}
