/*
 * Builds an SWT form for adding or editing a queue. Name and queue sit in one group, extension and
 * context in a second, and a table of alarm rows in a third. Each alarm row is made by addAlarm,
 * either from the alarm tags of a SocketMessageParser at construction or from the entry row the
 * user fills in. Rows are kept in the alarms map under their names, and removeAlarm disposes a row
 * and drops its key. The commit button, or Enter in one of the four main fields, hands the field
 * values and that map to Administrator as an add or, after a confirm dialog, as an update. In add
 * mode the button stays locked until setEditMode or reenableAddActionButton is called.
 */
package com.evleren.operatorpanel.adminplugin.views;

import java.text.ParseException;
import com.evleren.operatorpanel.adminplugin.Activator;
import com.evleren.operatorpanel.adminplugin.AdminLog;
import com.evleren.operatorpanel.adminplugin.model.Administrator;
import com.evleren.operatorpanel.adminplugin.model.SocketMessageParser;
import com.evleren.operatorpanel.adminplugin.model.Tenant;
import com.evleren.operatorpanel.adminplugin.model.Utilities;

import java.util.Hashtable;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * The current values live in the widgets and are read only on commit; the mode starts from
 * editModeSet and can move from add to edit through setEditMode.
 */
public class QueuePropertiesComposite extends Composite {

    /**
     * Alarm kinds a row can watch. A combo index becomes one of these through
     * alarmTypeEnumMapNames, and a type read from the parser goes through valueOf, so it must
     * spell a constant name exactly.
     */
    public enum QueueAlarmType {
        QUEUE_CALLS,
        QUEUE_AGENTS,
        QUEUE_ON_CALL,
        QUEUE_COMPLEATED,
        QUEUE_ABANDON,
        QUEUE_AVERAGE_HOLD_TIME,
        HIGHEST_CURRENT_HOLD_TIME,
        CALL_HOLD_TIME,
        AGENT_TALK_TIME,
        AGENT_CALLS_TAKEN,
        AGENT_IDLE_TIME;
    }

    /**
     * Combo captions, parallel to alarmTypeEnumMapNames: entry i of each array names the same
     * alarm type, so both must keep the same length and order (eleven entries each).
     */
    public static String[] alarmTypeLabelNames = {
        Messages.QueuePropertiesComposite_queue_calls_alarm_label,
        Messages.QueuePropertiesComposite_queue_agents_alarm_label,
        Messages.QueuePropertiesComposite_queue_on_call_alarm_label,
        Messages.QueuePropertiesComposite_queue_compleated_alarm_label,
        Messages.QueuePropertiesComposite_queue_abandon_alarm_label,
        Messages.QueuePropertiesComposite_queue_average_hold_time_alarm_label,
        Messages.QueuePropertiesComposite_queue_highest_current_hold_time_alarm_label,
        Messages.QueuePropertiesComposite_call_hold_time_alarm_label,
        Messages.QueuePropertiesComposite_agent_talk_time_alarm_label,
        Messages.QueuePropertiesComposite_agent_calls_taken_alarm_label,
        Messages.QueuePropertiesComposite_agent_idle_time_alarm_label
    };

    /**
     * Maps a combo selection index to its alarm type; buildAlarmTypeCombo walks it to preselect a
     * row's type, and the add button reads it at the entry combo's selection index.
     */
    public static QueueAlarmType[] alarmTypeEnumMapNames = {
        QueueAlarmType.QUEUE_CALLS,
        QueueAlarmType.QUEUE_AGENTS,
        QueueAlarmType.QUEUE_ON_CALL,
        QueueAlarmType.QUEUE_COMPLEATED,
        QueueAlarmType.QUEUE_ABANDON,
        QueueAlarmType.QUEUE_AVERAGE_HOLD_TIME,
        QueueAlarmType.HIGHEST_CURRENT_HOLD_TIME,
        QueueAlarmType.CALL_HOLD_TIME,
        QueueAlarmType.AGENT_TALK_TIME,
        QueueAlarmType.AGENT_CALLS_TAKEN,
        QueueAlarmType.AGENT_IDLE_TIME
    };

    /**
     * Alarm rows keyed by alarm name, which addAlarm keeps unique; the map holds the row widgets
     * themselves and is passed whole to Administrator on commit.
     */
    public Hashtable<String, Alarm> alarms = null;

    /**
     * When true the name field is locked, the button reads edit, and commits go through the
     * confirm-and-update path.
     */
    private boolean editMode = false;
    private Tenant tenant = null;
    /**
     * Queue name sent with updates; in edit mode this, not nameText, is used, since nameText is
     * then disabled.
     */
    private String name = null;
    private Text nameText = null;
    private Text queueText = null;
    private Text extensionText = null;
    private Text contextText = null;
    private Text addAlarmNameText;
    private Combo addAlarmTypeCombo;
    private Text addAlarmThresholdLowerText;
    private Text addAlarmThresholdUpperText;
    private Button addAlarmColorButton;
    private Button actionButton = null;

    /**
     * Size in pixels of the colour swatch drawn on each colour button: 50 wide, 10 high.
     */
    private static final Point COLOR_BUTTON_IMAGE_SIZE = new Point(50,10);
    /**
     * Shared colour for the divider under the entry row, created once on the default display.
     */
    private static final Color BLACK = new Color(Display.getDefault(),0,0,0);

    /**
     * Lays out the three groups and the commit button, then rebuilds one alarm row per alarm tag
     * in the parser. The queue, extension and context strings go straight into Text.setText, so
     * they must be non-null; nameSet may be null and shows as empty. The parent must be a
     * ScrolledComposite once any alarm row is added, because addAlarm resizes it.
     */
    public QueuePropertiesComposite(Composite parent, int style, boolean editModeSet, Tenant tenantSet, String nameSet, String queue, String extension, String context, SocketMessageParser alarms) {
        super (parent, style);

        this.editMode = editModeSet;
        this.tenant = tenantSet;
        this.name = nameSet;
        this.alarms = new Hashtable<String, Alarm>();

        final GridLayout thisLayout = new GridLayout();
        thisLayout.numColumns = 1;

        final GridLayout generalGroupLayout = new GridLayout();
        generalGroupLayout.numColumns = 2;

        final GridLayout configurationGroupLayout = new GridLayout();
        configurationGroupLayout.numColumns = 2;

        final GridLayout alarmGroupLayout = new GridLayout();
        // Eight columns: enable check, name, type, lower threshold, dash, upper threshold, colour,
        // action button; every alarm row fills exactly these eight cells.
        alarmGroupLayout.numColumns = 8;

        final GridData generalGroupData = new GridData();
        generalGroupData.widthHint = 400;

        final GridData configurationGroupData = new GridData();
        configurationGroupData.widthHint = 400;

        final GridData alarmGroupData = new GridData();

        final GridData actionButtonData = new GridData();
        actionButtonData.grabExcessHorizontalSpace = true;
        actionButtonData.horizontalAlignment = SWT.END;
        actionButtonData.grabExcessVerticalSpace = true;
        actionButtonData.verticalAlignment = SWT.BOTTOM;

        final GridData nameLabelData = new GridData();
        nameLabelData.widthHint = 180;

        final GridData queueLabelData = new GridData();
        queueLabelData.widthHint = 180;

        final GridData extensionLabelData = new GridData();
        extensionLabelData.widthHint = 180;

        final GridData contextLabelData = new GridData();
        contextLabelData.widthHint = 180;

        final GridData nameTextData = new GridData();
        nameTextData.grabExcessHorizontalSpace = true;
        nameTextData.horizontalAlignment = GridData.FILL;

        final GridData queueTextData = new GridData();
        queueTextData.grabExcessHorizontalSpace = true;
        queueTextData.horizontalAlignment = GridData.FILL;

        final GridData extensionTextData = new GridData();
        extensionTextData.grabExcessHorizontalSpace = true;
        extensionTextData.horizontalAlignment = GridData.FILL;

        final GridData contextTextData = new GridData();
        contextTextData.grabExcessHorizontalSpace = true;
        contextTextData.horizontalAlignment = GridData.FILL;

        // The threshold header spans the lower field, the dash and the upper field.
        final GridData thresholdLabelData = new GridData();
        thresholdLabelData.horizontalSpan = 3;

        setLayout(thisLayout);

        // Clicking the form background, a group or a label pulls focus onto this composite, so a
        // text field being edited loses focus.
        final MouseAdapter mouseFocusAdapter = new MouseAdapter() {
            @Override
            public void mouseDown(MouseEvent event) {
                forceFocus();
            }

            @Override
            public void mouseDoubleClick(MouseEvent event) {
                forceFocus();
            }
        };

        addMouseListener(mouseFocusAdapter);

        final Group generalGroup = new Group(this, SWT.NONE);
        generalGroup.setLayout(generalGroupLayout);
        generalGroup.setLayoutData(generalGroupData);
        generalGroup.setText(Messages.QueuePropertiesComposite_general_label);
        generalGroup.addMouseListener(mouseFocusAdapter);

        final Label nameLabel = new Label(generalGroup, SWT.NONE);
        nameLabel.setLayoutData(nameLabelData);
        nameLabel.setText(Messages.QueuePropertiesComposite_name_label);
        nameLabel.addMouseListener(mouseFocusAdapter);

        nameText = new Text(generalGroup, SWT.BORDER);
        nameText.setLayoutData(nameTextData);
        // A null name shows as an empty field.
        nameText.setText((nameSet != null) ? nameSet : "");
        // The name can be typed only while adding; in edit mode the stored name identifies the
        // queue instead.
        nameText.setEnabled(!editMode);

        final Label queueLabel = new Label(generalGroup, SWT.NONE);
        queueLabel.setLayoutData(queueLabelData);
        queueLabel.setText(Messages.QueuePropertiesComposite_queue_label);
        queueLabel.addMouseListener(mouseFocusAdapter);

        queueText = new Text(generalGroup, SWT.BORDER);
        queueText.setLayoutData(queueTextData);
        queueText.setText(queue);

        final Group configurationGroup = new Group(this, SWT.NONE);
        configurationGroup.setLayout(configurationGroupLayout);
        configurationGroup.setLayoutData(configurationGroupData);
        configurationGroup.setText(Messages.QueuePropertiesComposite_configuration_label);
        configurationGroup.addMouseListener(mouseFocusAdapter);

        final Label extensionLabel = new Label(configurationGroup, SWT.NONE);
        extensionLabel.setLayoutData(extensionLabelData);
        extensionLabel.setText(Messages.QueuePropertiesComposite_extension_label);
        extensionLabel.addMouseListener(mouseFocusAdapter);

        extensionText = new Text(configurationGroup, SWT.BORDER);
        extensionText.setLayoutData(extensionTextData);
        extensionText.setText(extension);

        final Label contextLabel = new Label(configurationGroup, SWT.NONE);
        contextLabel.setLayoutData(contextLabelData);
        contextLabel.setText(Messages.QueuePropertiesComposite_context_label);
        contextLabel.addMouseListener(mouseFocusAdapter);

        contextText = new Text(configurationGroup, SWT.BORDER);
        contextText.setLayoutData(contextTextData);
        contextText.setText(context);

        final Group alarmGroup = new Group(this, SWT.NONE);
        alarmGroup.setLayout(alarmGroupLayout);
        alarmGroup.setLayoutData(alarmGroupData);
        alarmGroup.setText(Messages.QueuePropertiesComposite_alarm_label);
        alarmGroup.addMouseListener(mouseFocusAdapter);

        final Label enabledLabel = new Label(alarmGroup, SWT.NONE);
        enabledLabel.setLayoutData(new GridData());
        enabledLabel.setText(Messages.QueuePropertiesComposite_alarm_enabled_label);

        final Label alarmNameLabel = new Label(alarmGroup, SWT.NONE);
        alarmNameLabel.setLayoutData(new GridData());
        alarmNameLabel.setText(Messages.QueuePropertiesComposite_alarm_name_label);

        final Label typeLabel = new Label(alarmGroup, SWT.NONE);
        typeLabel.setLayoutData(new GridData());
        typeLabel.setText(Messages.QueuePropertiesComposite_alarm_type_label);

        final Label thresholdLabel = new Label(alarmGroup, SWT.NONE);
        thresholdLabel.setLayoutData(thresholdLabelData);
        thresholdLabel.setText(Messages.QueuePropertiesComposite_alarm_threshold_label);

        final Label colorLabel = new Label(alarmGroup, SWT.NONE);
        colorLabel.setLayoutData(new GridData());
        colorLabel.setText(Messages.QueuePropertiesComposite_alarm_color_label);

        final Label actionsLabel = new Label(alarmGroup, SWT.NONE);
        actionsLabel.setLayoutData(new GridData());
        actionsLabel.setText(Messages.QueuePropertiesComposite_alarm_action_label);

        // The header cells fill all eight columns, so this blank label becomes the first cell of
        // the next row and sits over the check-box column, which lines the entry fields up under
        // their headers.
        final Label fauxLabel = new Label(alarmGroup, SWT.NONE);
        fauxLabel.setLayoutData(new GridData());

        addAlarmNameText = new Text(alarmGroup, SWT.BORDER);
        final GridData alarmNameTextData = new GridData();
        alarmNameTextData.widthHint = 100;
        addAlarmNameText.setLayoutData(alarmNameTextData);

        // A null selection makes the combo start on its first entry.
        addAlarmTypeCombo = buildAlarmTypeCombo(alarmGroup, null);

        addAlarmThresholdLowerText = new Text(alarmGroup, SWT.BORDER);
        final GridData thresholdLowerTextData = new GridData();
        thresholdLowerTextData.widthHint = 50;
        addAlarmThresholdLowerText.setLayoutData(thresholdLowerTextData);
        addAlarmThresholdLowerText.addVerifyListener(new VerifyListener() {
            @Override
            public void verifyText(VerifyEvent e) {
                // Vetoes every edit whose inserted text Utilities.isNumeric rejects; the check
                // sees only the inserted piece, not the resulting contents of the field.
                e.doit = Utilities.isNumeric(e.text);
            }
        });

        final Label dashLabel = new Label(alarmGroup, SWT.NONE);
        dashLabel.setLayoutData(new GridData());
        dashLabel.setText("-"); //$NON-NLS-1$

        addAlarmThresholdUpperText = new Text(alarmGroup, SWT.BORDER);
        final GridData thresholdUpperTextData = new GridData();
        thresholdUpperTextData.widthHint = 50;
        addAlarmThresholdUpperText.setLayoutData(thresholdUpperTextData);
        addAlarmThresholdUpperText.addVerifyListener(new VerifyListener() {
            @Override
            public void verifyText(VerifyEvent e) {
                e.doit = Utilities.isNumeric(e.text);
            }
        });

        addAlarmColorButton = buildColorButton(alarmGroup);
        // The entry row starts red, given as an "r,g,b" string; addAlarm resets it to the same
        // value after each add.
        setButtonColor(addAlarmColorButton,"255,0,0",getDisplay()); //$NON-NLS-1$

        final Button addAlarmButton = new Button(alarmGroup, SWT.PUSH);
        addAlarmButton.setLayoutData(new GridData());
        addAlarmButton.setText(Messages.QueuePropertiesComposite_add_label);
        addAlarmButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // Adds a row from the entry fields, switched on. The colour is turned back into an
                // "r,g,b" string so addAlarm treats typed and loaded alarms alike.
                addAlarm(alarmGroup,true,addAlarmNameText.getText().trim(),alarmTypeEnumMapNames[addAlarmTypeCombo.getSelectionIndex()],addAlarmThresholdLowerText.getText(),addAlarmThresholdUpperText.getText(),Utilities.colorToString((Color)addAlarmColorButton.getData()));
            }
        });

        // One-pixel-high black bar spanning all eight columns, separating the entry row from the
        // alarm rows below it.
        final Composite addAlarmDivider = new Composite(alarmGroup,SWT.NONE);
        final GridData addAlarmDividerData = new GridData();
        addAlarmDividerData.grabExcessHorizontalSpace = true;
        addAlarmDividerData.horizontalAlignment = GridData.FILL;
        addAlarmDividerData.heightHint = 1;
        addAlarmDividerData.horizontalSpan = 8;
        addAlarmDivider.setLayoutData(addAlarmDividerData);
        addAlarmDivider.setBackground(BLACK);

        // A null parser skips loading; otherwise each "alarm" tag i yields one row, in tag order.
        if (alarms != null) {
            int alarmCount = alarms.getTagCount("alarm"); //$NON-NLS-1$
            for (int i=0;i<alarmCount;i++) {
                // Only "true", in any case, switches a row on. A lower or upper of "-1" shows as
                // an empty field, so -1 means an unset threshold here: lower "-1" and upper "30"
                // give an empty lower field and 30 in the upper one. A type that matches no
                // QueueAlarmType name makes valueOf throw.
                addAlarm(alarmGroup,
                        Boolean.parseBoolean(alarms.getTagParam("alarm",i,"on")), //$NON-NLS-1$
                        alarms.getTagParam("alarm",i,"name"), //$NON-NLS-1$
                        QueueAlarmType.valueOf(alarms.getTagParam("alarm",i,"type")), //$NON-NLS-1$
                        (alarms.getTagParam("alarm", i, "lower").equals("-1")) ? "": alarms.getTagParam("alarm", i, "lower"), //$NON-NLS-1$
                        (alarms.getTagParam("alarm", i, "upper").equals("-1")) ? "": alarms.getTagParam("alarm", i, "upper"), //$NON-NLS-1$
                        alarms.getTagParam("alarm",i,"color")); //$NON-NLS-1$
            }
        }

        actionButton = new Button(this, SWT.PUSH);
        actionButton.setLayoutData(actionButtonData);
        // The caption follows the starting mode; setEditMode and reenableAddActionButton change it
        // later.
        actionButton.setText((editMode) ? Messages.QueuePropertiesComposite_edit_label : Messages.QueuePropertiesComposite_add_label);
        actionButton.addSelectionListener(new SelectionListener() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                runCommitAction();
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent event) {
            }
        });

        // Enter in any of the four main text fields commits like a click, but only while the
        // button is enabled, so a pending add cannot be sent twice.
        final KeyAdapter keyAdapter = new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent event) {
                if ((event.keyCode == SWT.CR || event.keyCode == SWT.LF) && actionButton.isEnabled()) {
                    runCommitAction();
                }
            }
        };

        nameText.addKeyListener(keyAdapter);
        queueText.addKeyListener(keyAdapter);
        extensionText.addKeyListener(keyAdapter);
        contextText.addKeyListener(keyAdapter);
    }

    /**
     * Edit mode asks for confirmation, then sends the stored name with the current field values
     * and the alarm rows. Add mode sends the typed name at once and locks the button with a wait
     * caption until setEditMode or reenableAddActionButton is called.
     */
    private void runCommitAction() {
        if (editMode) {
            // syncExec runs the dialog on the UI thread; when called from a widget listener it
            // runs at once.
            Display.getDefault().syncExec(new Runnable() {
                public void run() {
                    if (MessageDialog.openConfirm(Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getShell(),
                            Messages.QueuePropertiesComposite_update_queue_title,
                            Messages.QueuePropertiesComposite_update_queue_body)) {
                        Administrator.updateQueuePropertiesAction(
                                tenant.getLocation().getName(),
                                tenant.getName(),
                                name,
                                queueText.getText().trim(),
                                extensionText.getText().trim(),
                                contextText.getText().trim(),
                                QueuePropertiesComposite.this.alarms);
                    }
                }
            });
        } else {
            Administrator.addQueueAction(
                    tenant.getLocation().getName(),
                    tenant.getName(),
                    nameText.getText().trim(),
                    queueText.getText().trim(),
                    extensionText.getText().trim(),
                    contextText.getText().trim(),
                    this.alarms);
            // Locking the button stops repeated clicks or Enter presses from sending a second add;
            // the forced update and redraw show the wait caption right away.
            actionButton.setText(Messages.QueuePropertiesComposite_please_wait_label);
            actionButton.setEnabled(false);
            actionButton.update();
            actionButton.redraw();
            layout();
        }
    }

    public Tenant getTenantObject() {
        return tenant;
    }

    public String getNameString() {
        return name;
    }

    /**
     * The typed name, trimmed; it may differ from getNameString until setName or setEditMode
     * stores a name.
     */
    public String getNameTextString() {
        return nameText.getText().trim();
    }

    /**
     * Sets both the visible field and the stored name used by updates.
     */
    public void setName(String name) {
        nameText.setText(name);
        this.name = name;
    }

    /**
     * Moves the form into edit mode, records name as the queue to update, locks the name field and
     * re-enables the button with the edit caption.
     */
    public void setEditMode(String name) {
        this.name = name;
        editMode = true;
        actionButton.setEnabled(true);
        nameText.setEnabled(false);
        actionButton.setText(Messages.QueuePropertiesComposite_edit_label);
        layout();
        actionButton.update();
        actionButton.redraw();
    }

    /**
     * Unlocks the add button so the user can try again; it does nothing in edit mode, where
     * commits never lock the button.
     */
    public void reenableAddActionButton() {
        if (!editMode) {
            actionButton.setEnabled(true);
            actionButton.setText(Messages.QueuePropertiesComposite_add_label);
            layout();
            actionButton.update();
            actionButton.redraw();
        }
    }

    /**
     * Stores a Color parsed from an "r,g,b" string as the button's data and shows it as a swatch
     * image. The new image and colour are set before the old ones are disposed, so the button
     * never points at a freed resource. If parsing fails, the error is logged without a popup and
     * the button keeps its previous colour and image.
     */
    private static void setButtonColor(Button button, String color, Display display) {
        try {
            Image oldImage = button.getImage();
            Color oldColor = (Color) button.getData();
            Color newColor = Utilities.parseColor(color, display);
            button.setData(newColor);
            Image newImage = buildColorBoxImage(newColor,display);
            button.setImage(newImage);

            if (oldImage != null) {
                oldImage.dispose();
            }
            if (oldColor != null) {
                oldColor.dispose();
            }
        } catch (ParseException pe) {
            AdminLog.logErrorNoPopup("Failed to parse color", pe); //$NON-NLS-1$
        }
    }

    /**
     * Push button whose data holds its current Color. Clicking opens a colour dialog seeded with
     * that colour and, unless the dialog is cancelled, replaces it. Its dispose listener frees the
     * colour and the image, because setButtonColor leaves both owned by the button.
     */
    private static Button buildColorButton(Group parent) {
        final Button button = new Button(parent, SWT.PUSH);
        button.setLayoutData(new GridData());
        button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                // The dialog opens only after setButtonColor has stored a colour.
                Color buttonColor = (Color)button.getData();
                if (buttonColor != null) {
                    ColorDialog cd = new ColorDialog(button.getShell());
                    cd.setRGB(buttonColor.getRGB());
                    RGB newColor = cd.open();
                    // ColorDialog.open returns null when cancelled, which leaves the colour
                    // unchanged.
                    if (newColor != null) {
                        setButtonColor(button,newColor.red+","+newColor.green+","+newColor.blue,button.getDisplay()); //$NON-NLS-1$

                    }
                }
            }
        });
        // The image is cleared from the button before it is disposed, so the widget no longer
        // references it.
        button.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent e) {
                Color color = (Color) button.getData();
                if (color != null) {
                    color.dispose();
                }
                Image image = button.getImage();
                button.setImage(null);
                if (image != null) {
                    image.dispose();
                }
            }
        });
        return button;
    }

    /**
     * Paints a 50 by 10 image filled with the colour. The GC is freed right after drawing; the
     * caller owns the image and must dispose it.
     */
    private static Image buildColorBoxImage(Color color, Display display) {
        Image image = new Image(display,COLOR_BUTTON_IMAGE_SIZE.x,COLOR_BUTTON_IMAGE_SIZE.y);
        GC gc = new GC(image);
        gc.setBackground(color);
        gc.fillRectangle(0,0,COLOR_BUTTON_IMAGE_SIZE.x,COLOR_BUTTON_IMAGE_SIZE.y);
        gc.dispose();
        return image;
    }

    /**
     * Fills a read-only combo with every caption in alarmTypeLabelNames and selects the index
     * whose alarmTypeEnumMapNames entry equals selectedType, or index 0 when it is null. For
     * example CALL_HOLD_TIME sits at index 7, so that caption is selected.
     */
    private static Combo buildAlarmTypeCombo(Group parent, QueueAlarmType selectedType) {
        Combo combo = new Combo(parent, SWT.READ_ONLY|SWT.DROP_DOWN);
        combo.setLayoutData(new GridData());
        for (int i=0;i<alarmTypeLabelNames.length;i++) {
            combo.add(alarmTypeLabelNames[i]);
            if ((selectedType != null) && (alarmTypeEnumMapNames[i] == selectedType)) {
                combo.select(i);
            }
        }
        if (selectedType == null) {
            combo.select(0);
        }
        return combo;
    }

    /**
     * Appends one row of eight widgets to the alarm group, in column order, and records it in
     * alarms under name. A blank name, or one already in the map, shows a warning and adds
     * nothing; this holds for rows loaded from the parser too. After an add, the entry row is
     * cleared and the scroll area is resized.
     */
    private void addAlarm(final Group parent, boolean on, final String name, QueueAlarmType type, String lower, String upper, String color) {

        if (name.trim().equals("")) { //$NON-NLS-1$
            MessageDialog.openWarning(parent.getShell(), Messages.QueuePropertiesComposite_no_alarm_name_given_title, Messages.QueuePropertiesComposite_no_alarm_name_given_body);
            return;
        }

        // Names are the map keys, so a second row with the same name is refused.
        if (alarms.containsKey(name)) {
            MessageDialog.openWarning(parent.getShell(), Messages.QueuePropertiesComposite_alarm_name_already_in_use_title, Messages.QueuePropertiesComposite_alarm_name_already_in_use_body);
            return;
        }

        final Button alarmOnButton = new Button(parent, SWT.CHECK);
        final GridData alarmOnButtonData = new GridData();
        alarmOnButtonData.horizontalAlignment = SWT.CENTER;
        alarmOnButton.setLayoutData(alarmOnButtonData);
        alarmOnButton.setSelection(on);

        final Label alarmNameLabel = new Label(parent, SWT.NONE);
        alarmNameLabel.setLayoutData(new GridData());
        alarmNameLabel.setText(name);

        final Combo alarmTypeCombo = buildAlarmTypeCombo(parent,type);
        // A switched-off row starts with its type, thresholds and colour greyed out; only the
        // check box and the delete button stay live.
        alarmTypeCombo.setEnabled(on);

        final Text alarmThresholdLowerText = new Text(parent, SWT.BORDER);
        final GridData thresholdLowerTextData = new GridData();
        thresholdLowerTextData.widthHint = 50;
        alarmThresholdLowerText.setLayoutData(thresholdLowerTextData);
        alarmThresholdLowerText.setText(lower);
        alarmThresholdLowerText.setEnabled(on);
        alarmThresholdLowerText.addVerifyListener(new VerifyListener() {
            @Override
            public void verifyText(VerifyEvent e) {
                e.doit = Utilities.isNumeric(e.text);
            }
        });

        final Label dashLabel = new Label(parent, SWT.NONE);
        dashLabel.setLayoutData(new GridData());
        dashLabel.setText("-"); //$NON-NLS-1$

        final Text alarmThresholdUpperText = new Text(parent, SWT.BORDER);
        final GridData thresholdUpperTextData = new GridData();
        thresholdUpperTextData.widthHint = 50;
        alarmThresholdUpperText.setLayoutData(thresholdUpperTextData);
        alarmThresholdUpperText.setText(upper);
        alarmThresholdUpperText.setEnabled(on);
        alarmThresholdUpperText.addVerifyListener(new VerifyListener() {
            @Override
            public void verifyText(VerifyEvent e) {
                e.doit = Utilities.isNumeric(e.text);
            }
        });

        final Button alarmColorButton = buildColorButton(parent);
        alarmColorButton.setEnabled(on);
        // If this colour string fails to parse, the button is left with no data, and its dialog
        // will not open.
        setButtonColor(alarmColorButton,color,getDisplay());

        // Toggling the check box enables or disables the row's other editable widgets together.
        alarmOnButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                alarmTypeCombo.setEnabled(alarmOnButton.getSelection());
                alarmThresholdLowerText.setEnabled(alarmOnButton.getSelection());
                alarmThresholdUpperText.setEnabled(alarmOnButton.getSelection());
                alarmColorButton.setEnabled(alarmOnButton.getSelection());
            }
        });

        // The row's name is captured here, so delete removes exactly this row after a confirm
        // dialog.
        final Button alarmDeleteButton = new Button(parent, SWT.PUSH);
        alarmDeleteButton.setLayoutData(new GridData());
        alarmDeleteButton.setText(Messages.QueuePropertiesComposite_delete_label);
        alarmDeleteButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                removeAlarm(parent,name);
            }
        });

        // Widgets are passed in the order Alarm's constructor expects, which differs from column
        // order: the upper text comes before the dash and the lower text.
        alarms.put(name, new Alarm(alarmNameLabel,
                alarmTypeCombo,
                alarmOnButton,
                alarmThresholdUpperText,
                dashLabel,
                alarmThresholdLowerText,
                alarmColorButton,
                alarmDeleteButton));

        // Clearing the entry row also runs for rows loaded from the parser, so the entry row is
        // blank after loading.
        addAlarmNameText.setText(""); //$NON-NLS-1$
        addAlarmTypeCombo.select(0);
        addAlarmThresholdLowerText.setText(""); //$NON-NLS-1$
        addAlarmThresholdUpperText.setText(""); //$NON-NLS-1$
        setButtonColor(addAlarmColorButton,"255,0,0",Display.getDefault()); //$NON-NLS-1$

        // Relayout places the new cells, then the ScrolledComposite's minimum size is set to this
        // form's preferred size so its scrollbars cover the added row; the cast throws if the
        // parent is any other kind of composite.
        layout();
        ((ScrolledComposite)getParent()).setMinSize(computeSize(SWT.DEFAULT, SWT.DEFAULT));
    }

    /**
     * Asks for confirmation, then disposes all eight widgets of the named row, relays out and
     * shrinks the scroll area. The key is removed last, which frees the name for a new alarm; an
     * unknown name does nothing after the dialog.
     */
    private void removeAlarm(Group parent, String name) {
        if (MessageDialog.openConfirm(parent.getShell(), Messages.QueuePropertiesComposite_alarm_delete_title, Messages.QueuePropertiesComposite_alarm_delete_body)) {
            Alarm alarm = null;
            if ((alarm = alarms.get(name)) != null) {
                alarm.nameLabel.dispose();
                alarm.typeCombo.dispose();
                alarm.onButton.dispose();
                alarm.upperText.dispose();
                alarm.dashLabel.dispose();
                alarm.lowerText.dispose();
                alarm.colorButton.dispose();
                alarm.deleteButton.dispose();
                layout();
                ((ScrolledComposite)getParent()).setMinSize(computeSize(SWT.DEFAULT, SWT.DEFAULT));
                alarms.remove(name);
            }
        }
    }

    /**
     * Groups the widgets of one alarm row so removeAlarm can dispose them together; its public
     * fields are set once by the constructor.
     */
    public class Alarm {
        public Label nameLabel;
        public Combo typeCombo;
        public Button onButton;
        public Text upperText;
        public Label dashLabel;
        public Text lowerText;
        public Button colorButton;
        public Button deleteButton;

        public Alarm(Label nameLabel, Combo typeCombo, Button onButton, Text upperText, Label dashLabel, Text lowerText, Button colorButton, Button deleteButton) {
            this.nameLabel = nameLabel;
            this.typeCombo = typeCombo;
            this.onButton = onButton;
            this.upperText = upperText;
            this.dashLabel = dashLabel;
            this.lowerText = lowerText;
            this.colorButton = colorButton;
            this.deleteButton = deleteButton;
        }
    }
}
