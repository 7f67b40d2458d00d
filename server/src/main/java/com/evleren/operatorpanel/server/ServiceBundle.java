package com.evleren.operatorpanel.server;

/**
 * A logged-in admin connection of the AdminEventDispatcher: the connection, the location and
 * tenant it administers (null above that scope) and its scope.
 */
final class ServiceBundle
{
	final ClientConnection account;
	final AsteriskActionHandler server;
	final Tenant channelService;
	final AdminType dispatcher;

	ServiceBundle(AdminEventDispatcher owner, ClientConnection account, AsteriskActionHandler server, Tenant channelService,
			AdminType dispatcher)
	{
		this.account = account;
		this.server = server;
		this.channelService = channelService;
		this.dispatcher = dispatcher;
	}
}
