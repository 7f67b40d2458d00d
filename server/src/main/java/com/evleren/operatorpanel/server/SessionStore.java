/*
 * Keeps each extension's availability, note and return time in a three-level map keyed by
 * location, tenant and extension, and persists it as config/session.xml under
 * ServerConfig.basePath. load fills the map from that file, dropping records that lack keys, name
 * an extension absent from ServerConfig.settingsLoader, or repeat a key already stored. toString
 * renders the whole map as XML and save writes that text back. The rename and remove methods keep
 * map keys and the stored objects' location, tenant and extension fields in step, so lookups and
 * saved XML agree.
 */
package com.evleren.operatorpanel.server;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class SessionStore {

	// location -> tenant -> extension -> ExtensionAvailability
	private ConcurrentHashMap availabilityMap = null;
	/**
	 * Platform line separator, appended after each line the XML output writes.
	 */
	String newline = TextFormat.lineSeparator();

	public SessionStore()
	{
		availabilityMap = new ConcurrentHashMap();
	}

	/**
	 * Returns false only when the file cannot be read or parsed; bad individual records are warned
	 * about and skipped, and the result is still true. The map is not cleared first, so keys
	 * already present win over records in the file.
	 */
	public final boolean load()
	{
		DOMParser dp = new DOMParser();

		try
		{
			// The path is basePath, then "config", the platform separator, and session.xml, so
			// basePath must already end with a separator.
			dp.parse(ServerConfig.basePath
					+ "config" + System.getProperty("file.separator")
					+ "session.xml");
		}
		catch (SAXException saxe)
		{
			System.err.println("There was a problem parsing session.xml "
					+ saxe.getMessage());
			DebugLog.logException(saxe, DebugLog.ERROR_LEVEL);
			return false;
		} catch (IOException ioe) {
			System.err.println("There was a problem parsing session.xml "
					+ ioe.getMessage());
			DebugLog.logException(ioe, DebugLog.ERROR_LEVEL);
			return false;
		}
		// getElementsByTagName matches ExtensionAvailability elements at any depth below the root,
		// not only its direct children.
		Element eleRoot = dp.getDocument().getDocumentElement();
		NodeList nodeList = null;

			if ((nodeList = eleRoot.getElementsByTagName("ExtensionAvailability")) != null)
			{
				for (int i = 0; i < nodeList.getLength(); i++)
				{
					Element element = (Element) nodeList.item(i);
					Attr locationAttr = element.getAttributeNode("location");
					Attr tenantAttr = element.getAttributeNode("tenant");
					Attr extensionAttr = element.getAttributeNode("extension");
					Attr availabilityAttr = element.getAttributeNode("availability");
					Attr noteAttr = element.getAttributeNode("note");
					Attr returnTimeAttr = element.getAttributeNode("returnTime");
					ExtensionAvailability item;
					// Location, tenant and extension are mandatory: a missing or empty one sets
					// item to null, and the record is then skipped.
					if (locationAttr == null || locationAttr.getValue().equals("")) {
						System.err.println("Warning: Ignoring ExtensionAvailability. Location attribute not found");
						DebugLog.log("Warning: Ignoring ExtensionAvailability. Location attribute not found",
								DebugLog.ERROR_LEVEL);
						item = null;
					}
					else
					{
						String location = locationAttr.getValue();
						if (tenantAttr == null || tenantAttr.getValue().equals("")) {
							System.err.println("Warning: Ignoring ExtensionAvailability. Tenant attribute not found");
							DebugLog.log("Warning: Ignoring ExtensionAvailability. Tenant attribute not found",
									DebugLog.ERROR_LEVEL);
							item = null;
						}
						else
						{
							String tenant = tenantAttr.getValue();
							if (extensionAttr == null || extensionAttr.getValue().equals("")) {
								System.err.println("Warning: Ignoring ExtensionAvailability. Extension attribute not found");
								DebugLog.log("Warning: Ignoring ExtensionAvailability. Extension attribute not found",
										DebugLog.ERROR_LEVEL);
								item = null;
							}
							else
							{
								String extension = extensionAttr.getValue();
								// A missing or empty availability falls back to "Available" with a
								// warning, and the record is kept.
								String availability = "Available";
								if (availabilityAttr == null
										|| availabilityAttr.getValue().equals(""))
								{
									System.err.println("Warning: ExtensionAvailability availability attribute not found("
											+ extension
											+ ")");
									DebugLog.log("Warning: ExtensionAvailability availability attribute not found("
											+ extension
											+ ")",
											DebugLog.ERROR_LEVEL);
								}
								else
								{
									availability = availabilityAttr.getValue();
								}
								// Only an absent note attribute warns; note="" is accepted
								// silently as an empty note.
								String note = "";
								if (noteAttr == null)
								{
									System.err.println("Warning: ExtensionAvailability note attribute not found("
											+ extension
											+ ")");
									DebugLog.log("Warning: ExtensionAvailability note attribute not found("
											+ extension
											+ ")",
											DebugLog.ERROR_LEVEL);
								}
								else
								{
									note = noteAttr.getValue();
								}
								// A return time that is missing, empty or rejected by isDigits
								// stays 0; for example returnTime="12a" is stored as 0.
								long returnTime = 0;
								if (returnTimeAttr == null
										|| returnTimeAttr.getValue().equals(""))
								{
									System.err.println("Warning: ExtensionAvailability returnTime attribute not found("
											+ extension
											+ ")");
									DebugLog.log("Warning: ExtensionAvailability returnTime attribute not found("
											+ extension
											+ ")",
											DebugLog.ERROR_LEVEL);
								}
								else
								{
									if (!TextFormat.isDigits(returnTimeAttr.getValue()))
									{
										System.err.println("Warning: ExtensionAvailability returnTime attribute is not numeric("
												+ extension
												+ ")");
										DebugLog.log("Warning: ExtensionAvailability returnTime attribute is not numeric("
												+ extension
												+ ")",
												DebugLog.ERROR_LEVEL);
									}
									else
									{
										returnTime = Long.parseLong(returnTimeAttr.getValue());
									}
								}
								item = new ExtensionAvailability(this, location,
										tenant,
										extension,
										availability, note, returnTime);
							}
						}
					}
					ExtensionAvailability availability = item;
					// From here the record must pass two checks against the loaded settings before
					// it enters the map.
					if (item != null)
					{
						TenantConfig tenantConfig;

						// The chain yields false at the first missing level, so an unknown
						// location, an unknown tenant or an unconfigured extension all drop the
						// record.
						if (!((ServerConfig.settingsLoader.locations.get(availability.location) == null ? false
								: (tenantConfig = (TenantConfig) ((LocationConfig) ServerConfig.settingsLoader.locations.get(availability.location)).subEntries.get(availability.tenant)) == null ? false
								: (tenantConfig.extensionConfigs.containsKey(availability.extension))))) {
							System.err.println("Warning: Ignoring ExtensionAvailability. Extension does not exist("
									+ availability.location
									+ ":"
									+ availability.tenant
									+ ":"
									+ availability.extension + ")");
							DebugLog.log("Warning: Ignoring ExtensionAvailability. Extension does not exist("
									+ availability.location
									+ ":"
									+ availability.tenant
									+ ":"
									+ availability.extension + ")",
									DebugLog.ERROR_LEVEL);
						}
						else
						{
							// "Available" is always allowed; any other value must be a key of the
							// tenant's userAvailabilityConfigs.
							if (!((ServerConfig.settingsLoader.locations.get(availability.location) == null ? false
									: (tenantConfig = (TenantConfig) ((LocationConfig) ServerConfig.settingsLoader.locations.get(availability.location)).subEntries.get(availability.tenant)) == null ? false
									: (tenantConfig.userAvailabilityConfigs.containsKey(availability.availability))) || availability.availability.equals("Available")))
							{
								System.err.println("Warning: ExtensionAvailability availablity does not exist("
										+ availability.location
										+ ":"
										+ availability.tenant
										+ ":"
										+ availability.availability + ")");
								DebugLog.log("Warning: ExtensionAvailability availablity does not exist("
										+ availability.location
										+ ":"
										+ availability.tenant
										+ ":"
										+ availability.availability + ")",
										DebugLog.ERROR_LEVEL);

								// An unknown availability is downgraded rather than dropped, so
								// the extension still gets its note and return time.
								availability.availability = "Available";
							}
							ConcurrentHashMap tmpMap = null;

							// A key already in the map is ignored, whether it came earlier in the
							// file or from an earlier load. The first occurrence is kept.
							if (((tmpMap = (ConcurrentHashMap) availabilityMap.get(availability.location)) == null ? false
									: tmpMap.get(availability.tenant) == null ? false
											: ((ConcurrentHashMap) tmpMap
													.get(availability.tenant)).containsKey(availability.extension)))
							{
								System.err.println("Warning: Ignoring ExtensionAvailability. ExtensionAvailability already exists("
										+ availability.location
										+ ":"
										+ availability.tenant
										+ ":"
										+ availability.extension
										+ ")");
								DebugLog.log("Warning: Ignoring ExtensionAvailability. ExtensionAvailability already exists("
										+ availability.location
										+ ":"
										+ availability.tenant
										+ ":"
										+ availability.extension
										+ ")",
										DebugLog.ERROR_LEVEL);
							}
							else
							{

								// Missing location and tenant levels are created on demand before
								// the extension is stored.
								if (((tmpMap = (ConcurrentHashMap) availabilityMap.get(availability.location)) == null ? true
										: false))
								{
									tmpMap = new ConcurrentHashMap();
									availabilityMap.put(availability.location, tmpMap);
								}

								if ((tmpMap.get(availability.tenant) == null ? true
										: false))
								{
									tmpMap.put(availability.tenant, new ConcurrentHashMap());
								}
								(tmpMap = (ConcurrentHashMap) tmpMap
										.get(availability.tenant))
										.put(availability.extension,
												availability);
							}
						}
					}
				}
			}

		// Reached after all elements are processed, regardless of how many were skipped.
		return true;
	}

	@Override
	public final String toString()
	{
		String xml = "";

		// With an empty map the output is just the declaration and an empty SessionInfo element.
		xml += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + newline;

		xml += "<SessionInfo>" + newline;

		// Entry order follows ConcurrentHashMap iteration, not the order records were loaded or
		// added. Each entry's own toString supplies its element.
		Enumeration locations = availabilityMap.elements();

		while (locations.hasMoreElements())
		{
			ConcurrentHashMap entry = null;
			entry = (ConcurrentHashMap) locations.nextElement();

			Enumeration tenants = entry.elements();

			while (tenants.hasMoreElements())
			{
				ConcurrentHashMap tenantEntry = null;
				tenantEntry = (ConcurrentHashMap) tenants.nextElement();

				Enumeration extensions = tenantEntry.elements();

				while (extensions.hasMoreElements())
				{
					ExtensionAvailability extensionAvailabilityEntry = null;
					extensionAvailabilityEntry = (ExtensionAvailability) extensions.nextElement();

					xml += extensionAvailabilityEntry.toString();
				}
			}
		}
		xml += "</SessionInfo>" + newline;

		return xml;
	}

	/**
	 * Drops every tenant and extension stored under that location at once.
	 */
	public final void removeLocation(String location)
	{
		availabilityMap.remove(location);
	}

	/**
	 * Moves the whole tenant subtree under the new key and rewrites each entry's location field,
	 * so toString emits the new name. If the old location is absent, nothing happens. An existing
	 * newLocation subtree is replaced.
	 */
	public final void renameLocation(String location, String newLocation)
	{
		ConcurrentHashMap entry = null;
		if ((entry = (ConcurrentHashMap) availabilityMap.get(location)) != null)
		{
			availabilityMap.remove(location);
			availabilityMap.put(newLocation, entry);

			for (Enumeration tenants = entry.elements(); tenants.hasMoreElements();)
			{
				ConcurrentHashMap tenant = null;
				tenant = (ConcurrentHashMap) tenants.nextElement();
				for (Enumeration extensions = tenant.elements(); extensions.hasMoreElements();)
				{
					((ExtensionAvailability) extensions.nextElement()).location = newLocation;
				}
			}
		}
	}

	/**
	 * Nothing happens when the location is unknown.
	 */
	public final void removeTenant(String location, String tenant)
	{
		ConcurrentHashMap entry = null;
		if ((entry = (ConcurrentHashMap) availabilityMap.get(location)) != null)
		{
			entry.remove(tenant);
		}
	}

	/**
	 * Rehomes the tenant's extension map under newTenant and rewrites each entry's tenant field.
	 * An existing newTenant map is overwritten.
	 */
	public final void renameTenant(String location, String tenant, String newTenant)
	{
		ConcurrentHashMap entry = null;
		ConcurrentHashMap tenantEntry = null;
		if ((entry = (ConcurrentHashMap) availabilityMap.get(location)) != null)
		{
			if ((tenantEntry = (ConcurrentHashMap) entry.get(tenant)) != null)
			{
				entry.put(newTenant, tenantEntry);
				entry.remove(tenant);

				for (Enumeration extensions = tenantEntry.elements(); extensions.hasMoreElements();)
				{
					((ExtensionAvailability) extensions.nextElement()).tenant = newTenant;
				}
			}
		}
	}

	/**
	 * Removes a single entry, leaving the location and tenant maps in place even when they become
	 * empty.
	 */
	public final void removeExtension(String location, String tenant, String extension)
	{
		ConcurrentHashMap entry = null;
		ConcurrentHashMap tenantEntry = null;
		if ((entry = (ConcurrentHashMap) availabilityMap.get(location)) != null)
		{
			if ((tenantEntry = (ConcurrentHashMap) entry.get(tenant)) != null)
			{
				tenantEntry.remove(extension);
			}
		}
	}

	/**
	 * Re-keys one entry and updates its extension field to match; an unknown location, tenant or
	 * extension leaves the map unchanged.
	 */
	public final void renameExtension(String location, String tenant, String extension, String newExtension)
	{
		ConcurrentHashMap entry = null;
		ConcurrentHashMap tenantEntry = null;
		ExtensionAvailability extensionAvailability;

		if ((entry = (ConcurrentHashMap) availabilityMap.get(location)) != null)
		{
			if ((tenantEntry = (ConcurrentHashMap) entry.get(tenant)) != null)
			{
				if ((extensionAvailability = (ExtensionAvailability) tenantEntry.get(extension)) != null)
				{
					tenantEntry.remove(extension);
					tenantEntry.put(newExtension, extensionAvailability);

					extensionAvailability.extension = newExtension;
				}
			}
		}
	}

	/**
	 * Scans every entry of the tenant. Each one whose current availability equals the third
	 * argument gets the fourth argument instead, e.g. ("loc", "ten", "Lunch", "Away") turns all
	 * "Lunch" entries into "Away".
	 */
	public final void setAvailability(String location, String tenant, String extension, String availability)
	{
		ConcurrentHashMap entry = null;
		ConcurrentHashMap tenantEntry = null;
		if ((entry = (ConcurrentHashMap) availabilityMap.get(location)) != null)
		{
			if ((tenantEntry = (ConcurrentHashMap) entry.get(tenant)) != null)
			{
				for (Enumeration extensions = tenantEntry.elements(); extensions.hasMoreElements();)
				{
					ExtensionAvailability test;
					if ((test = (ExtensionAvailability) extensions.nextElement()).availability.equals(extension)) test.availability = availability;
				}
			}
		}
	}

	/**
	 * Updates an existing entry in place, so references already held by callers see the new
	 * values. Otherwise it stores a fresh entry.
	 */
	public final void putExtension(String location, String tenant, String extension, String availability, String note,
			long returnTime)
	{
		ConcurrentHashMap entry = null;
		ConcurrentHashMap tenantEntry = null;
		ExtensionAvailability extensionObject = null;
		if ((entry = (ConcurrentHashMap) availabilityMap.get(location)) != null)
		{
			if ((tenantEntry = (ConcurrentHashMap) entry.get(tenant)) != null)
			{
				if ((extensionObject = (ExtensionAvailability) tenantEntry.get(extension)) != null)
				{
					extensionObject.availability = availability;
					extensionObject.note = note;
					extensionObject.returnTime = returnTime;
					return;
				}
			}
		}

		// entry is still null only when the location was missing, and tenantEntry only when the
		// location or tenant was missing. Each gap is filled before the new entry is stored.
		if ((entry == null))
		{
			entry = new ConcurrentHashMap();
			availabilityMap.put(location, entry);
		}

		if ((tenantEntry == null))
		{
			tenantEntry = new ConcurrentHashMap();
			entry.put(tenant, tenantEntry);
		}
		tenantEntry.put(extension, new ExtensionAvailability(this, location, tenant, extension, availability, note,
				returnTime));
	}

	/**
	 * Returns null when any of the three levels is missing.
	 */
	public final ExtensionAvailability getExtension(String location, String tenant, String extension)
	{
		ConcurrentHashMap entry = null;
		ConcurrentHashMap tenantEntry = null;
		if ((entry = (ConcurrentHashMap) availabilityMap.get(location)) != null)
		{
			if ((tenantEntry = (ConcurrentHashMap) entry.get(tenant)) != null)
			{
				ExtensionAvailability test = null;

				if ((test = (ExtensionAvailability) tenantEntry.get(extension)) != null)
				{
					return test;
				}
			}
		}
		return null;
	}

	// Writes session.xml, trying up to four times until a write succeeds.
	public final synchronized void save()
	{
		BufferedWriter output = null;
		boolean success = false;
		// The loop stops after the first success or after four failures. Failures are only logged;
		// the caller gets no signal.
		for (int i = 0; (!success) && (i < 4); i++)
		{
			try
			{
				// The XML is rebuilt on each attempt, so a retry writes the map as it stands then.
				// Opening FileWriter truncates the file, so a failed attempt can leave it partly
				// written until a later one succeeds.
				String xml = toString();
				output = new BufferedWriter(new FileWriter(ServerConfig.basePath
						+ "config"
						+ System.getProperty("file.separator")
						+ "session.xml"));
				output.write(xml);
				output.flush();
				success = true;
			}
			catch (Exception e)
			{
				new StringBuilder("Problem writing to session.xml Attempt:").append(i + 1);
				DebugLog.logException(e, DebugLog.ERROR_LEVEL);
			}
			finally
			{
				// Closing here releases the file handle whether or not the write succeeded; a
				// close failure is logged and does not count as a failed attempt.
				if (output != null) try
				{
					output.flush();
					output.close();
				}
				catch (IOException e) {
					DebugLog.logException(e, DebugLog.ERROR_LEVEL);
				}
			}
		}
	}
}
