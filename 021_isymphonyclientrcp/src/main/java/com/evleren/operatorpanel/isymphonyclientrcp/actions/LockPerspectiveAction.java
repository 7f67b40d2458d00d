package com.evleren.operatorpanel.isymphonyclientrcp.actions;

import com.evleren.operatorpanel.isymphonyclientrcp.Activator;
import com.evleren.operatorpanel.isymphonyclientrcp.ClientRCPLog;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.osgi.service.prefs.Preferences;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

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
	 * Toggles the lock on the active perspective. It flips the LockPerspective.<id> flag and
	 * rewrites the viewLayoutRec records in that perspective's stored layout. It then closes and
	 * reopens the perspective in every page, so the rewritten layout is read again.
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
						// Saves the open layout first, so the stored XML edited below matches what
						// is on screen.
						activePage.savePerspectiveAs(activePerspective);
						
						//Check if this is locked
						boolean locked = Activator.getDefault().getPreferenceStore().getBoolean("LockPerspective."+activePerspective.getId()); //$NON-NLS-1$
						
						// The flag is false until it has been set once, so a new perspective is
						// locked on its first run.
						if (locked) //If locked, then unlock it
						{
							unlockViewsInPerspective(workbenchNode, activePerspective.getId());
						}
						else //if not locked, then lock it
						{
							lockViewsInPerspective(workbenchNode, activePerspective.getId(), activePage.getViewReferences());
						}
						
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
									// without saving, so the edited XML is not overwritten by the
									// live state. It is then reopened from that XML, saved, and
									// the page's previous perspective is shown again.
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
	 * Locks the views in the perspective
	 * 
	 * @param workbenchNode Preferences workbench node
	 * @param perspectiveID The perspective id to lock
	 * @param views An array of view references to lock
	 */
	private static void lockViewsInPerspective(Preferences workbenchNode, String perspectiveID, IViewReference[] views)
	{
		Document perspectiveLayoutInfoDocument = null;

		// Nothing is changed or saved when the stored layout cannot be parsed.
		if ((perspectiveLayoutInfoDocument = getPerspectiveConfigurationXMLDocument(workbenchNode, perspectiveID)) != null)
		{
			Element rootElement = null;

			if ((rootElement = perspectiveLayoutInfoDocument.getDocumentElement()) != null)
			{
				// Adds one non-closeable, non-moveable record per open view. Existing records are
				// kept, so a view already listed gets a second record.
				for (int i = 0; i < views.length; i++)
				{
					Element lockViewElement = perspectiveLayoutInfoDocument.createElement("viewLayoutRec"); //$NON-NLS-1$
					lockViewElement.setAttribute("closeable", "false"); //$NON-NLS-1$ //$NON-NLS-2$
					lockViewElement.setAttribute("moveable", "false"); //$NON-NLS-1$ //$NON-NLS-2$
					lockViewElement.setAttribute("id", views[i].getId()+((views[i].getSecondaryId() != null) ? (":"+views[i].getSecondaryId()) : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

					rootElement.appendChild(lockViewElement);
				}
			}

			savePerspectiveConfigurationXMLDocument(workbenchNode, perspectiveID, perspectiveLayoutInfoDocument);
		}
	}
	
	/**
	 * Unlocks the views in the perspective
	 * 
	 * @param workbenchNode Preferences workbench node
	 * @param perspectiveID The perspective id to unlock
	 */
	private static void unlockViewsInPerspective(Preferences workbenchNode, String perspectiveID)
	{
		Document perspectiveLayoutInfoDocument = null;

		if ((perspectiveLayoutInfoDocument = getPerspectiveConfigurationXMLDocument(workbenchNode, perspectiveID)) != null)
		{
			Element rootElement = null;

			if ((rootElement = perspectiveLayoutInfoDocument.getDocumentElement()) != null)
			{
				NodeList viewLayoutRecs = rootElement.getElementsByTagName("viewLayoutRec"); //$NON-NLS-1$
				
				// The NodeList is live: each removal shrinks it, so item 0 is always the next
				// record still present.
				while (viewLayoutRecs.getLength() != 0)
				{
					rootElement.removeChild(viewLayoutRecs.item(0));
				}
			}

			savePerspectiveConfigurationXMLDocument(workbenchNode, perspectiveID, perspectiveLayoutInfoDocument);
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
		// Appends one record without checking for an existing one for the same view.
		Document perspectiveLayoutInfoDocument = null;

		if ((perspectiveLayoutInfoDocument = getPerspectiveConfigurationXMLDocument(workbenchNode, perspectiveID)) != null)
		{
			Element rootElement = null;

			if ((rootElement = perspectiveLayoutInfoDocument.getDocumentElement()) != null)
			{
				Element lockViewElement = perspectiveLayoutInfoDocument.createElement("viewLayoutRec"); //$NON-NLS-1$
				lockViewElement.setAttribute("closeable", "false"); //$NON-NLS-1$ //$NON-NLS-2$
				lockViewElement.setAttribute("moveable", "false"); //$NON-NLS-1$ //$NON-NLS-2$
				// For example, viewId "a" with secondary id "s" gives "a:s", and a null secondary
				// id gives just "a".
				lockViewElement.setAttribute("id", viewId + ((viewSecondaryId != null) ? (":"+viewSecondaryId) : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

				rootElement.appendChild(lockViewElement);
			}

			savePerspectiveConfigurationXMLDocument(workbenchNode, perspectiveID, perspectiveLayoutInfoDocument);
		}
	}

	/**
	 * Gets the perspective configuration in an XML Document
	 * 
	 * @param perspectiveID Perspective ID to get the XML document for
	 * 
	 * @return The parsed document, or null if it could not be parsed
	 */
	private static Document getPerspectiveConfigurationXMLDocument(Preferences workbenchNode, String perspectiveID)
	{
		String perspectiveLayoutInfo = null;

		// The layout XML lives in the workbench node under the key "<perspectiveID>_persp".
		if ((perspectiveLayoutInfo = workbenchNode.get(perspectiveID+"_persp", null)) != null) //$NON-NLS-1$
		{
			Document perspectiveLayoutInfoDocument = null;

			try
			{
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setValidating(false);
				factory.setIgnoringComments(true);
				// Do not resolve external entities or DTDs
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
				factory.setExpandEntityReferences(false);

				DocumentBuilder builder = factory.newDocumentBuilder();
				StringReader reader = new StringReader(perspectiveLayoutInfo);
				InputSource source = new InputSource(reader);

				perspectiveLayoutInfoDocument = builder.parse(source);
			}
			catch (Exception e)
			{
				// Any parse or parser-setup failure is logged and returned as null, which makes
				// every caller skip the save.
				ClientRCPLog.logError("Could not parse perspective settings", e); //$NON-NLS-1$

				return null;
			}

			return perspectiveLayoutInfoDocument;
		}

		return null;
	}

	/**
	 * Saves the perspective configuration XML Document to the preference store
	 * 
	 * @param perspectiveSettings
	 */
	private static void savePerspectiveConfigurationXMLDocument(Preferences workbenchNode, String perspectiveID, Document perspectiveSettings)
	{
		Transformer transformer = null;

		try
		{
			transformer = TransformerFactory.newInstance().newTransformer();
		}
		catch (TransformerConfigurationException e)
		{

		}

		StreamResult result = new StreamResult(new StringWriter());
		DOMSource source = new DOMSource(perspectiveSettings);

		try
		{
			transformer.transform(source, result);
		}
		catch (TransformerException te)
		{
			ClientRCPLog.logError("Could not create writer to save perspective settings", te); //$NON-NLS-1$
		}

		// Written back under the same "<perspectiveID>_persp" key that
		// getPerspectiveConfigurationXMLDocument reads.
		workbenchNode.put(perspectiveID+"_persp", result.getWriter().toString()); //$NON-NLS-1$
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
