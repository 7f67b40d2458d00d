package com.evleren.operatorpanel.voicemailplugin;

import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import org.eclipse.ui.IStartup;

/**
 * Startup class called right after this plug-in is loaded.
 * Its function is to register this plug-in's profile view with the core.
 */
public class Startup implements IStartup {
	public void earlyStartup() {
		//register the user interface
		CoreProxy.getCore().registerPluginProfileView("voicemailplugin.views.VoiceMailView", Messages.Startup_voice_mail_name, ImageBank.getImage("voiceMail"));
	}
}
