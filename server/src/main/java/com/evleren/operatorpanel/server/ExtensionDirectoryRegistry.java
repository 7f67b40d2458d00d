/*
 * Loads named extension directories from config/extension-directories.xml under
 * ServerConfig.basePath, keeps them in the shared directories list, answers lookups and admin
 * checks, and writes the list back to the same file. load passes each Directory element through
 * parseDirectory, which checks every location, tenant, profile and extension against
 * ServerConfig.settingsLoader, so those settings must already be loaded. Invalid directories,
 * extensions and permissions are skipped with a warning on standard error and in the error log,
 * and the load does not fail. save serialises through toString, so the file mirrors the in-memory
 * list.
 */
package com.evleren.operatorpanel.server;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class ExtensionDirectoryRegistry
{
    /**
     * Directory objects in file order, minus the rejected ones; findDirectory, isAllowed and
     * toString read this list.
     */
    public CopyOnWriteArrayList directories = null;
    String newline = TextFormat.lineSeparator();

    public ExtensionDirectoryRegistry()
    {
        directories = new CopyOnWriteArrayList();
    }

    /**
     * Returns false only when the file cannot be read or parsed, and leaves the list unchanged in
     * that case; a file with no Directory elements still returns true. The list is not cleared
     * first, so a second call rejects every entry already loaded as a duplicate.
     */
    public final boolean load()
    {
        DOMParser domparser = new DOMParser();
        try
        {
            // keep the parser from resolving external entities and DTDs
            domparser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            domparser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            domparser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // The path is basePath + "config" + separator + file name, so basePath must end with a
            // separator; for example "/opt/app/" gives
            // "/opt/app/config/extension-directories.xml".
            domparser.parse((new StringBuilder()).append(ServerConfig.basePath).append("config").append(System.getProperty("file.separator")).append("extension-directories.xml").toString());
        }
        catch(SAXException x)
        {
            System.err.println((new StringBuilder()).append("There was a problem parsing extension-directories.xml ").append(x.getMessage()).toString());
            DebugLog.logException(x, DebugLog.ERROR_LEVEL);
            return false;
        }
        catch(IOException e)
        {
            System.err.println((new StringBuilder()).append("There was a problem parsing extension-directories.xml ").append(e.getMessage()).toString());
            DebugLog.logException(e, DebugLog.ERROR_LEVEL);
            return false;
        }
        Element root;
        NodeList directory;
        // getElementsByTagName matches Directory elements at any depth below the root, not only
        // direct children.
        if((directory = (root = domparser.getDocument().getDocumentElement()).getElementsByTagName("Directory")) != null)
        {
            for(int j = 0; j < directory.getLength(); j++)
            {
                Directory d;
                // Passing the live list lets parseDirectory reject a Directory whose location,
                // tenant and name repeat one accepted earlier in this file.
                if((d = parseDirectory((Element)directory.item(j), directories)) != null)
                    directories.add(d);
            }

            return true;
        } else
        {
            return true;
        }
    }

    public final String toString()
    {
        // The local string shadows the field, so the list is reached as this.directories. The
        // output is the XML declaration, the root element, each Directory's own text in list order
        // and the closing tag, with no trailing newline.
        String directories = (new StringBuilder()).append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(newline).append("<ExtensionDirectories>").append(newline).toString();
        for(int i = 0; i < this.directories.size(); i++)
            directories = (new StringBuilder()).append(directories).append(((Directory)this.directories.get(i)).toString()).toString();

        directories = (new StringBuilder()).append(directories).append("</ExtensionDirectories>").toString();
        return directories;
    }

    /**
     * Validates one Directory element in a fixed order: location, tenant, name, uniqueness, owner,
     * then its Extension and Permission children. A failure in any of the first five checks
     * rejects the whole directory and returns null, while a bad Extension or Permission element
     * only drops that element.
     */
    private Directory parseDirectory(Element parent, CopyOnWriteArrayList unique)
    {
        String name;
        String owner;
        CopyOnWriteArrayList entries;
        ConcurrentHashMap security;
        NodeList children;
        Attr searchAttr;
        if((searchAttr = parent.getAttributeNode("location")) == null || searchAttr.getValue().equals(""))
        {
            System.err.println("Warning: ExtensionDirectory ignored location not found");
            DebugLog.log("Warning: ExtensionDirectory ignored location not found", DebugLog.ERROR_LEVEL);
            return null;
        }
        String location = searchAttr.getValue();
        // Unlike location and name, tenant may be an empty string; only a missing attribute
        // rejects the directory.
        if((searchAttr = parent.getAttributeNode("tenant")) == null)
        {
            System.err.println("Warning: ExtensionDirectory ignored tenant not found");
            DebugLog.log("Warning: ExtensionDirectory ignored tenant not found", DebugLog.ERROR_LEVEL);
            return null;
        }
        String tenant = searchAttr.getValue();
        if((searchAttr = parent.getAttributeNode("name")) == null || searchAttr.getValue().equals(""))
        {
            System.err.println("Warning: ExtensionDirectory ignored name not found");
            DebugLog.log("Warning: ExtensionDirectory ignored name not found", DebugLog.ERROR_LEVEL);
            return null;
        }
        // The exact, case-sensitive name Everyone is rejected as reserved.
        if(searchAttr.getValue().equals("Everyone"))
        {
            System.err.println("Warning: ExtensionDirectory ignored Everyone is a reserved name");
            DebugLog.log("Warning: ExtensionDirectory ignored Everyone is a reserved name", DebugLog.ERROR_LEVEL);
            return null;
        }
        name = searchAttr.getValue();
        // Duplicates are found by exact string equality on all three keys, so the same name under
        // another tenant or location is allowed.
        for(int i = 0; i < unique.size(); i++)
        {
            Directory d;
            if((d = (Directory)unique.get(i)).location.equals(location) && d.tenant.equals(tenant) && d.name.equals(name))
            {
                System.err.println("Warning: ExtensionDirectory ignored duplicate");
                DebugLog.log("Warning: ExtensionDirectory ignored duplicate", DebugLog.ERROR_LEVEL);
                return null;
            }
        }

        if((searchAttr = parent.getAttributeNode("owner")) == null || searchAttr.getValue().equals(""))
        {
            System.err.println("Warning: ExtensionDirectory ignored owner not found");
            DebugLog.log("Warning: ExtensionDirectory ignored owner not found", DebugLog.ERROR_LEVEL);
            return null;
        }
        // The owner must be a key of profileConfigs for this location and tenant.
        if(!ownerExists(location, tenant, searchAttr.getValue()))
        {
            System.err.println((new StringBuilder()).append("Warning: ExtensionDirectory ignored profile ").append(searchAttr.getValue()).append(" does not exist in extensions.xml").toString());
            DebugLog.log((new StringBuilder()).append("Warning: ExtensionDirectory ignored profile ").append(searchAttr.getValue()).append(" does not exist in extensions.xml").toString(), DebugLog.ERROR_LEVEL);
            return null;
        }
        owner = searchAttr.getValue();
        // Extension elements are matched at any depth under this Directory. Each ext must be
        // non-empty, unique within this directory and present in the tenant's extensionConfigs.
        children = parent.getElementsByTagName("Extension");
        entries = new CopyOnWriteArrayList();
        if(children != null)
        {
            for(int i = 0; i < children.getLength(); i++)
            {
                if((searchAttr = ((Element)children.item(i)).getAttributeNode("ext")) == null || searchAttr.getValue().equals(""))
                {
                    System.err.println("Warning: Directory Extension ignored ext not found");
                    DebugLog.log("Warning: Directory Extension ignored ext not found", DebugLog.ERROR_LEVEL);
                    continue;
                }
                if(entries.contains(searchAttr.getValue()))
                {
                    System.err.println("Warning: Directory Extension ignored duplicate");
                    DebugLog.log("Warning: Directory Extension ignored duplicate", DebugLog.ERROR_LEVEL);
                    continue;
                }
                String ext = searchAttr.getValue();
                LocationConfig locationConfig;
                TenantConfig tenantConfig;
                // The short-circuit chain stops at the first missing level, so an unknown location
                // or tenant yields false instead of a null dereference.
                boolean result = (locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(location)) != null && (tenantConfig = (TenantConfig)locationConfig.subEntries.get(tenant)) != null && tenantConfig.extensionConfigs.get(ext) != null;
                if(!result)
                {
                    System.err.println((new StringBuilder()).append("Warning: Directory Extension ignored extension ").append(searchAttr.getValue()).append(" does not exist in extensions.xml").toString());
                    DebugLog.log((new StringBuilder()).append("Warning: Directory Extension ignored extension ").append(searchAttr.getValue()).append(" does not exist in extensions.xml").toString(), DebugLog.ERROR_LEVEL);
                    continue;
                }
                entries.add(searchAttr.getValue());
            }

        }
        // A Permission is kept only if its profile is non-empty, not repeated, a known profile of
        // this location and tenant, and not the owner. All three switches must also be present and
        // read allow or deny.
        children = parent.getElementsByTagName("Permission");
        security = new ConcurrentHashMap();
        if(children != null)
        {
            for(int i = 0; i < children.getLength(); i++)
            {
                Element permissionElement = (Element)children.item(i);
                if((searchAttr = permissionElement.getAttributeNode("profile")) == null || searchAttr.getValue().equals(""))
                {
                    System.err.println((new StringBuilder()).append("Warning: ExtensionDirectoryPermission ignored profile not found(").append(name).append(")").toString());
                    DebugLog.log((new StringBuilder()).append("Warning: ExtensionDirectoryPermission ignored profile not found(").append(name).append(")").toString(), DebugLog.ERROR_LEVEL);
                    continue;
                }
                if(security.containsKey(searchAttr.getValue()))
                {
                    System.err.println((new StringBuilder()).append("Warning: ExtensionDirectoryPermission ignored dupicate(").append(name).append(")").toString());
                    DebugLog.log((new StringBuilder()).append("Warning: ExtensionDirectoryPermission ignored dupicate(").append(name).append(")").toString(), DebugLog.ERROR_LEVEL);
                    continue;
                }
                if(!ownerExists(location, tenant, searchAttr.getValue()))
                {
                    System.err.println((new StringBuilder()).append("Warning: ExtensionDirectoryPermission ignored profile ").append(searchAttr.getValue()).append(" does not exist in extensions.xml(").append(name).append(")").toString());
                    DebugLog.log((new StringBuilder()).append("Warning: ExtensionDirectoryPermission ignored profile ").append(searchAttr.getValue()).append(" does not exist in extensions.xml(").append(name).append(")").toString(), DebugLog.ERROR_LEVEL);
                    continue;
                }
                if(owner.equals(searchAttr.getValue()))
                {
                    System.err.println((new StringBuilder()).append("Warning: ExtensionDirectoryPermission ignored profile ").append(searchAttr.getValue()).append(" is already the owner of this directory(").append(name).append(")").toString());
                    DebugLog.log((new StringBuilder()).append("Warning: ExtensionDirectoryPermission ignored profile ").append(searchAttr.getValue()).append(" is already the owner of this directory(").append(name).append(")").toString(), DebugLog.ERROR_LEVEL);
                    continue;
                }
                String profile = searchAttr.getValue();
                if((searchAttr = permissionElement.getAttributeNode("admin")) == null || searchAttr.getValue().equals(""))
                {
                    System.err.println((new StringBuilder()).append("Warning: ExtensionDirectoryPermission ignored admin not found(").append(name).append(")").toString());
                    DebugLog.log((new StringBuilder()).append("Warning: ExtensionDirectoryPermission ignored admin not found(").append(name).append(")").toString(), DebugLog.ERROR_LEVEL);
                    continue;
                }
                // Case is ignored, so "ALLOW" gives true and "Deny" gives false; any other value
                // drops the whole permission.
                if(!searchAttr.getValue().toLowerCase().equals("allow") && !searchAttr.getValue().toLowerCase().equals("deny"))
                {
                    System.err.println((new StringBuilder()).append("Warning: ExtensionDirectoryPermission ignored invalid admin permission switch use allow or deny(").append(name).append(")").toString());
                    DebugLog.log((new StringBuilder()).append("Warning: ExtensionDirectoryPermission ignored invalid admin permission switch use allow or deny(").append(name).append(")").toString(), DebugLog.ERROR_LEVEL);
                    continue;
                }
                boolean adminAccess = searchAttr.getValue().toLowerCase().equals("allow");
                if((searchAttr = permissionElement.getAttributeNode("addExtension")) == null || searchAttr.getValue().equals(""))
                {
                    System.err.println((new StringBuilder()).append("Warning: ExtensionDirectoryPermission ignored addExtension not found(").append(name).append(")").toString());
                    DebugLog.log((new StringBuilder()).append("Warning: ExtensionDirectoryPermission ignored addExtension not found(").append(name).append(")").toString(), DebugLog.ERROR_LEVEL);
                    continue;
                }
                if(!searchAttr.getValue().toLowerCase().equals("allow") && !searchAttr.getValue().toLowerCase().equals("deny"))
                {
                    System.err.println((new StringBuilder()).append("Warning: ExtensionDirectoryPermission ignored invalid addExtension permission switch use allow or deny(").append(name).append(")").toString());
                    DebugLog.log((new StringBuilder()).append("Warning: ExtensionDirectoryPermission ignored invalid addExtension permission switch use allow or deny(").append(name).append(")").toString(), DebugLog.ERROR_LEVEL);
                    continue;
                }
                boolean addExtensionAccess = searchAttr.getValue().toLowerCase().equals("allow");
                if((searchAttr = permissionElement.getAttributeNode("removeExtension")) == null || searchAttr.getValue().equals(""))
                {
                    System.err.println((new StringBuilder()).append("Warning: ExtensionDirectoryPermission ignored removeExtension not found(").append(name).append(")").toString());
                    DebugLog.log((new StringBuilder()).append("Warning: ExtensionDirectoryPermission ignored removeExtension not found(").append(name).append(")").toString(), DebugLog.ERROR_LEVEL);
                    continue;
                }
                if(!searchAttr.getValue().toLowerCase().equals("allow") && !searchAttr.getValue().toLowerCase().equals("deny"))
                {
                    System.err.println((new StringBuilder()).append("Warning: ExtensionDirectoryPermission ignored invalid removeExtension permission switch use allow or deny(").append(name).append(")").toString());
                    DebugLog.log((new StringBuilder()).append("Warning: ExtensionDirectoryPermission ignored invalid removeExtension permission switch use allow or deny(").append(name).append(")").toString(), DebugLog.ERROR_LEVEL);
                    continue;
                }
                boolean removeExtensioAccess = searchAttr.getValue().toLowerCase().equals("allow");
                // Keyed by profile so isAllowed can look up an operator directly; for example
                // admin="allow" addExtension="deny" removeExtension="deny" stores a Permission
                // with true, false, false.
                security.put(profile, new Permission(this, profile, adminAccess, addExtensionAccess, removeExtensioAccess));
            }

        }
        // The entry list and permission map may be empty; a directory needs only its location,
        // tenant, name and owner to be accepted.
        return new Directory(this, location, tenant, name, owner, entries, security);
    }

    /**
     * Linear scan with exact, case-sensitive matching; returns the first match or null.
     */
    public final Directory findDirectory(String location, String tenant, String name)
    {
        Directory d = null;
        for(int i = 0; i < directories.size(); i++)
            if((d = (Directory)directories.get(i)).location.equals(location) && d.tenant.equals(tenant) && d.name.equals(name))
                return d;

        return null;
    }

    /**
     * The owner always passes; another operator passes only if a Permission keyed by that name has
     * admin set. The addExtension and removeExtension flags are not consulted here, and an unknown
     * directory gives false.
     */
    public final boolean isAllowed(String location, String tenant, String name, String operator)
    {
        Directory d = null;
        Permission p = null;
        if((d = findDirectory(location, tenant, name)) != null)
        {
            if(d.owner.equals(operator))
                return true;
            if((p = (Permission)d.permissions.get(operator)) != null)
                return p.admin;
        }
        return false;
    }

    /**
     * Checks that the name is a key in profileConfigs for the given location and tenant; used both
     * for directory owners and for permission profiles.
     */
    private static boolean ownerExists(String location, String tenant, String owner)
    {
        LocationConfig locationConfig;
        if((locationConfig = (LocationConfig)ServerConfig.settingsLoader.locations.get(location)) == null)
            return false;
        TenantConfig tenantConfig;
        if((tenantConfig = (TenantConfig)locationConfig.subEntries.get(tenant)) == null)
            return false;
        if(tenantConfig.profileConfigs.get(owner) == null)
            return false;
        else
            return true;
    }

    /**
     * Synchronized so two saves cannot write the file at once. Each of up to four attempts
     * re-renders the list and rewrites the whole file, stopping at the first success. If all
     * attempts fail, the exceptions are only logged and the caller gets no signal.
     */
    public final synchronized void save()
    {
        boolean success = false;
        BufferedWriter out;
        out = null;
        for(int ii = 0; !success && ii < 4; ii++) //save retry attempts
        {
            try
            {
                String data = toString();
                out = new BufferedWriter(new FileWriter((new StringBuilder()).append(ServerConfig.basePath).append("config").append(System.getProperty("file.separator")).append("extension-directories.xml").toString()));
                out.write(data);
                out.flush();
                out.close();
                // Clearing the reference after a clean close keeps the finally block from closing
                // the writer a second time.
                out = null;
                success = true;
            }
            catch(Exception e)
            {
                (new StringBuilder()).append("Problem writing to extension-directories.xml Attempt:").append(ii + 1);
                DebugLog.logException(e, DebugLog.ERROR_LEVEL);
            }
            finally
            {
                // After a failed attempt this closes a writer the exception left open, so that
                // attempt does not keep the file handle.
                try
                {
                    if(out != null)
                    {
                        out.flush();
                        out.close();
                    }
                }
                catch(IOException io)
                {
                    DebugLog.logException(io, DebugLog.ERROR_LEVEL);
                }

            }

        }
    }
}
