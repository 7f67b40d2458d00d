/*
 * Loads contacts.xml from the config folder under ServerConfig.basePath into a four-level tree of
 * location, tenant, profile and contact maps, and writes the tree back as XML. Each parse step
 * rejects a missing or repeated key and checks the name against the settings one level down
 * (locations, then that location's subEntries, then that tenant's profileConfigs) before
 * descending, so unmatched entries are dropped with a warning. toString rebuilds the document from
 * the ContactLocation objects' own text, and save overwrites the same file with it. The contacts
 * field is the shared state; load only adds to it.
 */
package com.evleren.operatorpanel.server;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class ContactList {

    /**
     * Top-level map from location name to ContactLocation; it is raw-typed, so values are cast on
     * read. load never clears it, so a second load keeps the old entries and skips any location
     * whose name is already present.
     */
    public ConcurrentHashMap contacts = null;

    /**
     * Separator placed after the XML header, after the root open tag and after each location in
     * toString.
     */
    String lineSeparator = TextFormat.lineSeparator();

    //#####################################################################################################
    // Constructor
    //#####################################################################################################

    public ContactList() {
        contacts = new ConcurrentHashMap();
    }

    //#####################################################################################################
    // Load
    //#####################################################################################################

    public final boolean load() {
        // A SAX or I/O failure is printed, logged and returns false before contacts is touched;
        // once parsing succeeds load returns true, even if every element is skipped.
        DOMParser parser = new DOMParser();
        try {
            parser.parse(ServerConfig.basePath + "config" + System.getProperty("file.separator") + "contacts.xml");
        } catch( SAXException se ) {
            System.err.println("There was a problem parsing contacts.xml " + se.getMessage());
            DebugLog.logException(se, DebugLog.ERROR_LEVEL);
            return false;
        } catch( IOException ioe ) {
            System.err.println("There was a problem parsing contacts.xml " + ioe.getMessage());
            DebugLog.logException(ioe, DebugLog.ERROR_LEVEL);
            return false;
        }

        Element rootElement = parser.getDocument().getDocumentElement();
        // getElementsByTagName matches all descendants, not only direct children, so Location
        // elements nested at any depth under the root are taken.
        NodeList contactLocationNodes = rootElement.getElementsByTagName("Location");
        if (contactLocationNodes != null) {
            for (int i = 0; i < contactLocationNodes.getLength(); i++) {
                // Passing the live contacts map lets parseLocation reject a repeated name, so the
                // first occurrence in the file wins.
                ContactLocation contactLocation = parseLocation((Element) contactLocationNodes.item(i), contacts);
                if (contactLocation != null) {
                    contacts.put(contactLocation.name, contactLocation);
                }
            }
            return true;
        }else {
            return true;
        }
    }

    //#####################################################################################################
    // Output
    //#####################################################################################################

    @Override
    public final String toString() {
        // Builds the header and Contacts root, then appends each location's toString followed by
        // lineSeparator; ConcurrentHashMap iteration order is unspecified, so locations may come
        // out in a different order than they were read. With locations A and B the result is
        // header, <Contacts>, A, B, </Contacts>, with no separator after the closing tag.
        String output = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
                lineSeparator+
                "<Contacts>"+
                lineSeparator;
        for(Object obj : contacts.values()) {
            ContactLocation contactLocation = (ContactLocation) obj;
            output += contactLocation + lineSeparator;
        }
        output += "</Contacts>";
        return output;
    }

    //#####################################################################################################
    // Parsers
    //#####################################################################################################

    //------------------------------------------------------------------
    // Parse Location
    //------------------------------------------------------------------

    private ContactLocation parseLocation(Element element, ConcurrentHashMap contacts) {
        // Returns null, with a warning on stderr and in the debug log, for a missing or empty
        // name, a name already in contacts, or a name absent from the settingsLoader locations
        // map; the caller then skips the element.
        Attr nameAttr = element.getAttributeNode("name");
        if(nameAttr == null || nameAttr.getValue().equals("")) {
            System.err.println("Warning: Contact Location ignored name not found");
            DebugLog.log("Warning: Contact Location ignored name not found", DebugLog.ERROR_LEVEL);
            return null;
        }
        String name = nameAttr.getValue();

        // Skip names already seen
        if (contacts.containsKey(name)) {
            System.err.println("Warning: Contact Location ignored name already seen");
            DebugLog.log("Warning: Contact Location ignored name already seen", DebugLog.ERROR_LEVEL);
            return null;
        }

        // Validate Name against extensions.xml
        LocationConfig extensionLocationConfig = (LocationConfig) ServerConfig.settingsLoader.locations.get(name);
        if (extensionLocationConfig == null) {
            System.err.println("Warning: Contact Location ignored location does not exist in extensions.xml");
            DebugLog.log("Warning: Contact Location ignored location does not exist in extensions.xml", DebugLog.ERROR_LEVEL);
            return null;
        }

        // tenantMap starts empty for each location, so tenant duplicate checks are scoped to this
        // location and the same tenant name may appear under two locations.
        ConcurrentHashMap tenantMap = new ConcurrentHashMap();
        NodeList contactTenantNodes = element.getElementsByTagName("Tenant");
        for (int i = 0; i < contactTenantNodes.getLength(); i++) {
            // The matching LocationConfig is passed down so tenant names are checked only against
            // this location's subEntries.
            ContactTenant tenant = parseTenant((Element) contactTenantNodes.item(i), tenantMap, extensionLocationConfig);
            if (tenant != null) {
                tenantMap.put(tenant.name, tenant);
            }
        }

        // Built only after all tenants are parsed, so the location receives its full tenant map.
        return new ContactLocation(this, name, tenantMap);
    }

    //------------------------------------------------------------------
    // Parse Tenant
    //------------------------------------------------------------------

    private ContactTenant parseTenant(Element element, ConcurrentHashMap contacts, LocationConfig extensionLocationConfig) {
        // Same checks as parseLocation one level down: the contacts parameter here is the
        // enclosing location's tenantMap, not the class field.
        Attr nameAttr = element.getAttributeNode("name");
        if(nameAttr == null || nameAttr.getValue().equals("")) {
            System.err.println("Warning: Contact Tenant ignored name not found");
            DebugLog.log("Warning: Contact Tenant ignored name not found", DebugLog.ERROR_LEVEL);
            return null;
        }
        String name = nameAttr.getValue();

        // Skip names already seen
        if (contacts.containsKey(name)) {
            System.err.println("Warning: Contact Tenant ignored name already seen");
            DebugLog.log("Warning: Contact Tenant ignored name already seen", DebugLog.ERROR_LEVEL);
            return null;
        }

        // Validate Name against extensions.xml
        TenantConfig extensionTenantConfig = (TenantConfig) extensionLocationConfig.subEntries.get(name);
        if (extensionTenantConfig == null) {
            System.err.println("Warning: Contact Tenant ignored tenant does not exist in extensions.xml");
            DebugLog.log("Warning: Contact Tenant ignored tenant does not exist in extensions.xml", DebugLog.ERROR_LEVEL);
            return null;
        }

        ConcurrentHashMap profileMap = new ConcurrentHashMap();
        // Like the Tenant search above, this finds Profile elements at any depth inside this
        // Tenant.
        NodeList contactProfileNodes = element.getElementsByTagName("Profile");
        for (int i = 0; i < contactProfileNodes.getLength(); i++) {
            // Each profile name must be a key of this tenant's profileConfigs, and profileMap
            // scopes duplicate detection to this tenant.
            ProfileGroup profile = parseProfile((Element) contactProfileNodes.item(i), profileMap, extensionTenantConfig);
            if (profile != null) {
                profileMap.put(profile.name, profile);
            }
        }

        return new ContactTenant(this, name, profileMap);
    }

    //------------------------------------------------------------------
    // Parse Profile
    //------------------------------------------------------------------

    private ProfileGroup parseProfile(Element element, ConcurrentHashMap contacts, TenantConfig extensionTenantConfig) {
        // The contacts parameter is the enclosing tenant's profileMap, so a repeated profile name
        // is caught only within one tenant.
        Attr nameAttr = element.getAttributeNode("name");
        if(nameAttr == null || nameAttr.getValue().equals("")) {
            System.err.println("Warning: Contact Profile ignored name not found");
            DebugLog.log("Warning: Contact Profile ignored name not found", DebugLog.ERROR_LEVEL);
            return null;
        }
        String name = nameAttr.getValue();

        // Skip names already seen
        if (contacts.containsKey(name)) {
            System.err.println("Warning: Contact Profile ignored name already seen");
            DebugLog.log("Warning: Contact Profile ignored name already seen", DebugLog.ERROR_LEVEL);
            return null;
        }

        // Validate Name against extensions.xml
        ProfileConfig extensionProfile = (ProfileConfig) extensionTenantConfig.profileConfigs.get(name);
        // Profile names are matched against the tenant's profileConfigs map.
        if (extensionProfile == null) {
            System.err.println("Warning: Contact Profile ignored profile does not exist in extensions.xml");
            DebugLog.log("Warning: Contact Profile ignored profile does not exist in extensions.xml", DebugLog.ERROR_LEVEL);
            return null;
        }

        // Contacts are keyed by id rather than name, and a fresh contactMap per profile means the
        // same id may be reused in another profile.
        ConcurrentHashMap contactMap = new ConcurrentHashMap();
        NodeList contactNodes = element.getElementsByTagName("Contact");
        for (int i = 0; i < contactNodes.getLength(); i++) {
            Contact contact = parseContact((Element) contactNodes.item(i), contactMap);
            if (contact != null) {
                contactMap.put(contact.id, contact);
            }
        }

        return new ProfileGroup(this, name, contactMap);
    }

    //------------------------------------------------------------------
    // Parse Contact
    //------------------------------------------------------------------

    private Contact parseContact(Element element, ConcurrentHashMap contacts) {
        // Needs a non-empty id that is new within its profile; firstName, lastName and phoneNumber
        // must exist but, unlike id, may be empty. For example, a Contact with id="7" firstName=""
        // lastName="B" phoneNumber="100" is accepted, while one without phoneNumber is dropped
        // whole.
        Attr idAttr = element.getAttributeNode("id");
        if(idAttr == null || idAttr.getValue().equals("")) {
            System.err.println("Warning: Contact ignored id not found");
            DebugLog.log("Warning: Contact ignored id not found", DebugLog.ERROR_LEVEL);
            return null;
        }
        String id = idAttr.getValue();

        // Validate Id
        if (contacts.containsKey(id)) {
            System.err.println("Warning: Contact ignored id used by another contact");
            DebugLog.log("Warning: Contact ignored id used by another contact", DebugLog.ERROR_LEVEL);
            return null;
        }

        // Retrieve first name
        Attr firstNameAttr = element.getAttributeNode("firstName");
        if(firstNameAttr == null) {
            System.err.println("Warning: Contact ignored firstName not found");
            DebugLog.log("Warning: Contact ignored firstName not found", DebugLog.ERROR_LEVEL);
            return null;
        }
        String firstName = firstNameAttr.getValue();

        // Retrieve last name
        Attr lastNameAttr = element.getAttributeNode("lastName");
        if(lastNameAttr == null) {
            System.err.println("Warning: Contact ignored lastName not found");
            DebugLog.log("Warning: Contact ignored lastName not found", DebugLog.ERROR_LEVEL);
            return null;
        }
        String lastName = lastNameAttr.getValue();

        // Retrieve phone number
        Attr phoneNumberAttr = element.getAttributeNode("phoneNumber");
        if(phoneNumberAttr == null) {
            System.err.println("Warning: Contact ignored phoneNumber not found");
            DebugLog.log("Warning: Contact ignored phoneNumber not found", DebugLog.ERROR_LEVEL);
            return null;
        }
        String phoneNumber = phoneNumberAttr.getValue();

        // Note is optional
        String note = "";

        // Retrieve note
        NodeList noteNodes = element.getElementsByTagName("Note");
        // Only the first Note descendant is read, and getTextContent joins all text beneath it;
        // with no Note the note stays an empty string.
        if (noteNodes != null && noteNodes.getLength() > 0) {
            note = noteNodes.item(0).getTextContent();
        }

        return new Contact(this, id, firstName, lastName, phoneNumber, note);
    }

    //#####################################################################################################
    // Save
    //#####################################################################################################

    public final synchronized void save() {
        // synchronized, so two saves cannot interleave writes to contacts.xml. The loop stops at
        // the first success or after four attempts, and failures are only logged, so the caller is
        // never told that a save failed.
        int tries = 0;
        boolean success = false;
        BufferedWriter writer = null;
        while (!success && tries < 4) {
            try {
                // Rebuilt on each attempt, so a retry writes the map as it stands at that moment.
                String xmlOutput = this.toString();
                // FileWriter truncates the file on open, so a failure mid-write can leave
                // contacts.xml partial until a later attempt succeeds.
                writer = new BufferedWriter(new FileWriter(ServerConfig.basePath + "config" + System.getProperty("file.separator") + "contacts.xml"));
                writer.write(xmlOutput);
                // Success is recorded only after the flush and close complete, so an error there
                // is logged and retried.
                writer.flush();
                writer.close();
                // Clearing writer tells the finally block the stream is already closed, so it is
                // not flushed and closed a second time.
                writer = null;
                success = true;
            }catch(Exception ex) {
                DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
            }finally {
                try {
                    // After an exception writer is still set, so this flushes and closes the
                    // half-used stream; an IOException here is logged and the loop goes on to the
                    // next try.
                    if (writer != null) {
                        writer.flush();
                        writer.close();
                    }
                }catch(IOException ioe) {
                    DebugLog.logException(ioe, DebugLog.ERROR_LEVEL);
                }
            }
            tries++;
        }
    }

}
