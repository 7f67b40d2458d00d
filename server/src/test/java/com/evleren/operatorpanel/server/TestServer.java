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
 * The client plug-ins' end-to-end tests use it through the server's test jar.
 */
public final class TestServer
{
	/** the test range: 28500 unless -DtestServerPort says otherwise (helpers building side by side) */
	public static final int CLIENT_PORT = Integer.getInteger("testServerPort", 28500);
	static final int CLI_PORT = CLIENT_PORT + 1;
	static final int STATUS_PORT = CLIENT_PORT + 2;
	public static ManagerServer pbx;
	static Path dir;
	/** server/runtime, seen from the server module or from a client module (client/<bundle>) */
	static final Path RUNTIME = Files.isDirectory(Paths.get("runtime")) ? Paths.get("runtime") : Paths.get("../../server/runtime");

	private TestServer()
	{
	}

	public static synchronized void start() throws Exception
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
			Files.copy(RUNTIME.resolve(file), dir.resolve(file));
		}
		Path settings = dir.resolve("config/extensions.xml");
		Files.writeString(settings, Files.readString(settings).replace(">50000<", ">" + CLIENT_PORT + "<").replace(">50001<", ">" + CLI_PORT + "<")
				.replace(">50002<", ">" + STATUS_PORT + "<").replace(">50080<", ">" + (CLIENT_PORT + 80) + "<").replace(":50080/", ":" + (CLIENT_PORT + 80) + "/").replace("port=\"5038\"", "port=\"" + pbx.getPort() + "\""));
		ISymphonyServer.main(new String[] { "-path", dir.toString() });
		await(() -> ISymphonyServer.getLocation("Main").isConnected(), 10000);
	}

	public static boolean await(BooleanSupplier condition, long millis) throws InterruptedException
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
