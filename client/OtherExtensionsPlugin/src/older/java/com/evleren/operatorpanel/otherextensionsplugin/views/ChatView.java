package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.brandingplugin.BrandingIcon;
import com.evleren.operatorpanel.connectioncoreplugin.model.CoreProxy;
import com.evleren.operatorpanel.connectioncoreplugin.model.JabberRosterUser;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.otherextensionsplugin.Activator;
import com.evleren.operatorpanel.otherextensionsplugin.ErrorLog;
import com.evleren.operatorpanel.themeplugin.model.ColorBank;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TrayItem;
import org.eclipse.ui.part.ViewPart;
import org.jivesoftware.smack.packet.Presence;

/** Chat session container view */
public class ChatView extends ViewPart implements IPropertyChangeListener {

  /** Profile object associated with this view */
  Profile profile = null;
  /** Flash period in msec */
  static int flashPeriod = 1000;
  /** Typing state timeout in msec */
  static int typingTimeout = 2000;
  /** Timers used to flash the view tab, the task bar and the tray */
  Timer chatTabFlashTimer = null, taskBarFlashTimer = null,
      trayFlashTimer = null;

  /** Chat tabs of this view, keyed by contact */
  Hashtable chatTabs = null;
  /** List of all unread tabs */
  Vector unreadTabs = null;
  CTabFolder tabFolder = null;

  /** Preference store associated with this plugin */
  IPreferenceStore preferenceStore = null;
  /** Listener registered on the preference store */
  private IPropertyChangeListener displayNameListener = null;
  /** Font used for issuing message session seperators */
  private Font historyFont = null;

  /** Default background color */
  static Color backgroundColor = new Color(
      Display.getCurrent(), 255, 255, 255);

  /** View contructor */
  public ChatView() {
    super();

    chatTabs = new Hashtable();
    unreadTabs = new Vector();
  }

  /**
   * The secondary view id names the profile. Listeners are registered only after the profile has
   * been found.
   */
  public void createPartControl(Composite parent) {
    // Pick up the prefs bundle
    preferenceStore = Activator.getDefault().getPreferenceStore();
    displayNameListener = new DisplayNameListener(this);
    preferenceStore.addPropertyChangeListener(displayNameListener);
    // Attach to the profile object
    profile = CoreProxy.getCore().getProfile(
        getViewSite().getSecondaryId());
    // On this early return the tab folder is never created and no profile or core listener is
    // added.
    if (profile == null) {
      ErrorLog.logMessage("Could not find associated profile");
      return;
    }
    // Set the part name
    setPartName(getPartName() + " (" +  //$NON-NLS-1$
        getViewSite().getSecondaryId() + ")"); //$NON-NLS-1$

    // Create the tab object
    tabFolder = new CTabFolder(parent, SWT.BORDER);
    tabFolder.setSimple(false);
    // Gradient tab backgrounds
    tabFolder.setSelectionBackground(new Color[] {
        ColorBank.HIGHLIGHT_LIST, backgroundColor }, new int[] { 100 }, true);
    tabFolder.addSelectionListener(new ChatTabSelectionListener(this));

    profile.addProfileModificationListener(this);
    CoreProxy.getCore().addCoreModificationListener(this);
  }

  /**
   * Update the text on a tab based on the contact the tab represents.
   * Note that this should ONLY be called from the UI thread
   * 
   * @param tab ChatTab to update
   */
  final void updateTabLabel(ChatTab tab) {
    // This must run on the UI thread because it sets the CTabItem text.
    String userName = profile.translateJabberUserName(
            tab.contact);

    // Strip the domain component off, as per user prefs
    if (!preferenceStore.getBoolean(
        "displayDomainNameInChatUserTab")) {
      userName = ChatView.stripDomainName(userName);
    }
    // Set the tab text to some string containing the userName
    tab.tabItem.setText(userName);
  }
  
  /**
   * Append a session time/date marker to a given session in the message board
   * indicating either a) session beginning, or b) previous session
   * 
   * @param sessionDesignator User name/service GUID of the session, as used
   * in the chatTabs map
   * @param date Date object containing date/time information
   * @param newSession Whether this is a new session OR a logged one
   */
  final void appendSessionMarker(String sessionDesignator, Date date,
      boolean newSession) {
    // Is the session there?
    ChatTab chatTab = (ChatTab)chatTabs.get(sessionDesignator);
    if (chatTab != null) {
      // One history font is built lazily from the first tab that needs it, shared by all tabs, and
      // disposed in dispose(). For example, a 10-point base font gives 8 points.
      if (historyFont == null) {
        // Create a 2-point smaller font for history
        FontData fontData = chatTab.textArea.getFont().getFontData()[0];
        historyFont = new Font(getSite().getShell().getDisplay(),
            fontData.getName(), fontData.getHeight() - 2, fontData.getStyle());
      }
      
      // The leading newline is added only when the area already holds non-blank text, so a marker
      // in an empty tab starts on the first line.
      String message = ((!chatTab.textArea.getText().trim().equals(""))
          ? Utilities.getSystemNewLine() : "") +
          ((newSession) ? Messages.
              ChatView_new_conversation_label :
              Messages.ChatView_previous_conversation_label) + " " +
              DateFormat.getDateTimeInstance().
              format(date) + Utilities.getSystemNewLine();
      
      // The start offset is read before the append below, so it points at the first character of
      // the marker. If the append came first, the range would cover the wrong text.
      StyleRange metaDataStyle = new StyleRange(
          chatTab.textArea.getText().length(), message.length(),
          ColorBank.CHAT_OLD,
          ChatView.backgroundColor, SWT.BOLD);
      metaDataStyle.font = historyFont;
      chatTab.textArea.append(message);
      chatTab.textArea.setStyleRange(metaDataStyle);
    }
  }
  
  /** Stop the tab title flashing logic */
  final void stopTitleFlash() {
    if (chatTabFlashTimer != null) {
      chatTabFlashTimer.cancel();
      chatTabFlashTimer = null;
      // The title image goes back to the plain chat icon, which ends the flash.
      this.setTitleImage(ImageBank.getImage("chat"));
    }
  }

  /** Stop task bar flashing logic */
  final void stopShellFlash() {
    if (taskBarFlashTimer != null) {
      taskBarFlashTimer.cancel();
      taskBarFlashTimer = null;
      // An SWTException is swallowed so teardown can go on even when the shell can no longer be
      // updated.
      try {
        getSite().getWorkbenchWindow().getShell().
            setImage(BrandingIcon.getBrandingImage());
      } catch (SWTException sex) {}
    }
  }
  
  /** Stop tray flashing logic */
  final void stopTrayFlash() {
    if (trayFlashTimer != null) {
      trayFlashTimer.cancel();
      trayFlashTimer = null;
      TrayItem items[] = getSite().getWorkbenchWindow().getShell().
      getDisplay().getSystemTray().getItems();
      // With no tray items, cancelling the timer is all this method does.
      if (items.length > 0) {
        try {
        // Only the first tray item is updated
        items[0].setImage(BrandingIcon.getBrandingImage());
        } catch (SWTException sex) {}
      }
    }
  }
  
  public void propertyChange(PropertyChangeEvent event) {
    // Handle the change on the UI thread
    Display.getDefault().syncExec(
        new PropertyChangeHandler(this, event));
  }

  /** Tear-down for listener accounting */
  public void dispose() {
    if (preferenceStore != null && displayNameListener != null) {
      preferenceStore.removePropertyChangeListener(displayNameListener);
    }
    if (profile != null) {
      profile.removeProfileModificationListener(this);
    }
    CoreProxy.getCore().removeCoreModificationListener(this);
    // Cancel timers
    stopTitleFlash();
    stopShellFlash();
    stopTrayFlash();
    if (historyFont != null) {
      historyFont.dispose();
    }
  }

  public void setFocus() {
  }

  /**
   * Return the appropriate presence images for a given  user, used
   * to update the tab icon
   * 
   * @param contact Jabber contact
   */
  final Image getPresenceImage(String contact) {
    Image oldImage = null;
    JabberRosterUser jUser = (JabberRosterUser)profile.
    getJabberRosterUserMap().get(contact);
    // An unknown contact or any presence type other than available gets the unavailable image.
    if (jUser != null && jUser.presence.getType() == Presence.Type.available) {
      if (jUser.presence.getMode() != null) {
        switch (jUser.presence.getMode()) {
          case available:
          case chat:
            oldImage = ImageBank.getImage("chat");
            break;
          case away:
            oldImage =
              ImageBank.getImage("chatAway");
            break;
          case xa:
            oldImage =
              ImageBank.getImage("chatExtendedAway");
            break;
          case dnd:
            oldImage = ImageBank.getImage(
                "chatDND");
            break;
          default: // Tentatively available
            oldImage = ImageBank.getImage("chat");
            break;
        }
      } else {
        oldImage = ImageBank.getImage("chat");
      }
    } else {
      oldImage =
        ImageBank.getImage("chatUnavailable");
    }
    
    return oldImage;
  }
  /**
   * Load a sound file bundled with this plugin.
   * 
   * Assumes that the given fileName can be resolved
   */
  static File loadSoundFile(String fileName) {
    File tempFile = null;
    URL plugInURL = FileLocator.find(
        Activator.getDefault().getBundle(),
            new Path(fileName), Collections.EMPTY_MAP);
    URL soundFileURL = null;

    try {
      soundFileURL = FileLocator.toFileURL(plugInURL);
    } catch (IOException ioex) {
      ErrorLog.logError(
          "Could not load sound file " + fileName, ioex);
    }
    // This uses the URL that FileLocator resolved into a file URL for the bundled sound.
    tempFile = new File(soundFileURL.getPath());
    
    return tempFile;
  }
  
  /**
   * Strip domain component from given user name
   * 
   * @param userName User name of format id@example.com
   * @return id@example.com -> id
   */
  static String stripDomainName(String userName) {
    String processedUserName = new String(userName);
    // Splitting "a@b@c" gives "a", and "@example.com" gives "". A lone "@" splits to an empty
    // array, so the length check keeps it unchanged.
    String chunks[] = processedUserName.split("@");
    
    // Not malformed?
    if (chunks.length > 0) {
      processedUserName = chunks[0];
    }

    return processedUserName;
  }

  /**
   * Create a bold style range for a message about to be appended; the start
   * offset is the buffer length reduced by the given amount
   */
  static StyleRange createMessageStyle(String messageBodyBuffer, String message,
      Color color, int fontStyle) {
    int startOffset = 0, lengthOffset = 0;
    if (messageBodyBuffer.length() != 0) {
      // With an empty buffer the range starts at 0 whatever fontStyle is. Otherwise fontStyle is
      // subtracted from the buffer length, so a 40-character buffer with fontStyle 1 starts the
      // range at 39, and with 0 it starts at 40. The length is always the full message length.
      startOffset = messageBodyBuffer.length() - fontStyle;
    }
    lengthOffset = message.length();
    return new StyleRange(startOffset, lengthOffset, color,
        ChatView.backgroundColor, SWT.BOLD);
  }

  /**
   * Open up an IM pop-up on the UI thread
   * 
   * @param tab ChatTab object associated with originating user
   * @param contact Text of the incoming message
   */
  public void openIncomingChatBox(ChatTab tab, String contact) {
    Display.getDefault().syncExec(
        new IncomingMessagePopup(this, tab, contact));
  }

  /** Restart the typing timeout and notify the contact of a changed typing state */
  static void updateOwnTypingState(ChatView view, ChatTab tab,
      Profile.JabberTypingState state) {
    // Each COMPOSING call restarts the typing timeout. A new timer is scheduled only if the field
    // is null after the cancel.
    if (state == Profile.JabberTypingState.COMPOSING) {
      tab.cancelTypingTimer();
      if (tab.typingTimer == null) {
        tab.typingTimer = new Timer();
        tab.typingTimer.schedule(new TypingTimeoutTask(tab.view, tab),
            typingTimeout);
      }
    } else {
      tab.cancelTypingTimer();
    }
    // The state is sent to the contact only when it changes, so repeated COMPOSING keystrokes send
    // one message.
    if (state != tab.typingState) {
      tab.typingState = state;
      view.profile.sendJabberTypingStateMessage(tab.contact, state);
    }
  }

  /** Show the full user names, including the domain, on all tabs */
  static void showFullUserNames(ChatView view) {
    Enumeration tabs = view.chatTabs.elements();
    while (tabs.hasMoreElements()) {
      ChatTab tab = (ChatTab) tabs.nextElement();
      tab.tabItem.setText(view.profile.translateJabberUserName(tab.contact));
    }
  }

  /** Show the user names without the domain on all tabs */
  static void showShortUserNames(ChatView view) {
    Enumeration tabs = view.chatTabs.elements();
    while (tabs.hasMoreElements()) {
      ChatTab tab = (ChatTab) tabs.nextElement();
      tab.tabItem.setText(stripDomainName(
          view.profile.translateJabberUserName(tab.contact)));
    }
  }

  /** Mark a tab as read; stop all flashing once no unread tab is left */
  static void markTabRead(ChatView view, ChatTab tab) {
    view.unreadTabs.remove(tab);
    tab.stopFlash();
    // View-wide flashing is kept going until the last unread tab has been read.
    if (view.unreadTabs.isEmpty()) {
      view.stopTitleFlash();
      view.stopShellFlash();
      view.stopTrayFlash();
    }
  }

  /**
   * Append a message to the chat tab of the given contact
   * 
   * @param contact Contact the tab belongs to
   * @param message Message text
   * @param incoming Whether the message came from the contact
   * @param error Whether the message is an error text
   */
  static void appendMessage(ChatView view, String contact, String message,
      boolean incoming, boolean error) {
    ChatTab tab = (ChatTab) view.chatTabs.get(contact);
    if (tab != null && message != null) {
      if (!error) {
        String userName = view.profile.translateJabberUserName(contact);
        // Outgoing lines show the profile's own user name, which is never domain-stripped. Only
        // incoming names follow the domain preference.
        if (!incoming) {
          userName = view.profile.getUserName();
        } else if (!view.preferenceStore.getBoolean(
            "displayDomainNameInChatUserTab")) {
          userName = stripDomainName(userName);
        }
        String prefix = "(" + Utilities.getCurrentTime() + ") " + userName
            + ": ";
        // The style is built from the text before the append, with fontStyle 1, so the bold range
        // starts one character before the new prefix and spans the prefix length.
        StyleRange style = createMessageStyle(tab.textArea.getText(), prefix,
            incoming ? ColorBank.CHAT_INCOMING : ColorBank.CHAT_OUTGOING, 1);
        tab.textArea.append(prefix + message + Utilities.getSystemNewLine());
        tab.textArea.setStyleRange(style);
        String jabberUserName = view.profile.getJabberUserName();
        // The line is logged only when the profile has a non-empty Jabber user name.
        if (!jabberUserName.equals("")) {
          view.profile.logChatAction(jabberUserName, contact, tab.sessionDate,
              Utilities.maskNewLines(prefix + message
                  + Utilities.getSystemNewLine()));
        }
        int charCount = tab.textArea.getCharCount();
        tab.textArea.setSelection(charCount, charCount);
        tab.textArea.showSelection();
        // Flag the tab as unread and flash, as per user prefs
        if (!tab.inputText.isFocusControl()) {
          if (!view.unreadTabs.contains(tab)) {
            view.unreadTabs.add(tab);
          }
          if (view.preferenceStore.getBoolean("flashUserTabOnNewMessage")) {
            tab.startFlash();
          }
          if (view.preferenceStore.getBoolean(
              "flashChatWindowTabOnNewMessage")) {
            // Each flash timer is created only when none is running, so a burst of messages does
            // not stack timers. Flashing starts at once and repeats every flashPeriod
            // milliseconds.
            if (view.chatTabFlashTimer == null) {
              view.chatTabFlashTimer = new Timer();
              view.chatTabFlashTimer.schedule(new ChatTabFlashTask(view), 0L,
                  flashPeriod);
            }
          }
          if (view.preferenceStore.getBoolean("flashTaskBarOnNewMessage")) {
            if (view.taskBarFlashTimer == null) {
              view.taskBarFlashTimer = new Timer();
              view.taskBarFlashTimer.schedule(new TaskBarFlashTask(view), 0L,
                  flashPeriod);
            }
          }
          if (view.preferenceStore.getBoolean("flashTrayOnNewMessage")) {
            if (view.trayFlashTimer == null) {
              view.trayFlashTimer = new Timer();
              view.trayFlashTimer.schedule(new TrayFlashTask(view), 0L,
                  flashPeriod);
            }
          }
        }
        IPreferenceStore store = Activator.getDefault().getPreferenceStore();
        Shell shell = Activator.getDefault().getWorkbench()
            .getActiveWorkbenchWindow().getShell();
        if (store.getBoolean("playChatSounds")) {
          File soundFile = loadSoundFile(
              incoming ? "incoming_chat.wav" : "outgoing_chat.wav");
          new SoundPlayerThread(view, soundFile).start();
        }
        // The pop-up is shown only for incoming messages while the workbench shell is hidden or
        // minimised.
        if (store.getBoolean("popupOnIncomingChat") && incoming
            && (!shell.isVisible() || shell.getMinimized())) {
          view.openIncomingChatBox(tab, message);
          return;
        }
      } else {
        StyleRange style = createMessageStyle(tab.textArea.getText(), message,
            ColorBank.ERROR_TEXT, 0);
        tab.textArea.append(message + Utilities.getSystemNewLine());
        tab.textArea.setStyleRange(style);
        int charCount = tab.textArea.getCharCount();
        tab.textArea.setSelection(charCount, charCount);
        tab.textArea.showSelection();
      }
    }
  }

  /**
   * Open a chat tab for the given contact, creating it when needed
   * 
   * @param contact Jabber contact
   * @param select Whether to select the tab and focus its input field
   */
  static void openChatTab(ChatView view, String contact, boolean select) {
    ChatTab tab = (ChatTab) view.chatTabs.get(contact);
    if (tab == null) {
      String userName = view.profile.translateJabberUserName(contact);
      if (!view.preferenceStore.getBoolean("displayDomainNameInChatUserTab")) {
        userName = stripDomainName(userName);
      }
      GridLayout layout = new GridLayout();
      layout.numColumns = 1;
      layout.marginHeight = 0;
      layout.marginWidth = 0;
      GridData textAreaLayoutData = new GridData();
      textAreaLayoutData.grabExcessHorizontalSpace = true;
      textAreaLayoutData.grabExcessVerticalSpace = true;
      textAreaLayoutData.horizontalAlignment = SWT.FILL;
      textAreaLayoutData.verticalAlignment = SWT.FILL;
      GridData statusLabelLayoutData = new GridData();
      statusLabelLayoutData.grabExcessHorizontalSpace = true;
      statusLabelLayoutData.horizontalAlignment = SWT.FILL;
      GridData inputLayoutData = new GridData();
      inputLayoutData.grabExcessHorizontalSpace = true;
      inputLayoutData.horizontalAlignment = SWT.FILL;
      inputLayoutData.verticalAlignment = SWT.FILL;
      Composite mainPane = new Composite(view.tabFolder, SWT.NONE);
      mainPane.setLayout(layout);
      StyledText textArea = new StyledText(mainPane,
          SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
      textArea.setBackground(backgroundColor);
      textArea.setLayoutData(textAreaLayoutData);
      Label statusLabel = new Label(mainPane, SWT.NONE);
      statusLabel.setLayoutData(statusLabelLayoutData);
      Text inputText = new Text(mainPane,
          SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER);
      inputText.setBackground(backgroundColor);
      // Input field is three lines high
      inputLayoutData.heightHint = inputText.getLineHeight() * 3;
      inputText.setLayoutData(inputLayoutData);
      CTabItem tabItem = new CTabItem(view.tabFolder, SWT.CLOSE);
      tabItem.setText(userName);
      tabItem.setControl(mainPane);
      tabItem.setImage(view.getPresenceImage(contact));
      // The map is checked before the new tab is put into it, so only the very first tab is
      // selected automatically.
      if (view.chatTabs.isEmpty()) {
        view.tabFolder.setSelection(tabItem);
      }
      ChatTab newTab = new ChatTab(view, contact, null, tabItem, textArea,
          inputText, statusLabel, new Date());
      view.chatTabs.put(contact, newTab);
      // Storing the ChatTab on the CTabItem lets code that holds only the tab item reach the
      // ChatTab.
      tabItem.setData(newTab);
      inputText.addKeyListener(new MessageKeyListener(view, inputText, contact));
      inputText.addModifyListener(
          new MessageModifyListener(view, inputText, newTab));
      inputText.addFocusListener(new InputFocusListener(view, newTab));
      textArea.addFocusListener(new HistoryFocusListener(view, newTab));
      tabItem.addDisposeListener(new TabDisposeListener(view, newTab, contact));
      tab = newTab;
      // When the previous session is requested, showPreviousSession appends the new-session marker
      // after the logged contents, so none is added here.
      if (view.preferenceStore.getBoolean("showPreviousChatSession")) {
        view.profile.getLatestChatSessionAction(
            view.profile.getJabberUserName(), contact);
      } else {
        view.appendSessionMarker(newTab.contact, newTab.sessionDate, true);
      }
    }
    // An existing tab is only selected and focused here; it is never rebuilt.
    if (select && tab != null) {
      view.tabFolder.setSelection(tab.tabItem);
      tab.inputText.forceFocus();
    }
  }

  /** Update the presence icon on the tab of the given contact */
  static void updateTabPresence(ChatView view, String contact) {
    ChatTab tab = (ChatTab) view.chatTabs.get(contact);
    if (tab != null) {
      tab.tabItem.setImage(view.getPresenceImage(contact));
    }
  }

  /** Show the typing state of the given contact in its tab */
  static void showContactTypingState(ChatView view, String contact,
      Profile.JabberTypingState state) {
    ChatTab tab = (ChatTab) view.chatTabs.get(contact);
    if (tab != null) {
      String userName = view.profile.translateJabberUserName(contact);
      if (!view.preferenceStore.getBoolean("displayDomainNameInChatUserTab")) {
        userName = stripDomainName(userName);
      }
      // ACTIVE clears the label. Any state other than ACTIVE, COMPOSING or PAUSED leaves the label
      // as it was.
      switch (state) {
        case ACTIVE:
          tab.statusLabel.setText("");
          return;
        case COMPOSING:
          tab.statusLabel.setText(userName + " "
              + Messages.ChatView_is_typing_label);
          return;
        case PAUSED:
          tab.statusLabel.setText(userName + " "
              + Messages.ChatView_has_stopped_typing_label);
          break;
        default:
          break;
      }
    }
  }

  /** Update the labels of all tabs */
  static void updateAllTabLabels(ChatView view) {
    Enumeration tabs = view.chatTabs.elements();
    while (tabs.hasMoreElements()) {
      view.updateTabLabel((ChatTab) tabs.nextElement());
    }
  }

  /** Show a logged chat session, followed by a new session marker */
  static void showPreviousSession(ChatView view,
      Profile.ChatSessionDescriptor descriptor) {
    ChatTab tab = (ChatTab) view.chatTabs.get(descriptor.user);
    if (tab != null) {
      // An empty log adds only the new-session marker. Otherwise the order is old marker, logged
      // contents, then new marker.
      if (!descriptor.contents.equals("")) {
        view.appendSessionMarker(tab.contact, descriptor.sessionDate, false);
        String contents = Utilities.unmaskNewLines(descriptor.contents);
        StyleRange style = createMessageStyle(tab.textArea.getText(), contents,
            ColorBank.CHAT_OLD, 0);
        tab.textArea.append(contents);
        tab.textArea.setStyleRange(style);
      }
      view.appendSessionMarker(tab.contact, tab.sessionDate, true);
      int charCount = tab.textArea.getCharCount();
      tab.textArea.setSelection(charCount, charCount);
      tab.textArea.showSelection();
    }
  }
}
