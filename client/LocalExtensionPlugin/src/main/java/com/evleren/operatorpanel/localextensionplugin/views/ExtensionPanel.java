/*
 * Shows each local extension of a profile as a bordered PresenceCanvas stretched across a
 * single-column grid, and keeps that canvas in step with the extension model. Callers add or
 * remove extensions, then call the update methods as parts of the model change; each looks its
 * canvas up by extension number and does nothing when none is registered. Colours and button
 * visibility come from the profile, call details from the first call on the extension's stack. Two
 * lazily built static tables turn enum ordinals into the case numbers the colour and availability
 * switches use.
 */
package com.evleren.operatorpanel.localextensionplugin.views;

import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * One PresenceCanvas per local extension, keyed by extension number, plus at most one running
 * CanvasCallTimer per key.
 */
public final class ExtensionPanel extends Composite
{
  /**
   * The style argument is ignored: the composite is always created with SWT.NONE, and each canvas
   * gets SWT.BORDER itself.
   */
  public ExtensionPanel(Composite parent, int style,Profile profile)
  {
    super(parent, SWT.NONE);
	this.profile = null;
    this.boxes = null;
    this.timers = null;
	this.profile = profile;
    // Both tables are keyed by the extension number string; Hashtable throws NullPointerException
    // for a null key on put and get, so every extension passed in must have a number.
    boxes = new Hashtable();
    timers = new Hashtable();
    setLayout(new GridLayout());
    addDisposeListener(new CallBoxDisposeListener(this));
  }

  /**
   * Cancels every call timer, then disposes every canvas, then swaps in fresh empty tables; it
   * does not call layout(), so relayout is left to the caller.
   */
  public final void clear()
  {
    Enumeration elements = timers.elements();
    do
    {
      if(!elements.hasMoreElements())
        break;
      CanvasCallTimer timer;
      if((timer = (CanvasCallTimer)elements.nextElement()) != null)
        timer.cancel();
    } while(true);
    elements = boxes.elements();
    do
    {
      if(!elements.hasMoreElements())
        break;
      PresenceCanvas callbox;
      if((callbox = (PresenceCanvas)elements.nextElement()) != null)
        callbox.dispose();
    } while(true);
    boxes = new Hashtable();
    timers = new Hashtable();
  }

  /**
   * Adding a number already present returns at once without refreshing anything; later changes
   * must go through the update methods.
   */
  public final void addExtension(Extension ext)
  {
    if(boxes.containsKey(ext.getExtension()))
      return;
    GridData gd = new GridData();
    gd.grabExcessHorizontalSpace = true;
    gd.horizontalAlignment = GridData.FILL;
    PresenceCanvas callbox = new PresenceCanvas(this, SWT.BORDER);
    callbox.setLayoutData(gd);
    // The canvas must be in the table before the update calls below, since each of them finds its
    // canvas only through this lookup.
    boxes.put(ext.getExtension(), callbox);
    // Drawing stays off while the canvas is filled in; updateStatus and updateCall get false so
    // they do not toggle redraw themselves, and everything is drawn once after layout.
    callbox.setRedraw(false);
    updateColor(ext);
    updateDoNotDisturb(ext);
    updateOriginating(ext);
    updateStatus(ext,false);
    updateName(ext);
    updateAgentLogin(ext);
    updateCall(ext,false);
    // These four buttons depend only on profile switches, not on any call, so they are set here
    // and again in refreshButtons.
    callbox.setCellPhoneVisible(profile.isCellPhoneExtensionButtonEnabled());
    callbox.setVoiceMailVisible(profile.isVoiceMailExtensionButtonEnabled());
    callbox.setAgentVisible(profile.isAgentExtensionButtonEnabled());
    callbox.setDoNotDisturbVisible(profile.isDoNotDisturbExtensionButtonEnabled());
    callbox.addActionListener(new CanvasButtonListener(this,ext));
    callbox.addMouseListener(new CanvasContextMenuListener(this,ext));
    callbox.addDropListener(new ExtensionTransferDropHandler(this, ext));
    callbox.setDragListener(new EventTargetListener(this, ext));
    // Relayout gives the new canvas its grid cell before redraw is turned back on.
    layout();
    callbox.setRedraw(true);
  }

  /**
   * Unknown numbers are ignored. Any timer for the number is cancelled and dropped first, then the
   * canvas is disposed and the grid relaid before the table entry is removed.
   */
  public final void removeExtension(String ext)
  {
    PresenceCanvas callbox;
    if((callbox = (PresenceCanvas)boxes.get(ext)) != null)
    {
      CanvasCallTimer timer;
      if((timer = (CanvasCallTimer)timers.get(ext)) != null)
      {
        timer.cancel();
        timers.remove(ext);
      }
      callbox.dispose();
      layout();
      boxes.remove(ext);
    }
  }

  /**
   * Only re-keys the stored canvas and timer; the canvas still shows the old number in its primary
   * text until updateName runs, and any entry already under newExt is replaced.
   */
  public final void renameExtension(String oldExt, String newExt)
  {
    PresenceCanvas callbox;
    if((callbox = (PresenceCanvas)boxes.get(oldExt)) != null)
    {
      boxes.put(newExt, callbox);
      boxes.remove(oldExt);
    }
    CanvasCallTimer timer;
    if((timer = (CanvasCallTimer)timers.get(oldExt)) != null)
    {
      timers.put(newExt, timer);
      timers.remove(oldExt);
    }
  }

  /**
   * Rebuilds the call part of a canvas from the first call on the stack. refresh true wraps the
   * work in its own setRedraw pair; pass false when redraw is already off, as addExtension does.
   * The button rules here must stay the same as in refreshButtons.
   */
  public final void updateCall(Extension ext,boolean refresh)
  {
    PresenceCanvas callbox;
    if((callbox = (PresenceCanvas)boxes.get(ext.getExtension())) != null)
    {
      CanvasCallTimer timer;
      // The old timer is always cancelled, so each update restarts timing from the current first
      // call's linked time, or leaves no timer when there is no call.
      if((timer = (CanvasCallTimer)timers.get(ext.getExtension())) != null)
      {
        timer.cancel();
        timers.remove(ext.getExtension());
      }
      if (refresh)
      	callbox.setRedraw(false);      
      Call c;      
      if(!ext.getCallStack().isEmpty())
      	c=ext.getCallStack().get(0);
      else
      	c=null;  
      if (c!=null)
      {
      	callbox.setTertiaryText(Utilities.formatCallerId(c.getTalkingToName(), c.getTalkingToNumber()));
      		timers.put(ext.getExtension(), new CanvasCallTimer(this, callbox, c.getLinkedTime()));      
      	      		
	    // With every profile switch on and a RINGING call not on hold, hold and park show and
	    // record hides; a PENDING call shows only hangup and, in a conference or spy call, mute.
	    callbox.setHoldVisible(this.profile.isHoldExtensionButtonEnabled() && c.getCallStatus()!=Call.CallStatus.PENDING && !c.isOnHold());
	    callbox.setParkVisible(this.profile.isParkExtensionButtonEnabled() && c.getCallStatus()!=Call.CallStatus.PENDING);
	    callbox.setRecordVisible(this.profile.isRecordExtensionButtonEnabled() && c.getCallStatus()!=Call.CallStatus.RINGING && c.getCallStatus()!=Call.CallStatus.PENDING);
	    callbox.setHangupVisible(this.profile.isHangupExtensionButtonEnabled());
	    callbox.setMuteVisible((c.isInConference() || c.isSpy()) && this.profile.isMuteExtensionButtonEnabled());      
	    callbox.setRecordOn(c.isRecording());
	    callbox.setMuted(c.isMuted());	  
			
      }else
      {
      	// With no call, all call texts are blanked and every call button is hidden and reset to
      	// off.
      	callbox.setTertiaryText("");		  	    		
		callbox.setQuaternaryText("");		
		callbox.setHoldVisible(false);
	    callbox.setParkVisible(false);
	    callbox.setRecordVisible(false);
	    callbox.setHangupVisible(false);
	    callbox.setMuteVisible(false);      
	    callbox.setRecordOn(false);
	    callbox.setMuted(false);	  
      }

      
      if (refresh)
	      callbox.setRedraw(true);
    }
  }

  /**
   * Sets the note marker, the bracketed status text and the agent state; refresh works as in
   * updateCall.
   */
  public final void updateStatus(Extension ext,boolean refresh)
  {
    PresenceCanvas callbox;
    if((callbox = (PresenceCanvas)boxes.get(ext.getExtension())) != null)
    {
		if (refresh)
			callbox.setRedraw(false);      
        
        // The note must not be null; the marker shows when the note is non-empty or a return time
        // other than zero is set.
        callbox.setNoteShown(!ext.getNote().equals("")||ext.getReturnTime() != 0L);
        if(ext.isRegisterd())
        {
          // A status named exactly "Available" is replaced by its localized text; any other name
          // is shown as is, e.g. "Lunch" becomes "[Lunch]".
          String s = ext.getUserAvailabilityStatus().getName();
          if(s.equals("Available"))
            s = Messages.LocalExtensionSingleCallBox_available;
          callbox.setSecondaryText((new StringBuilder("[")).append(s).append("]").toString());

          // Table entries are AVAILABLE 1, UNAVAILABLE 2, OUT 3; any other type maps to 0, matches
          // no case and leaves the agent state unchanged.
          switch(availabilityIndex()[ext.getUserAvailabilityStatus().getType().ordinal()])
          {          
          case	1://	UserAvailabilityStatus.UserAvailabilityStatusType.AVAILABLE:
            callbox.setAgentState(ExtensionState.AVAILABLE);
            break;

          case	2://	UserAvailabilityStatus.UserAvailabilityStatusType.UNAVAILABLE:
            callbox.setAgentState(ExtensionState.UNAVAILABLE);
            break;

          case	3://	UserAvailabilityStatus.UserAvailabilityStatusType.OUT:
            callbox.setAgentState(ExtensionState.OUT);
            break;
          }
        } else
        {
          // Unregistered extensions show the logged-off text whatever their availability status.
          callbox.setSecondaryText((new StringBuilder("[")).append(Messages.LocalExtensionMultiCallBox_logged_off_status).append("]").toString());
          callbox.setAgentState(ExtensionState.LOGGED_OFF);
        }

      if (refresh)
     		callbox.setRedraw(true);
    }
  }

  /**
   * Picks the background from the profile by extension status; refreshColors applies the same
   * mapping to all canvases at once.
   */
  public final void updateColor(Extension ext)
  {
    PresenceCanvas callbox;
    if((callbox = (PresenceCanvas)boxes.get(ext.getExtension())) != null)
    {
      // For example LOCAL_LINKED maps to 5, the local linked colour; statuses not set in
      // statusIndex map to 0 and keep the current colour.
      switch(statusIndex()[ext.getExtensionStatus().ordinal()])
      {
      case 1:
        callbox.setBackgroundColor(profile.getUnregisteredColor());
        break;

      case 2:
        callbox.setBackgroundColor(profile.getRegisteredColor());
        break;

      case 3:
      	callbox.setBackgroundColor(profile.getRingingColor());
        break;

      case 4:
        callbox.setBackgroundColor(profile.getPendingColor());
        break;

      case 5:
        callbox.setBackgroundColor(profile.getLocalLinkedColor());
        break;

      case 6:
        callbox.setBackgroundColor(profile.getOutsideLinkedColor());
        break;

      case 7:
        callbox.setBackgroundColor(profile.getQueueLinkedColor());
        break;
      default:
      	break;
      }
    }
  }

  /**
   * One flag drives both the alert highlight and the do-not-disturb button state.
   */
  public final void updateDoNotDisturb(Extension ext)
  {
    PresenceCanvas callbox;
    if((callbox = (PresenceCanvas)boxes.get(ext.getExtension())) != null)
    {
      callbox.setAlerted(ext.isDoNotDisturb());
      callbox.setDoNotDisturbOn(ext.isDoNotDisturb());
    }
  }

  /**
   * Compares by identity, so only the very Extension object the profile holds as originating is
   * selected; other canvases are not cleared here and need their own call.
   */
  public final void updateOriginating(Extension ext)
  {
    PresenceCanvas callbox;
    if((callbox = (PresenceCanvas)boxes.get(ext.getExtension())) != null)
      callbox.setSelected(ext.getProfile().getSelectedOriginatingExtension() == ext);
  }

  /**
   * Text is name<number>, e.g. "Reception<201>"; String.valueOf turns a null name into "null".
   */
  public final void updateName(Extension ext)
  {
    PresenceCanvas callbox;
    if((callbox = (PresenceCanvas)boxes.get(ext.getExtension())) != null)
      callbox.setPrimaryText((new StringBuilder(String.valueOf(ext.getName()))).append("<").append(ext.getExtension()).append(">").toString());
  }

  public final void updateAgentLogin(Extension ext)
  {
    PresenceCanvas callbox;
    if((callbox = (PresenceCanvas)boxes.get(ext.getExtension())) != null)
      callbox.setAgentOn(ext.isAgentLoggedIn());
  }

  /**
   * Takes the flag from the first call, or false when there is none; updateMuted works the same
   * way.
   */
  public final void updateRecording(Extension ext)
  {
    PresenceCanvas callbox;
    if((callbox = (PresenceCanvas)boxes.get(ext.getExtension())) != null)
      callbox.setRecordOn(!ext.getCallStack().isEmpty()? ext.getCallStack().get(0).isRecording() : false);
  }

  /**
   * With no call the tertiary text is left as it was rather than cleared; updateCall does the
   * clearing.
   */
  public final void updateCallerId(Extension ext)
  {
    PresenceCanvas callbox;
    if((callbox = (PresenceCanvas)boxes.get(ext.getExtension())) != null && !ext.getCallStack().isEmpty())
    {
      Call c;
      callbox.setTertiaryText(Utilities.formatCallerId((c = ext.getCallStack().get(0)).getTalkingToName(), c.getTalkingToNumber()));
    }
  }

  public final void updateMuted(Extension ext)
  {
    PresenceCanvas callbox;
    if((callbox = (PresenceCanvas)boxes.get(ext.getExtension())) != null)
      callbox.setMuted(!ext.getCallStack().isEmpty()? ext.getCallStack().get(0).isMuted() : false);
  }

  /**
   * Shows hold for any first call not on hold; unlike updateCall it does not consult the profile
   * switch or the call status.
   */
  public final void updateHold(Extension ext)
  {
    PresenceCanvas callbox;
    if((callbox = (PresenceCanvas)boxes.get(ext.getExtension())) != null)
      callbox.setHoldVisible(!ext.getCallStack().isEmpty() && !ext.getCallStack().get(0).isOnHold());
  }

  /**
   * Re-applies button visibility to every canvas from the profile's current switches, reading each
   * extension back from the profile by number; numbers the profile no longer knows get their call
   * buttons hidden.
   */
  public final void refreshButtons()
  {
    String ext;
    Enumeration elements= boxes.keys();
    
    while(elements.hasMoreElements())
    {
    	ext = (String)elements.nextElement();
   	  PresenceCanvas callbox;
      (callbox = (PresenceCanvas)boxes.get(ext)).setRedraw(false);
      callbox.setCellPhoneVisible(profile.isCellPhoneExtensionButtonEnabled());
      callbox.setVoiceMailVisible(profile.isVoiceMailExtensionButtonEnabled());
      callbox.setAgentVisible(profile.isAgentExtensionButtonEnabled());
      callbox.setDoNotDisturbVisible(profile.isDoNotDisturbExtensionButtonEnabled());
      Extension currentExt;
      Call call;
      // Applies the same call button rules as updateCall to the first call of the extension the
      // profile returns for this number.
      if((currentExt = profile.getLocalExtension(ext)) != null && !currentExt.getCallStack().isEmpty() && (call=currentExt.getCallStack().get(0)) != null)
      {
      	  callbox.setHoldVisible(this.profile.isHoldExtensionButtonEnabled() && call.getCallStatus()!=Call.CallStatus.PENDING && !call.isOnHold());
	      callbox.setParkVisible(this.profile.isParkExtensionButtonEnabled() && call.getCallStatus()!=Call.CallStatus.PENDING);
	      callbox.setRecordVisible(this.profile.isRecordExtensionButtonEnabled() && call.getCallStatus()!=Call.CallStatus.RINGING && call.getCallStatus()!=Call.CallStatus.PENDING);
	      callbox.setHangupVisible(this.profile.isHangupExtensionButtonEnabled());
	      callbox.setMuteVisible((call.isInConference() || call.isSpy()) && this.profile.isMuteExtensionButtonEnabled());      
	      callbox.setRecordOn(call.isRecording());
	      callbox.setMuted(call.isMuted());
      }else
      {
      	  callbox.setHoldVisible(false);
	      callbox.setParkVisible(false);
	      callbox.setRecordVisible(false);
	      callbox.setHangupVisible(false);
	      callbox.setMuteVisible(false);     
	      callbox.setRecordOn(false);
	      callbox.setMuted(false);
      }
      callbox.setRedraw(true);
    }
    layout();
  }

  /**
   * Re-applies the status colour mapping of updateColor to every canvas, reading the profile's
   * colours afresh.
   */
  public final void refreshColors()
  {
    Iterator ei = boxes.keySet().iterator();
    do
    {
      if(!ei.hasNext())
        break;
      String ext = (String)ei.next();
      Extension e;
      // Numbers the profile no longer returns are skipped and keep their old colour.
      if((e = profile.getLocalExtension(ext)) != null)
        switch(statusIndex()[e.getExtensionStatus().ordinal()])
        {
        case 1:
          ((PresenceCanvas)boxes.get(ext)).setBackgroundColor(profile.getUnregisteredColor());
          break;

        case 2:
          ((PresenceCanvas)boxes.get(ext)).setBackgroundColor(profile.getRegisteredColor());
          break;

        case 3:
          ((PresenceCanvas)boxes.get(ext)).setBackgroundColor(profile.getRingingColor());
          break;

        case 4:
          ((PresenceCanvas)boxes.get(ext)).setBackgroundColor(profile.getPendingColor());
          break;

        case 5:
          ((PresenceCanvas)boxes.get(ext)).setBackgroundColor(profile.getLocalLinkedColor());
          break;

        case 6:
          ((PresenceCanvas)boxes.get(ext)).setBackgroundColor(profile.getOutsideLinkedColor());
          break;

        case 7:
          ((PresenceCanvas)boxes.get(ext)).setBackgroundColor(profile.getQueueLinkedColor());
          break;

        default:
          break;
        }
    } while(true);
  }
	
  /**
   * Builds once and caches the table from availability type ordinal to the case numbers used in
   * updateStatus.
   */
  private static int[] availabilityIndex()
  {
	int ai[];
    if (availabilityIndexMap!=null)
    	return availabilityIndexMap;	
   	// Sized to the enum, so any type not set below stays 0.
   	ai=new int[UserAvailabilityStatus.UserAvailabilityStatusType.values().length];	
    // Each assignment sits in its own try, so a constant missing from the enum at run time, which
    // raises NoSuchFieldError, only leaves its slot at 0.
    try
    {
    	ai[UserAvailabilityStatus.UserAvailabilityStatusType.AVAILABLE.ordinal()] = 1;
    }
    catch(NoSuchFieldError ex) { }
	
    try
    {
    	ai[UserAvailabilityStatus.UserAvailabilityStatusType.OUT.ordinal()] = 3;
    }
    catch(NoSuchFieldError ex) { }
	
    try
    {
    	ai[UserAvailabilityStatus.UserAvailabilityStatusType.UNAVAILABLE.ordinal()] = 2;
    }
    catch(NoSuchFieldError ex) { }
 
    return availabilityIndexMap = ai;    
  }

  /**
   * Same pattern for extension status: UNREGISTERD 1, REGISTERD 2, RINGING 3, CALLPENDING 4,
   * LOCAL_LINKED 5, OUTSIDE_LINKED 6, QUEUE_LINKED 7, anything else 0.
   */
  private static int[] statusIndex()
  {
	int i[];
    if (statusIndexMap!=null)
    	return statusIndexMap;

	i=new int[Extension.ExtensionStatus.values().length];	
    
    try
    {
    	i[Extension.ExtensionStatus.CALLPENDING.ordinal()] = 4;
    } catch(NoSuchFieldError ex) { }
    
    try
    {
    	i[Extension.ExtensionStatus.LOCAL_LINKED.ordinal()] = 5;
    }	catch(NoSuchFieldError ex) { }
    
    try
    {
    	i[Extension.ExtensionStatus.OUTSIDE_LINKED.ordinal()] = 6;
    } catch(NoSuchFieldError ex) { }
    
    try
    {
    	i[Extension.ExtensionStatus.QUEUE_LINKED.ordinal()] = 7;
    } catch(NoSuchFieldError ex) { }
    
    try
    {
    	i[Extension.ExtensionStatus.REGISTERD.ordinal()] = 2;
    } catch(NoSuchFieldError ex) { }
    
    try
    {
    	i[com.evleren.operatorpanel.connectioncoreplugin.model.Extension.ExtensionStatus.RINGING.ordinal()] = 3;
    } catch(NoSuchFieldError ex) { }
         
    try
    {
    	i[com.evleren.operatorpanel.connectioncoreplugin.model.Extension.ExtensionStatus.UNREGISTERD.ordinal()] = 1;
    }
    catch(NoSuchFieldError ex) { }
    
    return statusIndexMap = i;
  }

  private Profile profile;
  private Hashtable boxes;
  /**
   * Package-private, unlike boxes, so other classes in this package can reach the timers.
   */
  Hashtable timers;
  private static int availabilityIndexMap[] = null;
  private static int statusIndexMap[] = null;

 

}
