/*
 * Builds an Eclipse preference page with three integer timeout fields (request, extended request
 * and action), each kept in the range 1 to 1000 and loaded from and saved to the plugin's
 * preference store.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;

import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IntegerFieldEditor;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class AdvancedPreferencePage extends FieldEditorPreferencePage implements
    IWorkbenchPreferencePage
{

    public AdvancedPreferencePage()
    {
        // GRID lays each editor's label and text box out in columns; the store is set here, before
        // the field editors exist, so they read and write through the plugin's store.
        super(GRID);
        setPreferenceStore(Activator.getDefault().getPreferenceStore());
    }

    public void createFieldEditors()
    {
        IntegerFieldEditor opcRequestTimeoutFieldEditor =
            new IntegerFieldEditor("RequestTimeout",
                Messages.AdvancedPreferencePage_request_timeout_label,
                getFieldEditorParent());
        // A non-integer or a value outside 1..1000 marks the page invalid and blocks OK or Apply
        // until corrected.
        opcRequestTimeoutFieldEditor.setValidRange(1, 1000);
        // Registering the editor lets the page load, store and restore its default value.
        addField(opcRequestTimeoutFieldEditor);

        IntegerFieldEditor opcExtendedRequestTimeoutFieldEditor =
            new IntegerFieldEditor("ExtendedRequestTimeout",
                Messages.AdvancedPreferencePage_extended_request_timeout_label,
                getFieldEditorParent());
        opcExtendedRequestTimeoutFieldEditor.setValidRange(1, 1000);
        addField(opcExtendedRequestTimeoutFieldEditor);

        IntegerFieldEditor opcActionTimeoutFieldEditor =
            new IntegerFieldEditor("ActionTimeout",
                Messages.AdvancedPreferencePage_action_timeout_label,
                getFieldEditorParent());
        opcActionTimeoutFieldEditor.setValidRange(1, 1000);
        addField(opcActionTimeoutFieldEditor);
    }

    /**
     * Nothing to set up here, since the constructor already assigns the preference store.
     */
    public void init(IWorkbench workbench)
    {
    }

}
