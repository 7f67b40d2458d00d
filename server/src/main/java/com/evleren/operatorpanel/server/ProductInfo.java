/*
 * Holds product data as public static fields that the whole server reads. None of them is final,
 * so any code can change them at run time, and the private constructor keeps the class from being
 * instantiated.
 */
package com.evleren.operatorpanel.server;

/**
 * The server's product data: name, version and build (the client's revision must match the build),
 * the company id the clients and licences carry, and the default texts of new elements.
 */
public final class ProductInfo
{
	public static String productName = "Operator Panel";
	public static String version = "2.8.1";
	/** The version as a number, compared with a licence's version cap. */
	public static double versionNumber = 2.8;
	/** The build; clients send it as their revision. */
	public static String buildNumber = "4804";
	/** The company id a client sends at login. */
	public static String editionCode = "6";
	/** The company id of licences and update sites. */
	public static String patchLevel = "6";
	public static String edition = "Server";
	public static String website = "http://localhost/";
	public static String defaultJabberResource = "OperatorPanel";

	private ProductInfo()
	{
	}
}
