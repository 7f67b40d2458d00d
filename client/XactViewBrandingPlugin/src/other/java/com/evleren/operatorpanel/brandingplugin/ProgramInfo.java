/*
 * Holds the plugin's identifying and build values as public static strings, with no methods. Other
 * code reads them directly, and because none is final, any caller can reassign them at run time.
 */
package com.evleren.operatorpanel.brandingplugin;

public class ProgramInfo {
    static public String brandingPluginId = "XactViewBrandingPlugin";
    /**
     * Version, revision and company id are strings, not numbers, so comparing them is textual
     * unless a caller parses them first.
     */
    static public String version = "2.2.0";
    static public String revision = "2277";
    static public String companyId = "6";
	
    
    /**
     * Each hash value here and below is a 32-character uppercase hexadecimal string, stored as
     * text.
     */
    static public String spalshImageHash = "8A978EC8D6BF8AC32E83E613B75AE133";
    static public String aboutImageHash = "93359866B22A16D2805ACA237B29E1CF";

    static public String mainIconPngHash = "1584F00566744CE15DA8B710866C9ADB";
    static public String mainIconIcoHash = "5B1316FD86E13E9E8CD1D6C811D9721B";
    static public String mainIconIcnsHash = "5684286AFF07C93FE94CABFE3BECFF3F";
    static public String mainIconXpmHash = "0DCE0DA05CCE438A75EC5229EAE1824D";

    /**
     * The three GIF fields each carry a separate hash.
     */
    static public String mainIconGif48Hash = "47F4EED0235D8E90B0316C5905AB123D";
    static public String mainIconGif32Hash = "C72A662C1218864E1BEE469DC5E762AD";
    static public String mainIconGif16Hash = "F9A09AE1D8A03D5BA2881247F267E365";
}
