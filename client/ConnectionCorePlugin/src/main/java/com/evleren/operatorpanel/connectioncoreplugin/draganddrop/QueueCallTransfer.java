/*
 * Turns a dragged queue channel into bytes for SWT drag and drop and rebuilds it on the drop side.
 * javaToNative writes six UTF strings that nativeToJava reads back in the same order, so the two
 * methods must change together. Only the queue and profile names travel. The drop side looks them
 * up in the live model and returns null when either is missing.
 */
package com.evleren.operatorpanel.connectioncoreplugin.draganddrop;

import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue.QueueChannel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * This transfer object is used to transfer queue channels between tree controls
 * that need to support drag and drop.
 */
public class QueueCallTransfer extends ByteArrayTransfer {

	/**
	 * Declared before TYPE_NAME because that initializer calls INSTANCE.hashCode(), and static
	 * fields initialize in textual order.
	 */
	private static final QueueCallTransfer INSTANCE = new QueueCallTransfer();
	/**
	 * The time and hash make the registered format name differ from run to run.
	 */
	private static final String TYPE_NAME = "queue-call-transfer-format:" + System.currentTimeMillis() + ":" + INSTANCE.hashCode(); //$NON-NLS-1$ //$NON-NLS-2$
	private static final int TYPEID = registerType(TYPE_NAME);

	private QueueCallTransfer() {
		super();
	}

	/**
	 * Returns the singleton QueueCallTransfer instance.
	 */
	public static QueueCallTransfer getInstance(){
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
		// Other objects are ignored, and transferData is left unset.
		if(!(data instanceof QueueChannel)){
			return;
		}

		QueueChannel item = (QueueChannel)data;

		try {
			// write data to a byte array and then ask super to convert to the native format
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(out);
			dataOut.writeUTF(item.id);
			dataOut.writeUTF(item.callerIdName);
			dataOut.writeUTF(item.callerIdNumber);
			// The timestamp travels as decimal text and is parsed back with Long.parseLong in
			// nativeToJava.
			dataOut.writeUTF(String.valueOf(item.eventTime));
			dataOut.writeUTF(item.queue.getName());
			dataOut.writeUTF(item.queue.getProfile().getName());
			dataOut.close();
			out.close();

			super.javaToNative(out.toByteArray(), transferData);

		} catch (IOException ioe) {
			// Reached if a write fails, such as for a string over 65535 encoded bytes; nothing is
			// then handed to super.
			ConnectionCoreLog.logError(Messages.QueueCallTransfer_CallTransfer_couldnotcreatequeuetransferwrite, ioe);
		}
	}

	@Override
	protected Object nativeToJava(TransferData transferData){  
		byte[] bytes = (byte[])super.nativeToJava(transferData);  
		if (bytes == null)
			return null; 

		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));

		try{
			String channelId = in.readUTF();
			String callerIdName = in.readUTF();
			String callerIdNumber = in.readUTF();
			long eventTime = Long.parseLong(in.readUTF());
			String queueName = in.readUTF();
			String profileName = in.readUTF();

			// The profile is looked up first and then the queue inside it, each by name.
			Profile profile = CoreProxy.getCore().getProfile(profileName);
			if(profile == null)
				return null;

			Queue queue = profile.getQueue(queueName);
			if(queue == null)
				return null;

			// A new QueueChannel bound to the found queue, not the dragged object itself.
			QueueChannel queueChannel = queue.new QueueChannel(channelId, callerIdName, callerIdNumber, eventTime, queue);

			return queueChannel;
		}
		catch(IOException ioe){
			ConnectionCoreLog.logError(Messages.QueueCallTransfer_CallTransfer_couldnotcreatequeuetransferread, ioe);
			return null;
		}
	}
}
