package com.evleren.operatorpanel.adminplugin.views;

import com.sun.xml.internal.messaging.saaj.packaging.mime.internet.ParseException;
import com.evleren.operatorpanel.adminplugin.model.SocketMessage;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * ParkingLotPermissionDialog window code for specifying permission overrides.
 * 
 */
public class ParkingLotPermissionDialog {

  /**
   * Stays null when the no-argument constructor is used. In that case open, close and the title
   * updates do nothing.
   */
  Shell shell = null;
  /**
   * Set to true whenever a group composite is given, even if a profile is also given.
   */
  boolean groupMode = false;
  /**
   * Only used in profile mode. It is true while the profile has its own parking lot overrides.
   */
  boolean activated = false;

  /**
   * buttons[i] matches KEYS[i] and LABELS[i].
   */
  Button[] buttons = null;

  /**
   * Construct a parking lot permission override dialog. The returned parking lot set
   * can then be applied to either a permission group or a default profile
   * depending on the arguments.
   * 
   * @param display
   *          display window
   * @param message
   *          SocketMessage containing current permissions.
   * @param group
   *          permission group composite, this takes priority over profile.
   * @param profile
   *          default permission composite
   * @throws NullPointerException
   *           group and profile are both null.
   */
  public ParkingLotPermissionDialog(Display display, SocketMessage message,
      PermissionGroupPropertiesComposite group, ProfilePropertiesComposite profile) {
    // If both group and profile are null, the profile.getProfileName() call below throws
    // NullPointerException.
    groupMode = group != null;
    shell = new Shell(display, SWT.CLOSE | SWT.TITLE | SWT.BORDER | SWT.APPLICATION_MODAL);
    shell.setImage(ImageBank.getImage("permissionOverride"));
    if (groupMode) {
      shell.setText(Messages.ParkingLotPermissionWindow_parking_lot_permissions_for_group_label
        + group.getGroupName());
    } else {
      shell.setText(Messages.ParkingLotPermissionWindow_parking_lot_permission_overrides_for_profile_label
        + profile.getProfileName());
    }
    // Lets the owning composite react when this dialog closes.
    shell.addDisposeListener(new DisposeCleanupListener(this, group, profile));

    // KEYS and LABELS must stay the same length and in the same order. The save listener receives
    // KEYS and reads buttons by the same index.
    String[] KEYS = new String[] { "park", "setParkedCallNote", "unpark" };
    String[] LABELS = new String[] {
        Messages.ParkingLotPermissionWindow_park_call_label,
        Messages.ParkingLotPermissionWindow_set_parked_call_note_label,
        Messages.ParkingLotPermissionWindow_unpark_call_label,
    };

    // build ui
    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 1;

    GridLayout gridLayout2 = new GridLayout();
    // Three columns place the three permission checkboxes on one row.
    gridLayout2.numColumns = 3;

    GridLayout gridLayout3 = new GridLayout();
    gridLayout3.numColumns = 2;
    GridLayout gridLayout4 = new GridLayout();
    gridLayout4.numColumns = 2;
    // Equal columns give the Save and Cancel buttons the same width.
    gridLayout4.makeColumnsEqualWidth = true;

    GridData gridData = new GridData();
    gridData.grabExcessHorizontalSpace = true;
    gridData.horizontalAlignment = GridData.FILL;
    GridData gridData2 = new GridData();
    GridData gridData3 = new GridData();
    GridData gridData4 = new GridData();
    GridData gridData5 = new GridData();
    gridData5.grabExcessHorizontalSpace = true;
    // Pushes the Save/Cancel pair to the right edge of the shell.
    gridData5.horizontalAlignment = SWT.END;
    GridData gridData6 = new GridData();
    gridData6.grabExcessHorizontalSpace = true;
    gridData6.horizontalAlignment = GridData.FILL;
    GridData gridData7 = new GridData();
    gridData7.grabExcessHorizontalSpace = true;
    gridData7.horizontalAlignment = GridData.FILL;

    shell.setLayout(gridLayout);

    // activated, only for profiles
    if (!groupMode) {
      // The profile counts as activated when the message holds at least one parkingLot parameter.
      activated = message.getParamCount("parkingLot") != 0;

      Composite activatedComposite = new Composite(shell, 0);
      activatedComposite.setLayout(gridLayout3);
      activatedComposite.setLayoutData(gridData4);

      Button button = new Button(activatedComposite, SWT.CHECK);
      button.setLayoutData(gridData2);
      button.setSelection(activated);
      button.addSelectionListener(new ParkingLotCheckSelectionListener(this, button));

      Label activatedLabel = new Label(activatedComposite, SWT.NULL);
      activatedLabel.setLayoutData(gridData3);
      activatedLabel.setText(Messages.ParkingLotPermissionWindow_activated_label);
    }

    Group otherGroup = new Group(shell, 0);
    otherGroup.setLayout(gridLayout2);
    otherGroup.setLayoutData(gridData);
    otherGroup.setText(Messages.ParkingLotPermissionWindow_parking_lot_permissions_label);
    buttons = new Button[KEYS.length];
    for (int i = 0; i < KEYS.length; i++) {
      // SWT requires each control to have its own GridData, so a new instance is created on every
      // pass.
      GridData gridData8 = new GridData();
      Button button = new Button(otherGroup, SWT.CHECK);
      button.setLayoutData(gridData8);
      button.setText(LABELS[i]);
      buttons[i] = button;

      // In an inactive profile, every permission is shown checked and disabled until the activated
      // box is ticked.
      if (!groupMode && !activated) { // not activated
        button.setSelection(true);
        button.setEnabled(false);
      } else { // activated, restore values
        // Reads the first parkingLot tag. A missing value, or anything other than "true" (case
        // ignored), gives an unchecked box.
        button.setSelection(Boolean.parseBoolean(message.getTagParam("parkingLot", 0, KEYS[i])));
      }
    }

    Composite actionComposite = new Composite(shell, 0);
    actionComposite.setLayout(gridLayout4);
    actionComposite.setLayoutData(gridData5);
    Button applyButton = new Button(actionComposite, SWT.PUSH);
    applyButton.setLayoutData(gridData6);
    applyButton.setText(Messages.ParkingLotPermissionWindow_save_label);
    applyButton.addSelectionListener(new ParkingLotPermissionSaveListener(this, group, KEYS,
        profile));

    Button cancelButton = new Button(actionComposite, SWT.PUSH);
    cancelButton.setLayoutData(gridData7);
    cancelButton.setText(Messages.ParkingLotPermissionWindow_cancel_label);
    cancelButton.addSelectionListener(new ParkingLotModeSelectionListener(this, group, profile));

    // Sizes the shell to its contents. The shell is shown only when open() is called.
    shell.pack();
  }

  /**
   * Leaves shell and buttons null. All public instance methods check for a null shell before using
   * it.
   */
  public ParkingLotPermissionDialog() {
  }

  /**
   * Update the title of this shell. Only applies in group mode.
   * 
   * @param groupName
   *          name of group to update.
   */
  public final void updateGroupTitle(String groupName) {
    if (!groupMode) { // mode does not match
      return;
    }

    if (shell != null && !shell.isDisposed()) {
      shell.setText(Messages.ParkingLotPermissionWindow_parking_lot_permissions_for_group_label
          + groupName);
    }
  }

  /**
   * Update the title of this shell. Only applies in profile mode.
   * 
   * @param profileName
   *          name of profile to update.
   */
  public final void updateProfileTitle(String profileName) {
    if (groupMode) { // mode does not match
      return;
    }

    if (shell != null && !shell.isDisposed()) {
      shell.setText(Messages.ParkingLotPermissionWindow_parking_lot_permission_overrides_for_profile_label
          + profileName);
    }
  }

  /**
   * Triggers the opening of this shell in a interactable state. Does nothing if
   * the shell has already been closed or disposed.
   */
  public final void open() {
    if (shell != null && !shell.isDisposed()) {
      shell.open();
    }
  }

  /**
   * Triggers the closing of this shell. Does nothing if
   * the shell has already been closed or disposed.
   */
  public final void close() {
    if (shell != null && !shell.isDisposed()) {
      shell.close();
    }
  }

  /**
   * Return the native line separator for the system.
   * 
   * @return system native line separator
   */
  public static String lineSeparator() {
    // Matches on the prefix of os.name. Any name that is neither Windows nor Mac gets "\n".
    String osName = System.getProperty("os.name");
    if (osName.startsWith("Windows")) { // Windows
      return "\r\n";
    } else if (osName.startsWith("Mac")) { // Mac
      return "\r";
    } else { // Unix
      return "\n";
    }
  }

  /**
   * Check the given String is all digits.
   * 
   * @param args
   *          the String to check
   * @return true if all digits, false otherwise
   */
  public static boolean isNumeric(String args) {
    // An empty string has no characters to reject, so it returns true. Character.isDigit also
    // accepts non-ASCII Unicode digits.
    char[] c = args.toCharArray();
    for (int i = 0; i < c.length; i++) {
      if (!Character.isDigit(c[i])) {
        return false;
      }
    }
    return true;
  }

  /**
   * Generate an MD5 digest of the given string.
   * 
   * @param args
   *          the plain text input to digest
   * @return MD5 digest of input
   */
  public static String md5Hex(String args) {
    try {
      // Returns "" instead of throwing if MD5 is unavailable.
      MessageDigest md = MessageDigest.getInstance("MD5");
      // getBytes() uses the platform default charset, so the digest of non-ASCII text can differ
      // between platforms.
      md.update(args.getBytes());
      byte[] b = md.digest();

      if (b != null && b.length > 0) {
        // Each byte becomes two uppercase hex characters. A 16-byte MD5 digest therefore gives 32
        // characters.
        StringBuffer buffer = new StringBuffer(b.length << 1);
        String[] hex = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "A", "B",
            "C", "D", "E", "F" };
        for (int i = 0; i < b.length; i++) {
          int high = b[i] & 0xF0;
          // Casting to byte sign-extends values of 0x80 and above. The final & 0x0F masks that
          // away. For example, byte 0xA7 gives high nibble 10, which is "A".
          byte shiftedHigher = (byte) (((byte) (high) >>> 4) & 0x0F);
          // For 0xA7 the low nibble is 7, so the pair appended is "A7".
          byte shiftedLower = (byte) ((byte) (b[i] & 0x0F)) ;
          buffer.append(hex[shiftedHigher]);
          buffer.append(hex[shiftedLower]);
        }
        return new String(buffer);
      } else {
        return null;
      }
    } catch (NoSuchAlgorithmException e) {
    	System.err.println("MD5 message digest could not be instantiated.");
      return "";
    }
  }

  /**
   * Parse a RGB value from a string. The expected format is
   * "[red],[green],[blue]", for example: "255,0,0".
   * 
   * @param args
   *          the RGB color String descriptor
   * @param display
   *          the display context to create the color in
   * @return resulting color
   * @throws ParseException
   *           error parsing color
   */
  public static Color parseRgb(String args, Display display) throws ParseException {
    // split drops trailing empty strings, so "1,2," yields two parts and is rejected here.
    String[] split = args.split(",");
    if (split.length != 3) {
      throw new ParseException("Failed to parse RGB value");
    }

    try {
      // Whitespace is not trimmed, so "255, 0, 0" fails with NumberFormatException.
      int r = Integer.parseInt(split[0]);
      int g = Integer.parseInt(split[1]);
      int b = Integer.parseInt(split[2]);
      // Each channel must be between 0 and 255 inclusive. For example, "256,0,0" is rejected.
      if (r < 0 || r > 255 || g < 0 || g > 255 || b < 0 || b > 255) {
        throw new ParseException("Failed to parse RGB value");
      }
      // The Color is a new SWT resource allocated on the given display.
      return new Color(display, r, g, b);
    } catch (NumberFormatException ex) {
      throw new ParseException("Failed to parse RGB value:" + ex.getMessage());
    }
  }

  /**
   * Convert a RGB color value into a String.
   * 
   * @param color
   *          color to convert
   * @return string representation of the color
   */
  public static String toRgbString(Color color) {
    // Writes the "r,g,b" format that parseRgb reads. For example, red gives "255,0,0".
    return color.getRed() + "," + color.getGreen() + "," + color.getBlue();
  }
}
