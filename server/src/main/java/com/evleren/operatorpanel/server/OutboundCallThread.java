package com.evleren.operatorpanel.server;

/**
 * Runs originateCall on its own thread so the handler's caller does not wait for it.
 */
final class OutboundCallThread extends Thread
{
	/* Properties */
	private OperatorPanelHandler handler = null;
	/* The message information is stored in an object
	 * passed through the constructor. */
	private final XmlMessage message;
	
	/*
	 * Constructor
	 */
	OutboundCallThread(OperatorPanelHandler handler, XmlMessage message)
	{
		super();
		this.handler = handler;
		this.message = message;
	}
	
	/*
	 * Handle thread execution
	 */
	@Override
	public final void run()
	{
		// When appendOutsideLineNumber parses as true, ignoring case, the tenant's outside line
		// number is prefixed, e.g. "9" + "5551234"; a missing flag counts as false.
		this.handler.location.originateCall(this.handler.tenant.getName(), this.message.getParam("fromExtension"), (Boolean.parseBoolean(this.message.getParam("appendOutsideLineNumber"))?this.handler.tenant.getOutsideLineNumber():"") + this.message.getParam("to"));
	}
}
