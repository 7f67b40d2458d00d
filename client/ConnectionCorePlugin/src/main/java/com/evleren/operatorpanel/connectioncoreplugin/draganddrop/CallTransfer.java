/*
 * Turns a Call into bytes for SWT drag and drop and rebuilds a Call from those bytes when it is
 * dropped. javaToNative writes fifteen values as length-prefixed UTF strings, and nativeToJava
 * reads them back in the same order, so the two lists must always change together. On drop, the
 * call is attached to live model objects by looking up its profile and extension by name through
 * CoreProxy; if either cannot be found, the drop yields null. One shared instance carries the
 * registered type name and id.
 */
package com.evleren.operatorpanel.connectioncoreplugin.draganddrop;

import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Transfer for drag and drop of Call
 */
public class CallTransfer extends ByteArrayTransfer {
	
	//create the only instance
	private static final CallTransfer INSTANCE = new CallTransfer();
	
	//create the flavour name and assume this is an unique value
	private static final String TYPE_NAME = "call" + "-transfer-format:" + System.currentTimeMillis() + ":" + INSTANCE.hashCode();
	
	//register the flavour
	private static final int TYPEID = registerType(TYPE_NAME);
	
	//private constructor to guaranteed only one instance
	private CallTransfer() {}
	
	/**
	 * Drag sources and drop targets should use this one instance. Its TYPE_NAME is built from
	 * INSTANCE.hashCode() during static initialization, which works only because INSTANCE is
	 * declared before TYPE_NAME.
	 */
	public static CallTransfer getInstance() {
		return INSTANCE;
	}
	
	@Override
	protected int[] getTypeIds() {
		// SWT matches this id against the native formats offered during a drag. It is the value
		// registerType returned for TYPE_NAME and sits at the same index as that name in
		// getTypeNames.
		return new int[] {TYPEID};
	}
	
	@Override
	protected String[] getTypeNames() {
		return new String[] {TYPE_NAME};
	}
	
	@Override
	protected void javaToNative(Object data, TransferData transferData) {
		// Anything that is not a Call is ignored, and transferData is left unset.
		if (!(data instanceof Call)) return;
		Call item = (Call) data;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(out);
			// Each value goes out as a two-byte length followed by modified UTF-8. A string longer
			// than 65535 encoded bytes makes writeUTF throw UTFDataFormatException, which the
			// catch below logs.
			dataOut.writeUTF(item.getId());
			dataOut.writeUTF(item.getLinkedChannelId());
			dataOut.writeUTF(item.getExtension().getExtension());
			dataOut.writeUTF(item.getExtension().getProfile().getName());
			// The status travels as its toString text, and parseCallStatus maps that text back on
			// drop.
			dataOut.writeUTF(item.getCallStatus().toString());
			dataOut.writeUTF(item.getTalkingToName());
			dataOut.writeUTF(item.getTalkingToNumber());
			// Numbers and booleans travel as text. For example, a linked time of 1500 becomes
			// "1500" and is read back with Long.parseLong.
			dataOut.writeUTF(String.valueOf(item.getLinkedTime()));
			dataOut.writeUTF(String.valueOf(item.isRecording()));
			dataOut.writeUTF(String.valueOf(item.isInConference()));
			dataOut.writeUTF(String.valueOf(item.isSpy()));
			dataOut.writeUTF(String.valueOf(item.isMuted()));
			dataOut.writeUTF(item.getUserNumber());
			dataOut.writeUTF(item.getRoomNumber());
			dataOut.writeUTF(String.valueOf(item.isOnHold()));
			
			dataOut.close();
			out.close();
			// The finished byte array goes to ByteArrayTransfer, which places it into
			// transferData.
			super.javaToNative(out.toByteArray(), transferData);
		}
		catch (IOException ioe) {
			ConnectionCoreLog.logError(Messages.CallTransfer_couldnotcreatecalltransferwrite, ioe);
		}
	}

	@Override
	protected Object nativeToJava(TransferData transferData) {
		//read the stream
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
	    // Null bytes mean the drop carried no data in this format, so there is no call to rebuild.
	    if (bytes == null) return null;

	    //convert back to the object
	    DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		try {
			// Reads must follow the exact order of javaToNative. A stream that ends early throws
			// EOFException, an IOException that is logged below.
			String id = in.readUTF();
			String linkedChannelId = in.readUTF();
			String extensionName = in.readUTF();
			String profileName = in.readUTF();
			String callStatus = in.readUTF();
			String talkingToName = in.readUTF();
			String talkingToNumber = in.readUTF();
			String linkTime = in.readUTF();
			String recording = in.readUTF();
			String inConference = in.readUTF();
			String spy = in.readUTF();
			String muted = in.readUTF();
			String userNumber = in.readUTF();
			String roomNumber = in.readUTF();
			String onHold = in.readUTF();
			
			//try to create an extension object from the name
			Profile profile = CoreProxy.getCore().getProfile(profileName);
			Extension extension = null;
			// The profile's local extensions are searched first, with remote ones as the fallback,
			// so a local match wins when both share the name.
			if (profile != null) {
				extension = profile.getLocalExtension(extensionName);
				if (extension == null) {
					extension = profile.getRemoteExtension(extensionName);
				}
			}
			
			if (extension != null) {
				// Sets the profile on the extension object that the profile lookup returned,
				// before that object is attached to the new call.
				extension.setProfile(profile);
				// Boolean.parseBoolean yields true only for "true", ignoring case, so the written
				// "true" and "false" round-trip and any other text reads as false.
				Call call = new Call(id, linkedChannelId, talkingToName, talkingToNumber, parseCallStatus(callStatus), Long.parseLong(linkTime), //
						Boolean.parseBoolean(recording), Boolean.parseBoolean(inConference), Boolean.parseBoolean(spy), Boolean.parseBoolean(muted), //
						userNumber, roomNumber, extension);
				// The on-hold flag is not a constructor argument, so it is applied after
				// construction.
				call.setOnHold(Boolean.parseBoolean(onHold));
				
				return call;
			}
			else return null;
		}
		catch (IOException ioe) {
			ConnectionCoreLog.logError(Messages.CallTransfer_couldnotcreatecalltransferread, ioe);
			return null;
		}
	}
	
	private Call.CallStatus parseCallStatus(String callStatus) {
		// Any text other than these two, for example "OUTSIDE_LINKED" or an unknown value, maps to
		// OUTSIDE_LINKED.
		if (callStatus.equals("LOCAL_LINKED")) return Call.CallStatus.LOCAL_LINKED;
		else if (callStatus.equals("QUEUE_LINKED")) return Call.CallStatus.QUEUE_LINKED;
		else return Call.CallStatus.OUTSIDE_LINKED;
	}
}
