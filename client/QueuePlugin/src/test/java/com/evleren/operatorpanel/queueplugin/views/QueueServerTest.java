/*
 * Runs the queue plug-in against the real TestServer and PBX instead of the scripted server. It
 * starts the server, clears both log collectors, runs the plug-in's Startup, then logs a
 * QueueTestbed in on the client port. A PBX command puts a caller in queue 500; once extension 101
 * shows the call, the PBX confirms a trunk channel in the queue, yet the profile has no queues and
 * the view no rows. Both logs must stay empty throughout.
 */
package com.evleren.operatorpanel.queueplugin.views;

import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.rows;
import static com.evleren.operatorpanel.connectioncoreplugin.model.TestClient.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.connectioncoreplugin.model.TestClient;
import com.evleren.operatorpanel.queueplugin.Startup;
import com.evleren.operatorpanel.server.TestServer;

/**
 * The queue view on a profile logged in to the real server. The server runs on the free licence:
 * it lets the queue view stay (getQueueWindowEnabledFlagRequest answers enabled unless a full
 * licence runs in star2star mode) but leaves queues out, so a caller waiting in queue 500 on the
 * PBX, ringing its member Alice (101), shows on her extension and not in the view.
 */
class QueueServerTest {

	@Test
	void queuesWithheldOnTheFreeLicence() throws Exception {
		TestServer.start();
		TestClient.coreLog.clear();
		QueueTestbed.logged.clear();
		new Startup().earlyStartup();
		QueueTestbed bed = new QueueTestbed(TestServer.CLIENT_PORT);
		try {
			assertTrue(bed.profile.getPluginProfileViews().containsKey("queueplugin.views.QueueView"));
			QueueView view = bed.open(new QueueView(), bed.profile.getName());
			TestServer.pbx.command("phone dial 5551234 500 Ann");
			waitUntil(() -> !bed.profile.getLocalExtension("101").getCallStack().isEmpty());
			assertTrue(TestServer.pbx.command("queue show 500").contains("SIP/trunk"));
			assertTrue(bed.profile.getQueues().isEmpty());
			assertEquals(0, rows(view.table).length);
			assertTrue(TestClient.coreLog.isEmpty() && QueueTestbed.logged.isEmpty(), TestClient.coreLog + " " + QueueTestbed.logged);
		}
		finally {
			// Every PBX channel is hung up first so no call outlives the test; then views are
			// disposed and the profile disconnects.
			TestServer.pbx.command("channel request hangup all");
			bed.close();
			bed.profile.disconnect(true);
		}
	}
}
