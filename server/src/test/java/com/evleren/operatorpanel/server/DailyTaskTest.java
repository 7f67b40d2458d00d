/*
 * Checks that creating a DailyTaskTimer runs the update check at once instead of after a day. A
 * local HttpServer serves update.xml, the settings' updateSiteUrl is pointed at it, and the test
 * polls the update manager until its status names the offered version and revision. updateSiteUrl
 * is shared server state, so it is restored, the timer cancelled and the site stopped in finally.
 */
package com.evleren.operatorpanel.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The daily task: the timer runs it at once, and it asks the update site whether an update is
 * there.
 */
class DailyTaskTest
{
	/** An update site on a loopback port offering the given revision. */
	static HttpServer updateSite(String revision) throws IOException
	{
		// Port 0 lets the system pick a free port, which the test reads back from getAddress.
		HttpServer site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		byte[] info = ("<Update><UpdateInfo version=\"2.8.2\" revision=\"" + revision + "\" companyId=\"" + ProductInfo.patchLevel
				+ "\"/></Update>").getBytes(StandardCharsets.UTF_8);
		site.createContext("/update.xml", exchange -> {
			// Sends the exact body length as Content-Length before the body is written.
			exchange.sendResponseHeaders(200, info.length);
			try (OutputStream body = exchange.getResponseBody())
			{
				body.write(info);
			}
		});
		site.start();
		return site;
	}

	@Test
	void dailyTaskFindsTheUpdate() throws Exception
	{
		TestServer.start();
		HttpServer site = updateSite("4901");
		String url = ServerConfig.settingsLoader.updateSiteUrl;
		// The URL is given as host:port only, and the context above serves /update.xml at that
		// address.
		ServerConfig.settingsLoader.updateSiteUrl = "127.0.0.1:" + site.getAddress().getPort();
		DailyTaskTimer timer = new DailyTaskTimer();
		try
		{
			// The status message is the version, a space, rev, then the revision: 2.8.2 and 4901
			// give "2.8.2 rev4901". The wait allows up to ten seconds.
			assertTrue(TestServer.await(() -> ISymphonyServer.getUpdateManager().getStatus().message.equals("2.8.2 rev4901"), 10000));
		}
		finally
		{
			timer.cancel();
			ServerConfig.settingsLoader.updateSiteUrl = url;
			site.stop(0);
		}
	}
}
