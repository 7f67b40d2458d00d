package com.evleren.operatorpanel.server;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Every object this class builds (AccessRule, PermissionGroup, Member, the permission and override
 * types) receives this store as its first constructor argument. All action names come from the
 * five static arrays below.
 */
public final class PermissionStore
{
	
	/**
	 * Default rules, one map per target kind, keyed by action name with AccessRule values. After a
	 * load that returns true, each map holds exactly one entry per name in its matching *Actions
	 * array, because parseAccess returns a rule even for missing or invalid attributes.
	 * joinAccessRules turns each map into the attributes of its Default* element.
	 */
	public ConcurrentHashMap selfPermissions = null;
	public ConcurrentHashMap extensionPermissions = null;
	public ConcurrentHashMap parkingLotPermissions = null;
	public ConcurrentHashMap queuePermissions = null;
	public ConcurrentHashMap meetMeRoomPermissions = null;

	/**
	 * PermissionGroup objects in file order. parseMember scans this list to keep a profile out of
	 * two groups, so the order of groups in the file decides which group keeps a contested member.
	 */
	public CopyOnWriteArrayList permissionGroups = null;
	public CopyOnWriteArrayList selfOverrides = null;
	public CopyOnWriteArrayList extensionOverrides = null;
	public CopyOnWriteArrayList parkingLotOverrides = null;
	public CopyOnWriteArrayList queueOverrides = null;
	public CopyOnWriteArrayList meetMeRoomOverrides = null;
	
	/**
	 * indent is one tab level from TextFormat and is written only before each Default* element.
	 * newline is the platform line separator, so the line endings of the saved file follow the
	 * host system.
	 */
	private String indent;
	String newline;
	
	public static String selfActions[] = 
	{
			"hold",
			"record",
			"hangup",
			"callVoicemail",
			"callCellPhone",
			"transferToVoicemail",
			"transferToCellPhone",
			"setUserStatus",
			"setUserStatusNote",
			"mute",
			"addExtensionDirectory",
			"agentLogin",
			"addMeetMeRoom",
			"listenToVoiceMail",
			"deleteVoiceMail",
			"moveVoiceMail",
			"pauseMember",
			"doNotDisturb",
			"viewCallHistory",
			"viewConferenceRooms",
			"viewExtensionDirectories",
			"viewExtensions",
			"viewMyExtensions",
			"viewParkedCalls",
			"viewQueues",
			"viewVoicemail",
			"viewHeldCalls",
			"viewContacts"
	};

	/**
	 * Actions on another extension. This array keys the default extension map, every
	 * ExtensionPermission in groups and every ExtensionPermissionOverride.
	 */
	public static String extensionActions[] = 
	{
			"stealCall",
			"originateTo",
			"transferTo",
			"transferToVoicemail",
			"transferToCellPhone",
			"callVoicemail",
			"callCellPhone",
			"record",
			"barge",
			"chat",
			"email",
			"agentLogin",
			"viewCalls",
			"viewCID",
			"forwardVoiceMailTo",
			"setUserStatus", 
			"setUserStatusNote",
			"pauseMember",
			"doNotDisturb"
	};


	/**
	 * Parking-lot actions. Rules built from this array are keyed only by location, because
	 * parking-lot permissions and overrides carry no tenant or lot name.
	 */
	public static String parkingLotActions[] = 
	{
			"park",
			"unpark",
			"setParkedCallNote"
	};


	/**
	 * Queue actions. They key both group queue rules (stored as GroupPermission) and
	 * QueuePermissionOverride entries.
	 */
	public static String queueActions[] = 
	{
			"stealCall",
			"transferTo",
			"dynamicLogin",
			"display"
	};
	
	/**
	 * Meet-me room actions. They are also the names load() fills with allow when the file has no
	 * DefaultMeetMeRoomPermissions element.
	 */
	public static String meetMeRoomActions[] = 
	{
			"stealCall",
			"transferTo",
			"originateTo",
			"muteUser",
			"kickUser",
			"display"
	};




	/**
	 * Creates every collection up front so that load(), the parse methods and the mutators can add
	 * to them without null checks. indent and newline are fixed here for use by toString().
	 */
	public PermissionStore()
	{
		//initialize the lists
		indent = TextFormat.tabs(1);
		permissionGroups = new CopyOnWriteArrayList();
		selfPermissions = new ConcurrentHashMap();
		extensionPermissions = new ConcurrentHashMap();
		parkingLotPermissions = new ConcurrentHashMap();
		queuePermissions = new ConcurrentHashMap();
		meetMeRoomPermissions = new ConcurrentHashMap();

		selfOverrides = new CopyOnWriteArrayList();
		extensionOverrides = new CopyOnWriteArrayList();
		parkingLotOverrides = new CopyOnWriteArrayList();
		queueOverrides = new CopyOnWriteArrayList();
		meetMeRoomOverrides = new CopyOnWriteArrayList();

		newline = TextFormat.lineSeparator();
	}

	
	public String toString()
	{
		// Builds the XML by string concatenation in a fixed order: the declaration, the root
		// element, the five default elements, the groups, and then each override kind. load()
		// finds elements by tag name, so reading the file back does not depend on this order.
		String ret =  "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+newline;
		ret += "<Permissions>"+newline;
		
		// Each default element is self-closing and carries one attribute per rule. An empty map
		// still produces an element, for example "<DefaultSelfPermissions />" with one space
		// before the slash.
		ret += indent + "<DefaultSelfPermissions " + joinAccessRules(selfPermissions) + "/>"+newline;
		ret += indent + "<DefaultExtensionPermissions " + joinAccessRules(extensionPermissions) + "/>"+newline;
		ret += indent + "<DefaultParkingLotPermissions " + joinAccessRules(parkingLotPermissions) + "/>"+newline;
		ret += indent + "<DefaultQueuePermissions " + joinAccessRules(queuePermissions) + "/>"+newline;
		ret += indent + "<DefaultMeetMeRoomPermissions " + joinAccessRules(meetMeRoomPermissions) + "/>"+newline;


		// Groups and overrides render themselves through their own toString(). Their text,
		// including any indentation and newlines, is appended unchanged. Each loop casts to the
		// concrete class, so an element of another type in one of these lists throws
		// ClassCastException here and no XML is produced.
		Iterator i = permissionGroups.iterator();
		while (i.hasNext())
		{
			PermissionGroup current = (PermissionGroup)i.next();
			ret += current.toString();
		}
		
		i = selfOverrides.iterator();
		while (i.hasNext())
		{
			SelfPermissionOverride current = (SelfPermissionOverride)i.next();
			ret += current.toString();
		}
		
		i = extensionOverrides.iterator();
		while (i.hasNext())
		{
			ExtensionPermissionOverride current = (ExtensionPermissionOverride)i.next();
			ret += current.toString();
		}

		i = parkingLotOverrides.iterator();
		while (i.hasNext())
		{
			ParkingLotOverride current = (ParkingLotOverride)i.next();
			ret += current.toString();
		}

		i = queueOverrides.iterator();
		while (i.hasNext())
		{
			QueuePermissionOverride current = (QueuePermissionOverride)i.next();
			ret += current.toString();
		}

		i = meetMeRoomOverrides.iterator();
		while (i.hasNext())
		{
			MeetMeRoomOverride current = (MeetMeRoomOverride)i.next();
			ret += current.toString();
		}


		// The closing root tag is not followed by a newline, so the saved file ends straight after
		// it.
		ret += "</Permissions>";
		return ret;
	}

	/**
	 * Joins each AccessRule's toString() with single spaces. The order is the map's iteration
	 * order, not the order of the action arrays, so attribute order in the saved file can differ
	 * from selfActions. For two rules that print as A and B, the loop builds "A B " and trim()
	 * removes the trailing space. An empty map returns an empty string.
	 */
	static String joinAccessRules(ConcurrentHashMap ht)
	{
		String ret = "";
		AccessRule a = null;
		
		Enumeration e = ht.elements();
		while (e.hasMoreElements())
		{
			a = (AccessRule)e.nextElement();
			ret += a.toString() + " ";
		}
		ret = ret.trim();
		return ret;
	}
	

	/**
	 * Returns false if the file cannot be read or parsed, or if any of the first four Default*
	 * elements is missing. Otherwise it returns true, even when some groups, members or overrides
	 * were skipped with warnings. Each failure returns immediately: maps filled before the failure
	 * keep their entries and later sections are not read.
	 */
	public boolean load()
	{
		DOMParser p = new DOMParser();
		try
		{
			// These three features stop the parser from resolving external general and parameter
			// entities and from loading an external DTD, so only the content of permissions.xml
			// itself is read.
			p.setFeature("http://xml.org/sax/features/external-general-entities", false);
			p.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			p.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// The path is basePath followed directly by "config", the platform file separator and
			// "permissions.xml". basePath is used as it is, so it must already end with a
			// separator for the path to resolve.
			p.parse(ServerConfig.basePath + "config" + System.getProperty("file.separator") + "permissions.xml");
		}
		catch (SAXException e)
		{
			System.err.println("There was a problem parsing permissions.xml " + e.getMessage());
			DebugLog.logException(e, DebugLog.ERROR_LEVEL);
			return false;
		}
		catch (IOException e)
		{
			System.err.println("There was a problem parsing permissions.xml " + e.getMessage());
			DebugLog.logException(e, DebugLog.ERROR_LEVEL);
			return false;
		}
		
		
		// getElementsByTagName searches all descendants. Each element below is therefore found at
		// any depth, not only as a direct child of the root.
		Element root = p.getDocument().getDocumentElement();
		NodeList nodelist;
		
		nodelist = root.getElementsByTagName("DefaultSelfPermissions");
		// Only the first matching element is read, and any further DefaultSelfPermissions elements
		// are ignored. Every selfActions name gets an entry, because parseAccess falls back to
		// allow for absent or invalid attributes.
		if (nodelist != null && nodelist.getLength() > 0)
		{
			for (int c = 0; c < selfActions.length; c++)
			{
				selfPermissions.put(selfActions[c],
						parseAccess((Element)nodelist.item(0), selfActions[c], "DefaultSelfPermissions", ""));
			}
		}
		else
		{
			System.err.println("Warning: DefaultSelfPermissions was not found ");
			DebugLog.log("Warning: DefaultSelfPermissions was not found ", DebugLog.ERROR_LEVEL);
			// A missing self default ends the load here. The caller gets false, and the remaining
			// defaults, groups and overrides stay unread.
			return false;
		}
		
		
		nodelist = root.getElementsByTagName("DefaultExtensionPermissions");
		if (nodelist != null && nodelist.getLength() > 0)
		{
			for (int c = 0; c < extensionActions.length; c++)
			{
				extensionPermissions.put(extensionActions[c],
						parseAccess((Element)nodelist.item(0), extensionActions[c], "DefaultExtensionPermissions", ""));
			}
		}
		else
		{
			System.err.println("Warning: DefaultExtensionPermissions was not found ");
			DebugLog.log("Warning: DefaultExtensionPermissions was not found ", DebugLog.ERROR_LEVEL);
			return false;
		}

		nodelist = root.getElementsByTagName("DefaultParkingLotPermissions");
		if (nodelist != null && nodelist.getLength() > 0)
		{
			for (int c = 0; c < parkingLotActions.length; c++)
			{
				parkingLotPermissions.put(parkingLotActions[c],
						parseAccess((Element)nodelist.item(0), parkingLotActions[c], "DefaultParkingLotPermissions", ""));
			}
		}
		else
		{
			System.err.println("Warning: DefaultParkingLotPermissions was not found ");
			DebugLog.log("Warning: DefaultParkingLotPermissions was not found ", DebugLog.ERROR_LEVEL);
			return false;
		}

		nodelist = root.getElementsByTagName("DefaultQueuePermissions");
		if (nodelist != null && nodelist.getLength() > 0)
		{
			for (int c = 0; c < queueActions.length; c++)
			{
				queuePermissions.put(queueActions[c],
						parseAccess((Element)nodelist.item(0), queueActions[c], "DefaultQueuePermissions", ""));
			}
		}
		else
		{
			System.err.println("Warning: DefaultQueuePermissions was not found ");
			DebugLog.log("Warning: DefaultQueuePermissions was not found ", DebugLog.ERROR_LEVEL);
			return false;
		}

		nodelist = root.getElementsByTagName("DefaultMeetMeRoomPermissions");
		if (nodelist != null && nodelist.getLength() > 0)
		{
			for (int c = 0; c < meetMeRoomActions.length; c++)
			{
				meetMeRoomPermissions.put(meetMeRoomActions[c],
						parseAccess((Element)nodelist.item(0), meetMeRoomActions[c], "DefaultMeetMeRoomPermissions", ""));
			}
		}
		else
		{
			// missing meet-me room defaults are not fatal: every action is allowed
			System.err.println("Warning: DefaultMeetMeRoomPermissions was not found ");
			DebugLog.log("Warning: DefaultMeetMeRoomPermissions was not found ", DebugLog.ERROR_LEVEL);
			// The allow rules are created directly, without parseAccess, so no per-action warning
			// is logged. Only the single warning above records that the element was missing.
			for (int c = 0; c < meetMeRoomActions.length; c++)
			{
				meetMeRoomPermissions.put(meetMeRoomActions[c], new AccessRule(this, meetMeRoomActions[c], true));
			}
		}

		
		// Groups are parsed before overrides. Each accepted group is added to permissionGroups at
		// once, because parseGroup checks that list for duplicates and parseMember checks it for
		// profiles already placed in an earlier group. A null result means the element was
		// rejected and already logged, so it is simply skipped.
		nodelist = root.getElementsByTagName("PermissionGroup");
		PermissionGroup group = null;
		if (nodelist != null)
		{
			for (int c = 0; c < nodelist.getLength(); c++)
			{
				group =  parseGroup((Element)nodelist.item(c), permissionGroups);
				if (group != null)
				{
					permissionGroups.add(group);
				}
			}
		}
		
		// The override sections follow the same pattern. Each parse method receives the list being
		// filled, so a later element with the same key as an accepted one is dropped and the first
		// in file order wins.
		nodelist = root.getElementsByTagName("SelfPermissionOverride");
		SelfPermissionOverride selfOverride = null;
		if (nodelist != null)
		{
			for (int c = 0; c < nodelist.getLength(); c++)
			{
				selfOverride =  parseSelfOverride((Element)nodelist.item(c), selfOverrides);
				if (selfOverride != null)
				{
					selfOverrides.add(selfOverride);
				}
			}
		}
		
		nodelist = root.getElementsByTagName("ExtensionPermissionOverride");
		ExtensionPermissionOverride extensionOverride = null;
		if (nodelist != null)
		{
			for (int c = 0; c < nodelist.getLength(); c++)
			{
				extensionOverride =  parseExtensionOverride((Element)nodelist.item(c), extensionOverrides);
				if (extensionOverride != null)
				{
					extensionOverrides.add(extensionOverride);
				}
			}
		}


		nodelist = root.getElementsByTagName("ParkingLotPermissionOverride");
		ParkingLotOverride parkingLotOverride = null;
		if (nodelist != null)
		{
			for (int c = 0; c < nodelist.getLength(); c++)
			{
				parkingLotOverride =  parseParkingLotOverride((Element)nodelist.item(c), parkingLotOverrides);
				if (parkingLotOverride != null)
				{
					parkingLotOverrides.add(parkingLotOverride);
				}
			}
		}

		nodelist = root.getElementsByTagName("QueuePermissionOverride");
		QueuePermissionOverride queueOverride = null;
		if (nodelist != null)
		{
			for (int c = 0; c < nodelist.getLength(); c++)
			{
				queueOverride =  parseQueueOverride((Element)nodelist.item(c), queueOverrides);
				if (queueOverride != null)
				{
					queueOverrides.add(queueOverride);
				}
			}
		}

		nodelist = root.getElementsByTagName("MeetMeRoomPermissionOverride");
		MeetMeRoomOverride meetMeRoomOverride = null;
		if (nodelist != null)
		{
			for (int c = 0; c < nodelist.getLength(); c++)
			{
				meetMeRoomOverride =  parseMeetMeRoomOverride((Element)nodelist.item(c), meetMeRoomOverrides);
				if (meetMeRoomOverride != null)
				{
					meetMeRoomOverrides.add(meetMeRoomOverride);
				}
			}
		}

		// Reaching this point means all required defaults were found. Skipped groups, members and
		// overrides show up only in stderr and DebugLog.
		return true;
	}

	/**
	 * Reads the three scope attributes, rejects duplicates, then builds one AccessRule per
	 * selfActions entry. overrideLocation and overrideProfile must be present and non-empty, but
	 * overrideTenant only has to be present, so overrideTenant="" is a valid key. The profile
	 * check runs after the object is built and only warns: the override is returned even when
	 * extensions.xml has no such profile.
	 */
	private SelfPermissionOverride parseSelfOverride(Element elm, CopyOnWriteArrayList selfOverrides)
	{
		Attr a;
		if ((a = elm.getAttributeNode("overrideLocation")) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: SelfPermissionOverride ignored overrideLocation not found");
			DebugLog.log("Warning: SelfPermissionOverride ignored overrideLocation not found", DebugLog.ERROR_LEVEL);
			return null;
		}
		String	overrideLocation = a.getValue();
		
		if ((a = elm.getAttributeNode("overrideTenant")) == null)
		{
			System.err.println("Warning: SelfPermissionOverride ignored overrideTenant not found");
			DebugLog.log("Warning: SelfPermissionOverride ignored overrideTenant not found", DebugLog.ERROR_LEVEL);
			return null;
		}
		String	overrideTenant = a.getValue();

		if ((a = elm.getAttributeNode("overrideProfile")) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: SelfPermissionOverride ignored overrideProfile not found");
			DebugLog.log("Warning: SelfPermissionOverride ignored overrideProfile not found", DebugLog.ERROR_LEVEL);
			return null;
		}
		String overrideProfile = a.getValue();

		// An element is a duplicate when all three scope strings are equal, compared
		// case-sensitively with String.equals. For example, a second override for L:T:P is
		// ignored, while one for L:T:p is kept as a separate entry.
		for (int c = 0; c < selfOverrides.size(); c++)
		{
			if (((SelfPermissionOverride)selfOverrides.get(c)).overrideLocation.equals(overrideLocation) && ((SelfPermissionOverride)selfOverrides.get(c)).overrideTenant.equals(overrideTenant) && ((SelfPermissionOverride)selfOverrides.get(c)).overrideProfile.equals(overrideProfile))
			{
				System.err.println("Warning: SelfPermissionOverride ignored dupicate");
				DebugLog.log("Warning: SelfPermissionOverride ignored duplicate", DebugLog.ERROR_LEVEL);
				return null;
			}
		}
		
		ConcurrentHashMap actions = new ConcurrentHashMap();
		for (int c = 0; c < selfActions.length; c++)
		{
			// The element name is passed as name and the prefix is empty, so warnings from
			// parseAccess read like "(:SelfPermissionOverride)".
			actions.put(selfActions[c], parseAccess(elm, selfActions[c], "SelfPermissionOverride", ""));
		}

		
		SelfPermissionOverride ovr = new SelfPermissionOverride(this, overrideLocation, overrideTenant, overrideProfile, actions);
		if (!profileExists(overrideLocation, overrideTenant, overrideProfile))
		{
			System.err.println("Warning: Permission Error Profile (" + overrideLocation + ":" + overrideTenant + ":" + overrideProfile + ") does not exist in extensions.xml (SelfPermissionOverride)");
			DebugLog.log("Warning: Permission Error Profile (" + overrideLocation + ":" + overrideTenant + ":" + overrideProfile + ") does not exist in extensions.xml (SelfPermissionOverride)", DebugLog.ERROR_LEVEL);
		}
		return ovr;
	}
	

	/**
	 * Validates the same override scope as parseSelfOverride, plus a target triple of location,
	 * tenant and extension. Both tenant attributes may be empty but must be present; the other
	 * four must be non-empty. A duplicate has to match all six strings, so one profile can hold
	 * separate overrides for different extensions. Both existence checks only warn.
	 */
	private ExtensionPermissionOverride parseExtensionOverride(Element elm, CopyOnWriteArrayList names)
	{
		Attr a;
		if ((a = elm.getAttributeNode("overrideLocation")) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: ExtensionPermissionOverride ignored overrideLocation not found");
			DebugLog.log("Warning: ExtensionPermissionOverride ignored overrideLocation not found", DebugLog.ERROR_LEVEL);
			return null;
		}
		String	overrideLocation = a.getValue();
		
		if ((a = elm.getAttributeNode("overrideTenant")) == null)
		{
			System.err.println("Warning: ExtensionPermissionOverride ignored overrideTenant not found");
			DebugLog.log("Warning: ExtensionPermissionOverride ignored overrideTenant not found", DebugLog.ERROR_LEVEL);
			return null;
		}
		String	overrideTenant = a.getValue();

		if ((a = elm.getAttributeNode("overrideProfile")) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: ExtensionPermissionOverride ignored overrideProfile not found");
			DebugLog.log("Warning: ExtensionPermissionOverride ignored overrideProfile not found", DebugLog.ERROR_LEVEL);
			return null;
		}
		String overrideProfile = a.getValue();
		
		
		if ((a = elm.getAttributeNode("location")) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: ExtensionPermissionOverride ignored location not found");
			DebugLog.log("Warning: ExtensionPermissionOverride ignored location not found", DebugLog.ERROR_LEVEL);
			return null;
		}
		String	location = a.getValue();
		
		if ((a = elm.getAttributeNode("tenant")) == null)
		{
			System.err.println("Warning: ExtensionPermissionOverride ignored tenant not found");
			DebugLog.log("Warning: ExtensionPermissionOverride ignored tenant not found", DebugLog.ERROR_LEVEL);
			return null;
		}
		String	tenant = a.getValue();

		if ((a = elm.getAttributeNode("extension")) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: ExtensionPermissionOverride ignored extension not found");
			DebugLog.log("Warning: ExtensionPermissionOverride ignored extension not found", DebugLog.ERROR_LEVEL);
			return null;
		}
		String extension = a.getValue();

		for (int c = 0; c < names.size(); c++)
		{
			ExtensionPermissionOverride ePO = (ExtensionPermissionOverride)names.get(c); 
			if (ePO.overrideLocation.equals(overrideLocation)
		        &&
		        ePO.overrideTenant.equals(overrideTenant)
		        &&
		        ePO.overrideProfile.equals(overrideProfile)
		        &&
			    ePO.location.equals(location)
				&&
			    ePO.tenant.equals(tenant)
			    &&
			    ePO.extension.equals(extension))
			{
				System.err.println("Warning: ExtensionPermissionOverride ignored dupicate");
				DebugLog.log("Warning: ExtensionPermissionOverride ignored duplicate", DebugLog.ERROR_LEVEL);
				return null;
			}
		}
		
		ConcurrentHashMap actions = new ConcurrentHashMap();
		for (int c = 0; c < extensionActions.length; c++)
		{
			actions.put(extensionActions[c], parseAccess(elm, extensionActions[c], "ExtensionPermissionOverride", ""));
		}

		
		ExtensionPermissionOverride ovr = new ExtensionPermissionOverride(this, overrideLocation, overrideTenant, overrideProfile, location, tenant, extension, actions);
		if (!profileExists(overrideLocation, overrideTenant, overrideProfile))
		{
			System.err.println("Warning: Permission Error Profile (" + overrideLocation + ":" + overrideTenant + ":" + overrideProfile + ") does not exist in extensions.xml (ExtensionPermissionOverride)");
			DebugLog.log("Warning: Permission Error Profile (" + overrideLocation + ":" + overrideTenant + ":" + overrideProfile + ") does not exist in extensions.xml (ExtensionPermissionOverride)", DebugLog.ERROR_LEVEL);
		}

		// extensionExists accepts the literal extension "all" once location and tenant exist, so a
		// wildcard target passes without a warning.
		if (!extensionExists(location, tenant, extension))
		{
			System.err.println("Warning: Permission Error Extension (" + location + ":" + tenant + ":" + extension + ") does not exist in extensions.xml (ExtensionPermissionOverride)");
			DebugLog.log("Warning: Permission Error Extension (" + location + ":" + tenant + ":" + extension + ") does not exist in extensions.xml (ExtensionPermissionOverride)", DebugLog.ERROR_LEVEL);
		}

		return ovr;
	}
	
	
	/**
	 * Parking-lot overrides target a whole location: there is no target tenant or lot attribute.
	 * The duplicate key is therefore the override triple plus location, and the target check is
	 * locationExists.
	 */
	private ParkingLotOverride parseParkingLotOverride(Element elm, CopyOnWriteArrayList names)
	{
		Attr a;
		if ((a = elm.getAttributeNode("overrideLocation")) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: ParkingLotPermissionOverride ignored overrideLocation not found");
			DebugLog.log("Warning: ParkingLotPermissionOverride ignored overrideLocation not found", DebugLog.ERROR_LEVEL);
			return null;
		}
		String	overrideLocation = a.getValue();
		
		if ((a = elm.getAttributeNode("overrideTenant")) == null)
		{
			System.err.println("Warning: ParkingLotPermissionOverride ignored overrideTenant not found");
			DebugLog.log("Warning: ParkingLotPermissionOverride ignored overrideTenant not found", DebugLog.ERROR_LEVEL);
			return null;
		}
		String	overrideTenant = a.getValue();

		if ((a = elm.getAttributeNode("overrideProfile")) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: ParkingLotPermissionOverride ignored overrideProfile not found");
			DebugLog.log("Warning: ParkingLotPermissionOverride ignored overrideProfile not found", DebugLog.ERROR_LEVEL);
			return null;
		}
		String overrideProfile = a.getValue();
		
		
		if ((a = elm.getAttributeNode("location")) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: ParkingLotPermissionOverride ignored location not found");
			DebugLog.log("Warning: ParkingLotPermissionOverride ignored location not found", DebugLog.ERROR_LEVEL);
			return null;
		}
		String	location = a.getValue();
		

		for (int c = 0; c < names.size(); c++)
		{
			ParkingLotOverride ePO = (ParkingLotOverride)names.get(c); 
			if (ePO.overrideLocation.equals(overrideLocation)
		        &&
		        ePO.overrideTenant.equals(overrideTenant)
		        &&
		        ePO.overrideProfile.equals(overrideProfile)
		        &&
			    ePO.location.equals(location))
			{
				System.err.println("Warning: ParkingLotPermissionOverride ignored dupicate");
				DebugLog.log("Warning: ParkingLotPermissionOverride ignored duplicate", DebugLog.ERROR_LEVEL);
				return null;
			}
		}
		
		ConcurrentHashMap actions = new ConcurrentHashMap();
		for (int c = 0; c < parkingLotActions.length; c++)
		{
			actions.put(parkingLotActions[c], parseAccess(elm, parkingLotActions[c], "ParkingLotPermissionOverride", ""));
		}

		
		ParkingLotOverride ovr = new ParkingLotOverride(this, overrideLocation, overrideTenant, overrideProfile, location, actions);
		if (!profileExists(overrideLocation, overrideTenant, overrideProfile))
		{
			System.err.println("Warning: Permission Error Profile (" + overrideLocation + ":" + overrideTenant + ":" + overrideProfile + ") does not exist in extensions.xml (ParkingLotPermissionOverride)");
			DebugLog.log("Warning: Permission Error Profile (" + overrideLocation + ":" + overrideTenant + ":" + overrideProfile + ") does not exist in extensions.xml (ParkingLotPermissionOverride)", DebugLog.ERROR_LEVEL);
		}

		if (!locationExists(location))
		{
			System.err.println("Warning: Permission Error Location (" + location + ") does not exist in extensions.xml (ParkingLotPermissionOverride)");
			DebugLog.log("Warning: Permission Error Location (" + location + ") does not exist in extensions.xml (ParkingLotPermissionOverride)", DebugLog.ERROR_LEVEL);
		}

		return ovr;
	}

	
	/**
	 * Same scheme as parseExtensionOverride, with a queue attribute in place of extension.
	 * queueExists accepts "all" as the queue name once location and tenant exist.
	 */
	private QueuePermissionOverride parseQueueOverride(Element elm, CopyOnWriteArrayList names)
	{
		Attr a;
		if ((a = elm.getAttributeNode("overrideLocation")) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: QueuePermissionOverride ignored overrideLocation not found");
			DebugLog.log("Warning: QueuePermissionOverride ignored overrideLocation not found", DebugLog.ERROR_LEVEL);
			return null;
		}
		String	overrideLocation = a.getValue();
		
		if ((a = elm.getAttributeNode("overrideTenant")) == null)
		{
			System.err.println("Warning: QueuePermissionOverride ignored overrideTenant not found");
			DebugLog.log("Warning: QueuePermissionOverride ignored overrideTenant not found", DebugLog.ERROR_LEVEL);
			return null;
		}
		String	overrideTenant = a.getValue();

		if ((a = elm.getAttributeNode("overrideProfile")) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: QueuePermissionOverride ignored overrideProfile not found");
			DebugLog.log("Warning: QueuePermissionOverride ignored overrideProfile not found", DebugLog.ERROR_LEVEL);
			return null;
		}
		String overrideProfile = a.getValue();
		
		
		if ((a = elm.getAttributeNode("location")) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: QueuePermissionOverride ignored location not found");
			DebugLog.log("Warning: QueuePermissionOverride ignored location not found", DebugLog.ERROR_LEVEL);
			return null;
		}
		String	location = a.getValue();
		
		if ((a = elm.getAttributeNode("tenant")) == null)
		{
			System.err.println("Warning: QueuePermissionOverride ignored tenant not found");
			DebugLog.log("Warning: QueuePermissionOverride ignored tenant not found", DebugLog.ERROR_LEVEL);
			return null;
		}
		String	tenant = a.getValue();

		if ((a = elm.getAttributeNode("queue")) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: QueuePermissionOverride ignored queue not found");
			DebugLog.log("Warning: QueuePermissionOverride ignored queue not found", DebugLog.ERROR_LEVEL);
			return null;
		}
		String queue = a.getValue();

		for (int c = 0; c < names.size(); c++)
		{
			QueuePermissionOverride q = (QueuePermissionOverride)names.get(c); 
			if (q.overrideLocation.equals(overrideLocation)
		        &&
		        q.overrideTenant.equals(overrideTenant)
		        &&
		        q.overrideProfile.equals(overrideProfile)
		        &&
			    q.location.equals(location)
				&&
			    q.tenant.equals(tenant)
			    &&
			    q.queue.equals(queue))
			{
				System.err.println("Warning: QueuePermissionOverride ignored dupicate");
				DebugLog.log("Warning: QueuePermissionOverride ignored duplicate", DebugLog.ERROR_LEVEL);
				return null;
			}
		}
		
		ConcurrentHashMap actions = new ConcurrentHashMap();
		for (int c = 0; c < queueActions.length; c++)
		{
			actions.put(queueActions[c], parseAccess(elm, queueActions[c], "QueuePermissionOverride", ""));
		}

		
		QueuePermissionOverride ovr = new QueuePermissionOverride(this, overrideLocation, overrideTenant, overrideProfile, location, tenant, queue, actions);
		if (!profileExists(overrideLocation, overrideTenant, overrideProfile))
		{
			System.err.println("Warning: Permission Error Profile (" + overrideLocation + ":" + overrideTenant + ":" + overrideProfile + ") does not exist in extensions.xml (QueuePermissionOverride)");
			DebugLog.log("Warning: Permission Error Profile (" + overrideLocation + ":" + overrideTenant + ":" + overrideProfile + ") does not exist in extensions.xml (QueuePermissionOverride)", DebugLog.ERROR_LEVEL);
		}

		if (!queueExists(location, tenant, queue))
		{
			System.err.println("Warning: Permission Error Queue (" + location + ":" + tenant + ":" + queue + ") does not exist in extensions.xml (QueuePermissionOverride)");
			DebugLog.log("Warning: Permission Error Queue (" + location + ":" + tenant + ":" + queue + ") does not exist in extensions.xml (QueuePermissionOverride)", DebugLog.ERROR_LEVEL);
		}

		return ovr;
	}


	/**
	 * Same scheme as parseExtensionOverride, with a meetMeRoom attribute. meetMeRoomExists accepts
	 * "all" once location and tenant exist.
	 */
	private MeetMeRoomOverride parseMeetMeRoomOverride(Element elm, CopyOnWriteArrayList names)
	{
		Attr a;
		if ((a = elm.getAttributeNode("overrideLocation")) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: MeetMeRoomPermissionOverride ignored overrideLocation not found");
			DebugLog.log("Warning: MeetMeRoomPermissionOverride ignored overrideLocation not found", DebugLog.ERROR_LEVEL);
			return null;
		}
		String	overrideLocation = a.getValue();
		
		if ((a = elm.getAttributeNode("overrideTenant")) == null)
		{
			System.err.println("Warning: MeetMeRoomPermissionOverride ignored overrideTenant not found");
			DebugLog.log("Warning: MeetMeRoomPermissionOverride ignored overrideTenant not found", DebugLog.ERROR_LEVEL);
			return null;
		}
		String	overrideTenant = a.getValue();

		if ((a = elm.getAttributeNode("overrideProfile")) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: MeetMeRoomPermissionOverride ignored overrideProfile not found");
			DebugLog.log("Warning: MeetMeRoomPermissionOverride ignored overrideProfile not found", DebugLog.ERROR_LEVEL);
			return null;
		}
		String overrideProfile = a.getValue();
		
		
		if ((a = elm.getAttributeNode("location")) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: MeetMeRoomPermissionOverride ignored location not found");
			DebugLog.log("Warning: MeetMeRoomPermissionOverride ignored location not found", DebugLog.ERROR_LEVEL);
			return null;
		}
		String	location = a.getValue();
		
		if ((a = elm.getAttributeNode("tenant")) == null)
		{
			System.err.println("Warning: MeetMeRoomPermissionOverride ignored tenant not found");
			DebugLog.log("Warning: MeetMeRoomPermissionOverride ignored tenant not found", DebugLog.ERROR_LEVEL);
			return null;
		}
		String	tenant = a.getValue();

		if ((a = elm.getAttributeNode("meetMeRoom")) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: MeetMeRoomPermissionOverride ignored meetMeRoom not found");
			DebugLog.log("Warning: MeetMeRoomPermissionOverride ignored meetMeRoom not found", DebugLog.ERROR_LEVEL);
			return null;
		}
		String meetMeRoom = a.getValue();


		for (int c = 0; c < names.size(); c++)
		{
			MeetMeRoomOverride m = (MeetMeRoomOverride)names.get(c); 
			if (m.overrideLocation.equals(overrideLocation)
		        &&
		        m.overrideTenant.equals(overrideTenant)
		        &&
		        m.overrideProfile.equals(overrideProfile)
		        &&
			    m.location.equals(location)
				&&
			    m.tenant.equals(tenant)
			    &&
			    m.meetMeRoom.equals(meetMeRoom))
			{
				System.err.println("Warning: MeetMeRoomPermissionOverride ignored dupicate");
				DebugLog.log("Warning: MeetMeRoomPermissionOverride ignored duplicate", DebugLog.ERROR_LEVEL);
				return null;
			}
		}
		
		ConcurrentHashMap actions = new ConcurrentHashMap();
		for (int c = 0; c < meetMeRoomActions.length; c++)
		{
			actions.put(meetMeRoomActions[c], parseAccess(elm, meetMeRoomActions[c], "MeetMeRoomPermissionOverride", ""));
		}

		
		MeetMeRoomOverride ovr = new MeetMeRoomOverride(this, overrideLocation, overrideTenant, overrideProfile, location, tenant, meetMeRoom, actions);
		if (!profileExists(overrideLocation, overrideTenant, overrideProfile))
		{
			System.err.println("Warning: Permission Error Profile (" + overrideLocation + ":" + overrideTenant + ":" + overrideProfile + ") does not exist in extensions.xml (MeetMeRoomPermissionOverride)");
			DebugLog.log("Warning: Permission Error Profile (" + overrideLocation + ":" + overrideTenant + ":" + overrideProfile + ") does not exist in extensions.xml (MeetMeRoomPermissionOverride)", DebugLog.ERROR_LEVEL);
		}

		if (!meetMeRoomExists(location, tenant, meetMeRoom))
		{
			System.err.println("Warning: Permission Error MeetMeRoom (" + location + ":" + tenant + ":" + meetMeRoom + ") does not exist in extensions.xml (MeetMeRoomPermissionOverride)");
			DebugLog.log("Warning: Permission Error MeetMeRoom (" + location + ":" + tenant + ":" + meetMeRoom + ") does not exist in extensions.xml (MeetMeRoomPermissionOverride)", DebugLog.ERROR_LEVEL);
		}

		return ovr;
	}



	/**
	 * Builds one PermissionGroup from its element. Unlike the override parsers, tenant must be
	 * non-empty here. names is permissionGroups as filled so far: it is used for the duplicate
	 * check on location, tenant and name, and it is passed to parseMember for the cross-group
	 * member check. Child entries are collected in local lists and given to the PermissionGroup
	 * constructor only at the end.
	 */
	private PermissionGroup parseGroup(Element elm, CopyOnWriteArrayList names)
	{
		PermissionGroup group = null;
		// These locals share their names with the store's fields and hide them inside this method.
		// They hold this group's own entries, not the defaults.
		ConcurrentHashMap accessRules = new ConcurrentHashMap();
		
		CopyOnWriteArrayList members = new CopyOnWriteArrayList();
		CopyOnWriteArrayList extensionPermissions = new CopyOnWriteArrayList();
		CopyOnWriteArrayList parkingLotPermissions = new CopyOnWriteArrayList();
		CopyOnWriteArrayList queuePermissions = new CopyOnWriteArrayList();
		CopyOnWriteArrayList meetMeRoomPermissions = new CopyOnWriteArrayList();


		Attr a;
		if ((a = elm.getAttributeNode("location")) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: PermissionGroup ignored location not found");
			DebugLog.log("Warning: PermissionGroup ignored location not found", DebugLog.ERROR_LEVEL);
			return null;
		}
		String	location = a.getValue();
		
		if ((a = elm.getAttributeNode("tenant")) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: PermissionGroup ignored tenant not found");
			DebugLog.log("Warning: PermissionGroup ignored tenant not found", DebugLog.ERROR_LEVEL);
			return null;
		}
		String	tenant = a.getValue();
		
		if ((a = elm.getAttributeNode("name")) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: PermissionGroup ignored name not found");
			DebugLog.log("Warning: PermissionGroup ignored name not found", DebugLog.ERROR_LEVEL);
			return null;
		}
		String	name = a.getValue();
		
		// group doubles as the loop variable. The method always returns a new PermissionGroup
		// built below, so a non-matching element left in group is never returned.
		for (int c = 0; c < names.size(); c++)
		{
			group = (PermissionGroup)names.get(c); 
			if (group.location.equals(location) && group.tenant.equals(tenant) && group.name.equals(name))
			{
				System.err.println("Warning: PermissionGroup ignored duplicate");
				DebugLog.log("Warning: PermissionGroup ignored duplicate", DebugLog.ERROR_LEVEL);
				return null;
			}
		}
		
		for (int c = 0; c < selfActions.length; c++)
		{
			// The group's name is passed as name, so warnings point at the group, for example
			// "(:Sales)". As with the defaults, every selfActions name gets a rule, and missing or
			// invalid attributes become allow.
			accessRules.put(selfActions[c], parseAccess(elm, selfActions[c], name, ""));
		}
		
		// Called on elm, getElementsByTagName returns only Member descendants of this group
		// element. Each one is checked against this group's members so far and against every group
		// accepted earlier.
		NodeList nodelist = elm.getElementsByTagName("Member");
		if (nodelist != null)
		{
			for (int c = 0; c < nodelist.getLength(); c++)
			{
				Member m = parseMember((Element)nodelist.item(c), members, name, names);
				if (m != null)
				{
					members.add(m);
				}
			}
		}
		
		
		// Duplicates in each target list are checked only within this group. Two different groups
		// can each hold a rule for the same extension, queue, room or location.
		nodelist = elm.getElementsByTagName("ExtensionPermission");
		ExtensionPermission ePO = null;
		if (nodelist != null)
		{
			for (int c = 0; c < nodelist.getLength(); c++)
			{
				ePO =  parseExtensionPermission((Element)nodelist.item(c), extensionPermissions, name);
				if (ePO != null)
				{
					extensionPermissions.add(ePO);
				}
			}
		}

		nodelist = elm.getElementsByTagName("ParkingLotPermission");
		ParkingLotPermission parkingLotPermission = null;
		if (nodelist != null)
		{
			for (int c = 0; c < nodelist.getLength(); c++)
			{
				parkingLotPermission =  parseParkingLotPermission((Element)nodelist.item(c), parkingLotPermissions, name);
				if (parkingLotPermission != null)
				{
					parkingLotPermissions.add(parkingLotPermission);
				}
			}
		}
		
		nodelist = elm.getElementsByTagName("QueuePermission");
		GroupPermission queuePermission = null;
		if (nodelist != null)
		{
			for (int c = 0; c < nodelist.getLength(); c++)
			{
				queuePermission =  parseQueuePermission((Element)nodelist.item(c), queuePermissions, name);
				if (queuePermission != null)
				{
					queuePermissions.add(queuePermission);
				}
			}
		}

		nodelist = elm.getElementsByTagName("MeetMeRoomPermission");
		MeetMeRoomPermission meetMeRoomPermission = null;
		if (nodelist != null)
		{
			for (int c = 0; c < nodelist.getLength(); c++)
			{
				meetMeRoomPermission =  parseMeetMeRoomPermission((Element)nodelist.item(c), meetMeRoomPermissions, name);
				if (meetMeRoomPermission != null)
				{
					meetMeRoomPermissions.add(meetMeRoomPermission);
				}
			}
		}


		// A group with no Member or permission children is still returned. It has only its self
		// rules and empty lists.
		return new PermissionGroup(this, location, tenant, name, accessRules, extensionPermissions, parkingLotPermissions, queuePermissions, meetMeRoomPermissions, members);
		
	}

	
	/**
	 * location and profile must be non-empty; tenant only has to be present. A member is rejected
	 * when the same location, tenant and profile is already in this group (names) or in any
	 * earlier group (groups). A profile that does not exist in extensions.xml is still accepted,
	 * with a warning naming the group.
	 */
	private Member parseMember(Element elm, CopyOnWriteArrayList names, String name, CopyOnWriteArrayList groups)
	{
		Attr a;
		if ((a = elm.getAttributeNode("location")) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: Member ignored location not found(" + name + ")");
			DebugLog.log("Warning: Member ignored location not found(" + name + ")", DebugLog.ERROR_LEVEL);
			return null;
		}
		String location = a.getValue();
		
		if ((a = elm.getAttributeNode("tenant")) == null) 
		{
			System.err.println("Warning: Member ignored tenant not found(" + name + ")");
			DebugLog.log("Warning: Member ignored tenant not found(" + name + ")", DebugLog.ERROR_LEVEL);
			return null;
		}
		String tenant = a.getValue();

		if ((a = elm.getAttributeNode("profile")) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: Member ignored profile not found(" + name + ")");
			DebugLog.log("Warning: Member ignored profile not found(" + name + ")", DebugLog.ERROR_LEVEL);
			return null;
		}
		String profile = a.getValue();
		
		for (int c = 0; c < names.size(); c++)
		{
			Member m = (Member)names.get(c); 
			if (m.location.equals(location) && m.tenant.equals(tenant) && m.profile.equals(profile))
			{
				System.err.println("Warning: Member ignored dupicate(" + name + ")");
				DebugLog.log("Warning: Member ignored duplicate(" + name + ")", DebugLog.ERROR_LEVEL);
				return null;
			}
		}
		

		// Is this member already placed in another group?
		for (int x = 0; x < groups.size(); x++)
		{
			// Only groups already added to permissionGroups are visible here. When two groups list
			// the same profile, the group that comes earlier in the file keeps it and the later
			// one logs a warning.
			PermissionGroup group = (PermissionGroup)groups.get(x); 
			CopyOnWriteArrayList currentMembers = group.members;
			for (int c = 0; c < currentMembers.size(); c++)
			{
				Member m = (Member)currentMembers.get(c); 
				if (m.location.equals(location) && m.tenant.equals(tenant) && m.profile.equals(profile))
				{
					System.err.println("Warning: Member ignored. This memeber already belongs to another group (" + name + ")");
					DebugLog.log("Warning: Member ignored. This memeber already belongs to another group (" + name + ")", DebugLog.ERROR_LEVEL);
					return null;
				}
			}
		}
		
		Member member = new Member(this, location, tenant, profile);
		if (!profileExists(location, tenant, profile))
		{
			System.err.println("Warning: Permission Error Profile (" + location + ":" + tenant + ":" + profile + ") does not exist in extensions.xml (" + name + ")");
			DebugLog.log("Warning: Permission Error Profile (" + location + ":" + tenant + ":" + profile + ") does not exist in extensions.xml (" + name + ")", DebugLog.ERROR_LEVEL);
		}

		return member;
	}
	
	
	/**
	 * Parses one ExtensionPermission inside a group. The key is location, tenant and extension,
	 * and tenant may be empty. The element name is passed to parseAccess as name and the group
	 * name as prefix, so warnings read like "(Sales:ExtensionPermission)".
	 */
	private ExtensionPermission parseExtensionPermission(Element elm, CopyOnWriteArrayList names, String name)
	{
		Attr a;
		if ((a = elm.getAttributeNode("location")) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: ExtensionPermission ignored location not found(" + name + ")");
			DebugLog.log("Warning: ExtensionPermission ignored location not found(" + name + ")", DebugLog.ERROR_LEVEL);
			return null;
		}
		String	severlocation = a.getValue();
		
		if ((a = elm.getAttributeNode("tenant")) == null)
		{
			System.err.println("Warning: ExtensionPermission ignored tenant not found(" + name + ")");
			DebugLog.log("Warning: ExtensionPermission ignored tenant not found(" + name + ")", DebugLog.ERROR_LEVEL);
			return null;
		}
		String	tenant = a.getValue();

		if ((a = elm.getAttributeNode("extension")) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: ExtensionPermission ignored extension not found(" + name + ")");
			DebugLog.log("Warning: ExtensionPermission ignored extension not found(" + name + ")", DebugLog.ERROR_LEVEL);
			return null;
		}
		String extension = a.getValue();

		for (int c = 0; c < names.size(); c++)
		{
			ExtensionPermission ePO = (ExtensionPermission)names.get(c); 
			if (ePO.location.equals(severlocation) && ePO.tenant.equals(tenant) && ePO.extension.equals(extension))
			{
				System.err.println("Warning: ExtensionPermission ignored dupicate(" + name + ")");
				DebugLog.log("Warning: ExtensionPermission ignored duplicate(" + name + ")", DebugLog.ERROR_LEVEL);
				return null;
			}
		}
		
		
		ConcurrentHashMap actions = new ConcurrentHashMap();
		for (int c = 0; c < extensionActions.length; c++)
		{
			actions.put(extensionActions[c], parseAccess(elm, extensionActions[c], "ExtensionPermission", name));
		}
		
		ExtensionPermission ePO =  new ExtensionPermission(this, severlocation, tenant, extension, actions);
		if (!extensionExists(severlocation, tenant, extension))
		{
			System.err.println("Warning: Permission Error Extension (" + severlocation + ":" + tenant + ":" + extension + ") does not exist in extensions.xml (" + name + ")");
			DebugLog.log("Warning: Permission Error Extension (" + severlocation + ":" + tenant + ":" + extension + ") does not exist in extensions.xml (" + name + ")", DebugLog.ERROR_LEVEL);
		}

		return ePO;
	}
	
	
	/**
	 * Group parking-lot rules are keyed by location alone, so a group holds at most one per
	 * location. locationExists checks only the top-level locations map, without any tenant lookup.
	 */
	private ParkingLotPermission parseParkingLotPermission(Element elm, CopyOnWriteArrayList names, String name)
	{
		Attr a;
		if ((a = elm.getAttributeNode("location")) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: ExtensionPermission ignored location not found(" + name + ")");
			DebugLog.log("Warning: ExtensionPermission ignored location not found(" + name + ")", DebugLog.ERROR_LEVEL);
			return null;
		}
		String	severlocation = a.getValue();
		

		for (int c = 0; c < names.size(); c++)
		{
			ParkingLotPermission ePO = (ParkingLotPermission)names.get(c); 
			if (ePO.location.equals(severlocation))
			{
				System.err.println("Warning: ParkingLotPermission ignored dupicate(" + name + ")");
				DebugLog.log("Warning: ParkingLotPermission ignored duplicate(" + name + ")", DebugLog.ERROR_LEVEL);
				return null;
			}
		}
		
		
		ConcurrentHashMap actions = new ConcurrentHashMap();
		for (int c = 0; c < parkingLotActions.length; c++)
		{
			actions.put(parkingLotActions[c], parseAccess(elm, parkingLotActions[c], "ParkingLotPermission", name));
		}
		
		ParkingLotPermission ePO =  new ParkingLotPermission(this, severlocation, actions);
		if (!locationExists(severlocation))
		{
			System.err.println("Warning: Location (" + severlocation + ") does not exist in extensions.xml (" + name + ")");
			DebugLog.log("Warning: Location (" + severlocation + ") does not exist in extensions.xml (" + name + ")", DebugLog.ERROR_LEVEL);
		}

		return ePO;
	}

	
	
	/**
	 * A queue rule inside a group is stored as a GroupPermission holding location, tenant and
	 * queue. A duplicate must match all three, and "all" passes the existence check.
	 */
	private GroupPermission parseQueuePermission(Element elm, CopyOnWriteArrayList names, String name)
	{
		Attr a;
		if ((a = elm.getAttributeNode("location")) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: QueuePermission ignored location not found(" + name + ")");
			DebugLog.log("Warning: QueuePermission ignored location not found(" + name + ")", DebugLog.ERROR_LEVEL);
			return null;
		}
		String	severlocation = a.getValue();
		
		if ((a = elm.getAttributeNode("tenant")) == null)
		{
			System.err.println("Warning: QueuePermission ignored tenant not found(" + name + ")");
			DebugLog.log("Warning: QueuePermission ignored tenant not found(" + name + ")", DebugLog.ERROR_LEVEL);
			return null;
		}
		String	tenant = a.getValue();

		if ((a = elm.getAttributeNode("queue")) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: QueuePermission ignored queue not found(" + name + ")");
			DebugLog.log("Warning: QueuePermission ignored queue not found(" + name + ")", DebugLog.ERROR_LEVEL);
			return null;
		}
		String queue = a.getValue();

		for (int c = 0; c < names.size(); c++)
		{
			GroupPermission q = (GroupPermission)names.get(c); 
			if (q.location.equals(severlocation) && q.tenant.equals(tenant) && q.queue.equals(queue))
			{
				System.err.println("Warning: QueuePermission ignored dupicate(" + name + ")");
				DebugLog.log("Warning: QueuePermission ignored duplicate(" + name + ")", DebugLog.ERROR_LEVEL);
				return null;
			}
		}
		
		
		ConcurrentHashMap actions = new ConcurrentHashMap();
		for (int c = 0; c < queueActions.length; c++)
		{
			actions.put(queueActions[c], parseAccess(elm, queueActions[c], "QueuePermission", name));
		}
		
		GroupPermission q =  new GroupPermission(this, severlocation, tenant, queue, actions);
		if (!queueExists(severlocation, tenant, queue))
		{
			System.err.println("Warning: Permission Error Queue (" + severlocation + ":" + tenant + ":" + queue + ") does not exist in extensions.xml (" + name + ")");
			DebugLog.log("Warning: Permission Error Queue (" + severlocation + ":" + tenant + ":" + queue + ") does not exist in extensions.xml (" + name + ")", DebugLog.ERROR_LEVEL);
		}

		return q;
	}

	
	/**
	 * Same shape as parseQueuePermission, with a meetMeRoom attribute. The result is a
	 * MeetMeRoomPermission keyed by location, tenant and room.
	 */
	private MeetMeRoomPermission parseMeetMeRoomPermission(Element elm, CopyOnWriteArrayList names, String name)
	{
		Attr a;
		if ((a = elm.getAttributeNode("location")) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: MeetMeRoomPermission ignored location not found(" + name + ")");
			DebugLog.log("Warning: MeetMeRoomPermission ignored location not found(" + name + ")", DebugLog.ERROR_LEVEL);
			return null;
		}
		String	severlocation = a.getValue();
		
		if ((a = elm.getAttributeNode("tenant")) == null)
		{
			System.err.println("Warning: MeetMeRoomPermission ignored tenant not found(" + name + ")");
			DebugLog.log("Warning: MeetMeRoomPermission ignored tenant not found(" + name + ")", DebugLog.ERROR_LEVEL);
			return null;
		}
		String	tenant = a.getValue();

		if ((a = elm.getAttributeNode("meetMeRoom")) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: MeetMeRoomPermission ignored meetMeRoom not found(" + name + ")");
			DebugLog.log("Warning: MeetMeRoomPermission ignored meetMeRoom not found(" + name + ")", DebugLog.ERROR_LEVEL);
			return null;
		}
		String meetMeRoom = a.getValue();

		for (int c = 0; c < names.size(); c++)
		{
			MeetMeRoomPermission m = (MeetMeRoomPermission)names.get(c); 
			if (m.location.equals(severlocation) && m.tenant.equals(tenant) && m.meetMeRoom.equals(meetMeRoom))
			{
				System.err.println("Warning: MeetMeRoomPermission ignored dupicate(" + name + ")");
				DebugLog.log("Warning: MeetMeRoomPermission ignored duplicate(" + name + ")", DebugLog.ERROR_LEVEL);
				return null;
			}
		}
		
		
		ConcurrentHashMap actions = new ConcurrentHashMap();
		for (int c = 0; c < meetMeRoomActions.length; c++)
		{
			actions.put(meetMeRoomActions[c], parseAccess(elm, meetMeRoomActions[c], "MeetMeRoomPermission", name));
		}
		
		MeetMeRoomPermission m =  new MeetMeRoomPermission(this, severlocation, tenant, meetMeRoom, actions);
		if (!meetMeRoomExists(severlocation, tenant, meetMeRoom))
		{
			System.err.println("Warning: Permission Error MeetMeRoom (" + severlocation + ":" + tenant + ":" + meetMeRoom + ") does not exist in extensions.xml (" + name + ")");
			DebugLog.log("Warning: Permission Error MeetMeRoom (" + severlocation + ":" + tenant + ":" + meetMeRoom + ") does not exist in extensions.xml (" + name + ")", DebugLog.ERROR_LEVEL);
		}

		return m;
	}

	
	/**
	 * Turns one attribute into an AccessRule named after the attribute. The comparison ignores
	 * case: "Deny" lowercases to "deny" and gives allowed=false, and "ALLOW" gives true. An absent
	 * or empty attribute, or any other text such as "no", logs a warning and gives allowed=true,
	 * so a misspelled value acts as allow.
	 */
	private AccessRule parseAccess(Element elm, String value, String name, String prefix)
	{
		Attr a;
		if ((a = elm.getAttributeNode(value)) == null || a.getValue().equals(""))
		{
			System.err.println("Warning: Permission " + value + " not found(" + prefix + ":" + name + ")");
			DebugLog.log("Warning: Permission " + value + " not found(" + prefix + ":" + name + ")", DebugLog.ERROR_LEVEL);
			return new AccessRule(this, value, true);
		}
		if (!a.getValue().toLowerCase().equals("allow") &&
				!a.getValue().toLowerCase().equals("deny"))
		{
			System.err.println("Warning: Permission value invalid. Use allow or deny" + "(" + prefix + ":" + name + ":" + value + ")");
			DebugLog.log("Warning: Permission value invalid. Use allow or deny" + "(" + prefix + ":" + name + ":" + value + ")", DebugLog.ERROR_LEVEL);
			return new AccessRule(this, value, true);
		}

		// The two checks above leave only "allow" or "deny", so this comparison alone decides the
		// result.
		return new AccessRule(this, value, a.getValue().toLowerCase().equals("allow"));
	}

	
	/**
	 * Walks ServerConfig.settingsLoader.locations by location, then subEntries by tenant, then
	 * profileConfigs by profile, and returns false at the first level that is missing. It only
	 * reads that shared configuration, so extensions.xml must be loaded before load() runs.
	 * Otherwise every reference is reported missing, although the entries are still kept.
	 */
	private static boolean profileExists(String location, String tenant, String profile)
	{
		LocationConfig currentLocation = null;
		TenantConfig currentEntry = null;
		
		currentLocation = (LocationConfig)ServerConfig.settingsLoader.locations.get(location);
		if (currentLocation == null)
		{
			return false;
		}
		
		currentEntry = (TenantConfig)currentLocation.subEntries.get(tenant);
		if (currentEntry == null)
		{
			return false;
		}
		
		if (currentEntry.profileConfigs.get(profile)== null)
		{
			return false;
		}

		return true;
	}
	
	/**
	 * Same walk as profileExists, ending in extensionConfigs. Once location and tenant exist, the
	 * extension "all" passes: L:T:all returns true when T exists, while L:X:all still returns
	 * false for an unknown tenant X.
	 */
	private static boolean extensionExists(String location, String tenant, String extension)
	{
		LocationConfig currentLocation = null;
		TenantConfig currentEntry = null;
		
		currentLocation = (LocationConfig)ServerConfig.settingsLoader.locations.get(location);
		if (currentLocation == null)
		{
			return false;
		}
		
		currentEntry = (TenantConfig)currentLocation.subEntries.get(tenant);
		if (currentEntry == null)
		{
			return false;
		}
		
		if (currentEntry.extensionConfigs.get(extension)== null && !extension.equals("all"))
		{
			return false;
		}

		return true;
	}

	/**
	 * Same walk, ending in queueConfigs, with "all" accepted as the queue name once location and
	 * tenant exist.
	 */
	private static boolean queueExists(String location, String tenant, String queue)
	{
		LocationConfig currentLocation = null;
		TenantConfig currentEntry = null;
		
		currentLocation = (LocationConfig)ServerConfig.settingsLoader.locations.get(location);
		if (currentLocation == null)
		{
			return false;
		}
		
		currentEntry = (TenantConfig)currentLocation.subEntries.get(tenant);
		if (currentEntry == null)
		{
			return false;
		}
		
		if (currentEntry.queueConfigs.get(queue)== null && !queue.equals("all"))
		{
			return false;
		}

		return true;
	}

	
	/**
	 * Same walk, ending in meetMeRoomConfigs, with "all" accepted as the room name once location
	 * and tenant exist.
	 */
	private static boolean meetMeRoomExists(String location, String tenant, String meetMeRoom)
	{
		LocationConfig currentLocation = null;
		TenantConfig currentEntry = null;
		
		currentLocation = (LocationConfig)ServerConfig.settingsLoader.locations.get(location);
		if (currentLocation == null)
		{
			return false;
		}
		
		currentEntry = (TenantConfig)currentLocation.subEntries.get(tenant);
		if (currentEntry == null)
		{
			return false;
		}
		
		if (currentEntry.meetMeRoomConfigs.get(meetMeRoom)== null && !meetMeRoom.equals("all"))
		{
			return false;
		}

		return true;
	}


	/**
	 * Looks only at the top-level locations map. This is enough for parking-lot entries, which
	 * have no tenant.
	 */
	private static boolean locationExists(String location)
	{
		if (ServerConfig.settingsLoader.locations.get(location) == null)
		{
			return false;
		}
		return true;
	}


	/**
	 * Drops everything tied to a deleted location. A group whose own location matches is removed
	 * whole. Any other group is kept but loses the nested rules and members at that location. An
	 * override is removed when either its override location or its target location matches; self
	 * overrides have only an override location. Removing from a CopyOnWriteArrayList while
	 * iterating it is allowed, because each iterator walks a snapshot taken when it was created
	 * and still visits every original element.
	 */
	public final void removeByName(String location)
	{
		Iterator a = permissionGroups.iterator();
		PermissionGroup group = null;
		while (a.hasNext())
		{
			group = (PermissionGroup)a.next();
			if (group.location.equals(location))
			{
				// remove(Object) finds the group by equals(). The nested lists of a removed group
				// are not visited, since the whole group is gone.
				permissionGroups.remove(group);
			}
			else
			{
				Iterator it = group.extensionPermissions.iterator();
				ExtensionPermission ePO = null;
				while (it.hasNext())
				{
					ePO = (ExtensionPermission)it.next();
					if (ePO.location.equals(location))
					{
						group.extensionPermissions.remove(ePO);
					}

				}

				Iterator it2 = group.parkingLotPermissions.iterator();
				ParkingLotPermission pLP = null;
				while (it2.hasNext())
				{
					pLP = (ParkingLotPermission)it2.next();
					if (pLP.location.equals(location))
					{
						group.parkingLotPermissions.remove(pLP);
					}

				}

				Iterator it3 = group.queuePermissions.iterator();
				GroupPermission qP = null;
				while (it3.hasNext())
				{
					qP = (GroupPermission)it3.next();
					if (qP.location.equals(location))
					{
						group.queuePermissions.remove(qP);
					}

				}

				Iterator it4 = group.meetMeRoomPermissions.iterator();
				MeetMeRoomPermission meetMeP = null;
				while (it4.hasNext())
				{
					meetMeP = (MeetMeRoomPermission)it4.next();
					if (meetMeP.location.equals(location))
					{
						group.meetMeRoomPermissions.remove(meetMeP);
					}
				}
				
				Iterator it5 = group.members.iterator();
				Member member = null;
				while (it5.hasNext())
				{
					member = (Member)it5.next();
					if (member.location.equals(location))
					{
						group.members.remove(member);
					}
				}
			}
		}
		
		Iterator it = selfOverrides.iterator();
		SelfPermissionOverride sPO = null;
		while (it.hasNext())
		{
			sPO = (SelfPermissionOverride)it.next();
			if (sPO.overrideLocation.equals(location))
			{
				selfOverrides.remove(sPO);
			}
		}
		
		Iterator it2 = extensionOverrides.iterator();
		ExtensionPermissionOverride extensionPermissionOverride = null;
		while (it2.hasNext())
		{
			extensionPermissionOverride = (ExtensionPermissionOverride)it2.next();
			// An override is removed if either end lies in the location, for example a profile in
			// another location that holds an override for an extension here.
			if (extensionPermissionOverride.overrideLocation.equals(location) || extensionPermissionOverride.location.equals(location))
			{
				extensionOverrides.remove(extensionPermissionOverride);
			}
		}
		
		Iterator it3 = parkingLotOverrides.iterator();
		ParkingLotOverride parkingLotOverride = null;
		while (it3.hasNext())
		{
			parkingLotOverride = (ParkingLotOverride)it3.next();
			if (parkingLotOverride.overrideLocation.equals(location) || parkingLotOverride.location.equals(location))
			{
				parkingLotOverrides.remove(parkingLotOverride);
			}
		}

		Iterator it4 = queueOverrides.iterator();
		QueuePermissionOverride queuePermissionOverride = null;
		while (it4.hasNext())
		{
			queuePermissionOverride = (QueuePermissionOverride)it4.next();
			if (queuePermissionOverride.overrideLocation.equals(location) || queuePermissionOverride.location.equals(location))
			{
				queueOverrides.remove(queuePermissionOverride);
			}
		}

		Iterator it5 = meetMeRoomOverrides.iterator();
		MeetMeRoomOverride meetMeRoomOverride = null;
		while (it5.hasNext())
		{
			meetMeRoomOverride = (MeetMeRoomOverride)it5.next();
			if (meetMeRoomOverride.overrideLocation.equals(location) || meetMeRoomOverride.location.equals(location))
			{
				meetMeRoomOverrides.remove(meetMeRoomOverride);
			}
		}
		
	}
	
	/**
	 * Rewrites every location field equal to oldLocation. Unlike removeByName there is no else
	 * branch, so a renamed group also has its nested rules and members renamed. The override
	 * location and target location of each override are checked separately, so an override with
	 * both set to oldLocation gets both updated. Objects are changed in place and the list
	 * contents stay the same.
	 */
	public final void renameByName(String oldLocation, String newLocation)
	{
		Iterator a = permissionGroups.iterator();
		PermissionGroup group = null;
		while (a.hasNext())
		{
			group = (PermissionGroup)a.next();
			if (group.location.equals(oldLocation))
			{
				group.location = newLocation;
			}
			
			
			Iterator it = group.extensionPermissions.iterator();
			ExtensionPermission ePO = null;
			while (it.hasNext())
			{
				ePO = (ExtensionPermission)it.next();
				if (ePO.location.equals(oldLocation))
				{
					ePO.location = newLocation;
				}
			}
			
			Iterator it2 = group.parkingLotPermissions.iterator();
			ParkingLotPermission pLP = null;
			while (it2.hasNext())
			{
				pLP = (ParkingLotPermission)it2.next();
				if (pLP.location.equals(oldLocation))
				{
					pLP.location = newLocation;
				}
			}
			
			Iterator it3 = group.queuePermissions.iterator();
			GroupPermission qP = null;
			while (it3.hasNext())
			{
				qP = (GroupPermission)it3.next();
				if (qP.location.equals(oldLocation))
				{
					qP.location = newLocation;
				}
			}
			
			Iterator it4 = group.meetMeRoomPermissions.iterator();
			MeetMeRoomPermission meetMeP = null;
			while (it4.hasNext())
			{
				meetMeP = (MeetMeRoomPermission)it4.next();
				if (meetMeP.location.equals(oldLocation))
				{
					meetMeP.location = newLocation;
				}
			}
			
			Iterator it5 = group.members.iterator();
			Member member = null;
			while (it5.hasNext())
			{
				member = (Member)it5.next();
				if (member.location.equals(oldLocation))
				{
					member.location = newLocation;
				}
			}
		}
		
		Iterator a2 = selfOverrides.iterator();
		SelfPermissionOverride sPO = null;
		while (a2.hasNext())
		{
			sPO = (SelfPermissionOverride)a2.next();
			if (sPO.overrideLocation.equals(oldLocation))
			{
				sPO.overrideLocation = newLocation;
			}
		}


		a2 = extensionOverrides.iterator();
		ExtensionPermissionOverride extensionPermissionOverride = null;
		while (a2.hasNext())
		{
			extensionPermissionOverride = (ExtensionPermissionOverride)a2.next();
			if (extensionPermissionOverride.overrideLocation.equals(oldLocation))
			{
				extensionPermissionOverride.overrideLocation = newLocation;
			}
			if (extensionPermissionOverride.location.equals(oldLocation))
			{
				extensionPermissionOverride.location = newLocation;
			}
		}

		a2 = parkingLotOverrides.iterator();
		ParkingLotOverride parkingLotOverride = null;
		while (a2.hasNext())
		{
			parkingLotOverride = (ParkingLotOverride)a2.next();
			if (parkingLotOverride.overrideLocation.equals(oldLocation))
			{
				parkingLotOverride.overrideLocation = newLocation;
			}
			if (parkingLotOverride.location.equals(oldLocation))
			{
				parkingLotOverride.location = newLocation;
			}
		}

		a2 = queueOverrides.iterator();
		QueuePermissionOverride queuePermissionOverride = null;
		while (a2.hasNext())
		{
			queuePermissionOverride = (QueuePermissionOverride)a2.next();
			if (queuePermissionOverride.overrideLocation.equals(oldLocation))
			{
				queuePermissionOverride.overrideLocation = newLocation;
			}
			if (queuePermissionOverride.location.equals(oldLocation))
			{
				queuePermissionOverride.location = newLocation;
			}
		}

		a2 = meetMeRoomOverrides.iterator();
		MeetMeRoomOverride meetMeRoomOverride = null;
		while (a2.hasNext())
		{
			meetMeRoomOverride = (MeetMeRoomOverride)a2.next();
			if (meetMeRoomOverride.overrideLocation.equals(oldLocation))
			{
				meetMeRoomOverride.overrideLocation = newLocation;
			}
			if (meetMeRoomOverride.location.equals(oldLocation))
			{
				meetMeRoomOverride.location = newLocation;
			}
		}
		
	}
	
	/**
	 * Removes everything scoped to a deleted tenant. Location and tenant are compared together, so
	 * a tenant with the same name at another location is untouched. A group scoped to the tenant
	 * goes whole; other groups lose only matching nested entries and members.
	 */
	public final void removeByScope(String location, String tenant)
	{
		Iterator a = permissionGroups.iterator();
		PermissionGroup group = null;
		Member member = null;
		while (a.hasNext())
		{
			group = (PermissionGroup)a.next();
			//If group is scoped for location and tenant remove it
			if (group.location.equals(location) && group.tenant.equals(tenant))
			{
				permissionGroups.remove(group);
			}
			else
			{
				ExtensionPermission ePO = null;
				Iterator it = group.extensionPermissions.iterator();
				while (it.hasNext())
				{
					ePO = (ExtensionPermission)it.next();
					if (ePO.location.equals(location) && ePO.tenant.equals(tenant))
					{
						group.extensionPermissions.remove(ePO);
					}
				}
				
				GroupPermission qP = null;
				Iterator it3 = group.queuePermissions.iterator();
				while (it3.hasNext())
				{
					qP = (GroupPermission)it3.next();
					if (qP.location.equals(location) && qP.tenant.equals(tenant))
					{
						group.queuePermissions.remove(qP);
					}
				}
				
				MeetMeRoomPermission meetMeP = null;
				Iterator it4 = group.meetMeRoomPermissions.iterator();
				while (it4.hasNext())
				{
					meetMeP = (MeetMeRoomPermission)it4.next();
					if (meetMeP.location.equals(location) && meetMeP.tenant.equals(tenant))
					{
						group.meetMeRoomPermissions.remove(meetMeP);
					}
				}
				
				Iterator it5 = group.members.iterator();
				while (it5.hasNext())
				{
					member = (Member)it5.next();
					if (member.location.equals(location) && member.tenant.equals(tenant))
					{
						group.members.remove(member);
					}
				}
			}
		}

		Iterator it2 = selfOverrides.iterator();
		SelfPermissionOverride sPO = null;
		while (it2.hasNext())
		{
			sPO = (SelfPermissionOverride)it2.next();
			if (sPO.overrideLocation.equals(location) && sPO.overrideTenant.equals(tenant))
			{
				selfOverrides.remove(sPO);
			}
		}
		
		it2 = extensionOverrides.iterator();
		ExtensionPermissionOverride extensionPermissionOverride = null;
		while (it2.hasNext())
		{
			extensionPermissionOverride = (ExtensionPermissionOverride)it2.next();
			if (    (extensionPermissionOverride.location.equals(location) && extensionPermissionOverride.tenant.equals(tenant)) ||
					(extensionPermissionOverride.overrideLocation.equals(location) && extensionPermissionOverride.overrideTenant.equals(tenant))    )
			{
				extensionOverrides.remove(extensionPermissionOverride);
			}
		}


		it2 = parkingLotOverrides.iterator();
		ParkingLotOverride parkingLotOverride = null;
		while (it2.hasNext())
		{
			parkingLotOverride = (ParkingLotOverride)it2.next();
			// Parking-lot overrides carry no target tenant, so they are matched only by their
			// override scope.
			if (parkingLotOverride.overrideLocation.equals(location) && parkingLotOverride.overrideTenant.equals(tenant))
			{
				parkingLotOverrides.remove(parkingLotOverride);
			}
		}
		
		it2 = queueOverrides.iterator();
		QueuePermissionOverride queuePermissionOverride = null;
		while (it2.hasNext())
		{
			queuePermissionOverride = (QueuePermissionOverride)it2.next();
			if (    (queuePermissionOverride.location.equals(location) && queuePermissionOverride.tenant.equals(tenant)) ||
					(queuePermissionOverride.overrideLocation.equals(location) && queuePermissionOverride.overrideTenant.equals(tenant))    )
			{
				queueOverrides.remove(queuePermissionOverride);
			}
		}
		
		it2 = meetMeRoomOverrides.iterator();
		MeetMeRoomOverride meetMeRoomOverride = null;
		while (it2.hasNext())
		{
			meetMeRoomOverride = (MeetMeRoomOverride)it2.next();
			if (    (meetMeRoomOverride.location.equals(location) && meetMeRoomOverride.tenant.equals(tenant)) ||
					(meetMeRoomOverride.overrideLocation.equals(location) && meetMeRoomOverride.overrideTenant.equals(tenant))    )
			{
				meetMeRoomOverrides.remove(meetMeRoomOverride);
			}
		}
		
	}
	
	/**
	 * Renames a tenant within one location. Each object is compared on location and oldTenant
	 * together. The override tenant and target tenant of each override are updated independently,
	 * and parking-lot overrides change only overrideTenant because they have no target tenant.
	 */
	public final void renameTenant(String location, String oldTenant, String newTenant)
	{
		Iterator a = permissionGroups.iterator();
		PermissionGroup group = null;
		Member member = null;
		while (a.hasNext())
		{
			group = (PermissionGroup)a.next();
			if (group.location.equals(location) && group.tenant.equals(oldTenant))
			{
				group.tenant = newTenant;
			}
			
			
			ExtensionPermission ePO = null;
			Iterator it = group.extensionPermissions.iterator();
			while (it.hasNext())
			{
				ePO = (ExtensionPermission)it.next();
				if (ePO.location.equals(location) && ePO.tenant.equals(oldTenant))
				{
					ePO.tenant = newTenant;
				}
			}

			
			GroupPermission qP = null;
			Iterator it3 = group.queuePermissions.iterator();
			while (it3.hasNext())
			{
				qP = (GroupPermission)it3.next();
				if (qP.location.equals(location) && qP.tenant.equals(oldTenant))
				{
					qP.tenant = newTenant;
				}
			}

			
			MeetMeRoomPermission meetMeP = null;
			Iterator it4 = group.meetMeRoomPermissions.iterator();
			while (it4.hasNext())
			{
				meetMeP = (MeetMeRoomPermission)it4.next();
				if (meetMeP.location.equals(location) && meetMeP.tenant.equals(oldTenant))
				{
					meetMeP.tenant = newTenant;
				}
			}
			
			
			Iterator it5 = group.members.iterator();
			while (it5.hasNext())
			{
				member = (Member)it5.next();
				if (member.location.equals(location) && member.tenant.equals(oldTenant))
				{
					member.tenant = newTenant;
				}
			}
		}
		
		
		Iterator a2 = selfOverrides.iterator();
		SelfPermissionOverride sPO = null;
		while (a2.hasNext())
		{
			sPO = (SelfPermissionOverride)a2.next();
			if (sPO.overrideLocation.equals(location) && sPO.overrideTenant.equals(oldTenant))
			{
				sPO.overrideTenant = newTenant;
			}
		}
		
		a2 = extensionOverrides.iterator();
		ExtensionPermissionOverride extensionPermissionOverride = null;
		while (a2.hasNext())
		{
			extensionPermissionOverride = (ExtensionPermissionOverride)a2.next();
			if (extensionPermissionOverride.location.equals(location) && extensionPermissionOverride.tenant.equals(oldTenant))
			{
				extensionPermissionOverride.tenant = newTenant;
			}
			if (extensionPermissionOverride.overrideLocation.equals(location) && extensionPermissionOverride.overrideTenant.equals(oldTenant))
			{
				extensionPermissionOverride.overrideTenant = newTenant;
			}
		}

		a2 = parkingLotOverrides.iterator();
		ParkingLotOverride parkingLotOverride = null;
		while (a2.hasNext())
		{
			parkingLotOverride = (ParkingLotOverride)a2.next();
			if (parkingLotOverride.overrideLocation.equals(location) && parkingLotOverride.overrideTenant.equals(oldTenant))
			{
				parkingLotOverride.overrideTenant = newTenant;
			}
		}

		a2 = queueOverrides.iterator();
		QueuePermissionOverride queuePermissionOverride = null;
		while (a2.hasNext())
		{
			queuePermissionOverride = (QueuePermissionOverride)a2.next();
			if (queuePermissionOverride.location.equals(location) && queuePermissionOverride.tenant.equals(oldTenant))
			{
				queuePermissionOverride.tenant = newTenant;
			}
			if (queuePermissionOverride.overrideLocation.equals(location) && queuePermissionOverride.overrideTenant.equals(oldTenant))
			{
				queuePermissionOverride.overrideTenant = newTenant;
			}
		}
		
		a2 = meetMeRoomOverrides.iterator();
		MeetMeRoomOverride meetMeRoomOverride = null;
		while (a2.hasNext())
		{
			meetMeRoomOverride = (MeetMeRoomOverride)a2.next();
			if (meetMeRoomOverride.location.equals(location) && meetMeRoomOverride.tenant.equals(oldTenant))
			{
				meetMeRoomOverride.tenant = newTenant;
			}
			if (meetMeRoomOverride.overrideLocation.equals(location) && meetMeRoomOverride.overrideTenant.equals(oldTenant))
			{
				meetMeRoomOverride.overrideTenant = newTenant;
			}
		}
		
	}
	
	
	/**
	 * Removes the rules for one deleted extension from every group and from extensionOverrides,
	 * matching on the full location, tenant and extension triple. Override scopes are never
	 * compared here, because a profile is not an extension.
	 */
	public final void removeExtensionEntry(String location, String tenant, String extension)
	{
		Iterator t = permissionGroups.iterator();
		PermissionGroup group = null;
		while (t.hasNext())
		{
			group = (PermissionGroup)t.next();
			
			ExtensionPermission ePO = null;
			Iterator it = group.extensionPermissions.iterator();
			while (it.hasNext())
			{
				ePO = (ExtensionPermission)it.next();
				if (ePO.location.equals(location) && ePO.tenant.equals(tenant) && ePO.extension.equals(extension))
				{
					group.extensionPermissions.remove(ePO);
				}
			}
		}
		
		Iterator it2 = extensionOverrides.iterator();
		ExtensionPermissionOverride extensionPermissionOverride = null;
		while (it2.hasNext())
		{
			extensionPermissionOverride = (ExtensionPermissionOverride)it2.next();
			if (extensionPermissionOverride.location.equals(location) && extensionPermissionOverride.tenant.equals(tenant) && extensionPermissionOverride.extension.equals(extension))
			{
				extensionOverrides.remove(extensionPermissionOverride);
			}
		}

	}
	
	/**
	 * Rewrites the extension name on every matching group rule and override and leaves their
	 * access rules as they are. No check is made against existing keys. If the new name already
	 * has an entry, both entries remain, and after save() and load() only the first one in the
	 * file is kept.
	 */
	public final void renameExtensionEntry(String location, String tenant, String oldExtension, String newExtension)
	{
		Iterator t = permissionGroups.iterator();
		PermissionGroup group = null;
		while (t.hasNext())
		{
			group = (PermissionGroup)t.next();
			
			ExtensionPermission ePO = null;
			Iterator it = group.extensionPermissions.iterator();
			while (it.hasNext())
			{
				ePO = (ExtensionPermission)it.next();
				if (ePO.location.equals(location) && ePO.tenant.equals(tenant) && ePO.extension.equals(oldExtension))
				{
					ePO.extension = newExtension;
				}
			}
		}
		
		Iterator it2 = extensionOverrides.iterator();
		ExtensionPermissionOverride extensionPermissionOverride = null;
		while (it2.hasNext())
		{
			extensionPermissionOverride = (ExtensionPermissionOverride)it2.next();
			if (extensionPermissionOverride.location.equals(location) && extensionPermissionOverride.tenant.equals(tenant) && extensionPermissionOverride.extension.equals(oldExtension))
			{
				extensionPermissionOverride.extension = newExtension;
			}
		}
	}

	/**
	 * Removes the rules for one deleted queue from every group's queuePermissions and from
	 * queueOverrides, matching on location, tenant and queue together.
	 */
	public final void removeQueueEntry(String location, String tenant, String queue)
	{
		Iterator t = permissionGroups.iterator();
		PermissionGroup group = null;
		while (t.hasNext())
		{
			group = (PermissionGroup)t.next();
			GroupPermission queuePermission = null;
			Iterator it = group.queuePermissions.iterator();
			while (it.hasNext())
			{
				queuePermission = (GroupPermission)it.next();
				if (queuePermission.location.equals(location) && queuePermission.tenant.equals(tenant) && queuePermission.queue.equals(queue))
				{
					group.queuePermissions.remove(queuePermission);
				}
			}
		}
		
		Iterator it2 = queueOverrides.iterator();
		QueuePermissionOverride queuePermissionOverride = null;
		while (it2.hasNext())
		{
			queuePermissionOverride = (QueuePermissionOverride)it2.next();
			if (queuePermissionOverride.location.equals(location) && queuePermissionOverride.tenant.equals(tenant) && queuePermissionOverride.queue.equals(queue))
			{
				queueOverrides.remove(queuePermissionOverride);
			}
		}

	}
	
	/**
	 * Renames a queue in place in every group rule and queue override that matches location,
	 * tenant and oldQueue. The access rules are unchanged.
	 */
	public final void renameQueueEntry(String location, String tenant, String oldQueue, String newQueue)
	{
		Iterator t = permissionGroups.iterator();
		PermissionGroup group = null;
		while (t.hasNext())
		{
			group = (PermissionGroup)t.next();
			
			GroupPermission queuePermission = null;
			Iterator it = group.queuePermissions.iterator();
			while (it.hasNext())
			{
				queuePermission = (GroupPermission)it.next();
				if (queuePermission.location.equals(location) && queuePermission.tenant.equals(tenant) && queuePermission.queue.equals(oldQueue))
				{
					queuePermission.queue = newQueue;
				}
			}
		}
		
		Iterator it2 = queueOverrides.iterator();
		QueuePermissionOverride queuePermissionOverride = null;
		while (it2.hasNext())
		{
			queuePermissionOverride = (QueuePermissionOverride)it2.next();
			if (queuePermissionOverride.location.equals(location) && queuePermissionOverride.tenant.equals(tenant) && queuePermissionOverride.queue.equals(oldQueue))
			{
				queuePermissionOverride.queue = newQueue;
			}
		}
	}
	
	
	/**
	 * Removes the rules for one deleted meet-me room from every group and from
	 * meetMeRoomOverrides, matching on location, tenant and room together.
	 */
	public final void removeMeetMeRoomEntry(String location, String tenant, String meetMeRoom)
	{
		Iterator t = permissionGroups.iterator();
		PermissionGroup group = null;
		while (t.hasNext())
		{
			group = (PermissionGroup)t.next();
			MeetMeRoomPermission meetMeRoomPermission = null;
			Iterator it = group.meetMeRoomPermissions.iterator();
			while (it.hasNext())
			{
				meetMeRoomPermission = (MeetMeRoomPermission)it.next();
				if (meetMeRoomPermission.location.equals(location) && meetMeRoomPermission.tenant.equals(tenant) && meetMeRoomPermission.meetMeRoom.equals(meetMeRoom))
				{
					group.meetMeRoomPermissions.remove(meetMeRoomPermission);
				}
			}
		}
		
		Iterator it2 = meetMeRoomOverrides.iterator();
		MeetMeRoomOverride meetMeRoomOverride = null;
		while (it2.hasNext())
		{
			meetMeRoomOverride = (MeetMeRoomOverride)it2.next();
			if (meetMeRoomOverride.location.equals(location) && meetMeRoomOverride.tenant.equals(tenant) && meetMeRoomOverride.meetMeRoom.equals(meetMeRoom))
			{
				meetMeRoomOverrides.remove(meetMeRoomOverride);
			}
		}
	}
	
	/**
	 * Renames a meet-me room in place in every group rule and override that matches location,
	 * tenant and oldMeetMeRoom.
	 */
	public final void renameMeetMeRoomEntry(String location, String tenant, String oldMeetMeRoom, String newMeetMeRoom)
	{
		Iterator t = permissionGroups.iterator();
		PermissionGroup group = null;
		while (t.hasNext())
		{
			group = (PermissionGroup)t.next();
			MeetMeRoomPermission meetMeRoomPermission = null;
			Iterator it = group.meetMeRoomPermissions.iterator();
			while (it.hasNext())
			{
				meetMeRoomPermission = (MeetMeRoomPermission)it.next();
				if (meetMeRoomPermission.location.equals(location) && meetMeRoomPermission.tenant.equals(tenant) && meetMeRoomPermission.meetMeRoom.equals(oldMeetMeRoom))
				{
					meetMeRoomPermission.meetMeRoom = newMeetMeRoom;
				}
			}
		}
		
		Iterator it2 = meetMeRoomOverrides.iterator();
		MeetMeRoomOverride meetMeRoomOverride = null;
		while (it2.hasNext())
		{
			meetMeRoomOverride = (MeetMeRoomOverride)it2.next();
			if (meetMeRoomOverride.location.equals(location) && meetMeRoomOverride.tenant.equals(tenant) && meetMeRoomOverride.meetMeRoom.equals(oldMeetMeRoom))
			{
				meetMeRoomOverride.meetMeRoom = newMeetMeRoom;
			}
		}
	}
	

	/**
	 * Removes a deleted profile: its membership in every group, and every override whose override
	 * scope is that profile. Override targets are extensions, queues, rooms or locations, never
	 * profiles, so only the override fields are compared.
	 */
	public final void removeMemberEntry(String location, String tenant, String profile)
	{
		Iterator t = permissionGroups.iterator();
		PermissionGroup group = null;
		while (t.hasNext())
		{
			group = (PermissionGroup)t.next();
			Member member = null;
			Iterator it = group.members.iterator();
			while (it.hasNext())
			{
				member = (Member)it.next();
				if (member.location.equals(location) && member.tenant.equals(tenant) && member.profile.equals(profile))
				{
					group.members.remove(member);
				}
			}
		}
		
		Iterator a2 = selfOverrides.iterator();
		SelfPermissionOverride sPO = null;
		while (a2.hasNext())
		{
			sPO = (SelfPermissionOverride)a2.next();
			if (sPO.overrideLocation.equals(location) && sPO.overrideTenant.equals(tenant) && sPO.overrideProfile.equals(profile))
			{
				selfOverrides.remove(sPO);
			}
		}

		Iterator a3 = extensionOverrides.iterator();
		ExtensionPermissionOverride extensionPermissionOverride = null;
		while (a3.hasNext())
		{
			extensionPermissionOverride = (ExtensionPermissionOverride)a3.next();
			if (extensionPermissionOverride.overrideLocation.equals(location) && extensionPermissionOverride.overrideTenant.equals(tenant) && 
					extensionPermissionOverride.overrideProfile.equals(profile))
			{
				extensionOverrides.remove(extensionPermissionOverride);
			}
		}

		Iterator a4 = parkingLotOverrides.iterator();
		ParkingLotOverride parkingLotOverride = null;
		while (a4.hasNext())
		{
			parkingLotOverride = (ParkingLotOverride)a4.next();
			if (parkingLotOverride.overrideLocation.equals(location) && parkingLotOverride.overrideTenant.equals(tenant) && 
					parkingLotOverride.overrideProfile.equals(profile))
			{
				parkingLotOverrides.remove(parkingLotOverride);
			}
		}

		Iterator a5 = queueOverrides.iterator();
		QueuePermissionOverride queuePermissionOverride = null;
		while (a5.hasNext())
		{
			queuePermissionOverride = (QueuePermissionOverride)a5.next();
			if (queuePermissionOverride.overrideLocation.equals(location) && queuePermissionOverride.overrideTenant.equals(tenant) && 
					queuePermissionOverride.overrideProfile.equals(profile))
			{
				queueOverrides.remove(queuePermissionOverride);
			}
		}
		
		Iterator a6 = meetMeRoomOverrides.iterator();
		MeetMeRoomOverride meetMeRoomOverride = null;
		while (a6.hasNext())
		{
			meetMeRoomOverride = (MeetMeRoomOverride)a6.next();
			if (meetMeRoomOverride.overrideLocation.equals(location) && meetMeRoomOverride.overrideTenant.equals(tenant) && 
					meetMeRoomOverride.overrideProfile.equals(profile))
			{
				meetMeRoomOverrides.remove(meetMeRoomOverride);
			}
		}

	}
	
	/**
	 * Renames a profile in group members and in the override scope of every override kind, keeping
	 * each entry's access rules.
	 */
	public final void renameMemberEntry(String location, String tenant, String oldProfile, String newProfile)
	{
		Iterator t = permissionGroups.iterator();
		PermissionGroup group = null;
		while (t.hasNext())
		{
			group = (PermissionGroup)t.next();
			Member member = null;
			Iterator it = group.members.iterator();
			while (it.hasNext())
			{
				member = (Member)it.next();
				if (member.location.equals(location) && member.tenant.equals(tenant) && member.profile.equals(oldProfile))
				{
					member.profile = newProfile;
				}
			}
		}
		
		Iterator a2 = selfOverrides.iterator();
		SelfPermissionOverride sPO = null;
		while (a2.hasNext())
		{
			sPO = (SelfPermissionOverride)a2.next();
			if (sPO.overrideLocation.equals(location) && sPO.overrideTenant.equals(tenant) && sPO.overrideProfile.equals(oldProfile))
			{
				sPO.overrideProfile = newProfile;
			}
		}
		
		Iterator a3 = extensionOverrides.iterator();
		ExtensionPermissionOverride extensionPermissionOverride = null;
		while (a3.hasNext())
		{
			extensionPermissionOverride = (ExtensionPermissionOverride)a3.next();
			if (extensionPermissionOverride.overrideLocation.equals(location) && extensionPermissionOverride.overrideTenant.equals(tenant) && 
					extensionPermissionOverride.overrideProfile.equals(oldProfile))
			{
				extensionPermissionOverride.overrideProfile = newProfile;
			}
		}
		

		Iterator a4 = parkingLotOverrides.iterator();
		ParkingLotOverride parkingLotOverride = null;
		while (a4.hasNext())
		{
			parkingLotOverride = (ParkingLotOverride)a4.next();
			if (parkingLotOverride.overrideLocation.equals(location) && parkingLotOverride.overrideTenant.equals(tenant) && 
					parkingLotOverride.overrideProfile.equals(oldProfile))
			{
				parkingLotOverride.overrideProfile = newProfile;
			}
		}

		Iterator a5 = queueOverrides.iterator();
		QueuePermissionOverride queuePermissionOverride = null;
		while (a5.hasNext())
		{
			queuePermissionOverride = (QueuePermissionOverride)a5.next();
			if (queuePermissionOverride.overrideLocation.equals(location) && queuePermissionOverride.overrideTenant.equals(tenant) && 
					queuePermissionOverride.overrideProfile.equals(oldProfile))
			{
				queuePermissionOverride.overrideProfile = newProfile;
			}
		}

		Iterator a6 = meetMeRoomOverrides.iterator();
		MeetMeRoomOverride meetMeRoomOverride = null;
		while (a6.hasNext())
		{
			meetMeRoomOverride = (MeetMeRoomOverride)a6.next();
			if (meetMeRoomOverride.overrideLocation.equals(location) && meetMeRoomOverride.overrideTenant.equals(tenant) && 
					meetMeRoomOverride.overrideProfile.equals(oldProfile))
			{
				meetMeRoomOverride.overrideProfile = newProfile;
			}
		}

	}
	
	/**
	 * Replaces every default self rule with a new AccessRule read from the "self" tag at index 0
	 * of the message. Boolean.parseBoolean returns true only for "true" in any case: "TRUE" gives
	 * true, while "yes", "1" or null give false. This is the opposite default to parseAccess,
	 * where a missing attribute means allow.
	 */
	public final void readSelfPermissions(XmlMessage xmlMessage)
	{
		AccessRule c = null;
		String key = null;

		for (int x = 0; x < selfActions.length; x++)
		{
			key = selfActions[x];
			c = new AccessRule(this, key, Boolean.parseBoolean(xmlMessage.getTagParam("self", 0, selfActions[x])));
			selfPermissions.put(key, c);
		}
	}
	

	/**
	 * Same as readSelfPermissions, but reads the "extension" tag at index 0 into the default
	 * extension map.
	 */
	public final void readExtensionPermissions(XmlMessage xmlMessage)
	{
		AccessRule c = null;
		String key = null;

		for (int x = 0; x < extensionActions.length; x++)
		{
			key = extensionActions[x];
			c = new AccessRule(this, key, Boolean.parseBoolean(xmlMessage.getTagParam("extension", 0, extensionActions[x])));
			extensionPermissions.put(key, c);
		}
	}

	/**
	 * Same approach, reading the "parkingLot" tag at index 0 into the default parking-lot map.
	 */
	public final void readParkingLotPermissions(XmlMessage xmlMessage)
	{
		AccessRule c = null;
		String key = null;

		for (int x = 0; x < parkingLotActions.length; x++)
		{
			key = parkingLotActions[x];
			c = new AccessRule(this, key, Boolean.parseBoolean(xmlMessage.getTagParam("parkingLot", 0, parkingLotActions[x])));
			parkingLotPermissions.put(key, c);
		}
	}

	/**
	 * Same approach, reading the "queue" tag at index 0 into the default queue map.
	 */
	public final void readQueuePermissions(XmlMessage xmlMessage)
	{
		AccessRule c = null;
		String key = null;

		for (int x = 0; x < queueActions.length; x++)
		{
			key = queueActions[x];
			c = new AccessRule(this, key, Boolean.parseBoolean(xmlMessage.getTagParam("queue", 0, queueActions[x])));
			queuePermissions.put(key, c);
		}
	}

	/**
	 * Same approach, reading the "meetMeRoom" tag at index 0 into the default meet-me room map.
	 */
	public final void readMeetMeRoomPermissions(XmlMessage xmlMessage)
	{
		AccessRule c = null;
		String key = null;

		for (int x = 0; x < meetMeRoomActions.length; x++)
		{
			key = meetMeRoomActions[x];
			c = new AccessRule(this, key, Boolean.parseBoolean(xmlMessage.getTagParam("meetMeRoom", 0, meetMeRoomActions[x])));
			meetMeRoomPermissions.put(key, c);
		}
	}


	/**
	 * Replaces the member list of the first group that matches location, tenant and name with
	 * Members built from the given profile strings, all scoped to that group's location and
	 * tenant. The new list is built in full before it is assigned. Unlike parseMember, this method
	 * does not check other groups or extensions.xml. If no group matches, nothing changes.
	 */
	public final void setMembers(String location, String tenant, String name, CopyOnWriteArrayList members)
	{
		Iterator a = permissionGroups.iterator();
		PermissionGroup g = null;
		while (a.hasNext())
		{
			g = (PermissionGroup)a.next();
			if (g.location.equals(location) && g.tenant.equals(tenant)
				&&
				g.name.equals(name))
			{
				CopyOnWriteArrayList temp = new CopyOnWriteArrayList();
				for (int x = 0; x < members.size(); x++)
				{
					temp.add(new Member(this, location, tenant, (String)members.get(x)));
				}
				
				g.members = temp;
				return;
			}
		}
	}

	
	/**
	 * Appends a new group whose self rules all allow. It holds one parking-lot rule for its own
	 * location with every parking action allowed, and its extension, queue and room lists start
	 * empty. members is read by index and each entry is cast to String, so it has to hold profile
	 * names.
	 */
	public final void addGroup(String location, String tenant, String name, CopyOnWriteArrayList members)
	{
		CopyOnWriteArrayList temp = new CopyOnWriteArrayList();
		for (int x = 0; x < members.size(); x++)
		{
			temp.add(new Member(this, location, tenant, (String)members.get(x)));
		}
					
		ConcurrentHashMap selfActionsAccess = new ConcurrentHashMap();
		for (int c = 0; c < selfActions.length; c++)
		{
			selfActionsAccess.put(selfActions[c], new AccessRule(this, selfActions[c], true));
		}

		ConcurrentHashMap parkingLotActionsAccess = new ConcurrentHashMap();
		for (int c = 0; c < parkingLotActions.length; c++)
		{
			parkingLotActionsAccess.put(parkingLotActions[c], new AccessRule(this, parkingLotActions[c], true));
		}

		
		CopyOnWriteArrayList parkingLotPermissions = new CopyOnWriteArrayList();
		parkingLotPermissions.add(new ParkingLotPermission(this, location, parkingLotActionsAccess));
		
		permissionGroups.add(new PermissionGroup(this, location, tenant, name, selfActionsAccess, new CopyOnWriteArrayList(), parkingLotPermissions, new CopyOnWriteArrayList(), new CopyOnWriteArrayList(), temp));
	}
	

	/**
	 * Updates the self rules of every group that matches location, tenant and name. It sets
	 * allowed on the existing AccessRule objects instead of replacing them, so any code holding
	 * those objects sees the new value. An action with no rule in the group is skipped, not added.
	 */
	public final void updateSelfPermissions(String location, String tenant, String name, XmlMessage xmlMessage)
	{
		Iterator a = permissionGroups.iterator();
		PermissionGroup g = null;
		AccessRule c = null;

		while (a.hasNext())
		{
			g = (PermissionGroup)a.next();
			if (g.location.equals(location) && g.tenant.equals(tenant) 
		    	&& 
		    	g.name.equals(name))
			{
				for (int x = 0; x < selfActions.length; x++)
				{
					c = (AccessRule)g.accessRules.get(selfActions[x]);
					if (c != null)
					{
						c.allowed = Boolean.parseBoolean(xmlMessage.getTagParam("self", 0, selfActions[x]));
					}
				}
			}
		}
	}

	
	
	/**
	 * Throws away the group's parking-lot list and replaces it with a single rule for the group's
	 * own location, read from the "parkingLot" tag at index 0. Any parking rules the group held
	 * for other locations are lost.
	 */
	public final void updateParkingLotPermissions(String location, String tenant, String name, XmlMessage xmlMessage)
	{
		Iterator a = permissionGroups.iterator();
		PermissionGroup g = null;

		while (a.hasNext())
		{
			g = (PermissionGroup)a.next();
			if (g.location.equals(location) && g.tenant.equals(tenant) 
		    	&& 
		    	g.name.equals(name))
			{
				ConcurrentHashMap parkingLotActionsAccess = new ConcurrentHashMap();
				for (int c = 0; c < parkingLotActions.length; c++)
				{
					parkingLotActionsAccess.put(parkingLotActions[c], new AccessRule(this, parkingLotActions[c], Boolean.parseBoolean(xmlMessage.getTagParam("parkingLot", 0, parkingLotActions[c]))));
				}
				
				CopyOnWriteArrayList parkingLotPermissions = new CopyOnWriteArrayList();
				parkingLotPermissions.add(new ParkingLotPermission(this, location, parkingLotActionsAccess));
				
				g.parkingLotPermissions = parkingLotPermissions;
			}
		}
	}


	/**
	 * Rebuilds a matching group's extension list from the message. For each of
	 * getParamCount("extension") entries, every action and the "name" parameter are read at that
	 * entry's index i. For example, two extension tags give two ExtensionPermissions, and zero
	 * tags give an empty list. Target location and tenant come from the group's own scope.
	 */
	public final void updateExtensionPermissions(String severlocation, String tenant, String name, XmlMessage xmlMessage)
	{
		Iterator a = permissionGroups.iterator();
		PermissionGroup g = null;
		CopyOnWriteArrayList extensionPermissions;
		ConcurrentHashMap accessRules = null;
		ExtensionPermission eP = null;
		String extension = null;
		

		while (a.hasNext())
		{
			g = (PermissionGroup)a.next();
			if (g.location.equals(severlocation) && g.tenant.equals(tenant) 
		    		&& 
		    		g.name.equals(name))
			{
				extensionPermissions = new CopyOnWriteArrayList();
				int extensions = xmlMessage.getParamCount("extension");

				for (int i = 0; i < extensions; i++)
				{
					accessRules = new ConcurrentHashMap();
					for (int x = 0; x < extensionActions.length; x++)
					{
						accessRules.put(extensionActions[x], new AccessRule(this, extensionActions[x], Boolean.parseBoolean(xmlMessage.getTagParam("extension", i, extensionActions[x]))));
					}
					extension = xmlMessage.getTagParam("extension", i, "name");
					eP = createExtensionPermission(severlocation, tenant, extension, accessRules);
					extensionPermissions.add(eP);
				}
					
				g.extensionPermissions = extensionPermissions;
			}
		}
	}
	
	
	/**
	 * Same rebuild as updateExtensionPermissions, for "queue" tags. Each entry becomes a
	 * GroupPermission at the group's location and tenant, named by that tag's "name" parameter.
	 */
	public final void updateQueuePermissions(String severlocation, String tenant, String name, XmlMessage xmlMessage)
	{
		Iterator a = permissionGroups.iterator();
		PermissionGroup g = null;
		CopyOnWriteArrayList queuePermissions;
		ConcurrentHashMap accessRules = null;
		GroupPermission qP = null;
		String queue = null;
		

		while (a.hasNext())
		{
			g = (PermissionGroup)a.next();
			if (g.location.equals(severlocation) && g.tenant.equals(tenant) 
		    		&& 
		    		g.name.equals(name))
			{
				queuePermissions = new CopyOnWriteArrayList();
				int queues = xmlMessage.getParamCount("queue");

				for (int i = 0; i < queues; i++)
				{
					accessRules = new ConcurrentHashMap();
					for (int x = 0; x < queueActions.length; x++)
					{
						accessRules.put(queueActions[x], new AccessRule(this, queueActions[x], Boolean.parseBoolean(xmlMessage.getTagParam("queue", i, queueActions[x]))));
					}
					queue = xmlMessage.getTagParam("queue", i, "name");
					qP = createQueuePermission(severlocation, tenant, queue, accessRules);
					queuePermissions.add(qP);
				}
					
				g.queuePermissions = queuePermissions;
			}
		}
	}

	
	
	/**
	 * Same rebuild for "meetMeRoom" tags. The new list replaces the group's previous room rules
	 * completely.
	 */
	public final void updateMeetMeRoomPermissions(String severlocation, String tenant, String name, XmlMessage xmlMessage)
	{
		Iterator a = permissionGroups.iterator();
		PermissionGroup g = null;
		CopyOnWriteArrayList meetMeRoomPermissions;
		ConcurrentHashMap accessRules = null;
		MeetMeRoomPermission qP = null;
		String meetMeRoom = null;
		

		while (a.hasNext())
		{
			g = (PermissionGroup)a.next();
			if (g.location.equals(severlocation) && g.tenant.equals(tenant) 
		    		&& 
		    		g.name.equals(name))
			{
				meetMeRoomPermissions = new CopyOnWriteArrayList();
				int meetMeRooms = xmlMessage.getParamCount("meetMeRoom");

				for (int i = 0; i < meetMeRooms; i++)
				{
					accessRules = new ConcurrentHashMap();
					for (int x = 0; x < meetMeRoomActions.length; x++)
					{
						accessRules.put(meetMeRoomActions[x], new AccessRule(this, meetMeRoomActions[x], Boolean.parseBoolean(xmlMessage.getTagParam("meetMeRoom", i, meetMeRoomActions[x]))));
					}
					meetMeRoom = xmlMessage.getTagParam("meetMeRoom", i, "name");
					qP = createMeetMeRoomPermission(severlocation, tenant, meetMeRoom, accessRules);
					meetMeRoomPermissions.add(qP);
				}
					
				g.meetMeRoomPermissions = meetMeRoomPermissions;
			}
		}
	}


	/**
	 * Appends a self override read from the "self" tag at index 0. Unlike parseSelfOverride, it
	 * does not check for an existing override with the same scope.
	 */
	public final void addSelfOverride(String overrideLocation, String overrideTenant, String overrideProfile, XmlMessage xmlMessage)
	{
		ConcurrentHashMap actions = new ConcurrentHashMap();
		for (int c = 0; c < selfActions.length; c++)
		{
			actions.put(selfActions[c], new AccessRule(this,  selfActions[c], Boolean.parseBoolean(xmlMessage.getTagParam("self", 0, selfActions[c]))));
		}
					
		selfOverrides.add(new SelfPermissionOverride(this, overrideLocation, overrideTenant, overrideProfile, actions));
	}
	
	
	/**
	 * Passes overrideLocation as the target location, so a parking override added here covers the
	 * profile's own location.
	 */
	public final void addParkingLotOverride(String overrideLocation, String overrideTenant, String overrideProfile, XmlMessage xmlMessage)
	{
		ConcurrentHashMap actions = new ConcurrentHashMap();
		for (int c = 0; c < parkingLotActions.length; c++)
		{
			actions.put(parkingLotActions[c], new AccessRule(this,  parkingLotActions[c], Boolean.parseBoolean(xmlMessage.getTagParam("parkingLot", 0, parkingLotActions[c]))));
		}
					
		parkingLotOverrides.add(new ParkingLotOverride(this, overrideLocation, overrideTenant, overrideProfile, overrideLocation, actions));
	}

	
	/**
	 * Adds one override per "extension" tag. Each targets an extension in the override's own
	 * location and tenant, named by that tag's "name" parameter. Zero tags add nothing.
	 */
	public final void addExtensionOverride(String overrideLocation, String overrideTenant, String overrideProfile, XmlMessage xmlMessage)
	{
		ConcurrentHashMap actions = null;
		int extensions = xmlMessage.getParamCount("extension");
		
		for (int i = 0; i < extensions; i++)
		{
			actions = new ConcurrentHashMap();
			for (int c = 0; c < extensionActions.length; c++)
			{
				actions.put(extensionActions[c], new AccessRule(this, extensionActions[c], Boolean.parseBoolean(xmlMessage.getTagParam("extension", i, extensionActions[c]))));
			}
			extensionOverrides.add(new ExtensionPermissionOverride(this, overrideLocation, overrideTenant, overrideProfile, overrideLocation, overrideTenant, xmlMessage.getTagParam("extension", i, "name"), actions));
		}
	}
	
	/**
	 * Same pattern for "queue" tags: one QueuePermissionOverride per tag, targeting a queue in the
	 * override's own location and tenant.
	 */
	public final void addQueueOverride(String overrideLocation, String overrideTenant, String overrideProfile, XmlMessage xmlMessage)
	{
		ConcurrentHashMap actions = null;
		int queues = xmlMessage.getParamCount("queue");
		
		for (int i = 0; i < queues; i++)
		{
			actions = new ConcurrentHashMap();
			for (int c = 0; c < queueActions.length; c++)
			{
				actions.put(queueActions[c], new AccessRule(this, queueActions[c], Boolean.parseBoolean(xmlMessage.getTagParam("queue", i, queueActions[c]))));
			}
			queueOverrides.add(new QueuePermissionOverride(this, overrideLocation, overrideTenant, overrideProfile, overrideLocation, overrideTenant, xmlMessage.getTagParam("queue", i, "name"), actions));
		}
	}
	
	
	/**
	 * Same pattern for "meetMeRoom" tags, one override per tag, with the room named by that tag's
	 * "name" parameter.
	 */
	public final void addMeetMeRoomOverride(String overrideLocation, String overrideTenant, String overrideProfile, XmlMessage xmlMessage)
	{
		ConcurrentHashMap actions = null;
		int meetMeRooms = xmlMessage.getParamCount("meetMeRoom");
		
		for (int i = 0; i < meetMeRooms; i++)
		{
			actions = new ConcurrentHashMap();
			for (int c = 0; c < meetMeRoomActions.length; c++)
			{
				actions.put(meetMeRoomActions[c], new AccessRule(this, meetMeRoomActions[c], Boolean.parseBoolean(xmlMessage.getTagParam("meetMeRoom", i, meetMeRoomActions[c]))));
			}
			meetMeRoomOverrides.add(new MeetMeRoomOverride(this, overrideLocation, overrideTenant, overrideProfile, overrideLocation, overrideTenant, xmlMessage.getTagParam("meetMeRoom", i, "name"), actions));
		}
	}
	

	/**
	 * Builds a new map of AccessRule objects from a map of action name to Boolean. Each value is
	 * cast to Boolean, so a map that already holds AccessRule values throws ClassCastException.
	 * Keys are cast to String in the same way.
	 */
	public final ConcurrentHashMap copyAccessRules(ConcurrentHashMap original)
	{
		ConcurrentHashMap copy = new ConcurrentHashMap();
		AccessRule c = null;
		
		Enumeration e = original.keys();
		String key = null;
		boolean allowed;
		
		while (e.hasMoreElements())
		{
			key = (String)e.nextElement();
			allowed = ((Boolean)original.get(key)).booleanValue();
			c = new AccessRule(this, key, allowed);
			copy.put(key, c);
			
		}
		return copy;
	}
	
	
	/**
	 * These factories only bind each new object to this store. createExtensionPermission,
	 * createQueuePermission and createMeetMeRoomPermission are also used by the update* methods
	 * above.
	 */
	public final ExtensionPermission createExtensionPermission(String location, String tenant, String extension, ConcurrentHashMap accessRules)
	{
		return new ExtensionPermission(this, location, tenant, extension, accessRules);
	}


	public final ExtensionPermissionOverride createExtensionOverride(String overrideLocation, String overrideTenant, String overrideProfile, String location, String tenant, String extension, ConcurrentHashMap accessRules)
	{
		return new ExtensionPermissionOverride(this, overrideLocation, overrideTenant, overrideProfile, location, tenant, extension, accessRules);
	}
	

	public final GroupPermission createQueuePermission(String location, String tenant, String queue, ConcurrentHashMap accessRules)
	{
		return new GroupPermission(this, location, tenant, queue, accessRules);
	}


	public final QueuePermissionOverride createQueueOverride(String overrideLocation, String overrideTenant, String overrideProfile, String location, String tenant, String queue, ConcurrentHashMap accessRules)
	{
		return new QueuePermissionOverride(this, overrideLocation, overrideTenant, overrideProfile, location, tenant, queue, accessRules);
	}


	public final MeetMeRoomPermission createMeetMeRoomPermission(String location, String tenant, String meetMeRoom, ConcurrentHashMap accessRules)
	{
		return new MeetMeRoomPermission(this, location, tenant, meetMeRoom, accessRules);
	}


	public final MeetMeRoomOverride createMeetMeRoomOverride(String overrideLocation, String overrideTenant, String overrideProfile, String location, String tenant, String meetMeRoom, ConcurrentHashMap accessRules)
	{
		return new MeetMeRoomOverride(this, overrideLocation, overrideTenant, overrideProfile, location, tenant, meetMeRoom, accessRules);
	}
	


	public final SelfPermissionOverride createSelfOverride(String overrideLocation, String overrideTenant, String overrideProfile, ConcurrentHashMap accessRules)
	{
		return new SelfPermissionOverride(this, overrideLocation, overrideTenant, overrideProfile, accessRules);
	}


	public final ParkingLotOverride createParkingLotOverride(String overrideLocation, String overrideTenant, String overrideProfile, String serverLocation, ConcurrentHashMap accessRules)
	{
		return new ParkingLotOverride(this, overrideLocation, overrideTenant, overrideProfile, serverLocation, accessRules);
	}


	/**
	 * synchronized, so concurrent save() calls run one after another. Each attempt rebuilds the
	 * XML, opens the file through FileWriter (which truncates it) and writes it. Failures are only
	 * logged: the method returns normally whether or not any attempt succeeded.
	 */
	public final synchronized void save()
	{		
		boolean done = false;
		int c = 0;
		BufferedWriter file = null;
		// up to four attempts to write the file
		while (!done && c < 4)
		{
			try
			{
				// toString() runs inside the try, so an exception while building the XML is caught
				// and retried along with I/O errors.
				String xml = toString();
				String fileName = ServerConfig.basePath + "config" + System.getProperty("file.separator") + "permissions.xml";
				file = new BufferedWriter(new FileWriter(fileName));
				file.write(xml);
				file.flush();

				done = true;
			}
			catch (Exception e)
			{
				DebugLog.logException(e, DebugLog.ERROR_LEVEL);
			}
			finally
			{
				// Runs after every attempt, so the writer from that attempt is flushed again and
				// closed before the next try.
				try
				{
					if (file != null)
					{
						file.flush();
						file.close();
					}
				}
				catch (IOException e)
				{
					DebugLog.logException(e, DebugLog.ERROR_LEVEL);
				}
			}
			// c counts every attempt, successful or not. A success ends the loop through done.
			c++;
		}
	}
}
