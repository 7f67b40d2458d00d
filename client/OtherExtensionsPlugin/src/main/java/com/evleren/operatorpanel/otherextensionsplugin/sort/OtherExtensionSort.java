/*
 * Sorts a Vector of extensions in place with a recursive quicksort whose order comes from two
 * static settings, the sort type and the reverse flag. Callers set these with setSortType and
 * setReverse before calling quicksort. They stay in effect for later sorts until changed, because
 * they are shared class state. partition compares only through less, which maps each sort type to
 * a key taken from the extension or from the first call on its call stack.
 */
package com.evleren.operatorpanel.otherextensionsplugin.sort;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;

import java.util.Vector;

public class OtherExtensionSort {
  /**
   * Shared by all callers; the defaults sort by name in ascending order.
   */
  private static SortType sortType = SortType.NAME;
  private static boolean reverse = false;

  public static void quicksort(Vector<Extension> extensions) {
    // An empty vector gives right = -1, and the base case returns at once.
    quicksort(extensions, 0, extensions.size() - 1);
  }

  private static void quicksort(Vector<Extension> extensions,
                                int left,
                                int right) {
    // Ranges of zero or one element are already sorted.
    if (right <= left)
      return;
    int i = partition(extensions, left, right);
    quicksort(extensions, left, i - 1);
    quicksort(extensions, i + 1, right);
  }

  /**
   * Uses the last element as pivot and returns its final index. Example: [3,1,2] with pivot 2
   * stops i at 3 and j at 1, swaps them to give [1,3,2], then moves the pivot to index 1 for
   * [1,2,3].
   */
  private static int partition(Vector<Extension> extensions,
                               int left,
                               int right) {
    int i = left - 1;
    int j = right;
    while (true) {
      // No bound check is needed because less of the pivot against itself is false for every sort
      // type, so i stops at right at the latest.
      while (less(extensions.get(++i), extensions.get(right)))
        ;
      // j needs the explicit stop at left because nothing on that side is guaranteed to halt it.
      while (less(extensions.get(right), extensions.get(--j)))
        if (j == left)
          break;
      if (i >= j)
        break;
      exch(extensions, i, j);
    }

    // Places the pivot between the two halves.
    exch(extensions, i, right);
    return i;
  }

  /**
   * Returns true when x should come before y under the current sortType and reverse flag; every
   * comparison is strict, so equal keys give false. Ascending order puts higher call and jabber
   * status values first, and reverse flips each comparison.
   */
  private static boolean less(Extension x, Extension y) {
    if (reverse) {
      switch (sortType) {
      case NAME:
        if (x.getName().toLowerCase().compareTo(y.getName().toLowerCase()) > 0)
          return true;
        else
          return false;
      case EXTENSION:
        if (x.getExtension().toLowerCase().compareTo(y.getExtension().toLowerCase()) > 0)
          return true;
        else
          return false;
      case USERSTATUS:
        if (getUserAvailabilityStatus(x).compareTo(getUserAvailabilityStatus(y)) > 0)
          return true;
        else
          return false;
      case CALLSTATUS:
        if (getNumericalCallStatusValue(x) < (getNumericalCallStatusValue(y)))
          return true;
        else
          return false;
      // In reverse, blank talking-to values come first.
      case TALKINGTONAME:
        return (lessPossibleBlankStringsRev(getExtensionTalkingToName(x),
                                            getExtensionTalkingToName(y)));
      case TALKINGTONUMBER:
        return (lessPossibleBlankStringsRev(getExtensionTalkingToNumber(x),
                                            getExtensionTalkingToNumber(y)));
      case CALLTIME:
        if (getExtensionTalkTime(x) > getExtensionTalkTime(y))
          return true;
        else
          return false;
      case JABBER_STATUS:
        if (getNumericalJabberStatusValue(x) < getNumericalJabberStatusValue(y))
          return true;
        else
          return false;
      }
    } else {
      switch (sortType) {
      case NAME:
        if (x.getName().toLowerCase().compareTo(y.getName().toLowerCase()) < 0)
          return true;
        else
          return false;
      case EXTENSION:
        if (x.getExtension().toLowerCase().compareTo(y.getExtension().toLowerCase()) < 0)
          return true;
        else
          return false;
      case USERSTATUS:
        if (getUserAvailabilityStatus(x).compareTo(getUserAvailabilityStatus(y)) < 0)
          return true;
        else
          return false;
      case CALLSTATUS:
        if (getNumericalCallStatusValue(x) > (getNumericalCallStatusValue(y)))
          return true;
        else
          return false;
      // In ascending order, blank talking-to values go last, and two blanks compare as not less.
      case TALKINGTONAME:
        return (lessPossibleBlankStrings(getExtensionTalkingToName(x),
                                         getExtensionTalkingToName(y)));
      case TALKINGTONUMBER:
        return (lessPossibleBlankStrings(getExtensionTalkingToNumber(x),
                                         getExtensionTalkingToNumber(y)));
      case CALLTIME:
        if (getExtensionTalkTime(x) < getExtensionTalkTime(y))
          return true;
        else
          return false;
      case JABBER_STATUS:
        if (getNumericalJabberStatusValue(x) > getNumericalJabberStatusValue(y))
          return true;
        else
          return false;
      }
    }
    // Reached only for a sort type that has no case above; such pairs compare as equal.
    return false;
  }

  private static void exch(Vector<Extension> extensions, int i, int j) {
    Extension swap = extensions.get(i);
    extensions.set(i, extensions.get(j));
    extensions.set(j, swap);
  }

  /**
   * A blank x is never less, and a non-blank x is less than a blank y, so blanks sink to the end;
   * otherwise the strings are compared case-insensitively.
   */
  private static boolean lessPossibleBlankStrings(String x, String y) {
    if (x.equals("")) {
      return false;
    } else if (y.equals("")) {
      return true;
    } else {
      return x.toLowerCase().compareTo(y.toLowerCase()) < 0;
    }
  }

  /**
   * Mirror of lessPossibleBlankStrings: a blank x comes before a non-blank y, and the rest follow
   * in descending case-insensitive order.
   */
  private static boolean lessPossibleBlankStringsRev(String x, String y) {
    if (x.equals("") && !y.equals("")) {
      return true;
    } else if (y.equals("")) {
      return false;
    } else {
      return x.toLowerCase().compareTo(y.toLowerCase()) > 0;
    }
  }

  /**
   * Get a value comparable to (greater than, less than) other similar values.<br>
   * Below are the status of the first call with the value they will return.<br>
   * LOCAL_LINKED -> 4<br>
   * OUTSIDE_LINKED -> 3<br>
   * QUEUE_LINKED -> 2<br>
   * RINGING -> 5<br>
   * PENDING -> 6<br>
   * Otherwise a ringing extension gives 5, a registered one 1, any other 0.
   * 
   * @param e The Extension to get status code for
   * @return The numerical value that can be used to compare extension statuses
   */
  private static int getNumericalCallStatusValue(Extension e) {
    Vector<Call> calls = e.getCallStack();
    if (!calls.isEmpty()) {
      switch (calls.get(0).getCallStatus()) {
      case LOCAL_LINKED:
        return 4;
      case OUTSIDE_LINKED:
        return 3;
      case QUEUE_LINKED:
        return 2;
      case RINGING:
        return 5;
      case PENDING:
        return 6;
      }
    }
    // Reached when there is no call, or when the first call's status has no case above.
    if (e.isRinging())
      return 5;
    if (e.isRegisterd())
      return 1;
    return 0;
  }

  /**
   * Ranks AVAILABLE highest at 5, down to 1 for any status not listed.
   */
  private static int getNumericalJabberStatusValue(Extension e) {
    switch (e.getjabberStatus().status) {
    case AVAILABLE:
      return 5;
    case AWAY:
      return 4;
    case EXTENDED_AWAY:
      return 3;
    case DND:
      return 2;
    default:
      return 1;
    }
  }

  /**
   * Every unregistered extension maps to "loggedoff"; registered ones use their status name,
   * lower-cased with spaces removed, and these are compared as strings.
   */
  private static String getUserAvailabilityStatus(Extension e) {
    if (e.isRegisterd())
      return e.getUserAvailabilityStatus().getName().toLowerCase().replace(" ", "");
    return "loggedoff";
  }

  private static String getExtensionTalkingToName(Extension e) {
    Vector<Call> calls = e.getCallStack();
    if (!calls.isEmpty()) {
      return calls.get(0).getTalkingToName();
    }
    return "";
  }

  private static String getExtensionTalkingToNumber(Extension e) {
    Vector<Call> calls = e.getCallStack();
    if (!calls.isEmpty()) {
      return calls.get(0).getTalkingToNumber();
    }
    return "";
  }

  private static long getExtensionTalkTime(Extension e) {
    Vector<Call> calls = e.getCallStack();
    if (!calls.isEmpty()) {
      return calls.get(0).getLinkedTime();
    }
    // Extensions with no call get the largest possible value, so an ascending sort by call time
    // puts them last.
    return Long.MAX_VALUE;
  }

  public static void setSortType(SortType sortTypeSet) {
    sortType = sortTypeSet;
  }

  public static void setReverse(boolean reverseSet) {
    reverse = reverseSet;
  }

  public enum SortType {
    NAME,
    EXTENSION,
    USERSTATUS,
    CALLSTATUS,
    TALKINGTONAME,
    TALKINGTONUMBER,
    CALLTIME,
    JABBER_STATUS;
  }
}
