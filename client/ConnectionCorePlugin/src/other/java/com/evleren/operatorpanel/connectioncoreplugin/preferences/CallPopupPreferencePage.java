/*
 * Builds an Eclipse workbench preference page for caller ID popups and URL or application popups.
 * Each setting is held in a field that mirrors one preference-store key. The workbench calls init
 * before createContents. init binds the plugin's preference store and copies the stored values
 * into the fields. createContents then builds SWT controls seeded from those fields and adds
 * listeners that write every edit straight back into them. performApply and performOk push the
 * fields to the store through saveConfig, and performDefaults loads the store defaults into both
 * fields and controls, with setPopupTypeEnabled and setCidPopupEnabled keeping control enablement
 * in step with the current values.
 */
package com.evleren.operatorpanel.connectioncoreplugin.preferences;

import com.evleren.operatorpanel.connectioncoreplugin.Activator;
import com.evleren.operatorpanel.connectioncoreplugin.model.Utilities;

import java.io.File;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The fields form the page's working copy: listeners update them on every edit, and nothing
 * reaches the preference store until saveConfig runs from Apply or OK.
 */
public class CallPopupPreferencePage extends PreferencePage implements
        IWorkbenchPreferencePage {

    /**
     * Mirrors the CIDPopupEnable key; the initial false only lasts until loadConfig overwrites it
     * during init.
     */
    private boolean                       cidPopupEnable                 = false;

    /**
     * Trigger for the URL popup, mirrored to PopupURLOn; the radio handlers only assign "never",
     * "ringing", "answer" or "click", and any value other than "never" enables the popup-type
     * controls.
     */
    private String                        popupURLOn                     = "never";

    /**
     * Mirrored to PopupType; the radio handlers assign "url" or "app", while the enablement checks
     * treat every value other than "url" as application mode.
     */
    private String                        popupType                      = "url";

    /**
     * Mirrors PopupOnIncomingOfficeCall and is updated only from its checkbox.
     */
    private boolean                       popupOnIncomingOfficeCall      = true;

    /**
     * URL, application path and arguments each map to their own key; the text listeners store
     * trimmed text, so surrounding spaces typed into the boxes are not saved.
     */
    private String                        popupURL                       = null;

    private String                        popupApp                       = null;

    private String                        popupAppArgs                   = null;
    
    /**
     * Popup duration mirrored to CIDPopupDuration; -1 marks an empty box, and saveConfig swaps it
     * for the store default before writing.
     */
    private int                           cidPopupDuration               = 5;
    
    private Button                        cidPopupEnableButton           = null;

    private Button                        popupURLOnNeverButton          = null;

    private Button                        popupURLOnRingingButton        = null;

    private Button                        popupURLOnAnswerButton         = null;

    private Button                        popupURLOnClickButton          = null;

    /**
     * Text controls whose modify listeners copy their trimmed contents into popupURL, popupApp and
     * popupAppArgs.
     */
    private Text                          popupURLText                   = null;

    private Text                          popupAppText                   = null;

    private Text                          popupAppArgsText               = null;
    
    private Text                          cidPopupDurationText           = null;

    private Button                        popupOnIncomingOfficeCallButton = null;

    /**
     * Opens a file dialog and is enabled only together with the application path box.
     */
    private Button                        chooseFileButton               = null;

    private Button                        urlButton                      = null;

    private Button                        appButton                      = null;
    
    /**
     * Held as a field, unlike the other labels, so setPopupTypeEnabled can grey it out together
     * with the arguments box.
     */
    private Label                         popupAppArgsLabel              = null;

    /**
     * All GridLayout and GridData objects are built first, then the controls in display order.
     * Widgets are seeded from the fields that init loaded, so this has to run after init.
     */
    @Override
    public Control createContents(Composite parent) {

        GridLayout mainCompositeLayout = new GridLayout();
        mainCompositeLayout.numColumns = 1;

        GridLayout cidGroupLayout = new GridLayout();
        cidGroupLayout.numColumns = 1;

        GridLayout urlGroupLayout = new GridLayout();
        urlGroupLayout.numColumns = 1;
        
        GridLayout cidPopupDurationCompositeLayout = new GridLayout();
        // Three columns hold the leading label, the duration box and the trailing label in one
        // row.
        cidPopupDurationCompositeLayout.numColumns = 3;
        cidPopupDurationCompositeLayout.marginWidth = 0;

        GridLayout popupURLActivatorCompositeLayout = new GridLayout();
        // Four columns place the four trigger radio buttons side by side in a single row.
        popupURLActivatorCompositeLayout.numColumns = 4;
        popupURLActivatorCompositeLayout.marginWidth = 0;

        GridLayout popupURLCompositeLayout = new GridLayout();
        // Three columns give three rows: the URL radio and a URL box spanning two cells; the app
        // radio, the path box and the "..." button; then the indented arguments label and an
        // arguments box spanning two cells. Changing a span or the child order shifts every later
        // cell.
        popupURLCompositeLayout.numColumns = 3;
        popupURLCompositeLayout.marginHeight = 0;
        popupURLCompositeLayout.marginWidth = 0;

        GridData popupURLCompositeData = new GridData();
        popupURLCompositeData.grabExcessHorizontalSpace = true;
        popupURLCompositeData.horizontalAlignment = GridData.FILL;

        GridData cidGroupData = new GridData();
        cidGroupData.grabExcessHorizontalSpace = true;
        cidGroupData.horizontalAlignment = GridData.FILL;
        
        GridData urlGroupData = new GridData();
        urlGroupData.grabExcessHorizontalSpace = true;
        urlGroupData.horizontalAlignment = GridData.FILL;

        GridData cidPopupDurationCompositeData = new GridData();
        
        GridData cidPopupDurationLabel1Data = new GridData();
        
        GridData cidPopupDurationLabel2Data = new GridData();
        
        GridData cidPopupDurationTextData = new GridData();
        
        GridData cidPopupEnableButtonData = new GridData();
        
        GridData popupURLActivatorCompositeData = new GridData();

        GridData popupURLOnNeverButtonData = new GridData();
        
        GridData popupURLOnRingingButtonData = new GridData();
        
        GridData popupURLOnAnswerButtonData = new GridData();
        
        GridData popupURLOnClickButtonData = new GridData();

        GridData popupOnIncomingOfficeCallButtonData = new GridData();
        
        GridData popupAppArgsData = new GridData();
        
        GridData popupAppArgsLabelData = new GridData();
        // The 15-pixel indent sets the arguments label apart, under the application row.
        popupAppArgsLabelData.horizontalIndent = 15;

        GridData urlInfoLabel1Data = new GridData();
        // Adds 8 pixels of space between the office-call checkbox and the block of info labels.
        urlInfoLabel1Data.verticalIndent = 8;

        GridData urlInfoLabel2Data = new GridData();

        GridData urlInfoLabel3Data = new GridData();

        GridData urlInfoLabel4Data = new GridData();

        GridData urlInfoLabel5Data = new GridData();

        GridData popupURLTextData = new GridData();
        popupURLTextData.grabExcessHorizontalSpace = true;
        popupURLTextData.horizontalAlignment = GridData.FILL;
        popupURLTextData.horizontalSpan = 2;

        GridData popupAppTextData = new GridData();
        popupAppTextData.grabExcessHorizontalSpace = true;
        popupAppTextData.horizontalAlignment = GridData.FILL;

        GridData popupAppArgsTextData = new GridData();
        popupAppArgsTextData.grabExcessHorizontalSpace = true;
        popupAppArgsTextData.horizontalAlignment = GridData.FILL;
        popupAppArgsTextData.horizontalSpan = 2;

        GridData urlButtonData = new GridData();
        urlButtonData.grabExcessHorizontalSpace = false;

        GridData appButtonData = new GridData();
        appButtonData.grabExcessHorizontalSpace = false;

        GridData chooseFileButtonData = new GridData();

        GridData labelHolderData = new GridData();
        labelHolderData.grabExcessHorizontalSpace = true;
        labelHolderData.horizontalAlignment = GridData.FILL;

        // Controls
        Composite mainComposite = new Composite(parent, SWT.NONE);
        mainComposite.setLayout(mainCompositeLayout);

        Group cidGroup = new Group(mainComposite, SWT.NONE);
        cidGroup.setLayout(cidGroupLayout);
        cidGroup.setLayoutData(cidGroupData);
        cidGroup.setText(Messages.CallPopupPreferencePage_caller_id_popup_label);

        cidPopupEnableButton = new Button(cidGroup, SWT.CHECK);
        cidPopupEnableButton.setLayoutData(cidPopupEnableButtonData);
        // Seeded from the loaded field; the listener keeps the field and the duration box's
        // enablement in step.
        cidPopupEnableButton.setSelection(cidPopupEnable);
        cidPopupEnableButton.setText(Messages.CallPopupPreferencePage_enabled_label);
        cidPopupEnableButton.addSelectionListener(new SelectionListener() {
            
            @Override
            public void widgetSelected(SelectionEvent event) {
                // The field and the duration box's enablement change together, so the box greys
                // out as soon as the popup is unchecked.
                cidPopupEnable = cidPopupEnableButton.getSelection();
                setCidPopupEnabled(cidPopupEnableButton.getSelection());
            }
            
            @Override
            public void widgetDefaultSelected(SelectionEvent event) {
                
            }
        });
        
        Composite cidPopupDurationComposite = new Composite(cidGroup, SWT.NONE);
        cidPopupDurationComposite.setLayout(cidPopupDurationCompositeLayout);
        cidPopupDurationComposite.setData(cidPopupDurationCompositeData);
        
        Label cidPopupDurationLabel1 = new Label(cidPopupDurationComposite, SWT.NONE);
        cidPopupDurationLabel1.setLayoutData(cidPopupDurationLabel1Data);
        cidPopupDurationLabel1.setText(Messages.CallPopupPreferencePage_cid_durration_label_1);
        
        cidPopupDurationText = new Text(cidPopupDurationComposite, SWT.BORDER);
        cidPopupDurationText.setLayoutData(cidPopupDurationTextData);
        cidPopupDurationText.setText(String.valueOf(cidPopupDuration));
        cidPopupDurationText.addVerifyListener(new VerifyListener() {
            
            @Override
            public void verifyText(VerifyEvent e) {
                // e.start to e.end is the range being replaced, so this is the number of
                // characters the edit removes.
                int modifiedTextlength = e.end - e.start;
                // Accepts an edit only if the resulting length stays at three or less and the
                // inserted text passes Utilities.isNumeric. Example with "15": typing "0" at the
                // end gives start=end=2, so 2+1-0=3 and it is accepted. Typing another digit gives
                // 3+1-0=4, which is rejected. Selecting "15" in "150" and typing "7" gives
                // 3+1-2=2, which is accepted.
                e.doit = (cidPopupDurationText.getText().length() + e.text.length() - modifiedTextlength) <= 3
                        && Utilities.isNumeric(e.text);
            }
        });
        cidPopupDurationText.addModifyListener(new ModifyListener() {
            
            @Override
            public void modifyText(ModifyEvent event) {
                // A blank box stores -1 instead of parsing, because Integer.parseInt on an empty
                // string throws NumberFormatException; saveConfig later replaces the -1.
                if (cidPopupDurationText.getText().trim().equals("")) {
                    cidPopupDuration = -1;
                } else {
                    cidPopupDuration = Integer.parseInt(cidPopupDurationText.getText().trim());
                }
            }
        });
        // The width hint is three average character widths plus 5 pixels, matching the
        // three-character limit. For example, a 7-pixel average gives 26. The GC is disposed at
        // once because it holds a native resource. The cast below relies on the GridData set on
        // this box above.
        GC gc = new GC(cidPopupDurationText);
        FontMetrics fm = gc.getFontMetrics();
        int width = 3 * fm.getAverageCharWidth(); 
        gc.dispose();
        ((GridData) cidPopupDurationText.getLayoutData()).widthHint = width+5;
        
        Label cidPopupDurationLabel2 = new Label(cidPopupDurationComposite, SWT.NONE);
        cidPopupDurationLabel2.setLayoutData(cidPopupDurationLabel2Data);
        cidPopupDurationLabel2.setText(Messages.CallPopupPreferencePage_cid_durration_label_2);
        
        Group urlGroup = new Group(mainComposite, SWT.NONE);
        urlGroup.setLayout(urlGroupLayout);
        urlGroup.setLayoutData(urlGroupData);
        urlGroup.setText(Messages.CallPopupPreferencePage_url_popup_label);

        Composite popupURLActivatorComposite = new Composite(urlGroup,
                SWT.NONE);
        popupURLActivatorComposite.setLayout(popupURLActivatorCompositeLayout);
        popupURLActivatorComposite.setLayoutData(popupURLActivatorCompositeData);

        popupURLOnNeverButton = new Button(popupURLActivatorComposite,
                SWT.RADIO);
        popupURLOnNeverButton.setData(popupURLOnNeverButtonData);
        // Each trigger radio starts selected only if popupURLOn equals its value, so a stored
        // value outside the four leaves none selected.
        popupURLOnNeverButton.setSelection(popupURLOn.equals("never"));
        popupURLOnNeverButton.setText(Messages.CallPopupPreferencePage_url_popup_on_never_label);

        popupURLOnRingingButton = new Button(popupURLActivatorComposite,
                SWT.RADIO);
        popupURLOnRingingButton.setData(popupURLOnRingingButtonData);
        popupURLOnRingingButton.setSelection(popupURLOn.equals("ringing"));
        popupURLOnRingingButton.setText(Messages.CallPopupPreferencePage_url_popup_on_ringing_label);

        popupURLOnAnswerButton = new Button(popupURLActivatorComposite,
                SWT.RADIO);
        popupURLOnAnswerButton.setData(popupURLOnAnswerButtonData);
        popupURLOnAnswerButton.setSelection(popupURLOn.equals("answer"));
        popupURLOnAnswerButton.setText(Messages.CallPopupPreferencePage_url_popup_on_answer_label);

        popupURLOnClickButton = new Button(popupURLActivatorComposite,
                SWT.RADIO);
        popupURLOnClickButton.setData(popupURLOnClickButtonData);
        popupURLOnClickButton.setSelection(popupURLOn.equals("click"));
        popupURLOnClickButton.setText(Messages.CallPopupPreferencePage_url_popup_on_click_label);

        popupURLOnNeverButton.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent event) {

            }

            @Override
            public void widgetSelected(SelectionEvent event) {
                // Each trigger handler sets all four selections explicitly, stores its value and
                // recomputes enablement. A new trigger value needs its own handler here plus a
                // selection line in performDefaults.
                popupURLOnNeverButton.setSelection(true);
                popupURLOnRingingButton.setSelection(false);
                popupURLOnAnswerButton.setSelection(false);
                popupURLOnClickButton.setSelection(false);
                popupURLOn = "never";
                // With "never" every popup-type control is disabled; the second argument chooses
                // between the URL box and the application controls.
                setPopupTypeEnabled(!popupURLOn.equals("never"),
                        !popupType.equals("url"));
            }

        });

        popupURLOnRingingButton.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent event) {

            }

            @Override
            public void widgetSelected(SelectionEvent event) {
                popupURLOnNeverButton.setSelection(false);
                popupURLOnRingingButton.setSelection(true);
                popupURLOnAnswerButton.setSelection(false);
                popupURLOnClickButton.setSelection(false);
                popupURLOn = "ringing";
                setPopupTypeEnabled(!popupURLOn.equals("never"),
                        !popupType.equals("url"));
            }

        });

        popupURLOnAnswerButton.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent event) {

            }

            @Override
            public void widgetSelected(SelectionEvent event) {
                popupURLOnNeverButton.setSelection(false);
                popupURLOnRingingButton.setSelection(false);
                popupURLOnAnswerButton.setSelection(true);
                popupURLOnClickButton.setSelection(false);
                popupURLOn = "answer";
                setPopupTypeEnabled(!popupURLOn.equals("never"),
                        !popupType.equals("url"));
            }

        });

        popupURLOnClickButton.addSelectionListener(new SelectionListener() {

            @Override
            public void widgetDefaultSelected(SelectionEvent event) {

            }

            @Override
            public void widgetSelected(SelectionEvent event) {
                popupURLOnNeverButton.setSelection(false);
                popupURLOnRingingButton.setSelection(false);
                popupURLOnAnswerButton.setSelection(false);
                popupURLOnClickButton.setSelection(true);
                popupURLOn = "click";
                setPopupTypeEnabled(!popupURLOn.equals("never"),
                        !popupType.equals("url"));
            }

        });

        popupOnIncomingOfficeCallButton = new Button(urlGroup, SWT.CHECK);
        popupOnIncomingOfficeCallButton
                .setLayoutData(popupOnIncomingOfficeCallButtonData);
        popupOnIncomingOfficeCallButton.setSelection(popupOnIncomingOfficeCall);
        popupOnIncomingOfficeCallButton.setText(Messages.CallPopupPreferencePage_open_url_from_office_label);
        popupOnIncomingOfficeCallButton
                .addSelectionListener(new SelectionListener() {

                    @Override
                    public void widgetDefaultSelected(SelectionEvent event) {

                    }

                    @Override
                    public void widgetSelected(SelectionEvent event) {
                        // Only the field changes; this checkbox's own enablement comes from
                        // setPopupTypeEnabled.
                        popupOnIncomingOfficeCall = popupOnIncomingOfficeCallButton
                                .getSelection();
                    }

                });

        // Five info labels, each on its own row of the one-column group, sit between the
        // office-call checkbox and the URL/app rows.
        Label urlInfoLabel1 = new Label(urlGroup, SWT.NONE);
        urlInfoLabel1.setLayoutData(urlInfoLabel1Data);
        urlInfoLabel1.setText(Messages.CallPopupPreferencePage_cid_name_info);

        Label urlInfoLabel2 = new Label(urlGroup, SWT.NONE);
        urlInfoLabel2.setLayoutData(urlInfoLabel2Data);
        urlInfoLabel2.setText(Messages.CallPopupPreferencePage_cid_number_info);

        Label urlInfoLabel3 = new Label(urlGroup, SWT.NONE);
        urlInfoLabel3.setLayoutData(urlInfoLabel3Data);
        urlInfoLabel3.setText(Messages.CallPopupPreferencePage_cid_did_info);

        Label urlInfoLabel4 = new Label(urlGroup, SWT.NONE);
        urlInfoLabel4.setLayoutData(urlInfoLabel4Data);
        urlInfoLabel4.setText(Messages.CallPopupPreferencePage_cid_extension_info);

        Label urlInfoLabel5 = new Label(urlGroup, SWT.NONE);
        urlInfoLabel5.setLayoutData(urlInfoLabel5Data);
        urlInfoLabel5.setText(Messages.CallPopupPreferencePage_cid_custom_info);

        Composite popupURLComposite = new Composite(urlGroup, SWT.NONE);
        popupURLComposite.setLayout(popupURLCompositeLayout);
        popupURLComposite.setLayoutData(popupURLCompositeData);

        urlButton = new Button(popupURLComposite, SWT.RADIO);
        urlButton.setLayoutData(urlButtonData);
        urlButton.setText(Messages.CallPopupPreferencePage_url_label);
        // popupType decides which of the two radios starts selected; the handler stores the mode
        // and re-enables the matching row.
        urlButton.setSelection(popupType.equals("url"));
        urlButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent event) {
                popupType = "url";
                // Unlike the trigger radios, this handler does not touch appButton's selection.
                setPopupTypeEnabled(!popupURLOn.equals("never"),
                        !popupType.equals("url"));
            }

        });

        popupURLText = new Text(popupURLComposite, SWT.BORDER | SWT.SINGLE);
        popupURLText.setLayoutData(popupURLTextData);
        popupURLText.setText(popupURL);
        popupURLText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent event) {
                popupURL = popupURLText.getText().trim();
            }

        });

        appButton = new Button(popupURLComposite, SWT.RADIO);
        appButton.setLayoutData(appButtonData);
        appButton.setText(Messages.CallPopupPreferencePage_app_label);
        appButton.setSelection(popupType.equals("app"));
        appButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent event) {
                popupType = "app";
                setPopupTypeEnabled(!popupURLOn.equals("never"),
                        !popupType.equals("url"));
            }

        });

        popupAppText = new Text(popupURLComposite, SWT.BORDER | SWT.SINGLE);
        popupAppText.setLayoutData(popupAppTextData);
        popupAppText.setText(popupApp);
        popupAppText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent event) {
                popupApp = popupAppText.getText().trim();
            }

        });

        chooseFileButton = new Button(popupURLComposite, SWT.PUSH);
        chooseFileButton.setLayoutData(chooseFileButtonData);
        chooseFileButton.setText("..."); //$NON-NLS-1$
        chooseFileButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent event) {
                // The dialog blocks until it is closed, and open returns null on cancel, so the
                // box and field are left unchanged then. On a choice, the path is made absolute
                // and written to the box, which fires its modify listener and stores the trimmed
                // text. popupApp is then assigned directly, so the untrimmed absolute path is what
                // remains.
                FileDialog fileDialog = new FileDialog(getShell());
                String value = null;
                if ((value = fileDialog.open()) != null) {
                    value = (new File(value)).getAbsolutePath();
                    popupAppText.setText(value);
                    popupApp = value;
                }
            }

        });

        popupAppArgsLabel = new Label(popupURLComposite, SWT.NONE);
        popupAppArgsLabel.setLayoutData(popupAppArgsLabelData);
        popupAppArgsLabel.setText(Messages.CallPopupPreferencePage_app_args_label);

        popupAppArgsText = new Text(popupURLComposite, SWT.BORDER | SWT.SINGLE);
        popupAppArgsText.setLayoutData(popupAppArgsTextData);
        popupAppArgsText.setText(popupAppArgs);
        popupAppArgsText.addModifyListener(new ModifyListener() {

            @Override
            public void modifyText(ModifyEvent event) {
                popupAppArgs = popupAppArgsText.getText().trim();
            }

        });

        // Initial enablement is computed from the loaded fields only after every control exists,
        // because both helpers touch controls created throughout this method. Example: popupURLOn
        // "ringing" with popupType "url" gives enabled=true and type=false, so the URL box is on
        // while the path box, "...", and the arguments label and box are off.
        setPopupTypeEnabled(!popupURLOn.equals("never"),
                !popupType.equals("url"));
        setCidPopupEnabled(cidPopupEnable);
        return mainComposite;
    }

    @Override
    protected void performApply() {
        // Apply writes the fields to the store and leaves the page open.
        saveConfig();
    }

    public boolean performOk() {
        // Always returns true after saving, so OK never keeps the dialog open, and every key is
        // written even when unchanged.
        saveConfig();
        return true;
    }

    @Override
    public void performDefaults() {
        // Each default goes into its field and then into its control. The setText calls below fire
        // the modify listeners, which store the same trimmed text back into the matching fields.
        cidPopupEnable = getPreferenceStore().getDefaultBoolean("CIDPopupEnable"); //$NON-NLS-1$
        cidPopupEnableButton.setSelection(cidPopupEnable);
        
        // setText fires the duration listener, which parses the text back into cidPopupDuration,
        // so the field ends up holding the same default.
        cidPopupDuration = getPreferenceStore().getDefaultInt("CIDPopupDuration"); //$NON-NLS-1$
        cidPopupDurationText.setText(String.valueOf(cidPopupDuration));
        
        popupURLOn = getPreferenceStore().getDefaultString("PopupURLOn"); //$NON-NLS-1$
        popupOnIncomingOfficeCall = getPreferenceStore().getDefaultBoolean(
                "PopupOnIncomingOfficeCall"); //$NON-NLS-1$
        popupOnIncomingOfficeCallButton.setSelection(popupOnIncomingOfficeCall);
        popupType = getPreferenceStore().getDefaultString("PopupType"); //$NON-NLS-1$
        popupURL = getPreferenceStore().getDefaultString("PopupURL"); //$NON-NLS-1$
        popupURLText.setText(popupURL);
        popupApp = getPreferenceStore().getDefaultString("PopupApp"); //$NON-NLS-1$
        popupAppText.setText(popupApp);
        popupAppArgs = getPreferenceStore().getDefaultString("PopupAppArgs"); //$NON-NLS-1$
        popupAppArgsText.setText(popupAppArgs);
        // Only "url" and "app" select a radio, so any other default leaves both unselected while
        // the application row is enabled.
        urlButton.setSelection(popupType.equals("url")); //$NON-NLS-1$
        appButton.setSelection(popupType.equals("app")); //$NON-NLS-1$
        // Enablement is recomputed before the trigger radios below are updated; this works because
        // setPopupTypeEnabled reads only its arguments, not the radio states.
        setPopupTypeEnabled(!popupURLOn.equals("never"), !popupType.equals("url")); //$NON-NLS-1$ //$NON-NLS-2$
        setCidPopupEnabled(cidPopupEnable);
        popupURLOnNeverButton.setSelection(popupURLOn.equals("never")); //$NON-NLS-1$
        popupURLOnRingingButton.setSelection(popupURLOn.equals("ringing")); //$NON-NLS-1$
        popupURLOnAnswerButton.setSelection(popupURLOn.equals("answer")); //$NON-NLS-1$
        popupURLOnClickButton.setSelection(popupURLOn.equals("click")); //$NON-NLS-1$
    }

    private void saveConfig() {
        // -1 is the empty-box marker set by the modify listener. Replacing it in the field means
        // later saves keep the default even though the box stays empty on screen.
        if (cidPopupDuration == -1) {
            cidPopupDuration = getPreferenceStore().getDefaultInt("CIDPopupDuration");
        }
        // Each field goes to its own key. These names must match those in loadConfig and
        // performDefaults, because a spelling difference would split one setting across two keys.
        getPreferenceStore().setValue("CIDPopupEnable", cidPopupEnable); //$NON-NLS-1$
        getPreferenceStore().setValue("CIDPopupDuration", cidPopupDuration); //$NON-NLS-1$
        getPreferenceStore().setValue("PopupURLOn", popupURLOn); //$NON-NLS-1$
        getPreferenceStore().setValue("PopupOnIncomingOfficeCall",
                popupOnIncomingOfficeCall); //$NON-NLS-1$
        getPreferenceStore().setValue("PopupType", popupType); //$NON-NLS-1$
        getPreferenceStore().setValue("PopupURL", popupURL); //$NON-NLS-1$
        getPreferenceStore().setValue("PopupApp", popupApp); //$NON-NLS-1$
        getPreferenceStore().setValue("PopupAppArgs", popupAppArgs); //$NON-NLS-1$
    }

    private void loadConfig() {
        // Runs from init before any control exists, so it only fills fields; createContents later
        // copies them into the widgets.
        cidPopupEnable = getPreferenceStore().getBoolean("CIDPopupEnable"); //$NON-NLS-1$
        cidPopupDuration = getPreferenceStore().getInt("CIDPopupDuration");
        popupURLOn = getPreferenceStore().getString("PopupURLOn"); //$NON-NLS-1$
        popupOnIncomingOfficeCall = getPreferenceStore().getBoolean(
                "PopupOnIncomingOfficeCall"); //$NON-NLS-1$
        popupType = getPreferenceStore().getString("PopupType"); //$NON-NLS-1$
        popupURL = getPreferenceStore().getString("PopupURL"); //$NON-NLS-1$
        popupApp = getPreferenceStore().getString("PopupApp"); //$NON-NLS-1$
        popupAppArgs = getPreferenceStore().getString("PopupAppArgs"); //$NON-NLS-1$
    }

    /**
     * enabled is true when a trigger other than "never" is chosen, and type is true in application
     * mode. The four trigger radios themselves are never disabled here.
     */
    private void setPopupTypeEnabled(boolean enabled, boolean type) {
        popupOnIncomingOfficeCallButton.setEnabled(enabled);
        urlButton.setEnabled(enabled);
        // While enabled, exactly one of the URL box and the application controls is active; when
        // disabled, all of them are off.
        popupURLText.setEnabled(enabled && !type);
        appButton.setEnabled(enabled);
        popupAppText.setEnabled(enabled && type);
        chooseFileButton.setEnabled(enabled && type);
        popupAppArgsLabel.setEnabled(enabled && type);
        popupAppArgsText.setEnabled(enabled && type);
    }
    
    /**
     * Only the duration box is toggled; the enable checkbox has to stay usable so the popup can be
     * turned back on.
     */
    private void setCidPopupEnabled(boolean enabled) {
        cidPopupDurationText.setEnabled(enabled);
    }

    @Override
    public void init(IWorkbench workbench) {
        // The store must be bound before loadConfig reads it, and before anything else calls
        // getPreferenceStore.
        setPreferenceStore(Activator.getDefault().getPreferenceStore());
        loadConfig();
    }

}
