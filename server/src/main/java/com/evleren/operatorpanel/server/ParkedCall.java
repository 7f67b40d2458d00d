/*
 * Holds the data of one parked call as plain fields set by the constructor: the lot holding it,
 * its channel, its caller id, its lot number, who parked it and when.
 */
package com.evleren.operatorpanel.server;

import org.asteriskjava.live.AsteriskChannel;

/**
 * A parked call of a parking lot (ParkingLotManager).
 */
final class ParkedCall
{
	/** The parking lot that holds the call. */
	final ParkingLotManager parkingLot;
	/**
	 * The constructor sets this field, but unlike the caller fields it is not final, so other code
	 * may replace the channel after parking.
	 */
	AsteriskChannel channel;
	final String callerIdName;
	final String callerIdNumber;
	final String lotNumber;
	/** The name and number of whoever parked the call. */
	final String parkingName;
	final String parkingNumber;
	/** Epoch milliseconds when it was parked. */
	final long parkTime;
	/**
	 * Starts as empty text rather than null.
	 */
	String note = "";

	ParkedCall(ParkingLotManager parkingLot, AsteriskChannel channel, String callerIdName, String callerIdNumber,
			String lotNumber, String parkingName, String parkingNumber, long parkTime)
	{
		this.parkingLot = parkingLot;
		this.channel = channel;
		this.callerIdName = callerIdName;
		this.callerIdNumber = callerIdNumber;
		this.lotNumber = lotNumber;
		this.parkingName = parkingName;
		this.parkingNumber = parkingNumber;
		this.parkTime = parkTime;
	}
}
