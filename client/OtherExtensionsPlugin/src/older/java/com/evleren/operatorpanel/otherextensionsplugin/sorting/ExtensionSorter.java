/*
 * Sorts a Vector of Extension objects in place with a hand-written quicksort, ordered by a column
 * and direction held in static fields that setSortColumn and setDescending change for every later
 * sort. isOrderedBefore serves as the comparator: it turns the column into a case number through a
 * lazily built ordinal table, then compares names, status keys, or ranks and values taken from the
 * first call on each extension's call stack. Because the settings are static, a change by one
 * caller affects all sorts.
 */
package com.evleren.operatorpanel.otherextensionsplugin.sorting;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;

import java.util.Vector;

//**********************************************************************************************************************************
public final class ExtensionSorter
	{
	//==============================================================================================================================
	// STATIC DATA
	//==============================================================================================================================
	
	private static SortColumn sortColumn = SortColumn.NAME;
	/**
	 * When true, every comparison in isOrderedBefore is reversed, and extensions with no
	 * talking-to value move to the front instead of the back.
	 */
	private static boolean descending = false;
	
	//==============================================================================================================================
	// BEHAVIOR
	//==============================================================================================================================
	
	public static void sort(Vector extensions)
		{
		// An empty vector gives high -1 and a single element gives high 0, so in both cases the
		// loop in quickSort never runs.
		quickSort(extensions, 0, extensions.size() - 1);
		}
	
	/**
	 * Partitions around the last element, recurses on the left part and then loops on the right
	 * part instead of recursing, so only left partitions add stack depth.
	 */
	private static void quickSort(Vector extensions, int low0, int high0)
		{
		int low = low0;
		int high = high0;

		while (high > low)
			{
			// Sort list[low..high]
			Vector list = extensions;
			// The last element is the pivot. Example by name, ascending, [c, a, b]: l stops at c,
			// h stops at a, they swap to [a, c, b]; next l stops at c at index 1 and h falls to 0,
			// so c swaps with the pivot to give [a, b, c] with the pivot at index 1.
			int pivot = high;
			// l and h start one step outside the range because the scans pre-increment and
			// pre-decrement before reading.
			int l = low - 1;
			int h = high;

			// The upward scan always halts by the pivot index, because isOrderedBefore is strict
			// and false for equal keys; the downward scan is stopped at low by its explicit check.
			while(true)
				{
				while (isOrderedBefore((Extension)list.get(++l), (Extension)list.get(pivot)));
				while (isOrderedBefore(((Extension)list.get(pivot)), (Extension)list.get(--h)) && h != low);
				// Until the scans cross, the pair found on the wrong sides is swapped and scanning
				// resumes.
				if (l < h)
					{
					swap(list, l, h);
					}
				else
					{
					// Swap a pivot into place
					swap(list, l, pivot);
					
					break;
					}
				}
			
			// Everything left of l is now not ordered after the pivot and everything right of it
			// is not ordered before it.
			int pivotNewIndex = l;
			
			quickSort(extensions, low, pivotNewIndex - 1);
			// The right part low..high is handled by the next pass of the outer loop.
			low = pivotNewIndex + 1;
			}
		}
	
	/**
	 * Strict predicate: true only when extension1 must come before extension2 under the current
	 * column and direction.
	 */
	private static boolean isOrderedBefore(Extension extension1, Extension extension2)
		{
		if (descending)
			{
			// In descending order text columns flip from less-than to greater-than, rank columns
			// from greater-than to less-than, and empty talking-to values are placed first.
			switch (getColumnOrdinalMap()[sortColumn.ordinal()])
				{
				case 1: return extension1.getName().toLowerCase().compareTo(extension2.getName().toLowerCase()) > 0 ? true : false;
				case 2: return extension1.getExtension().toLowerCase().compareTo(extension2.getExtension().toLowerCase()) > 0 ? true : false;
				case 3: return getStatusKey(extension1).compareTo(getStatusKey(extension2)) > 0 ? true : false;
				// Ranks run opposite to text, so ascending order puts the higher rank first; for
				// example a ringing extension, rank 5, comes before an idle registered one, rank
				// 1.
				case 4: return getCallRank(extension1) < getCallRank(extension2) ? true : false;
				case 5: return lessNullsFirst(getTalkingToName2(extension1), getTalkingToName2(extension2));
				case 6: return lessNullsFirst(getTalkingToNumber2(extension1), getTalkingToNumber2(extension2));
				// Larger linked time comes first here; extensions without calls carry
				// Long.MAX_VALUE and so lead the descending list.
				case 7: return getCallTime(extension1) > getCallTime(extension2) ? true : false;
				case 8: return getJabberRank(extension1) < getJabberRank(extension2) ? true : false;
				}
			}
		else
			{
			switch (getColumnOrdinalMap()[sortColumn.ordinal()])
				{
				case 1: return extension1.getName().toLowerCase().compareTo(extension2.getName().toLowerCase()) < 0 ? true : false;
				case 2: return extension1.getExtension().toLowerCase().compareTo(extension2.getExtension().toLowerCase()) < 0 ? true : false;
				case 3: return getStatusKey(extension1).compareTo(getStatusKey(extension2)) < 0 ? true : false;
				// Ascending call status puts the higher rank first.
				case 4: return getCallRank(extension1) > getCallRank(extension2) ? true : false;
				case 5: return lessNullsLast(getTalkingToName2(extension1), getTalkingToName2(extension2));
				case 6: return lessNullsLast(getTalkingToNumber2(extension1), getTalkingToNumber2(extension2));
				// Smaller linked time first; extensions with no call get Long.MAX_VALUE and end up
				// last.
				case 7: return getCallTime(extension1) < getCallTime(extension2) ? true : false;
				case 8: return getJabberRank(extension1) > getJabberRank(extension2) ? true : false;
				}
			}
		
		// Reached only when the table entry matches no case, such as an unset zero slot; the pair
		// is then treated as unordered and never swapped for this reason.
		return false;
		}
	
	private static void swap(Vector list, int i, int j)
		{
		Extension extension = (Extension)list.get(i);
		list.set(i, (Extension)list.get(j));
		list.set(j, extension);
		}

	/**
	 * An empty first value is never before anything, and any non-empty value is before an empty
	 * one, so empties collect at the end. Otherwise the comparison ignores case. Two empties give
	 * false.
	 */
	private static boolean lessNullsLast(String ttnl1, String ttnl2)
		{
		if (ttnl1.equals(""))
			{
			return false;
			}
		if (ttnl2.equals(""))
			{
			return true;
			}
		return ttnl1.toLowerCase().compareTo(ttnl2.toLowerCase()) < 0 ? true : false;
		}	
	
	/**
	 * An empty value is before any non-empty one. Otherwise a non-empty second value ranks below
	 * the first when the first sorts later ignoring case, so "b" against "a" gives true.
	 */
	private static boolean lessNullsFirst(String ttnl1, String ttnl2)
		{
		if (ttnl1.equals("") && !ttnl2.equals(""))
			{
			return true;
			}
		if (!ttnl2.equals("") && ttnl1.toLowerCase().compareTo(ttnl2.toLowerCase()) > 0)
			{
			return true;
			}
		return false;
		}	
	
	/**
	 * The first call on the stack decides the rank: pending 6, ringing 5, local-linked 4,
	 * outside-linked 3, queue-linked 2. A call status with no table entry falls through to the
	 * checks below.
	 */
	private static int getCallRank(Extension extension)
		{
		Vector callStack = extension.getCallStack();
		if (!callStack.isEmpty())
			{
			switch (getCallStatusOrdinalMap()[((Call)callStack.get(0)).getCallStatus().ordinal()])
				{
				case 1: return 4;
				case 2: return 3;
				case 3: return 2;
				case 4: return 5;
				case 5: return 6;
				}
			}
		// Without a call, a ringing extension ranks 5, a registered one 1, and anything else 0.
		if (extension.isRinging())
			{
			return 5;
			}
		if (extension.isRegisterd())
			{
			return 1;
			}
		return 0;
		}
	
	/**
	 * Available ranks 5, away 4, extended away 3, do-not-disturb 2; unavailable and any unmapped
	 * status fall to the default of 1.
	 */
	private static int getJabberRank(Extension extension)
		{
		switch (getJabberStatusOrdinalMap()[extension.getjabberStatus().status.ordinal()])
			{
			case 1: return 5;
			case 3: return 4;
			case 4: return 3;
			case 5: return 2;
			default: return 1;
			}
		}
	
	/**
	 * Registered extensions use their availability name lower-cased with spaces removed, so "Do
	 * Not Disturb" becomes "donotdisturb". Unregistered ones use "loggedoff", which sorts
	 * alphabetically among those names.
	 */
	private static String getStatusKey(Extension extension)
		{
		if (extension.isRegisterd())
			{
			return extension.getUserAvailabilityStatus().getName().toLowerCase().replace(" ", "");
			}
		else
			{
			return "loggedoff";
			}
		}
	
	/**
	 * An idle extension yields the empty string, which the lessNulls helpers place last or first.
	 */
	private static String getTalkingToName2(Extension extension)
		{
		Vector callStack = extension.getCallStack();
		if (!callStack.isEmpty())
			{
			return ((Call)callStack.get(0)).getTalkingToName();
			}
		else
			{
			return "";
			}
		}
	
	/**
	 * An idle extension yields the empty string, which the lessNulls helpers place last or first.
	 */
	private static String getTalkingToNumber2(Extension extension)
		{
		Vector callStack = extension.getCallStack();
		if (!callStack.isEmpty())
			{
			return ((Call)callStack.get(0)).getTalkingToNumber();
			}
		else
			{
			return "";
			}
		}
	
	/**
	 * Idle extensions return Long.MAX_VALUE so that they sort after every real linked time in
	 * ascending order.
	 */
	private static long getCallTime(Extension extension)
		{
		Vector callStack = extension.getCallStack();
		if (!callStack.isEmpty())
			{
			return ((Call)callStack.get(0)).getLinkedTime();
			}
		else
			{
			return (new Long(Long.MAX_VALUE)).longValue();
			}
		}
	
	/**
	 * Takes effect on the next call to sort; a vector already sorted is not reordered.
	 */
	public static void setSortColumn(SortColumn sortColumn)
		{
		ExtensionSorter.sortColumn = sortColumn;
		}
	
	public static void setDescending(boolean descending)
		{
		ExtensionSorter.descending = descending;
		}
	
	//==============================================================================================================================
	// SUPPORTING BEHAVIOR
	//==============================================================================================================================
	
	// Lazily built maps from enum ordinals to the case labels used by the switches above
	
    private static int[] columnOrdinalMap;

    /**
     * Cached table from Call.CallStatus ordinals to the case labels in getCallRank; null until it
     * is first used.
     */
    private static int[] callStatusOrdinalMap;
    
    /**
     * Cached table from Extension.JabberStatus ordinals to the case labels in getJabberRank; null
     * until it is first used.
     */
    private static int[] jabberStatusOrdinalMap;

    /**
     * Builds the column table once and caches it. Each slot is filled in its own try, so a
     * constant missing at run time leaves its slot 0, which no switch case matches. For example
     * NAME at ordinal 0 gets 1, and case 1 then compares names.
     */
    private static int[] getColumnOrdinalMap()
    	{
        int[] arrn;
        int[] arrn2 = columnOrdinalMap;
        if (arrn2 != null)
        	{
            return arrn2;
        	}
        // Sized to the enum's current constant count so every ordinal indexes inside the array.
        int[] arrn3 = arrn = new int[SortColumn.values().length];
        try
        	{
            arrn3[SortColumn.CALLSTATUS.ordinal()] = 4;
        	}
        catch (NoSuchFieldError noSuchFieldError)
        	{
        	}
        try
        	{
            arrn3[SortColumn.CALLTIME.ordinal()] = 7;
        	}
        catch (NoSuchFieldError noSuchFieldError)
        	{
        	}
        try
        	{
            arrn3[SortColumn.EXTENSION.ordinal()] = 2;
        	}
        catch (NoSuchFieldError noSuchFieldError)
        	{
        	}
        try
        	{
            arrn3[SortColumn.JABBER_STATUS.ordinal()] = 8;
        	}
        catch (NoSuchFieldError noSuchFieldError)
        	{
        	}
        try
        	{
            arrn3[SortColumn.NAME.ordinal()] = 1;
        	}
        catch (NoSuchFieldError noSuchFieldError)
        	{
        	}
        try
        	{
            arrn3[SortColumn.TALKINGTONAME.ordinal()] = 5;
        	}
        catch (NoSuchFieldError noSuchFieldError)
        	{
        	}
        try
        	{
            arrn3[SortColumn.TALKINGTONUMBER.ordinal()] = 6;
        	}
        catch (NoSuchFieldError noSuchFieldError)
        	{
        	}
        try
        	{
            arrn3[SortColumn.USERSTATUS.ordinal()] = 3;
        	}
        catch (NoSuchFieldError noSuchFieldError)
        	{
        	}
        // Published to the cache only after every slot has been filled.
        columnOrdinalMap = arrn3;
        return arrn;
    	}

    /**
     * Same lazy, per-constant pattern as the column table, feeding getCallRank.
     */
    private static int[] getCallStatusOrdinalMap()
    	{
        int[] arrn;
        int[] arrn2 = callStatusOrdinalMap;
        if (arrn2 != null)
        	{
            return arrn2;
        	}
        int[] arrn3 = arrn = new int [Call.CallStatus.values().length];
        try
        	{
            arrn3[Call.CallStatus.LOCAL_LINKED.ordinal()] = 1;
        	}
        catch (NoSuchFieldError noSuchFieldError)
        	{
        	}
        try
        	{
            arrn3[Call.CallStatus.OUTSIDE_LINKED.ordinal()] = 2;
        	}
        catch (NoSuchFieldError noSuchFieldError)
        	{
        	}
        try
        	{
            arrn3[Call.CallStatus.PENDING.ordinal()] = 5;
        	}
        catch (NoSuchFieldError noSuchFieldError)
        	{
        	}
        try
        	{
            arrn3[Call.CallStatus.QUEUE_LINKED.ordinal()] = 3;
        	}
        catch (NoSuchFieldError noSuchFieldError)
        	{
        	}
        try
        	{
            arrn3[Call.CallStatus.RINGING.ordinal()] = 4;
        	}
        catch (NoSuchFieldError noSuchFieldError)
        	{
        	}
        callStatusOrdinalMap = arrn3;
        return arrn;
    	}
    
    /**
     * Same lazy, per-constant pattern as the column table, feeding getJabberRank.
     */
    private static int[] getJabberStatusOrdinalMap()
    	{
        int[] arrn;
        int[] arrn2 = jabberStatusOrdinalMap;
        if (arrn2 != null)
        	{
            return arrn2;
        	}
        int[] arrn3 = arrn = new int [Extension.JabberStatus.values().length];
        try
        	{
            arrn3[Extension.JabberStatus.AVAILABLE.ordinal()] = 1;
        	}
        catch (NoSuchFieldError noSuchFieldError)
        	{
        	}
        try
        	{
            arrn3[Extension.JabberStatus.AWAY.ordinal()] = 3;
        	}
        catch (NoSuchFieldError noSuchFieldError)
        	{
        	}
        try
        	{
            arrn3[Extension.JabberStatus.DND.ordinal()] = 5;
        	}
        catch (NoSuchFieldError noSuchFieldError)
        	{
        	}
        try
        	{
            arrn3[Extension.JabberStatus.EXTENDED_AWAY.ordinal()] = 4;
        	}
        catch (NoSuchFieldError noSuchFieldError)
        	{
        	}
        try
        	{
            arrn3[Extension.JabberStatus.UNAVAILABLE.ordinal()] = 2;
        	}
        catch (NoSuchFieldError noSuchFieldError)
        	{
        	}
        jabberStatusOrdinalMap = arrn3;
        return arrn;
    	}
	}
