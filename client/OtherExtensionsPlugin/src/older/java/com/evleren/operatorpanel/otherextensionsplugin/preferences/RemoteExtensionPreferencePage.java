package com.evleren.operatorpanel.otherextensionsplugin.preferences;

import com.evleren.operatorpanel.otherextensionsplugin.Activator;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * Preference page for remote extensions: the transfer type, the size of the extension boxes and
 * the detail view of the extension list. The values are stored in the preference store that
 * belongs to the main plug-in class.
 */
public class RemoteExtensionPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {
    
    /** Whether we use a fixed size for extension boxes */
    private boolean fixedSizeEnabled = false;
    /** The fixed size to use for extension boxes, in pixels */
    int fixedSize = 200;
    
    /** Whether to show details for remote extensions */
    boolean showDetail = false;
    
    /** The transfer type to perform. Blind, assisted or ask. */
    String transferType = "blind";
    
    /** Radio group used to set fixed / dynamic size */
    private Button dynamicRadio = null;
    /**
     * The page keeps exactly one of dynamicRadio and fixedRadio selected. useDynamicSize and
     * useFixedSize keep both radios in step with fixedSizeEnabled.
     */
    private Button fixedRadio = null;
    
    /** Labels */
    private Label sizeLabel = null;
    
    /** Text size for fixed size */
    Text sizeText = null;
    
    /** Show details for remote extension */
    Button showDetailCheck = null;
    
    /** Radios used to transfer calls */
    private Button blindRadio = null;
    private Button assistedRadio = null;
    private Button askRadio = null;
    
    /**
     * @see org.eclipse.jface.preference.PreferencePage#createContents(Composite)
     */
    public Control createContents(Composite parent) {
	
	GridLayout layout;
	
	layout = new GridLayout();
	layout.numColumns = 1;
	
	GridLayout transferLayout = new GridLayout();
	// Three columns, so the indented size label, the text field and the px label share one row.
	transferLayout.numColumns = 3;
	
	GridLayout boxLayout = new GridLayout();
	boxLayout.numColumns = 3;
	
	GridLayout listLayout = new GridLayout();
	listLayout.numColumns = 1;
	
	GridData gd = new GridData();
	
	gd = new GridData();
	gd.grabExcessHorizontalSpace = true;
	gd.horizontalAlignment = GridData.FILL;
	GridData transferGroupData = gd;
	
	gd = new GridData();
	gd.grabExcessHorizontalSpace = true;
	gd.horizontalAlignment = GridData.FILL;
	GridData dyngd = gd;
	
	gd = new GridData();
	gd.grabExcessHorizontalSpace = true;
	gd.horizontalAlignment = GridData.FILL;
	GridData listgd = gd;
	
	gd = new GridData();
	// Spanning all three columns puts each size radio on its own row above the size row.
	gd.horizontalSpan = 3;
	GridData dynamicRadioData = gd;
	
	gd = new GridData();
	gd.horizontalSpan = 3;
	GridData fixedRadioData = gd;
	
	gd = new GridData();
	// Indents the size label under the fixed radio.
	gd.horizontalIndent = 20;
	GridData sizeLabelData = gd;
	
	gd = new GridData();
	gd.horizontalIndent = 20;
	
	gd = new GridData();
	gd.horizontalIndent = 20;
	
	gd = new GridData();
	gd.widthHint = 100;
	GridData sizeTextData = gd;
	
	gd = new GridData();
	gd.widthHint = 100;
	
	gd = new GridData();
	gd.widthHint = 100;
	
	GridData askTransferData = new GridData();
	GridData assistedTransferData = new GridData();
	GridData blindTransferData = new GridData();
	
	GridData pxLabelData = new GridData();
	GridData detailData = new GridData();
	
	Composite container = new Composite(parent, SWT.NULL);
	container.setLayout(layout);
	
	// Transfer type
	Group transferGroup = new Group(container, SWT.NONE);
	transferGroup.setLayout(transferLayout);
	transferGroup.setLayoutData(transferGroupData);
	transferGroup.setText(Messages.RemoteExtensionBoxSizePreferencePage_transfer_label);
	
	blindRadio = new Button(transferGroup, SWT.RADIO);
	blindRadio.setLayoutData(blindTransferData);
	blindRadio.setText(Messages.RemoteExtensionBoxSizePreferencePage_blind_transfer_label);
	// The radio that matches the stored transferType starts selected. Any other value leaves no
	// transfer radio selected.
	blindRadio.setSelection(transferType.equals("blind"));
	blindRadio.addSelectionListener(new BlindTransferListener(this));
	
	assistedRadio = new Button(transferGroup, SWT.RADIO);
	assistedRadio.setLayoutData(assistedTransferData);
	assistedRadio.setText(Messages.RemoteExtensionBoxSizePreferencePage_assisted_transfer_label);
	assistedRadio.setSelection(transferType.equals("assisted"));
	assistedRadio.addSelectionListener(new AssistedTransferListener(this));
	
	askRadio = new Button(transferGroup, SWT.RADIO);
	askRadio.setLayoutData(askTransferData);
	askRadio.setText(Messages.RemoteExtensionBoxSizePreferencePage_ask_transfer_label);
	askRadio.setSelection(transferType.equals("ask"));
	askRadio.addSelectionListener(new AskTransferListener(this));
	
	// Extension box size
	Group dynSizeGroup = new Group(container, SWT.NONE);
	dynSizeGroup.setLayout(boxLayout);
	dynSizeGroup.setLayoutData(dyngd);
	dynSizeGroup.setText(Messages.RemoteExtensionBoxSizePreferencePage_extension_box_group_label);
	
	dynamicRadio = new Button(dynSizeGroup, SWT.RADIO);
	dynamicRadio.setLayoutData(dynamicRadioData);
	dynamicRadio.setText(Messages.RemoteExtensionBoxSizePreferencePage_dynamic_label);
	dynamicRadio.addSelectionListener(new DynamicSizeListener(this));
	
	fixedRadio = new Button(dynSizeGroup, SWT.RADIO);
	fixedRadio.setLayoutData(fixedRadioData);
	fixedRadio.setText(Messages.RemoteExtensionBoxSizePreferencePage_fixed_label);
	fixedRadio.addSelectionListener(new FixedSizeListener(this));
	
	sizeLabel = new Label(dynSizeGroup, SWT.NONE);
	sizeLabel.setLayoutData(sizeLabelData);
	sizeLabel.setText(Messages.RemoteExtensionBoxSizePreferencePage_size_label);
	
	sizeText = new Text(dynSizeGroup, SWT.BORDER);
	sizeText.setLayoutData(sizeTextData);
	// Set before the listeners are added, so this first value does not pass through them.
	sizeText.setText(String.valueOf(fixedSize));
	// The verify listener vetoes non-numeric edits. The modify listener then keeps fixedSize in
	// step with the text, using -1 for an empty field.
	sizeText.addVerifyListener(new NumericVerifyListener(this));
	sizeText.addModifyListener(new SizeModifyListener(this));
	
	Label pxLabel = new Label(dynSizeGroup, SWT.NONE);
	pxLabel.setLayoutData(pxLabelData);
	pxLabel.setText(Messages.RemoteExtensionBoxSizePreferencePage_px_label);
	
	// Runs only after every size widget exists, because both methods touch the radios, the label
	// and the text field.
	if (fixedSizeEnabled) {
	    useFixedSize();
	} else {
	    useDynamicSize();
	}
	
	// Call list options
	Group listGroup = new Group(container, SWT.NONE);
	listGroup.setLayout(listLayout);
	listGroup.setLayoutData(listgd);
	listGroup.setText(Messages.RemoteExtensionBoxSizePreferencePage_extension_list_group_label);
	
	showDetailCheck = new Button(listGroup, SWT.CHECK);
	showDetailCheck.setLayoutData(detailData);
	showDetailCheck.setSelection(showDetail);
	showDetailCheck.setText(Messages.RemoteExtensionBoxSizePreferencePage_list_view_show_detail_label);
	showDetailCheck.addSelectionListener(new ShowDetailListener(this));
	
	return container;
    }
    
    /**
     * @see org.eclipse.jface.preference.IPreferencePage#performApply()
     */
    protected void performApply() {
	// Apply stores the values and leaves the page open.
	validateSize();
	saveSettings();
    }
    
    /**
     * @see org.eclipse.jface.preference.IPreferencePage#performOk()
     */
    public boolean performOk() {
	// Validate the size for the extension boxes
	if (!validateSize()) {
	    // Returning false keeps the dialog open, and nothing is saved.
	    return false;
	}
	
	// Save the settings
	saveSettings();
	
	return true;
    }
    
    /**
     * @see org.eclipse.jface.preference.IPreferencePage#performDefaults()
     */
    public void performDefaults() {
	// Set default values
	fixedSizeEnabled = getPreferenceStore().getDefaultBoolean("extensionBoxCallerIdLabelFixed");
	// Only the page fields and widgets are reset here. The store is written later, when Apply or
	// OK calls saveSettings.
	fixedSize = getPreferenceStore().getDefaultInt("extensionBoxCallerIdLabelFixedSize");
	showDetail = getPreferenceStore().getDefaultBoolean("listViewShowDetail");
	transferType = getPreferenceStore().getDefaultString("transferType");
	
	// Show the default size and select the default transfer type
	sizeText.setText(String.valueOf(fixedSize));
	// setText above fires SizeModifyListener, which parses the same default back into fixedSize.
	blindRadio.setSelection(true);
	assistedRadio.setSelection(false);
	askRadio.setSelection(false);
	showDetailCheck.setSelection(showDetail);
	
	if (fixedSizeEnabled) {
	    useFixedSize();
	} else {
	    useDynamicSize();
	}
	
    }
    
    /**
     * Saves the settings
     */
    private void saveSettings() {
	// Save the settings to the preference store
	getPreferenceStore().setValue("extensionBoxCallerIdLabelFixedSize", fixedSize);
	// Stores the page fields, not the widgets. The listeners have already copied each edit into
	// these fields.
	getPreferenceStore().setValue("extensionBoxCallerIdLabelFixed", fixedSizeEnabled);
	getPreferenceStore().setValue("listViewShowDetail", showDetail);
	getPreferenceStore().setValue("transferType", transferType);
    }
    
    /**
     * Makes it possible to use a dynamic size for the extension boxes
     */
    final void useDynamicSize() {
	// fixedSize is left unchanged, so switching back to fixed sizing restores the size that was
	// typed.
	fixedSizeEnabled = false;
	
	dynamicRadio.setSelection(true);
	fixedRadio.setSelection(false);
	
	// Disabled while dynamic sizing is chosen, so the size can only be edited in fixed mode.
	sizeLabel.setEnabled(false);
	sizeText.setEnabled(false);
    }
    
    /**
     * Makes it possible to use a fixed size for the extension boxes
     */
    final void useFixedSize() {
	fixedSizeEnabled = true;
	
	dynamicRadio.setSelection(false);
	fixedRadio.setSelection(true);
	
	sizeLabel.setEnabled(true);
	sizeText.setEnabled(true);
    }
    
    /**
     * Validates the size of the extension boxes
     * 
     * @return true if valid
     */
    private boolean validateSize() {
	// -1 means the field was empty, and values above 3000 are also replaced. With the defaults
	// from PreferenceInitializer, an empty field or "4000" becomes 300.
	if ((fixedSize == -1) || (fixedSize > 3000)) {
	    // Use default size
	    fixedSize = getPreferenceStore().getDefaultInt("extensionBoxCallerIdLabelFixedSize");
	    // Setting the text fires SizeModifyListener, which reads the same default back into
	    // fixedSize.
	    sizeText.setText(String.valueOf(getPreferenceStore().getDefaultInt("extensionBoxCallerIdLabelFixedSize")));
	}
	
	// Clears any error message shown on the page.
	setErrorMessage(null);
	return true;
    }
    
    /**
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    public void init(IWorkbench workbench) {
	// Runs before createContents, so the widgets are built from the stored values.
	setPreferenceStore(Activator.getDefault().getPreferenceStore());
	
	fixedSizeEnabled = getPreferenceStore().getBoolean("extensionBoxCallerIdLabelFixed");
	fixedSize = getPreferenceStore().getInt("extensionBoxCallerIdLabelFixedSize");
	showDetail = getPreferenceStore().getBoolean("listViewShowDetail");
	// With nothing stored, this returns the default "blind" that PreferenceInitializer sets.
	transferType = getPreferenceStore().getString("transferType");
    }
}
