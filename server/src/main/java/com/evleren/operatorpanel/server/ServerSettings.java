/*
 * Reads the server's extensions.xml into public fields and into a tree of location, tenant,
 * extension, queue, meet-me room, profile, availability status and pause reason objects, and
 * writes that tree back out as XML. load first reads the server-level settings and then the ITSP
 * mode, and only then each Location element, whose parse descends into its Tenant elements and
 * their children through the private parse methods. Each parse method returns null to drop a bad
 * or duplicate element, and its caller puts good results into a ConcurrentHashMap keyed by name.
 * The ITSP mode must be known before locations are parsed, because location and extension parsing
 * branch on it. toString serialises the same tree, save writes that text back to the same file,
 * and the add and rename methods edit the location map and its nested maps between a load and a
 * save.
 */
package com.evleren.operatorpanel.server;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 
 * Holds server configuration information
 * 
 */
public final class ServerSettings {

	/**
	 * Server-wide default RGB colors for the seven extension states. parseProfile starts each
	 * profile's colors from these fields through AlarmColor's two-argument constructor, then
	 * replaces a color only when the profile carries a valid attribute for that state.
	 */
	public final AlarmColor unregisteredColor = new AlarmColor(this, 200, 200, 200);
	public final AlarmColor registeredColor = new AlarmColor(this, 119, 136, 204);
	public final AlarmColor ringingColor = new AlarmColor(this, 255, 221, 34);
	public final AlarmColor pendingColor = new AlarmColor(this, 255, 17, 153);
	public final AlarmColor localLinkedColor = new AlarmColor(this, 50, 50, 255);
	public final AlarmColor outsideLinkedColor = new AlarmColor(this, 0, 255, 0);
	public final AlarmColor queueLinkedColor = new AlarmColor(this, 255, 170, 0);

	/**
	 * The four ports stay at -1 until load sets them. Client connection and CLI ports have no
	 * fallback, and a missing or non-numeric value makes load return false; status and HTTP ports
	 * fall back to 50002 and 50003 with a warning.
	 */
	public int clientConnectionPort = -1;
	public int cliPort = -1;
	public int statusPort = -1;
	public int httpPort = -1;
	/**
	 * Null until load finds a SystemAdmin element. toString calls toString on it without a null
	 * check, so serialising needs a successful load or an assigned admin first.
	 */
	public SystemAdminElement systemAdmin = null;
	/**
	 * Assigned only when the ITSP mode requires the RemoteServer section; in every other mode it
	 * stays null and toString leaves the section out.
	 */
	public RemoteServerConfig remoteServer = null;
	/**
	 * Holds the lower-cased mode attribute of the ITSP element, or the empty string when there is
	 * none. It is null only before load, and toString, parseLocation and parseExtension call
	 * equals on it, so they need load to have run.
	 */
	public String itspMode = null;
	/**
	 * Assigned only in the ITSP mode that makes the JDBC URL mandatory. toString writes an
	 * ITSPJDBCConnection element only while this is non-null.
	 */
	public String itspJdbcUrl = null;
	/**
	 * Lower-cased url attribute of UpdateSite, or ProductInfo.website when the element or
	 * attribute is missing.
	 */
	public String updateSiteUrl = null;
	public boolean updateSiteAutoInstall = true;
	/** The licence-activation server: LicenseUtils' own unless a LicenseServer element names another. */
	public String licenseServerHost = LicenseUtils.licenseServerHost;
	/**
	 * Replaced only by a LicenseServer port attribute that passes TextFormat.isDigits; otherwise
	 * it keeps the LicenseUtils value it was initialised with.
	 */
	public int licenseServerPort = LicenseUtils.licenseServerPort;
	/**
	 * Maps location name to LocationConfig. load adds to this map without clearing it, so a name
	 * already present counts as a duplicate during a later load. renameLocation keeps each key
	 * equal to the location's name field.
	 */
	public ConcurrentHashMap locations = null;
	/**
	 * Each button flag is overwritten by readBooleanTag during load and is written back by
	 * toString as enable or disable.
	 */
	public boolean holdExtensionButton = true;
	public boolean parkExtensionButton = true;
	public boolean recordExtensionButton = true;
	public boolean hangupExtensionButton = true;
	public boolean cellPhoneExtensionButton = true;
	public boolean voiceMailExtensionButton = true;
	public boolean agentExtensionButton = true;
	public boolean emailExtensionButton = true;
	public boolean chatExtensionButton = true;
	public boolean muteExtensionButton = true;
	public boolean bargeExtensionButton = true;
	public boolean doNotDisturbExtensionButton = true;

	/* System dependant return character(s) */
	static String lineSeparator = TextFormat.lineSeparator();

	/**
	 * Builds an empty settings object with no locations
	 */
	public ServerSettings() {
		// The map must exist before load, since parseLocation checks it for duplicate names and
		// load puts each parsed location into it.
		this.locations = new ConcurrentHashMap();
	}

	/**
	 * Loads configuration from the config/extensions.xml file
	 * 
	 * @return <code>true</code> if the load was successful. <code>false</code> if there was a problem.
	 */
	public final boolean load() {
		// Every hard error returns false at once, leaving the fields already assigned in place, so
		// a false result can leave a mix of newly read values and earlier ones.
		String extensionXmlFile = null;
		DOMParser xmlParser = null;

		/* Open the extensions.xml file */
		xmlParser = new DOMParser();
		// ServerConfig.basePath is joined to config directly, with no separator between them, so
		// basePath must end with its own separator. save builds the same path, so both methods
		// always touch the same file.
		extensionXmlFile = ServerConfig.basePath + "config" + System.getProperty("file.separator") + "extensions.xml";
		try {
			// Both standard SAX features are turned off so that entity declarations in a DOCTYPE
			// cannot make the parser read other files or URLs while it loads the configuration.
			xmlParser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xmlParser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Malformed XML raises SAXException and a missing or unreadable file raises
			// IOException. Both are caught below, logged to standard error and DebugLog, and
			// turned into a false result.
			xmlParser.parse(extensionXmlFile);
		}
		catch (SAXException ex) {
			System.err.println("There was a problem parsing extensions.xml " + ex.getMessage());
			DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
			return false;
		}
		catch (IOException ex) {
			System.err.println("There was a problem parsing extensions.xml " + ex.getMessage());
			DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
			return false;
		}

		// getDocument returns the tree built by the parse above, so this lookup is reached only
		// after a parse that threw nothing.
		Document doc = xmlParser.getDocument();
		Element root = doc.getDocumentElement();
		NodeList tmpNodeList;
		// getElementsByTagName matches descendants at any depth, not only direct children of the
		// root, and only item(0), the first match in document order, is used. A second
		// ClientConnectionPort anywhere in the file is ignored.
		if ((tmpNodeList = root.getElementsByTagName("ClientConnectionPort")) != null && tmpNodeList.getLength() > 0) {
			String tmpText;
			// Text that fails TextFormat.isDigits aborts load; text that passes goes to
			// Integer.parseInt. getTextContent returns the raw text, so whether surrounding
			// whitespace is allowed depends on isDigits.
			if (TextFormat.isDigits(tmpText = ((Element) tmpNodeList.item(0)).getTextContent())) {
				this.clientConnectionPort = Integer.parseInt(tmpText);
			}
			else {
				System.err.println("Error: ClientConnectionPort must be numeric");
				DebugLog.log("Error: ClientConnectionPort must be numeric", DebugLog.ERROR_LEVEL);
				return false;
			}
		}
		else {
			System.err.println("Error: ClientConnectionPort not found in extensions.xml");
			DebugLog.log("Error: ClientConnectionPort not found in extensions.xml", DebugLog.ERROR_LEVEL);
			return false;
		}

		// CLIPort follows the same rules as ClientConnectionPort: if it is missing or not numeric,
		// load returns false.
		if ((tmpNodeList = root.getElementsByTagName("CLIPort")) != null && tmpNodeList.getLength() > 0) {
			String tmpText;
			if (TextFormat.isDigits(tmpText = ((Element) tmpNodeList.item(0)).getTextContent())) {
				this.cliPort = Integer.parseInt(tmpText);
			}
			else {
				System.err.println("Error: CLIPort must be numeric");
				DebugLog.log("Error: CLIPort must be numeric", DebugLog.ERROR_LEVEL);
				return false;
			}
		}
		else {
			System.err.println("Error: CLIPort not found in extensions.xml");
			DebugLog.log("Error: CLIPort not found in extensions.xml", DebugLog.ERROR_LEVEL);
			return false;
		}

		// StatusPort is optional. A missing or non-numeric value logs a warning and falls back to
		// 50002 instead of failing the load.
		if ((tmpNodeList = root.getElementsByTagName("StatusPort")) != null && tmpNodeList.getLength() > 0) {
			String tmpText;
			if (TextFormat.isDigits(tmpText = ((Element) tmpNodeList.item(0)).getTextContent())) {
				this.statusPort = Integer.parseInt(tmpText);
			}
			else {
				System.err.println("Warning: StatusPort must be numeric");
				DebugLog.log("Warning: StatusPort must be numeric", DebugLog.ERROR_LEVEL);
				this.statusPort = 50002;
			}
		}
		else {
			System.err.println("Warning: StatusPort not found in extensions.xml");
			DebugLog.log("Warning: StatusPort not found in extensions.xml", DebugLog.ERROR_LEVEL);
			this.statusPort = 50002;
		}

		// HTTPPort is optional in the same way, with 50003 as its fallback.
		if ((tmpNodeList = root.getElementsByTagName("HTTPPort")) != null && tmpNodeList.getLength() > 0) {
			String tmpText;
			if (TextFormat.isDigits(tmpText = ((Element) tmpNodeList.item(0)).getTextContent())) {
				this.httpPort = Integer.parseInt(tmpText);
			}
			else {
				System.err.println("Warning: HTTPPort must be numeric");
				DebugLog.log("Warning: HTTPPort must be numeric", DebugLog.ERROR_LEVEL);
				this.httpPort = 50003;
			}
		}
		else {
			System.err.println("Warning: HTTPPort not found in extensions.xml");
			DebugLog.log("Warning: HTTPPort not found in extensions.xml", DebugLog.ERROR_LEVEL);
			this.httpPort = 50003;
		}

		Attr tmpAttrNode;
		// The mode is lower-cased so that the equality checks later in the class match however the
		// file spells it; for example mode="ABC" is stored as abc. A missing element and a missing
		// attribute both give the empty string, which the rest of the class treats as no ITSP
		// mode.
		if ((tmpNodeList = root.getElementsByTagName("ITSP")) != null && tmpNodeList.getLength() > 0) {
			if ((tmpAttrNode = ((Element) tmpNodeList.item(0)).getAttributeNode("mode")) != null) {
				this.itspMode = tmpAttrNode.getValue().toLowerCase();
			}
			else
				this.itspMode = "";
		}
		else
			this.itspMode = "";

		// Only in this mode is a non-empty url attribute on ITSPJDBCConnection required, and its
		// absence makes load return false. In other modes itspJdbcUrl keeps whatever value it
		// already had.
		if ((this.itspMode.equals("star2star"))) {
			if ((tmpNodeList = root.getElementsByTagName("ITSPJDBCConnection")) != null && tmpNodeList.getLength() != 0 && (tmpAttrNode = ((Element) tmpNodeList.item(0)).getAttributeNode("url")) != null && !tmpAttrNode.getValue().equals(""))
				this.itspJdbcUrl = tmpAttrNode.getValue();
			else {
				System.err.println("JDBC Connection URL not found");
				DebugLog.log("JDBC Connection URL not found", DebugLog.ERROR_LEVEL);
				return false;
			}
		}

		// A url that is present is lower-cased before it is stored. ProductInfo.website is used as
		// it is when the element or the attribute is missing.
		if ((tmpNodeList = root.getElementsByTagName("UpdateSite")) != null && tmpNodeList.getLength() > 0) {
			if ((tmpAttrNode = ((Element) tmpNodeList.item(0)).getAttributeNode("url")) != null) {
				this.updateSiteUrl = tmpAttrNode.getValue().toLowerCase();
			}
			else
				this.updateSiteUrl = ProductInfo.website;
		}
		else
			this.updateSiteUrl = ProductInfo.website;

		// The same UpdateSite element is looked up again for autoInstall. Boolean.parseBoolean
		// turns any value other than a case-insensitive true, for example yes, into false, while a
		// missing element or attribute gives true.
		if ((tmpNodeList = root.getElementsByTagName("UpdateSite")) != null && tmpNodeList.getLength() > 0) {
			if ((tmpAttrNode = ((Element) tmpNodeList.item(0)).getAttributeNode("autoInstall")) != null) {
				this.updateSiteAutoInstall = Boolean.parseBoolean(tmpAttrNode.getValue());
			}
			else
				this.updateSiteAutoInstall = true;
		}
		else
			this.updateSiteAutoInstall = true;

		// A missing LicenseServer element, host or numeric port keeps LicenseUtils' licence server.
		if ((tmpNodeList = root.getElementsByTagName("LicenseServer")) != null && tmpNodeList.getLength() > 0) {
			// Host and port are tested separately, so a file may override just one of them; an
			// empty host string counts as absent.
			if ((tmpAttrNode = ((Element) tmpNodeList.item(0)).getAttributeNode("host")) != null && !tmpAttrNode.getValue().equals(""))
				this.licenseServerHost = tmpAttrNode.getValue();
			// Example: host="lic.example" with port="abc" replaces the host but keeps the
			// LicenseUtils port, because abc fails isDigits.
			if ((tmpAttrNode = ((Element) tmpNodeList.item(0)).getAttributeNode("port")) != null && TextFormat.isDigits(tmpAttrNode.getValue()))
				this.licenseServerPort = Integer.parseInt(tmpAttrNode.getValue());
		}

		// Each flag comes from the first element of that name anywhere under the root.
		// readBooleanTag gives false only for the text disable in any case, so a missing element
		// or misspelled text leaves the button enabled.
		this.holdExtensionButton = readBooleanTag(root, "HoldExtensionButton");
		this.parkExtensionButton = readBooleanTag(root, "ParkExtensionButton");
		this.recordExtensionButton = readBooleanTag(root, "RecordExtensionButton");
		this.hangupExtensionButton = readBooleanTag(root, "HangupExtensionButton");
		this.cellPhoneExtensionButton = readBooleanTag(root, "CellPhoneExtensionButton");
		this.voiceMailExtensionButton = readBooleanTag(root, "VoiceMailExtensionButton");
		this.agentExtensionButton = readBooleanTag(root, "AgentExtensionButton");
		this.emailExtensionButton = readBooleanTag(root, "EmailExtensionButton");
		this.chatExtensionButton = readBooleanTag(root, "ChatExtensionButton");
		this.muteExtensionButton = readBooleanTag(root, "MuteExtensionButton");
		this.bargeExtensionButton = readBooleanTag(root, "BargeExtensionButton");
		this.doNotDisturbExtensionButton = readBooleanTag(root, "DoNotDisturbExtensionButton");

		// SystemAdmin is required, and without it load returns false. When it is present, an
		// absent or empty userName or password is replaced by a fixed default with a warning
		// instead of failing.
		if ((tmpNodeList = root.getElementsByTagName("SystemAdmin")) != null && tmpNodeList.getLength() > 0) {
			String tmpUserName = "";
			String tmpPassword = "";

			// Only the first SystemAdmin element in document order is read.
			Element nd = (Element) tmpNodeList.item(0);
			Attr tmpUserNameNode = nd.getAttributeNode("userName");
			Attr tmpPasswordNode = nd.getAttributeNode("password");

			// An attribute that is present but empty is handled the same as a missing one, so
			// userName="" also falls back to the default.
			if (tmpUserNameNode == null || tmpUserNameNode.getValue().equals("")) {
				System.err.println("Warning: System admin username not found");
				DebugLog.log("Warning: System admin username not found", DebugLog.ERROR_LEVEL);
				tmpUserName = "admin";
			}
			else
				tmpUserName = tmpUserNameNode.getValue();
			if (tmpPasswordNode == null || tmpPasswordNode.getValue().equals("")) {
				System.err.println("Warning: System admin passowrd not found");
				DebugLog.log("Warning: System admin passowrd not found", DebugLog.ERROR_LEVEL);
				tmpPassword = "password";
			}
			else
				tmpPassword = tmpPasswordNode.getValue();

			// The admin element receives this settings object along with the resolved credentials,
			// and toString later inlines its XML.
			this.systemAdmin = new SystemAdminElement(this, tmpUserName, tmpPassword);

		}
		else {
			System.err.println("Error: SystemAdmin not found in extensions.xml");
			DebugLog.log("Error: SystemAdmin not found in extensions.xml", DebugLog.ERROR_LEVEL);
			return false;
		}

		// The RemoteServer section is read only in the same ITSP mode that required the JDBC URL.
		// In other modes remoteServer stays null.
		if (this.itspMode.equals("star2star")) {
			if ((tmpNodeList = root.getElementsByTagName("RemoteServer")) != null && tmpNodeList.getLength() > 0) {
				// Host, port, login and password each start from a default and are replaced only
				// by an attribute that is present, non-empty and, for the port, passes isDigits. A
				// bad attribute therefore warns but never rejects the section. Example: port="50x"
				// logs not numeric and keeps 5038.
				String tmpHost = "localhost";
				int tmpPort = 5038;
				String tmpUserName = "admin";
				String tmpPassword = "password";

				Element nd = (Element) tmpNodeList.item(0);

				Attr tmpHostNode = nd.getAttributeNode("host");
				Attr tmpPortNode = nd.getAttributeNode("port");
				Attr tmpUserNameNode = nd.getAttributeNode("login");
				Attr tmpPasswordNode = nd.getAttributeNode("password");
				if (tmpHostNode == null || tmpHostNode.getValue().equals("")) {
					System.err.println("Warning: Remote server host not found");
					DebugLog.log("Warning: Remote server host not found", DebugLog.ERROR_LEVEL);
				}
				else
					tmpHost = tmpHostNode.getValue();

				// The port is checked in two steps so that the warning tells a missing or empty
				// port apart from a malformed one; both keep the default.
				if (tmpPortNode == null || tmpPortNode.getValue().equals("")) {
					System.err.println("Warning: Remote server port not found");
					DebugLog.log("Warning: Remote server port not found", DebugLog.ERROR_LEVEL);
				}
				else if (!TextFormat.isDigits(tmpPortNode.getValue())) {
					System.err.println("Warning: Remote server port is not numeric");
					DebugLog.log("Warning: Remote server port is not numeric", DebugLog.ERROR_LEVEL);
				}
				else
					tmpPort = Integer.parseInt(tmpPortNode.getValue());

				if (tmpUserNameNode == null || tmpUserNameNode.getValue().equals("")) {
					System.err.println("Warning: Remote server login not found");
					DebugLog.log("Warning: Remote server login not found", DebugLog.ERROR_LEVEL);
				}
				else
					tmpUserName = tmpUserNameNode.getValue();

				if (tmpPasswordNode == null || tmpPasswordNode.getValue().equals("")) {
					System.err.println("Warning: Remote server password not found");
					DebugLog.log("Warning: Remote server password not found", DebugLog.ERROR_LEVEL);
				}
				else
					tmpPassword = tmpPasswordNode.getValue();

				// The config object is built even when every attribute fell back to its default.
				this.remoteServer = new RemoteServerConfig(this, tmpHost, tmpPort, tmpUserName, tmpPassword);

			}
			else {
				System.err.println("Warning: Remote server info not found");
				DebugLog.log("Warning: Remote server info not found", DebugLog.ERROR_LEVEL);
				// A missing RemoteServer element still yields a config object, but with empty
				// login and password rather than the defaults used when the element exists.
				this.remoteServer = new RemoteServerConfig(this, "localhost", 5038, "", "");
			}
		}

		// Every Location element under the root is visited in document order. A location is stored
		// only when parseLocation returns non-null, so when two share a name the first one wins.
		if ((tmpNodeList = root.getElementsByTagName("Location")) != null) {
			LocationConfig location;
			int i = 0;
			for (; i < tmpNodeList.getLength(); i++) {
				// this.locations serves as the sibling map, and each accepted location is put into
				// it before the next is parsed. That order is what lets a later location with the
				// same name be detected and dropped.
				if ((location = this.parseLocation((Element) tmpNodeList.item(i), this.locations)) != null) {
					this.locations.put(location.name, location);
				}
			}
		}

		// True means only that the required server elements were valid. Locations or children
		// dropped with warnings do not change the result.
		return true;
	}

	/**
	 * Returns the XML actual representation of the object
	 * 
	 * @return the xml
	 */
	@Override
    public final String toString() {

		// Builds the document by string concatenation, in the same element order that load reads.
		// Every line ends with TextFormat.lineSeparator. Requires itspMode and systemAdmin to be
		// non-null, which holds after a successful load.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + ServerSettings.lineSeparator;
		xml += "<ExtensionInfo>" + ServerSettings.lineSeparator;

		xml += "\t" + "<ClientConnectionPort>" + this.clientConnectionPort + "</ClientConnectionPort>" + ServerSettings.lineSeparator;
		xml += "\t" + "<CLIPort>" + this.cliPort + "</CLIPort>" + ServerSettings.lineSeparator;
		xml += "\t" + "<StatusPort>" + this.statusPort + "</StatusPort>" + ServerSettings.lineSeparator;
		xml += "\t" + "<HTTPPort>" + this.httpPort + "</HTTPPort>" + ServerSettings.lineSeparator;
		// An empty mode writes no ITSP element, and load reads a missing element back as the empty
		// mode, so the value survives a save and reload.
		if (!this.itspMode.equals(""))
			xml += "\t" + "<ITSP mode=\"" + TextFormat.escapeXml(this.itspMode) + "\"/>" + ServerSettings.lineSeparator;
		if (this.itspJdbcUrl != null)
			xml += "\t" + "<ITSPJDBCConnection url=\"" + TextFormat.escapeXml(this.itspJdbcUrl) + "\"/>" + ServerSettings.lineSeparator;
		// UpdateSite and LicenseServer are always written, so after one save the file carries
		// explicit values even where the loaded file relied on defaults.
		xml += "\t" + "<UpdateSite url=\"" + TextFormat.escapeXml(this.updateSiteUrl) + "\" autoInstall=\"" + this.updateSiteAutoInstall + "\"/>" + ServerSettings.lineSeparator;
		xml += "\t" + "<LicenseServer host=\"" + TextFormat.escapeXml(this.licenseServerHost) + "\" port=\"" + this.licenseServerPort + "\"/>" + ServerSettings.lineSeparator;
		// Flags are written as enable or disable, the only two words readBooleanTag accepts.
		xml += "\t" + "<HoldExtensionButton>" + (this.holdExtensionButton ? "enable" : "disable") + "</HoldExtensionButton>" + ServerSettings.lineSeparator;
		xml += "\t" + "<ParkExtensionButton>" + (this.parkExtensionButton ? "enable" : "disable") + "</ParkExtensionButton>" + ServerSettings.lineSeparator;
		xml += "\t" + "<RecordExtensionButton>" + (this.recordExtensionButton ? "enable" : "disable") + "</RecordExtensionButton>" + ServerSettings.lineSeparator;
		xml += "\t" + "<HangupExtensionButton>" + (this.hangupExtensionButton ? "enable" : "disable") + "</HangupExtensionButton>" + ServerSettings.lineSeparator;
		xml += "\t" + "<CellPhoneExtensionButton>" + (this.cellPhoneExtensionButton ? "enable" : "disable") + "</CellPhoneExtensionButton>" + ServerSettings.lineSeparator;
		xml += "\t" + "<VoiceMailExtensionButton>" + (this.voiceMailExtensionButton ? "enable" : "disable") + "</VoiceMailExtensionButton>" + ServerSettings.lineSeparator;
		xml += "\t" + "<AgentExtensionButton>" + (this.agentExtensionButton ? "enable" : "disable") + "</AgentExtensionButton>" + ServerSettings.lineSeparator;
		xml += "\t" + "<EmailExtensionButton>" + (this.emailExtensionButton ? "enable" : "disable") + "</EmailExtensionButton>" + ServerSettings.lineSeparator;
		xml += "\t" + "<ChatExtensionButton>" + (this.chatExtensionButton ? "enable" : "disable") + "</ChatExtensionButton>" + ServerSettings.lineSeparator;
		xml += "\t" + "<MuteExtensionButton>" + (this.muteExtensionButton ? "enable" : "disable") + "</MuteExtensionButton>" + ServerSettings.lineSeparator;
		xml += "\t" + "<BargeExtensionButton>" + (this.bargeExtensionButton ? "enable" : "disable") + "</BargeExtensionButton>" + ServerSettings.lineSeparator;
		xml += "\t" + "<DoNotDisturbExtensionButton>" + (this.doNotDisturbExtensionButton ? "enable" : "disable") + "</DoNotDisturbExtensionButton>" + ServerSettings.lineSeparator;
		// The admin, the remote server and each location produce their own XML fragments, which
		// are concatenated here in that order.
		xml += this.systemAdmin.toString();

		if (this.remoteServer != null) {
			xml += this.remoteServer.toString();
		}

		/* Add the entities */
		LocationConfig location;
		// ConcurrentHashMap.elements has no defined iteration order, so locations may be written
		// in a different order from the one they had in the loaded file.
		Enumeration e = this.locations.elements();
		while (e.hasMoreElements()) {
			location = (LocationConfig) e.nextElement();
			xml += location.toString();
		}

		xml += "</ExtensionInfo>" + ServerSettings.lineSeparator;

		return xml;
	}

	/**
	 * Parses a Location element
	 * 
	 * @param locationNode -
	 *            the Location element
	 * @param siblingLocations -
	 *            the location's siblings for error checking
	 * @return the parsed location
	 */
	private LocationConfig parseLocation(Element locationNode, ConcurrentHashMap siblingLocations) {
		// The seven required attributes are read in the order of names into the same index of
		// stringAttrs: 0 is the name, 2 the port, 5 originateTimeout and 6 adminPassword. Indices
		// 2 and 5 are parsed as ints when the LocationConfig is built.
		String[] stringAttrs;
		String[] names = { "name", "host", "port", "login", "password", "originateTimeout", "adminPassword" };
		stringAttrs = new String[names.length];
		NodeList tmpNodeList = null;
		Attr tmpAttrNode = null;
		int i = 0;

		/* Loop through location attributes for information */
		for (; i < names.length; i++) {
			// A missing or empty required attribute rejects the whole location. For a present
			// value, index 2 or 5 must pass isDigits and index 0 must not already be a key of
			// siblingLocations. The first failure returns null, so later attributes are not
			// examined.
			if ((tmpAttrNode = locationNode.getAttributeNode(names[i])) != null && !tmpAttrNode.getValue().equals("")) {
				// Example: port="5038" passes and is kept as text for later parsing;
				// originateTimeout="30s" fails here and the location is dropped with a must be
				// numeric warning.
				if (!((i == 2 || i == 5) && !TextFormat.isDigits(tmpAttrNode.getValue()))) {
					if (!(i == 0 && siblingLocations.containsKey(tmpAttrNode.getValue()))) {
						stringAttrs[i] = tmpAttrNode.getValue();
					}
					else {
						System.err.println("Warning: location ignored duplicate");
						DebugLog.log("Warning: location ignored duplicate", DebugLog.ERROR_LEVEL);
						return null;
					}
				}
				else {
					System.err.println("Warning: location ignored " + names[i] + " must be numeric");
					DebugLog.log("Warning: location ignored " + names[i] + " must be numeric", DebugLog.ERROR_LEVEL);
					return null;
				}
			}
			else {
				System.err.println("Warning: location ignored " + names[i] + " not found");
				DebugLog.log("Warning: location ignored no " + names[i] + " found", DebugLog.ERROR_LEVEL);
				return null;
			}
		}

		String jabberHost;
		// jabberHost is optional: an absent attribute gives the empty string, a value of localhost
		// in any case is replaced by this machine's address, and anything else is kept as written.
		if ((tmpAttrNode = locationNode.getAttributeNode("jabberHost")) != null) {
			if (tmpAttrNode.getValue().toLowerCase().equals("localhost")) {
				try {
					// InetAddress.toString returns the host name and the literal address separated
					// by a slash, and the name part may be empty. Taking the text after the last
					// slash leaves the address, so name/a.b.c.d becomes a.b.c.d.
					String jabberHostTmp = InetAddress.getLocalHost().toString();
					/* Keep only the address part after the '/' */
					int slash = jabberHostTmp.lastIndexOf('/');
					if (slash != -1) {
						jabberHost = jabberHostTmp.substring(slash + 1).toLowerCase();
					}
					else
						jabberHost = jabberHostTmp.toLowerCase();
				}
				catch (UnknownHostException ex) {
					// If the local host cannot be resolved, the location still loads, with an
					// empty jabberHost.
					System.err.println("Could not get local ip:" + ex.getMessage());
					DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
					jabberHost = "";
				}
			}
			else {
				jabberHost = tmpAttrNode.getValue();
			}
		}
		else {
			System.err.println("Warning: jabberHost not found(" + stringAttrs[0] + ")");
			DebugLog.log("Warning: jabberHost not found(" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
			jabberHost = "";
		}

		String jabberDomain;
		// An empty jabberDomain is kept as given; only a missing attribute warns and falls back to
		// the empty string.
		if ((tmpAttrNode = locationNode.getAttributeNode("jabberDomain")) != null) {
			jabberDomain = tmpAttrNode.getValue();
		}
		else {
			System.err.println("Warning: jabberDomain not found(" + stringAttrs[0] + ")");
			DebugLog.log("Warning: jabberDomain not found(" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
			jabberDomain = "";
		}

		String jabberResource;
		// jabberResource falls back to ProductInfo.productName both when it is missing and when it
		// is empty, but only a missing attribute logs a warning.
		if ((tmpAttrNode = locationNode.getAttributeNode("jabberResource")) != null) {
			if (tmpAttrNode.getValue().equals("")) {
				jabberResource = new String(ProductInfo.productName);
			}
			else {
				jabberResource = tmpAttrNode.getValue();
			}
		}
		else {
			System.err.println("Warning: jabberResource not found(" + stringAttrs[0] + ")");
			DebugLog.log("Warning: jabberResource not found(" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
			jabberResource = new String(ProductInfo.productName);
		}

		String jabberPort;
		// jabberPort is kept as text and converted with Integer.parseInt only when the
		// LocationConfig is built. It falls back to 5222 when absent, empty or not numeric, so
		// that conversion always receives digits.
		if ((tmpAttrNode = locationNode.getAttributeNode("jabberPort")) != null && !tmpAttrNode.getValue().equals("")) {
			if (TextFormat.isDigits(tmpAttrNode.getValue())) {
				jabberPort = tmpAttrNode.getValue();
			}
			else {
				System.err.println("Warning: jabberPort is not numeric(" + stringAttrs[0] + ")");
				DebugLog.log("Warning: jabberPort is not numeric(" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
				jabberPort = "5222";
			}
		}
		else {
			System.err.println("Warning: jabberPort not found(" + stringAttrs[0] + ")");
			DebugLog.log("Warning: jabberPort not found(" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
			jabberPort = "5222";
		}

		boolean maskJabberUserNameWithProfile;
		// The location flags use Boolean.valueOf, so only a case-insensitive true gives true; yes
		// or 1 gives false without any warning. An absent or empty attribute uses the flag's
		// default and warns.
		if ((tmpAttrNode = locationNode.getAttributeNode("maskJabberUserNameWithProfile")) != null && !tmpAttrNode.getValue().equals("")) {
			maskJabberUserNameWithProfile = Boolean.valueOf(tmpAttrNode.getValue());
		}
		else {
			System.err.println("Warning: maskJabberUserNameWithProfile not found(" + stringAttrs[0] + ")");
			DebugLog.log("Warning: maskJabberUserNameWithProfile not found(" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
			maskJabberUserNameWithProfile = false;
		}

		boolean logJabberMessages;
		if ((tmpAttrNode = locationNode.getAttributeNode("logJabberMessages")) != null && !tmpAttrNode.getValue().equals("")) {
			logJabberMessages = Boolean.valueOf(tmpAttrNode.getValue());
		}
		else {
			System.err.println("Warning: logJabberMessages not found(" + stringAttrs[0] + ")");
			DebugLog.log("Warning: logJabberMessages not found(" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
			logJabberMessages = false;
		}

		boolean deviceUserMode;
		if ((tmpAttrNode = locationNode.getAttributeNode("deviceUserMode")) != null && !tmpAttrNode.getValue().equals("")) {
			deviceUserMode = Boolean.valueOf(tmpAttrNode.getValue());
		}
		else {
			System.err.println("Warning: deviceUserMode not found(" + stringAttrs[0] + ")");
			DebugLog.log("Warning: deviceUserMode not found(" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
			deviceUserMode = false;
		}

		boolean forceDND;
		if ((tmpAttrNode = locationNode.getAttributeNode("forceDND")) != null && !tmpAttrNode.getValue().equals("")) {
			forceDND = Boolean.valueOf(tmpAttrNode.getValue());
		}
		else {
			System.err.println("Warning: forceDNDNode not found(" + stringAttrs[0] + ")");
			DebugLog.log("Warning: forceDNDNode not found(" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
			forceDND = false;
		}

		boolean reloadOnDialPlanReload;
		// reloadOnDialPlanReload and forceClientUpdate default to true when absent or empty,
		// unlike the other location flags, which default to false.
		if ((tmpAttrNode = locationNode.getAttributeNode("reloadOnDialPlanReload")) != null && !tmpAttrNode.getValue().equals("")) {
			reloadOnDialPlanReload = Boolean.valueOf(tmpAttrNode.getValue());
		}
		else {
			System.err.println("Warning: reloadOnDialPlanReload not found(" + stringAttrs[0] + ")");
			DebugLog.log("Warning: reloadOnDialPlanReload not found(" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
			reloadOnDialPlanReload = true;
		}

		boolean forceClientUpdate;
		if ((tmpAttrNode = locationNode.getAttributeNode("forceClientUpdate")) != null && !tmpAttrNode.getValue().equals("")) {
			forceClientUpdate = Boolean.valueOf(tmpAttrNode.getValue());
		}
		else {
			System.err.println("Warning: forceClientUpdate not found(" + stringAttrs[0] + ")");
			DebugLog.log("Warning: forceClientUpdate not found(" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
			forceClientUpdate = true;
		}

		boolean useVoiceMailAgent;
		if ((tmpAttrNode = locationNode.getAttributeNode("useVoiceMailAgent")) != null && !tmpAttrNode.getValue().equals("")) {
			useVoiceMailAgent = Boolean.valueOf(tmpAttrNode.getValue());
		}
		else {
			System.err.println("Warning: useVoiceMailAgent not found(" + stringAttrs[0] + ")");
			DebugLog.log("Warning: useVoiceMailAgent not found(" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
			useVoiceMailAgent = false;
		}

		String voiceMailAgentHost;
		// voiceMailAgentHost falls back to localhost when absent or empty. voiceMailAgentPort
		// falls back to 51000 when absent, empty or not numeric.
		if ((tmpAttrNode = locationNode.getAttributeNode("voiceMailAgentHost")) != null && !tmpAttrNode.getValue().equals("")) {
			voiceMailAgentHost = tmpAttrNode.getValue();
		}
		else {
			System.err.println("Warning: voiceMailAgentHost not found(" + stringAttrs[0] + ")");
			DebugLog.log("Warning: voiceMailAgentHost not found(" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
			voiceMailAgentHost = "localhost";
		}

		int voiceMailAgentPort;
		if ((tmpAttrNode = locationNode.getAttributeNode("voiceMailAgentPort")) != null && !tmpAttrNode.getValue().equals("")) {
			if (TextFormat.isDigits(tmpAttrNode.getValue())) {
				voiceMailAgentPort = Integer.parseInt(tmpAttrNode.getValue());
			}
			else {
				System.err.println("Warning: voiceMailAgentPort is not numeric(" + stringAttrs[0] + ")");
				DebugLog.log("Warning: voiceMailAgentPort is not numeric(" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
				voiceMailAgentPort = 51000;
			}
		}
		else {
			System.err.println("Warning: voiceMailAgentPort not found(" + stringAttrs[0] + ")");
			DebugLog.log("Warning: voiceMailAgentPort not found(" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
			voiceMailAgentPort = 51000;
		}

		String voiceMailAgentUserName;
		// The voice mail agent user name and password may be empty strings; only a missing
		// attribute warns and becomes empty.
		if ((tmpAttrNode = locationNode.getAttributeNode("voiceMailAgentUserName")) != null) {
			voiceMailAgentUserName = tmpAttrNode.getValue();
		}
		else {
			System.err.println("Warning: voiceMailAgentUserName not found(" + stringAttrs[0] + ")");
			DebugLog.log("Warning: voiceMailAgentUserName not found(" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
			voiceMailAgentUserName = "";
		}

		String voiceMailAgentPassword;
		if ((tmpAttrNode = locationNode.getAttributeNode("voiceMailAgentPassword")) != null) {
			voiceMailAgentPassword = tmpAttrNode.getValue();
		}
		else {
			System.err.println("Warning: voiceMailAgentPassword not found(" + stringAttrs[0] + ")");
			DebugLog.log("Warning: voiceMailAgentPassword not found(" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
			voiceMailAgentPassword = "";
		}

		String voiceMailDirectory;
		// An absent or empty voiceMailDirectory falls back to the fixed spool path below.
		if ((tmpAttrNode = locationNode.getAttributeNode("voiceMailDirectory")) != null && !tmpAttrNode.getValue().equals("")) {
			voiceMailDirectory = tmpAttrNode.getValue();
		}
		else {
			System.err.println("Warning: voiceMailDirectory not found(" + stringAttrs[0] + ")");
			DebugLog.log("Warning: voiceMailDirectory not found(" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
			voiceMailDirectory = "/var/spool/asterisk/voicemail";
		}

		boolean confBridge;
		if ((tmpAttrNode = locationNode.getAttributeNode("confBridge")) != null && !tmpAttrNode.getValue().equals("")) {
			confBridge = Boolean.valueOf(tmpAttrNode.getValue());
		}
		else {
			System.err.println("Warning: confBridge not found(" + stringAttrs[0] + ")");
			DebugLog.log("Warning: confBridge not found(" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
			confBridge = false;
		}

		String[] locationIds = null;
		// LocationId children are read only for a fixed set of ITSP mode values. In every other
		// mode locationIds stays null, which is also what addLocation passes.
		if (this.itspMode.equals("voxshot") || this.itspMode.equals("ivt") || this.itspMode.equals("schmooze") || this.itspMode.equals("bgm") || this.itspMode.equals("41e38200500102c4c602700cff847831")) {
			// Each LocationId's text content is stored as given, in document order, including
			// empty ones. Because getElementsByTagName searches all descendants of the Location,
			// LocationId elements nested deeper, such as inside tenants, are collected too.
			if ((tmpNodeList = locationNode.getElementsByTagName("LocationId")) != null && tmpNodeList.getLength() != 0) {
				locationIds = new String[tmpNodeList.getLength()];
				for (i = 0; i < tmpNodeList.getLength(); i++) {
					locationIds[i] = ((Element) tmpNodeList.item(i)).getTextContent();
				}
			}
		}

		// extensionUrls is always a new map, and it stays empty unless the ITSP mode enables
		// ExtensionURL parsing.
		ConcurrentHashMap extensionUrls = new ConcurrentHashMap();
		if (this.itspMode.equals("gt4b")) {
			if ((tmpNodeList = locationNode.getElementsByTagName("ExtensionURL")) != null) {
				for (i = 0; i < tmpNodeList.getLength(); i++) {
					// Each ExtensionURL needs a non-empty name and url. A missing value, or a name
					// already seen in this location, skips only that entry with a warning, and the
					// first url given for a name wins.
					Attr tmpNameNode = ((Element) tmpNodeList.item(i)).getAttributeNode("name");
					Attr tmpUrlNode = ((Element) tmpNodeList.item(i)).getAttributeNode("url");
					if (tmpNameNode != null && !tmpNameNode.getValue().equals("")) {
						if (tmpUrlNode != null && !tmpUrlNode.getValue().equals("")) {
							if (!extensionUrls.containsKey(tmpNameNode.getValue())) {
								extensionUrls.put(tmpNameNode.getValue(), tmpUrlNode.getValue());
							}
							else {
								System.err.println("Warning: extension url ignored duplicate name(" + stringAttrs[0] + ")");
								DebugLog.log("Warning: extension url ignored duplicate name(" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
							}
						}
						else {
							System.err.println("Warning: extension url ignored no URL found(" + stringAttrs[0] + ")");
							DebugLog.log("Warning: extension url ignored no URL found(" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
						}
					}
					else {
						System.err.println("Warning: extension url ignored no name found(" + stringAttrs[0] + ")");
						DebugLog.log("Warning: extension url ignored no name found(" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
					}
				}
			}
		}

		TenantConfig tenant;
		// Tenants are keyed by name in subEntries. The same map goes to parseTenant so that it can
		// reject a tenant whose name is already stored in this location.
		ConcurrentHashMap subEntries = new ConcurrentHashMap();
		if ((tmpNodeList = locationNode.getElementsByTagName("Tenant")) != null) {
			for (i = 0; i < tmpNodeList.getLength(); i++) {
				if ((tenant = this.parseTenant((Element) tmpNodeList.item(i), stringAttrs[0], subEntries)) != null) {
					subEntries.put(tenant.name, tenant);
				}
			}
		}

		// Port, originateTimeout and jabberPort become ints here, from text that passed isDigits
		// or from the 5222 fallback. subEntries becomes the location's tenant map, which addTenant
		// and the other add methods later look up by tenant name.
		return new LocationConfig(this, stringAttrs[0], stringAttrs[1], Integer.parseInt(stringAttrs[2]), stringAttrs[3], stringAttrs[4], Integer.parseInt(stringAttrs[5]), jabberHost, jabberDomain, jabberResource, Integer.parseInt(jabberPort), maskJabberUserNameWithProfile, logJabberMessages, stringAttrs[6], deviceUserMode, forceDND, reloadOnDialPlanReload, forceClientUpdate, useVoiceMailAgent, voiceMailAgentHost, voiceMailAgentPort, voiceMailAgentUserName, voiceMailAgentPassword, voiceMailDirectory, confBridge, locationIds, extensionUrls, subEntries);
	}

	/**
	 * Parses a Tenant element
	 * 
	 * @param locationNode -
	 *            the Tenant element
	 * @param siblingTenants -
	 *            the Tenant's siblings for error checking
	 * @return the parsed tenant
	 */
	private TenantConfig parseTenant(Element locationNode, String locationName, ConcurrentHashMap siblingTenants) {
		// names holds the attributes a tenant must have to be kept at all. names2 holds context
		// and music-on-hold settings that fall back to default rather than rejecting the tenant.
		String[] stringAttrs;
		String[] names = { "name", "license", "outsideLineNumber", "adminPassword" };
		stringAttrs = new String[names.length];
		String[] stringAttrs2;
		String[] names2 = { "originatingContext", "redirectingContext", "agentLoginContext", "musicOnHoldClass" };
		stringAttrs2 = new String[names2.length];
		ConcurrentHashMap queueConfigs;
		MeetMeRoomConfig meetMeRoom;
		ConcurrentHashMap meetmeConfigs;
		ProfileConfig profile;
		UserStatus status;
		ConcurrentHashMap userAvailabilityConfigs, pauseReasonConfigs;
		PauseReason pauseReason;
		ConcurrentHashMap profileConfigs;
		NodeList tmpNodeList = null;
		Attr tmpAttrNode = null;
		ExtensionConfig extension;
		QueueConfig queue;
		ConcurrentHashMap extensionConfigs;
		int i = 0;

		/* Loop through attributes for information */
		for (; i < names.length; i++) {
			Attr tmpAttr = locationNode.getAttributeNode(names[i]);
			// Every attribute in names must be present. Name and adminPassword must also be
			// non-empty, while license and outsideLineNumber may be empty strings.
			if (tmpAttr == null) {
				System.err.println("Warning: tenant ignored no " + names[i] + " found" + "(" + locationName + ")");
				DebugLog.log("Warning: tenant ignored no " + names[i] + " found" + "(" + locationName + ")", DebugLog.ERROR_LEVEL);
				return null;
			}
			if (i == 3 && tmpAttr.getValue().equals("")) {
				System.err.println("Warning: tenant ignored adminPassword not found" + "(" + locationName + ")");
				DebugLog.log("Warning: tenant ignored adminPassword not found" + "(" + locationName + ")", DebugLog.ERROR_LEVEL);
				return null;
			}
			if (i == 0 && tmpAttr.getValue().equals("")) {
				System.err.println("Warning: tenant ignored name not found" + "(" + locationName + ")");
				DebugLog.log("Warning: tenant ignored name not found" + "(" + locationName + ")", DebugLog.ERROR_LEVEL);
				return null;
			}
			// The duplicate check applies only to the name and uses the tenant map of the
			// enclosing location, so tenant names must be unique within a location but may repeat
			// across locations.
			if (i == 0 && siblingTenants.containsKey(tmpAttr.getValue())) {
				System.err.println("Warning: tenant ignored duplicate" + "(" + locationName + ")");
				DebugLog.log("Warning: tenant ignored duplicate" + "(" + locationName + ")", DebugLog.ERROR_LEVEL);
				return null;
			}
			stringAttrs[i] = tmpAttr.getValue();
		}

		// An absent attribute in this group warns and becomes default; an empty one becomes
		// default without a warning.
		for (i = 0; i < names2.length; i++) {
			Attr tmpAttr2 = locationNode.getAttributeNode(names2[i]);
			if (tmpAttr2 == null) {
				System.err.println("Warning: no " + names2[i] + " found" + "(" + locationName + ")");
				DebugLog.log("Warning: no " + names2[i] + " found" + "(" + locationName + ")", DebugLog.ERROR_LEVEL);
				stringAttrs2[i] = "default";
			}
			else if (tmpAttr2.getValue().equals("")) {
				stringAttrs2[i] = "default";
			}
			else
				stringAttrs2[i] = tmpAttr2.getValue();
		}

		String recordFileNameParseString;
		// When absent or empty, the recording settings fall back to the placeholder pattern below,
		// the wav extension and mix mode on.
		if ((tmpAttrNode = locationNode.getAttributeNode("recordFileNameParseString")) != null && !tmpAttrNode.getValue().equals("")) {
			recordFileNameParseString = tmpAttrNode.getValue();
		}
		else {
			System.err.println("Warning: no recordFileNameParseString found" + "(" + locationName + ")");
			DebugLog.log("Warning: no recordFileNameParseString found" + "(" + locationName + ")", DebugLog.ERROR_LEVEL);
			recordFileNameParseString = "%EXT%-%NAME%-%CID_NAME%-%CID_NUMBER%-%DATE%-%TIME%";
		}

		String recordFileExtension;
		if ((tmpAttrNode = locationNode.getAttributeNode("recordFileExtension")) != null && !tmpAttrNode.getValue().equals("")) {
			recordFileExtension = tmpAttrNode.getValue();
		}
		else {
			System.err.println("Warning: no recordFileExtension found" + "(" + locationName + ")");
			DebugLog.log("Warning: no recordFileExtension found" + "(" + locationName + ")", DebugLog.ERROR_LEVEL);
			recordFileExtension = "wav";
		}

		boolean recordMixMode;
		if ((tmpAttrNode = locationNode.getAttributeNode("recordMixMode")) != null && !tmpAttrNode.getValue().equals("")) {
			recordMixMode = Boolean.valueOf(tmpAttrNode.getValue());
		}
		else {
			System.err.println("Warning: no recordMixMode found" + "(" + locationName + ")");
			DebugLog.log("Warning: no recordMixMode found" + "(" + locationName + ")", DebugLog.ERROR_LEVEL);
			recordMixMode = true;
		}

		boolean nativeAssistedTransfer;
		// nativeAssistedTransfer, pageStatusEnabled and ringingStatusEnabled default to true. A
		// present value goes through Boolean.valueOf, so anything other than true in any case
		// becomes false.
		if ((tmpAttrNode = locationNode.getAttributeNode("nativeAssistedTransfer")) != null && !tmpAttrNode.getValue().equals("")) {
			nativeAssistedTransfer = Boolean.valueOf(tmpAttrNode.getValue());
		}
		else {
			System.err.println("Warning: no nativeAssistedTransfer found" + "(" + locationName + ")");
			DebugLog.log("Warning: no nativeAssistedTransfer found" + "(" + locationName + ")", DebugLog.ERROR_LEVEL);
			nativeAssistedTransfer = true;
		}

		boolean pageStatusEnabled;
		if ((tmpAttrNode = locationNode.getAttributeNode("pageStatusEnabled")) != null && !tmpAttrNode.getValue().equals("")) {
			pageStatusEnabled = Boolean.valueOf(tmpAttrNode.getValue());
		}
		else {
			System.err.println("Warning: no pageStatusEnabled found" + "(" + locationName + ")");
			DebugLog.log("Warning: no pageStatusEnabled found" + "(" + locationName + ")", DebugLog.ERROR_LEVEL);
			pageStatusEnabled = true;
		}

		String pageContext;
		// pageContext keeps an empty value as given; only a missing attribute falls back to page.
		if ((tmpAttrNode = locationNode.getAttributeNode("pageContext")) != null) {
			pageContext = tmpAttrNode.getValue();
		}
		else {
			System.err.println("Warning: no pageContext found" + "(" + locationName + ")");
			DebugLog.log("Warning: no pageContext found" + "(" + locationName + ")", DebugLog.ERROR_LEVEL);
			pageContext = "page";
		}

		boolean ringingStatusEnabled;
		if ((tmpAttrNode = locationNode.getAttributeNode("ringingStatusEnabled")) != null && !tmpAttrNode.getValue().equals("")) {
			ringingStatusEnabled = Boolean.valueOf(tmpAttrNode.getValue());
		}
		else {
			System.err.println("Warning: no ringingStatusEnabled found" + "(" + locationName + ")");
			DebugLog.log("Warning: no ringingStatusEnabled found" + "(" + locationName + ")", DebugLog.ERROR_LEVEL);
			ringingStatusEnabled = true;
		}

		// Extensions must be parsed before profiles, because parseProfile receives
		// extensionConfigs and drops each ProfileExtension whose number is not a key there.
		// Extensions are keyed by extensionNumber.
		if ((tmpNodeList = locationNode.getElementsByTagName("Extension")) != null) {
			extensionConfigs = new ConcurrentHashMap();
			for (i = 0; i < tmpNodeList.getLength(); i++) {
				// Tag names must match exactly, so ExtensionAgent and ExtensionURL elements are
				// not picked up here, but Extension elements at any depth below the tenant are.
				if ((extension = this.parseExtension((Element) tmpNodeList.item(i), locationName, stringAttrs[0], extensionConfigs)) != null) {
					extensionConfigs.put(extension.extensionNumber, extension);
				}
			}
		}
		else {
			extensionConfigs = new ConcurrentHashMap();
		}

		if ((tmpNodeList = locationNode.getElementsByTagName("Queue")) != null) {
			queueConfigs = new ConcurrentHashMap();
			for (i = 0; i < tmpNodeList.getLength(); i++) {
				// Queues are keyed by name, and a rejected queue is simply left out of the map.
				if ((queue = this.parseQueue((Element) tmpNodeList.item(i), locationName, stringAttrs[0], queueConfigs)) != null) {
					queueConfigs.put(queue.name, queue);
				}
			}
		}
		else {
			queueConfigs = new ConcurrentHashMap();
		}

		if ((tmpNodeList = locationNode.getElementsByTagName("MeetMeRoom")) != null) {
			meetmeConfigs = new ConcurrentHashMap();
			for (i = 0; i < tmpNodeList.getLength(); i++) {
				// Rooms are keyed by name, and parseMeetMeRoom also scans this same map for a room
				// already using the same number.
				if ((meetMeRoom = this.parseMeetMeRoom((Element) tmpNodeList.item(i), locationName, stringAttrs[0], meetmeConfigs)) != null) {
					meetmeConfigs.put(meetMeRoom.name, meetMeRoom);
				}
			}
		}
		else {
			meetmeConfigs = new ConcurrentHashMap();
		}

		if ((tmpNodeList = locationNode.getElementsByTagName("Profile")) != null) {
			profileConfigs = new ConcurrentHashMap();
			for (i = 0; i < tmpNodeList.getLength(); i++) {
				// Profiles are keyed by login and checked against the extension map built above.
				if ((profile = this.parseProfile((Element) tmpNodeList.item(i), locationName, stringAttrs[0], extensionConfigs, profileConfigs)) != null) {
					profileConfigs.put(profile.login, profile);
				}
			}
		}
		else {
			profileConfigs = new ConcurrentHashMap();
		}

		if ((tmpNodeList = locationNode.getElementsByTagName("UserAvailabilityStatus")) != null) {
			userAvailabilityConfigs = new ConcurrentHashMap();
			for (i = 0; i < tmpNodeList.getLength(); i++) {
				// Availability statuses are keyed by the name attribute, which UserStatus stores
				// as userName.
				if ((status = this.parseUserAvailabilityStatus((Element) tmpNodeList.item(i), stringAttrs[0], userAvailabilityConfigs, locationName)) != null) {
					userAvailabilityConfigs.put(status.userName, status);
				}
			}
		}
		else {
			userAvailabilityConfigs = new ConcurrentHashMap();
		}

		if ((tmpNodeList = locationNode.getElementsByTagName("PauseReason")) != null) {
			pauseReasonConfigs = new ConcurrentHashMap();
			for (i = 0; i < tmpNodeList.getLength(); i++) {
				// Pause reasons are keyed by their reason text.
				if ((pauseReason = this.parsePauseReason((Element) tmpNodeList.item(i), stringAttrs[0], pauseReasonConfigs, locationName)) != null) {
					pauseReasonConfigs.put(pauseReason.reason, pauseReason);
				}
			}
		}
		else {
			pauseReasonConfigs = new ConcurrentHashMap();
		}

		// The argument order is not the order of the attribute arrays: name, license, the three
		// contexts, outsideLineNumber, musicOnHoldClass, nativeAssistedTransfer, adminPassword,
		// then the recording and page settings and the six child maps. addTenant uses the same
		// order with an empty license.
		return new TenantConfig(this, stringAttrs[0], stringAttrs[1], stringAttrs2[0], stringAttrs2[1], stringAttrs2[2], stringAttrs[2], stringAttrs2[3], nativeAssistedTransfer, stringAttrs[3], recordFileNameParseString, recordFileExtension, recordMixMode, pageStatusEnabled, pageContext, ringingStatusEnabled, extensionConfigs, queueConfigs, meetmeConfigs, profileConfigs, userAvailabilityConfigs, pauseReasonConfigs);
	}

	/**
	 * Parses a Extension element
	 * 
	 * @param extensionNode -
	 *            the Extension element
	 * @param siblingExtensions -
	 *            the Extension's siblings for error checking
	 * @return the parsed extension
	 */
	private ExtensionConfig parseExtension(Element extensionNode, String locationName, String tenantName, ConcurrentHashMap siblingExtensions) {
		// extensionNumber and name are required and non-empty, and extensionNumber must not
		// already be a key in siblingExtensions. The ten attributes in names2 are optional and
		// become empty strings when absent.
		String[] stringAttrs;
		String[] names = { "extensionNumber", "name" };
		stringAttrs = new String[names.length];
		String[] stringAttrs2;
		// These indices feed the constructor call at the end: 0 voiceMailBox, 1 cellPhoneNumber, 2
		// email, 3 DID, 4 alternateOriginationMethod, 5 peerName, 6 to 8 the three contexts, 9
		// musicOnHoldClass.
		String[] names2 = { "voiceMailBox", "cellPhoneNumber", "email", "DID", "alternateOriginationMethod", "peerName", "originatingContext", "redirectingContext", "agentLoginContext", "musicOnHoldClass" };
		stringAttrs2 = new String[names2.length];
		String originationLocationId = "";
		Attr tmpAttrNode = null;
		NodeList tmpNodeList = null;
		CopyOnWriteArrayList agents = new CopyOnWriteArrayList();
		String voiceMailBoxContext;
		String agentLoginInterface;
		String agentLoginName;
		int agentLoginPenalty;
		String accountCode;
		boolean autoAnswer;
		boolean setPenaltyOnAgentLogin;
		int i = 0;

		/* Loop through attributes for information */
		for (; i < names.length; i++) {
			if ((tmpAttrNode = extensionNode.getAttributeNode(names[i])) != null && !tmpAttrNode.getValue().equals("")) {
				// Example: a second Extension with extensionNumber 100 in the same tenant is
				// dropped with a duplicate warning, and the first one stays.
				if (!(i == 0 && siblingExtensions.containsKey(tmpAttrNode.getValue()))) {
					stringAttrs[i] = tmpAttrNode.getValue();
				}
				else {
					System.err.println("Warning: Extension ignored duplicate" + " (" + locationName + ":" + tenantName + ")");
					DebugLog.log("Warning: Extension ignored duplicate" + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
					return null;
				}
			}
			else {
				System.err.println("Warning: Extension ignored " + names[i] + " not found" + "(" + locationName + ":" + tenantName + ")");
				DebugLog.log("Warning: Extension ignored " + names[i] + " not found" + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
				return null;
			}
		}

		for (i = 0; i < names2.length; i++) {
			// A present but empty value is kept as the empty string, the same result as absence
			// but without the warning.
			if ((tmpAttrNode = extensionNode.getAttributeNode(names2[i])) != null) {
				stringAttrs2[i] = tmpAttrNode.getValue();
			}
			else {
				System.err.println("Warning:" + names2[i] + " not found" + "(" + locationName + ":" + tenantName + ":" + stringAttrs[0] + ")");
				DebugLog.log("Warning:" + names2[i] + " not found" + "(" + locationName + ":" + tenantName + ":" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
				stringAttrs2[i] = "";
			}
		}

		// voiceMailBoxContext is the only optional string here whose fallback is not empty: absent
		// or empty gives default.
		if ((tmpAttrNode = extensionNode.getAttributeNode("voiceMailBoxContext")) != null && !tmpAttrNode.getValue().equals("")) {
			voiceMailBoxContext = tmpAttrNode.getValue();
		}
		else {
			System.err.println("Warning: voiceMailBoxContext not found" + "(" + locationName + ":" + tenantName + ":" + stringAttrs[0] + ")");
			DebugLog.log("Warning: voiceMailBoxContext not found" + "(" + locationName + ":" + tenantName + ":" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
			voiceMailBoxContext = "default";
		}

		if ((tmpAttrNode = extensionNode.getAttributeNode("agentLoginInterface")) != null) {
			agentLoginInterface = tmpAttrNode.getValue();
		}
		else {
			System.err.println("Warning: agentLoginInterface not found" + "(" + locationName + ":" + tenantName + ":" + stringAttrs[0] + ")");
			DebugLog.log("Warning: agentLoginInterface not found" + "(" + locationName + ":" + tenantName + ":" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
			agentLoginInterface = "";
		}

		if ((tmpAttrNode = extensionNode.getAttributeNode("agentLoginName")) != null) {
			agentLoginName = tmpAttrNode.getValue();
		}
		else {
			System.err.println("Warning: agentLoginName not found" + "(" + locationName + ":" + tenantName + ":" + stringAttrs[0] + ")");
			DebugLog.log("Warning: agentLoginName not found" + "(" + locationName + ":" + tenantName + ":" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
			agentLoginName = "";
		}

		// agentLoginPenalty falls back to 0 when absent, empty or not digits.
		if ((tmpAttrNode = extensionNode.getAttributeNode("agentLoginPenalty")) != null && !tmpAttrNode.getValue().equals("")) {
			if (TextFormat.isDigits(tmpAttrNode.getValue())) {
				agentLoginPenalty = Integer.parseInt(tmpAttrNode.getValue());
			}
			else {
				System.err.println("Warning: agentLoginPenalty is not numeric" + "(" + locationName + ":" + tenantName + ":" + stringAttrs[0] + ")");
				DebugLog.log("Warning: agentLoginPenalty is not numeric" + "(" + locationName + ":" + tenantName + ":" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
				agentLoginPenalty = 0;
			}
		}
		else {
			System.err.println("Warning: agentLoginPenalty not found" + "(" + locationName + ":" + tenantName + ":" + stringAttrs[0] + ")");
			DebugLog.log("Warning: agentLoginPenalty not found" + "(" + locationName + ":" + tenantName + ":" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
			agentLoginPenalty = 0;
		}

		if ((tmpAttrNode = extensionNode.getAttributeNode("accountCode")) != null) {
			accountCode = tmpAttrNode.getValue();
		}
		else {
			System.err.println("Warning: accountCode not found" + "(" + locationName + ":" + tenantName + ":" + stringAttrs[0] + ")");
			DebugLog.log("Warning: accountCode not found" + "(" + locationName + ":" + tenantName + ":" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
			accountCode = "";
		}

		// autoAnswer and setPenaltyOnAgentLogin use Boolean.parseBoolean and default to false when
		// absent or empty.
		if ((tmpAttrNode = extensionNode.getAttributeNode("autoAnswer")) != null && !tmpAttrNode.getValue().equals("")) {
			autoAnswer = Boolean.parseBoolean(tmpAttrNode.getValue());
		}
		else {
			System.err.println("Warning: autoAnswer not found" + "(" + locationName + ":" + tenantName + ":" + stringAttrs[0] + ")");
			DebugLog.log("Warning: autoAnswer not found" + "(" + locationName + ":" + tenantName + ":" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
			autoAnswer = false;
		}

		if ((tmpAttrNode = extensionNode.getAttributeNode("setPenaltyOnAgentLogin")) != null && !tmpAttrNode.getValue().equals("")) {
			setPenaltyOnAgentLogin = Boolean.parseBoolean(tmpAttrNode.getValue());
		}
		else {
			System.err.println("Warning: setPenaltyOnAgentLogin not found" + "(" + locationName + ":" + tenantName + ":" + stringAttrs[0] + ")");
			DebugLog.log("Warning: setPenaltyOnAgentLogin not found" + "(" + locationName + ":" + tenantName + ":" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
			setPenaltyOnAgentLogin = false;
		}

		// originationLocationId is read only when an ITSP mode is set. Without one it stays the
		// empty string and no warning is logged.
		if (!this.itspMode.equals("")) {
			if ((tmpAttrNode = extensionNode.getAttributeNode("originationLocationId")) != null && !tmpAttrNode.getValue().equals("")) {
				originationLocationId = tmpAttrNode.getValue();
			}
			else {
				System.err.println("Warning: originationLocationIdNode not found" + "(" + locationName + ":" + tenantName + ":" + stringAttrs[0] + ")");
				DebugLog.log("Warning: originationLocationIdNode not found" + "(" + locationName + ":" + tenantName + ":" + stringAttrs[0] + ")", DebugLog.ERROR_LEVEL);
				originationLocationId = "";
			}
		}

		// Agents are collected as text, in document order, into a CopyOnWriteArrayList.
		// parseExtensionAgent checks each one against the list built so far, so a repeated agent
		// is kept once.
		if ((tmpNodeList = extensionNode.getElementsByTagName("ExtensionAgent")) != null && tmpNodeList.getLength() > 0) {
			for (i = 0; i < tmpNodeList.getLength(); i++) {
				String name = this.parseExtensionAgent((Element) tmpNodeList.item(i), stringAttrs[0], agents, tenantName, locationName);
				if (name != null) {
					agents.add(name);
				}
			}
		}
		// Constructor order: extensionNumber, name, peerName, alternateOriginationMethod,
		// voiceMailBox, voiceMailBoxContext, cellPhoneNumber, email, DID, the three contexts, the
		// agent login fields, accountCode, musicOnHoldClass, the two flags, originationLocationId
		// and agents. addExtension follows the same order with an empty DID.
		return new ExtensionConfig(this, stringAttrs[0], stringAttrs[1], stringAttrs2[5], stringAttrs2[4], stringAttrs2[0], voiceMailBoxContext, stringAttrs2[1], stringAttrs2[2], stringAttrs2[3], stringAttrs2[6], stringAttrs2[7], stringAttrs2[8], agentLoginInterface, agentLoginName, agentLoginPenalty, accountCode, stringAttrs2[9], autoAnswer, setPenaltyOnAgentLogin, originationLocationId, agents);
	}

	/**
	 * Parses an ExtensionAgent element
	 * 
	 * @param agentNode -
	 *            the ExtensionAgent element
	 * @param extensionNumber -
	 *            the extension the agent belongs to
	 * @param siblingExtensionAgents -
	 *            the agent's siblings for error checking
	 * @return the name of the agent, or null if it is a duplicate
	 */
	private String parseExtensionAgent(Element agentNode, String extensionNumber, CopyOnWriteArrayList siblingExtensionAgents, String tenantName, String locationName) {
		// getTextContent returns the text with surrounding whitespace, and contains compares with
		// equals, so " 201" and "201" count as different agents.
		String agent = agentNode.getTextContent();
		if (!siblingExtensionAgents.contains(agent)) {
			return agent;
		}
		else {
			System.err.println("Warning: Extension agent ignored agent " + agent + " already exists in this extension" + "(" + locationName + ":" + tenantName + ":" + extensionNumber + ")");
			DebugLog.log("Warning: Extension agent ignored agent " + agent + " already exists in this extension" + "(" + locationName + ":" + tenantName + ":" + extensionNumber + ")", DebugLog.ERROR_LEVEL);
			return null;
		}
	}

	/**
	 * Parses a Queue element
	 * 
	 * @param queueNode -
	 *            the Queue element
	 * @param siblingqueues -
	 *            the Queue's siblings for error checking
	 * @return the parsed queue
	 */
	private QueueConfig parseQueue(Element queueNode, String locationName, String tenantName, ConcurrentHashMap siblingqueues) {
		String name;
		String queue;
		String extension;
		String context;
		Alarm alarm;
		Attr tmpAttrNode = null;
		ConcurrentHashMap alarmConfigs = null;
		NodeList tmpNodeList = null;
		int i = 0;

		/* Get name */
		if ((tmpAttrNode = queueNode.getAttributeNode("name")) != null && !tmpAttrNode.getValue().equals("")) {
			// The name must be non-empty and unused among this tenant's queues, and the queue
			// attribute must be non-empty. Extension and context only need to be present, and an
			// empty context becomes default. Any missing attribute rejects the queue.
			if (!siblingqueues.containsKey(tmpAttrNode.getValue())) {
				name = tmpAttrNode.getValue();
			}
			else {
				System.err.println("Warning: Queue ignored dupliacte" + "(" + locationName + ":" + tenantName + ")");
				DebugLog.log("Warning: Queue ignored dupliacte" + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
				return null;
			}
		}
		else {
			System.err.println("Warning: Queue ignored name not found" + "(" + locationName + ":" + tenantName + ")");
			DebugLog.log("Warning: Queue ignored name not found" + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
			return null;
		}

		/* Get queue */
		if ((tmpAttrNode = queueNode.getAttributeNode("queue")) != null && !tmpAttrNode.getValue().equals("")) {
			queue = tmpAttrNode.getValue();
		}
		else {
			System.err.println("Warning: Queue ignored queue not found" + "(" + locationName + ":" + tenantName + ")");
			DebugLog.log("Warning: Queue ignored queue not found" + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
			return null;
		}

		/* Get extension */
		if ((tmpAttrNode = queueNode.getAttributeNode("extension")) != null) {
			// An empty extension is accepted as given.
			extension = tmpAttrNode.getValue();
		}
		else {
			System.err.println("Warning: Queue ignored extension not found" + "(" + locationName + ":" + tenantName + ")");
			DebugLog.log("Warning: Queue ignored extension not found" + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
			return null;
		}

		/* Get context */
		if ((tmpAttrNode = queueNode.getAttributeNode("context")) != null) {
			if (tmpAttrNode.getValue().equals("")) {
				context = "default";
			}
			else
				context = tmpAttrNode.getValue();
		}
		else {
			System.err.println("Warning: Queue ignored context not found" + "(" + locationName + ":" + tenantName + ")");
			DebugLog.log("Warning: Queue ignored context not found" + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
			return null;
		}

		/* Get Alarms */
		alarmConfigs = new ConcurrentHashMap();
		// Each queue gets its own alarm map, keyed by alarm name, so alarm names only need to be
		// unique within one queue.
		if ((tmpNodeList = queueNode.getElementsByTagName("Alarm")) != null && tmpNodeList.getLength() > 0) {
			for (i = 0; i < tmpNodeList.getLength(); i++) {
				if ((alarm = this.parseQueueAlarm((Element) tmpNodeList.item(i), locationName, tenantName, alarmConfigs)) != null) {
					alarmConfigs.put(alarm.name, alarm);
				}
			}
		}

		// The caller stores the returned queue under name in the tenant's queue map.
		return new QueueConfig(this, name, queue, extension, context, alarmConfigs);
	}

	/**
	 * Parses a queue Alarm element
	 * 
	 * @param alarmNode -
	 *            the Alarm element
	 * @param siblingAlarms -
	 *            the Alarm's siblings for error checking
	 * @return the parsed alarm
	 */
	private Alarm parseQueueAlarm(Element alarmNode, String locationName, String tenantName, ConcurrentHashMap siblingAlarms) {
		// Only name and type are required. on, upper, lower and color keep their defaults, with a
		// warning, when they are missing or invalid.
		String name;
		StatisticType type;
		boolean on = false;
		int upper = -1;
		int lower = -1;
		// The default color is red, at 255,0,0, and is used when the color attribute is missing or
		// parseColor rejects it.
		AlarmColor color = new AlarmColor(this, 255, 0, 0);
		Attr tmpAttrNode = null;

		/* Get name */
		if ((tmpAttrNode = alarmNode.getAttributeNode("name")) != null && !tmpAttrNode.getValue().equals("")) {
			name = tmpAttrNode.getValue();
		}
		else {
			System.err.println("Warning: Queue Alarm ignored name not found" + "(" + locationName + ":" + tenantName + ")");
			DebugLog.log("Warning: Queue Alarm ignored name not found" + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
			return null;
		}
		// The duplicate check runs against the alarms already accepted for this queue, so the
		// first alarm with a given name wins.
		if (siblingAlarms.containsKey(name)) {
			System.err.println("Warning: Queue Alarm ignored name already in use" + "(" + locationName + ":" + tenantName + ")");
			DebugLog.log("Warning: Queue Alarm ignored name already in use" + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
			return null;
		}

		/* Get type */
		if ((tmpAttrNode = alarmNode.getAttributeNode("type")) != null && !tmpAttrNode.getValue().equals("")) {
			try {
				// StatisticType.valueOf needs the exact enum constant name, case included. Any
				// exception, such as the one for an unknown name, drops the alarm.
				type = StatisticType.valueOf(tmpAttrNode.getValue());
			}
			catch (Exception e) {
				System.err.println("Warning: Queue Alarm ignored type not valid" + "(" + locationName + ":" + tenantName + ")");
				DebugLog.log("Warning: Queue Alarm ignored type not valid" + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
				return null;
			}
		}
		else {
			System.err.println("Warning: Queue Alarm ignored type not found" + "(" + locationName + ":" + tenantName + ")");
			DebugLog.log("Warning: Queue Alarm ignored type not found" + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
			return null;
		}

		/* Get on */
		if ((tmpAttrNode = alarmNode.getAttributeNode("on")) != null && !tmpAttrNode.getValue().equals("")) {
			// new Boolean(String) is true only for a case-insensitive true, so on="yes" leaves the
			// alarm off.
			on = new Boolean(tmpAttrNode.getValue());
		}
		else {
			System.err.println("Warning: on not found" + "(" + locationName + ":" + tenantName + ")");
			DebugLog.log("Warning: on not found" + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
		}

		/* Get upper */
		if ((tmpAttrNode = alarmNode.getAttributeNode("upper")) != null) {
			// An empty upper means no bound and gives -1, and a non-digit value warns and also
			// leaves -1. Example: upper="20" gives 20, and upper="" gives -1.
			if (tmpAttrNode.getValue().equals("") || TextFormat.isDigits(tmpAttrNode.getValue())) {
				upper = tmpAttrNode.getValue().equals("") ? -1 : Integer.parseInt(tmpAttrNode.getValue());
			}
			else {
				System.err.println("Warning: upper must be numeric" + "(" + locationName + ":" + tenantName + ")");
				DebugLog.log("Warning: upper must be numeric" + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
			}
		}
		else {
			System.err.println("Warning: upper not found" + "(" + locationName + ":" + tenantName + ")");
			DebugLog.log("Warning: upper not found" + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
		}

		/* Get lower */
		if ((tmpAttrNode = alarmNode.getAttributeNode("lower")) != null) {
			// lower follows the same rules as upper: an empty value gives -1, and a non-digit
			// value warns and leaves -1.
			if (tmpAttrNode.getValue().equals("") || TextFormat.isDigits(tmpAttrNode.getValue())) {
				lower = tmpAttrNode.getValue().equals("") ? -1 : Integer.parseInt(tmpAttrNode.getValue());
			}
			else {
				System.err.println("Warning: lower must be numeric" + "(" + locationName + ":" + tenantName + ")");
				DebugLog.log("Warning: lower must be numeric" + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
			}
		}
		else {
			System.err.println("Warning: lower not found" + "(" + locationName + ":" + tenantName + ")");
			DebugLog.log("Warning: lower not found" + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
		}

		/* Get color */
		AlarmColor tmpColor;
		if ((tmpAttrNode = alarmNode.getAttributeNode("color")) != null) {
			// parseColor returns null for anything other than three comma-separated integers in 0
			// to 255, and then the default color stays.
			if ((tmpColor = this.parseColor(tmpAttrNode.getValue())) != null) {
				color = tmpColor;
			}
			else {
				System.err.println("Warning: color invalid" + "(" + locationName + ":" + tenantName + ")");
				DebugLog.log("Warning: color invalid" + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
			}
		}
		else {
			System.err.println("Warning: color not found" + "(" + locationName + ":" + tenantName + ")");
			DebugLog.log("Warning: color not found" + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
		}

		return new Alarm(name, type, on, upper, lower, color);
	}

	/**
	 * Parses a MeetMeRoom element
	 * 
	 * @param ruleNode -
	 *            the MeetMeRoom element
	 * @param siblingRules -
	 *            the MeetMeRoom's siblings for error checking
	 * @return the parsed MeetMeRoom
	 */
	private MeetMeRoomConfig parseMeetMeRoom(Element ruleNode, String locationName, String tenantName, ConcurrentHashMap siblingRules) {
		Enumeration ruleNum;
		String name;
		String number;
		String extension;
		String context;
		boolean peerOriginate = false;
		Attr tmpAttrNode = null;
		ConcurrentHashMap attributes;
		// bits lists the nine boolean room options. Each is stored in attributes as a Boolean,
		// defaulting to false, and read back by key when the room is built.
		String[] bits = { "predefined", "announceUserCount", "announceJoinOrLeave", "musicOnHoldForOneUser", "quietMode", "allowUserToExitViaPound", "record", "presentMenuOnStar", "monitorMode" };
		attributes = new ConcurrentHashMap();
		int i = 0;

		/* Get name */
		if ((tmpAttrNode = ruleNode.getAttributeNode("name")) != null && !tmpAttrNode.getValue().equals("")) {
			// Room names must be unique within the tenant.
			if (!siblingRules.containsKey(tmpAttrNode.getValue())) {
				name = tmpAttrNode.getValue();
			}
			else {
				System.err.println("Warning: MeetMeRoom ignored dupliacte" + "(" + locationName + ":" + tenantName + ")");
				DebugLog.log("Warning: MeetMeRoom ignored dupliacte" + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
				return null;
			}
		}
		else {
			System.err.println("Warning: MeetMeRoom ignored name not found" + "(" + locationName + ":" + tenantName + ")");
			DebugLog.log("Warning: MeetMeRoom ignored name not found" + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
			return null;
		}

		/* Get number */
		if ((tmpAttrNode = ruleNode.getAttributeNode("number")) != null && !tmpAttrNode.getValue().equals("")) {
			// Room numbers must be unique too: every room accepted so far is scanned, and the
			// first match rejects this room. Example: rooms A and B both numbered 300 leave only
			// A.
			for (ruleNum = siblingRules.elements(); ruleNum.hasMoreElements();) {
				if (((MeetMeRoomConfig) ruleNum.nextElement()).number.equals(tmpAttrNode.getValue())) {
					System.err.println("Warning: MeetMeRoom ignored number already utlized by another room" + "(" + locationName + ":" + tenantName + ")");
					DebugLog.log("Warning: MeetMeRoom ignored number already utlized by another room" + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
					return null;
				}
			}
			number = tmpAttrNode.getValue();
		}
		else {
			System.err.println("Warning: MeetMeRoom ignored number not found" + "(" + locationName + ":" + tenantName + ")");
			DebugLog.log("Warning: MeetMeRoom ignored number not found" + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
			return null;
		}

		for (i = 0; i < bits.length; i++) {
			if ((tmpAttrNode = ruleNode.getAttributeNode(bits[i])) != null && !tmpAttrNode.getValue().equals("")) {
				// new Boolean(String) is true only for a case-insensitive true; absent or empty
				// options are stored as false.
				attributes.put(bits[i], new Boolean(tmpAttrNode.getValue()));
			}
			else {
				System.err.println("Warning: " + bits[i] + " not found" + "(" + locationName + ":" + tenantName + ")");
				DebugLog.log("Warning: " + bits[i] + " not found" + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
				attributes.put(bits[i], new Boolean(false));
			}
		}

		/* Get extension */
		if ((tmpAttrNode = ruleNode.getAttributeNode("extension")) != null) {
			// predefined must already be resolved here, which is why the options loop runs first.
			// A predefined room needs a non-empty extension, a room that is not predefined accepts
			// an empty one, and a missing extension attribute rejects the room either way.
			if (!(((Boolean) attributes.get("predefined")).booleanValue() && tmpAttrNode.getValue().equals(""))) {
				extension = tmpAttrNode.getValue();
			}
			else {
				System.err.println("Warning: MeetMeRoom ignored extension not found. Requierd if predefined" + "(" + locationName + ":" + tenantName + ")");
				DebugLog.log("Warning: MeetMeRoom ignored extension not found. Requierd if predefined" + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
				return null;
			}
		}
		else {
			System.err.println("Warning: MeetMeRoom ignored extension not found. Requierd if predefined" + "(" + locationName + ":" + tenantName + ")");
			DebugLog.log("Warning: MeetMeRoom ignored extension not found. Requierd if predefined" + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
			return null;
		}

		/* Get context */
		if ((tmpAttrNode = ruleNode.getAttributeNode("context")) != null) {
			// An empty context becomes default, while a missing context attribute rejects the
			// room.
			if (tmpAttrNode.getValue().equals("")) {
				context = "default";
			}
			else
				context = tmpAttrNode.getValue();
		}
		else {
			System.err.println("Warning: MeetMeRoom ignored context not found" + "(" + locationName + ":" + tenantName + ")");
			DebugLog.log("Warning: MeetMeRoom ignored context not found" + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
			return null;
		}

		/* Get peerOriginate */
		if ((tmpAttrNode = ruleNode.getAttributeNode("peerOriginate")) != null && !tmpAttrNode.getValue().equals("")) {
			// peerOriginate uses Boolean.parseBoolean and defaults to false when absent or empty.
			peerOriginate = Boolean.parseBoolean(tmpAttrNode.getValue());
		}
		else {
			System.err.println("Warning: peerOriginate not found" + "(" + locationName + ":" + tenantName + ")");
			DebugLog.log("Warning: peerOriginate not found" + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
			peerOriginate = false;
		}

		// The options loop put every key in bits into attributes, so each lookup here finds a
		// Boolean to unbox.
		return new MeetMeRoomConfig(this, name, number, ((Boolean) attributes.get("predefined")).booleanValue(), ((Boolean) attributes.get("announceUserCount")).booleanValue(), ((Boolean) attributes.get("announceJoinOrLeave")).booleanValue(), ((Boolean) attributes.get("musicOnHoldForOneUser")).booleanValue(), ((Boolean) attributes.get("quietMode")).booleanValue(), ((Boolean) attributes.get("allowUserToExitViaPound")).booleanValue(), ((Boolean) attributes.get("record")).booleanValue(), ((Boolean) attributes.get("presentMenuOnStar")).booleanValue(), ((Boolean) attributes.get("monitorMode")).booleanValue(), extension, context, peerOriginate);
	}

	/**
	 * Parses a Profile element
	 * 
	 * @param profileNode -
	 *            the Profile element
	 * @param siblingProfiles -
	 *            the Profile's siblings for error checking
	 * @return the parsed Profile
	 */
	private ProfileConfig parseProfile(Element profileNode, String locationName, String tenantName, ConcurrentHashMap extensionConfigs, ConcurrentHashMap siblingProfiles) {
		String login;
		String password;
		String jabberHost;
		String jabberDomain;
		String jabberResource;
		String jabberPort;
		String jabberUserName;
		String jabberPassword;
		// canViewEveryone and chanSpyBarge default to true only when the attribute is absent. A
		// present attribute, even an empty one, goes through Boolean.parseBoolean, so an empty
		// value gives false.
		boolean canViewEveryone = true;
		boolean chanSpyBarge = true;
		AccountType edition;
		AlarmColor tmpColor;
		// The seven state colors start from the server-wide fields through AlarmColor's
		// two-argument constructor, and each is replaced only by a valid attribute on the profile.
		AlarmColor unregistered = new AlarmColor(this, this.unregisteredColor);
		AlarmColor registered = new AlarmColor(this, this.registeredColor);
		AlarmColor ringing = new AlarmColor(this, this.ringingColor);
		AlarmColor pending = new AlarmColor(this, this.pendingColor);
		AlarmColor localLinked = new AlarmColor(this, this.localLinkedColor);
		AlarmColor outsideLinked = new AlarmColor(this, this.outsideLinkedColor);
		AlarmColor queueLinked = new AlarmColor(this, this.queueLinkedColor);
		Attr tmpAttrNode = null;
		CopyOnWriteArrayList tmpProfileExtensions = new CopyOnWriteArrayList();
		NodeList tmpNodeList = null;

		/* Get login */
		if ((tmpAttrNode = profileNode.getAttributeNode("login")) != null && !tmpAttrNode.getValue().equals("")) {
			// login is required, non-empty and unique among this tenant's profiles, and password
			// must be non-empty. jabberUserName and jabberPassword must be present but may be
			// empty. Any failure drops the profile.
			if (!siblingProfiles.containsKey(tmpAttrNode.getValue())) {
				login = tmpAttrNode.getValue();
			}
			else {
				System.err.println("Warning: Profile ignored dupliacte" + "(" + locationName + ":" + tenantName + ")");
				DebugLog.log("Warning: Profile ignored duplicate" + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
				return null;
			}
		}
		else {
			System.err.println("Warning: Profile ignored login not found" + "(" + locationName + ":" + tenantName + ")");
			DebugLog.log("Warning: Profile ignored login not found" + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
			return null;
		}

		/* Get password */
		if ((tmpAttrNode = profileNode.getAttributeNode("password")) != null && !tmpAttrNode.getValue().equals("")) {
			password = tmpAttrNode.getValue();
		}
		else {
			System.err.println("Warning: Profile ignored password not found" + "(" + locationName + ":" + tenantName + ":" + login + ")");
			DebugLog.log("Warning: Profile ignored password not found" + "(" + locationName + ":" + tenantName + ":" + login + ")", DebugLog.ERROR_LEVEL);
			return null;
		}

		/* Get jabberHost */
		if ((tmpAttrNode = profileNode.getAttributeNode("jabberHost")) != null) {
			// localhost is handled the same way as in parseLocation. A missing jabberHost leaves
			// the empty string; the location's value is not copied in.
			if (tmpAttrNode.getValue().toLowerCase().equals("localhost")) {
				try {
					String jabberHostTmp = InetAddress.getLocalHost().toString();
					/* Keep only the address part after the '/' */
					int slash = jabberHostTmp.lastIndexOf('/');
					if (slash != -1) {
						jabberHost = jabberHostTmp.substring(slash + 1).toLowerCase();
					}
					else
						jabberHost = jabberHostTmp.toLowerCase();
				}
				catch (UnknownHostException ex) {
					System.err.println("Could not get local ip:" + ex.getMessage());
					DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
					jabberHost = "";
				}
			}
			else {
				jabberHost = tmpAttrNode.getValue();
			}
		}
		else {
			System.err.println("Warning: jabberHost not found" + "(" + locationName + ":" + tenantName + ":" + login + ")");
			DebugLog.log("Warning: jabberHost not found" + "(" + locationName + ":" + tenantName + ":" + login + ")", DebugLog.ERROR_LEVEL);
			jabberHost = "";
		}

		/* Get jabberDomain */
		if ((tmpAttrNode = profileNode.getAttributeNode("jabberDomain")) != null) {
			jabberDomain = tmpAttrNode.getValue();
		}
		else {
			System.err.println("Warning: jabberDomain not found" + "(" + locationName + ":" + tenantName + ":" + login + ")");
			DebugLog.log("Warning: jabberDomain not found" + "(" + locationName + ":" + tenantName + ":" + login + ")", DebugLog.ERROR_LEVEL);
			jabberDomain = "";
		}

		/* Get jabberResource */
		if ((tmpAttrNode = profileNode.getAttributeNode("jabberResource")) != null) {
			// Unlike the location, an empty or missing jabberResource stays the empty string here.
			jabberResource = tmpAttrNode.getValue();
		}
		else {
			System.err.println("Warning: jabberResource not found" + "(" + locationName + ":" + tenantName + ":" + login + ")");
			DebugLog.log("Warning: jabberResource not found" + "(" + locationName + ":" + tenantName + ":" + login + ")", DebugLog.ERROR_LEVEL);
			jabberResource = "";
		}

		/* Get jabberPort */
		if ((tmpAttrNode = profileNode.getAttributeNode("jabberPort")) != null && !tmpAttrNode.getValue().equals("")) {
			// The literal -1 is accepted alongside digit-only values, and -1 is also the fallback
			// for absent, empty or non-numeric ports. Integer.parseInt later turns the text into
			// the int passed to ProfileConfig.
			if (tmpAttrNode.getValue().equals("-1") || TextFormat.isDigits(tmpAttrNode.getValue())) {
				jabberPort = tmpAttrNode.getValue();
			}
			else {
				System.err.println("Warning: jabberPort is not numeric" + "(" + locationName + ":" + tenantName + ":" + login + ")");
				DebugLog.log("Warning: jabberPort is not numeric" + "(" + locationName + ":" + tenantName + ":" + login + ")", DebugLog.ERROR_LEVEL);
				jabberPort = "-1";
			}
		}
		else {
			System.err.println("Warning: jabberPort not found" + "(" + locationName + ":" + tenantName + ":" + login + ")");
			DebugLog.log("Warning: jabberPort not found" + "(" + locationName + ":" + tenantName + ":" + login + ")", DebugLog.ERROR_LEVEL);
			jabberPort = "-1";
		}

		/* Get jabberUserName */
		if ((tmpAttrNode = profileNode.getAttributeNode("jabberUserName")) != null) {
			jabberUserName = tmpAttrNode.getValue();
		}
		else {
			System.err.println("Warning: Profile ignored jabberUserName not found" + "(" + locationName + ":" + tenantName + ":" + login + ")");
			DebugLog.log("Warning: Profile ignored jabberUserName not found" + "(" + locationName + ":" + tenantName + ":" + login + ")", DebugLog.ERROR_LEVEL);
			return null;
		}

		/* Get jabberPassword */
		if ((tmpAttrNode = profileNode.getAttributeNode("jabberPassword")) != null) {
			jabberPassword = tmpAttrNode.getValue();
		}
		else {
			System.err.println("Warning: Profile ignored jabberPassword not found" + "(" + locationName + ":" + tenantName + ":" + login + ")");
			DebugLog.log("Warning: Profile ignored jabberPassword not found" + "(" + locationName + ":" + tenantName + ":" + login + ")", DebugLog.ERROR_LEVEL);
			return null;
		}

		/* Get canViewEveryone */
		if ((tmpAttrNode = profileNode.getAttributeNode("canViewEveryone")) != null) {
			canViewEveryone = Boolean.parseBoolean(tmpAttrNode.getValue());
		}
		else {
			System.err.println("Warning: canViewEveryoneNode not found" + "(" + locationName + ":" + tenantName + ":" + login + ")");
			DebugLog.log("Warning: canViewEveryoneNode not found" + "(" + locationName + ":" + tenantName + ":" + login + ")", DebugLog.ERROR_LEVEL);
		}

		/* Get chanSpyBarge */
		if ((tmpAttrNode = profileNode.getAttributeNode("chanSpyBarge")) != null) {
			chanSpyBarge = Boolean.parseBoolean(tmpAttrNode.getValue());
		}
		else {
			System.err.println("Warning: chanSpyBargeNode not found" + "(" + locationName + ":" + tenantName + ":" + login + ")");
			DebugLog.log("Warning: chanSpyBargeNode not found" + "(" + locationName + ":" + tenantName + ":" + login + ")", DebugLog.ERROR_LEVEL);
		}

		/* Get edition */
		if ((tmpAttrNode = profileNode.getAttributeNode("edition")) != null && !tmpAttrNode.getValue().equals("")) {
			try {
				// AccountType.valueOf needs the exact constant name. An unknown or missing edition
				// gives PERSONAL, and a warning is logged only in the ITSP mode that requires the
				// JDBC URL.
				edition = AccountType.valueOf(tmpAttrNode.getValue());
			}
			catch (IllegalArgumentException e) {
				edition = AccountType.PERSONAL;
				if (this.itspMode != null && this.itspMode.equals("star2star")) {
					System.err.println("Warning: Profile edition not valid. Must use \"PERSONAL\", \"OPERATOR\", or \"CALL_CENTER\"" + "(" + locationName + ":" + tenantName + ":" + login + ")");
					DebugLog.log("Warning: Profile edition not valid. Must use \"PERSONAL\", \"OPERATOR\", or \"CALL_CENTER\"" + "(" + locationName + ":" + tenantName + ":" + login + ")", DebugLog.ERROR_LEVEL);
				}
			}
		}
		else {
			edition = AccountType.PERSONAL;
			if (this.itspMode != null && this.itspMode.equals("star2star")) {
				System.err.println("Warning: Profile edition not found" + "(" + locationName + ":" + tenantName + ":" + login + ")");
				DebugLog.log("Warning: Profile edition not found" + "(" + locationName + ":" + tenantName + ":" + login + ")", DebugLog.ERROR_LEVEL);
			}
		}

		// Each color attribute goes through parseColor, and an invalid value warns and keeps the
		// server-wide default. Example: ringingColor="10,20,30" sets those values, while
		// ringingColor="red" keeps the default.
		if ((tmpAttrNode = profileNode.getAttributeNode("unregisteredColor")) != null) {
			if ((tmpColor = this.parseColor(tmpAttrNode.getValue())) != null) {
				unregistered = tmpColor;
			}
			else {
				System.err.println("Warning: unregisteredColor invalid" + "(" + locationName + ":" + tenantName + ":" + login + ")");
				DebugLog.log("Warning: unregisteredColor invalid" + "(" + locationName + ":" + tenantName + ":" + login + ")", DebugLog.ERROR_LEVEL);
			}
		}
		else {
			System.err.println("Warning: unregisteredColor not found" + "(" + locationName + ":" + tenantName + ":" + login + ")");
			DebugLog.log("Warning: unregisteredColor not found" + "(" + locationName + ":" + tenantName + ":" + login + ")", DebugLog.ERROR_LEVEL);
		}

		if ((tmpAttrNode = profileNode.getAttributeNode("registeredColor")) != null) {
			if ((tmpColor = this.parseColor(tmpAttrNode.getValue())) != null) {
				registered = tmpColor;
			}
			else {
				System.err.println("Warning: registerdColor invalid" + "(" + locationName + ":" + tenantName + ":" + login + ")");
				DebugLog.log("Warning: registerdColor invalid" + "(" + locationName + ":" + tenantName + ":" + login + ")", DebugLog.ERROR_LEVEL);
			}
		}
		else {
			System.err.println("Warning: registeredColor not found" + "(" + locationName + ":" + tenantName + ":" + login + ")");
			DebugLog.log("Warning: registerdColor not found" + "(" + locationName + ":" + tenantName + ":" + login + ")", DebugLog.ERROR_LEVEL);
		}

		if ((tmpAttrNode = profileNode.getAttributeNode("ringingColor")) != null) {
			if ((tmpColor = this.parseColor(tmpAttrNode.getValue())) != null) {
				ringing = tmpColor;
			}
			else {
				System.err.println("Warning: ringingColor invalid" + "(" + locationName + ":" + tenantName + ":" + login + ")");
				DebugLog.log("Warning: ringingColor invalid" + "(" + locationName + ":" + tenantName + ":" + login + ")", DebugLog.ERROR_LEVEL);
			}
		}
		else {
			System.err.println("Warning: ringingColor not found" + "(" + locationName + ":" + tenantName + ":" + login + ")");
			DebugLog.log("Warning: ringingColor not found" + "(" + locationName + ":" + tenantName + ":" + login + ")", DebugLog.ERROR_LEVEL);
		}

		if ((tmpAttrNode = profileNode.getAttributeNode("pendingColor")) != null) {
			if ((tmpColor = this.parseColor(tmpAttrNode.getValue())) != null) {
				pending = tmpColor;
			}
			else {
				System.err.println("Warning: pendingColor invalid" + "(" + locationName + ":" + tenantName + ":" + login + ")");
				DebugLog.log("Warning: pendingColor invalid" + "(" + locationName + ":" + tenantName + ":" + login + ")", DebugLog.ERROR_LEVEL);
			}
		}
		else {
			System.err.println("Warning: pendingColor not found" + "(" + locationName + ":" + tenantName + ":" + login + ")");
			DebugLog.log("Warning: pendingColor not found" + "(" + locationName + ":" + tenantName + ":" + login + ")", DebugLog.ERROR_LEVEL);
		}

		if ((tmpAttrNode = profileNode.getAttributeNode("localLinkedColor")) != null) {
			if ((tmpColor = this.parseColor(tmpAttrNode.getValue())) != null) {
				localLinked = tmpColor;
			}
			else {
				System.err.println("Warning: localLinkedColor invalid" + "(" + locationName + ":" + tenantName + ":" + login + ")");
				DebugLog.log("Warning: localLinkedColor invalid" + "(" + locationName + ":" + tenantName + ":" + login + ")", DebugLog.ERROR_LEVEL);
			}
		}
		else {
			System.err.println("Warning: localLinkedColor not found" + "(" + locationName + ":" + tenantName + ":" + login + ")");
			DebugLog.log("Warning: localLinkedColor not found" + "(" + locationName + ":" + tenantName + ":" + login + ")", DebugLog.ERROR_LEVEL);
		}

		if ((tmpAttrNode = profileNode.getAttributeNode("outsideLinkedColor")) != null) {
			if ((tmpColor = this.parseColor(tmpAttrNode.getValue())) != null) {
				outsideLinked = tmpColor;
			}
			else {
				System.err.println("Warning: outsideLinkedColor invalid" + "(" + locationName + ":" + tenantName + ":" + login + ")");
				DebugLog.log("Warning: outsideLinkedColor invalid" + "(" + locationName + ":" + tenantName + ":" + login + ")", DebugLog.ERROR_LEVEL);
			}
		}
		else {
			System.err.println("Warning: outsideLinkedColor not found" + "(" + locationName + ":" + tenantName + ":" + login + ")");
			DebugLog.log("Warning: outsideLinkedColor not found" + "(" + locationName + ":" + tenantName + ":" + login + ")", DebugLog.ERROR_LEVEL);
		}

		if ((tmpAttrNode = profileNode.getAttributeNode("queueLinkedColor")) != null) {
			if ((tmpColor = this.parseColor(tmpAttrNode.getValue())) != null) {
				queueLinked = tmpColor;
			}
			else {
				System.err.println("Warning: queueLinkedColor invalid" + "(" + locationName + ":" + tenantName + ":" + login + ")");
				DebugLog.log("Warning: queueLinkedColor invalid" + "(" + locationName + ":" + tenantName + ":" + login + ")", DebugLog.ERROR_LEVEL);
			}
		}
		else {
			System.err.println("Warning: queueLinkedColor not found" + "(" + locationName + ":" + tenantName + ":" + login + ")");
			DebugLog.log("Warning: queueLinkedColor not found" + "(" + locationName + ":" + tenantName + ":" + login + ")", DebugLog.ERROR_LEVEL);
		}

		// A ProfileExtension is kept only if its number exists in this tenant's extensionConfigs,
		// which is why parseTenant parses extensions first.
		if ((tmpNodeList = profileNode.getElementsByTagName("ProfileExtension")) != null && tmpNodeList.getLength() > 0) {
			for (int i = 0; i < tmpNodeList.getLength(); i++) {
				String extension = this.parseProfileExtension((Element) tmpNodeList.item(i), login, tmpProfileExtensions, tenantName, locationName, extensionConfigs);
				if (extension != null) {
					tmpProfileExtensions.add(extension);
				}
			}
		}

		return new ProfileConfig(this, login, password, jabberHost, jabberDomain, jabberResource, Integer.parseInt(jabberPort), jabberUserName, jabberPassword, canViewEveryone, chanSpyBarge, edition, unregistered, registered, ringing, pending, localLinked, outsideLinked, queueLinked, tmpProfileExtensions);
	}

	/**
	 * Parse an AlarmColor object out of a string
	 * 
	 * @param str
	 *            String in the format "[int],[int],[int]" RGB
	 * @return AlarmColor object or null if string was not in the correct format. Values must be between 0-255 inclusive
	 */
	public final AlarmColor parseColor(String str) {
		String[] bits;
		// split must give exactly three parts. "10,20,30" gives the color (10,20,30). "10,20" and
		// "10,20,30,40" give null, and "10,256,0" is out of range and gives null. "10,20,30," also
		// gives three parts, because split drops trailing empty strings, so it is accepted.
		if ((bits = str.split(",")).length == 3) {
			try {
				int red = Integer.parseInt(bits[0]);
				int green = Integer.parseInt(bits[1]);
				int blue = Integer.parseInt(bits[2]);
				if (red >= 0 && red <= 255 && green >= 0 && green <= 255 && blue >= 0 && blue <= 255)
					return new AlarmColor(this, red, green, blue);
			}
			catch (NumberFormatException e) {
				// A part that is not an integer, such as " 10" with a space, makes parseInt throw.
				// The exception is logged and the method falls through to the null return.
				DebugLog.logException(e, DebugLog.ERROR_LEVEL);
			}
		}
		return null;
	}

	/**
	 * Parses the Profile Extension node and ensures that the extension specified exists in the tenant
	 * 
	 * @param profileExtensionNode -
	 *            the profile extension node
	 * @param siblingProfileExtensions -
	 *            the profile extension's siblings
	 * @param tenantName -
	 *            the tenant this extension must exist in
	 * @param locationName -
	 *            the location this extension must exist in
	 * @param extensionConfigs -
	 *            the list of available extensions
	 * @return the extension number
	 */
	private String parseProfileExtension(Element profileExtensionNode, String login, CopyOnWriteArrayList siblingProfileExtensions, String tenantName, String locationName, ConcurrentHashMap extensionConfigs) {

		// The text content is used as it is, so it must match an extensionNumber key exactly,
		// whitespace included.
		String extension = profileExtensionNode.getTextContent();
		if (!extensionConfigs.containsKey(extension)) {
			System.err.println("Warning: Profile ignored extension " + extension + " does not exist in this tenant" + "(" + locationName + ":" + tenantName + ":" + login + ")");
			DebugLog.log("Warning: Profile ignored extension " + extension + " does not exist in this tenant" + "(" + locationName + ":" + tenantName + ":" + login + ")", DebugLog.ERROR_LEVEL);
			return null;
		}
		else {
			return extension;
		}

	}

	/**
	 * Parses a UserAvailability element
	 * 
	 * @param statusNode -
	 *            the UserAvailability element
	 * @param siblingStatuses -
	 *            the UserAvailability's siblings for error checking
	 * @return the parsed UserAvailability
	 */
	private UserStatus parseUserAvailabilityStatus(Element statusNode, String tenantName, ConcurrentHashMap siblingStatuses, String locationName) {
		String name;
		AvailabilityStatus type;
		Attr tmpAttrNode = null;

		/* Get name */
		if ((tmpAttrNode = statusNode.getAttributeNode("name")) != null && !tmpAttrNode.getValue().equals("")) {
			// The reserved name check is case-sensitive, so a status named available passes.
			// Duplicates are then checked against the statuses already accepted for this tenant.
			if (tmpAttrNode.getValue().equals("Available")) {
				System.err.println("Warning: UserAvailabilityStatus ignored Available is a reserved name " + "(" + locationName + ":" + tenantName + ")");
				DebugLog.log("Warning: UserAvailabilityStatus ignored Available is a reserved name " + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
				return null;
			}
			if (siblingStatuses.containsKey(tmpAttrNode.getValue())) {
				System.err.println("Warning: UserAvailabilityStatus ignored duplicate entry " + "(" + locationName + ":" + tenantName + ")");
				DebugLog.log("Warning: UserAvailabilityStatus ignored duplicate entry " + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
				return null;
			}
			name = tmpAttrNode.getValue();
		}
		else {
			System.err.println("Warning: UserAvailabilityStatus ignored no name found " + "(" + locationName + ":" + tenantName + ")");
			DebugLog.log("Warning: UserAvailabilityStatus ignored no name found " + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
			return null;
		}

		/* Get type */
		if ((tmpAttrNode = statusNode.getAttributeNode("type")) != null && !tmpAttrNode.getValue().equals("")) {
			// The type is compared case-insensitively with available, unavailable and out. Any
			// other value still keeps the status, typed as AVAILABLE, with a warning.
			String tmpType = tmpAttrNode.getValue().toLowerCase();
			if (tmpType.equals("available")) {
				type = AvailabilityStatus.AVAILABLE;
			}
			else if (tmpType.equals("unavailable")) {
				type = AvailabilityStatus.UNAVAILABLE;
			}
			else if (tmpType.equals("out")) {
				type = AvailabilityStatus.OUT;
			}
			else {
				type = AvailabilityStatus.AVAILABLE; // default to available on error
				System.err.println("Warning: UserAvailabilityStatus type invalid. Use available, unavailable, or out " + " (" + locationName + ":" + tenantName + ":" + name + ")");
				DebugLog.log("Warning: UserAvailabilityStatus type invalid. Use available, unavailable, or out " + " (" + locationName + ":" + tenantName + ":" + name + ")", DebugLog.ERROR_LEVEL);
			}
		}
		else {
			type = AvailabilityStatus.AVAILABLE; // default to available on error
			System.err.println("Warning: UserAvailabilityStatus type not found " + "(" + locationName + ":" + tenantName + ")");
			DebugLog.log("Warning: UserAvailabilityStatus type not found " + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
		}

		return new UserStatus(this, name, type);
	}

	/**
	 * Parses a PauseReason element
	 * 
	 * @param pauseReasonNode -
	 *            the PauseReason element
	 * @param siblingPauseReasons -
	 *            the PauseReason's siblings for error checking
	 * @return the parsed PauseReason
	 */
	private PauseReason parsePauseReason(Element pauseReasonNode, String tenantName, ConcurrentHashMap siblingPauseReasons, String locationName) {
		String reason;
		Attr tmpAttrNode = null;

		/* Get reason */
		if ((tmpAttrNode = pauseReasonNode.getAttributeNode("reason")) != null && !tmpAttrNode.getValue().equals("")) {
			// A reason must be non-empty and not already present in this tenant. The reason text
			// is both the map key and the only value PauseReason receives.
			if (siblingPauseReasons.containsKey(tmpAttrNode.getValue())) {
				System.err.println("Warning: PauseReasonInfo ignored duplicate entry " + "(" + locationName + ":" + tenantName + ")");
				DebugLog.log("Warning: PauseReasonInfo ignored duplicate entry " + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
				return null;
			}
			reason = tmpAttrNode.getValue();
		}
		else {
			System.err.println("Warning: PauseReasonInfo ignored no reason found " + "(" + locationName + ":" + tenantName + ")");
			DebugLog.log("Warning: PauseReasonInfo ignored no reason found " + "(" + locationName + ":" + tenantName + ")", DebugLog.ERROR_LEVEL);
			return null;
		}

		return new PauseReason(reason);
	}

	/**
	 * Reads the first matching element anywhere under parent and lower-cases its text. Example:
	 * Disable gives false and ENABLE gives true; off warns and gives true; a missing element gives
	 * true without a warning.
	 */
	private static boolean readBooleanTag(Element parent, String param) {
		NodeList tmp;

		if ((tmp = parent.getElementsByTagName(param)) != null && tmp.getLength() > 0) {
			String button = ((Element) tmp.item(0)).getTextContent().toLowerCase();
			if (button.equals("enable") || button.equals("disable"))
				return button.equals("enable");
			else {
				System.err.println("Warning: " + param + " must be set to \"enable\" or \"disable\".");
				DebugLog.log("Warning: " + param + " must be set to \"enable\" or \"disable\".", DebugLog.ERROR_LEVEL);
			}
		}
		return true;
	}

	/**
	 * Updates the name on the LocationConfig and re-keys the map so that the key and the name stay
	 * equal. An unknown oldName does nothing, and an existing entry under newName is replaced by
	 * put.
	 */
	public final void renameLocation(String oldName, String newName) {
		LocationConfig location;
		if ((location = (LocationConfig) this.locations.get(oldName)) != null) {
			location.name = newName;
			this.locations.remove(oldName);
			this.locations.put(newName, location);
		}
	}

	/**
	 * Builds a location with no location IDs and an empty tenant map and stores it under name,
	 * replacing any location of that name. Unlike parseLocation, it checks no values.
	 */
	public final LocationConfig addLocation(String name, String host, int port, String login, String password, int originateTimeout, String jabberHost, String jabberDomain, String jabberResource, int jabberPort, boolean maskJabberUserNameWithProfile, boolean logJabberMessages, String adminPassword, boolean deviceUserMode, boolean forceDND, boolean reloadOnDialPlanReload, boolean forceClientUpdate, boolean useVoiceMailAgent, String voiceMailAgentHost, int voiceMailAgentPort, String voiceMailAgentUserName, String voiceMailAgentPassword, String voiceMailDirectory, boolean confBridge, ConcurrentHashMap extensionUrls) {
		LocationConfig location = new LocationConfig(this, name, host, port, login, password, originateTimeout, jabberHost, jabberDomain, jabberResource, jabberPort, maskJabberUserNameWithProfile, logJabberMessages, adminPassword, deviceUserMode, forceDND, reloadOnDialPlanReload, forceClientUpdate, useVoiceMailAgent, voiceMailAgentHost, voiceMailAgentPort, voiceMailAgentUserName, voiceMailAgentPassword, voiceMailDirectory, confBridge, null, extensionUrls, new ConcurrentHashMap());
		this.locations.put(name, location);
		return location;
	}

	/**
	 * Returns null when either the location or the tenant name is unknown. Otherwise the status is
	 * stored in that tenant's userAvailabilityConfigs under name, replacing any entry with that name.
	 */
	public final UserStatus addUserStatus(String location, String tenant, String name, AvailabilityStatus type) {
		LocationConfig p;
		TenantConfig c;
		if ((p = (LocationConfig) this.locations.get(location)) != null && (c = (TenantConfig) p.subEntries.get(tenant)) != null) {
			UserStatus e = new UserStatus(this, name, type);
			c.userAvailabilityConfigs.put(name, e);
			return e;
		}
		return null;
	}

	public final TenantConfig addTenant(String location, String name, String adminPassword, String originationContext, String redirectionContext, String agentLoginContext, String musicOnHoldClass, boolean nativeAssistedTransfer, String parseString, String recordFileExtension, boolean recordMixMode, boolean pageStatusEnabled, String pageContext, boolean ringingStatusEnabled, String outsideLineNumber) {
		LocationConfig p;
		TenantConfig c;
		// Returns null for an unknown location. Otherwise it stores the tenant under name,
		// replacing any existing one, with an empty license and six empty child maps.
		if ((p = (LocationConfig) this.locations.get(location)) != null) {
			c = new TenantConfig(this, name, "", originationContext, redirectionContext, agentLoginContext, outsideLineNumber, musicOnHoldClass, nativeAssistedTransfer, adminPassword, parseString, recordFileExtension, recordMixMode, pageStatusEnabled, pageContext, ringingStatusEnabled, new ConcurrentHashMap(), new ConcurrentHashMap(), new ConcurrentHashMap(), new ConcurrentHashMap(), new ConcurrentHashMap(), new ConcurrentHashMap());
			p.subEntries.put(name, c);
			return c;
		}
		return null;
	}

	public final ExtensionConfig addExtension(String parent, String grandParent, String extensionNumber, String name, String peerName, String alternateOriginationMethod, String voiceMailBox, String voiceMailBoxContext, String cellPhoneNumber, String email, String originationContext, String redirectionContext, String agentLoginContext, String agentLoginInterface, String agentLoginName, int agentLoginPenalty, String accountCode, String musicOnHoldClass, boolean autoAnswer, boolean setPenaltyOnAgentLogin, String originationLocationId, CopyOnWriteArrayList agents) {
		LocationConfig p;
		TenantConfig c;
		// parent is the location name and grandParent the tenant name. The extension is stored
		// under extensionNumber, replacing any existing one, and is built with an empty DID.
		if ((p = (LocationConfig) this.locations.get(parent)) != null && (c = (TenantConfig) p.subEntries.get(grandParent)) != null) {
			ExtensionConfig e = new ExtensionConfig(this, extensionNumber, name, peerName, alternateOriginationMethod, voiceMailBox, voiceMailBoxContext, cellPhoneNumber, email, "", originationContext, redirectionContext, agentLoginContext, agentLoginInterface, agentLoginName, agentLoginPenalty, accountCode, musicOnHoldClass, autoAnswer, setPenaltyOnAgentLogin, originationLocationId, agents);
			c.extensionConfigs.put(extensionNumber, e);
			return e;
		}
		return null;
	}

	public final QueueConfig addQueue(String location, String tenant, String name, String queue, String extension, String context, ConcurrentHashMap alarmConfigs) {
		LocationConfig p;
		TenantConfig c;
		// Stores the queue under name, replacing any existing queue, and hands the given
		// alarmConfigs map to QueueConfig.
		if ((p = (LocationConfig) this.locations.get(location)) != null && (c = (TenantConfig) p.subEntries.get(tenant)) != null) {
			QueueConfig e = new QueueConfig(this, name, queue, extension, context, alarmConfigs);
			c.queueConfigs.put(name, e);
			return e;
		}
		return null;
	}

	public final ProfileConfig addProfile(String location, String tenant, String login, String password, String jabberHost, String jabberDomain, String jabberResource, int jabberPort, String jabberUserName, String jabberPassword, boolean canViewEveryone, boolean chanSpyBarge, AccountType edition, AlarmColor unregisteredColor, AlarmColor registeredColor, AlarmColor ringingColor, AlarmColor pendingColor, AlarmColor localLinked, AlarmColor outsideLinked, AlarmColor queueLinked, CopyOnWriteArrayList profileExtensions) {
		LocationConfig p;
		TenantConfig c;
		// Stores the profile under login, replacing any profile with that login. Unlike
		// parseProfile, profileExtensions are not checked against the tenant's extensions.
		if ((p = (LocationConfig) this.locations.get(location)) != null && (c = (TenantConfig) p.subEntries.get(tenant)) != null) {
			ProfileConfig e = new ProfileConfig(this, login, password, jabberHost, jabberDomain, jabberResource, jabberPort, jabberUserName, jabberPassword, canViewEveryone, chanSpyBarge, edition, unregisteredColor, registeredColor, ringingColor, pendingColor, localLinked, outsideLinked, queueLinked, profileExtensions);
			c.profileConfigs.put(login, e);
			return e;
		}
		return null;
	}

	/**
	 * The room is built either way. It is added to the tenant's meetMeRoomConfigs only when addToTenent
	 * is true, and it is still returned when it was not added.
	 */
	public final MeetMeRoomConfig addMeetMeRoom(String location, String tenant, String name, String number, boolean predefined, boolean announceUserCount, boolean announceJoinOrLeave, boolean musicOnHoldForOneUser, boolean quietMode, boolean allowUserToExitViaPound, boolean record, boolean presentMenuOnStar, boolean monitorMode, String extension, String context, boolean addToTenent, boolean peerOriginate) {
		LocationConfig p;
		TenantConfig c;
		if ((p = (LocationConfig) this.locations.get(location)) != null && (c = (TenantConfig) p.subEntries.get(tenant)) != null) {
			// Unlike parseMeetMeRoom, nothing checks for another room with the same name or
			// number.
			MeetMeRoomConfig e = new MeetMeRoomConfig(this, name, number, predefined, announceUserCount, announceJoinOrLeave, musicOnHoldForOneUser, quietMode, allowUserToExitViaPound, record, presentMenuOnStar, monitorMode, extension, context, peerOriginate);
			if (addToTenent) {
				c.meetMeRoomConfigs.put(name, e);
			}
			return e;
		}
		return null;
	}

	/**
	 * synchronized, so concurrent save calls on this object run one after another. Each attempt
	 * regenerates the XML and opens the file through FileWriter, which truncates it before
	 * writing.
	 */
	public final synchronized void save() {
		BufferedWriter tmpBw = null;
		boolean success = false;
		// At most four attempts. The loop stops after the first attempt whose write and flush
		// complete without an exception.
		for (int i = 0; !success && i < 4; i++) {
			try {
				// toString needs systemAdmin and itspMode to be set, so save should follow a
				// successful load. An exception from toString is caught like a write failure and
				// counts as one attempt.
				String xml = this.toString();
				tmpBw = new BufferedWriter(new FileWriter(ServerConfig.basePath + "config" + System.getProperty("file.separator") + "extensions.xml"));
				tmpBw.write(xml);
				tmpBw.flush();
				success = true;
			}
			catch (Exception e) {
				new StringBuilder("Problem writing to extensions.xml Attempt:").append(i + 1);
				// Failures go only to DebugLog, and save returns nothing, so a caller cannot tell
				// whether any attempt succeeded.
				DebugLog.logException(e, DebugLog.ERROR_LEVEL);
			}
			finally {
				// The finally block flushes and closes the writer after each attempt, so the file
				// handle is released before the next try.
				if (tmpBw != null) {
					try {
						tmpBw.flush();
						tmpBw.close();
					}
					catch (IOException ioe1) {
						DebugLog.logException(ioe1, DebugLog.ERROR_LEVEL);
					}
				}
			}
		}
	}
}
