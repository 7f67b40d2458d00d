/*
 * When started, finds the tenant whose channel name matches the departing conference user and
 * refreshes that extension's channel; without a matching tenant it does nothing.
 */
package com.evleren.operatorpanel.server;

import org.asteriskjava.live.MeetMeUser;

final class MeetMeUserRemovalThread extends Thread
{
	private BargeRoom roomManager;
	private final MeetMeUser user;

	MeetMeUserRemovalThread(BargeRoom roomManager, MeetMeUser user)
	{
		this.roomManager = roomManager;
		this.user = user;
	}

	@Override
	public final void run()
	{
		Tenant context = (Tenant) this.roomManager.owner.tenants.get(this.roomManager.owner
				.findTenant(this.user.getChannel().getName()));
		if (context != null) context.refreshExtensionChannel(this.user.getChannel());
	}
}
