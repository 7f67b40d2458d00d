package com.evleren.operatorpanel.brandingplugin;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;

public class ProgramInfo {

	public static String brandingPluginId = "XactViewBrandingPlugin";

	public static String version = "2.8.1";
	public static String revision = "4804";
	public static String companyId = "6";
	/**
	 * The embedded newline splits the notice into two lines.
	 */
	public static String copyright = "\u00a9 2013 Sample Corp. All Rights Reserved\nPortions \u00a9 2013 Demo Systems Corp. All Rights Reserved";

	public static int eulaVersion = 1;

	public static int versionPositionStyle = SWT.CENTER;
	public static int versionYPosition = 90;
	public static int versionLeftMargin = 5;
	public static int versionRightMargin = 5;
	/**
	 * Each RGB channel runs from 0 to 255, so all three at 0xff give white.
	 */
	public static RGB versionTextColor = new RGB(0xff, 0xff, 0xff);
	public static int versionTextSize = 17;
	public static String versionTextFont = "Sans-serif";

	/**
	 * Mirrors the version block field for field, differing only in y position, color and size.
	 */
	public static int copyrightPositionStyle = SWT.CENTER;
	public static int copyrightYPosition = 176;
	public static int copyrightLeftMargin = 5;
	public static int copyrightRightMargin = 5;
	public static RGB copyrightTextColor = new RGB(172, 173, 173); // gray
	public static int copyrightTextSize = 12;
	public static String copyrightTextFont = "Sans-serif";
	
	
	// SPLASH IMAGE & ICONS - HASH
	public static String spalshImageHash = "FD90E0FBC052828CC8526B4B86B7CF7D";	// splash image
	public static String aboutImageHash  = "93359866B22A16D2805ACA237B29E1CF";	// about image

	/**
	 * One hash per icon file format.
	 */
	public static String mainIconPngHash = "1584F00566744CE15DA8B710866C9ADB";
	public static String mainIconIcoHash = "5B1316FD86E13E9E8CD1D6C811D9721B";
	public static String mainIconIcnsHash = "5684286AFF07C93FE94CABFE3BECFF3F";
	public static String mainIconXpmHash = "0DCE0DA05CCE438A75EC5229EAE1824D";

	public static String mainIconGif48Hash = "47F4EED0235D8E90B0316C5905AB123D"; // 48x48  pixel image
	public static String mainIconGif32Hash = "C72A662C1218864E1BEE469DC5E762AD"; // 32x32  pixel image
	public static String mainIconGif16Hash = "F9A09AE1D8A03D5BA2881247F267E365"; // 16x16  pixel image

}
