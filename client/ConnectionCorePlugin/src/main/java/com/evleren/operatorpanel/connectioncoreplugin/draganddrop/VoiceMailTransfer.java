/*
 * Carries a voicemail item through SWT drag and drop as eight UTF strings and rebuilds it on drop.
 * javaToNative writes profile name, folder, id, caller name and number, duration, extension and
 * time, and nativeToJava reads them in that exact order. On drop the profile is found again by
 * name in the live model. The folder text is mapped back to one of five folder constants, and an
 * unknown profile or folder gives null.
 */
package com.evleren.operatorpanel.connectioncoreplugin.draganddrop;

import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile.VoiceMailFolder;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile.VoiceMailItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

public class VoiceMailTransfer extends ByteArrayTransfer {

	/**
	 * Must stay above TYPE_NAME, whose initializer reads INSTANCE.hashCode() during static
	 * initialization.
	 */
	private static final VoiceMailTransfer INSTANCE = new VoiceMailTransfer();
	private static final String TYPE_NAME = "voice-mail-transfer-format:" + System.currentTimeMillis() + ":" + INSTANCE.hashCode(); //$NON-NLS-1$ //$NON-NLS-2$
	private static final int TYPEID = registerType(TYPE_NAME);

	private VoiceMailTransfer() {
		super();
	}

	/**
	 * Returns the singleton VoiceMailTransfer instance.
	 */
	public static VoiceMailTransfer getInstance(){
		return INSTANCE;
	}

	protected int[] getTypeIds(){
		return new int[]{TYPEID};
	}

	protected String[] getTypeNames(){
		return new String[] { TYPE_NAME };
	}

	@Override
	protected void javaToNative(Object data, TransferData transferData){ 
		// Non-VoiceMailItem data is ignored, leaving transferData unset.
		if(!(data instanceof VoiceMailItem )){
			return;
		}

		VoiceMailItem item = (VoiceMailItem)data;

		try {
			// write data to a byte array and then ask super to convert to the native format
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(out);
			dataOut.writeUTF(item.profile.getName());
			// The folder is stored via toString() and matched by exact text on drop, so its string
			// form must equal one of the names checked in nativeToJava.
			dataOut.writeUTF(item.folder.toString());
			dataOut.writeUTF(item.id);
			dataOut.writeUTF(item.callerIdName);
			dataOut.writeUTF(item.callerIdNumber);
			dataOut.writeUTF(item.duration);
			dataOut.writeUTF(item.extension);
			// The long time is sent as decimal text, and Long.parseLong restores it.
			dataOut.writeUTF(String.valueOf(item.time));
			dataOut.close();
			out.close();

			super.javaToNative(out.toByteArray(), transferData);

		} catch (IOException ioe) {
			// Logged when writing fails, for instance for a field over 65535 encoded bytes; no
			// data is set.
			ConnectionCoreLog.logError(Messages.VoiceMailTransfer_couldnotcreateheladcalltransferwrite, ioe);
		}
	}

	@Override
	protected Object nativeToJava(TransferData transferData){  
		byte[] bytes = (byte[])super.nativeToJava(transferData);  
		if (bytes == null)
			return null; 

		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));

		try{
			String profileName = in.readUTF();
			String folder = in.readUTF();
			String id = in.readUTF();
			String callerIdName = in.readUTF();
			String callerIdNumber = in.readUTF();
			String duration = in.readUTF();
			String extension = in.readUTF();
			String time = in.readUTF();
			
			Profile profile = CoreProxy.getCore().getProfile(profileName);
			if(profile == null)
				return null;
			
			VoiceMailFolder currentFolder = null;
			// The match is case-sensitive: "WORK" yields VoiceMailFolder.WORK, while "work" or any
			// unlisted name falls to the else and returns null.
			if(folder.equals("INBOX")){ //$NON-NLS-1$
				currentFolder = VoiceMailFolder.INBOX;
			} else if(folder.equals("OLD")){ //$NON-NLS-1$
				currentFolder = VoiceMailFolder.OLD;
			} else if(folder.equals("WORK")){ //$NON-NLS-1$
				currentFolder = VoiceMailFolder.WORK;
			} else if(folder.equals("FAMILY")){ //$NON-NLS-1$
				currentFolder = VoiceMailFolder.FAMILY;
			} else if(folder.equals("FRIENDS")){ //$NON-NLS-1$
				currentFolder = VoiceMailFolder.FRIENDS;
			} else {
				return null;
			}
				
			// Built as an inner instance of the found profile, so the drop receives a fresh item,
			// not the dragged one.
			return profile.new VoiceMailItem(profile, currentFolder, id, callerIdName, callerIdNumber, duration, extension, Long.parseLong(time));
		}
		catch(IOException ioe){
			ConnectionCoreLog.logError(Messages.VoiceMailTransfer_couldnotcreateheldcalltransferread, ioe);
			return null;
		}
	}
}
