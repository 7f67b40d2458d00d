/*
 * Packs an Extension into bytes for SWT drag and drop and rebuilds it on drop. javaToNative writes
 * eight values as length-prefixed UTF strings, and nativeToJava reads them in the same order. On
 * drop, the profile is resolved by name through CoreProxy and the availability status by name
 * within that profile; if either is missing, the drop yields null. The result is a newly
 * constructed Extension holding the transferred values, with the looked-up profile and status
 * attached.
 */
package com.evleren.operatorpanel.connectioncoreplugin.draganddrop;

import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Transfer for drag and drop of Extension
 */
public class ExtensionTransfer extends ByteArrayTransfer {
	
	//create the only instance
	private static final ExtensionTransfer INSTANCE = new ExtensionTransfer();
	
	//create the flavour name and assume this is an unique value
	private static final String TYPE_NAME = "extension" + "-transfer-format:" + System.currentTimeMillis() + ":" + INSTANCE.hashCode();
	
	//register the flavour
	private static final int TYPEID = registerType(TYPE_NAME);
	
	//private constructor to guaranteed only one instance
	private ExtensionTransfer() {}
	
	/**
	 * The one shared instance. Its type name and id are fixed during static initialization.
	 */
	public static ExtensionTransfer getInstance() {
		return INSTANCE;
	}
	
	@Override
	protected int[] getTypeIds() {
		return new int[] {TYPEID};
	}
	
	@Override
	protected String[] getTypeNames() {
		return new String[] {TYPE_NAME};
	}
	
	@Override
	protected void javaToNative(Object data, TransferData transferData) {
		// Data that is not an Extension is ignored, and transferData is left unset.
		if (!(data instanceof Extension)) return;
		Extension item = (Extension) data;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(out);
			dataOut.writeUTF(item.getExtension());
			dataOut.writeUTF(item.getName());
			dataOut.writeUTF(item.getEmail());
			dataOut.writeUTF(item.getProfile().getName());
			// The availability status travels by name only, so the drop side must find a status
			// with that name in the same profile.
			dataOut.writeUTF(item.getUserAvailabilityStatus().getName());
			dataOut.writeUTF(item.getNote());
			dataOut.writeUTF(String.valueOf(item.isAgentLoggedIn()));
			// The return time travels as decimal text, for example 0 becomes "0".
			dataOut.writeUTF(String.valueOf(item.getReturnTime()));
			
			dataOut.close();
			out.close();
			super.javaToNative(out.toByteArray(), transferData);
		}
		catch (IOException ioe) {
			ConnectionCoreLog.logError(Messages.ExtensionTransfer_couldnotcreateextensiontransferwrite, ioe);
		}
	}

	@Override
	protected Object nativeToJava(TransferData transferData) {
		//read the stream
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
	    // Null bytes mean no data in this format was dropped.
	    if (bytes == null) return null;

	    //convert back to the object
	    DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		try {
			String extension = in.readUTF();
			String name = in.readUTF();
			String email = in.readUTF();
			String profileName = in.readUTF();
			String userAvailabilityStatusName = in.readUTF();
			String note = in.readUTF();
			// Values are parsed from the text javaToNative wrote, for example "false" gives false
			// and "0" gives 0.
			boolean isAgentLoggedIn = Boolean.parseBoolean(in.readUTF());
			long returnTime = Long.parseLong(in.readUTF());
			
			//check if the profile still exists
			Profile profile = CoreProxy.getCore().getProfile(profileName);
			// Both lookups must succeed: the extension is built only if the profile still exists
			// and still defines the status name.
			if (profile == null) return null;
			UserAvailabilityStatus userAvailabilityStatus = profile.getUserAvailabilityStatus(userAvailabilityStatusName);
			if (userAvailabilityStatus == null) return null;
			
			// The constructor takes the return time before the logged-in flag, which is the
			// reverse of their order in the stream.
			return new Extension(extension, name, email, userAvailabilityStatus, note, returnTime, isAgentLoggedIn, profile);
		}
		catch (IOException ioe) {
			ConnectionCoreLog.logError(Messages.ExtensionTransfer_couldnotcreateextensiontransferread, ioe);
			return null;
		}
	}
}
