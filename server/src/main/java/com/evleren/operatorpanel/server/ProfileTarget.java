/*
 * Pairs a client connection with the profile it logged in with. The broadcaster argument is not
 * kept.
 */
package com.evleren.operatorpanel.server;

/**
 * A logged-in client connection of the broadcaster and the profile it logged in with.
 */
final class ProfileTarget
{
	final ClientConnection target;
	final Profile profile;

	ProfileTarget(ClientBroadcaster owner, ClientConnection target, Profile profile)
	{
		this.target = target;
		this.profile = profile;
	}
}
