/*
 * Pairs one Profile with one ClientBroadcaster in two final fields, set once in the constructor;
 * the class has no behaviour of its own.
 */
package com.evleren.operatorpanel.server;

/**
 * The event queue of a profile: the profile and the broadcaster that sends its clients' events.
 */
final class EventQueue
{
	final Profile profile;
	final ClientBroadcaster store;

	EventQueue(Profile profile, ClientBroadcaster store)
	{
		this.profile = profile;
		this.store = store;
	}
}
