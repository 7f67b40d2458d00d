package com.evleren.operatorpanel.otherextensionsplugin.views;

import com.evleren.operatorpanel.browser.view.BrowserView;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.CallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ExtensionTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.HeldCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.MeetMeUserCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.ParkedCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.QueueCallTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.draganddrop.VoiceMailTransfer;
import com.evleren.operatorpanel.connectioncoreplugin.model.Call;
import com.evleren.operatorpanel.connectioncoreplugin.model.Extension;
import com.evleren.operatorpanel.connectioncoreplugin.model.HeldCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.MeetMeRoom;
import com.evleren.operatorpanel.connectioncoreplugin.model.ParkedCall;
import com.evleren.operatorpanel.connectioncoreplugin.model.Profile;
import com.evleren.operatorpanel.connectioncoreplugin.model.Queue;
import com.evleren.operatorpanel.connectioncoreplugin.model.UserAvailabilityStatus;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;
import com.evleren.operatorpanel.otherextensionsplugin.Activator;
import com.evleren.operatorpanel.statusutilities.view.StatusNoteBalloon;
import com.evleren.operatorpanel.statusutilities.view.StatusNoteWindow;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * This class is responsible for interfacing the extension object and the
 * extension box widgets
 */
public class MultiCallExtensionBoxController implements IPropertyChangeListener
{	
	//profile reference
	private Profile profile=null;
	
	//the extension being controlled
	private Extension extension=null;
	
	//the extension box being controlled
	private MultiCallExtensionBox box=null;
	
	//linked user availability status
	private UserAvailabilityStatus status=null;
	
	//registry or calls linked to this extension box
	private Hashtable<String,Call> calls=null;
	
	/**
	 * The window is rebuilt after any event that can change the box's size or content.
	 */
	private MultiCallExtensionWindow window=null;
	
	/**
	 * The listener instances are kept so that cleanListeners can detach exactly these objects from
	 * the box.
	 */
	private MultiCallExtensionBox.ButtonClickedListener buttonClickedListener=null;
	private MultiCallExtensionBox.ExtensionDoubleClickedListener extensionDoubleClickedListener=null;
	private MouseListener extensionRightClickListener=null;
	private MultiCallExtensionBox.ExtensionHoverListener extensionHoverListener=null;
	private MultiCallExtensionBox.DropListener dropListener=null;
	
	//determines if the controller should react to the setup and update events
	private boolean acceptEvents=true;
	
	/**
	 * Creates the extension windows controller
	 * @param extension the extension being controlled
	 * @param window the window holding the extension box
	 * @param profile the profile reference
	 */
	public MultiCallExtensionBoxController(Extension extension,MultiCallExtensionWindow window,Profile profile)
	{	
		// The status object is dereferenced right away to register the listener, so the extension
		// must already have a user availability status.
		this.profile=profile;
		this.extension=extension;
		this.window=window;
		
		//setup the user availability status
		status=extension.getUserAvailabilityStatus();
		
		//initialize memory structures
		calls=new Hashtable<String,Call>();
		
		//register all property change listeners from the model
		extension.addExtensionModificationListener(this);
		status.addUserAvailabilityStatusModificationListener(this);
		
		//register for all call modification events
		for(@SuppressWarnings("unchecked")
		Enumeration<Call> e=extension.getLinkedCalls().elements();e.hasMoreElements();)
		{
			
			// Linked calls are registered by id. A later addCall for the same id with
			// updateRegistry=true is then skipped.
			Call call=e.nextElement();
			
			//register the call in the registry
			calls.put(call.getId(), call);
			
			//register the property listener
			call.addCallModificationListener(this);
		}
	}
	
	public void setBox(MultiCallExtensionBox box)
	{	
		// This must run before this.box is replaced, because cleanListeners detaches from the box
		// currently held in the field. Reversing the order would leave the old box's listeners
		// attached.
		cleanListeners();
		
		if(this.box!=null)
		{
			// Only the old box's call rows are cleared. The calls registry and its call listeners
			// are kept, because they belong to the controller and not to the box.
			this.box.cleanCalls();
		}
		
		this.box=box;
		
		// With a null or disposed box nothing is redrawn and no new listeners are created. The
		// listener fields still hold the instances that were just detached.
		if(box!=null&&!box.isDisposed())
		{
			//lock widget for updates
			this.box.setRedraw(false);
			
			//update all components of the box
			updateExtensionStatus(false);
			updateExtensionDoNotDisturbStatus();
			updateUserAvailabilityStatus(false,false);
			updateHeaderLabel(false);
			updateAgentState(false);
			updateJabberStatus(false);
			updateEmailToolTip();
			updateCellPhoneToolTip();
			
			//set enabled buttons 
			this.box.setShowCellPhone(profile.isCellPhoneExtensionButtonEnabled());
			this.box.setShowVoiceMail(profile.isVoiceMailExtensionButtonEnabled());
			this.box.setShowAgent(profile.isAgentExtensionButtonEnabled());
			this.box.setShowDoNotDisturb(profile.isDoNotDisturbExtensionButtonEnabled());
			this.box.setShowChat(profile.isChatExtensionButtonEnabled());
			this.box.setShowEmail(profile.isEmailExtensionButtonEnabled());
			this.box.setShowBarge(profile.isBargeExtensionButtonEnabled());
			this.box.setShowRecord(profile.isRecordExtensionButtonEnabled());
			
			
			//add all calls from the call stack to the box
			Vector<Call> reverseCallStack=new Vector<Call>(extension.getCallStack());
			
			//reverse the order for proper display
			Collections.reverse(reverseCallStack);
			
			for(Enumeration<Call> e=reverseCallStack.elements();e.hasMoreElements();)
			{
				// updateRegistry is false because the constructor already registered the linked
				// calls and their listeners. These calls only draw rows, and the duplicate check
				// in addCall is skipped.
				addCall(e.nextElement(),false,false);
			}
			
			//repaint the box to the proper context
			this.box.setRedraw(true);
			
			//create the extension listeners
			
			//create the extension double click listener
			extensionDoubleClickedListener=new MultiCallExtensionBox.ExtensionDoubleClickedListener()
			{
				public void extensionDoubleClicked(MultiCallExtensionBox.ExtensionDoubleClickedEvent event)
				{
					//request that the originating extension call this extension
					Extension originatingExtension=extension.getProfile().getSelectedOriginatingExtension();
					
					// With no originating extension selected, the double click does nothing.
					if(originatingExtension!=null)
					{
						extension.getProfile().originateInsideAction(originatingExtension.getExtension(),
								extension.getExtension(),false);
					}
				}
			};
			
			//register the listener
			this.box.addExtensionDoubleClickedListener(extensionDoubleClickedListener);
			
			//create the button listeners
			buttonClickedListener=new MultiCallExtensionBox.ButtonClickedListener()
			{
				public void agentButtonClicked(MultiCallExtensionBox.ButtonClickedEvent event)
				{
					OtherExtensionView.openMemberMenu(extension);
				}
				
				public void doNotDisturbButtonClicked(MultiCallExtensionBox.ButtonClickedEvent event)
				{
					extension.getProfile().toggleDoNotDisturbAction(extension.getExtension());
				}
				
				public void chatButtonClicked(MultiCallExtensionBox.ButtonClickedEvent event)
				{
					extension.getProfile().chatAction(extension.getExtension());
				}
				
				public void emailButtonClicked(MultiCallExtensionBox.ButtonClickedEvent event)
				{
					extension.getProfile().emailAction(extension.getExtension());
				}
				
				public void recordButtonClicked(MultiCallExtensionBox.CallButtonClickedEvent event)
				{
					Call call=null;
					
					// The record button toggles on the call's current recording state. A call id
					// the extension does not know is ignored.
					if((call=extension.getLinkedCall(event.callId))!=null)
					{
						if(call.isRecording())
						{
							extension.getProfile().stopMonitorCallAction(call.getId(),extension.getExtension());
						}
						else
						{
							extension.getProfile().monitorCallAction(call.getId(),extension.getExtension());
						}	
					}
				}
				
				public void cellPhoneButtonClicked(MultiCallExtensionBox.ButtonClickedEvent event)
				{
					//request that the originating extension call this extension
					Extension originatingExtension=extension.getProfile().getSelectedOriginatingExtension();
					
					if(originatingExtension!=null)
					{
						extension.getProfile().originateToCellphoneAction(originatingExtension.getExtension(),
								extension.getExtension());
					}
				}
				
				public void voiceMailButtonClicked(MultiCallExtensionBox.ButtonClickedEvent event)
				{
					//request that the originating extension call this extension
					Extension originatingExtension=extension.getProfile().getSelectedOriginatingExtension();
					
					if(originatingExtension!=null)
					{
						extension.getProfile().originateToVoicemailAction(originatingExtension.getExtension(),
								extension.getExtension());
					}
				}
				
				public void bargeButtonClicked(MultiCallExtensionBox.CallButtonClickedEvent event)
				{
					Extension originatingExtension=extension.getProfile().getSelectedOriginatingExtension();
					Call call=null;
					
					// Barge needs both a known call and a selected originating extension.
					// Otherwise it does nothing.
					if((call=extension.getLinkedCall(event.callId))!=null&&originatingExtension!=null)
					{
						extension.getProfile().bargeAction(originatingExtension.getExtension(),
								extension.getExtension(),call.getId());
					}
				}
			};
			
			//register the set of listeners
			this.box.addButtonClickedListener(buttonClickedListener);
			
			//create the extension right click listener
			extensionRightClickListener=new MouseAdapter() 
			{
			      public void mouseDown(MouseEvent event) 
			      {
			    	  // SWT numbers the right mouse button as 3.
			    	  if(event.button==3)
			    	  {
			    		  //create the availability sub menu
			    		  Shell s = new Shell(Display.getDefault());
			    		  Menu m = new Menu(s,SWT.POP_UP);
			    		  Utilities.disposeOnHide(s, m);
			    		  MenuItem availability = new MenuItem (m,SWT.CASCADE);
			    		  availability.setText (Messages.OtherExtensionView_availability_label);
			    		  Menu subMenu = new Menu (m);
			    		  availability.setMenu(subMenu);  
			    		  MenuItem note = new MenuItem(m,SWT.PUSH);
			    		  note.setText(Messages.OtherExtensionView_note_label);
			    		  
			    		  //get an up to date ordered list 
			    		  Vector<UserAvailabilityStatus> statuses=new Vector<UserAvailabilityStatus>
			    		  (extension.getProfile().getUserAvailabilityStatuss().values());
			    		  
			    		  //sort the status in an ordered collection
			    		  Collections.sort(statuses);
			    		  
			    		  //add all statuses to the availability sub menu
			    		  for(Enumeration<UserAvailabilityStatus> e=statuses.elements();e.hasMoreElements();)
			    		  {
			    			  // This final local shadows the status field. Each menu item keeps
			    			  // the status it was built for, not the extension's current status.
			    			  final UserAvailabilityStatus status=e.nextElement();
			    			  MenuItem temp = new MenuItem(subMenu,SWT.PUSH);
			    			  switch(status.getType())
			    			  {
			    			  	case AVAILABLE:temp.setImage(ImageBank.getImage("userAvailable"));break;
			    			  	case UNAVAILABLE:temp.setImage(ImageBank.getImage("userUnavailable"));break;
			    			  	case OUT:temp.setImage(ImageBank.getImage("userAway"));break;
			    			  }
			    			  
			    			  // Only the status named "Available" is shown with a localized label.
			    			  // The action at selection still sends the raw status name.
			    			  String statusName=status.getName().equals("Available") ? //$NON-NLS-1$
			    			  Messages.OtherExtensionView_available:status.getName();
			    			  
			    			  temp.setText(statusName);
			    			  
			    			  //set a listener which will set the users new availability status
			    			  temp.addListener (SWT.Selection, new Listener () 
			    			  {
			    			      public void handleEvent(Event event) 
			    			      {
			    			    	  extension.getProfile().setExtensionUserAvailabilityStatusAction(
			    			    			  	  extension.getExtension(),status.getName()); 
			    			      }
			    			  });
			    		  }
			    		  
			    		  //set a selection listener on the note item
			    		  note.addListener (SWT.Selection, new Listener () 
		    			  {
		    			      public void handleEvent(Event event) 
		    			      {
		    			    	  StatusNoteWindow w=new StatusNoteWindow(extension.getProfile(),extension,false); 
		    			    	  w.open();
		    			      }
		    			  });

				    	  //set all configurable extension urls
		    			  if(!profile.getExtesnionUrls().isEmpty())
		    			  {
					    	  MenuItem extensionUrls= new MenuItem (m,SWT.CASCADE);
				    		  extensionUrls.setText (Messages.OtherExtensionView_extension_urls_lable);
				    		  Menu urlSubMenu = new Menu (m);
				    		  extensionUrls.setMenu(urlSubMenu);  

				    		  //set up the entries
				    		  Iterator<Map.Entry<String, String>> it = profile.getExtesnionUrls().entrySet().iterator();
				    		  while(it.hasNext()) 
				    		  {
				    			  Map.Entry<String, String> extensionUrl = it.next();
			    				  // Every %EXTENSION% in the template is replaced with this
			    				  // extension's number. For example, "lookup/%EXTENSION%" for
			    				  // extension 201 becomes "lookup/201".
			    				  final String url=extensionUrl.getValue().replace("%EXTENSION%",extension.getExtension());
				    			  final String lable=extensionUrl.getKey();
			    				  MenuItem urlItem = new MenuItem(urlSubMenu,SWT.PUSH);
			    				  urlItem.setText(extensionUrl.getKey());
			    				  urlItem.addListener (SWT.Selection, new Listener () 
			    				  {
			    					  public void handleEvent(Event event) 
			    					  {
			    						  BrowserView.getInstance().setURL(lable, url);
			    					  }
			    				  });
				    		  }
				    	  }
			    		  
			    		  //show the menu
				    	  m.setVisible(true);
			    	  }
			      }
			    };
			
			//register all listeners
			this.box.addMouseListener(extensionRightClickListener);
			
			//set the extension hover listener
			extensionHoverListener=new MultiCallExtensionBox.ExtensionHoverListener()
			{
				public void hoverOn(MultiCallExtensionBox.ExtensionHoverEvent event)
				{
					//only open the window if a valid note or return time has been typed in
					if(!extension.getNote().equals("")||extension.getReturnTime()!=0)
					{
						StatusNoteBalloon balloon=new StatusNoteBalloon(extension,
								Display.getCurrent().getCursorLocation());
					
						balloon.open();
					}
				}
				
				public void hoverOff(MultiCallExtensionBox.ExtensionHoverEvent event){}
			};

			//register the listener
			this.box.addExtensionHoverOnListener(extensionHoverListener);
			
			this.dropListener=new MultiCallExtensionBox.DropListener()
			{
				public void dropOnExtension(MultiCallExtensionBox.DropEvent event)
				{
					//only respond to calls being dropped
					if(CallTransfer.getInstance().isSupportedType(event.currentDataType)&&event.data 
							instanceof Call)
					{
						//accept the drop as a move
						event.detail=DND.DROP_MOVE;
						
						final Call call=(Call)event.data;
						
						// Profiles are matched by name. Dropping a call onto the extension that
						// already holds it does nothing, and that test uses object identity.
						if(call.getExtension().getProfile().getName().equals(extension.getProfile().getName())
								&&extension!=call.getExtension())
						{	
							
							// The "transferType" preference is "assisted", "ask" or anything else.
							// The first two apply only when the call's extension is local to this
							// profile. Any other case falls through to a blind transfer.
							final String transferType=Activator.getDefault().getPreferenceStore().
								getString("transferType");
							
							if(transferType.equals("assisted")&&
								profile.getLocalExtensions().containsKey(call.getExtension().getExtension()))
							{
								extension.getProfile().transferActionWithLocalId(call.getLinkedChannelId(),
										call.getId(),"extension",
											call.getExtension().getExtension(),
												"extension",extension.getExtension(),
													true);
							}
							else if(transferType.equals("ask")&&
									profile.getLocalExtensions().containsKey(call.getExtension().getExtension()))
							{
								//create a menu to ask the user if we want to perform an assisted or unassisted 
								//transfer to a local extension
								Shell s = new Shell(Display.getDefault());
					    		Menu m = new Menu(s,SWT.POP_UP);
					    		Utilities.disposeOnHide(s, m);

					    		MenuItem blindTransferItem = new MenuItem(m,SWT.PUSH);
					    		blindTransferItem.setText(Messages.SingleCallExtensionBoxController_blind_transfer);
					    		blindTransferItem.addSelectionListener(new SelectionAdapter()
					    		{
					    			public void widgetSelected(SelectionEvent selectionEvent)
					    			{
					    				extension.getProfile().transferAction(call.getLinkedChannelId(),
					    						"extension",
					    							call.getExtension().getExtension(),
					    								"extension",
					    									extension.getExtension(),false);
					    			}
					    		});

					    		  
					    		MenuItem assistedTransferItem = new MenuItem(m,SWT.PUSH);
					    		assistedTransferItem.setText(Messages.SingleCallExtensionBoxController_assisted_transfer);
					    		assistedTransferItem.addSelectionListener(new SelectionAdapter()
					    		{
					    			public void widgetSelected(SelectionEvent selectionEvent)
					    			{
					    				extension.getProfile().transferActionWithLocalId(call.getLinkedChannelId(),
					    						call.getId(),"extension",
					    							call.getExtension().getExtension(),
					    								"extension",extension.getExtension(),
					    									true);
					    			}
					    		});
					    		
					    		m.setVisible(true);
							}
							else 
							{
								extension.getProfile().transferAction(call.getLinkedChannelId(),
										"extension",call.getExtension().getExtension(),
											"extension",
												extension.getExtension(),false);
							}
						}
					}
					else if(ExtensionTransfer.getInstance().isSupportedType(event.currentDataType)&&
							event.data instanceof Extension)
					{		
						//accept the drop as a move
						event.detail=DND.DROP_MOVE;
						
						// This local variable shadows the field, so the target extension is
						// reached through MultiCallExtensionBoxController.this inside this branch.
						Extension extension=(Extension)event.data;
						
						//only perform the action if the dropped extension belongs to the same profile
						if(extension.getProfile().getName().equals(
								MultiCallExtensionBoxController.this.extension.getProfile().getName())
								&&!MultiCallExtensionBoxController.this.extension.getExtension().equals(extension.getExtension()))
						{
							// The call originates from the dropped extension and goes to this
							// box's extension.
							extension.getProfile().originateInsideAction(extension.getExtension(),
									MultiCallExtensionBoxController.this.extension.getExtension(),false);
						}
						
					}
					else if(QueueCallTransfer.getInstance().isSupportedType(event.currentDataType)&&event.data 
							instanceof Queue.QueueChannel)
					{
						//accept the drop as a move
						event.detail=DND.DROP_MOVE;
						
						final Queue.QueueChannel queueCall=(Queue.QueueChannel)event.data;
						
						//only perform the action if the call belongs to the same profile
						if(queueCall.queue.getProfile().getName().equals(
								MultiCallExtensionBoxController.this.extension.getProfile().getName()))
						{	
							extension.getProfile().transferAction(queueCall.id,"queue",
									queueCall.queue.getName(),"extension",
											MultiCallExtensionBoxController.this.extension.getExtension(),false);
						}
					}
					else if(HeldCallTransfer.getInstance().isSupportedType(event.currentDataType)&&event.data 
							instanceof HeldCall)
					{
						//accept the drop as a move
						event.detail=DND.DROP_MOVE;
						
						final HeldCall heldCall=(HeldCall)event.data;
						
						//only perform the action if the call belongs to the same profile
						if(heldCall.getProfile().getName().equals(
								MultiCallExtensionBoxController.this.extension.getProfile().getName()))
						{	
							// A held call has no source number, so an empty string is sent as the
							// source.
							extension.getProfile().transferAction(heldCall.getId(),
									"hold","","extension",
											MultiCallExtensionBoxController.this.extension.getExtension(),false);
						}	
					}
					else if(ParkedCallTransfer.getInstance().isSupportedType(event.currentDataType)&&event.data 
							instanceof ParkedCall)
					{
						//accept the drop as a move
						event.detail=DND.DROP_MOVE;
						
						final ParkedCall parkedCall=(ParkedCall)event.data;
						
						//only perform the action if the call belongs to the same profile
						if(parkedCall.getProfile().getName().equals(
								MultiCallExtensionBoxController.this.extension.getProfile().getName()))
						{	
							// A parked call is unparked to this extension by lot number, not
							// transferred.
							extension.getProfile().unparkCallAction(
									MultiCallExtensionBoxController.this.extension.getExtension(),
									parkedCall.getLotNumber());
						}
						else
						{
							//open a warning that calls cannot be transferred across profiles
							MessageDialog.openWarning(Activator.getDefault().
									getWorkbench().getActiveWorkbenchWindow().getShell(),
										Messages.OtherExtensionSingleCallBox_cannot_perform_action_title,
											Messages.
												OtherExtensionSingleCallBox_cannot_transfer_calls_across_profiles_body);
						}	
					}
					else if(MeetMeUserCallTransfer.getInstance().isSupportedType(event.currentDataType)&&
							event.data instanceof MeetMeRoom.MeetMeUser)
					{
						//accept the drop as a move
						event.detail=DND.DROP_MOVE;
						
						final MeetMeRoom.MeetMeUser user=(MeetMeRoom.MeetMeUser)event.data;
						
						//only perform the action if the call belongs to the same profile
						if(user.room.getProfile().getName().equals(
								MultiCallExtensionBoxController.this.extension.getProfile().getName()))
						{	
							extension.getProfile().transferAction(user.channelId,"meetMeRoom",
									user.room.getNumber(),"extension",
											MultiCallExtensionBoxController.this.extension.getExtension(),false);
						}
					}
					else if(VoiceMailTransfer.getInstance().isSupportedType(event.currentDataType)&&
							event.data instanceof Profile.VoiceMailItem)
					{
						//accept the drop as a move
						event.detail=DND.DROP_MOVE;
						
						//play the voice mail item on this extension
						final Profile.VoiceMailItem voiceMail=(Profile.VoiceMailItem)event.data;
						
						//only perform the action if the voice mail belongs to the same profile
						if(voiceMail.profile.getName().equals(
								MultiCallExtensionBoxController.this.extension.getProfile().getName()))
						{	
							String folderId=null;
							
							// A folder value that is not listed leaves folderId null in the listen
							// request.
							switch(voiceMail.folder)
							{
								case INBOX: folderId="inbox";break; //$NON-NLS-1$
								case OLD: folderId="old";break; //$NON-NLS-1$
								case WORK: folderId="work";break; //$NON-NLS-1$
								case FAMILY: folderId="family";break;	 //$NON-NLS-1$
								case FRIENDS: folderId="friends";break; //$NON-NLS-1$
							}
							
							// No owner check is made here, so an extension can play its own voice
							// mail. Forwarding at the voice mail drop target excludes the owning
							// extension.
							extension.getProfile().listenToVoiceMailAction(
									MultiCallExtensionBoxController.this.extension.getExtension(),
									voiceMail.extension,folderId,voiceMail.id);
						}
					}
					else
					{
						event.detail=DND.DROP_NONE;
					}
				}
				
				public void dropOnCellPhone(MultiCallExtensionBox.DropEvent event)
				{
					//only respond to calls being dropped
					if(CallTransfer.getInstance().isSupportedType(event.currentDataType)&&event.data 
							instanceof Call)
					{
						//accept the drop as a move
						event.detail=DND.DROP_MOVE;
						
						final Call call=(Call)event.data;
						
						if(call.getExtension().getProfile().getName().equals(extension.getProfile().getName())&&
								extension!=call.getExtension())
						{	
							final String transferType=Activator.getDefault().getPreferenceStore().
								getString("transferType");
							
							if(transferType.equals("assisted")&&
								profile.getLocalExtensions().containsKey(call.getExtension().getExtension()))
							{
								extension.getProfile().transferActionWithLocalId(call.getLinkedChannelId(),
										call.getId(),"extension",
											call.getExtension().getExtension(),
												"cellphone",extension.getExtension(),
													true);
							}
							else if(transferType.equals("ask")&&
									profile.getLocalExtensions().containsKey(call.getExtension().getExtension()))
							{
								//create a menu to ask the user if we want to perform an assisted or unassisted
								// transfer to a local extension
								Shell s = new Shell(Display.getDefault());
					    		Menu m = new Menu(s,SWT.POP_UP);
					    		Utilities.disposeOnHide(s, m);

					    		MenuItem blindTransferItem = new MenuItem(m,SWT.PUSH);
					    		blindTransferItem.setText(Messages.SingleCallExtensionBoxController_blind_transfer);
					    		blindTransferItem.addSelectionListener(new SelectionAdapter()
					    		{
					    			public void widgetSelected(SelectionEvent selectionEvent)
					    			{
					    				extension.getProfile().transferAction(call.getLinkedChannelId(),
					    						"extension",
					    							call.getExtension().getExtension(),
					    								"cellphone",
					    									extension.getExtension(),false);
					    			}
					    		});

					    		  
					    		MenuItem assistedTransferItem = new MenuItem(m,SWT.PUSH);
					    		assistedTransferItem.setText(Messages.SingleCallExtensionBoxController_assisted_transfer);
					    		assistedTransferItem.addSelectionListener(new SelectionAdapter()
					    		{
					    			public void widgetSelected(SelectionEvent selectionEvent)
					    			{
					    				extension.getProfile().transferActionWithLocalId(call.getLinkedChannelId(),
					    						call.getId(),"extension",
					    							call.getExtension().getExtension(),
					    								"cellphone",extension.getExtension(),
					    									true);
					    			}
					    		});
					    		
					    		m.setVisible(true);
							}
							else if(profile.getLocalExtensions().containsKey(call.getExtension().getExtension()))
							{
								extension.getProfile().transferAction(call.getLinkedChannelId(),
										"extension",call.getExtension().getExtension(),
											"cellphone",extension.getExtension(),false);
							}
						}
					}
					else if(HeldCallTransfer.getInstance().isSupportedType(event.currentDataType)&&event.data 
							instanceof HeldCall)
					{
						//accept the drop as a move
						event.detail=DND.DROP_MOVE;
						
						final HeldCall heldCall=(HeldCall)event.data;
						
						//only perform the action if the call belongs to the same profile
						if(heldCall.getProfile().getName().equals(extension.getProfile().getName()))
						{	
							extension.getProfile().transferAction(heldCall.getId(),
									"hold","","cellphone",
											extension.getExtension(),false);
						}	
					}
					else if(QueueCallTransfer.getInstance().isSupportedType(event.currentDataType)&&event.data 
							instanceof Queue.QueueChannel)
					{
						//accept the drop as a move
						event.detail=DND.DROP_MOVE;
						
						final Queue.QueueChannel queueCall=(Queue.QueueChannel)event.data;

						//only perform the action if the call belongs to the same profile
						if(queueCall.queue.getProfile().getName().equals(extension.getProfile().getName()))
						{	
							extension.getProfile().transferAction(queueCall.id,"queue",
									queueCall.queue.getName(),"cellphone",
											extension.getExtension(),false);
						}
					}
					else if(MeetMeUserCallTransfer.getInstance().isSupportedType(event.currentDataType)&&
							event.data instanceof MeetMeRoom.MeetMeUser)
					{
						//accept the drop as a move
						event.detail=DND.DROP_MOVE;
						
						final MeetMeRoom.MeetMeUser user=(MeetMeRoom.MeetMeUser)event.data;
						
						//only perform the action if the call belongs to the same profile
						if(user.room.getProfile().getName().equals(extension.getProfile().getName()))
						{	
							extension.getProfile().transferAction(user.channelId,"meetMeRoom",
									user.room.getNumber(),"cellphone",
											extension.getExtension(),false);
						}
					}
					else
					{
						event.detail=DND.DROP_NONE;
					}
				}
				
				public void dropOnVoiceMail(MultiCallExtensionBox.DropEvent event)
				{
					//only respond to calls being dropped
					if(CallTransfer.getInstance().isSupportedType(event.currentDataType)&&event.data 
							instanceof Call)
					{
						//accept the drop as a move
						event.detail=DND.DROP_MOVE;
						
						final Call call=(Call)event.data;
						
						// Calls dropped on voice mail have no same-extension check. A call may be
						// sent to its own extension's voice mail.
						if(call.getExtension().getProfile().getName().equals(extension.getProfile().getName()))
						{	
							extension.getProfile().transferAction(call.getLinkedChannelId(),
									"extension",call.getExtension().getExtension(),
										"voicemail",extension.getExtension(),false);
						}
						else
						{
							//open a warning that calls cannot be transfered across profiles
							MessageDialog.openWarning(Activator.getDefault().
									getWorkbench().getActiveWorkbenchWindow().getShell(),
										Messages.OtherExtensionSingleCallBox_cannot_perform_action_title,
											Messages.
												OtherExtensionSingleCallBox_cannot_transfer_calls_across_profiles_body);
						}
					}
					else if(HeldCallTransfer.getInstance().isSupportedType(event.currentDataType)&&event.data 
							instanceof HeldCall)
					{
						//accept the drop as a move
						event.detail=DND.DROP_MOVE;
						
						final HeldCall heldCall=(HeldCall)event.data;
						
						//only perform the action if the call belongs to the same profile
						if(heldCall.getProfile().getName().equals(
								MultiCallExtensionBoxController.this.extension.getProfile().getName()))
						{	
							extension.getProfile().transferAction(heldCall.getId(),
									"hold","","voicemail",
											MultiCallExtensionBoxController.this.extension.getExtension(),false);
						}
						else
						{
							//open a warning that calls cannot be transfered across profiles
							MessageDialog.openWarning(Activator.getDefault().
									getWorkbench().getActiveWorkbenchWindow().getShell(),
										Messages.OtherExtensionSingleCallBox_cannot_perform_action_title,
											Messages.
												OtherExtensionSingleCallBox_cannot_transfer_calls_across_profiles_body);
						}
					}
					else if(QueueCallTransfer.getInstance().isSupportedType(event.currentDataType)&&event.data 
							instanceof Queue.QueueChannel)
					{
						//accept the drop as a move
						event.detail=DND.DROP_MOVE;
						
						final Queue.QueueChannel queueCall=(Queue.QueueChannel)event.data;
						
						//only perform the action if the call belongs to the same profile
						if(queueCall.queue.getProfile().getName().equals(extension.getProfile().getName()))
						{	
							extension.getProfile().transferAction(queueCall.id,"queue",
									queueCall.queue.getName(),"voicemail",
											extension.getExtension(),false);
						}
						else
						{
							//open a warning that calls cannot be transfered across profiles
							MessageDialog.openWarning(Activator.getDefault().
									getWorkbench().getActiveWorkbenchWindow().getShell(),
										Messages.OtherExtensionSingleCallBox_cannot_perform_action_title,
											Messages.
												OtherExtensionSingleCallBox_cannot_transfer_calls_across_profiles_body);
						}
					}
					else if(MeetMeUserCallTransfer.getInstance().isSupportedType(event.currentDataType)&&
							event.data instanceof MeetMeRoom.MeetMeUser)
					{
						//accept the drop as a move
						event.detail=DND.DROP_MOVE;
						
						final MeetMeRoom.MeetMeUser user=(MeetMeRoom.MeetMeUser)event.data;
						
						//only perform the action if the call belongs to the same profile
						if(user.room.getProfile().getName().equals(extension.getProfile().getName()))
						{	
							extension.getProfile().transferAction(user.channelId,"meetMeRoom",
									user.room.getNumber(),"voicemail",
											extension.getExtension(),false);
						}
					}
					else if(VoiceMailTransfer.getInstance().isSupportedType(event.currentDataType)&&
							event.data instanceof Profile.VoiceMailItem)
					{
						//accept the drop as a move
						event.detail=DND.DROP_MOVE;
						
						//forward the voice mail item to this extension
						final Profile.VoiceMailItem voiceMail=(Profile.VoiceMailItem)event.data;
						
						//only forward voice mails of the same profile that belong to another extension
						if(voiceMail.profile.getName().equals(extension.getProfile().getName())&&
								!voiceMail.extension.equals(extension.getExtension()))
						{	
							String folderId=null;
							
							switch(voiceMail.folder)
							{
								case INBOX: folderId="inbox";break;
								case OLD: folderId="old";break;
								case WORK: folderId="work";break;
								case FAMILY: folderId="family";break;	
								case FRIENDS: folderId="friends";break;
							}
							
							extension.getProfile().forwardVoiceMailAction(voiceMail.extension,
									MultiCallExtensionBoxController.this.extension.getExtension(),
										folderId,voiceMail.id);
						}
					}
					else
					{
						event.detail=DND.DROP_NONE;
					}
				}
			};
			
			//register listener
			this.box.addDropListener(dropListener);
			
			//set the drag listener
			this.box.setDragListener(new MultiCallExtensionBox.DragListener()
			{
				public void setData(MultiCallExtensionBox.DragEvent event)
				{
					Call call=null;
					
					//if the call is null then this is extension
					if(event.callId==null)
					{
						event.data=extension;
					}
					//get access to the call
					else if((call=calls.get(event.callId))!=null)
					{
						event.data=call;
					}
				}
			});
		}
	}
	
	/**
	 * acceptEvents is cleared first so any event runnable already queued for the display thread
	 * becomes a no-op. The box reference is kept, and only its call rows are cleared.
	 */
	public void clean()
	{
		//stop reacting to events
		acceptEvents=false;
		
		//clean all listeners from the box
		cleanListeners();
		
		//stop listening to modification events from the extension
		if(extension!=null)
		{
			extension.removeExtensionModificationListener(this);
		}
		
		if(status!=null)
		{
			status.removeUserAvailabilityStatusModificationListener(this);
		}
			
		
		//stop listening to modification events from the calls
		for(Enumeration<Call> e=calls.elements();e.hasMoreElements();)
		{
			// Every call listener added through the registry is removed here. The registry is then
			// replaced with an empty one.
			e.nextElement().removeCallModificationListener(this);
		}
		
		//initialize memory structures
		calls=new Hashtable<String,Call>();
		
		//remove all existing lines from the box
		if(box!=null)
		{	
			box.cleanCalls();
		}
	}
	
	/**
	 * Returns the extension that is connected to this controller
	 * @return the extension that is connected to this controller
	 */
	public Extension getExtension()
	{
		return extension;
	}
	
	/**
	 * Returns the status that is connected to this controller
	 * @return the status that is connected to this controller
	 */
	public UserAvailabilityStatus getStatus()
	{
		return status;
	}
	
	/**
	 * Updates the status of the extension box to reflect the extension
	 */
	private void updateExtensionStatus(boolean lockOnRedraw)
	{
		if(box!=null&&!box.isDisposed())
		{	
			if(lockOnRedraw)
			{
				//lock widget for updates
				this.box.setRedraw(false);
			}
				
			Call topCall=null;
			
			//set the color based on the extension state
			if(!extension.getCallStack().isEmpty()&&(topCall=extension.getCallStack().firstElement())!=null)
			{
				//get the color based on the current call status
				switch(topCall.getCallStatus())
				{
					case LOCAL_LINKED:box.setBackgroundColor(profile.getLocalLinkedColor());break;
					case OUTSIDE_LINKED:box.setBackgroundColor(profile.getOutsideLinkedColor());break;
					case QUEUE_LINKED:box.setBackgroundColor(profile.getQueueLinkedColor());break;
					case RINGING:box.setBackgroundColor(profile.getRingingColor());break;
					case PENDING:box.setBackgroundColor(profile.getPendingColor());break;
				}	
			}
			//otherwise set the color based on the extension status
			else
			{
				//determine the new color from the extension status
				if(extension.getExtensionStatus()==Extension.ExtensionStatus.RINGING)
				{
					box.setBackgroundColor(profile.getRingingColor());
				}
				else if(extension.getExtensionStatus()==Extension.ExtensionStatus.UNREGISTERD)
				{	
					box.setBackgroundColor(profile.getUnregisteredColor());
					
				}
				else
				{
					box.setBackgroundColor(profile.getRegisteredColor());
				}
			}
			
			if(lockOnRedraw)
			{
				//repaint the box to the proper context
				this.box.setRedraw(true);
			}
		}
	}
	
	/**
	 * Updates the status of the extension box to reflect the extension do not disturb state
	 */
	private void updateExtensionDoNotDisturbStatus()
	{
		if(box!=null&&!box.isDisposed())
		{	
			// Both box setters receive the same do not disturb flag.
			box.setDoNotDisturb(extension.isDoNotDisturb());
			box.setDoNotDisturbOn(extension.isDoNotDisturb());
		}
	}
	
	/**
	 * Adds the call to all call being managed
	 * @param call the call to be added
	 */
	private void addCall(Call call,boolean updateRegistry,boolean lockOnRedraw)
	{
		//prevent the same call from being added twice that effects the box
		if(!updateRegistry||!calls.containsKey(call.getId()))
		{
			//register the call if the registry is to be updated
			if(updateRegistry)
			{
				calls.put(call.getId(), call);
				call.addCallModificationListener(this);
			}
			
			//update the box only if necessary
			if(box!=null&&!box.isDisposed())
			{	
				if(lockOnRedraw)
				{
					//lock widget for updates
					this.box.setRedraw(false);
				}
					
				// A call status outside the five cases leaves the colour null when it is passed to
				// the box.
				Color callStatusColor=null;
				
				//get the color based on the current call status
				switch(call.getCallStatus())
				{
					case LOCAL_LINKED:callStatusColor=profile.getLocalLinkedColor();break;
					case OUTSIDE_LINKED:callStatusColor=profile.getOutsideLinkedColor();break;
					case QUEUE_LINKED:callStatusColor=profile.getQueueLinkedColor();break;
					case RINGING:callStatusColor=profile.getRingingColor();break;
					case PENDING:callStatusColor=profile.getPendingColor();break;
				}
				
				// Talk time is the whole number of seconds between link time and now. For example,
				// a link 90,500 ms before now gives -90500/1000 = -90, and abs makes it 90. The
				// last two flags are false only for pending or ringing calls.
				box.addCall(call.getId(),callStatusColor,
						Utilities.formatCallerId(call.getTalkingToName(),call.getTalkingToNumber()),
							Utilities.parseTime(Math.abs((call.getLinkedTime()-new Date().getTime())/1000)),
									call.isRecording(),call.getCallStatus()!=Call.CallStatus.PENDING&&call.getCallStatus()!=
										Call.CallStatus.RINGING,call.getCallStatus()!=Call.CallStatus.PENDING&&call.getCallStatus()
											!=Call.CallStatus.RINGING);
				
				if(lockOnRedraw)
				{
					//repaint the box to the proper context
					this.box.setRedraw(true);
				}
			}
		}
	}
	
	/**
	 * Removes the call from all call being managed by this extension
	 * @param id the id of the call which is to be removed
	 */
	private void removeCall(String id,boolean lockOnRedraw)
	{
		Call call=null;
		
		//remove the call only if it exists
		if((call=calls.get(id))!=null)
		{
			calls.remove(id);
			call.removeCallModificationListener(this);
			
			if(box!=null&&!box.isDisposed())
			{
				if(lockOnRedraw)
				{
					//lock widget for updates
					this.box.setRedraw(false);
				}
				
				box.removeCall(id);
				
				if(lockOnRedraw)
				{
					//repaint the box to the proper context
					this.box.setRedraw(true);
				}
			}
		}
	}
	
	/**
	 * Updates an existing call id
	 * @param oldId the current id of the call
	 * @param newId the new id of the call
	 */
	private void updateCallId(String oldId,String newId)
	{
		Call call=null;
		
		//re-key the call in the registry
		if((call=calls.get(oldId))!=null)
		{
			// The same Call object is re-keyed, so its modification listener stays attached and no
			// re-registration is needed.
			calls.put(newId,call);
			calls.remove(oldId);
		}
		
		//update the box's call id only if a valid box exists
		if(box!=null&&!box.isDisposed())
		{
			// The box is told about the new id even when the old id was not in the registry.
			box.updateCallId(oldId,newId);
		}
	}
	
	/**
	 * Updates the users availability status
	 */
	private void updateUserAvailabilityStatus(boolean updateListener,boolean lockOnRedraw)
	{
		//update the listener if specified that it should be updated
		if(updateListener)
		{
			//remove the listener from the old memory structures
			if(status!=null)
			{
				status.removeUserAvailabilityStatusModificationListener(this);
			}
			
			//asign the new memory structures
			status=extension.getUserAvailabilityStatus();
			
			//assign the listener to the new memory structures
			if(status!=null)
			{
				status.addUserAvailabilityStatusModificationListener(this);
			}			
		}
		
		//update the box only if necessary
		if(box!=null&&!box.isDisposed())
		{
			if(lockOnRedraw)
			{
				//lock widget for updates
				box.setRedraw(false);
			}
			
			//update the state of the note set for the box 
			box.setNoteSet(!extension.getNote().equals("")||extension.getReturnTime()!=0);
			
			// The status name is shown only for a registered extension, bracketed, for example
			// "[Lunch]". Otherwise the box shows the logged-off label.
			if(extension.isRegisterd())
			{
				String statusName=status.getName().equals("Available") ? //$NON-NLS-1$
					Messages.OtherExtensionSingleCallBox_available:status.getName();
				
				//set the status of the box
				this.box.setStatus("["+statusName+"]");
				
				// This reads the field, which updateListener=true may have just reassigned.
				switch(this.status.getType())
				{
					case AVAILABLE:box.setStatusType(MultiCallExtensionBox.Status.AVAILABLE);break;
					case UNAVAILABLE:box.setStatusType(MultiCallExtensionBox.Status.UNAVAILABLE);break;
					case OUT:box.setStatusType(MultiCallExtensionBox.Status.OUT);break;
				}
			}
			else
			{
				//asign the registered the logged off name
				box.setStatus("["+Messages.OtherExtensionSingleCallBox_logged_off_label+"]");
				box.setStatusType(MultiCallExtensionBox.Status.LOGGED_OFF);
			}
			
			if(lockOnRedraw)
			{
				//repaint the box to the proper context
				box.setRedraw(true);
			}
		}
	}
	
	/**
	 * Updates the jabber status icon of the extension
	 */
	private void updateJabberStatus(boolean lockOnRedraw)
	{
		//update the box only if necessary
		if(box!=null&&!box.isDisposed())
		{
			if(lockOnRedraw)
			{
				//lock widget for updates
				box.setRedraw(false);
			}
			
			//update the jabber status of the extension
			Extension.JabberStatusHolder jabberStatus=extension.getjabberStatus();
	
			box.setJabberStatus(jabberStatus.status);
			box.setJabberStatusNote(jabberStatus.note);
			
			if(lockOnRedraw)
			{
				//repaint the box to the proper context
				box.setRedraw(true);
			}
		}
	}
	
	/**
	 * Updates the email icon tool tip of the extension
	 */
	private void updateEmailToolTip()
	{
		//update the box only if necessary
		if(box!=null&&!box.isDisposed())
		{
			//update the email tool tip with the extensions email address
			box.setEmailToolTipValue(extension.getEmail());
		}
	}
	
	/**
	 * Updates the cellphone icon tool tip of the extension
	 */
	private void updateCellPhoneToolTip()
	{
		//update the box only if necessary
		if(box!=null&&!box.isDisposed())
		{
			//update the cellphone tool tip with the extensions cellphone number
			box.setCellPhoneToolTipValue(extension.getCellPhone());
		}
	}
	
	/**
	 * Updates the header label of the extension
	 */
	private void updateHeaderLabel(boolean lockOnRedraw)
	{
		//update the box only if necessary
		if(box!=null&&!box.isDisposed())
		{
			if(lockOnRedraw)
			{
				//lock widget for updates
				box.setRedraw(false);
			}
			
			//set the extension header to the extension name
			box.setExtensionHeader(extension.getName()+" <"+extension.getExtension()+">"); //$NON-NLS-1$ //$NON-NLS-2$
			
			if(lockOnRedraw)
			{
				//repaint the box to the proper context
				box.setRedraw(true);
			}
		}
	}
	
	/**
	 * Updates the record state of the call
	 * @param call
	 * @param lockOnRedraw
	 */
	private void updateRecordState(Call call,boolean lockOnRedraw)
	{
		//update the box only if necessary
		if(box!=null&&!box.isDisposed())
		{
			if(lockOnRedraw)
			{
				//lock widget for updates
				box.setRedraw(false);
			}
			
			box.setCallRecordOn(call.getId(), call.isRecording());
			
			if(lockOnRedraw)
			{
				//repaint the box to the proper context
				box.setRedraw(true);
			}
		}
	}
	
	/**
	 * Updates the callerId of the call
	 * @param call
	 * @param lockOnRedraw
	 */
	private void updateCallerId(Call call,boolean lockOnRedraw)
	{
		//update the box only if necessary
		if(box!=null&&!box.isDisposed())
		{
			if(lockOnRedraw)
			{
				//lock widget for updates
				box.setRedraw(false);
			}
			
			box.setCallerId(call.getId(),Utilities.formatCallerId(call.getTalkingToName(),
					call.getTalkingToNumber()));
			
			if(lockOnRedraw)
			{
				//repaint the box to the proper context
				box.setRedraw(true);
			}
		}
	}
	
	private void updateAgentState(boolean lockOnRedraw)
	{
		//update the box only if necessary
		if(box!=null&&!box.isDisposed())
		{
			if(lockOnRedraw)
			{
				//lock widget for updates
				box.setRedraw(false);
			}
			
			box.setAgentOn(extension.isAgentLoggedIn());
			
			if(lockOnRedraw)
			{
				//repaint the box to the proper context
				box.setRedraw(true);
			}
		}
	}
	
	/**
	 * Opens a menu to choose the jabber user to chat with
	 */
	private void openChatList(Vector<String> jabberUsers)
	{ 
		//open up a menu that allows the user to chose one jabber user name
		Shell s = new Shell(Display.getDefault());
	    Menu m = new Menu(s,SWT.POP_UP);
	    Utilities.disposeOnHide(s, m);
	    
	    //add a menu item for each jabber user
	    for(int i=0;i<jabberUsers.size();i++)
	    {
	    	// One item is created per jabber user name. An empty list still shows an empty menu.
	    	MenuItem profileItem = new MenuItem(m,SWT.NONE);
	    	//open the chat on the selected jabber user
	    	final String jabberUserName=jabberUsers.get(i);
	    	profileItem.setText(jabberUserName);
	    	profileItem.addListener (SWT.Selection, new Listener () 
			{
			      public void handleEvent(Event event) 
			      {
			    	  //open up the chat view and select the given tab
			    	  extension.getProfile().openChatView();
			    	  extension.getProfile().openChatTab(jabberUserName,true);
			      }
			 });
	    }
	    
	    //open the menu and wait for the user to select an option
	    m.setVisible(true);
	}
	
	/**
	 * Updates the time of all known calls
	 */
	public void updateCallTimers()
	{	
		if(box!=null&&!box.isDisposed())
		{
			//update the label of the call timer with the number of seconds from link time to now
			for(Enumeration<Call> e=extension.getCallStack().elements();e.hasMoreElements();)
			{
				Call call=e.nextElement();
				
				box.setCallTalkTime(call.getId(),Utilities.parseTime(
						Math.abs((call.getLinkedTime()-new Date().getTime())/1000)));
			}
		}
	}

	/**
	 * The extension, its availability status and every registered call all report to this one
	 * listener, so the property name alone picks the handler. A property that is not listed is
	 * ignored.
	 */
	public void propertyChange(PropertyChangeEvent event)
	{	
		 // Model events can arrive on any thread, so handling is moved onto the display thread
		 // with syncExec. The caller blocks until the widgets are updated. The acceptEvents check
		 // is inside the runnable, so a runnable that runs after clean() does nothing.
		 Display.getDefault().syncExec(new Runnable() 
		 {
		      public void run() 
		      {
		    	  if(acceptEvents)
		    	  {
		    		  if(event.getProperty().equals("callAdded")) //$NON-NLS-1$
					  {
		    			  addCall((Call)event.getNewValue(),true,true);
						  
						  updateExtensionStatus(true);
						  
						  //Rebuild the window to accommodate additional calls
						  window.rebuild(true);
					  }
					  else if(event.getProperty().equals("callRemoved")) //$NON-NLS-1$
					  {
						  removeCall((String)event.getOldValue(),true);
						  
						  updateExtensionStatus(true);
							  
						  //rebuild the window to accommodate one less items
						  window.rebuild(true);
					  }	
					  else if(event.getProperty().equals("nameChanged")) //$NON-NLS-1$
					  {
						  //update the header label
						  updateHeaderLabel(true);
						  
						  //rebuild the window
						  window.rebuild(true);
					  }
					  else if(event.getProperty().equals("extensionStatusUpdated")) //$NON-NLS-1$
					  {
						  //update the state of the extension
						  updateExtensionStatus(true);
						  
						  //update the user state of the extension since the extension may have just 
						  //registered or logged off
						  updateUserAvailabilityStatus(false,true);
		
						  //rebuild the window
						  window.rebuild(true);
					  }
					  else if(event.getProperty().equals("doNotDisturbUpdated")) //$NON-NLS-1$
					  {
						  updateExtensionDoNotDisturbStatus();
					  }
					  else if(event.getProperty().equals("userAvailabilityStatusUpdated")) //$NON-NLS-1$
					  {	
						  //update the user state of the extension
						  updateUserAvailabilityStatus(true,true);
						  
						  //rebuild the window
						  window.rebuild(true);
					  }
					  else if(event.getProperty().equals("noteUpdated") //$NON-NLS-1$
							  ||event.getProperty().equals("returnTimeUpdated")) //$NON-NLS-1$
					  {	
						  //update the user state of the extension
						  updateUserAvailabilityStatus(true,true);
						  
						  //rebuild the window
						  window.rebuild(true);
					  }
					  else if(event.getProperty().equals("jabberUserListUpdated")) //$NON-NLS-1$
					  {
						  //update the Jabber status
						  updateJabberStatus(true);
					  }
					  else if(event.getProperty().equals("extensionUpdated")) //$NON-NLS-1$
					  {
						  updateHeaderLabel(true);
						  
						  //rebuild the window
						  window.rebuild(true);
					  }
					  else if(event.getProperty().equals("callIdChanged")) //$NON-NLS-1$
					  {
						  updateCallId((String)event.getOldValue(),(String)event.getNewValue());
					  }
					  else if(event.getProperty().equals("openChatList")) //$NON-NLS-1$
					  {
						  //open the chat list
						  openChatList((Vector<String>)event.getNewValue());
					  }
					  else if(event.getProperty().equals("emailUpdated")) //$NON-NLS-1$
					  {
						  //update the email tool tip
						  updateEmailToolTip();
					  }
					  else if(event.getProperty().equals("cellPhoneUpdated")) //$NON-NLS-1$
					  {
						  //update the cellphone tool tip
						  updateCellPhoneToolTip();
					  }
					  else if(event.getProperty().equals("recordingStatusUpdated")) //$NON-NLS-1$ 
					  {
						  // Recording and caller id events come from the Call objects this
						  // controller listens to, so the event source is the call itself.
						  updateRecordState((Call)event.getSource(),true);
					  }
					  else if(event.getProperty().equals("agentStatusUpdated")) //$NON-NLS-1$
					  {
						  updateAgentState(true);
					  }
					  else if(event.getProperty().equals("callerIdUpdated")) //$NON-NLS-1$ 
					  {
						  updateCallerId((Call)event.getSource(),true);
					  }
					  else if(event.getProperty().equals("userAvailabilityStatusNameUpdated")) //$NON-NLS-1$
					  {
						  //update the user state of the extension
						  updateUserAvailabilityStatus(false,true);
						  
						  //rebuild the window
						  window.rebuild(true);
					  }
					  else if(event.getProperty().equals("userAvailabilityStatusTypeUpdated")) //$NON-NLS-1$
					  {
						  //update the user state of the extension
						  updateUserAvailabilityStatus(false,true);
						  
						  //rebuild the window
						  window.rebuild(true);
					  }
		    	  }
		      }
		 });
	}
	
	private void cleanListeners()
	{
		//remove this extension controller from the list of listeners on the box
		if(box!=null)
		{
			if(extensionDoubleClickedListener!=null)
			{
				box.removeExtensionDoubleClickedListener(extensionDoubleClickedListener);
			}
			
			if(buttonClickedListener!=null)
			{
				box.removeButtonClickedListener(buttonClickedListener);
			}
			
			// Only the mouse listener is guarded by isDisposed, because it is removed through the
			// SWT widget. The other listeners are removed through the box's own methods even on a
			// disposed box.
			if(!box.isDisposed()&&extensionRightClickListener!=null)
			{
				box.removeMouseListener(extensionRightClickListener);
			}
			
			if(extensionHoverListener!=null)
			{
				box.removeExtensionHoverListener(extensionHoverListener);
			}
			
			if(dropListener!=null)
			{
				box.removeDropListener(dropListener);
			}
			
			//set the drag listener to null
			box.setDragListener(null);
		}
	}
}
