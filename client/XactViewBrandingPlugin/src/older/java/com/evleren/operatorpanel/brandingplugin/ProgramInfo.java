/*
 * Holds program identity values and the expected MD5 hex digests that Activator.start compares
 * against the bundled branding images.
 */
package com.evleren.operatorpanel.brandingplugin;

public class ProgramInfo {
	// Program information
	public static String brandingPluginId = "XactViewBrandingPlugin";
	public static String version = "2.2.0";
	public static String revision = "2227";
	public static String companyId = "6";
	
	// Branding image hashes
	public static String spalshImageHash = "8A978EC8D6BF8AC32E83E613B75AE133";
	/**
	 * Each hash is 32 upper-case hex characters, matching the output of byteArrayToHexString. The
	 * fields are not final, so assigning one changes what start accepts.
	 */
	public static String aboutImageHash = "93359866B22A16D2805ACA237B29E1CF";
	public static String mainIconPngHash = "1584F00566744CE15DA8B710866C9ADB";
	public static String mainIconIcoHash = "5B1316FD86E13E9E8CD1D6C811D9721B";
	public static String mainIconIcnsHash = "5684286AFF07C93FE94CABFE3BECFF3F";
	public static String mainIconXpmHash = "0DCE0DA05CCE438A75EC5229EAE1824D";
	/**
	 * Despite Gif in their names, Activator pairs these three hashes with the mainico_48, _32 and
	 * _16 PNG entries.
	 */
	public static String mainIconGif48Hash = "47F4EED0235D8E90B0316C5905AB123D";
	public static String mainIconGif32Hash = "C72A662C1218864E1BEE469DC5E762AD";
	public static String mainIconGif16Hash = "F9A09AE1D8A03D5BA2881247F267E365";
}
