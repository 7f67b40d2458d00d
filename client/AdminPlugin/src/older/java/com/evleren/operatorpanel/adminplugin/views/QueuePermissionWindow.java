/*
 * Builds a modal dialog for editing per-queue permission overrides, either for a permission group
 * or, when no group is given, for a skill profile. The constructor reads every "queue" entry of
 * the prototype message into overrides, a Hashtable from queue name to a NamedTable of four
 * boolean flags; the name "all" marks settings that cover every queue. The queue check list, the
 * apply-all box and the permission check boxes are wired to helper listener classes built with
 * this window, and the static access$ methods change the shared fields selectedQueue, overrides,
 * allQueues and queueActivated. Tenant changes arrive through propertyChange and are run on the UI
 * thread. The constructor only packs the shell, so open must be called to show it.
 */
package com.evleren.operatorpanel.adminplugin.views;

import com.evleren.operatorpanel.adminplugin.model.Queue;
import com.evleren.operatorpanel.adminplugin.model.SocketMessage;
import com.evleren.operatorpanel.adminplugin.model.Tenant;
import com.evleren.operatorpanel.themeplugin.model.ImageBank;

import java.util.Enumeration;
import java.util.Hashtable;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/**
 * A window that allows editing specific queue permissions for a group
 * or a skill profile
 */
public final class QueuePermissionWindow implements IPropertyChangeListener
{
   Shell shell = null;
   CheckboxTableViewer queueViewer = null;
   /**
    * Maps a queue name to the NamedTable holding that queue's flags; the "all" key is present
    * while one set of permissions applies to every queue.
    */
   Hashtable overrides = null;
   /**
    * Table whose flags the permission buttons show and edit; while null the buttons are hidden and
    * access$1100 stores nothing.
    */
   NamedTable selectedQueue = null;
   Group permissionsGroup = null;
   /**
    * Maps each permission name to its check box, so code can reach a button by key or walk all of
    * them.
    */
   Hashtable permissionButtons = null;
   /**
    * Keys read from each queue entry of the source message; their order must match buttonLabels in
    * the constructor, since button i gets label i.
    */
   String[] permissionNames =
   {
      "stealCall", "transferTo", "dynamicLogin", "display"
   };

   Button applyAllButton = null;
   /**
    * True when a permission group was passed; in that mode there is no activated check box, and
    * access$000 and access$100 do nothing.
    */
   boolean groupMode = false;
   /**
    * Profile mode only: while false, the queue list, the apply-all box and the permission buttons
    * are disabled.
    */
   boolean queueActivated = false;
   /**
    * Set when the source holds an "all" entry or after access$900; while set the queue list is
    * locked.
    */
   boolean allQueues = false;
   
   /**
    * Create the window
    * @param display Display to open the window on
    * @param tenant Tenant to select queues from
    * @param source Prototype message that holds the queue permissions
    * @param permissionGroup Permission group being configured or null if a skill profile is being configured
    * @param profile Profile being configured or null if a permission group is being configured
    */
   public QueuePermissionWindow (final Display display,
                        final Tenant tenant,
                        final SocketMessage source,
                        final PermissionGroupPropertiesComposite permissionGroup,
                        final ProfilePropertiesComposite profile)
   {
      // The mode depends only on permissionGroup being non-null; in profile mode profile must be
      // non-null, or building the title throws NullPointerException.
      this.groupMode = permissionGroup != null;
      this.shell = new Shell (display, SWT.CLOSE | SWT.TITLE | SWT.APPLICATION_MODAL | SWT.BORDER | SWT.RESIZE);
      this.shell.setImage (ImageBank.getImage ("permissionOverride"));
      if (this.groupMode)
      {
         this.shell.setText (Messages.QueuePermissionWindow_queue_permissions_for_group_label +
                             permissionGroup.getGroupName ());
      }
      else
      {
         this.shell.setText (Messages.QueuePermissionWindow_queue_overrides_for_profile_label +
                             profile.getProfileName ());
      }
      String[] buttonLabels =
      {
         Messages.QueuePermissionWindow_steal_call_label,
         Messages.QueuePermissionWindow_transfer_to_label,
         Messages.QueuePermissionWindow_dynamic_login_label,
         Messages.DefaultPermissionWindow_display_label
      };

      // Create a list of all queues that were prototyped
      this.overrides = new Hashtable ();
      int queueCount = source.getParamCount ("queue");
      for (int i = 0; i < queueCount; i++)
      {
         String queueName = source.getTagParam ("queue", i, "name");
         Hashtable values = new Hashtable ();
         if (queueName.equals ("all"))
         {
            this.allQueues = true;
         }
         for (int j=0; j < this.permissionNames.length; j++)
         {
            // new Boolean(String) is true only for "true" in any letter case; any other text, or
            // null, gives false.
            values.put (this.permissionNames[j], new Boolean (source.getTagParam ("queue", i, this.permissionNames[j])));
         }
         // A queue name repeated in the message replaces the earlier entry, because Hashtable keys
         // are unique; "all" is stored like any other queue.
         this.overrides.put (queueName, new NamedTable (this, queueName, values));
      }
      GridLayout layout = new GridLayout ();
      layout.numColumns = 2;
      GridLayout queueGroupLayout = new GridLayout ();
      queueGroupLayout.numColumns = 1;
      GridLayout permissionsGroupLayout = new GridLayout ();
      permissionsGroupLayout.numColumns = 1;
      GridLayout queueButtonsLayout = new GridLayout ();
      queueButtonsLayout.numColumns = 2;
      GridLayout buttonsLayout = new GridLayout ();
      buttonsLayout.numColumns = 2;
      buttonsLayout.makeColumnsEqualWidth = true;
      GridData spannerData = new GridData ();
      spannerData.grabExcessHorizontalSpace = true;
      spannerData.horizontalAlignment = SWT.FILL;
      spannerData.grabExcessVerticalSpace = true;
      spannerData.verticalAlignment = SWT.FILL;
      GridData queueGroupData = new GridData ();
      queueGroupData.grabExcessHorizontalSpace = true;
      queueGroupData.horizontalAlignment = SWT.FILL;
      queueGroupData.grabExcessVerticalSpace = true;
      queueGroupData.verticalAlignment = SWT.FILL;
      queueGroupData.heightHint = 100;
      GridData applyAllButtonData = new GridData ();
      GridData permissionsGroupData = new GridData ();
      permissionsGroupData.grabExcessHorizontalSpace = true;
      permissionsGroupData.horizontalAlignment = SWT.FILL;
      permissionsGroupData.grabExcessVerticalSpace = true;
      permissionsGroupData.verticalAlignment = SWT.FILL;
      GridData activatedCompositeData = new GridData ();
      activatedCompositeData.horizontalSpan = 2;
      GridData activatedButtonData = new GridData ();
      GridData buttonSpannerData = new GridData ();
      GridData buttonsData = new GridData ();
      buttonsData.horizontalSpan = 2;
      buttonsData.grabExcessHorizontalSpace = true;
      buttonsData.horizontalAlignment = SWT.RIGHT;
      GridData saveButtonData = new GridData ();                    
      saveButtonData.grabExcessHorizontalSpace = true;
      saveButtonData.horizontalAlignment = SWT.FILL;
      GridData cancelButtonData = new GridData ();                    
      cancelButtonData.grabExcessHorizontalSpace = true;
      cancelButtonData.horizontalAlignment = SWT.FILL;

      this.shell.setLayout (layout);
      if (!this.groupMode)
      {
         // Activation is inferred from the message alone: a profile with zero queue entries opens
         // deactivated, while one with two entries opens activated.
         this.queueActivated = source.getParamCount ("queue") == 0 ? false : true;
         // Add the activated group
         Composite activatedButtons = new Composite (this.shell, SWT.NONE);
         activatedButtons.setLayout(queueButtonsLayout);
         activatedButtons.setLayoutData (activatedCompositeData);
     
         Button activatedCheckBox = new Button (activatedButtons, SWT.CHECK);
         activatedCheckBox.setLayoutData (activatedButtonData);
         activatedCheckBox.setSelection (this.queueActivated);
         activatedCheckBox.setText (Messages.QueuePermissionWindow_activated_label);
         activatedCheckBox.addSelectionListener(new PermissionToggleListener (this, activatedCheckBox));
      }

      Group queueGroup = new Group (this.shell, SWT.NONE);
      queueGroup.setLayout (queueGroupLayout);
      queueGroup.setLayoutData (spannerData);
      queueGroup.setText (Messages.QueuePermissionWindow_queues_label);
      this.queueViewer = CheckboxTableViewer.newCheckList (queueGroup, SWT.BORDER);
      this.queueViewer.getTable ().setLayoutData (queueGroupData);
      this.queueViewer.setContentProvider(new GroupValuesContentProvider (this));
      this.queueViewer.setLabelProvider (new QueueLabelProvider (this));
      this.queueViewer.setComparator (new ViewerComparator ());
      this.queueViewer.addCheckStateListener (new CheckStateListener (this));
      this.queueViewer.addSelectionChangedListener (new SelectionChangeListener (this));
      // setInput must come before the loop below, because setChecked only marks elements the
      // viewer already holds.
      this.queueViewer.setInput (tenant);
      Enumeration queueNames = this.overrides.keys ();
      while (queueNames.hasMoreElements ())
      {
         String queueName = (String)queueNames.nextElement ();
         // "all" is not a tenant queue, so it gets no check mark.
         if (queueName.equals ("all"))
            continue;
         // An override whose queue the tenant no longer has stays in overrides but is not checked.
         Queue aQueue = (Queue)tenant.getQueues ().get (queueName);
         if (aQueue != null)
            this.queueViewer.setChecked (aQueue, true);
      }

      this.applyAllButton = new Button (queueGroup, SWT.CHECK);
      this.applyAllButton.setLayoutData (applyAllButtonData);
      this.applyAllButton.setSelection (this.allQueues);
      this.applyAllButton.setText (Messages.QueuePermissionWindow_apply_permissions_for_all_queues);
      this.applyAllButton.addSelectionListener (new PermissionSelectionAdapter(this));

      if (this.groupMode)
      {
         this.queueViewer.getTable ().setEnabled (!this.allQueues);
      }
      else
      {
         // Profile mode requires both conditions; for example, activated with allQueues false
         // gives an enabled list, but deactivated disables it whatever allQueues is.
         this.queueViewer.getTable ().setEnabled (this.queueActivated &&
                                                  !this.allQueues);
         // If we are not activated, disable the do all button
         this.applyAllButton.setEnabled (this.queueActivated);
      }
      this.permissionsGroup = new Group (this.shell, SWT.NONE);
      this.permissionsGroup.setLayout (permissionsGroupLayout);
      this.permissionsGroup.setLayoutData (permissionsGroupData);
      this.permissionsGroup.setText (Messages.QueuePermissionWindow_permissions_label);
      // Add a button for every permission we are tracking and make
      // them visible only if we are tracking a specific queue.
      this.permissionButtons = new Hashtable ();
      // Every button starts hidden and unchecked; showQueuePermissions loads the flags and reveals
      // them.
      for (int i=0; i < this.permissionNames.length; i++)
      {
         GridData buttonData = new GridData ();
         final String permissionName = this.permissionNames[i];
         Button button = new Button (this.permissionsGroup, SWT.CHECK);
         button.setVisible (false);
         button.setData (buttonData);
         button.setSelection (false);
         button.setText (buttonLabels[i]);
         button.addSelectionListener (new ExtensionButtonListener (this, permissionName));
         this.permissionButtons.put (this.permissionNames[i], button);
         
         if (!this.groupMode)
         {
            // Disabled until access$000 activates the profile overrides.
            if (!this.queueActivated)
               button.setEnabled (false);
         }
      }
      
      // Save/Cancel buttons at the bottom of the screen
      Composite buttons = new Composite (this.shell, SWT.NONE);
      buttons.setLayout(buttonsLayout);
      buttons.setLayoutData (buttonsData);
      
      Button save = new Button (buttons, SWT.PUSH);
      save.setLayoutData (saveButtonData);
      save.setText (Messages.QueuePermissionWindow_save_label);
      save.addSelectionListener (new QueuePermissionSelectionListener (this, permissionGroup, profile));

      Button cancel = new Button (buttons, SWT.PUSH);
      cancel.setLayoutData (cancelButtonData);
      cancel.setText (Messages.QueuePermissionWindow_cancel_label);
      cancel.addSelectionListener (new ApplySelectionListener (this, permissionGroup, profile));
 
      // If we are going to apply to all queues, then start by showing the permissions for
      // the "all" queue
      if (this.allQueues)
      {
         NamedTable allQueuesTable = (NamedTable)this.overrides.get ("all");
         if (allQueuesTable != null)
         {
            showQueuePermissions (allQueuesTable);
         }
      }

      // Registration comes last, after every control that tenant changes may touch exists.
      tenant.addPropertyChangeListener (this);
      this.shell.addDisposeListener(new WindowDisposeListener (this, permissionGroup, profile, tenant));
      // pack sizes the shell to its controls' preferred sizes; nothing is shown until open.
      this.shell.pack ();
   }

   /**
    * Show the override permissions specific to a queue
    * @param table The queue to select the permissions from
    */
   private void showQueuePermissions (NamedTable table)
   {
      // Set first so that later toggles through access$1100 write into this table.
      this.selectedQueue = table;
      // Show the queue name
      if (table.name.equals("all"))
      {
         this.permissionsGroup.setText (Messages.QueuePermissionWindow_permissions_for_all_queues_label);
         // Repacking lets the shell grow to fit the new, possibly longer, group title.
         this.shell.pack ();
      }
      else
      {
         this.permissionsGroup.setText (Messages.QueuePermissionWindow_permissions_for_queue_label +
                                        table.name);
         this.shell.pack ();
      }

      // Set all of the buttons
      for (int i=0; i < this.permissionNames.length; i++)
      {
         String permissionName = this.permissionNames[i];
         Button button = (Button)this.permissionButtons.get (permissionName);
         // The table must hold a Boolean for every permission name, or unboxing throws
         // NullPointerException; tables built by the constructor and by access$900 hold all four.
         button.setSelection (((Boolean)table.values.get (permissionName)).booleanValue ());
      }          

      // Show the buttons for editing the queue permissions
      Enumeration buttons = this.permissionButtons.elements ();
      while (buttons.hasMoreElements ())
      {
         Button button = (Button)buttons.nextElement ();
         button.setVisible (true);
      }          
   }

   /**
    * Clear the selected queue and hide the permission buttons
    */
   final void clearSelection ()
   {
      // With no selection, access$1100 ignores further toggles until another queue is shown.
      this.selectedQueue = null;
      // Hide the buttons for editing queue permissions
      Enumeration buttons = this.permissionButtons.elements ();
      while (buttons.hasMoreElements ())
      {
         Button button = (Button)buttons.nextElement ();
         button.setVisible (false);
      }          
      this.permissionsGroup.setText (Messages.QueuePermissionWindow_permissions_label);
      this.shell.pack ();
   }

   /**
    * Set the group name if we are in group mode
    * @param newName Name of group to show
    */
   public final void setGroupName (final String newName)
   {
      // Does nothing in profile mode or once the shell is disposed, so it is safe to call after
      // the window closes.
      if (this.groupMode &&
          this.shell != null &&
          !this.shell.isDisposed ())
      {
         this.shell.setText (Messages.QueuePermissionWindow_queue_permissions_for_group_label +
                             newName);
      }
   }

   /**
    * Set the profile name if we are in profile mode
    * @param newName Name of profile to show
    */
   public final void setProfileName (final String newName)
   {
      if (!this.groupMode &&
          this.shell != null &&
          !this.shell.isDisposed ())
      {
         this.shell.setText (Messages.QueuePermissionWindow_queue_overrides_for_profile_label +
                             newName);
      }
   }

   /**
    * Show the window
    */
   public final void open ()
   {
      // A disposed shell cannot be reopened; this instance must then be discarded.
      if (this.shell != null &&
          !this.shell.isDisposed ())
      {
         this.shell.open ();
      }
   }
   
   /**
    * Close the window
    */
   public final void close ()
   {
      if (this.shell != null &&
          !this.shell.isDisposed ())
      {
         this.shell.close ();
      }
   }

   /**
    * Called when a property of the tenant changes
    */
   public final void propertyChange (final PropertyChangeEvent event)
   {
      // syncExec runs the update on the UI thread and blocks the notifying thread until it
      // finishes; when called on the UI thread it runs at once.
      Display.getDefault ().syncExec (new QueuePropertyChangeRunnable(this, event));
   }

   /**
    * Enable the editing controls when the profile overrides are activated
    */
   static void access$000 (QueuePermissionWindow window)
   {
      // The guard makes repeated calls harmless and limits the change to profile mode.
      if (!window.groupMode && !window.queueActivated)
      {
         Enumeration buttons = window.permissionButtons.elements ();
         while (buttons.hasMoreElements ())
         {
            ((Button)buttons.nextElement ()).setEnabled (true);
         }
         window.applyAllButton.setEnabled (true);
         // The queue list stays locked while one set of permissions covers all queues.
         if (!window.allQueues)
         {
            window.queueViewer.getTable ().setEnabled (true);
         }
         window.queueActivated = true;
      }
   }

   /**
    * Disable the editing controls when the profile overrides are deactivated
    */
   static void access$100 (QueuePermissionWindow window)
   {
      if (!window.groupMode && window.queueActivated)
      {
         Enumeration buttons = window.permissionButtons.elements ();
         while (buttons.hasMoreElements ())
         {
            ((Button)buttons.nextElement ()).setEnabled (false);
         }
         window.applyAllButton.setEnabled (false);
         // The list is disabled even when allQueues is false, so deactivation locks every editing
         // control.
         window.queueViewer.getTable ().setEnabled (false);
         window.queueActivated = false;
      }
   }

   static void access$500 (QueuePermissionWindow window, NamedTable table)
   {
      window.showQueuePermissions (table);
   }

   /**
    * Apply the permissions to all queues, starting with every permission granted
    */
   static void access$900 (QueuePermissionWindow window)
   {
      // Any earlier "all" entry is replaced by a fresh one with all four flags true; per-queue
      // entries stay in overrides untouched.
      window.queueViewer.getTable ().setEnabled (false);
      Hashtable values = new Hashtable ();
      for (int i=0; i < window.permissionNames.length; i++)
      {
         values.put (window.permissionNames[i], new Boolean (true));
      }
      NamedTable allQueuesTable = new NamedTable (window, "all", values);
      window.overrides.put ("all", allQueuesTable);
      window.showQueuePermissions (allQueuesTable);
      // Set only after showQueuePermissions, so the buttons already show the all-true flags.
      window.allQueues = true;
   }

   /**
    * Stop applying the permissions to all queues
    */
   static void access$1000 (QueuePermissionWindow window)
   {
      window.queueViewer.getTable ().setEnabled (true);
      // The "all" flags are dropped and cannot be restored, whereas the per-queue entries are
      // kept.
      window.overrides.remove ("all");
      window.clearSelection ();
      window.allQueues = false;
   }

   /**
    * Store a permission value for the selected queue
    */
   static void access$1100 (QueuePermissionWindow window, String permissionName, boolean value)
   {
      // A toggle made while nothing is selected is lost.
      if (window.selectedQueue != null)
      {
         window.selectedQueue.values.put (permissionName, new Boolean (value));
      }
   }

   /**
    * Forget a queue that was removed from the tenant
    */
   static void access$1500 (QueuePermissionWindow window, String queueName)
   {
      // The selection is cleared first so the buttons stop editing a table that is about to be
      // dropped.
      if (window.selectedQueue != null && window.selectedQueue.name.equals (queueName))
      {
         window.clearSelection ();
      }
      window.overrides.remove (queueName);
      // Refresh makes the viewer query its content provider again, so the removed queue's row
      // disappears.
      window.queueViewer.refresh ();
   }

   /**
    * Follow a queue that was renamed in the tenant
    */
   static void access$1600 (QueuePermissionWindow window, String oldName, String newName)
   {
      // The title changes only when the renamed queue is the one being shown.
      if (window.selectedQueue != null && window.selectedQueue.name.equals (oldName))
      {
         window.permissionsGroup.setText (Messages.QueuePermissionWindow_permissions_for_queue_label +
                                          newName);
         window.shell.pack ();
      }
      NamedTable table = (NamedTable)window.overrides.get (oldName);
      if (table != null)
      {
         // The table is renamed in place, so selectedQueue, being the same object, follows the
         // rename; for example, renaming "Sales" to "Support" moves the entry from key "Sales" to
         // key "Support".
         table.name = newName;
         window.overrides.put (newName, table);
         window.overrides.remove (oldName);
      }
      window.queueViewer.refresh ();
   }
}
