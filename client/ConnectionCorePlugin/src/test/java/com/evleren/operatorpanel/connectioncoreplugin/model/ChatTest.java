/*
 * Checks chat between two operators through a local XMPP server. Two profiles log in to it, the
 * receiver's roster must list the sender, and a typing state and then a message go from sender to
 * receiver. The receiver's profile listener puts matching events into a queue, and
 * TestPlugin.await takes them one at a time in arrival order.
 */
package com.evleren.operatorpanel.connectioncoreplugin.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Chat (B11): two profiles log in to the project's prosody (prosody/run.sh, 127.0.0.1:23222) with
 * the settings the server hands out, see each other in the roster, and exchange a message and the
 * typing state; an incoming message opens the profile's chat view.
 */
class ChatTest {

	@BeforeAll
	static void plugin() throws Exception {
		TestPlugin.install();
	}

	@Test
	void messageAndTypingStateReachTheOtherOperator() throws Exception {
		// connect is never called in this test, so host and port only serve to build the profiles;
		// only the Jabber connection is used.
		Profile sender = new Profile("Front", "127.0.0.1", 1, "main", "sales", "100", "x");
		Profile receiver = new Profile("Back", "127.0.0.1", 1, "main", "sales", "101", "x");
		// A blocking queue, because listener events arrive on threads other than the test thread.
		final LinkedBlockingQueue<String> heard = new LinkedBlockingQueue<String>();
		receiver.addProfileModificationListener(event -> {
			// a typing state comes as a message without a body
			if ((event.getProperty().equals("incomingJabberMessage") && event.getNewValue() != null)
					|| event.getProperty().equals("jabberUserTypingStateUpdated")) {
				// Each entry is "property oldValue newValue", so the assertions below can check
				// the sender and the content in one string.
				heard.add(event.getProperty() + " " + event.getOldValue() + " " + event.getNewValue());
			}
		});

		sender.connectToJabberServer("127.0.0.1", "localhost", "panel", 23222, "operator1", "secret");
		receiver.connectToJabberServer("127.0.0.1", "localhost", "panel", 23222, "operator2", "secret");
		assertTrue(sender.isJabberHostConnected() && receiver.isJabberHostConnected());
		// Roster keys are full addresses, the user name joined to the domain given at login,
		// "operator1" plus "localhost".
		assertTrue(receiver.getJabberRosterUserMap().containsKey("operator1@localhost"));

		sender.sendJabberTypingStateMessage("operator2@localhost", Profile.JabberTypingState.COMPOSING);
		// A typing event carries the state as its old value and the sender's address as its new
		// value.
		assertEquals("jabberUserTypingStateUpdated COMPOSING operator1@localhost", TestPlugin.await(heard));
		// The recipient's address is capitalised here, yet the message still reaches operator2 and
		// is reported below with the sender in lower case.
		sender.sendJabberMessage("Operator2@localhost", "Caller on line 2 for you");
		// For a message the order is reversed: old value is the sender, new value is the body.
		assertEquals("incomingJabberMessage operator1@localhost Caller on line 2 for you", TestPlugin.await(heard));
		// An incoming message opens the chat view for the receiving profile "Back", and TestPlugin
		// records the view id and the profile name.
		assertEquals("[otherextensionsplugin.views.ChatView, Back, 1]", TestPlugin.viewsShown.poll());
	}
}
