/*
 * Reacts to a channel's current-extension changes by checking the new extension's context and
 * application. A hold-context entry hands the channel to the tenant extension named in channel
 * variables. When a matching assisted-transfer tracker exists, it also attaches a transfer
 * extension listener and a state listener that share that tracker. Page and Queue entries add the
 * channel to the handler's page or queue sets, a ChanSpy entry watches the spied channel's state,
 * and DND database writes or deletions toggle do-not-disturb when deviceUserMode or forceDND is
 * set.
 */
package com.evleren.operatorpanel.server;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.asteriskjava.live.AsteriskChannel;
import org.asteriskjava.live.Extension;
import org.asteriskjava.live.ManagerCommunicationException;
import org.asteriskjava.live.NoSuchChannelException;

final class ChannelExtensionListener implements PropertyChangeListener {
	
	final AsteriskActionHandler server;

	ChannelExtensionListener(AsteriskActionHandler server){
		this.server = server;
	}

	@Override
	public final void propertyChange(PropertyChangeEvent evt) {	
		String output = "";						
		output += "ChannelCurrentExtensionChange-" + TextFormat.lineSeparator();
		output += "Object: " + evt.getSource() + TextFormat.lineSeparator();
		output += "OldValue: " + evt.getOldValue() + TextFormat.lineSeparator();
		output += "NewValue: " + evt.getNewValue() + TextFormat.lineSeparator();
		output += "------------------------------";
		Extension nval = (Extension)(evt.getNewValue());
		AsteriskChannel channel = (AsteriskChannel)(evt.getSource());
		// Only the first matching branch runs, and a null new value falls through every branch
		// without effect.
		if (nval != null && nval.getContext().equals(AsteriskActionHandler.holdContext)){
			try {
				String tenantName = null, extension = null;
				Tenant t = null;
				PbxExtension ext = null;
				// Both variables must be set and both the tenant and the extension must resolve;
				// any missing link skips the hold quietly. Manager errors are logged, and the
				// tracker check below still runs either way.
				if (((tenantName = channel.getVariable("XMLNamespaceMusicOnHoldTenant")) != null) && ((extension = channel.getVariable("XMLNamespaceMusicOnHoldExtension")) != null)) {
					if ((t = (Tenant) server.tenants.get(tenantName)) != null) {
						if ((ext = t.getExtension(extension)) != null) {
							ext.holdChannel(channel);															
						}
					}	
				}
			} catch (ManagerCommunicationException e) {
				DebugLog.logException(e, DebugLog.CORE_LEVEL);
			} catch (NoSuchChannelException e) {
				DebugLog.logException(e, DebugLog.CORE_LEVEL);
			}				
			String trackerID = null;
			AssistedTransferTracker tracker = null;
			// The tracker id variable is reset before the listeners are wired. The same
			// AssistedTransferListener instance is given to the TransferExtensionListener, so both
			// act on one tracker.
			if (((trackerID = channel.getVariable("XMLNamespaceAssistedTransferChannelTrackerId")) != null) && ((tracker = (AssistedTransferTracker) server.assistedTransferTrackers.get(trackerID)) != null)){
				channel.setVariable("XMLNamespaceAssistedTransferChannelTrackerId",null);
				tracker.channel = channel;
				AssistedTransferListener atl = new AssistedTransferListener(this,tracker);
				channel.addPropertyChangeListener("currentExtension", new TransferExtensionListener(this,tracker,atl));
				channel.addPropertyChangeListener("state", atl);
			}
		} 
		else if (nval != null && "Page".equals(nval.getApplication())){
			DebugLog.log("Adding pager check " + (AsteriskChannel)(evt.getSource()), DebugLog.CORE_LEVEL);
			server.pageChannels.add((AsteriskChannel)(evt.getSource())); 
		}
		else if (nval != null && "Queue".equals(nval.getApplication())){
			server.queueChannels.add((AsteriskChannel)(evt.getSource()));
		}
		else if (nval != null && nval.getApplication() != null && nval.getApplication().toLowerCase().equals("chanspy")) {
			String target;
			AsteriskChannel targetC;
			if (((target = channel.getVariable("XMLNamespaceChanSpyChannel")) != null) && ((targetC = server.getChannelByName(target)) != null)) {
				targetC.addPropertyChangeListener("state", new SpiedChannelHangupListener(this,channel));								
			}
		}
		else
		{
			// Acts only while deviceUserMode or forceDND. Example: AppData "DB(DND/1001)=YES"
			// yields extension "1001" and sets DND.
			if ((server.deviceUserMode || server.forceDND) && nval != null && nval.getApplication() != null && nval.getApplication().equals("Set") && nval.getAppData().startsWith("DB(DND/")){					
				// replace removes every occurrence rather than only a prefix, so the extension is
				// whatever text remains after both removals.
				String exten = nval.getAppData().replace("DB(DND/",""); //$NON-NLS-1$ //$NON-NLS-2$
				exten = exten.replace(")=YES",""); //$NON-NLS-1$ //$NON-NLS-2$
				AsteriskActionHandler.setDoNotDisturb(server,exten, true);
			}
			else if ((server.deviceUserMode || server.forceDND) && nval != null && nval.getApplication() != null && ((nval.getApplication().equals("DBdel") && nval.getAppData().startsWith("DND/")) || (nval.getApplication().equals("NoOp") && (nval.getAppData().startsWith("Deleting: DND/" ))))){ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				String exten = nval.getAppData().replace("Deleting: ",""); //$NON-NLS-1$ //$NON-NLS-2$
				exten = exten.replace("DND/",""); //$NON-NLS-1$ //$NON-NLS-2$
				exten = exten.replace(" YES",""); //$NON-NLS-1$ //$NON-NLS-2$
				AsteriskActionHandler.setDoNotDisturb(server,exten, false);
			}	
		}			
	}
	
}
