/*
 * Serves update.xml from a mutable string and update.zip from an in-memory archive on a JDK HTTP
 * server, and points the shared server's update site at it. The tests drive the update manager
 * over an admin connection and read its progress from setUpdateState broadcasts. Each test sets
 * updateInfo before it triggers a check or a download, because the handler serves whatever the
 * field holds when the request arrives. The automatic-install test instead runs a second server
 * process whose configuration is edited to use this site and to install automatically.
 */
package com.evleren.operatorpanel.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * The update manager against an update site on this machine (a JDK HTTP server serving update.xml
 * and update.zip), driven as the admin's update pane drives it: check, download and unpack,
 * cancel; installing ends the server (exit code 128 for its service to put the update in place),
 * so automatic installation is tried on a server in a process of its own.
 */
class UpdateTest
{
	private static HttpServer site;
	/**
	 * Written by the test thread and read by the site's handler threads, hence volatile.
	 */
	private static volatile String updateInfo;
	/** Sent in slices with a pause between them while set, so that a download can be cancelled. */
	private static volatile boolean slowDownload;

	@BeforeAll
	static void startSite() throws Exception
	{
		// The update settings belong to the shared server, so the server must be running before
		// the site URL is set on it below.
		TestServer.start();
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip))
		{
			out.putNextEntry(new ZipEntry("server/"));
			// version.txt holds the version that the tests later read back from the unpacked
			// folder.
			out.putNextEntry(new ZipEntry("server/version.txt"));
			out.write("2.8.2".getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new ZipEntry("server/padding.bin"));
			// 200000 random bytes barely compress, so the archive stays near 200 KB, about 200
			// slices of 1000 bytes. With the 20 ms pause that is roughly 4 s, long enough to
			// cancel the download.
			byte[] padding = new byte[200000];
			// The fixed seed gives the same archive on every run.
			new Random(1).nextBytes(padding);
			out.write(padding);
		}
		// Port 0 picks a free port, which siteUrl reads back.
		site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		site.createContext("/site/update.xml", exchange -> {
			byte[] body = updateInfo.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		// Declares the full length up front, then writes and flushes 1000-byte slices so the
		// client sees progress. When a cancel closes the connection, the failed write is caught
		// and the handler ends.
		site.createContext("/site/update.zip", exchange -> {
			byte[] body = zip.toByteArray();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				for (int sent = 0; sent < body.length; sent += 1000)
				{
					out.write(body, sent, Math.min(1000, body.length - sent));
					out.flush();
					if (slowDownload)
					{
						Thread.sleep(20);
					}
				}
			}
			catch (Exception e)
			{
				// the download was given up
			}
		});
		// A thread pool lets update.xml be answered while a slow download holds another thread.
		site.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		site.start();
		// Sets the running server's loaded settings directly, so no restart is needed.
		ServerConfig.settingsLoader.updateSiteUrl = siteUrl();
	}

	@AfterAll
	static void stopSite()
	{
		site.stop(0);
	}

	private static String siteUrl()
	{
		return "http://127.0.0.1:" + site.getAddress().getPort() + "/site/";
	}

	private static String updateInfo(String revision, String companyId)
	{
		// The update manager compares the companyId given here with the server's own. A different
		// value makes the site count as another product's.
		return "<?xml version=\"1.0\"?><Update><UpdateInfo version=\"2.8.2\" revision=\"" + revision + "\" companyId=\"" + companyId
				+ "\"/></Update>";
	}

	/** The next update state the server tells the admins that has the task. */
	private static XmlMessage state(PanelConnection admin, UpdateStatus task, long millis) throws InterruptedException
	{
		// Looks at passed-over messages first, so a state broadcast that arrived before the
		// action's reply is still found. States for other tasks are passed over.
		return admin.seen(message -> message.getType().equals("setUpdateState") && message.getParam("task").equals(task.toString()), millis);
	}

	@Test
	void adminChecksForTheUpdateThenDownloadsAndUnpacksIt() throws Exception
	{
		// Revision 4805 is newer than the running build, so the check finds an update.
		updateInfo = updateInfo("4805", ProductInfo.patchLevel);
		try (PanelConnection admin = new PanelConnection())
		{
			assertEquals("yes", admin.adminLogin().getParam("authenticated"));
			assertEquals("yes", admin.request("checkForUpdatesAction").getParam("actionPerformed"));
			// The message combines version and revision, as "2.8.2 rev4805".
			assertEquals("2.8.2 rev4805", state(admin, UpdateStatus.UPDATE_AVAILABLE, 5000).getParam("message"));
			// a cancel while no download runs does not stop the next one
			assertEquals("yes", admin.request("cancelUpdateAction").getParam("actionPerformed"));
			// Gives the cancel time to take effect before the download starts.
			Thread.sleep(500);

			assertEquals("yes", admin.request("downloadAndUnpackUpdateAction").getParam("actionPerformed"));
			assertNotNull(state(admin, UpdateStatus.READY_TO_INSTALL, 10000));
			Path update = TestServer.dir.resolve("update");
			// The archive is unpacked into the copy's update folder, keeping its server/ prefix.
			assertEquals("2.8.2", Files.readString(update.resolve("server/version.txt")));
			// The downloaded archive is deleted once it has been unpacked.
			assertFalse(Files.exists(update.resolve("update.zip")));
		}
	}

	@Test
	void checkTellsOfNoNewerRevisionAndRefusesTheSiteOfAnotherProduct() throws Exception
	{
		try (PanelConnection admin = new PanelConnection())
		{
			assertEquals("yes", admin.adminLogin().getParam("authenticated"));
			// The same revision as the running build means nothing newer is offered.
			updateInfo = updateInfo(ProductInfo.buildNumber, ProductInfo.patchLevel);
			admin.request("checkForUpdatesAction");
			assertNotNull(state(admin, UpdateStatus.NO_UPDATE_AVAILABLE, 5000));

			// A newer revision with a foreign companyId gives an error instead of an available
			// update.
			updateInfo = updateInfo("4805", "another");
			admin.request("checkForUpdatesAction");
			assertEquals("0119", state(admin, UpdateStatus.ERROR, 5000).getParam("message"));
		}
	}

	@Test
	void cancelStopsTheDownloadAndEmptiesTheUpdateFolder() throws Exception
	{
		updateInfo = updateInfo("4805", ProductInfo.patchLevel);
		// Reset in finally so that a failing test does not slow the downloads of later tests.
		slowDownload = true;
		try (PanelConnection admin = new PanelConnection())
		{
			assertEquals("yes", admin.adminLogin().getParam("authenticated"));
			admin.request("downloadAndUnpackUpdateAction");
			// Waiting for DOWNLOADING ensures the cancel lands while a download is running.
			assertNotNull(state(admin, UpdateStatus.DOWNLOADING, 5000));
			assertEquals("yes", admin.request("cancelUpdateAction").getParam("actionPerformed"));
			assertNotNull(state(admin, UpdateStatus.NONE, 10000));
			// The update folder still exists but is empty.
			try (var files = Files.list(TestServer.dir.resolve("update")))
			{
				assertEquals(0, files.count());
			}
		}
		finally
		{
			slowDownload = false;
		}
	}

	@Test
	void automaticInstallDownloadsUnpacksAndEndsTheServerForItsInstall() throws Exception
	{
		updateInfo = updateInfo("4805", ProductInfo.patchLevel);
		Path copy = Files.createTempDirectory("operatorpanel-update");
		// Base 29510 keeps this process's ports apart from the shared server and from the
		// activation test's 29520. The site URL replaces the shipped one, and autoInstall is
		// turned on.
		Process server = TestServer.startProcess(copy, 29510,
				settings -> settings.replace("http://127.0.0.1:50080/update-site/", siteUrl()).replace("autoInstall=\"false\"", "autoInstall=\"true\""));
		try
		{
			// Exiting within 60 s shows the server downloaded, unpacked and installed with no
			// request. server.out becomes the failure message.
			assertTrue(server.waitFor(60, TimeUnit.SECONDS), Files.readString(copy.resolve("server.out")));
			// 128 is the exit code that hands the install to the server's service.
			assertEquals(128, server.exitValue());
			assertEquals("2.8.2", Files.readString(copy.resolve("update/server/version.txt")));
		}
		finally
		{
			server.destroyForcibly();
		}
	}
}
