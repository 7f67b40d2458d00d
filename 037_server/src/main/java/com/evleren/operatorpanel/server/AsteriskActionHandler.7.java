package com.evleren.operatorpanel.server;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;
import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.AsteriskServerListener;
import org.asteriskjava.live.DefaultAsteriskServer;
import org.asteriskjava.manager.ManagerEventListener;
import org.asteriskjava.manager.event.QueueMemberAddedEvent;
import org.asteriskjava.manager.event.QueueMemberEvent;
import org.asteriskjava.manager.event.QueueMemberPausedEvent;
import org.asteriskjava.manager.event.QueueMemberPenaltyEvent;
import org.asteriskjava.manager.event.QueueMemberRemovedEvent;
import org.asteriskjava.manager.event.QueueMemberStatusEvent;

/**
 * Mirrors Asterisk queue member events into the OperatorQueue members of every tenant. Queues are
 * matched by Asterisk queue name, so a name shared by several tenants updates all of them.
 */
public final class AsteriskActionHandler
        implements AsteriskServerListener, ManagerEventListener {

    private DefaultAsteriskServer asteriskServer = null;
    private String serverName = null;
    private String password = null;
    ConcurrentHashMap tenants = null;
    private String defaultCallerId = null;
    private String serverAddress = null;
    private String accountCode = null;
    private static String voiceMailContext = "c-x-operator-panel-voice-mail";
    private static String parkContext = "c-x-operator-panel-park";

    public final void onQueueMemberEvent(QueueMemberEvent event) {

        String callerId;
        Enumeration tenantEnum = tenants.elements();
        while (tenantEnum.hasMoreElements()) {
            Tenant t = (Tenant) tenantEnum.nextElement();
            Enumeration queueEnum = t.getQueues().elements();
            while (queueEnum.hasMoreElements()) {
                OperatorQueue oq = (OperatorQueue) queueEnum.nextElement();
                // Operator queues with no Asterisk queue attached are skipped.
                if (oq.getAsteriskQueue() != null && oq.getAsteriskQueue().getName().equals(event.getQueue())) {
                    // The extension lookup uses the location up to the first "@", so
                    // "Local/200@from-queue" becomes "Local/200". The member itself stays keyed by
                    // the full location.
                    callerId = event.getLocation();
                    int i = callerId.indexOf("@");
                    if (i != -1) {
                        callerId = callerId.substring(0, i);
                    }
                    
                    QueueMember member = oq.getMember(event.getLocation());
                    // A member that is already known only has its extension refreshed. Its
                    // statistics are left as they are.
                    if (member != null) {
                        member.setExtension(t.getPbxExtension(callerId));
                    } else {
                        // Only the membership value "dynamic" marks the member as dynamic.
                        oq.addMember(event.getLocation(), event.getName(), event.getMembership().equals("dynamic"),
                                event.getCallsTaken().intValue(), event.getLastCall().longValue(), event.getPaused().booleanValue(),
                                event.getPenalty().intValue(), event.getStatus().intValue(), t.getPbxExtension(callerId));
                    }
                }
            }
        }
    }

    /**
     * Statistics are updated only for members already present. Unknown locations are ignored.
     */
    public final void onQueueMemberStatus(QueueMemberStatusEvent event) {

        Enumeration tenantEnum = tenants.elements();
        while (tenantEnum.hasMoreElements()) {
            Tenant t = (Tenant) tenantEnum.nextElement();
            Enumeration queueEnum = t.getQueues().elements();
            while (queueEnum.hasMoreElements()) {
                OperatorQueue oq = (OperatorQueue) queueEnum.nextElement();
                if (oq.getAsteriskQueue() != null && oq.getAsteriskQueue().getName().equals(event.getQueue())) {
                    QueueMember member = oq.getMember(event.getLocation());
                    if (member != null) {
                        member.updateStatistics(event.getCallsTaken().intValue(), event.getLastCall().longValue(),
                                event.getPaused().booleanValue(), event.getPenalty().intValue(), event.getStatus().intValue());
                    }
                }
            }
        }

        // status 1: the member's device is not in use
        if (event.getStatus().intValue() == 1) {
            // The refresh thread starts once per event, even when no operator queue matched the
            // queue name.
            String queueName = event.getQueue();
            new QueueRefreshThread(this, queueName).start();
        }
    }

    public final void onQueueMemberAdded(QueueMemberAddedEvent event) {

        String callerId = null;

        Enumeration tenantEnum = tenants.elements();
        while (tenantEnum.hasMoreElements()) {
            Tenant t = (Tenant) tenantEnum.nextElement();
            Enumeration queueEnum = t.getQueues().elements();
            while (queueEnum.hasMoreElements()) {
                OperatorQueue oq = (OperatorQueue) queueEnum.nextElement();
                if (oq.getAsteriskQueue() != null && oq.getAsteriskQueue().getName().equals(event.getQueue())) {
                    callerId = event.getLocation();
                    int i = callerId.indexOf("@");
                    if (i != -1) {
                        callerId = callerId.substring(0, i);
                    }

                    // The member is added without first checking whether this location is already
                    // present.
                    oq.addMember(event.getLocation(), event.getMemberName(), event.getMembership().equals("dynamic"),
                            event.getCallsTaken().intValue(), event.getLastCall().longValue(), event.getPaused().booleanValue(),
                            event.getPenalty().intValue(), event.getStatus().intValue(), t.getPbxExtension(callerId));
                }
            }
        }
    }

    public final void onQueueMemberRemoved(QueueMemberRemovedEvent event) {

        Enumeration tenantEnum = tenants.elements();
        while (tenantEnum.hasMoreElements()) {
            Tenant t = (Tenant) tenantEnum.nextElement();
            Enumeration queueEnum = t.getQueues().elements();
            while (queueEnum.hasMoreElements()) {
                OperatorQueue oq = (OperatorQueue) queueEnum.nextElement();
                if (oq.getAsteriskQueue() != null && oq.getAsteriskQueue().getName().equals(event.getQueue())) {
                    // The member is removed from every matching queue in every tenant.
                    oq.removeMember(event.getLocation());
                }
            }
        }
    }

    public final void onQueueMemberPaused(QueueMemberPausedEvent event) {

        Enumeration tenantEnum = tenants.elements();
        while (tenantEnum.hasMoreElements()) {
            Tenant t = (Tenant) tenantEnum.nextElement();
            Enumeration queueEnum = t.getQueues().elements();
            while (queueEnum.hasMoreElements()) {
                OperatorQueue oq = (OperatorQueue) queueEnum.nextElement();
                if (oq.getAsteriskQueue() != null && oq.getAsteriskQueue().getName().equals(event.getQueue())) {
                    QueueMember member = oq.getMember(event.getLocation());
                    // Pause changes for unknown members are dropped. Any reason text is passed
                    // along unchanged.
                    if (member != null) {
                        member.setPaused(event.getPaused().booleanValue(), event.getReason());
                    }
                }
            }
        }
    }

    private void onQueueMemberPenalty(QueueMemberPenaltyEvent event) {
        Enumeration tenantEnum = tenants.elements();
        while (tenantEnum.hasMoreElements()) {
            Tenant t = (Tenant) tenantEnum.nextElement();
            Enumeration queueEnum = t.getQueues().elements();
            while (queueEnum.hasMoreElements()) {
                OperatorQueue oq = (OperatorQueue) queueEnum.nextElement();
                if (oq.getAsteriskQueue() != null && oq.getAsteriskQueue().getName().equals(event.getQueue())) {
                    QueueMember member = oq.getMember(event.getLocation());
                    if (member != null) {
                        member.setPenalty(event.getPenalty().intValue());
                    }
                }
            }
        }
    }

    /**
     * Returns the IPs of the customer's locations that have any of addon bits 2, 4 or 8 set.
     * SUBSTRING_INDEX(?,'_',-1) keeps the text after the last underscore, so "acme_1042" matches
     * customerID 1042, and a value without an underscore is compared whole.
     */
    private static String[] queryIpsForLocation(String customer) throws SQLException {
        PreparedStatement ps = null, ps2 = null;
        DebugLog.log("Query IP set for Location:" + customer, 0);
        // This gets me the data
        ps = ISymphonyServer.getDbConnection().prepareStatement("SELECT ip FROM star2star.locations WHERE locations.customerID = SUBSTRING_INDEX(?,'_',-1) AND ((addon_mask & 2) OR (addon_mask & 4) OR (addon_mask & 8)) AND ip IS NOT NULL");
        ps2 = ISymphonyServer.getDbConnection().prepareStatement("SELECT count(ip) FROM star2star.locations WHERE locations.customerID = SUBSTRING_INDEX(?,'_',-1) AND ((addon_mask & 2) OR (addon_mask & 4) OR (addon_mask & 8)) AND ip IS NOT NULL");

        // First find out the count
        ps2.setString(1, customer);
        // The count query runs first because the array is sized from it before the rows are read.
        ResultSet rs = ps2.executeQuery();
        rs.next();
        int count = rs.getInt(1);

        ps.setString(1, customer);
        rs = ps.executeQuery();

        String tmp = "[";
        int i = 0;
        String[] ips = new String[count];
        while (rs.next()) {
            ips[i] = rs.getString("ip");
            tmp += ips[i] + " ";
            ++i;
        }
        tmp = tmp.trim() + "]";
        DebugLog.log("Returned: " + tmp, 0);
        return ips;
    }

    public static String getPeerIp(String peer) {
        PreparedStatement ps = null;
        try {
            DebugLog.log("Query IP for Peer:" + peer, 0);
            // The peer is reduced to the text after its last underscore and matched against the
            // extension id. Returns null when no extension or location row matches.
            ps = ISymphonyServer.getDbConnection().prepareStatement("SELECT b.ip FROM star2star.extensions AS a INNER JOIN star2star.locations AS b ON a.locationid = b.id WHERE a.id = SUBSTRING_INDEX(?,'_',-1)");
            ps.setString(1, peer);

            ResultSet rs = ps.executeQuery();
            String ip = rs.next() ? rs.getString("b.ip") : null;
            DebugLog.log("Returned: " + ip, 0);
            return ip;
        } catch (Throwable thrown) {
            // Any failure, including SQLException, leaves through this throw, so callers get no
            // null on error.
            throw sneakyThrow(thrown);
        }
    }

    public static String getParkingPrefix(String ip) {
        PreparedStatement ps = null;
        try {
            DebugLog.log("Query Parking Prefix for IP:" + ip, 0);

            // Returns the prefix of the first location row with this IP, or null when none
            // matches.
            ps = ISymphonyServer.getDbConnection().prepareStatement("SELECT prefix FROM locations WHERE ip = ?");
            ps.setString(1, ip);

            ResultSet rs = ps.executeQuery();
            String prefix = rs.next() ? rs.getString("prefix") : null;
            DebugLog.log("Returned: " + prefix, 0);
            return prefix;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Given one half of a Local channel pair, whose name ends in ",1" or ",2", this looks up the
     * other half and returns the channel bridged to it. For example, "Local/200@ctx-ab12,1" leads
     * to "Local/200@ctx-ab12,2" and then to that channel's linked channel. A name without a comma,
     * a missing counterpart or a counterpart with no link returns the input unchanged.
     */
    private AsteriskChannel resolveLocalChannel(AsteriskChannel channel) {
        if (channel == null) {
            return null;
        }
        //resolve local channel..
        if (channel.getName().contains("Local/")) {
            int i = channel.getName().lastIndexOf(',');
            if (i != -1) {
                String dir = channel.getName().substring(i + 1);
                String baseName = channel.getName().substring(0, i);

                String newDir;
                // Any suffix other than "1", including "2", maps to "1".
                if (dir.equals("1")) {
                    newDir = "2";
                } else {
                    newDir = "1";
                }

                AsteriskChannel newChannel = this.getChannelByName(baseName + "," + newDir);
                if (newChannel != null && newChannel.getLinkedChannel() != null) {
                    channel = newChannel.getLinkedChannel();
                }

            }
        }
        return channel;
    }


    /**
     * Sets the DND flag on the matching extension in every tenant. If no tenant has the location,
     * nothing changes.
     */
    private void setLocationFlag(String location, boolean value) {
        Enumeration e = tenants.elements();
        while (e.hasMoreElements()) {
            Tenant t = (Tenant) e.nextElement();
            PbxExtension p = t.findExtension(location);
            if (p != null) {
                p.setDnd(value);
            }
        }
    }
}
