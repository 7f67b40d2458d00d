/*
 * Serializes a MeetMeRoom.MeetMeUser to bytes for SWT drag and drop and rebuilds it on drop. Nine
 * values are written as length-prefixed UTF strings taken directly from the user's fields, and the
 * last two identify its room and that room's profile. On drop, the profile is found by name
 * through CoreProxy and the room by number within that profile. The user is recreated only if both
 * exist; otherwise the result is null.
 */
package com.evleren.operatorpanel.connectioncoreplugin.draganddrop;

import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Transfer for drag and drop of MeetMeUser 
 */
public class MeetMeUserCallTransfer extends ByteArrayTransfer {

	//create the only instance
	private static final MeetMeUserCallTransfer INSTANCE = new MeetMeUserCallTransfer();

	//create the flavour name and assume this is an unique value
	private static final String TYPE_NAME = "meetme-call" + "-transfer-format:" + System.currentTimeMillis() + ":" + INSTANCE.hashCode();

	//register the flavour
	private static final int TYPEID = registerType(TYPE_NAME);

	//private constructor to guaranteed only one instance
	private MeetMeUserCallTransfer() {}

	/**
	 * The one shared instance. Its type name and id are fixed during static initialization.
	 */
	public static MeetMeUserCallTransfer getInstance() {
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
		// Data that is not a MeetMeUser is ignored, and transferData is left unset.
		if (!(data instanceof MeetMeRoom.MeetMeUser)) return;
		MeetMeRoom.MeetMeUser item = (MeetMeRoom.MeetMeUser) data;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(out);
			// These values are read directly from the user's fields, not through getters.
			dataOut.writeUTF(item.userNumber);
			dataOut.writeUTF(item.channelId);
			dataOut.writeUTF(item.callerIdName);
			dataOut.writeUTF(item.callerIdNumber);
			// The event time and flags travel as text, for example true becomes "true".
			dataOut.writeUTF(String.valueOf(item.eventTime));
			dataOut.writeUTF(String.valueOf(item.muted));
			dataOut.writeUTF(String.valueOf(item.talking));
			// The room number and profile name are written so the drop side can find the same room
			// again through its profile.
			dataOut.writeUTF(item.room.getNumber());
			dataOut.writeUTF(item.room.getProfile().getName());

			dataOut.close();
			out.close();
			// The byte array goes to ByteArrayTransfer, which places it into transferData.
			super.javaToNative(out.toByteArray(), transferData);
		}
		catch (IOException ioe) {
			ConnectionCoreLog.logError(Messages.MeetMeUserCallTransfer_couldnotcreatemeetmetransferwrite, ioe);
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
			String userNumber = in.readUTF();
			String channelId = in.readUTF();
			String callerIdName = in.readUTF();
			String callerIdNumber = in.readUTF();
			// Numbers and flags are parsed back from text as they are read, for example "true"
			// gives true and "0" gives 0.
			long eventTime = Long.parseLong(in.readUTF());
			boolean muted = Boolean.parseBoolean(in.readUTF());
			boolean talking = Boolean.parseBoolean(in.readUTF());
			String roomNumber = in.readUTF();
			String profileName = in.readUTF();

			//look up the profile and the meetme room by their names
			Profile profile = CoreProxy.getCore().getProfile(profileName);
			MeetMeRoom meetmeRoom = null;
			// A missing profile returns null at once; a missing room returns null below.
			if (profile != null) {
				meetmeRoom = profile.getMeetMeRoom(roomNumber);
			}
			else return null;
			if (meetmeRoom != null) {
				// The user is created as an inner instance bound to the found room, and the same
				// room is also passed as a constructor argument.
				return meetmeRoom.new MeetMeUser(
						userNumber, channelId, callerIdName, callerIdNumber, eventTime, muted, talking, meetmeRoom);
			}
			else return null;
		}
		catch (IOException ioe) {
			ConnectionCoreLog.logError(Messages.MeetMeUserCallTransfer_couldnotcreatemeetmetransferread, ioe);
			return null;
		}
	}
}
