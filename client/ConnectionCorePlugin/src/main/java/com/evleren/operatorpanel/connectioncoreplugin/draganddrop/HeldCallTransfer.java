/*
 * Serializes a HeldCall to bytes for SWT drag and drop and builds a new HeldCall on drop. The six
 * values are written as length-prefixed UTF strings in a fixed order and read back in that same
 * order. The profile name is written last and resolved through CoreProxy, and if no profile has
 * that name the drop yields null.
 */
package com.evleren.operatorpanel.connectioncoreplugin.draganddrop;

import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Transfer for drag and drop of HeldCall 
 */
public class HeldCallTransfer extends ByteArrayTransfer {
	
	//create the only instance
	private static final HeldCallTransfer INSTANCE = new HeldCallTransfer();
	
	//create the flavour name and assume this is an unique value
	private static final String TYPE_NAME = "held-call" + "-transfer-format:" + System.currentTimeMillis() + ":" + INSTANCE.hashCode();
	
	//register the flavour
	private static final int TYPEID = registerType(TYPE_NAME);
	
	//private constructor to guaranteed only one instance
	private HeldCallTransfer() {}
	
	/**
	 * The one shared instance. Its type name and id are fixed during static initialization.
	 */
	public static HeldCallTransfer getInstance() {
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
		// Data that is not a HeldCall is ignored, and transferData is left unset.
		if (!(data instanceof HeldCall)) return;
		HeldCall item = (HeldCall) data;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(out);
			dataOut.writeUTF(item.getId());
			dataOut.writeUTF(item.getName());
			dataOut.writeUTF(item.getNumber());
			dataOut.writeUTF(item.getNote());
			// The held time travels as decimal text, for example 42000 becomes "42000".
			dataOut.writeUTF(String.valueOf(item.getTimeHeld()));
			dataOut.writeUTF(item.getProfile().getName());
			
			dataOut.close();
			out.close();
			// The byte array goes to ByteArrayTransfer, which places it into transferData.
			super.javaToNative(out.toByteArray(), transferData);
		}
		catch (IOException ioe) {
			ConnectionCoreLog.logError(Messages.HeldCallTransfer_couldnotcreateheladcalltransferwrite, ioe);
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
			String note = in.readUTF();
			String timeHeld = in.readUTF();
			String profileName = in.readUTF();
			
			//look up the profile by its name
			Profile profile = CoreProxy.getCore().getProfile(profileName);
			// A held call is rebuilt only when the profile exists; timeHeld is parsed back from
			// its text, for example "42000" gives 42000.
			if (profile != null) {
				return new HeldCall(id, name, number, note, Long.parseLong(timeHeld), profile);
			}
			else return null;
		}
		catch (IOException ioe) {
			ConnectionCoreLog.logError(Messages.HeldCallTransfer_couldnotcreateheldcalltransferread, ioe);
			return null;
		}
	}
}
