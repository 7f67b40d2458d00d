package com.evleren.operatorpanel.connectioncoreplugin.model;

import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;

/**
 * Class contains a variety of utility methods which are widely used throughout the program.
 *
 */
public class Utilities {
	/**
	 * The constant defining the different types of drag images.
	 */
	public enum DragImageType {
		CALL, 
		EXTENSION, 
		HELD_CALL, 
		PARKED_CALL, 
		QUEUE_CALL,
		MEET_ME_CALL,
		VOICE_MAIL
	}
	
	
	/**
	 * Constants used in the creation of drag icons.
	 */
	private static Color WHITE = new Color(Display.getCurrent(), 255, 255, 255);
	/**
	 * Both colors take the display of the thread that first loads this class, so that load must
	 * happen on a display thread.
	 */
	private static Color BLACK = new Color(Display.getCurrent(), 0, 0, 0);
	
	
	/**
	 * Formats the caller ID information in a consistent manner, regardless of the level of
	 * specified information.
	 * 
	 * @param	name	The name of the caller ID.
	 * @param	number	The phone number of the caller ID.
	 * 
	 * @return	The formatted caller ID string.
	 */
	public static String formatCallerId(String name, String number) {
		// Define the return value.
		String returnVal = "";
		
		// Make our grunt work a little easier.
		String displayname = "";
		// Matching is exact and case-sensitive; a null name throws here.
		if (name.equals("unknown")) {
			// Display nothing.
			displayname = "";
		}
		else if (name.equals("Barge")) {
			// Display our placeholder message.
			displayname = Messages.Utilities_barge;
		}
		else if (name.equals("Page")) {
			// Display our placeholder message.
			displayname = Messages.Utilities_page;
		}
		else if (name.equals("Conference Room")) {
			// Display our placeholder message.
			displayname = Messages.Utilities_conference_room;
		}
		else {
			// Display the name as we've received it.
			displayname = name;
		}
		
		
		// Now do the same for the number.
		String displayNumber = "";
		// Brackets appear only when a name is shown, e.g. ("Sales", "5551234") gives "Sales
		// [555-1234]" and ("unknown", "5551234") gives "555-1234".
		if (number.equals("unknown") || number.equals("")) {
			// Display nothing.
			displayNumber = "";
		}
		else {
			// Display the number as we've received it.
			displayNumber = displayname.equals("") ? "" : " [";
			// Conference room numbers are shown as received, without masking.
			displayNumber += name.equals("Conference Room") ? number : maskPhoneNumber(number);
			displayNumber += displayname.equals("") ? "" : "]";
		}
		
		
		// Format the call.
		returnVal = displayname + displayNumber;
		
		// Return placeholder message if there was no name/number provided.
		returnVal = !returnVal.equals("") ? returnVal : Messages.Utilities_unknown;
		
		// And finally return the value.
		return returnVal;
	}
	
	
	/**
	 * Converts a phone number to a more readable format.
	 * 
	 * @param	number	The number to be converted.
	 * 
	 * @return	The converted number if possible, or the original number if not.
	 */
	public static String maskPhoneNumber(String number) {
		// Make sure only numbers are being passed in here.
		if (!Utilities.isNumeric(number)) {
			// Just return the same number.
			return number;
		}
		
		
		// Format the phone number.
		String returnVal = "";
		// 7 digits "5551234" become "555-1234", 10 become "(555) 123-4567", 11 become
		// "1-555-123-4567"; any other length is returned unchanged.
		if (number.length() == 7) {
			returnVal += number.substring(0, 3);
			returnVal += "-";
			returnVal += number.substring(3);
		}
		else if (number.length() == 10) {
			returnVal += "(";
			returnVal += number.substring(0, 3);
			returnVal += ") ";
			returnVal += number.substring(3, 6);
			returnVal += "-";
			returnVal += number.substring(6);
		}
		else if (number.length() == 11) {
			returnVal += number.substring(0, 1);
			returnVal += "-";
			returnVal += number.substring(1, 4);
			returnVal += "-";
			returnVal += number.substring(4, 7);
			returnVal += "-";
			returnVal += number.substring(7);
		}
		else {
			returnVal = number;
		}
		
		
		// And finally return the number.
		return returnVal;
	}
	
	
	/**
	 * Analyzes the current OS and returns the expected new-line character sequence.
	 * 
	 * @return	The system new-line character sequence.
	 */
	public static String getSystemNewLine() {
		String os = System.getProperty("os.name");
		
		if (os.startsWith("Windows")) {
			return "\r\n";
		}
		else if (os.startsWith("Mac")) {
			// Any OS name starting with "Mac" gets a lone carriage return.
			return "\r";
		}
		else {
			return "\n";
		}
	}
	
	
	/**
	 * Returns the current time.
	 * 
	 * @return	The current time.
	 */
	public static String getCurrentTime() {
		// Zero-padded 24-hour HH:mm:ss in the default time zone and locale calendar.
		Calendar cal = new GregorianCalendar();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		int sec = cal.get(Calendar.SECOND);
		String returnTime = "";
		
		// Now format the time information.
		if (hour < 10) {
			returnTime += "0" + hour + ":";
		}
		else {
			returnTime += hour + ":";
		}
		
		if (min < 10) {
			returnTime += "0" + min + ":";
		}
		else {
			returnTime += min + ":";
		}
		
		if (sec < 10) {
			returnTime += "0" + sec;
		}
		else {
			returnTime += sec;
		}
		
		return returnTime;
	}
	
	
	/**
	 * Parses the number of seconds into hours, minutes, and seconds.
	 *
	 * @param	seconds	The seconds to parse.
	 * 
	 * @return	A string of the parsed seconds in the following format: "00:00:00".
	 */
	public static String parseTime(long seconds) {
		long time = seconds;
		// Example: 3725 seconds gives "01:02:05"; hours do not wrap at 24, so 90000 gives
		// "25:00:00" and 360000 gives "100:00:00".
		final long dhrs = time / 3600;
		time -= dhrs * 3600;
		final long dmins = time / 60;
		time -= dmins * 60;
		final long dsecs = time;
		
		String shrs = Long.toString(dhrs);
		if (dhrs < 10) {
			shrs = "0" + shrs;	
		}
		
		String smins = Long.toString(dmins);
		if (dmins < 10) {
			smins = "0" + smins;
		}
		
		String ssecs = Long.toString(dsecs);
		if (dsecs < 10) {
			ssecs = "0" + ssecs;
		}
		
		return shrs + ":" + smins + ":" + ssecs;
	}
	
	
	/**
	 * Method determines if the string contains all numeric data.
	 *
	 * @param	test	The string to check.
	 * 
	 * @return	True if this string consists only of numbers, false otherwise.
	 */
	public static boolean isNumeric(String test) {
		// An empty string has no non-digit, so it returns true; Character.isDigit also accepts
		// non-ASCII digits.
		char[] charArray = test.toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			if (!Character.isDigit(charArray[i])) {
				return false;
			}
		}
		
		return true;
	}
	
	
	/**
	 * This method masks the new-lines in a string with a chunk of
	 * characters likely unique enough to not occur in the string.
	 * 
	 * @param	str	The string to mask the new-lines for.
	 * 
	 * @return	The string with any/all new-lines masked.
	 */
	public static String maskNewLines(String str) {
		// The pair must be replaced first, or it would become two markers.
		str = str.replaceAll("\\r\\n", "##masknl##");
		str = str.replaceAll("\\r", "##masknl##");
		str = str.replaceAll("\\n", "##masknl##");
		
		return str;
	}
	
	
	/**
	 * This method unmasks the new-lines in a string of characters likely
	 * unique enough to not occur in the string.
	 * 
	 * @param	str	The string to unmask the new-lines for.
	 * 
	 * @return	The string with any/all new-lines unmasked.
	 */
	public static String unmaskNewLines(String str) {
		// Every marker becomes the local separator, so text masked with "\n" comes back with
		// "\r\n" on Windows.
		str = str.replaceAll("##masknl##", getSystemNewLine());
		
		return str;
	}
	
	
	/**
	 * This method strips all non-numeric values out of the specified string.
	 * 
	 * @param	str	The string to strip the values from.
	 * 
	 * @return	The stripped string.
	 */
	public static String stripAllNonNumeric(String str) {
		String returnVal = "";
		
		// Remove any character that is not a digit value.
		for (int i = 0 ; i < str.length(); i++) {
			returnVal += Character.isDigit(str.charAt(i)) ? str.charAt(i) : "";
		}
		
		return returnVal;
	}
	
	
	/**
	 * This method generates a drag image for the call drag overlay.
	 * 
	 * @param	type	The type of image to generate.
	 * @param	color	The background color to be used for the drag overlay.
	 * @param	text	The text to place on the drag overlay.
	 * 
	 * @return	The generated drag overlay image.
	 */
	public static Image getDragImage(DragImageType type, Color color, String text) {
		Image icon = null;
		
		switch (type) {
			case CALL : {
				icon = ImageBank.getImage("call");
				break;
			}
			
			case EXTENSION : {
				icon = ImageBank.getImage("localExtension");
				break;
			}
			
			case HELD_CALL : {
				icon = ImageBank.getImage("hold");
				break;
			}
			
			case PARKED_CALL : {
				icon = ImageBank.getImage("park");
				break;
			}
			
			case QUEUE_CALL : {
				icon = ImageBank.getImage("queue");
				break;
			}
			
			case MEET_ME_CALL : {
				icon = ImageBank.getImage("meetMeRoom");
				break;
			}
			
			case VOICE_MAIL : {
				icon = ImageBank.getImage("voiceMail");
				break;
			}
		}
		
		// A temporary GC on the icon only measures the text and is disposed at once.
		GC measureGc = new GC(icon);
		Point textSize = measureGc.stringExtent(text);
		measureGc.dispose();
		
		int imageHeight = Math.max(textSize.y, icon.getImageData().height);
		// Layout: 15 px left margin, icon, 10 px gap, text, 5 px right margin. Example: a 16 px
		// icon and 50 px text give width 96, with text from x=41 to 91.
		int imageWidth = 30 + textSize.x + icon.getImageData().width;
		
		Image dragImage = new Image(Display.getCurrent(), imageWidth, imageHeight);
		
		GC gc = new GC(dragImage);
		gc.setForeground(Utilities.WHITE);
		gc.setBackground(color);
		// Vertical gradient from white at the top to the given color at the bottom.
		gc.fillGradientRectangle(0, 0, imageWidth, imageHeight, true);
		gc.setForeground(Utilities.BLACK);
		
		// Centers vertically, e.g. height 20 and icon 16 give y=2.
		int yIconModifier = (imageHeight - icon.getImageData().height) / 2;
		gc.drawImage(icon, 15, yIconModifier);
		
		int yTextModifier = (imageHeight - textSize.y) / 2;
		gc.drawText(text, 25 + icon.getImageData().width, yTextModifier, true);
		
		// The caller owns the returned image and must dispose it.
		gc.dispose();
		
		return dragImage;
	}
	
	public static String hashString(String hashie) {
		
		MessageDigest md;
		String returnVal = "";
		
		try {
			md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII input can hash differently
			// across platforms. Returns "" if MD5 is unavailable, otherwise 32 uppercase hex
			// digits.
			md.update(hashie.getBytes());
			
			// Get the digest.
			returnVal = byteArrayToHexString(md.digest());
		}
		catch (NoSuchAlgorithmException nsae) {
			System.err.println("MD5 message digest could not be instantiated.");
		}
		
		// And return the processed value.
		return returnVal;
	}
	
	public static String escapeUnparsedXMLString(String string) {
		String returnVal = new String(string);
		
		// "&" must go first, or the ampersands of the entities added below would be escaped again.
		returnVal = returnVal.replace("&", "&amp;");
		returnVal = returnVal.replace("\"", "&quot;");
		returnVal = returnVal.replace("'", "&apos;");
		returnVal = returnVal.replace("<", "&lt;");
		returnVal = returnVal.replace(">", "&gt;");
		
		// And return the modified string.
		return returnVal;
	}
	
	public static Color parseColor(String rgbInfo, Display display) throws ParseException {
		// Expects "r,g,b" such as "255,128,0"; spaces around a value make parseInt fail. The
		// caller owns the returned Color.
		String[] rgb = rgbInfo.split(",");
		
		// Test to see if there are exactly three tokens.
		if (rgb.length != 3) {
			throw new ParseException("Failed to parse RGB value");
		}
		
		// See if the tokens generated are within range.
		try {
			int r = Integer.parseInt(rgb[0]);
			int g = Integer.parseInt(rgb[1]);
			int b = Integer.parseInt(rgb[2]);
			
			if (r < 0 || r > 255 || g < 0 || g > 255 || b < 0 || b > 255) {
				throw new ParseException("Failed to parse RGB value");
			}
			
			// Return the color.
			return new Color(display, r, g, b);
		}
		catch (NumberFormatException nfe) {
			throw new ParseException("Failed to parse RGB value:" + nfe.getMessage());
		}
	}
	
	public static Image makeColorImage(Display display, Image source, Color color) {
		// Direct palette with red in the low byte; the source pixels are read through the
		// source's own palette.
		PaletteData palette = new PaletteData(0x0000FF, 0X00FF00, 0XFF0000);
		
		RGB colorRGB = color.getRGB();
		
		ImageData originalImageData = source.getImageData();
		ImageData newImageData = new ImageData(source.getImageData().width, source.getImageData().height, 24, palette);
		
		for (int x = 0; x < originalImageData.width; x++) {
			// Cycle through the image on the y-axis.
			for (int y = 0; y < originalImageData.height; y++) {
				// Add the original image's pixel information to what will be our new image.
				RGB originalPixleRGB = originalImageData.palette.getRGB(originalImageData.getPixel(x, y));
				
				// Get a proper brightness value.
				float brightness = ((originalPixleRGB.getHSB()[2] + colorRGB.getHSB()[2]) / 2);
				
				newImageData.setPixel(x, y, palette.getPixel(new RGB(colorRGB.getHSB()[0], colorRGB.getHSB()[1], brightness)));
				// Per-pixel alpha is copied so transparency is kept.
				newImageData.setAlpha(x, y, originalImageData.getAlpha(x, y));
			}
		}
		
		return new Image(display, newImageData);
	}
	
	public static String byteArrayToHexString(byte[] in) {
		
		byte ch = 0x00;
		int i = 0;
		
		// Null or empty input yields null, not "".
		if (in == null || in.length <= 0) {
			return null;
		}
		
		
		String[] pseudo = {"0", "1", "2",
			"3", "4", "5", "6", "7", "8",
			"9", "A", "B", "C", "D", "E",
			"F"};
		
		// Two hex characters per byte.
		StringBuffer out = new StringBuffer(in.length * 2);
		
		while (i < in.length) {
			
			ch = (byte) (in[i] & 0xF0); // Strip off high nibble
			ch = (byte) (ch >>> 4); // shift the bits down
			// Shifting promotes the negative byte to int with sign extension, e.g. 0xF0 gives 0xFF
			// after the cast; masking restores 0x0F so the index stays 0 to 15.
			ch = (byte) (ch & 0x0F); // must do this if high order bit is on!
			
			out.append(pseudo[(int) ch]); // convert the nibble to a String
			// Character
			
			ch = (byte) (in[i] & 0x0F); // Strip off low nibble
			
			out.append(pseudo[(int) ch]); // convert the nibble to a String
			// Character
			
			i++;
		}
		
		String rslt = new String(out);
		
		return rslt;
		
	}

	/**
	 * Disposes the shell of a popup menu once the menu closes. A popup menu needs a shell of its
	 * own; the dispose waits for the event loop, so a selected item's event is delivered first.
	 */
	public static void disposeOnHide(final Shell shell, Menu menu) {
		menu.addMenuListener(new MenuAdapter() {
			public void menuHidden(MenuEvent e) {
				e.display.asyncExec(new Runnable() {
					public void run() {
						shell.dispose();
					}
				});
			}
		});
	}
}
