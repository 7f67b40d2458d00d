/*
 * Keeps the parked calls of one tenant in a map from channel id to ParkedCall, and tells clients
 * through the ClientBroadcaster when a call is parked or leaves the lot. park needs setTenant to
 * run first, because the constructor leaves the tenant null. unpark and replaceChannel work on the
 * same map; replaceChannel re-keys an entry when one channel is swapped for another. The static
 * methods collect the machine's MAC addresses, from NetworkInterface on JRE 1.6 or later,
 * otherwise by parsing ipconfig or ifconfig output.
 */
package com.evleren.operatorpanel.server;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.asteriskjava.live.AsteriskChannel;

public class ParkingLotManager {

	/**
	 * Maps channel id to ParkedCall. It is a concurrent map, so single get, put and remove calls can
	 * come from several listener threads.
	 */
	private ConcurrentHashMap parkedChannels = null;
	/**
	 * Receives the add and remove notifications.
	 */
	ClientBroadcaster broadcaster = null;
	/**
	 * Supplies the tenant name for each notification and the display names and numbers of
	 * channels; null until setTenant.
	 */
	Tenant tenant = null;
	/**
	 * Source of caller details recorded before a park (owner.parkedChannels, keyed by channel
	 * name) and of the fallback parking extension.
	 */
	private AsteriskActionHandler owner = null;
	
    /**
     * Only o and l are kept; t is not stored.
     */
    public ParkingLotManager(AsteriskActionHandler o, ClientBroadcaster l, Tenant t) {
    	this.owner = o;
        tenant = null;
        broadcaster = null;
        tenant = null;
        broadcaster = l;
        // the tenant is supplied later through setTenant
        tenant = null;
        parkedChannels = new ConcurrentHashMap();
    }
    
    public final void setTenant(Tenant t)
    {
    	tenant = t;
    }
    
    /**
     * Returns the field itself, so callers read and change the manager's live state.
     */
    public final ConcurrentHashMap getParkedChannels()
    {
    	return parkedChannels;
    }
    
    /**
     * Returns null when the id is not parked.
     */
    public final ParkedCall getParkedCall(String channelId)
    {
        return (ParkedCall)parkedChannels.get(channelId);
    }

    /**
     * Does nothing when no tenant is set or the channel id is already parked. A repeated park
     * event keeps the first ParkedCall and its parked time.
     */
    public final void park(AsteriskChannel channel, String lotNum, AsteriskChannel parker)
    {
    	// The parker name is used only in the log line.
    	String parkid = null;
		if (parker != null) {
			parkid = parker.getName();
		}
		DebugLog.log("Attempting to place channel in parking lot Channel:" + channel.getName() + " ChannelId:" + channel.getId() + " Lot#:" + lotNum + " Parker:" + parkid, DebugLog.CORE_LEVEL);
        
		if (tenant != null)
		{
	        if(!parkedChannels.containsKey(channel.getId()))
	        {
	            DebugLog.log("Channel " + channel.getName() + "" + "(" + channel.getId() + ") placed in lot number " + lotNum + " successfuly", DebugLog.CORE_LEVEL);
	            
	            String cidName = "unknown";
	            String cidNum = "unknown";

	            NameValuePair parkerInfo = null;
	            
                // Caller details are chosen in this order. First come details recorded on the
                // owner under this channel's name; they are removed, so they apply to one park
                // only. Next come the parker channel's own name and number, then the owner's
                // parking extension. If none applies, both stay "unknown".
                if ((parkerInfo = (NameValuePair)owner.parkedChannels.get(channel.getName())) != null) {
                    cidName = parkerInfo.name;
                    cidNum = parkerInfo.value;
                    owner.parkedChannels.remove(channel.getName());
                } else if (parker != null) {
                    cidName = tenant.getChannelDisplayName(parker);
                    cidNum = tenant.getChannelNumber(parker);
                } else if (owner.parkingExtension != null)
                {
                    cidName = owner.parkingExtension.getDisplayName();
                    cidNum = owner.parkingExtension.getNumber();
                    // Only this fallback branch asks the owner for the parked-call list.
                    owner.requestParkedCalls(null);
                }
	           
	            // The ParkedCall and the notification share one timestamp, so clients and server agree
	            // on when the call was parked.
	            long parkedAtMillis = (new Date()).getTime();
	            // The tenant gives the parked channel's own name and number; cidName and cidNum
	            // describe who parked it.
	            ParkedCall l = new ParkedCall(this, channel, tenant.getChannelDisplayName(channel), tenant.getChannelNumber(channel), lotNum, cidName, cidNum, parkedAtMillis);
	            
	            // Stored under the channel id, the same key that unpark and replaceChannel look
	            // up.
	            parkedChannels.put(channel.getId(), l);
	            
	            // Sent after the put, so clients are only told about entries the map holds.
	            broadcaster.notifyParkedCallAdded(tenant.getName(), channel.getId(), lotNum, cidNum, cidName, tenant.getChannelDisplayName(channel), tenant.getChannelNumber(channel), parkedAtMillis);
	        } else
	        {
	            DebugLog.log("Parking lot channel attempt failed: Channel already parked.", DebugLog.CORE_LEVEL);
	        }
		} else
		{
			DebugLog.log("Parking lot channel attempt failed: No referring tenant.", DebugLog.CORE_LEVEL);
		}
    }

    public final void unpark(AsteriskChannel channel)
    {
        DebugLog.log("Attempting to remove parked call from parking lot Channel:" + channel.getName() + " ChannelId:" + channel.getId(), DebugLog.CORE_LEVEL);
        ParkedCall existingLine;
        // An id that is not parked only logs; no notification goes out.
        if((existingLine = (ParkedCall)parkedChannels.get(channel.getId())) != null)
        {
        	DebugLog.log("Channel " + existingLine.channel.getName() + "" + "(" + existingLine.channel.getId() + ") removed from parking lot successfuly", DebugLog.CORE_LEVEL);
            parkedChannels.remove(existingLine.channel.getId());
            // Reads the tenant name, so a tenant must still be set when a parked call leaves.
            broadcaster.notifyParkedCallRemoved(tenant.getName(), existingLine.channel.getId());
        } else
        {
            DebugLog.log("Remove parked call attempt failed:Channel is not in parking lot.", DebugLog.CORE_LEVEL);
        }
    }

    /**
     * Moves a ParkedCall to a new channel and keeps its lot number and parked time. Does nothing
     * if the old id is not parked.
     */
    public final void replaceChannel(AsteriskChannel oldChannel, AsteriskChannel newChannel)
    {
        ParkedCall existingLine= (ParkedCall)parkedChannels.get(oldChannel.getId());
        
        if(existingLine != null)
        {
        	DebugLog.log("Updateing parked call channel OldChannel:" + oldChannel.getName() + " OldChannelId:" + oldChannel.getId() + " NewChannel:" + newChannel.getName() + " NewChannelId:" + newChannel.getId(), DebugLog.CORE_LEVEL);
            // The same ParkedCall object is kept, so its lot number, caller details and parked
            // time carry over.
            existingLine.channel = newChannel;
            // When the ids differ, the new key is added before the old one is removed, so a
            // concurrent reader finds the ParkedCall under at least one id.
            parkedChannels.put(newChannel.getId(), existingLine);
            parkedChannels.remove(oldChannel.getId());
        }
        
    }

    /**
     * Leaves every field null, including the map; the parking methods need the three-argument
     * constructor.
     */
    public ParkingLotManager() {}

    /**
     * Returns upper-case MAC strings. The NetworkInterface result is used only when it is
     * non-empty. Throws IOException when the command route runs on an OS other than Windows or
     * Linux.
     */
    public static LinkedList getMacAddresses() throws IOException {
        String osName = System.getProperty("os.name");
        String jreVersion = System.getProperty("java.version");
        DebugLog.log("Attempting to query MAC addresses. " + "OS:" + osName + " JRE:" + jreVersion, DebugLog.CORE_LEVEL);
            
        // Reading hardware addresses from NetworkInterface needs JRE 1.6 or later; otherwise the output of a system command is parsed.
        if (splitAndPad("1.6", ".", 4).compareTo(splitAndPad(jreVersion, ".", 4)) < 1) {
            // The version test pads each part to four characters: "1.6" becomes "   1   6" and
            // "1.8.0_292" becomes "   1   8   0_292". At the eighth character '6' sorts before
            // '8', so the compare is negative and the test passes; equal strings pass too.
            LinkedList addresses = getInterfaceMacAddresses();

            if (!addresses.isEmpty())
            {
                // Builds a bracketed, comma-separated list only for the log, such as
                // [00:1A:2B:3C:4D:5E, 00:1A:2B:3C:4D:5F].
                String mac = "[";
                for (int i = 0; i < addresses.size(); i++)
                {
                    mac += addresses.get(i);
                    if (i < (addresses.size() - 1)) {
                        mac += ", ";
                    }
                }
                mac += "]";
                DebugLog.log("MAC adresses found: " + mac, DebugLog.CORE_LEVEL);
                
                return addresses;
            }
        }

        // Reached on older runtimes or when no interface gave a usable address; the result is
        // empty when the command output holds no match.
        LinkedList addresses = getMacAddressesFromCommand();
        String mac = "[";
        for (int i = 0; i < addresses.size(); i++)
        {
            mac += addresses.get(i);
            if (i < (addresses.size() - 1)) {
                mac += ", ";
            }
        }
        mac += "]";
        DebugLog.log("MAC adresses found: " + mac, DebugLog.CORE_LEVEL);
        
        return addresses;
    }

    /**
     * Collects an address from each interface and each of its sub-interfaces, adding every one
     * without a duplicate check.
     */
    private static LinkedList getInterfaceMacAddresses() throws SocketException {
        LinkedList addresses = new LinkedList();

        Enumeration i = NetworkInterface.getNetworkInterfaces();
        while (i.hasMoreElements())
        {
            NetworkInterface neti = (NetworkInterface)i.nextElement();
            String address = getMacAddress(neti);
            if (address != null) {
                addresses.add(address);
            }

            Enumeration subIfaces = neti.getSubInterfaces();
            while (subIfaces.hasMoreElements())
            {
                NetworkInterface subIface = (NetworkInterface)subIfaces.nextElement();
                address = getMacAddress(subIface);
                if (address != null) {
                    addresses.add(address);
                }
            }
        }
        return addresses;
    }

    /**
     * Formats each byte as two upper-case hex digits joined by colons; %02X treats a negative Byte
     * as unsigned, so byte 0xAF prints AF. Only 17-character results are returned, meaning
     * six-byte addresses such as 00:1A:2B:3C:4D:5E. Loopback interfaces, a missing address and
     * other lengths give null.
     */
    private static String getMacAddress(NetworkInterface ni) throws SocketException {
        byte[] hw = ni.getHardwareAddress();
        if (hw != null) {
            if (!ni.isLoopback()) {
                String addr = "";
                for (int i = 0; i < hw.length; i++) {
                    addr = addr + String.format("%02X%s", new Object[] { Byte.valueOf(hw[i]), i < hw.length - 1 ? ":" : "" });
                }

                addr = addr.trim().toUpperCase();
                if (addr.length() == 17) {
                    return addr;
                }
            }
        }
        return null;
    }

    /**
     * Picks the command and separator from the OS name: Windows ipconfig output uses dashes, Linux
     * ifconfig output uses colons.
     */
    private static LinkedList getMacAddressesFromCommand() throws IOException {
        String osName = System.getProperty("os.name");
        if (osName.startsWith("Windows"))
            return extractMacAddresses(runCommand("ipconfig /all"), "-");
        if (osName.startsWith("Linux")) {
            return extractMacAddresses(runCommand("ifconfig -a"), ":");
        }
        throw new IOException("Unknown operating system: " + osName);
    }

    /**
     * Reads the process's standard output to end of stream, turning each byte into one char.
     */
    private static String runCommand(String command) throws IOException {
        Process p = Runtime.getRuntime().exec(command);
        InputStream in = new BufferedInputStream(p.getInputStream());
        StringBuffer outBuffer = new StringBuffer();
        int c;
        while ((c = in.read()) != -1) {
            outBuffer.append((char)c);
        }
        in.close();
        return outBuffer.toString();
    }

    /**
     * Matches six two-character alphanumeric groups joined by the separator, such as
     * 00-1A-2B-3C-4D-5E with "-", and upper-cases each match.
     */
    private static LinkedList extractMacAddresses(String text, String macPartSeparator) {

        String regex = "([a-zA-Z0-9][a-zA-Z0-9]" + macPartSeparator + "[a-zA-Z0-9][a-zA-Z0-9]" + macPartSeparator + "[a-zA-Z0-9][a-zA-Z0-9]" + macPartSeparator + "[a-zA-Z0-9][a-zA-Z0-9]" + macPartSeparator + "[a-zA-Z0-9][a-zA-Z0-9]" + macPartSeparator + "[a-zA-Z0-9][a-zA-Z0-9])";

        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);

        LinkedList macAddresses = new LinkedList();
        while (matcher.find()) {
            macAddresses.add(matcher.group(0).toUpperCase());
        }
        return macAddresses;
    }
    
    public static String splitAndPad(String s, String delimiters, int width) {
        // Flag 16 is Pattern.LITERAL, so "." splits on a dot rather than any character.
        Pattern p = Pattern.compile(delimiters, 16);
        String[] parts = p.split(s);
        StringBuilder r = new StringBuilder();
        for (String ss : parts) {
            // Right-aligns each part in four characters, so numeric parts of up to four digits
            // sort in numeric order when the padded strings are compared.
            r.append(String.format("%" + 4 + 's', new Object[] { ss }));
        }
        return r.toString();
    }
    
}
