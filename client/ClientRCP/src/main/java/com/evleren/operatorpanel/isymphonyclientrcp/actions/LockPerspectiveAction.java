package com.evleren.operatorpanel.isymphonyclientrcp.actions;

import com.evleren.operatorpanel.isymphonyclientrcp.Activator;

import java.util.List;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MPlaceholder;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.osgi.service.prefs.Preferences;

/**
 * Lock perspective action
 */
public class LockPerspectiveAction implements IWorkbenchWindowActionDelegate {

	/**
	 * Set in init. run does nothing while this is null.
	 */
	private IWorkbenchWindow window = null;
	
	@Override
	public void dispose() {

	}

	@Override
	public void init(IWorkbenchWindow window) {
		this.window = window;
		
		return;
	}

	/**
	 * Toggles the lock on the active perspective. It flips the LockPerspective.<id> flag, locks or
	 * unlocks the perspective's views and stores its layout. It then closes and reopens the
	 * perspective in every page, so the stored layout is read again.
	 */
	@Override
	public void run(IAction action) {
		IWorkbenchPage activePage = null;
		IPerspectiveDescriptor activePerspective = null;
		Preferences workbenchNode = null;
		
		//Get the current window
		if (window != null)
		{
			activePage = window.getActivePage();
			
			if (activePage != null)
			{
				activePerspective = activePage.getPerspective();
				
				if (activePerspective != null)
				{
					workbenchNode = new InstanceScope().getNode("org.eclipse.ui.workbench"); //$NON-NLS-1$
					
					if (workbenchNode != null)
					{
						//Check if this is locked
						boolean locked = Activator.getDefault().getPreferenceStore().getBoolean("LockPerspective."+activePerspective.getId()); //$NON-NLS-1$
						
						// The flag is false until it has been set once, so a new perspective is
						// locked on its first run.
						if (locked) //If locked, then unlock it
						{
							lockViewsInPerspective(workbenchNode, activePerspective.getId(), false);
						}
						else //if not locked, then lock it
						{
							lockViewsInPerspective(workbenchNode, activePerspective.getId(), true);
						}
						
						// Saves the open layout, now locked or unlocked, as the stored perspective
						// that the pages below reopen.
						activePage.savePerspectiveAs(activePerspective);
						
						//Save the view locked/unlocked preference
						Activator.getDefault().getPreferenceStore().setValue("LockPerspective."+activePerspective.getId(), !locked); //$NON-NLS-1$
						
						Preferences node = new InstanceScope().getNode("org.eclipse.ui.workbench"); //$NON-NLS-1$
						
						// Mode 2 opens perspectives in a new window
						boolean openPerspectiveInNewWindowMode = node.getInt("OPEN_PERSPECTIVE_MODE", 1) == 2; //$NON-NLS-1$
						
						//If it set to new window
						if (openPerspectiveInNewWindowMode)
							node.remove("OPEN_PERSPECTIVE_MODE"); //$NON-NLS-1$
						
						// With mode 2 removed, setPerspective below reopens in the same page
						// rather than in a new window. The mode is put back after the loop.
						IWorkbenchWindow[] windows = Activator.getDefault().getWorkbench().getWorkbenchWindows();
						
						for (int i = 0; i < windows.length; i++)
						{
							IWorkbenchPage pages[] = windows[i].getPages();
							
							for (int j = 0; j < pages.length; j++)
							{
								IPerspectiveDescriptor curPerspective = pages[j].getPerspective();
								IPerspectiveDescriptor openPerspectives[] = pages[j].getOpenPerspectives();
								
								for (int k = 0; k < openPerspectives.length; k++)
								{
									// Every page in any window holding this perspective closes it
									// without saving. It is then reopened from the stored layout,
									// saved, and the page's previous perspective is shown again.
									if (openPerspectives[k].getId().equals(activePerspective.getId()))
									{
										//closes perspective
										pages[j].closePerspective(openPerspectives[k], false, false);
										//sets the current perspective to the closed perspective
										pages[j].setPerspective(openPerspectives[k]);
										//Save the new perspective
										pages[j].savePerspectiveAs(openPerspectives[k]);
										//used to re-write the original perspective
										pages[j].setPerspective(curPerspective);
									}
								}
							}
						}
						
						//If it set to new window
						if (openPerspectiveInNewWindowMode)
							node.putInt("OPEN_PERSPECTIVE_MODE", 2); //$NON-NLS-1$
					}
				}
			}
		}
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {

	}
	
	/**
	 * Locks or unlocks the views in the perspective. The 4.x workbench has a view reference only
	 * for a view whose tab has been shown, so the views are taken from the perspective's model.
	 * 
	 * @param workbenchNode Preferences workbench node
	 * @param perspectiveID The perspective id to lock or unlock
	 * @param locked True to lock, false to unlock
	 */
	private static void lockViewsInPerspective(Preferences workbenchNode, String perspectiveID, boolean locked)
	{
		IWorkbenchWindow[] windows = Activator.getDefault().getWorkbench().getWorkbenchWindows();

		// Every view of the perspective, in any window.
		for (int i = 0; i < windows.length; i++)
		{
			EModelService modelService = windows[i].getService(EModelService.class);
			MUIElement perspective = modelService.find(perspectiveID, windows[i].getService(MWindow.class));

			if (perspective != null)
			{
				for (MPlaceholder view : modelService.findElements(perspective, null, MPlaceholder.class, null))
				{
					if (view.getRef() instanceof MPart)
						setViewLocked(modelService, perspective, (MPart) view.getRef(), locked);
				}
			}
		}
	}
	
	/**
	 * Locks a view (doesn't unlock it) in a specific perspective
	 * 
	 * @param workbenchNode Preferences workbench node
	 * @param perspectiveID The perspective id to lock the view in
	 * @param viewId The view id
	 * @param viewSecondaryId The view secondary id, may be null
	 */
	public static void lockViewInPerspective(Preferences workbenchNode, String perspectiveID, String viewId, String viewSecondaryId)
	{
		// For example, viewId "a" with secondary id "s" gives "a:s", and a null secondary id gives
		// just "a": the id of the view's part and placeholders in the 4.x model.
		String id = viewId + ((viewSecondaryId != null) ? (":"+viewSecondaryId) : ""); //$NON-NLS-1$ //$NON-NLS-2$
		IWorkbenchWindow[] windows = Activator.getDefault().getWorkbench().getWorkbenchWindows();

		// Done in every window that has the perspective open; elsewhere nothing is changed.
		for (int i = 0; i < windows.length; i++)
		{
			EModelService modelService = windows[i].getService(EModelService.class);
			MWindow window = windows[i].getService(MWindow.class);
			MUIElement perspective = modelService.find(perspectiveID, window);

			if (perspective != null)
			{
				// A view that is not open yet gets its part now. Its showView takes that part, and
				// the placeholder it makes for it copies the part's closeable flag and tags.
				List<MPart> parts = modelService.findElements(window, id, MPart.class, null, EModelService.IN_SHARED_ELEMENTS);
				MPart part = parts.isEmpty() ? (MPart) windows[i].getService(EPartService.class).createSharedPart(id).getRef() : parts.get(0);

				setViewLocked(modelService, perspective, part, true);
			}
		}
	}

	/**
	 * Locks or unlocks a view through the 4.x model, which keeps no layout records: a view's tab
	 * has a close button when its placeholder in the perspective is closeable, and can be dragged
	 * when its part has no no-move tag.
	 */
	private static void setViewLocked(EModelService modelService, MUIElement perspective, MPart part, boolean locked)
	{
		part.setCloseable(!locked);
		part.getTags().remove(IPresentationEngine.NO_MOVE);

		if (locked)
			part.getTags().add(IPresentationEngine.NO_MOVE);

		for (MPlaceholder placeholder : modelService.findElements(perspective, part.getElementId(), MPlaceholder.class, null))
		{
			placeholder.setCloseable(!locked);
		}
	}
	
	/**
	 * Check if the perspective is locked
	 * 
	 * @param perspectiveId The perspective Id
	 * 
	 * @return The locked value
	 */
	public static boolean isPerspectiveLocked(String perspectiveId)
	{
		// Returns false when the preference was never set, since the store's boolean default is
		// false.
		return Activator.getDefault().getPreferenceStore().getBoolean("LockPerspective."+perspectiveId); //$NON-NLS-1$
	}
}
