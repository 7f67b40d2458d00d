/*
 * Serializes a ParkedCall to bytes for SWT drag and drop and builds a new ParkedCall on drop.
 * javaToNative writes nine values as length-prefixed UTF strings, and nativeToJava reads them back
 * in the same order. The profile name, written last, is resolved through CoreProxy, and the parked
 * call is rebuilt only if that profile exists; otherwise the drop yields null.
 */
package com.evleren.operatorpanel.connectioncoreplugin.draganddrop;

import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.ParkedCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Transfer for drag and drop of ParkedCall
 */
public class ParkedCallTransfer extends ByteArrayTransfer {
	
	//create the only instance
	private static final ParkedCallTransfer INSTANCE = new ParkedCallTransfer();
	
	//create the flavour name and assume this is an unique value
	private static final String TYPE_NAME = "parked-call" + "-transfer-format:" + System.currentTimeMillis() + ":" + INSTANCE.hashCode();
	
	//register the flavour
	private static final int TYPEID = registerType(TYPE_NAME);
	
	//private constructor to guaranteed only one instance
	private ParkedCallTransfer() {}
	
	/**
	 * The one shared instance. Its type name and id are fixed during static initialization.
	 */
	public static ParkedCallTransfer getInstance() {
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
		// Data that is not a ParkedCall is ignored, and transferData is left unset.
		if (!(data instanceof ParkedCall)) return;
		ParkedCall item = (ParkedCall) data;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(out);
			dataOut.writeUTF(item.getId());
			dataOut.writeUTF(item.getName());
			dataOut.writeUTF(item.getNumber());
			dataOut.writeUTF(item.getParkedByName());
			dataOut.writeUTF(item.getParkedByNumber());
			// The lot number travels as a string, as getLotNumber returns it, and goes back into
			// the constructor unchanged.
			dataOut.writeUTF(item.getLotNumber());
			dataOut.writeUTF(item.getNote());
			// The park time travels as decimal text, for example 1500 becomes "1500" and comes
			// back as 1500 through Long.parseLong.
			dataOut.writeUTF(String.valueOf(item.getParkTime()));
			dataOut.writeUTF(item.getProfile().getName());
			
			dataOut.close();
			out.close();
			// The byte array goes to ByteArrayTransfer, which places it into transferData.
			super.javaToNative(out.toByteArray(), transferData);
		}
		catch (IOException ioe) {
			ConnectionCoreLog.logError(Messages.ParkedCallTransfer_couldnotcreateparkedcalltransferwrite, ioe);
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
			// Reads must match the write order exactly. A stream that ends early throws
			// EOFException, which is logged below.
			String id = in.readUTF();
			String name = in.readUTF();
			String number = in.readUTF();
			String parkedByName = in.readUTF();
			String parkedByNumber = in.readUTF();
			String lotNumber = in.readUTF();
			String note = in.readUTF();
			String parkTime = in.readUTF();
			String profileName = in.readUTF();
			
			//look up the profile by its name
			Profile profile = CoreProxy.getCore().getProfile(profileName);
			// A missing profile means the parked call cannot be attached to a live profile, so the
			// drop yields null.
			if (profile != null) {
				// The constructor arguments follow the same order as the stream, with the park
				// time parsed and the looked-up profile last.
				return new ParkedCall(id, name, number, parkedByName, parkedByNumber, lotNumber, note, Long.parseLong(parkTime), profile);
			}
			else return null;
		}
		catch (IOException ioe) {
			ConnectionCoreLog.logError(Messages.ParkedCallTransfer_couldnotcreateparkedcalltransferread, ioe);
			return null;
		}
	}

}
