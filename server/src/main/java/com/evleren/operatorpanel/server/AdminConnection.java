/*
 * Holds, for each admin login, the connection, the Asterisk handler and tenant it acts on, and its
 * admin type. All fields are final and set once by the constructor.
 */
package com.evleren.operatorpanel.server;

/**
 * A logged-in admin connection of the AdminEventDispatcher: the connection, the location and
 * tenant it administers (null above that scope) and its scope.
 */
final class AdminConnection
{
	final ClientConnection account;
	final AsteriskActionHandler server;
	final Tenant tenant;
	/**
	 * The scope that decides which of server and tenant apply; above the tenant scope the tenant
	 * is null.
	 */
	final AdminType adminType;

	AdminConnection(AdminEventDispatcher owner, ClientConnection account, AsteriskActionHandler server, Tenant tenant,
			AdminType adminType)
	{
		this.account = account;
		this.server = server;
		this.tenant = tenant;
		this.adminType = adminType;
	}
}
