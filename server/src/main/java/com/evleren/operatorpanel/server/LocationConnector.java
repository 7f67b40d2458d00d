/*
 * Hands the whole connect to ISymphonyServer.connectLocation with the handler, the configuration
 * and the log flag. The thread is named after the location.
 */
package com.evleren.operatorpanel.server;

/**
 * Connects a location on its own thread, so a location that does not answer does not hold up the
 * start (ISymphonyServer.connectLocation retries it).
 */
final class LocationConnector extends Thread
{
	private final AsteriskActionHandler handler;
	private final LocationConfig config;
	private final boolean log;

	LocationConnector(AsteriskActionHandler handler, LocationConfig config, boolean log)
	{
		// config.name is read here, so config must be non-null at construction, not just when the
		// thread runs.
		super("LocationConnector:" + config.name);
		this.handler = handler;
		this.config = config;
		this.log = log;
	}

	@Override
	public final void run()
	{
		ISymphonyServer.connectLocation(handler, config, log);
	}
}
