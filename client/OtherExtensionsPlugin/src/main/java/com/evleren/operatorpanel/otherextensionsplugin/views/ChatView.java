package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.brandingplugin.BrandingIcon;
import com.evleren.operatorpanel.connectioncoreplugin.ConnectionCoreLog;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.JabberRosterUser;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile.ChatSessionDescriptor;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile.JabberTypingState;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.otherextensionsplugin.Activator;
import com.evleren.operatorpanel.otherextensionsplugin.OtherExtensionsLog;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TrayItem;
import org.eclipse.ui.part.ViewPart;
import org.jivesoftware.smack.packet.Presence;
import org.osgi.framework.Bundle;

/**
 * View to manage all chat sessions.
 */
public class ChatView extends ViewPart implements IPropertyChangeListener {

	private Profile profile = null;
	
	/**
	 * This is the period in milliseconds between image toggles for every blinker. One full on/off
	 * cycle is twice this value.
	 */
	private static int blinkerInterval = 1000;
	/**
	 * This is the time in milliseconds without keystrokes before PAUSED is sent to the chat
	 * partner.
	 */
	private static int pausedTypingStateInterval = 2000;
	
	private Timer mainTabBlinkerTimer = null;
	private Timer taskBarItemBlinkerTimer = null;
	private Timer trayItemBlinkerTimer = null;
	
	private Hashtable<String, ChatSession> chatSessions = null;
	private Vector<ChatSession> chatSessionsWithUnreadMessages = null;
	
	private CTabFolder chatFolder = null;
	
	private IPreferenceStore preferenceStore = null;
	
	private IPropertyChangeListener tabNameListener = null;
	
	private Font discontinuityFont = null;
	
	private static Color white = new Color(Display.getCurrent(), 255, 255, 255);
	
    /**
     * Sound files are streamed to the audio line in chunks of this many bytes.
     */
    private static final int SOUND_DATA_BUFFER_SIZE = 128000;
	
	/**
	 * Constructor.
	 */
	public ChatView() {
		chatSessions = new Hashtable<String, ChatSession>();
		chatSessionsWithUnreadMessages = new Vector<ChatSession>();
	}
	
	/**
	 * Implementation of basic part creation method.
	 * @param parent The parent composite
	 */
	public void createPartControl(Composite parent) {
		
		// Get the preference store
		preferenceStore = Activator.getDefault().getPreferenceStore();
		
		// Add listener to handle preference ID "displayDomainNameInChatUserTab" which
		// affects all tab names
		tabNameListener = new IPropertyChangeListener() {
			// This fires on any change in the store, not only the domain preference, and rewrites
			// every tab name each time.
			public void propertyChange(PropertyChangeEvent event) {
				if(preferenceStore.getBoolean("displayDomainNameInChatUserTab")){
					setChatTabUserNamesWithDomain();
				}else{
					setChatTabUserNamesWithNoDomain();
				}
			}
		};
		preferenceStore.addPropertyChangeListener(tabNameListener);
		
		// Get the profile associated with this view
		profile = CoreProxy.getCore().getProfile(getViewSite().getSecondaryId());
		// Returning here leaves the view without a tab folder and without profile or core
		// listeners, so no chat events reach it.
		if(profile == null){
			OtherExtensionsLog.logError("Could not find associated profile");
			return;
		}
		
		// Set the view title to include the secondary ID
		this.setPartName(getPartName() + " (" + getViewSite().getSecondaryId() + ")");
		
		// Create folder for tabs
		chatFolder = new CTabFolder(parent, SWT.BORDER);
		chatFolder.setSimple(false);
		// This paints a vertical gradient from the highlight color to white over the full height
		// (100 percent) of the selected tab.
		chatFolder.setSelectionBackground(
				new Color[] {ColorBank.HIGHLIGHT_LIST, white },
				new int[] { 100 }, true);

		// Add selection listener to handle tab selections & associate unread data
		chatFolder.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) {
				// Every tab item carries its ChatSession as data, set in openTab.
				CTabItem tabItem = (CTabItem) e.item;
				ChatSession chatSession = (ChatSession) tabItem.getData();
				stopBlinker(chatSession);
				chatSession.entryText.forceFocus();
			}
			public void widgetSelected(SelectionEvent e) {
				CTabItem tabItem = (CTabItem) e.item;
				ChatSession chatSession = (ChatSession) tabItem.getData();
				stopBlinker(chatSession);
				chatSession.entryText.forceFocus();
			}
		});

		// Add listener for ProfileModified events
		profile.addProfileModificationListener(this);
		
		// Add listener for CoreModified events
		CoreProxy.getCore().addCoreModificationListener(this);
	}

	/**
	 * Open a tab and focus it.
	 * @param jabberUserName The jabber user name to open
	 * @param forceFocus True to focus the new tab, false to not focus
	 */
	private void openTab(String jabberUserName, boolean forceFocus) {

		// Sessions are keyed by the raw jabber user name, not the display name, so each user has
		// at most one tab.
		ChatSession focusSession = chatSessions.get(jabberUserName);

		// If the table does not yet exist, create it
		if (focusSession == null) {

			// Translate the name based on the profile
			String userDisplayName = profile.translateJabberUserName(jabberUserName);
			
			// See if we're stripping domain names from user names
			if(!preferenceStore.getBoolean("displayDomainNameInChatUserTab")){
				userDisplayName = stripDomainFromUserName(userDisplayName);
			}

			// Create the layout
			GridLayout tabCompositeLayout = new GridLayout();
			tabCompositeLayout.numColumns = 1;
			tabCompositeLayout.marginHeight = 0;
			tabCompositeLayout.marginWidth = 0;

			// Set transcrip text widget format
			GridData transcriptTextData = new GridData();
			transcriptTextData.grabExcessHorizontalSpace = true;
			transcriptTextData.grabExcessVerticalSpace = true;
			transcriptTextData.horizontalAlignment = GridData.FILL;
			transcriptTextData.verticalAlignment = GridData.FILL;

			// Set typing state label widget format
			GridData typingStateLabelData = new GridData();
			typingStateLabelData.grabExcessHorizontalSpace = true;
			typingStateLabelData.horizontalAlignment = GridData.FILL;

			// Set entry text widget format
			GridData entryTextData = new GridData();
			entryTextData.grabExcessHorizontalSpace = true;
			entryTextData.horizontalAlignment = GridData.FILL;
			entryTextData.verticalAlignment = GridData.FILL;

			// Create tab composite
			Composite tabComposite = new Composite(chatFolder, SWT.NONE);
			tabComposite.setLayout(tabCompositeLayout);
			
			// Create the widget to hold the transcript
			StyledText transcriptText = new StyledText(tabComposite, SWT.BORDER
					| SWT.MULTI | SWT.V_SCROLL | SWT.WRAP | SWT.READ_ONLY);
			transcriptText.setBackground(ChatView.white);
			transcriptText.setLayoutData(transcriptTextData);
			
			// Create the widget to display the typing status
			Label typingStateLabel = new Label(tabComposite, SWT.NONE);
			typingStateLabel.setLayoutData(typingStateLabelData);
							
			// Create the widget to enter message
			Text entryText = new Text(tabComposite, SWT.BORDER
					| SWT.MULTI | SWT.V_SCROLL | SWT.WRAP);
			entryText.setBackground(ChatView.white);
			// This makes the entry field three text lines tall.
			entryTextData.heightHint = (entryText.getLineHeight() * 3);
			entryText.setLayoutData(entryTextData);

			// Create the tab
			CTabItem tabItem = new CTabItem(chatFolder, SWT.CLOSE);
			tabItem.setText(userDisplayName);
			tabItem.setControl(tabComposite);
			tabItem.setImage(getJabberPresenceImage(jabberUserName));

			// The first tab is selected even when forceFocus is false, so the folder is never
			// shown with no selection.
			if(chatSessions.isEmpty()){
				chatFolder.setSelection(tabItem);
			}
			
			// Create the tab object
			ChatSession chatSession = new ChatSession(jabberUserName, null,
					tabItem, transcriptText, entryText, typingStateLabel, new Date());
			
			// Add the tab to list of tabs
			chatSessions.put(jabberUserName, chatSession);

			// Add the chat session to the tab item
			tabItem.setData(chatSession);
			
			// Add key listener for entry text widget
			entryText.addKeyListener(new KeyAdapter(){
				public void keyPressed(KeyEvent event){
					// Enter sends unless the only modifier is Shift, so Shift+Enter inserts a
					// newline while Ctrl+Enter still sends. doit is cleared even for empty text,
					// so Enter never adds a blank line.
					if(event.character == '\r' && event.stateMask != SWT.SHIFT && entryText.isFocusControl()){
						if(entryText.getText().length() != 0){
							// The message is echoed as outbound before the field is cleared.
							// Clearing fires the modify listener, which moves the typing state
							// back to ACTIVE.
							profile.sendJabberMessage(jabberUserName, entryText.getText());
							addMessage(jabberUserName, entryText.getText(), false, false);
							entryText.setText("");
						}
						event.doit = false;
					}
				}
			});
			
			// Add modify listener for entry text widget
			entryText.addModifyListener(new ModifyListener(){
				public void modifyText(ModifyEvent event){
					// An empty field counts as ACTIVE, so deleting all text cancels COMPOSING and
					// any pending PAUSED.
					if(entryText.getText().equals("")){
						updateOutboundTypingState(chatSession, JabberTypingState.ACTIVE);
					}else{
						updateOutboundTypingState(chatSession, JabberTypingState.COMPOSING);
					}
				}
			});
			
			// Add focus gain listeners for entry text widget and transcript widget
			// on the same ChatSession object
			FocusAdapter listen = new FocusAdapter(){
				public void focusGained(FocusEvent e) {
					stopBlinker(chatSession);
				}
			};
			entryText.addFocusListener(listen);
			transcriptText.addFocusListener(listen);
			
			// Add a dispose listener for the chat tab
			tabItem.addDisposeListener(new DisposeListener(){
				// The pause timer is stopped before ACTIVE is sent, so a pending PAUSED cannot
				// follow the ACTIVE. Closing the last tab also hides the whole view.
				public void widgetDisposed(DisposeEvent event){
					stopBlinker(chatSession);
					chatSession.stopTypingStatePausedTimer();
					updateOutboundTypingState(chatSession, JabberTypingState.ACTIVE);
					chatSessions.remove(jabberUserName);
					if(chatSessions.isEmpty() && getViewSite().getWorkbenchWindow().getActivePage() != null){
						getViewSite().getWorkbenchWindow().getActivePage().hideView(ChatView.this);
					}
				}
			});

			// Set the chat session as the one to focus
			focusSession = chatSession;

			// If we are supposed to display a previous session, get it from
			// the profile
			if(preferenceStore.getBoolean("showPreviousChatSession")){
				// The previous transcript arrives later as an "appendPreviousSession" event, and
				// appendPreviousSession adds the new-session stamp itself, so no stamp is written
				// here in this branch.
				profile.getLatestChatSessionAction(profile.getJabberUserName(), jabberUserName);
			}else{
				appendSessionStamp(chatSession.recipiant, chatSession.sessionStartTime, true);
			}
		}

		// Set the selection
		if(forceFocus && focusSession != null){
			chatFolder.setSelection(focusSession.tabItem);
			focusSession.entryText.forceFocus();
		}
	}

	/**
	 * Update the tab names for a chat session
	 * @param session The session
	 */
	private void updateTabName(ChatSession session){
		String userDisplayName = profile.translateJabberUserName(session.recipiant);
		if(!preferenceStore.getBoolean("displayDomainNameInChatUserTab")){
			userDisplayName = stripDomainFromUserName(userDisplayName);
		}
		session.tabItem.setText(userDisplayName);
	}
	
	/**
	 * Update all tab names.
	 */
	private void updateAllTabNames(){
		Enumeration<ChatSession> e = chatSessions.elements();
		while(e.hasMoreElements()){
			updateTabName(e.nextElement());
		}
	}
	
	/**
	 * Add the message to the scrolling display of messages. If the tab these messages
	 * are intended for is not active, set the tab to flash.
	 * @param jabberUserName The username associated with the message
	 * @param message The message
	 * @param isInbound True if the message is inbound, false if outbound
	 * @param isErrorMessage True if the message is an error message, false if not
	 */
	private void addMessage(String jabberUserName, String message, boolean isInbound, boolean isErrorMessage){
		ChatSession chatSession = null;
		
		// Messages for a user with no open tab are dropped, as are null messages.
		if((chatSession = chatSessions.get(jabberUserName)) != null){
			if(message != null){
				if(!isErrorMessage){
					// Translate the name based on the profile
					String userDisplayName = profile.translateJabberUserName(jabberUserName);
					
					// Who sent this?
					if (!isInbound) {
						// Outbound messages are labelled with the profile's own user name, which
						// is never domain-stripped.
						userDisplayName = profile.getUserName();
					}
					else {
						// See if we're stripping domain names from user names
						if(!preferenceStore.getBoolean("displayDomainNameInChatUserTab")){
							userDisplayName = stripDomainFromUserName(userDisplayName);
						}
					}
					
					// Append the user name
					String header = "(" + Utilities.getCurrentTime() + ") " + userDisplayName + ": ";
					
					// Create a style range for the header to change the font
					StyleRange tempSR =
						createStyleTextRange(chatSession.transcriptText.getText(),
								header, isInbound ? ColorBank.CHAT_INCOMING : ColorBank.CHAT_OUTGOING, 1);

					// Add the header and the message
					chatSession.transcriptText.append(header + message
							+ Utilities.getSystemNewLine());

					// Append the message, pass it to profile for logging
					chatSession.transcriptText.setStyleRange(tempSR);
					// With no own jabber name nothing is logged. Newlines are masked for the log,
					// and appendPreviousSession reverses this with unmaskNewLines.
					String oJabberUserName = profile.getJabberUserName();
					if(!oJabberUserName.equals("")){
						profile.logChatAction(oJabberUserName, jabberUserName, chatSession.sessionStartTime,
								Utilities.maskNewLines(header + message + Utilities.getSystemNewLine()));
					}

					int n = chatSession.transcriptText.getCharCount();
					chatSession.transcriptText.setSelection(n, n);
					chatSession.transcriptText.showSelection();

					// If the entry text is not the focus control set a flag and paint
					// the tab it belongs to
					if(!chatSession.entryText.isFocusControl()){
						startBlinker(chatSession);
					}

		            // Should audio and popup alerts be activated?
					org.eclipse.jface.preference.IPreferenceStore      ops;
					org.eclipse.ui.IWorkbenchWindow                    wcw;
					org.eclipse.swt.widgets.Shell                 s;
					ops  = Activator.getDefault().getPreferenceStore();
					wcw  = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow();
					s    = wcw.getShell();
					if(ops.getBoolean("playChatSounds")){
						// Sounds play for both directions. The files are looked up relative to
						// this plug-in's bundle.
						playSound(getFile(isInbound ? "incoming_chat.wav" : "outgoing_chat.wav") );
					}
					// A popup opens either when the window is hidden or minimized and
					// popupOnIncomingChat is set, or when it is showing and
					// popupOnIncomingChatWhenOpen is set.
					if(isInbound &&
							((ops.getBoolean("popupOnIncomingChat") && (!s.isVisible()||s.getMinimized()))
									||
								(ops.getBoolean("popupOnIncomingChatWhenOpen") &&s.isVisible()&&!s.getMinimized()))){
						openIncomingChatBox(chatSession, message);
					}
				}else{
					// Create a style range for the message to change the font
					StyleRange tempSR =
						createStyleTextRange(chatSession.transcriptText.getText(),
								message, ColorBank.ERROR_TEXT, 0);

					// Add the message
					chatSession.transcriptText.append(message + Utilities.getSystemNewLine());

					// Append the message
					chatSession.transcriptText.setStyleRange(tempSR);

					int n = chatSession.transcriptText.getCharCount();
					chatSession.transcriptText.setSelection(n, n);
					chatSession.transcriptText.showSelection();
				}
			}
		}
	}
	
	/**
	 * Append a previous chat session to the top of the display of messages.
	 * @param chatSessionDescriptor The descriptor
	 */
	private void appendPreviousSession(ChatSessionDescriptor chatSessionDescriptor){
		ChatSession chatSession = null;
		
		if((chatSession = chatSessions.get(chatSessionDescriptor.user)) != null){
			// An empty previous transcript adds no "previous conversation" stamp, only the
			// new-session stamp below.
			if(!chatSessionDescriptor.contents.equals("")){
				appendSessionStamp(chatSession.recipiant, chatSessionDescriptor.sessionDate, false);
				String contents = Utilities.unmaskNewLines(chatSessionDescriptor.contents);
				StyleRange tempSR =
					createStyleTextRange(chatSession.transcriptText.getText(),
							contents, ColorBank.CHAT_OLD, 0);
				chatSession.transcriptText.append(contents);
				chatSession.transcriptText.setStyleRange(tempSR);
			}

			appendSessionStamp(chatSession.recipiant, chatSession.sessionStartTime, true);
			
			int n = chatSession.transcriptText.getCharCount();
			chatSession.transcriptText.setSelection(n, n);
			chatSession.transcriptText.showSelection();
		}
	}

	/**
	 * Append a session timestamp.
	 * @param jabberUserName The user to append the session time for
	 * @param sessionDate The date of the session
	 * @param newSession True if this is a new session, false if previous session
	 */
	private void appendSessionStamp(String jabberUserName, Date sessionDate, boolean newSession){
		ChatSession chatSession = null;
		
		if((chatSession = chatSessions.get(jabberUserName)) != null){
			
			// Created once on first use, 2 points smaller than the transcript font and in its
			// style, then shared by all sessions. It is disposed in dispose().
			if(discontinuityFont == null){
				FontData data = chatSession.transcriptText.getFont().getFontData()[0];
				discontinuityFont = new Font(getSite().getShell().getDisplay(), data.getName(), data.getHeight() - 2, data.getStyle());
			}
			
			// The leading newline is added only when the transcript already holds non-whitespace
			// text, so a fresh tab does not start with a blank line.
			String disStringMain =
				(!chatSession.transcriptText.getText().trim().equals("") ? Utilities.getSystemNewLine() : "") +
				(newSession ? Messages.ChatView_new_conversation_label
						: Messages.ChatView_previous_conversation_label) +
				" " + DateFormat.getDateTimeInstance().format(sessionDate) + Utilities.getSystemNewLine();

			// The stamp style starts at the transcript length before the append, so it covers
			// exactly the appended stamp.
			StyleRange disStringMainSR =
				new StyleRange(chatSession.transcriptText.getText().length(),
						disStringMain.length(), ColorBank.CHAT_OLD, ChatView.white, SWT.BOLD);
			disStringMainSR.font = discontinuityFont;
			chatSession.transcriptText.append(disStringMain);
			chatSession.transcriptText.setStyleRange(disStringMainSR);
		}
	}
	
	/**
	 * Start the blinkers.
	 * @param chatSession The session to blink the tab for
	 */
	private void startBlinker(ChatSession chatSession){
		// Each session is listed at most once. The view, task bar and tray blinkers stop only when
		// this list is empty again.
		if(!chatSessionsWithUnreadMessages.contains(chatSession)){
			chatSessionsWithUnreadMessages.add(chatSession);
		}
		if(preferenceStore.getBoolean("flashUserTabOnNewMessage")){
			chatSession.startBlinker();
		}
		if(preferenceStore.getBoolean("flashChatWindowTabOnNewMessage")){
			startMainTabBlinker();
		}
		if(preferenceStore.getBoolean("flashTaskBarOnNewMessage")){
			startTaskBarItemTabBlinker();
		}
		if(preferenceStore.getBoolean("flashTrayOnNewMessage")){
			startTrayItemTabBlinker();
		}
	}
	
	/**
	 * Stops the blinker for the specified session, and stop the other
	 * blinkers if no other session has unread messages. Also resets the image back to the normal presence state.
	 * @param chatSession The session to clear the "blink mode" for
	 */
	private void stopBlinker(ChatSession chatSession){
		chatSessionsWithUnreadMessages.remove(chatSession);
		chatSession.stopBlinker();
		// Those blinkers are shared by all sessions, so they keep running while any other session
		// still has unread messages.
		if(chatSessionsWithUnreadMessages.isEmpty()){
			stopMainTabBlinker();
			stopTaskBarItemTabBlinker();
			stopTrayItemTabBlinker();
		}
	}

	/**
	 * Start the tab item blinker. Only does if no blinker is started.
	 */
	private void startMainTabBlinker(){
		// The timer is created only once, so repeated messages do not stack blinkers. A delay of 0
		// shows the active image at once.
		if(mainTabBlinkerTimer == null){
			mainTabBlinkerTimer = new Timer();
			mainTabBlinkerTimer.schedule(new MainTabBlinkerTimerTask(), 0, blinkerInterval);
		}
	}
	
	/**
	 * Stops the tab icon blinker, and resets the image to the default.
	 */
	private void stopMainTabBlinker(){
		if(mainTabBlinkerTimer != null){
			mainTabBlinkerTimer.cancel();
			mainTabBlinkerTimer = null;
			// The title image is reset only if a blinker was running, so a stop without a start
			// leaves the title as it is.
			setTitleImage(ImageBank.getImage("chat"));
		}
	}
	
	/**
	 * Start the task bar item blinker. Only does if no blinker is started.
	 */
	private void startTaskBarItemTabBlinker(){
		if(taskBarItemBlinkerTimer == null){
			taskBarItemBlinkerTimer = new Timer();
			taskBarItemBlinkerTimer.schedule(new TaskBarItemBlinkerTimerTask(), 0, blinkerInterval);
		}
	}
	
	/**
	 * Stops the task bar item blinker, and resets the image to the default.
	 */
	private void stopTaskBarItemTabBlinker(){
		if(taskBarItemBlinkerTimer != null){
			taskBarItemBlinkerTimer.cancel();
			taskBarItemBlinkerTimer = null;
			try{
				getSite().getWorkbenchWindow().getShell().setImage(BrandingIcon.getBrandingImage());
			}catch(SWTException e){
				// Do nothing
			}
		}
	}
	
	/**
	 * Start the tray item blinker. Only does if no blinker is started.
	 */
	private void startTrayItemTabBlinker(){
		if(trayItemBlinkerTimer == null){
			trayItemBlinkerTimer = new Timer();
			trayItemBlinkerTimer.schedule(new TrayItemBlinkerTimerTask(), 0, blinkerInterval);
		}
	}
	
	/**
	 * Stops the tray item blinker, and resets the image to the default.
	 */
	private void stopTrayItemTabBlinker(){
		if(trayItemBlinkerTimer != null){
			// Only the first tray item is reset. The tray blinker task also touches only the first
			// item.
			trayItemBlinkerTimer.cancel();
			trayItemBlinkerTimer = null;
			// Get widget reference
			TrayItem[] trayItems =
				getSite().getWorkbenchWindow().getShell().getDisplay().getSystemTray().getItems();
			if(trayItems.length > 0){
				try{
					trayItems[0].setImage(BrandingIcon.getBrandingImage());
				}catch(SWTException e){
					// Do nothing
				}
			}
		}
	}
	
	/**
	 * Update the jabber presence image.
	 * @param jabberUserName The jabber user name to update presence for
	 */
	private void updateUserPresence(String jabberUserName){
		ChatSession chatSession = null;
		
		if((chatSession = chatSessions.get(jabberUserName)) != null){
			chatSession.tabItem.setImage(getJabberPresenceImage(jabberUserName));
		}
	}
	
	/**
	 * Update the jabber typing state.
	 * @param jabberUserName The jabber user name to updation typing state mode for
	 * @param newJabberTypingState The jabber typing state
	 */
	private void updateSessionChatState(String jabberUserName, JabberTypingState newJabberTypingState){
		ChatSession chatSession = null;
		
		if((chatSession = chatSessions.get(jabberUserName)) != null){
			
			// Translate the name based on the profile
			String userDisplayName = profile.translateJabberUserName(jabberUserName);
			
			// See if we're stripping domain names from user names
			if(!preferenceStore.getBoolean("displayDomainNameInChatUserTab")){
				userDisplayName = stripDomainFromUserName(userDisplayName);
			}

			// The partner's name in the label follows the same domain-stripping preference as the
			// tab.
			switch(newJabberTypingState){
			case ACTIVE:
				chatSession.typingStateLabel.setText("");
				break;
			case COMPOSING:
				chatSession.typingStateLabel.setText(userDisplayName + " " + Messages.ChatView_is_typing_label);
				break;
			case PAUSED:
				chatSession.typingStateLabel.setText(userDisplayName + " " + Messages.ChatView_has_stopped_typing_label);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Set the state to signal to the chat partner.
	 * @param chatSession The current chat session
	 * @param newJabberTypingState The new state
	 */
	private void updateOutboundTypingState(ChatSession chatSession, JabberTypingState newJabberTypingState){
		// Set paused timers
		if(newJabberTypingState == JabberTypingState.COMPOSING){
			chatSession.startTypingStatePausedTimer();
		}else{
			chatSession.stopTypingStatePausedTimer();
		}
		
		// If we are actually changing send a message to the chat partner and update local setting
		if(newJabberTypingState != chatSession.typingState){
			chatSession.typingState = newJabberTypingState;
			profile.sendJabberTypingStateMessage(chatSession.recipiant, newJabberTypingState);
		}
	}

	/**
	 * Loop on the chat sessions and set all tab names to the translated
	 * user names with domain
	 */
	private void setChatTabUserNamesWithDomain(){
		Enumeration<ChatSession>  e = chatSessions.elements();
		while(e.hasMoreElements()){
			ChatSession chatSession = e.nextElement();
			chatSession.tabItem.setText(profile.translateJabberUserName(chatSession.recipiant));
		}
	}
	
	/**
	 * Loop on the chat sessions and set all tab names to the translated
	 * user names with no domain
	 */
	private void setChatTabUserNamesWithNoDomain(){
		Enumeration<ChatSession>  e = chatSessions.elements();
		while(e.hasMoreElements()){
			ChatSession chatSession = e.nextElement();
			chatSession.tabItem.setText(stripDomainFromUserName(profile.translateJabberUserName(chatSession.recipiant)));
		}
	}
	
	/**
	 * Handle profile change event. These changes happen in a non-UI thread so
	 * execute synchronously in a new runnable.
	 * @param event The event
	 */
	public void propertyChange(final PropertyChangeEvent event) {
		// syncExec blocks the notifying thread until this block has run on the UI thread, so
		// events are handled in the order they were sent.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				
				// A disconnect is matched here only so it falls through the other branches. Open
				// tabs and transcripts stay as they are.
				if(event.getProperty().equals("connectionStatusChange") && 
						(Profile.ConnectionStatus)event.getNewValue() == Profile.ConnectionStatus.DISCONNECTED){
					// A disconnect leaves the open chat tabs as they are
				}else if(event.getProperty().equals("openChatTab")){
					// For this event the new value carries the user name and the old value carries
					// the focus flag as a Boolean.
					openTab((String)event.getNewValue(), (Boolean)event.getOldValue());
				}else if(event.getProperty().equals("incomingJabberMessage")){
					// For message events the old value carries the sender and the new value
					// carries the text.
					addMessage((String)event.getOldValue(), (String)event.getNewValue(), true, false);
				}else if(event.getProperty().equals("incomingJabberErrorMessage")){
					addMessage((String)event.getOldValue(), (String)event.getNewValue(), true, true);
				}else if(event.getProperty().equals("jabberUserPresenceUpdated")){
					updateUserPresence((String)event.getNewValue());
				}else if(event.getProperty().equals("jabberUserTypingStateUpdated")){
					// The old value must be an exact JabberTypingState constant name, because
					// valueOf throws IllegalArgumentException for any other string.
					updateSessionChatState((String)event.getNewValue(), JabberTypingState.valueOf((String)event.getOldValue()));
				}else if(event.getProperty().equals("setMaskJabberUserNameWithProfile")){
					updateAllTabNames();
				}else if(event.getProperty().equals("appendPreviousSession")){
					appendPreviousSession((ChatSessionDescriptor)event.getNewValue());
				}else if(event.getProperty().equals("updateJabberUserProfileMapEntry")){
					ChatSession session = null;
					if((session = chatSessions.get((String)event.getNewValue())) != null){
						updateTabName(session);
					}
				}
			}
		});
	}
	
	/**
	 * Dispose method.
	 */
	public void dispose(){
		
		// Remove preference listener
		if(preferenceStore != null){
			preferenceStore.removePropertyChangeListener(tabNameListener);
		}
		
		// Remove profile listener
		if(profile != null){
			profile.removeProfileModificationListener(this);
		}
		
		// Remove core listener
		CoreProxy.getCore().removeCoreModificationListener(this);
		
		// Stop any blinkers
		stopMainTabBlinker();
		stopTaskBarItemTabBlinker();
		stopTrayItemTabBlinker();
		
		// Dispose of any created fonts
		if(discontinuityFont != null){
			discontinuityFont.dispose();
		}
	}

	/**
	 * Does nothing.
	 */
	public void setFocus(){}
	

	/**
	 * Inner class to represent a single chat session <-> jabber recipient.
	 * Keeps track of tab components and blinkers.
	 */
	private class ChatSession {

		public String recipiant = null;
		public String threadId = null;
		public CTabItem tabItem = null;
		public StyledText transcriptText = null;
		public Text entryText = null;
		public Label typingStateLabel = null;
		public JabberTypingState typingState = null;
		public Timer pausedTypingStateTimer = null;
		public Timer chatItemBlinkerTimer = null;
		public Date sessionStartTime = null;
		private Font boldFont = null;

		/**
		 * Constructor -- set references, initialize some members.
		 * @param recipiant The jabber recipiant
		 * @param threadId The thread ID
		 * @param tabItem The tab item
		 * @param transcriptText The transcript text widget
		 * @param entryText The entry text widget
		 * @param typingStateLabel The label to display typing status
		 * @param sessionStartTime The start time for this session
		 */
		public ChatSession(String recipiant, String threadId, CTabItem tabItem,
				StyledText transcriptText, Text entryText, Label typingStateLabel,
				Date sessionStartTime){
			this.recipiant = recipiant;
			// A null thread ID is stored as an empty string.
			this.threadId = (threadId == null) ? "" : threadId;
			this.tabItem = tabItem;
			this.transcriptText = transcriptText;
			this.entryText = entryText;
			this.typingStateLabel = typingStateLabel;
			this.sessionStartTime = sessionStartTime;
			// Starting at ACTIVE means the first ACTIVE request for this session sends nothing.
			typingState = JabberTypingState.ACTIVE;
		}
		
		/**
		 * Start the chat item blinker.
		 */
		public void startBlinker(){

			// Get a reference to the session the class is associated with
			ChatSession chatSession = this;
			
			if(chatItemBlinkerTimer == null){
				chatItemBlinkerTimer = new Timer();
				chatItemBlinkerTimer.schedule(new ChatItemBlinkerTimerTask(chatSession), 0, blinkerInterval);
				try{
					// Bold marks the tab as having unread messages. stopBlinker restores the
					// normal style.
					FontData defaultFontdata = tabItem.getFont().getFontData()[0];
					boldFont = new Font(Display.getDefault(), defaultFontdata.getName(),
							defaultFontdata.getHeight(), SWT.BOLD);
					tabItem.setFont(boldFont);
				}catch(SWTException e){
					// Do nothing
				}
			}
		}
		
		/**
		 * Stop the chat item blinker.
		 */
		public void stopBlinker(){
			if(chatItemBlinkerTimer != null){
				chatItemBlinkerTimer.cancel();
				chatItemBlinkerTimer = null;
				
				// Get widget reference
				if(!tabItem.isDisposed()){
					try{
						tabItem.setImage(getJabberPresenceImage(recipiant));
						tabItem.setFont(null);
					}catch(SWTException e){
						// Do nothing
					}
				}
				if(boldFont != null){
					boldFont.dispose();
					boldFont = null;
				}
			}
		}

		/**
		 * Start the typing state paused timer.
		 */
		public void startTypingStatePausedTimer(){
			// The stop makes the null check below always pass, so each call replaces the pending
			// task with a new one-shot task.
			stopTypingStatePausedTimer();
			if(pausedTypingStateTimer == null){
				pausedTypingStateTimer = new Timer();
				// One-shot schedule with no period, so PAUSED is sent at most once per pause.
				pausedTypingStateTimer.schedule(new PausedTypingStateTimerTask(this),
						pausedTypingStateInterval);
			}
		}
		
		/**
		 * Stop the typing state paused timer.
		 */
		public void stopTypingStatePausedTimer(){
			if(pausedTypingStateTimer != null){
				pausedTypingStateTimer.cancel();
				pausedTypingStateTimer = null;
			}
		}
	}

	/**
	 * Inner class to represent blinker timer task for the tabs.
	 */
	private class ChatItemBlinkerTimerTask extends TimerTask {

		private ChatSession session = null;
		private boolean on = false;
		
		/**
		 * Constructor -- save reference to the session.
		 * @param session The session associated with this blinker
		 */
		public ChatItemBlinkerTimerTask(ChatSession session){
			this.session = session;
		}
		
		public void run() {
			Display.getDefault().syncExec(new Runnable(){
				public void run(){
					// The flag starts false, so the first tick, at delay 0, shows the active
					// image. With a 1000 ms interval a full on/off cycle lasts 2 seconds.
					if(on){
						if(!session.tabItem.isDisposed()){
							// Set the presence image
							try{
								session.tabItem.setImage(getJabberPresenceImage(session.recipiant));
							}catch(SWTException e){
								// Do nothing
							}
						}
					}else{
						if(!session.tabItem.isDisposed()){
							try{
								session.tabItem.setImage(ImageBank.getImage("chatActive"));
							}catch(SWTException e){
								// Do nothing
							}
						}
					}
					// Set the on/off flag
					on = !on;
				}
			});
		}
	}

	/**
	 * Inner class to represent blinker timer task for the view tab.
	 */
	private class MainTabBlinkerTimerTask extends TimerTask {

		private boolean on = false;
		
		/**
		 * Constructor.
		 */
		public MainTabBlinkerTimerTask(){}
		
		public void run() {
			Display.getDefault().syncExec(new Runnable(){
				public void run(){
					if(on){
						setTitleImage(ImageBank.getImage("chat"));
					}else{
						setTitleImage(ImageBank.getImage("chatActive"));
					}
					// Set the on/off flag
					on = !on;
				}
			});
		}
	}

	/**
	 * Inner class to represent blinker timer task for the task bar items.
	 */
	private class TaskBarItemBlinkerTimerTask extends TimerTask {
		
		private boolean on = false;
		
		/**
		 * Constructor.
		 */
		public TaskBarItemBlinkerTimerTask(){}
		
		public void run() {
			Display.getDefault().syncExec(new Runnable(){
				public void run(){
					// This task starts on the branding image and shows the active image on the
					// second tick, the reverse order of the other blinker tasks.
					if(on){
						try{
							getSite().getWorkbenchWindow().getShell().setImage(ImageBank.getImage("chatActive"));
						}catch(SWTException e){
							// Do nothing
						}
					}else{
						try{
							getSite().getWorkbenchWindow().getShell().setImage(BrandingIcon.getBrandingImage());
						}catch(SWTException e){
							// Do nothing
						}
					}
					// Set the on/off flag
					on = !on;
				}
			});
		}
	}
	
	/**
	 * Inner class to represent blinker timer task for the tray items.
	 */
	private class TrayItemBlinkerTimerTask extends TimerTask {

		private boolean on = false;
		
		/**
		 * Constructor.
		 */
		public TrayItemBlinkerTimerTask(){}
		
		public void run() {
			Display.getDefault().syncExec(new Runnable(){
				public void run(){
					if(on){
						// Get widget reference
						TrayItem[] trayItems =
							getSite().getWorkbenchWindow().getShell().getDisplay().getSystemTray().getItems();
						if(trayItems.length > 0){
							try{
								trayItems[0].setImage(ImageBank.getImage("chatActive"));
							}catch(SWTException e){
								// Do nothing
							}
						}
					}else{
						// Get widget reference
						TrayItem[] trayItems =
							getSite().getWorkbenchWindow().getShell().getDisplay().getSystemTray().getItems();
						if(trayItems.length > 0){
							try{
								trayItems[0].setImage(BrandingIcon.getBrandingImage());
							}catch(SWTException e){
								// Do nothing
							}
						}
					}
					// Set the on/off flag
					on = !on;
				}
			});
		}
	}
	
	/**
	 * Inner class to represent the paused typing state timer.
	 */
	private class PausedTypingStateTimerTask extends TimerTask {
		
		private ChatSession session = null;
		
		/**
		 * Set the session reference.
		 * @param session The session
		 */
		public PausedTypingStateTimerTask(ChatSession session){
			this.session = session;
		}
		
		public void run() {
			// This runs on the timer's own thread, not the UI thread, and goes through the same
			// change check as keystrokes.
			updateOutboundTypingState(session, JabberTypingState.PAUSED);
		}
	}
	
	/**
	 * Get the presence image.
	 * @param jabberUserName The jabber user name to get presence image for
	 */
	private Image getJabberPresenceImage(String jabberUserName){
		
		// Get the map entry
		JabberRosterUser jabberRosterUser = null;
		
		// A user missing from the roster, or whose presence is not available, gets the unavailable
		// image. An available user with no mode gets the plain chat image.
		if((jabberRosterUser = profile.getJabberRosterUserMap().get(jabberUserName)) != null &&
				jabberRosterUser.presence.getType() == Presence.Type.available){
			if(jabberRosterUser.presence.getMode() != null){
				switch(jabberRosterUser.presence.getMode()){
				case away:
					return ImageBank.getImage("chatAway");
				case chat:
					return ImageBank.getImage("chat");
				case dnd:
					return ImageBank.getImage("chatDND");
				case xa:
					return ImageBank.getImage("chatExtendedAway");
				case available:
					return ImageBank.getImage("chat");
				default:
					return ImageBank.getImage("chat");
				}
			}else{
				return ImageBank.getImage("chat");
			}
		}else{
			return ImageBank.getImage("chatUnavailable");
		}
	}
	
	/**
	 * Get reference to the file from a bundle relative pathname
	 * @param pathString The relative pathname of the file
	 * @return The File reference
	 */
	private File getFile(String pathString){
        Bundle                            bundle;
        org.eclipse.core.runtime.IPath    path;
        java.net.URL                      url;
        java.net.URL                      fileUrl = null;

        bundle = Activator.getDefault().getBundle();
        path   = new org.eclipse.core.runtime.Path(pathString);
        // toFileURL turns the bundle URL into a file: URL, extracting the file from a packed
        // bundle if needed.
        url    = org.eclipse.core.runtime.FileLocator.find(bundle, path, Collections.EMPTY_MAP);
        try {
                fileUrl = org.eclipse.core.runtime.FileLocator.toFileURL(url);
        } catch (IOException e) {
                OtherExtensionsLog.logError("Could not load sound file " + pathString, e);
        }
        return new File(fileUrl.getPath());
	}

	/**
	 * Create a thread to play the sound in the sound file passed in.
	 * @param soundFile The sound file
	 */
	private static void playSound(final File soundFile){

        // Each sound plays on its own thread, so reading and draining the file never blocks the UI
        // thread.
        new Thread(){
			public void run(){
		        AudioInputStream         soundIn = null;
		        SourceDataLine           dataLine = null;

		        try{
		        	soundIn = AudioSystem.getAudioInputStream(soundFile);

		        	DataLine.Info info = new DataLine.Info(SourceDataLine.class, soundIn.getFormat());
		        	// The first mixer that supplies and opens a SourceDataLine for the file's
		        	// format is used. A failed line is closed and the next mixer is tried.
		        	for(Mixer.Info mi : AudioSystem.getMixerInfo()){
		        		try{
		        			Mixer mixer = AudioSystem.getMixer(mi);
		        			dataLine = (SourceDataLine) mixer.getLine(info);
		        			if(dataLine != null){
				        		dataLine.open(soundIn.getFormat());
								dataLine.start();
		        				break;
		        			}
		        		}catch(Exception e){
		        			if(dataLine != null){
		        				dataLine.drain();
		        				dataLine.close();
		        			}
		        			dataLine = null;
		        		}
		        	}

		        	if(dataLine == null){
		        		OtherExtensionsLog.logError("Audio line is unavailable");
			            return;
			        }

			        byte[] buffer = new byte[SOUND_DATA_BUFFER_SIZE];
			        // The loop reads until -1. Zero-length reads are skipped, not treated as the
			        // end of the file.
			        int r = soundIn.read(buffer, 0, SOUND_DATA_BUFFER_SIZE);
			        while(r != -1){
			        	if(r > 0){
			        		dataLine.write(buffer, 0, r);
			        	}
			        	r = soundIn.read(buffer, 0, SOUND_DATA_BUFFER_SIZE);
			        }
		        }catch(IOException ioe){
		        	OtherExtensionsLog.logError("Could not load sound file", ioe);
		        }catch (UnsupportedAudioFileException usafe){
		        	OtherExtensionsLog.logError("Unsupported audio file type", usafe);
		        }finally{
			        // drain lets buffered audio finish before close. This block also runs after
			        // the early return above, when dataLine is null.
			        if(dataLine != null){
						dataLine.drain();
			            dataLine.close();
			        }
			        if(soundIn != null){
			        	try{
			        		soundIn.close();
			        	}catch(IOException io){
			        		OtherExtensionsLog.logError("Failed to close audio stream", io);
			        	}
			        }
		        }
			}
		}.start();
	}

	/**
	 * Strip the domain name from the user name.
	 * (i.e. user@host.example returns user)
	 * @param userName The user name to strip domain name from.
	 * @return The original string without domain name
	 */
	private static String stripDomainFromUserName(String userName){
		// For "user@host/res" this returns "user". A name without '@' comes back whole. For "@"
		// alone, split drops the trailing empty strings and returns an empty array, so "@" is
		// returned unchanged.
		String returnValue = new String(userName);
		String[] splitString = returnValue.split("@");
		if(splitString.length > 0){
			returnValue = splitString[0];
		}
		return returnValue;
	}

	/**
	 * Create a new StyleRange range.
	 * @param previousText The text to append to the end
	 * @param newText The text to append
	 * @param color The color for this text
	 * @param tailOffset The offset from the end that this style should start
	 * @return The range
	 */
	private StyleRange createStyleTextRange(String previousText, String newText, Color color, int tailOffset){

		// Set the start position
		int curpos = 0;
		// An empty transcript starts the range at 0 whatever tailOffset is, so the start can never
		// be -1.
		if(previousText.length() != 0){
			curpos = previousText.length() - tailOffset;
		}
		
		// Create the range
		return new StyleRange(curpos, newText.length(), color, white, SWT.BOLD);
	}
	
	/**
	 * Show a popup in the bottom right corner of the primary monitor for an incoming message.
	 * @param chatSession The session the message belongs to
	 * @param message The message
	 */
	public void openIncomingChatBox(final ChatSession chatSession, final String message){

		// Called from the UI thread, syncExec runs this block at once.
		Display.getDefault().syncExec(new Runnable(){
			public void run(){
				final String userDisplayName;
				{
					// Translate the name based on the profile
					String name = profile.translateJabberUserName(chatSession.recipiant);
					
					// See if we're stripping domain names from user names
					if(!preferenceStore.getBoolean("displayDomainNameInChatUserTab")){
						name = stripDomainFromUserName(name);
					}
					
					userDisplayName = name;
				}
				
				final Image mainIco;
				{
					// Retrieve the image to use
					mainIco = BrandingIcon.getBrandingImage();
				}
				final GridLayout popupShellLayout;
				final GridLayout headerCompositeLayout;
				final GridLayout bodyCompositeLayout;
				final GridLayout messageCompositeLayout;
				{
					// Set the shell's layout manager
					popupShellLayout = new GridLayout();
					popupShellLayout.numColumns = 1;
					popupShellLayout.marginHeight = 0;
					popupShellLayout.marginWidth = 0;
					popupShellLayout.verticalSpacing = 0;
					
					// Set the header composite's layout manager
					headerCompositeLayout = new GridLayout();
					headerCompositeLayout.numColumns = 3;
					
					// Set the body composite's layout manager
					bodyCompositeLayout = new GridLayout();
					bodyCompositeLayout.numColumns = 2;
					
					// Set the message  composite's layout manager
					messageCompositeLayout = new GridLayout();
					messageCompositeLayout.numColumns = 1;
					messageCompositeLayout.marginHeight = 0;
					messageCompositeLayout.marginWidth = 0;
					messageCompositeLayout.marginLeft = 20;
				}
	
				final GridData headerCompositeData;
				final GridData iconCanvasData;
				final GridData headerLabelData;
				final GridData closeLabelData;
				{
					// Set the header composite's layout data
					headerCompositeData = new GridData();
					headerCompositeData.grabExcessHorizontalSpace = true;
					headerCompositeData.horizontalAlignment = GridData.FILL;
					
					// Set the canvas layout data
					iconCanvasData = new GridData();
					iconCanvasData.heightHint = mainIco.getImageData().height;
					iconCanvasData.widthHint = mainIco.getImageData().width;
					
					// Set the header label's layout data
					headerLabelData = new GridData();
					headerLabelData.grabExcessHorizontalSpace = true;
					headerLabelData.horizontalAlignment = SWT.LEFT;
					
					// Set the close label's layout data
					closeLabelData = new GridData();
					closeLabelData.heightHint = 16;
					closeLabelData.widthHint = 16;
				}
				
				final GridData bodyCompositeData;
				final GridData nameLabelData;
				final GridData saysLabelData;
				final GridData messageCompositeData;
				final GridData messageLabelData;
				{
					// Set the body composite's layout data
					bodyCompositeData = new GridData();
					bodyCompositeData.grabExcessHorizontalSpace = true;
					bodyCompositeData.horizontalAlignment = GridData.FILL;
					bodyCompositeData.grabExcessVerticalSpace = true;
					bodyCompositeData.verticalAlignment = GridData.FILL;
					
					// Set the name label's layout data
					nameLabelData = new GridData();
					
					// Set the says label's layout data
					saysLabelData = new GridData();
					saysLabelData.grabExcessHorizontalSpace = true;
				
					// Set the message composite's layout data
					messageCompositeData = new GridData();
					messageCompositeData.horizontalSpan = 2;
					messageCompositeData.grabExcessHorizontalSpace = true;
					messageCompositeData.grabExcessVerticalSpace = true;
					messageCompositeData.horizontalAlignment = GridData.FILL;
					messageCompositeData.verticalAlignment = GridData.FILL;
					
					// Set the message label's layout data
					messageLabelData = new GridData();
					messageLabelData.grabExcessHorizontalSpace = true;
					messageLabelData.grabExcessVerticalSpace = true;
				}
				
				// Create the popup shell
				final Shell popupShell = new Shell(Display.getDefault(), SWT.ON_TOP);
				popupShell.setLayout(popupShellLayout);
				popupShell.setBackgroundMode(SWT.INHERIT_FORCE);
				
				// Create the header composite 
				Composite headerComposite = new Composite(popupShell, SWT.NONE);
				headerComposite.setLayout(headerCompositeLayout);
				headerComposite.setLayoutData(headerCompositeData);
				headerComposite.setBackgroundMode(SWT.INHERIT_FORCE);
				
				// Draw the branding image on a canvas
				Canvas iconCanvas = new Canvas(headerComposite, SWT.NONE);
				iconCanvas.setLayoutData(iconCanvasData);
				iconCanvas.addPaintListener(new PaintListener(){
					public void paintControl(PaintEvent event){
						event.gc.drawImage(mainIco, 0, 0);
					}
				});

				// Create the header label and set style
				Label headerLabel = new Label(headerComposite, SWT.NONE);
				FontData headerLabelFontdata = headerLabel.getFont().getFontData()[0];
				int fontSize = 0;
				// A popupFontSize of 0 means the label's default height is used. The header is
				// always one point larger than the body text.
				if(preferenceStore.getInt("popupFontSize") != 0){
					fontSize = preferenceStore.getInt("popupFontSize");
				}else{
					fontSize = headerLabelFontdata.getHeight();
				}
				headerLabel.setLayoutData(headerLabelData);
				headerLabel.setText(Messages.ChatView_incoming_message);
				final Font headerFont = new Font(Display.getDefault(), headerLabelFontdata.getName(), fontSize + 1, SWT.BOLD);
				headerLabel.setFont(headerFont);
				
				// Create the close label
				Label closeLabel = new Label(headerComposite, SWT.NONE);
				closeLabel.setLayoutData(closeLabelData);
				closeLabel.setText("X");
				FontData closeLabelFontdata = closeLabel.getFont().getFontData()[0];
				final Font closeFont = new Font(Display.getDefault(), closeLabelFontdata.getName(), closeLabelFontdata.getHeight(), SWT.BOLD);
				closeLabel.setFont(closeFont);

				// Create the body composite 
				Composite bodyComposite = new Composite(popupShell, SWT.NONE);
				bodyComposite.setLayout(bodyCompositeLayout);
				bodyComposite.setLayoutData(bodyCompositeData);
				bodyComposite.setBackgroundMode(SWT.INHERIT_FORCE);
				
				// Create the name label and set style
				Label nameLabel = new Label(bodyComposite, SWT.NONE);
				nameLabel.setLayoutData(nameLabelData);
				nameLabel.setText(userDisplayName);
				FontData nameLabelFontData = nameLabel.getFont().getFontData()[0];
				final Font nameFont = new Font(Display.getDefault(), nameLabelFontData.getName(), fontSize, SWT.BOLD);
				nameLabel.setFont(nameFont);
				
				// Create the says label and set style
				Label saysLabel = new Label(bodyComposite, SWT.NONE);
				saysLabel.setLayoutData(saysLabelData);
				saysLabel.setText(Messages.ChatView_says_label);
				FontData saysLabelFontData = saysLabel.getFont().getFontData()[0];
				final Font saysFont = new Font(Display.getDefault(), saysLabelFontData.getName(), fontSize, SWT.BOLD);
				saysLabel.setFont(saysFont);
				
				// Create the message composite 
				Composite messageComposite = new Composite(bodyComposite, SWT.NONE);
				messageComposite.setLayout(messageCompositeLayout);
				messageComposite.setLayoutData(messageCompositeData);
				
				// Create the message label and set it's style
				CLabel messageLabel = new CLabel(messageComposite, SWT.NONE);
				messageLabel.setLayoutData(messageLabelData);
				messageLabel.setText(message);
				FontData messageLabelFontData = messageLabel.getFont().getFontData()[0];
				final Font messageFont = new Font(Display.getDefault(), messageLabelFontData.getName(), fontSize, SWT.BOLD);
				messageLabel.setFont(messageFont);
				popupShell.addDisposeListener(new DisposeListener(){
					public void widgetDisposed(DisposeEvent event){
						headerFont.dispose();
						closeFont.dispose();
						nameFont.dispose();
						saysFont.dispose();
						messageFont.dispose();
					}
				});

				// Set the shell size and position
				Point headerSize = headerComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				Point bodySize = bodyComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				int width = 0;
				if(preferenceStore.getInt("popupWidth") != 0){
					width = preferenceStore.getInt("popupWidth");
				}else{
					// With no preferred width the popup is at least 360 pixels wide. With no
					// preferred height it is the header height plus 5 plus the body height.
					width = Math.max(headerSize.x, 360);
				}
				int height = 0;
				if(preferenceStore.getInt("popupHeight") != 0){
					height = preferenceStore.getInt("popupHeight");
				}else{
					height = headerSize.y + 5 + bodySize.y;
				}
				popupShell.setSize(width, height);

				// Position the dialog in the bottom right corner of the monitor
				Monitor primary = Display.getDefault().getPrimaryMonitor();
				Rectangle bounds = primary.getBounds();
				Rectangle rect = popupShell.getBounds();
				// This places the popup flush with the bottom-right corner of the primary
				// monitor's full bounds.
				int x = bounds.x + bounds.width - rect.width;
				int y = bounds.y + bounds.height - rect.height;
				popupShell.setLocation(x, y);

				// Set the background image
				rect = popupShell.getClientArea();
				// A 1-pixel-wide gradient image is tiled across the shell as its background. The
				// height is at least 1 because SWT rejects zero-sized images.
				final Image newImage = new Image(Display.getDefault(), 1, Math.max(1, rect.height));
				GC gc = new GC(newImage);
				gc.setForeground(ChatView.white);
				gc.setBackground(ColorBank.INCOMING_MESSAGE_POPUP_BACKGROUND);
				gc.fillGradientRectangle(rect.x, rect.y, 1, rect.height, true);
				gc.dispose();
				popupShell.setBackgroundImage(newImage);

				// Set visible to popup the new window
				popupShell.setVisible(true);

				// Start timer thread to close popup window
				final int popupDuration = preferenceStore.getInt("incomingChatPopupDuration");
				// The duration is in seconds. A value of 0 leaves the popup open until it is
				// clicked.
				if(popupDuration != 0){
					Thread closeThread = new Thread(){
						public void run(){
							try{
								Thread.sleep(popupDuration * 1000);
							}catch(InterruptedException ie){
								ConnectionCoreLog.logError("Voicemail popup close thread interrupted", ie);
								newImage.dispose();
								popupShell.close();
							}
							Display.getDefault().syncExec(new Runnable(){
								public void run(){
									// The user may already have closed the popup by clicking, so
									// it is disposed only once.
									if(!popupShell.isDisposed()){
										newImage.dispose();
										popupShell.close();
									}
								}
							});
						}
					};
					closeThread.start();
				}
				
				// Add mouse listener to handle click exit
				closeLabel.addMouseListener(new MouseListener(){
					public void mouseDoubleClick(MouseEvent event) {
					}
					public void mouseDown(MouseEvent event) {
						newImage.dispose();
						popupShell.close();
					}
					public void mouseUp(MouseEvent event) {
					}
				});

				// Handle exit on point click
				MouseAdapter urlPopupListener = new MouseAdapter(){
					public void mouseDown(MouseEvent e){
						// Only the left button restores the window and focuses the chat. Other
						// buttons do nothing.
						if(e.button == 1){
							Shell s = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell();
							if(!s.isVisible()){
								s.setVisible(true);
							}
							if(s.getMinimized()){
								s.setMinimized(false);
							}
							// Only this session's tab blinker is stopped here. The shared blinkers
							// keep running because the session stays in the unread list until its
							// tab gains focus.
							chatSession.stopBlinker();
							chatSession.entryText.forceFocus();
							if(!popupShell.isDisposed()){
								newImage.dispose();
								popupShell.close();
							}
						}
					}
				};
				// SWT does not pass mouse events from children to their parents, so the same
				// listener is added to every widget of the popup.
				popupShell.addMouseListener(urlPopupListener);
				headerComposite.addMouseListener(urlPopupListener);
				iconCanvas.addMouseListener(urlPopupListener);
				headerLabel.addMouseListener(urlPopupListener);
				bodyComposite.addMouseListener(urlPopupListener);
				nameLabel.addMouseListener(urlPopupListener);
				saysLabel.addMouseListener(urlPopupListener);
				messageComposite.addMouseListener(urlPopupListener);
				messageLabel.addMouseListener(urlPopupListener);
			}
		});
	}
}
