package com.evleren.operatorpanel.server;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedList;

/**
 * The TextFormat class contains a series of methods used to format
 * strings and arrays in various ways.
 */
public class TextFormat
{
    public String key = null;
    public String value = null;
	
    /**
     * Base constructor.
     */
    public TextFormat(PbxExtension ext, String key, String value)
    {
    	this.key = key;
    	this.value = value;
    }
    
	/**
	 * Empty constructor for the TextFormat class.
	 */
	public TextFormat()
	{
	}
	
    /**
     * Determines whether a string is made up exclusively of digits.
     * 
     * @param field The String to examine.
     * @return True when the String is made up exclusively of digits.
     */
    public static boolean isDigits(String field)
    {
        // A null input gives false. An empty string gives true, because the loop never runs.
        if(field == null)
        {
            return false;
        }
        
        for(int i = 0; i < field.length(); i++)
        {
            if(!Character.isDigit(field.charAt(i)))
            {
                return false;
            }
            
        }
        
        return true;
    }

	/**
	 * Takes a String and returns a LinkedList containing each part of the 
	 * String, split up by a delimiter.
	 * 
	 * @param input The String to split.
	 * @param delimiter The delimiter to split by.
	 * 
	 * @return A LinkedList containing the split up results.
	 */
	public static LinkedList splitBy(String input, String delimiter)
	{
		// Empty pieces are kept. With ",": "a,b" gives [a, b], "a," gives [a, ""], ",a" gives ["",
		// a], "a,,b" gives [a, "", b], and "" gives []. The delimiter must be non-empty, or
		// indexOf always returns 0 and the loop never advances.
		int splitAt = 0;
		LinkedList currentTokens = new LinkedList();
		String data = new String(input);
		
		while((splitAt = data.indexOf(delimiter)) != -1)
		{
			/* Store the selection minus the delimiter */
			currentTokens.add(new String(data.substring(0, splitAt)));
			
			/* Chop off the old selection plus the delimiter */
			data = data.substring(splitAt + delimiter.length());
			
			/* Handle strings suspended in delimiters, these
			 * have to be recognized as valid data!
			 */
			if(data.equals(""))
			{
				/* This particular selection is just a delimiter
				 * and should be treated as information!
				 */
				currentTokens.add(new String(data));
			}
			
		}
		
		/* Make sure that the last element of the array, if any, is there */
		if(!data.equals(""))
		{
			currentTokens.add(new String(data));
		}
		
		/* Return the token LinkedList */
		return currentTokens;
		
	} // splitBy method
	
	/**
	 * Returns the newline separator character(s) of this OS.
	 *
	 * @return The "newline" separator character(s).
	 */
	public static String lineSeparator()
	{
		String out = "\n";	/* The default out for any unlisted os type */
		String os = System.getProperty("os.name");
		
	    // Picks the separator from the os.name prefix: "Windows" gives "\r\n", "Mac" gives "\r",
	    // and anything else gives "\n".
	    if(os.startsWith("Windows"))
	    {
	        out = "\r\n";
	    }
	    else
	    {
	    	if(os.startsWith("Mac"))
	    	{
	    		out = "\r";
	    	}
	    	
	    }

		return out;
	}
	
	/**
	 * Returns a String object containing the same number of 
	 * tabs as the integer that was passed.
	 * 
	 * @param numberOfTabs The number of tabs to include in the resulting
	 * String object.
	 * @return A String object containing the same number of tabs as 
	 * the integer that was passed.
	 */
	public static String tabs(int numberOfTabs)
	{
		// Zero or a negative count gives an empty string.
		String out = "";
		
		for(int i = 0; i < numberOfTabs; i++)
		{
			out = out + "\t";
		}
		
		return out;
	}	

    /**
     * Returns a String with all newlines replaced by the newline mask.
     * 
     * @param input
     * @return A String with all newlines replaced by the newline mask.
     */
    public static String maskNewlines(String input)
    {
        // "\r\n" is replaced first so it becomes one mask rather than two; "a\r\nb" becomes
        // "a##masknl##b".
        input = input.replaceAll("\\r\\n","##masknl##");
        input = input.replaceAll("\\r","##masknl##");
        input = input.replaceAll("\\n","##masknl##");
        return input;
    }

    /**
     * Returns a String with all newline masks replaced by this OS's
     * newline separator.
     * 
     * @param input
     * @return A String with all newlines properly unmasked.
     */
    public static String unmaskNewlines(String input)
    {
        // Masks become the separator of the OS doing the unmasking, so "\r\n" masked on Windows
        // unmasks as "\n" on Linux.
        input = input.replaceAll("##masknl##",lineSeparator());
        return input;
    }
	
    public static String escapeXml(String input)
    {
        // "&" goes first so the entities added below are not escaped again. Quotes become "&apos;"
        // here, whereas MessageBuilder uses "&#39;". A null input throws.
        String output = new String(input);
        output = output.replace("&", "&amp;");
        output = output.replace("\"", "&quot;");
        output = output.replace("'", "&apos;");
        output = output.replace("<", "&lt;");
        output = output.replace(">", "&gt;");
        return output;
    }
        
    /**
     * Returns an md5 hash in Hex notation.
     *     
     * @param input The String to hash.
     * @return The MD5 Hex-encoded hash for the passed String.
     */
    public static String md5Hex(String input)
    {
    	// Gives uppercase hex, two characters per byte, 32 for MD5's 16 bytes. getBytes uses the
    	// platform default charset, so non-ASCII input can hash differently across platforms.
    	// Returns "" if MD5 is unavailable.
    	String out = null;
    	
    	try
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(input.getBytes());
			byte[] digestArr = digest.digest();
			if((digestArr != null) &&
				(digestArr.length > 0))
			{
				byte [] md5 = digestArr;
		        String [] hexDigits =
		                { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
		                  "A", "B", "C", "D", "E", "F" };
		        StringBuffer md5Hex = new StringBuffer(2 * md5.length);
		        for(int i = 0; i < md5.length; i++)
		        {
		            // Masking keeps each nibble in 0–15 for the index, even for negative bytes;
		            // 0xA7 gives high 10 ("A") and low 7, so "A7".
		            int lowDigit = (byte)(md5[i] & 0x0F);
		            int highDigit = (byte)((md5[i] & 0xF0) >>> 4);
		            md5Hex.append(hexDigits[highDigit]);
		            md5Hex.append(hexDigits[lowDigit]);
		        }
		        out = new String(md5Hex);
			}
			
		}
		catch(NoSuchAlgorithmException e)
		{
			System.err.println("MD5 message digest could not be instantiated.");
			return "";
		}
		
		return out;
    }
 
    public static String[] concatArrays(String[] a, String[] b)
    {
        // Holds a's elements then b's. Neither array may be null.
        String[] c = new String[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
        
    }
    
    /**
     * Returns the digits in a string.
     * 
     * @param in The string.
     * @return The digits in a string.
     */
    public static String extractDigits(String in)
    {
        String out = "";
        for(int i = 0; i < in.length(); i++)
        {
            // Character.isDigit also accepts non-ASCII digits. "ab1c2" gives "12".
            out = out + (Character.isDigit(in.charAt(i)) ? in.charAt(i) : "");
        }
        
        return out;
    }

} // TextFormat class
