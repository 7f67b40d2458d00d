/*
 * Loads licence files, finds and changes licences across every tenant of every location, and runs
 * online licence activation. requestLicenseActivation builds a request licence holding the MAC
 * addresses and version details, stores it in the lic folder, and sends it over a socket to the
 * licence server. It then reads a length-prefixed XML reply and, when the reply says allow,
 * receives the issued licence file into the same folder. Each return after the socket connects
 * deletes the request file, and each failure it checks for comes back as a ValidationResult with
 * an error code.
 */
package com.evleren.operatorpanel.server;

import de.schlichtherle.license.DefaultLicenseParam;
import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.LicenseManager;
import de.schlichtherle.license.LicenseParam;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.prefs.Preferences;

import javax.security.auth.x500.X500Principal;

public class LicenseUtils
{
    /** The licence server's address when the settings name none (ServerSettings.licenseServerHost/Port). */
    static String licenseServerHost = "license-server.example";
    static int licenseServerPort = 49997;
    /**
     * Prefix for loadLicense's path, which appends "lic" and the separator; with the empty default
     * the path is relative to the working directory. requestLicenseActivation builds its paths
     * from its own local empty prefix instead of this field.
     */
    public static String licenseDir = new String();

    /**
     * Returns true as soon as any tenant in any location, other than exemptTenant, holds a licence
     * with this id. The tenant is compared by reference, so passing null checks every tenant.
     */
    public static boolean isLicenseInUse(String licenseIdParam, Tenant exemptTenant)
    {
        Enumeration locationsE = ISymphonyServer.getLocations().elements();

        while (locationsE.hasMoreElements())
        {
            AsteriskActionHandler location = (AsteriskActionHandler) locationsE.nextElement();
            Enumeration tenantsE = location.getTenants().elements();

            while (tenantsE.hasMoreElements())
            {
                Tenant tenant = (Tenant) tenantsE.nextElement();
                if ((tenant.getLicense().getId().equals(licenseIdParam)) && (tenant != exemptTenant))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * An empty name gives a free licence through revertToFree; otherwise the name is set and the
     * lic folder path under licenseDir is passed to License.loadLicense.
     */
    public static License loadLicense(String fileParam)
    {
        License license = new License();
        System.out.println("Attempting to load license from file: " + fileParam);
        if (fileParam.equals(""))
        {
            license.revertToFree("");
        }
        else
        {
            license.setFileName(fileParam);
            license.loadLicense(new StringBuilder().append(licenseDir).append("lic").append(File.separator).toString());
        }
        return license;
    }

    public static License loadLicenseFrom(String fileParam)
    {
        License license = loadLicense(fileParam);
        return license;
    }

    public static ValidationResult activateLicense(String emailParam, String licenseFileParam)
    {
        ValidationResult result = requestLicenseActivation(emailParam, licenseFileParam);

        return result;
    }

    /**
     * Sends one file as a length prefix followed by its bytes in chunks of up to 8192, then
     * flushes. Any IOException is logged and turns the result to false.
     */
    private static boolean sendFile(Socket socketParam, String fileNameParam)
    {
        boolean success = true;
        try
        {
            FileInputStream streamIn = new FileInputStream(fileNameParam);

            OutputStream out = socketParam.getOutputStream();
            byte[] readData = new byte[8192];

            File drivers = new File(fileNameParam);
            Long flength = new Long(drivers.length());
            int length = flength.intValue();

            // 4-byte big-endian length prefix
            byte[] bytes = new byte[4];

            for (int i = 0; i < 4; i++)
            {
                // Shifting binds tighter than the mask, and i = 0 takes the most significant byte.
                // For length 300 the shifts are 24, 16, 8 and 0, giving the bytes 0, 0, 1, 44.
                bytes[i] = (byte) (length >> (3 - i) * 8 & 0xFF);
            }
            for (int i = 0; i < 4; i++)
            {
                out.write(bytes, i, 1);
            }
            int readBytes = 0;
            while ((readBytes = streamIn.read(readData)) != -1)
            {
                out.write(readData, 0, readBytes);
            }
            out.flush();

            streamIn.close();
        }
        catch (IOException ioex)
        {
            DebugLog.logException(ioex, DebugLog.ERROR_LEVEL);
            success = false;
        }
        return success;
    }

    /**
     * Reads a four-byte length, then copies exactly that many bytes from the socket into the file.
     * Each read asks for no more than the remaining count, so bytes sent after the file stay in
     * the stream. An early end of stream throws a RuntimeException, which this method does not
     * catch, while an IOException is logged and gives false.
     */
    private static boolean receiveFile(Socket socketParam, String fileNameParam)
    {
        boolean success = true;
        try
        {
            FileOutputStream fileOut = new FileOutputStream(fileNameParam);
            InputStream in = socketParam.getInputStream();

            byte[] writeData = new byte[8192];

            // Each read() returns 0 to 255, so the shifts rebuild the sender's value: 0, 0, 1, 44
            // gives 256 + 44 = 300. If any read hits end of stream, its -1 sets the sign bit, the
            // length goes negative, and the loop below is skipped.
            int length = in.read() << 24 | in.read() << 16 | in.read() << 8 | in.read();

            int readBytes = 0;

            while (length > 0)
            {
                if (length >= writeData.length)
                {
                    readBytes = in.read(writeData);
                }
                else
                {
                    readBytes = in.read(writeData, 0, length);
                }
                if (readBytes < 0)
                {
                    throw new RuntimeException("Unexpected end of stream");
                }
                fileOut.write(writeData, 0, readBytes);
                fileOut.flush();

                length -= readBytes;
            }
            fileOut.flush();
            fileOut.close();
        }
        catch (IOException ioex)
        {
            DebugLog.logException(ioex, DebugLog.ERROR_LEVEL);
            success = false;
        }
        return success;
    }

    /**
     * Reads one length-prefixed message and parses it as XML, decoding the bytes with the platform
     * default charset. A negative length from a short prefix, an early end of stream, or any other
     * IOException is logged and yields null.
     */
    private static XmlMessage receiveResponse(Socket socketParam)
    {
        XmlMessage retVal = null;
        try
        {
            InputStream in = socketParam.getInputStream();
            int length = in.read() << 24 | in.read() << 16 | in.read() << 8 | in.read();

            if (length < 0)
            {
                throw new IOException("Invalid response length: " + length);
            }
            byte[] readData = new byte[8192];
            // The starting capacity is the smaller of the length and 8192, for example 300 for a
            // 300-byte reply; the stream grows if needed.
            ByteArrayOutputStream msgBytes = new ByteArrayOutputStream(Math.min(length, readData.length));
            while (length > 0)
            {
                int readBytes = in.read(readData, 0, Math.min(readData.length, length));
                if (readBytes < 0)
                {
                    throw new IOException("Unexpected end of stream");
                }
                msgBytes.write(readData, 0, readBytes);
                length -= readBytes;
            }
            retVal = new XmlMessage(new String(msgBytes.toByteArray()));
        }
        catch (IOException ioex)
        {
            DebugLog.logException(ioex, DebugLog.ERROR_LEVEL);
        }
        return retVal;
    }

    /**
     * Stores the licence content as "lic", separator, serial and "-r.lic" under the given
     * directory, through a LicenseManager built from the parameters. A null directory counts as
     * empty, and any exception is logged and gives false.
     */
    private static boolean storeRequestLicense(LicenseParam licenseParamParam, LicenseContent licenseContentParam, String licenseDirParam, String serialParam)
    {
        boolean success = true;
        LicenseManager licenseManager = new LicenseManager(licenseParamParam);

        String licenseDir = licenseDirParam;
        if (licenseDir == null)
        {
            licenseDir = new String();
        }
        try
        {
            licenseManager.store(licenseContentParam, new File(new StringBuilder().append(licenseDir).append("lic").append(File.separator).append(serialParam).append("-r.lic").toString()));
        }
        catch (Exception ex)
        {
            DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
            success = false;
        }
        return success;
    }

    /**
     * Installs the given licence file through the library's LicenseManager; any exception is
     * logged and gives false.
     */
    public static boolean installLicense(LicenseParam licenseParamParam, File licenseFileParam)
    {
        boolean success = true;
        LicenseManager licenseManager = new LicenseManager(licenseParamParam);
        try
        {
            licenseManager.install(licenseFileParam);
        }
        catch (Exception ex)
        {
            DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
            success = false;
        }
        return success;
    }

    /**
     * Returns the content of the installed licence as verified by LicenseManager, or null if
     * verification throws.
     */
    public static LicenseContent verifyLicense(LicenseParam licenseParamParam)
    {
        LicenseContent licenseContent = null;
        LicenseManager licenseManager = new LicenseManager(licenseParamParam);
        try
        {
            licenseContent = licenseManager.verify();
        }
        catch (Exception ex)
        {
            DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
        }
        return licenseContent;
    }

    /**
     * Runs the whole activation exchange. Early failures return ERROR with their own codes: 0096
     * when no MAC is found, 0097 when the MAC lookup fails, 0098 when the request is not stored,
     * 0099 when there is no connection, 0100 when sending fails, 0101 when there is no reply and
     * 0102 when the licence is not received.
     */
    private static ValidationResult requestLicenseActivation(String emailParam, String licenseFileParam)
    {
        String licenseDir = "";

        // An empty email is refused before any file or network work.
        if (emailParam.equals(""))
        {
            return new ValidationResult(AccessResult.ERROR, "0095");
        }
        String licenseFile = licenseFileParam;
        // Appends "-v.lic" unless it is already there, so "abc" and "abc-v.lic" both become
        // "abc-v.lic".
        if (!licenseFileParam.endsWith("-v.lic"))
        {
            licenseFile = new StringBuilder().append(licenseFileParam).append("-v.lic").toString();
        }
        String macAddress = "";
        try
        {
            LinkedList<String> macAddresses = ParkingLotManager.getMacAddresses();
            if (macAddresses.isEmpty())
            {
                DebugLog.log("Error creating request license: Mac not found.", DebugLog.ERROR_LEVEL);
                return new ValidationResult(AccessResult.ERROR, "0096");
            }
            // Each address is followed by a comma and the final comma is cut off, so A and B give
            // "A,B". The isEmpty check above means substring never runs on an empty string.
            for (String nextMacAddress : macAddresses)
            {
                macAddress = new StringBuilder().append(macAddress).append(nextMacAddress).append(",").toString();
            }
            macAddress = macAddress.substring(0, macAddress.length() - 1);
        }
        catch (IOException iex)
        {
            DebugLog.log(new StringBuilder().append("Error creating request: ").append(iex.getMessage()).toString(), DebugLog.ERROR_LEVEL);
            return new ValidationResult(AccessResult.ERROR, "0097");
        }
        DebugLog.log(new StringBuilder().append("License mac address found:").append(macAddress).toString(), 0);

        MessageBuilder activationRequest = new MessageBuilder("activationLicenseRequest");
        // The email argument goes out under the serialNumber parameter.
        activationRequest.addParam("serialNumber", emailParam);
        activationRequest.addParam("macAddress", macAddress);
        activationRequest.addParam("licenseVersion", Integer.toString(1));
        activationRequest.addParam("serverVersion", ProductInfo.version);
        activationRequest.addParam("serverRevision", ProductInfo.buildNumber);

        KeyStoreParams keyStoreParams = new KeyStoreParams();
        CipherParams cipherParams = new CipherParams();

        // Preferences are taken from this class's package node, and the keystore and cipher
        // settings come from KeyStoreParams and CipherParams.
        LicenseParam licenseParam = new DefaultLicenseParam("iSymphony", Preferences.userNodeForPackage(LicenseUtils.class), keyStoreParams, cipherParams);

        LicenseContent licenseContent = new LicenseContent();
        licenseContent.setHolder(new X500Principal("CN=request"));
        licenseContent.setIssuer(new X500Principal("CN=ExampleVendor, L=Example City, ST=Example State, O=ExampleVendor, OU=ExampleVendor, C=US, STREET=1 Example Street,  DC=US UID=examplevendor"));
        licenseContent.setConsumerAmount(1);
        licenseContent.setConsumerType("User");
        licenseContent.setInfo(activationRequest.build());
        licenseContent.setSubject(licenseParam.getSubject());
        licenseContent.setIssued(new Date(new Date().getTime() - 172800L));

        // The request must be on disk first, because sendFile reads it back from the same path. If
        // storing fails, no connection is made.
        if (!storeRequestLicense(licenseParam, licenseContent, licenseDir, "request"))
        {
            return new ValidationResult(AccessResult.ERROR, "0098");
        }
        Socket licenseServerConnection = null;
        System.out.println("Attempting to contact licensing server.");
        try
        {
            // Host and port come from ServerConfig.settingsLoader. A failed connect returns 0099
            // before any request-file cleanup.
            licenseServerConnection = new Socket(ServerConfig.settingsLoader.licenseServerHost, ServerConfig.settingsLoader.licenseServerPort);
        }
        catch (Exception ex)
        {
            DebugLog.logException(ex, DebugLog.ERROR_LEVEL);
            return new ValidationResult(AccessResult.ERROR, "0099");
        }
        if (!sendFile(licenseServerConnection, new StringBuilder().append(licenseDir).append("lic").append(File.separator).append("request").append("-r.lic").toString()))
        {
            File licFile = new File(new StringBuilder().append(licenseDir).append("lic").append(File.separator).append("request").append("-r.lic").toString());
            licFile.delete();
            return new ValidationResult(AccessResult.ERROR, "0100");
        }
        // receiveResponse returns null on any read failure.
        XmlMessage activationResponse = receiveResponse(licenseServerConnection);
        if (activationResponse == null)
        {
            File licFile = new File(new StringBuilder().append(licenseDir).append("lic").append(File.separator).append("request").append("-r.lic").toString());
            licFile.delete();
            return new ValidationResult(AccessResult.ERROR, "0101");
        }
        // The accepted value picks the outcome. allow receives the licence and returns ALLOW; deny
        // logs the looked-up message and returns DENY with the server's code; error returns ERROR
        // with the server's message; anything else returns 0103.
        if (activationResponse.getParam("accepted").equals("allow"))
        {
            // The issued licence follows the reply on the same socket and is saved under the
            // "-v.lic" name built above.
            if (!receiveFile(licenseServerConnection, new StringBuilder().append(licenseDir).append("lic").append(File.separator).append(licenseFile).toString()))
            {
                File licFile = new File(new StringBuilder().append(licenseDir).append("lic").append(File.separator).append("request").append("-r.lic").toString());
                licFile.delete();
                return new ValidationResult(AccessResult.ERROR, "0102");
            }
            File licFile = new File(new StringBuilder().append(licenseDir).append("lic").append(File.separator).append("request").append("-r.lic").toString());
            licFile.delete();
            return new ValidationResult(AccessResult.ALLOW, "");
        }
        if (activationResponse.getParam("accepted").equals("deny"))
        {
            DebugLog.log(ErrorMessages.lookupMessage(activationResponse.getParam("message")), DebugLog.ERROR_LEVEL);
            File licFile = new File(new StringBuilder().append(licenseDir).append("lic").append(File.separator).append("request").append("-r.lic").toString());
            licFile.delete();
            return new ValidationResult(AccessResult.DENY, activationResponse.getParam("message"));
        }
        if (activationResponse.getParam("accepted").equals("error"))
        {
            DebugLog.log("The license server encountered an error while proceesing your request.", DebugLog.ERROR_LEVEL);
            File licFile = new File(new StringBuilder().append(licenseDir).append("lic").append(File.separator).append("request").append("-r.lic").toString());
            licFile.delete();
            return new ValidationResult(AccessResult.ERROR, activationResponse.getParam("message"));
        }
        DebugLog.log(new StringBuilder().append("Invalid response: ").append(activationResponse.getParam("message")).toString(), DebugLog.ERROR_LEVEL);
        File licFile = new File(new StringBuilder().append(licenseDir).append("lic").append(File.separator).append("request").append("-r.lic").toString());
        licFile.delete();
        return new ValidationResult(AccessResult.ERROR, "0103");
    }

    public static String getLicenseDir()
    {
        return licenseDir;
    }

    /**
     * Activates the licence of the first tenant, in location order and then tenant order, that is
     * not the excluded one, then returns. At most one licence changes.
     */
    public static void activateOtherLicense(Tenant excludeTenantParam)
    {
        Enumeration locationsE = ISymphonyServer.getLocations().elements();
        while (locationsE.hasMoreElements())
        {
            AsteriskActionHandler location = (AsteriskActionHandler) locationsE.nextElement();
            Enumeration tenantsE = location.getTenants().elements();
            while (tenantsE.hasMoreElements())
            {
                Tenant tenant = (Tenant) tenantsE.nextElement();
                if (tenant != excludeTenantParam)
                {
                    tenant.getLicense().setActive(true);
                    return;
                }
            }
        }
    }

    /**
     * Deactivates every tenant licence whose isNotFull returns true; the other licences keep their
     * active flag.
     */
    public static void deactivateAllLicenses()
    {
        Enumeration locationsE = ISymphonyServer.getLocations().elements();
        while (locationsE.hasMoreElements())
        {
            AsteriskActionHandler location = (AsteriskActionHandler) locationsE.nextElement();
            Enumeration tenantsE = location.getTenants().elements();
            while (tenantsE.hasMoreElements())
            {
                Tenant tenant = (Tenant) tenantsE.nextElement();
                if (tenant.getLicense().isNotFull())
                {
                    tenant.getLicense().setActive(false);
                }
            }
        }
    }
}
