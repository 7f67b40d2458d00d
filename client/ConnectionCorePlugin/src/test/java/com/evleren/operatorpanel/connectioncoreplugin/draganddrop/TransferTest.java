/*
 * Checks that a call and an extension put on the SWT clipboard through CallTransfer and
 * ExtensionTransfer come back linked to the live model. The test builds a profile in the shared
 * core with one status, one local extension and one linked call, writes both objects to the
 * clipboard in one step, and then reads each back through its own transfer type.
 */
package com.evleren.operatorpanel.connectioncoreplugin.draganddrop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.TestPlugin;
import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;

/**
 * Drag and drop (B13): a call comes back from its transfer type as a call on the profile's own
 * extension, an extension as a copy on the same profile.
 */
class TransferTest {

	@BeforeAll
	static void plugin() throws Exception {
		// Installs the test plug-in once for the class, before the core is used.
		TestPlugin.install();
	}

	@Test
	void callAndExtensionComeBackFromTheirTransfers() {
		CoreProxy.getCore().addProfile("Desk", "127.0.0.1", 50000, "100", "secret", "main", "sales");
		Profile profile = CoreProxy.getCore().getProfile("Desk");
		// The status is added before the extension whose status name is "Available", so the
		// extension refers to a status that already exists.
		profile.addUserAvailabilityStatus("Available", UserAvailabilityStatus.UserAvailabilityStatusType.AVAILABLE);
		profile.addLocalExtension("100", "Front desk", "", "Available", "", false, 0);
		profile.addCallToExtension("100", "SIP/100-1", "SIP/trunk-1", "Alice Smith", "5551234", Call.CallStatus.OUTSIDE_LINKED,
				false, 0, false, false, false, "", "");

		Clipboard clipboard = new Clipboard(Display.getDefault());
		Extension extension = profile.getLocalExtension("100");
		// SWT pairs each object with the transfer at the same index: the call goes through
		// CallTransfer and the extension through ExtensionTransfer.
		clipboard.setContents(new Object[] { extension.getLinkedCall("SIP/100-1"), extension },
				new Transfer[] { CallTransfer.getInstance(), ExtensionTransfer.getInstance() });
		// Reading back converts the clipboard data into a model object again. The assertSame below
		// shows that the call is attached to the profile's own extension 100 rather than to a
		// detached copy.
		Call call = (Call) clipboard.getContents(CallTransfer.getInstance());
		// Id, name and status are joined into one string, so a failure shows all three at once.
		assertEquals("SIP/100-1 Alice Smith OUTSIDE_LINKED", call.getId() + " " + call.getTalkingToName() + " " + call.getCallStatus());
		assertSame(extension, call.getExtension());
		Extension dropped = (Extension) clipboard.getContents(ExtensionTransfer.getInstance());
		assertEquals("100 Front desk", dropped.getExtension() + " " + dropped.getName());
		// The extension read back is a different object but belongs to the same profile instance.
		assertSame(profile, dropped.getProfile());
		// The clipboard holds platform resources and must be disposed when done.
		clipboard.dispose();
	}
}
