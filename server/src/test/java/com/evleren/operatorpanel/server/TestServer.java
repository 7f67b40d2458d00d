package com.evleren.operatorpanel.server;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;
import java.util.stream.Stream;

import com.evleren.operatorpanel.stubs.asterisk.ManagerServer;

/**
 * One server per test JVM (its state is static): the shipped runtime configuration copied to a
 * temporary directory, pointed at an in-process AMI stand-in and at ports of the test range.
 */
final class TestServer
{
	static final int CLIENT_PORT = 21500;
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
		Files.writeString(settings, Files.readString(settings).replace(">50000<", ">" + CLIENT_PORT + "<").replace(">50001<", ">21501<")
				.replace(">50002<", ">21502<").replace(">50080<", ">21580<").replace("port=\"5038\"", "port=\"" + pbx.getPort() + "\""));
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

	/**
	 * A server started from its main in a JVM of its own (main ends its process on an install or a
	 * start error), on a copy of the runtime files in 'copy' with the client, CLI, status and HTTP
	 * ports at base..base+3 and extensions.xml then edited; its output goes to copy/server.out.
	 */
	static Process startProcess(Path copy, int base, UnaryOperator<String> settings, String... options) throws Exception
	{
		try (Stream<Path> files = Files.walk(Paths.get("runtime")))
		{
			for (Path file : (Iterable<Path>) files::iterator)
			{
				Path target = copy.resolve(Paths.get("runtime").relativize(file).toString());
				if (Files.isDirectory(file))
				{
					Files.createDirectories(target);
				}
				else
				{
					Files.copy(file, target);
				}
			}
		}
		Path file = copy.resolve("config/extensions.xml");
		Files.writeString(file, settings.apply(Files.readString(file).replace(">50000<", ">" + base + "<").replace(">50001<", ">" + (base + 1) + "<")
				.replace(">50002<", ">" + (base + 2) + "<").replace(">50080<", ">" + (base + 3) + "<")));
		List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
				System.getProperty("java.class.path"), ISymphonyServer.class.getName(), "-path", copy.toString()));
		command.addAll(Arrays.asList(options));
		return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(copy.resolve("server.out").toFile()).start();
	}
}
