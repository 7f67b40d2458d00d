package com.evleren.operatorpanel.server;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import com.evleren.operatorpanel.stubs.asterisk.ManagerServer;

/**
 * One server per test JVM (its state is static): the shipped runtime configuration copied to a
 * temporary directory, pointed at an in-process AMI stand-in and at ports of the test range.
 */
final class TestServer
{
	static final int CLIENT_PORT = 29000;
	static final int CLI_PORT = 29001;
	static final int STATUS_PORT = 29002;
	static ManagerServer pbx;
	static Path dir;

	private TestServer()
	{
	}

	static synchronized void start() throws Exception
	{
		if (pbx != null)
		{
			return;
		}
		pbx = ManagerServer.start(0, new InputStreamReader(ManagerServer.class.getResourceAsStream("/pbx.conf"), StandardCharsets.UTF_8));
		dir = Files.createTempDirectory("operatorpanel-server");
		for (String file : new String[] { "config/extensions.xml", "config/permissions.xml", "config/extension-directories.xml",
				"config/session.xml", "config/contacts.xml", "config/urlrewrite.xml", "logs/logconfig.xml" })
		{
			Files.createDirectories(dir.resolve(file).getParent());
			Files.copy(Paths.get("runtime", file), dir.resolve(file));
		}
		Path settings = dir.resolve("config/extensions.xml");
		Files.writeString(settings, Files.readString(settings).replace(">50000<", ">" + CLIENT_PORT + "<").replace(">50001<", ">" + CLI_PORT + "<")
				.replace(">50002<", ">" + STATUS_PORT + "<").replace(">50080<", ">29080<").replace("port=\"5038\"", "port=\"" + pbx.getPort() + "\""));
		ISymphonyServer.main(new String[] { "-path", dir.toString() });
		await(() -> ISymphonyServer.getLocation("Main").isConnected(), 10000);
	}

	static boolean await(BooleanSupplier condition, long millis) throws InterruptedException
	{
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				return false;
			}
			Thread.sleep(50);
		}
		return true;
	}
}
