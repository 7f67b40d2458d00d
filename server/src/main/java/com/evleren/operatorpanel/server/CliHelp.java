/*
 * Supplies the help screens of a mode-based configuration command line, with one public static
 * string per mode. The modes run from the server root through locations, tenants and their child
 * objects down to the permission editors. Every string is assembled once, during class
 * initialization, by joining fixed text lines with the separator obtained from
 * TextFormat.lineSeparator(), so the rendered line breaks are whatever that call returns. Nothing
 * here reads or changes the texts after that; a caller picks the field for the mode it is in and
 * prints it. The one ordering rule is that the separator field must be declared and initialized
 * before every help field that concatenates it.
 */
package com.evleren.operatorpanel.server;

/**
 * Holds no instance state and declares no methods, so all behaviour is the single pass of static
 * initialization, run top to bottom in declaration order. Each help field is a plain public static
 * String rather than a final constant, so its concatenation is not a compile-time constant. The
 * texts are built when the class is first initialized, and other classes read the field value at
 * run time instead of having the text inlined. Every text shares one layout: a title naming the
 * mode, an underscore ruler, grouped command sections separated by blank lines, and a closing
 * Properties list.
 */
public final class CliHelp {
    /**
     * Must stay declared above every help string, because static fields initialize in textual
     * order. If this line were moved below one of them, that string would be built while this
     * field was still null, and each separator in it would render as the four characters null. The
     * value is read only while the strings are being concatenated, so assigning this field later
     * would not rebuild texts already assembled. If TextFormat.lineSeparator() throws, class
     * initialization fails, and every later access to this class reports an initialization error.
     */
    private static String newline = TextFormat.lineSeparator();
    /**
     * Help for the root mode, and one of only two texts here whose general commands include
     * reload. Its permission navigation entries take no argument and, as the text states, lead to
     * the default permission sets for local, park, remote, queue and meetme, which the five texts
     * titled Permission Mode[Default] describe. Its only child type is the location. The
     * properties cover ports typed INTEGER, a login pair, the update site URL and a run of
     * per-button flags typed BOOLEAN[true or false], so chat_extension_button_enabled false fits
     * the advertised [property] [value] form. Like every text here it ends without a trailing
     * separator, so whatever prints it supplies the final line break.
     */
    public static String serverModeHelp = "Sever Mode:" + newline +
            "___________________________________________________________________________________________________"
            + newline + "General commands:" + newline +
            "\tversion                 = get server version" + newline +
            "\treload                  = reload server" + newline +
            "\tshutdown                = shutdown server" + newline +
            "\thelp                    = show commands and properties for the current mode" + newline +
            "\ttrace                   = get the trace of your current position in the configuration tree" + newline +
            "\texit                    = exit the CLI" + newline + newline +
            "Update commands:" + newline +
            "\tcheck_for_updates       = check for available updates" + newline +
            "\tupdate                  = force update" + newline +
            "\tcancel_update           = cancel update(only works if update state task is downloading or decompressing) " + newline + 
            "\tupdate_state            = query the current state of the updater." + newline + newline +
            "Logging commands:" + newline +
            "\tlog error               = turn the error log on/off" + newline +
            "\tlog core                = turn the core log on/off" + newline +
            "\tlog aj                  = turn the Asterisk communication logger on/off" + newline +
            "\tlog communication       = turn the client communication logger on/off" + newline + newline +
            "Debug commands:" + newline +
            "\tdebug error             = turn error debuging on/off" + newline +
            "\tdebug core              = turn core debugging on/off" + newline +
            "\tdebug aj                = turn Asterisk communication debugging on/off" + newline +
            "\tdebug communication     = turn client communication debugging on/off" + newline + newline +
            "Navigation commands:" + newline +
            "\tlocation [name]         = move to the specified location" + newline + newline +
            "\tpermission local        = move to local default permissions" + newline +
            "\tpermission park         = move to park default permissions" + newline +
            "\tpermission remote       = move to remote default permissions" + newline +
            "\tpermission queue        = move to queue default permissions" + newline +
            "\tpermission meetme       = move to meetme default permissions" + newline + newline +
            "Property commands:" + newline +
            "\tview                    = show configuration" + newline +
            " \t[property] [value]      = set property" + newline +
            "\tcommit                  = commit property changes" + newline + newline +
            "Child commands:" + newline +
            "\tlist locations          = list all locations" + newline +
            "\tnew location [name]     = create a new location and move into location mode" + newline +
            "\tremove location [name]  = remove the specified location" + newline + newline +
            "Properties:" + newline +
            "\tclient_port:                                   INTEGER" + newline + 
            "\tcli_port:                                      INTEGER" + newline +
            "\thttp_port:                                     INTEGER" + newline +
            "\tusername:                                      STRING" + newline +
            "\tpassword:                                      STRING" + newline +
            "\tupdate_site_url:                               STRING" + newline +
            "\tagent_extension_button_enabled:                BOOLEAN[true or false]" + newline +
            "\tpark_extension_button_enabled:                 BOOLEAN[true or false]" + newline +
            "\tmute_extension_button_enabled:                 BOOLEAN[true or false]" + newline +
            "\tcell_phone_extension_button_enabled:           BOOLEAN[true or false]" + newline +
            "\thold_extension_button_enabled:                 BOOLEAN[true or false]" + newline +
            "\trecord_extension_button_enabled:               BOOLEAN[true or false]" + newline +
            "\temail_extension_button_enabled:                BOOLEAN[true or false]" + newline +
            "\tvoice_mail_extension_button_enabled:           BOOLEAN[true or false]" + newline +
            "\thangup_extension_button_enabled:               BOOLEAN[true or false]" + newline +
            "\tbarge_extension_button_enabled:                BOOLEAN[true or false]" + newline +
            "\tdo_not_disturb_extension_button_enabled:       BOOLEAN[true or false]" + newline +
            "\tchat_extension_button_enabled:                 BOOLEAN[true or false]";

    /**
     * Help for a location, the level below the server. Navigation adds server and tenant, and the
     * Connection status section, with connection and client_connections, appears in this text
     * only. Its general commands keep reload, worded here as reloading the location rather than
     * the server. Child commands manage tenants, and new tenant enters the created tenant's mode
     * straight away. The properties mix Asterisk connection settings, jabber settings and several
     * BOOLEAN[true or false] flags. asterisk_port, jabber_port and originate_timeout are the
     * INTEGER entries, so their advertised value is a whole number given after the property name.
     */
    public static String locationModeHelp = "Location Mode:" + newline +
            "___________________________________________________________________________________________________" + newline +
            "General commands:" + newline +
            "\tversion             = get server version" + newline +
            "\tshutdown            = shutdown server" + newline +
            "\treload              = reload location" + newline +
            "\thelp                = show commands and properties for the current mode" + newline +
            "\ttrace               = get the trace of your current position in the configuration tree" + newline +
            "\texit                = exit the CLI" + newline + newline +
            "Update commands:" + newline +
            "\tcheck_for_updates       = check for available updates" + newline +
            "\tupdate                  = force update" + newline +
            "\tcancel_update           = cancel update(only works if update state task is downloading or decompressing) " + newline + 
            "\tupdate_state            = query the current state of the updater." + newline + newline +
            "Logging commands:" + newline +
            "\tlog error           = turn the error log on/off" + newline +
            "\tlog core            = turn the core log on/off" + newline +
            "\tlog aj              = turn the Asterisk communication logger on/off" + newline +
            "\tlog communication   = turn the client communication logger on/off" + newline + newline +
            "Debug commands:" + newline +
            "\tdebug error         = turn error debuging on/off" + newline +
            "\tdebug core          = turn core debugging on/off" + newline +
            "\tdebug aj            = turn Asterisk communication debugging on/off" + newline +
            "\tdebug communication = turn client communication debugging on/off" + newline + newline +
            "Navigation commands:" + newline +
            "\tserver              = move to server" + newline +
            "\tlocation [name]     = move to the specified location" + newline +
            "\ttenant [name]       = move to the specified tenant" + newline + newline +
            "Connection status commands:" + newline +
            "\tconnection          = show Asterisk connection status" + newline +
            "\tclient_connections  = show all connected clients" + newline + newline +
            "Property commands:" + newline +
            "\tview                = show configuration" + newline +
            "\t[property] [value]  = set property" + newline +
            "\tcommit              = commit property changes" + newline + newline +
            "Child commands:" + newline +
            "\tlist tenants        = list all tenants" + newline +
            "\tnew tenant [name]   = create a new tenant and move into tenant mode" + newline +
            "\tremove tenant [name]= remove the specified tenant" + newline + newline +
            "Properties:" + newline +
            "\tname:                                  STRING" + newline +
            "\tadmin_password:                        STRING" + newline +
            "\tasterisk_host:                         STRING" + newline +
            "\tasterisk_port:                         INTEGER" + newline +
            "\tasterisk_login:                        STRING" + newline +
            "\tasterisk_password:                     STRING" + newline +
            "\toriginate_timeout:                     INTEGER" + newline +
            "\tjabber_host:                           STRING" + newline +
            "\tjabber_domain:                         STRING" + newline +
            "\tjabber_resource:                       STRING" + newline +
            "\tjabber_port:                           INTEGER" + newline +
            "   mask_jabber_user_name_with_profile     BOOLEAN[true or false]" + newline +
            "   log_jabber_messages                    BOOLEAN[true or false]" + newline +
            "\tdevice_user_mode                       BOOLEAN[true or false]" + newline +
            "\tforce_dnd                              BOOLEAN[true or false]" + newline +
            "\treload_on_dial_plan_reload:            BOOLEAN[true or false]" + newline +
            "\tforce_client_update:                   BOOLEAN[true or false]" + newline +
            "\tvoice_mail_directory                   STRING";

    /**
     * Help for a tenant, the widest mode. Navigation reaches every child kind here: extension,
     * profile, queue, meetme, permgroup and status. The child modes and the override permission
     * texts below repeat that list, describing each target as in the parent. The License commands
     * section appears only in this text, from activating a key to reading the trial days left and
     * the serial. Child commands come as list/new/remove triples for the same six kinds, and each
     * new command enters the created child's mode. Reload is not offered from here down. Among the
     * properties, native_assisted_transfer, page_status_enabled and mix_mode are the BOOLEAN
     * entries; the rest are STRING.
     */
    public static String tenantModeHelp = "Tenant Mode:" + newline +
            "___________________________________________________________________________________________________" + newline +
            "General commands:" + newline +
            "\tversion                         = get server version" + newline +
            "\tshutdown                        = shutdown server" + newline +
            "\thelp                            = show commands and properties for the current mode" + newline +
            "\ttrace                           = get the trace of your current position in the configuration tree" + newline +
            "\texit                            = exit the CLI" + newline + newline +
            "Update commands:" + newline +
            "\tcheck_for_updates       = check for available updates" + newline +
            "\tupdate                  = force update" + newline +
            "\tcancel_update           = cancel update(only works if update state task is downloading or decompressing) " + newline + 
            "\tupdate_state            = query the current state of the updater." + newline + newline +
            "Logging commands:" + newline +
            "\tlog error                       = turn the error log on/off" + newline +
            "\tlog core                        = turn the core log on/off" + newline +
            "\tlog aj                          = turn the Asterisk communication logger on/off" + newline +
            "\tlog communication               = turn the client communication logger on/off" + newline + newline +
            "Debug commands:" + newline +
            "\tdebug error                     = turn error debuging on/off" + newline +
            "\tdebug core                      = turn core debugging on/off" + newline +
            "\tdebug aj                        = turn Asterisk communication debugging on/off" + newline +
            "\tdebug communication             = turn client communication debugging on/off" + newline + newline +
            "Navigation commands:" + newline +
            "\tserver                          = move to server" + newline +
            "\tlocation [name]                 = move to the specified location" + newline +
            "\ttenant [name]                   = move to the specified tenant in the parent" + newline +
            "\textension [extension]           = move to the specified extension" + newline +
            "\tprofile [name]                  = move to the specified profile" + newline +
            "\tqueue [name]                    = move to the specified queue" + newline +
            "\tmeetme [name]                   = move to the specified meetme room" + newline +
            "\tpermgroup [name]                = move to the specified permission group" + newline +
            "\tstatus [name]                   = move to the specified status" + newline + newline +
            "License commands:" + newline +
            "\tlicense activate [key]          = activate license" + newline +
            "\tlicense name                    = get name of licenses user" + newline +
            "\tlicense clients                 = get number of licensed clients" + newline +
            "\tlicense queues                  = get number of licensed queues" + newline +
            "\tlicense days                    = get days left in trial" + newline +
            "\tlicense serial                  = get license serial number" + newline + newline +
            "Property commands:" + newline +
            "\tview                            = show configuration" + newline +
            "\t[property] [value]              = set property" + newline +
            "\tcommit                          = commit property changes" + newline + newline +
            "Child commands:" + newline +
            "\tlist extensions                 = list all extensions" + newline +
            "\tnew extension [extension]       = create a new extension and move into extension mode" + newline +
            "\tremove extension [extension}    = remove the specified extension" + newline + newline +
            "\tlist profiles                   = list all profiles" + newline +
            "\tnew profile [name]              = create a new profile and move into profile mode" + newline +
            "\tremove profile [name]           = remove the specified profile" + newline + newline +
            "\tlist queues                     = list all queues" + newline +
            "\tnew queue [name]                = create a new queue and move into queue mode" + newline +
            "\tremove queue [name]             = remove the specified queue" + newline + newline +
            "\tlist meetme                     = list all meetme rooms" + newline +
            "\tnew meetme [name]               = create a new meetme and move into meetme mode" + newline +
            "\tremove meetme [name]            = remove the specified meetme" + newline + newline +
            "\tlist permgroups                 = list all permgroups" + newline +
            "\tnew permgroup [name]            = create a new permission group and move into permission group mode" + newline +
            "\tremove permgroup [name]         = remove the specified permgroup" + newline + newline +
            "\tlist statuses                   = list all statuses" + newline +
            "\tnew status [name]               = create a new status and move into status mode" + newline +
            "\tremove status [name]            = remove the specified status" + newline + newline +
            "Properties:" + newline +
            "\tname:                           STRING" + newline +
            "\tadmin_password:                 STRING" + newline +
            "\toriginating_context:            STRING" + newline +
            "\tredirecting_context:            STRING" + newline +
            "   agent_login_context             STRING" + newline +
            "\tmusic_on_hold_class:            STRING" + newline +
            "\tnative_assisted_transfer:       BOOLEAN[true or false]" + newline +
            "\toutside_line_number:            STRING" + newline +
            "\trecord_file_name:               STRING" + newline +
            "\trecord_file_extension:          STRING" + newline +
            "\tpage_status_enabled:            BOOLEAN[true or false]" + newline +
            "\tpage_context:                   STRING" + newline +
            "\tmix_mode:                       BOOLEAN[true or false]";

    /**
     * Help for a single extension. Beyond the shared sections it adds Status commands that set or
     * query three things: the user status, a note, and a return time. The return time is given and
     * reported as a Unix timestamp, so returntime 0 would denote the start of the Unix epoch. Its
     * Property commands also edit a per-extension agent list through list agents, add agent and
     * remove agent, alongside view, set and commit. In the properties, auto_answer is listed as
     * BOOLEAN with no value hint in brackets. The remaining entries are STRING.
     */
    public static String extensionModeHelp = "Extension Mode:" + newline +
            "___________________________________________________________________________________________________" + newline +
            "General commands:" + newline +
            "\tversion                 = get server version" + newline +
            "\tshutdown                = shutdown server" + newline +
            "\thelp                    = show commands and properties for the current mode" + newline +
            "\ttrace                   = get the trace of your current position in the configuration tree" + newline +
            "\texit                    = exit the CLI" + newline + newline +
            "Update commands:" + newline +
            "\tcheck_for_updates       = check for available updates" + newline +
            "\tupdate                  = force update" + newline +
            "\tcancel_update           = cancel update(only works if update state task is downloading or decompressing) " + newline + 
            "\tupdate_state            = query the current state of the updater." + newline + newline +
            "Logging commands:" + newline +
            "\tlog error               = turn the error log on/off" + newline +
            "\tlog core                = turn the core log on/off" + newline +
            "\tlog aj                  = turn the Asterisk communication logger on/off" + newline +
            "\tlog communication       = turn the client communication logger on/off" + newline + newline +
            "Debug commands:" + newline +
            "\tdebug error             = turn error debuging on/off" + newline +
            "\tdebug core              = turn core debugging on/off" + newline +
            "\tdebug aj                = turn Asterisk communication debugging on/off" + newline +
            "\tdebug communication     = turn client communication debugging on/off" + newline + newline +
            "Navigation commands:" + newline +
            "\tserver                  = move to server" + newline +
            "\tlocation [name]         = move to the specified location" + newline +
            "\ttenant [name]           = move to the specified tenant in the parent" + newline +
            "\textension [extension]   = move to the specified extension in the parent" + newline +
            "\tprofile [name]          = move to the specified profile in the parent" + newline +
            "\tqueue [name]            = move to the specified queue in the parent" + newline +
            "\tmeetme [name]           = move to the specified meetme room in the parent" + newline +
            "\tpermgroup [name]        = move to the specified permission group in the parent" + newline +
            "\tstatus [name]           = move to the specified status in the parent" + newline + newline +
            "Status commands:" + newline +
            "\tuserstatus [status]     = change the status of this extension" + newline +
            "\tquery userstatus        = get the current status of this extension" + newline +
            "\tnote [note]             = set the note of this extension" + newline +
            "\tquery note              = get the current set note of this extension" + newline +
            "\treturntime [time]       = set the return time of this extension[Unix timestamp]" + newline +
            "\tquery returntime        = get the current return time of this extension as a Unix timestamp" + newline + newline +

            "Property commands:" + newline +
            "\tview                    = show configuration" + newline +
            "\t[property] [value]      = set property" + newline +
            "\tcommit                  = commit property changes" + newline +
            "\tlist agents             = list all avaliable agents for this extension" + newline +
            "\tadd agent [agent]       = add the specified agent to the available agent list of this extension" +
            newline +
            "\tremove agent [agent]    = remove the specified agent from the available agent list of this extension" +
            newline + newline +
            "Properties:" + newline +
            "\textension_val:          STRING" + newline +
            "\tname:                   STRING" + newline +
            "\tcell_phone:             STRING" + newline +
            "\temail:                  STRING" + newline +
            "\tpeer:                   STRING" + newline +
            "\talt_origination_method: STRING" + newline +
            "\tvoice_mail:             STRING" + newline +
            "\tvoice_mail_context:     STRING" + newline +
            "\tauto_answer:            BOOLEAN" + newline +
            "\tagent:                  STRING";

    /**
     * Help for a profile, the mode that edits per-profile permission overrides. Its permission
     * navigation takes an argument for remote, queue and meetme, naming which override entry to
     * enter, while local and park take none. Only this text offers activate and deactivate for the
     * local and park overrides. Remote, queue and meetme overrides are each handled with list, new
     * and remove. A managed extension list is edited with list, add and remove extension. Where a
     * description is split into two literals, the first ends in a space, so the joined text reads
     * as one line. The properties hold the profile password, jabber settings and two BOOLEAN[true
     * or false] flags.
     */
    public static String profileModeHelp = "Profile Mode:" + newline +
            "___________________________________________________________________________________________________" + newline +
            "General commands:" + newline +
            "\tversion                         = get server version" + newline +
            "\tshutdown                        = shutdown server" + newline +
            "\thelp                            = show commands and properties for the current mode" + newline +
            "\ttrace                           = get the trace of your current position in the configuration tree" + newline +
            "\texit                            = exit the CLI" + newline + newline +
            "Update commands:" + newline +
            "\tcheck_for_updates       = check for available updates" + newline +
            "\tupdate                  = force update" + newline +
            "\tcancel_update           = cancel update(only works if update state task is downloading or decompressing) " + newline + 
            "\tupdate_state            = query the current state of the updater." + newline + newline +
            "Logging commands:" + newline +
            "\tlog error                       = turn the error log on/off" + newline +
            "\tlog core                        = turn the core log on/off" + newline +
            "\tlog aj                          = turn the Asterisk communication logger on/off" + newline +
            "\tlog communication               = turn the client communication logger on/off" + newline + newline +
            "Debug commands:" + newline +
            "\tdebug error                     = turn error debuging on/off" + newline +
            "\tdebug core                      = turn core debugging on/off" + newline +
            "\tdebug aj                        = turn Asterisk communication debugging on/off" + newline +
            "\tdebug communication             = turn client communication debugging on/off" + newline + newline +
            "Navigation commands:" + newline +
            "\tserver                          = move to server" + newline +
            "\tlocation [name]                 = move to the specified location" + newline +
            "\ttenant [name]                   = move to the specified tenant in the parent" + newline +
            "\textension [extension]           = move to the specified extension in the parent" + newline +
            "\tprofile [name]                  = move to the specified profile in the parent" + newline +
            "\tqueue [name]                    = move to the specified queue in the parent" + newline +
            "\tmeetme [name]                   = move to the specified meetme room in the parent" + newline +
            "\tpermgroup [name]                = move to the specified permission group in the parent" + newline +
            "\tstatus [name]                   = move to the specified status in the parent" + newline + newline +
            "\tpermission local                = move to local override permissions" + newline +
            "\tpermission park                 = move to park override permissions" + newline +
            "\tpermission remote [extension]   = move to specified remote override permissions" + newline +
            "\tpermission queue [queue]        = move to specified queue override permissions" + newline +
            "\tpermission meetme [meetme]      = move to specified meetme override permissions" + newline + newline +
            "Permission commands:" + newline +
            "\tactivate local                  = activate local permission overrides." + newline +
            "\tdeactivate local                = deactivate local permission overrides." + newline +
            "\tactivate park                   = activate parking lot permission overrides." + newline +
            "\tdeactivate park                 = deactivate parking lot permission overrides." + newline + newline +
            "\tlist remote                     = list remote extension permissions" + newline +
            "\tnew remote [extension]          = create a new remote extension permission for the given extension " +
            "and move into permission mode" + newline +
            "\tremove remote [extension]       = remove specified remote extension permission" + newline + newline +
            "\tlist queue                      = list queue permissions" + newline +
            "\tnew queue [queue]               = create a new queue permission for the given queue and move into " +
            "permission mode" + newline +
            "\tremove queue [queue]            = remove specified queue permission" + newline + newline +
            "\tlist meetme                     = list meetme permissions" + newline +
            "\tnew meetme [meetme]             = create a meetMe permission for the given meetMe room and move into " +
            "permission mode" + newline +
            "\tremove meetme [meetme]          = remove specified meetme permission" + newline + newline +
            "Property commands:" + newline +
            "\tview                            = show configuration" + newline +
            "\t[property] [value]              = set property" + newline +
            "\tlist extensions                 = list all extension in the managed list of this profile" + newline +
            "\tadd extension [extension]       = add the specified extension to the managed list of this profile" +
            newline +
            "\tremove extension [extension]    = remove the specified extension from the managed list of this profile" +
            newline +
            "\tcommit                          = commit property changes" + newline + newline +
            "Properties:" + newline +
            "\tname:                           STRING" + newline +
            "\tpassword:                       STRING" + newline +
            "\tjabber_host:                    STRING" + newline +
            "\tjabber_domain:                  STRING" + newline +
            "\tjabber_resource:                STRING" + newline +
            "\tjabber_port:                    INTEGER" + newline +
            "\tjabber_user_name:               STRING" + newline +
            "\tjabber_password:                STRING" + newline +
            "\tcan_view_everyone_directory:    BOOLEAN[true or false]" + newline +
            "\tchan_spy_barge:                 BOOLEAN[true or false]";


    /**
     * Help for a queue. It has the shared sections, the full navigation list with each target
     * described as in the parent, and the view, set and commit property commands. It lists four
     * STRING properties: name, queue_val, extension_val and context. The text advertises no child,
     * list or permission commands, so the help shows nothing to create beneath a queue. A value is
     * set by typing the property name followed by the value, for example context followed by a
     * context name. Commit is listed as the step that applies property changes.
     */
    public static String queueModeHelp = "Queue Mode:" + newline +
            "___________________________________________________________________________________________________" + newline +
            "General commands:" + newline +
            "\tversion                 = get server version" + newline +
            "\tshutdown                = shutdown server" + newline +
            "\thelp                    = show commands and properties for the current mode" + newline +
            "\ttrace                   = get the trace of your current position in the configuration tree" + newline +
            "\texit                    = exit the CLI" + newline + newline +
            "Update commands:" + newline +
            "\tcheck_for_updates       = check for available updates" + newline +
            "\tupdate                  = force update" + newline +
            "\tcancel_update           = cancel update(only works if update state task is downloading or decompressing) " + newline + 
            "\tupdate_state            = query the current state of the updater." + newline + newline +
            "Logging commands:" + newline +
            "\tlog error               = turn the error log on/off" + newline +
            "\tlog core                = turn the core log on/off" + newline +
            "\tlog aj                  = turn the Asterisk communication logger on/off" + newline +
            "\tlog communication       = turn the client communication logger on/off" + newline + newline +
            "Debug commands:" + newline +
            "\tdebug error             = turn error debuging on/off" + newline +
            "\tdebug core              = turn core debugging on/off" + newline +
            "\tdebug aj                = turn Asterisk communication debugging on/off" + newline +
            "\tdebug communication     = turn client communication debugging on/off" + newline + newline +
            "Navigation commands:" + newline +
            "\tserver                  = move to server" + newline +
            "\tlocation [name]         = move to the specified location" + newline +
            "\ttenant [name]           = move to the specified tenant in the parent" + newline +
            "\textension [extension]   = move to the specified extension in the parent" + newline +
            "\tprofile [name]          = move to the specified profile in the parent" + newline +
            "\tqueue [name]            = move to the specified queue in the parent" + newline +
            "\tmeetme [name]           = move to the specified meetme room in the parent" + newline +
            "\tpermgroup [name]        = move to the specified permission group in the parent" + newline +
            "\tstatus [name]           = move to the specified status in the parent" + newline + newline +
            "Property commands:" + newline +
            "\tview                    = show configuration" + newline +
            "\t[property] [value]      = set property" + newline +
            "\tcommit                  = commit property changes" + newline + newline +
            "Properties:" + newline +
            "\tname:                   STRING" + newline +
            "\tqueue_val:              STRING" + newline +
            "\textension_val:          STRING" + newline +
            "\tcontext:                STRING";

    /**
     * Help for a meetme room, laid out like the queue text and differing only in its Properties
     * list. room_number, extension_val, context and name are STRING. The remaining entries,
     * predefined and the run from announce_user_count to peer_originate, are BOOLEAN[true or
     * false] switches, so record true fits the advertised [property] [value] form. The trace entry
     * is split across two source lines, but newline is appended only after the full literal, so it
     * still renders as one line.
     */
    public static String meetMeModeHelp = "MeetMe Mode:" + newline +
            "___________________________________________________________________________________________________" + newline +
            "General commands:" + newline +
            "\tversion                             = get server version" + newline +
            "\tshutdown                            = shutdown server" + newline +
            "\thelp                                = show commands and properties for the current mode" + newline +
            "\ttrace                               = get the trace of your current position in the configuration tree" +
            newline +
            "\texit                                = exit the CLI" + newline + newline +
            "Update commands:" + newline +
            "\tcheck_for_updates       = check for available updates" + newline +
            "\tupdate                  = force update" + newline +
            "\tcancel_update           = cancel update(only works if update state task is downloading or decompressing) " + newline + 
            "\tupdate_state            = query the current state of the updater." + newline + newline +
            "Logging commands:" + newline +
            "\tlog error                           = turn the error log on/off" + newline +
            "\tlog core                            = turn the core log on/off" + newline +
            "\tlog aj                              = turn the Asterisk communication logger on/off" + newline +
            "\tlog communication                   = turn the client communication logger on/off" + newline + newline +
            "Debug commands:" + newline +
            "\tdebug error                         = turn error debuging on/off" + newline +
            "\tdebug core                          = turn core debugging on/off" + newline +
            "\tdebug aj                            = turn Asterisk communication debugging on/off" + newline +
            "\tdebug communication                 = turn client communication debugging on/off" + newline + newline +
            "Navigation commands:" + newline +
            "\tserver                              = move to server" + newline +
            "\tlocation [name]                     = move to the specified location" + newline +
            "\ttenant [name]                       = move to the specified tenant in the parent" + newline +
            "\textension [extension]               = move to the specified extension in the parent" + newline +
            "\tprofile [name]                      = move to the specified profile in the parent" + newline +
            "\tqueue [name]                        = move to the specified queue in the parent" + newline +
            "\tmeetme [name]                       = move to the specified meetme room in the parent" + newline +
            "\tpermgroup [name]                    = move to the specified permission group in the parent" + newline +
            "\tstatus [name]                       = move to the specified status in the parent" + newline + newline +
            "Property commands:" + newline +
            "\tview                                = show configuration" + newline +
            "\t[property] [value]                  = set property" + newline +
            "\tcommit                              = commit property changes" + newline + newline +
            "Properties:" + newline +
            "\tname:                               STRING" + newline +
            "\tpredefined:                         BOOLEAN[true or false]" + newline +
            "\troom_number:                        STRING" + newline +
            "\textension_val:                      STRING" + newline +
            "\tcontext:                            STRING" + newline +
            "\tannounce_user_count:                BOOLEAN[true or false]" + newline +
            "\tmusic_on_hold_for_single_user:      BOOLEAN[true or false]" + newline +
            "\texit_room_via_pound:                BOOLEAN[true or false]" + newline +
            "\tpresent_menu_via_star:              BOOLEAN[true or false]" + newline +
            "\tannounce_user_join_leave:           BOOLEAN[true or false]" + newline +
            "\tdisable_join_leave_notification:    BOOLEAN[true or false]" + newline +
            "\trecord:                             BOOLEAN[true or false]" + newline +
            "\tpeer_originate:                     BOOLEAN[true or false]";


    /**
     * Help for a permission group. Its permission navigation and its list, new and remove commands
     * for remote, queue and meetme entries mirror the profile text. The navigation labels omit the
     * word override, and there are no activate or deactivate commands. Membership is edited with
     * list members, add member and remove member. Name is the only property. Each long description
     * of a new remote, queue or meetme entry sits in a single literal followed by a separate
     * newline, so it renders as one line.
     */
    public static String permissionGroupModeHelp = "Permission Group Mode:" + newline +
            "___________________________________________________________________________________________________" + newline +
            "General commands:" + newline +
            "\tversion                         = get server version" + newline +
            "\tshutdown                        = shutdown server" + newline +
            "\thelp                            = show commands and properties for the current mode" + newline +
            "\ttrace                           = get the trace of your current position in the configuration tree" + newline +
            "\texit                            = exit the CLI" + newline + newline +
            "Update commands:" + newline +
            "\tcheck_for_updates       = check for available updates" + newline +
            "\tupdate                  = force update" + newline +
            "\tcancel_update           = cancel update(only works if update state task is downloading or decompressing) " + newline + 
            "\tupdate_state            = query the current state of the updater." + newline + newline +
            "Logging commands:" + newline +
            "\tlog error                       = turn the error log on/off" + newline +
            "\tlog core                        = turn the core log on/off" + newline +
            "\tlog aj                          = turn the Asterisk communication logger on/off" + newline +
            "\tlog communication               = turn the client communication logger on/off" + newline + newline +
            "Debug commands:" + newline +
            "\tdebug error                     = turn error debuging on/off" + newline +
            "\tdebug core                      = turn core debugging on/off" + newline +
            "\tdebug aj                        = turn Asterisk communication debugging on/off" + newline +
            "\tdebug communication             = turn client communication debugging on/off" + newline + newline +
            "Navigation commands:" + newline +
            "\tserver                          = move to server" + newline +
            "\tlocation [name]                 = move to the specified location" + newline +
            "\ttenant [name]                   = move to the specified tenant in the parent" + newline +
            "\textension [extension]           = move to the specified extension in the parent" + newline +
            "\tprofile [name]                  = move to the specified profile in the parent" + newline +
            "\tqueue [name]                    = move to the specified queue in the parent" + newline +
            "\tmeetme [name]                   = move to the specified meetme room in the parent" + newline +
            "\tpermgroup [name]                = move to the specified permission group in the parent" + newline +
            "\tstatus [name]                   = move to the specified status in the parent" + newline + newline +
            "\tpermission local                = move to local permissions" + newline +
            "\tpermission park                 = move to park permissions" + newline +
            "\tpermission remote [extension]   = move to specified remote permissions" + newline +
            "\tpermission queue [queue]        = move to specified queue permissions" + newline +
            "\tpermission meetme [meetme]      = move to specified meetme permissions" + newline + newline +
            "Permission commands:" + newline +
            "\tlist remote                     = list remote extension permissions" + newline +
            "\tnew remote [extension]          = create a new remote extension permission for the given extension and move into permission mode" +
            newline +
            "\tremove remote [extension]       = remove specified remote extension permission" + newline + newline +
            "\tlist queue                      = list queue permissions" + newline +
            "\tnew queue [queue]               = create a new queue permission for the given queue and move into permission mode" +
            newline +
            "\tremove queue [queue]            = remove specified queue permission" + newline + newline +
            "\tlist meetme                     = list meetme permissions" + newline +
            "\tnew meetme [meetme]             = create a meetMe permission for the given meetMe room and move into permission mode" +
            newline +
            "\tremove meetme [meetme]          = remove specified meetme permission" + newline + newline +
            "Property commands:" + newline +
            "\tview                            = show configuration" + newline +
            "\t[property] [value]              = set property" + newline +
            "\tlist members                    = list all members of this group" + newline +
            "\tadd member [name]               = add the specified member to this group" + newline +
            "\tremove member [name]            = remove the specified member from this group" + newline +
            "\tcommit                          = commit property changes" + newline + newline +
            "Properties:" + newline +
            "\tname:                           STRING";


    /**
     * Help for a user status definition, with no child commands. It lists two properties: name, a
     * STRING, and type, the only property in any of these texts tagged TYPE[...] with a fixed word
     * list. The text advertises available, unavailable and out as its values, so type out is the
     * advertised way to set that value before commit. All other sections repeat the shared
     * general, update, logging, debug, navigation and property blocks.
     */
    public static String statusModeHelp = "Status Mode:" + newline +
            "___________________________________________________________________________________________________" + newline +
            "General commands:" + newline +
            "\tversion                 = get server version" + newline +
            "\tshutdown                = shutdown server" + newline +
            "\thelp                    = show commands and properties for the current mode" + newline +
            "\ttrace                   = get the trace of your current position in the configuration tree" + newline +
            "\texit                    = exit the CLI" + newline + newline +
            "Update commands:" + newline +
            "\tcheck_for_updates       = check for available updates" + newline +
            "\tupdate                  = force update" + newline +
            "\tcancel_update           = cancel update(only works if update state task is downloading or decompressing) " + newline + 
            "\tupdate_state            = query the current state of the updater." + newline + newline +
            "Logging commands:" + newline +
            "\tlog error               = turn the error log on/off" + newline +
            "\tlog core                = turn the core log on/off" + newline +
            "\tlog aj                  = turn the Asterisk communication logger on/off" + newline +
            "\tlog communication       = turn the client communication logger on/off" + newline + newline +
            "Debug commands:" + newline +
            "\tdebug error             = turn error debuging on/off" + newline +
            "\tdebug core              = turn core debugging on/off" + newline +
            "\tdebug aj                = turn Asterisk communication debugging on/off" + newline +
            "\tdebug communication     = turn client communication debugging on/off" + newline + newline +
            "Navigation commands:" + newline +
            "\tserver                  = move to server" + newline +
            "\tlocation [name]         = move to the specified location" + newline +
            "\ttenant [name]           = move to the specified tenant in the parent" + newline +
            "\textension [extension]   = move to the specified extension in the parent" + newline +
            "\tprofile [name]          = move to the specified profile in the parent" + newline +
            "\tqueue [name]            = move to the specified queue in the parent" + newline +
            "\tmeetme [name]           = move to the specified meetme room in the parent" + newline +
            "\tpermgroup [name]        = move to the specified permission group in the parent" + newline +
            "\tstatus [name]           = move to the specified status in the parent" + newline + newline +
            "Property commands:" + newline +
            "\tview                    = show configuration" + newline +
            "\t[property] [value]      = set property" + newline +
            "\tcommit                  = commit property changes" + newline + newline +
            "Properties:" + newline +
            "\tname:                   STRING" + newline +
            "\ttype:                   TYPE[available,unavailable,out]";


    /**
     * Help for the local-extension permission editor in its [Group & Override] form. All five
     * texts of this form share one skeleton: the full navigation list, the five permission
     * navigation entries with arguments for remote, queue and meetme, and property commands worded
     * as permission rather than property. Values in this family are allow or deny instead of true
     * or false, so mute deny is the advertised input. Its permission names match
     * localExtensionDefaultHelp name for name and in the same order. Keeping the two lists in step
     * therefore means editing both strings.
     */
    public static String localExtensionGroupOverrideHelp = "Local Extension Permission Mode[Group & Override]:" +
            newline +
            "___________________________________________________________________________________________________" +
            newline +
            "General commands:" + newline +
            "\tversion                         = get server version" + newline +
            "\tshutdown                        = shutdown server" + newline +
            "\thelp                            = show commands and properties for the current mode" + newline +
            "\ttrace                           = get the trace of your current position in the configuration tree" +
            newline +
            "\texit                            = exit the CLI" + newline + newline +
            "Update commands:" + newline +
            "\tcheck_for_updates       = check for available updates" + newline +
            "\tupdate                  = force update" + newline +
            "\tcancel_update           = cancel update(only works if update state task is downloading or decompressing) " + newline + 
            "\tupdate_state            = query the current state of the updater." + newline + newline +
            "Logging commands:" + newline +
            "\tlog error                       = turn the error log on/off" + newline +
            "\tlog core                        = turn the core log on/off" + newline +
            "\tlog aj                          = turn the Asterisk communication logger on/off" + newline +
            "\tlog communication               = turn the client communication logger on/off" + newline + newline +
            "Debug commands:" + newline +
            "\tdebug error                     = turn error debuging on/off" + newline +
            "\tdebug core                      = turn core debugging on/off" + newline +
            "\tdebug aj                        = turn Asterisk communication debugging on/off" + newline +
            "\tdebug communication             = turn client communication debugging on/off" + newline + newline +
            "Navigation commands:" + newline +
            "\tserver                          = move to server" + newline +
            "\tlocation [name]                 = move to the specified location" + newline +
            "\ttenant [name]                   = move to the specified tenant in the parent" + newline +
            "\textension [extension]           = move to the specified extension in the parent" + newline +
            "\tprofile [name]                  = move to the specified profile in the parent" + newline +
            "\tqueue [name]                    = move to the specified queue in the parent" + newline +
            "\tmeetme [name]                   = move to the specified meetme room in the parent" + newline +
            "\tpermgroup [name]                = move to the specified permission group in the parent" + newline +
            "\tstatus [name]                   = move to the specified status in the parent" + newline + newline +
            "\tpermission local                = move to local override permissions" + newline +
            "\tpermission park                 = move to park override permissions" + newline +
            "\tpermission remote [extension]   = move to specified remote override permissions" + newline +
            "\tpermission queue [queue]        = move to specified queue override permissions" + newline +
            "\tpermission meetme [meetme]      = move to specified meetme override permissions" + newline + newline +
            "Property commands:" + newline +
            "\tview                            = show configuration" + newline +
            "\t[permission] [value]            = set permission" + newline +
            "\tcommit                          = commit permission changes" + newline + newline +
            "Properties:" + newline +
            "\tcall_voice_mail:                BOOLEAN[allow or deny]" + newline +
            "\thold_calls:                     BOOLEAN[allow or deny]" + newline +
            "\ttransfer_call_to_voice_mail:    BOOLEAN[allow or deny]" + newline +
            "\tmute:                           BOOLEAN[allow or deny]" + newline +
            "\trecord:                         BOOLEAN[allow or deny]" + newline +
            "\thangup:                         BOOLEAN[allow or deny]" + newline +
            "\tset_user_status_note:           BOOLEAN[allow or deny]" + newline +
            "\tcall_cell_phone:                BOOLEAN[allow or deny]" + newline +
            "\tadd_extension_directory:        BOOLEAN[allow or deny]" + newline +
            "\tset_user_status:                BOOLEAN[allow or deny]" + newline +
            "\ttransfer_call_to_cell_phone:    BOOLEAN[allow or deny]" + newline +
            "\tagent_login:                    BOOLEAN[allow or deny]" + newline +
            "\tadd_temp_meetme_room:           BOOLEAN[allow or deny]" + newline +
            "\tlisten_to_voice_mail:           BOOLEAN[allow or deny]" + newline +
            "   delete_voice_mail:              BOOLEAN[allow or deny]" + newline +
            "   pause_member:                   BOOLEAN[allow or deny]" + newline +
            "\tmove_voice_mail:                BOOLEAN[allow or deny]";

    /**
     * Help for the remote-extension permission editor in its [Group & Override] form. The profile
     * and group texts create such entries with new remote followed by an extension. Its permission
     * list differs from the local one: it adds entries such as transfer_to, steal_call,
     * originate_to, barge, chat, view_calls and forward_voice_mail_to, and lacks local-only ones
     * such as hold_calls and mute. Each value is allow or deny. The names and their order match
     * remoteExtensionDefaultHelp exactly.
     */
    public static String remoteExtensionGroupOverrideHelp = "Remote Extension Permission Mode[Group & Override]:" +
            newline +
            "___________________________________________________________________________________________________" +
            newline +
            "General commands:" + newline +
            "\tversion                         = get server version" + newline +
            "\tshutdown                        = shutdown server" + newline +
            "\thelp                            = show commands and properties for the current mode" + newline +
            "\ttrace                           = get the trace of your current position in the configuration tree" +
            newline +
            "\texit                            = exit the CLI" + newline + newline +
            "Update commands:" + newline +
            "\tcheck_for_updates       = check for available updates" + newline +
            "\tupdate                  = force update" + newline +
            "\tcancel_update           = cancel update(only works if update state task is downloading or decompressing) " + newline + 
            "\tupdate_state            = query the current state of the updater." + newline + newline +
            "Logging commands:" + newline +
            "\tlog error                       = turn the error log on/off" + newline +
            "\tlog core                        = turn the core log on/off" + newline +
            "\tlog aj                          = turn the Asterisk communication logger on/off" + newline +
            "\tlog communication               = turn the client communication logger on/off" + newline + newline +
            "Debug commands:" + newline +
            "\tdebug error                     = turn error debuging on/off" + newline +
            "\tdebug core                      = turn core debugging on/off" + newline +
            "\tdebug aj                        = turn Asterisk communication debugging on/off" + newline +
            "\tdebug communication             = turn client communication debugging on/off" + newline + newline +
            "Navigation commands:" + newline +
            "\tserver                          = move to server" + newline +
            "\tlocation [name]                 = move to the specified location" + newline +
            "\ttenant [name]                   = move to the specified tenant in the parent" + newline +
            "\textension [extension]           = move to the specified extension in the parent" + newline +
            "\tprofile [name]                  = move to the specified profile in the parent" + newline +
            "\tqueue [name]                    = move to the specified queue in the parent" + newline +
            "\tmeetme [name]                   = move to the specified meetme room in the parent" + newline +
            "\tpermgroup [name]                = move to the specified permission group in the parent" + newline +
            "\tstatus [name]                   = move to the specified status in the parent" + newline + newline +
            "\tpermission local                = move to local override permissions" + newline +
            "\tpermission park                 = move to park override permissions" + newline +
            "\tpermission remote [extension]   = move to specified remote override permissions" + newline +
            "\tpermission queue [queue]        = move to specified queue override permissions" + newline +
            "\tpermission meetme [meetme]      = move to specified meetme override permissions" + newline + newline +
            "Property commands:" + newline +
            "\tview                            = show configuration" + newline +
            "\t[permission] [value]            = set permission" + newline +
            "\tcommit                          = commit permission changes" + newline + newline +
            "Properties:" + newline +
            "\tcall_voice_mail:                BOOLEAN[allow or deny]" + newline +
            "\ttransfer_to:                    BOOLEAN[allow or deny]" + newline +
            "\ttransfer_call_to_voice_mail:    BOOLEAN[allow or deny]" + newline +
            "\tsteal_call:                     BOOLEAN[allow or deny]" + newline +
            "\trecord:                         BOOLEAN[allow or deny]" + newline +
            "\toriginate_to:                   BOOLEAN[allow or deny]" + newline +
            "\temail:                          BOOLEAN[allow or deny]" + newline +
            "\tcall_cell_phone:                BOOLEAN[allow or deny]" + newline +
            "\tbarge:                          BOOLEAN[allow or deny]" + newline +
            "\ttransfer_call_to_cell_phone:    BOOLEAN[allow or deny]" + newline +
            "\tchat:                           BOOLEAN[allow or deny]" + newline +
            "\tagent_login:                    BOOLEAN[allow or deny]" + newline +
            "\tview_calls:                     BOOLEAN[allow or deny]" + newline +
            "\tview_caller_id:                 BOOLEAN[allow or deny]" + newline +
            "\tpause_member:                   BOOLEAN[allow or deny]" + newline +
            "\tforward_voice_mail_to:          BOOLEAN[allow or deny]";

    /**
     * Help for the parking-lot permission editor in its [Group & Override] form. It has the
     * shortest permission list of the family: park_call, set_parked_call_note and unpark_call,
     * each allow or deny. For example, unpark_call deny followed by commit is the advertised
     * sequence for changing one entry and applying it. The navigation and command sections are
     * identical to the other override texts, and the permission list matches parkingLotDefaultHelp
     * in the same order.
     */
    public static String parkingLotGroupOverrideHelp = "Parking Lot Permission Mode[Group & Override]:" + newline +
            "___________________________________________________________________________________________________" +
            newline +
            "General commands:" + newline +
            "\tversion                         = get server version" + newline +
            "\tshutdown                        = shutdown server" + newline +
            "\thelp                            = show commands and properties for the current mode" + newline +
            "\ttrace                           = get the trace of your current position in the configuration tree" +
            newline +
            "\texit                            = exit the CLI" + newline + newline +
            "Update commands:" + newline +
            "\tcheck_for_updates       = check for available updates" + newline +
            "\tupdate                  = force update" + newline +
            "\tcancel_update           = cancel update(only works if update state task is downloading or decompressing) " + newline + 
            "\tupdate_state            = query the current state of the updater." + newline + newline +
            "Logging commands:" + newline +
            "\tlog error                       = turn the error log on/off" + newline +
            "\tlog core                        = turn the core log on/off" + newline +
            "\tlog aj                          = turn the Asterisk communication logger on/off" + newline +
            "\tlog communication               = turn the client communication logger on/off" + newline + newline +
            "Debug commands:" + newline +
            "\tdebug error                     = turn error debuging on/off" + newline +
            "\tdebug core                      = turn core debugging on/off" + newline +
            "\tdebug aj                        = turn Asterisk communication debugging on/off" + newline +
            "\tdebug communication             = turn client communication debugging on/off" + newline + newline +
            "Navigation commands:" + newline +
            "\tserver                          = move to server" + newline +
            "\tlocation [name]                 = move to the specified location" + newline +
            "\ttenant [name]                   = move to the specified tenant in the parent" + newline +
            "\textension [extension]           = move to the specified extension in the parent" + newline +
            "\tprofile [name]                  = move to the specified profile in the parent" + newline +
            "\tqueue [name]                    = move to the specified queue in the parent" + newline +
            "\tmeetme [name]                   = move to the specified meetme room in the parent" + newline +
            "\tpermgroup [name]                = move to the specified permission group in the parent" + newline +
            "\tstatus [name]                   = move to the specified status in the parent" + newline + newline +
            "\tpermission local                = move to local override permissions" + newline +
            "\tpermission park                 = move to park override permissions" + newline +
            "\tpermission remote [extension]   = move to specified remote override permissions" + newline +
            "\tpermission queue [queue]        = move to specified queue override permissions" + newline +
            "\tpermission meetme [meetme]      = move to specified meetme override permissions" + newline + newline +
            "Property commands:" + newline +
            "\tview                            = show configuration" + newline +
            "\t[permission] [value]            = set permission" + newline +
            "\tcommit                          = commit permission changes" + newline + newline +
            "Properties:" + newline +
            "\tpark_call:                      BOOLEAN[allow or deny]" + newline +
            "\tset_parked_call_note:           BOOLEAN[allow or deny]" + newline +
            "\tunpark_call:                    BOOLEAN[allow or deny]";

    /**
     * Help for the queue permission editor in its [Group & Override] form. The profile and group
     * texts reach it with permission queue followed by a queue name. It lists transfer_to,
     * steal_call and dynamic_login, each allow or deny. queueDefaultHelp carries the same three
     * names in a different order, with dynamic_login second, so the two texts do not match line
     * for line even though they list the same permissions.
     */
    public static String queueGroupOverrideHelp = "Queue Permission Mode[Group & Override]:" + newline +
            "___________________________________________________________________________________________________" +
            newline +
            "General commands:" + newline +
            "\tversion                         = get server version" + newline +
            "\tshutdown                        = shutdown server" + newline +
            "\thelp                            = show commands and properties for the current mode" + newline +
            "\ttrace                           = get the trace of your current position in the configuration tree" +
            newline +
            "\texit                            = exit the CLI" + newline + newline +
            "Update commands:" + newline +
            "\tcheck_for_updates       = check for available updates" + newline +
            "\tupdate                  = force update" + newline +
            "\tcancel_update           = cancel update(only works if update state task is downloading or decompressing) " + newline + 
            "\tupdate_state            = query the current state of the updater." + newline + newline +
            "Logging commands:" + newline +
            "\tlog error                       = turn the error log on/off" + newline +
            "\tlog core                        = turn the core log on/off" + newline +
            "\tlog aj                          = turn the Asterisk communication logger on/off" + newline +
            "\tlog communication               = turn the client communication logger on/off" + newline + newline +
            "Debug commands:" + newline +
            "\tdebug error                     = turn error debuging on/off" + newline +
            "\tdebug core                      = turn core debugging on/off" + newline +
            "\tdebug aj                        = turn Asterisk communication debugging on/off" + newline +
            "\tdebug communication             = turn client communication debugging on/off" + newline + newline +
            "Navigation commands:" + newline +
            "\tserver                          = move to server" + newline +
            "\tlocation [name]                 = move to the specified location" + newline +
            "\ttenant [name]                   = move to the specified tenant in the parent" + newline +
            "\textension [extension]           = move to the specified extension in the parent" + newline +
            "\tprofile [name]                  = move to the specified profile in the parent" + newline +
            "\tqueue [name]                    = move to the specified queue in the parent" + newline +
            "\tmeetme [name]                   = move to the specified meetme room in the parent" + newline +
            "\tpermgroup [name]                = move to the specified permission group in the parent" + newline +
            "\tstatus [name]                   = move to the specified status in the parent" + newline + newline +
            "\tpermission local                = move to local override permissions" + newline +
            "\tpermission park                 = move to park override permissions" + newline +
            "\tpermission remote [extension]   = move to specified remote override permissions" + newline +
            "\tpermission queue [queue]        = move to specified queue override permissions" + newline +
            "\tpermission meetme [meetme]      = move to specified meetme override permissions" + newline + newline +
            "Property commands:" + newline +
            "\tview                            = show configuration" + newline +
            "\t[permission] [value]            = set permission" + newline +
            "\tcommit                          = commit permission changes" + newline + newline +
            "Properties:" + newline +
            "\ttransfer_to:                    BOOLEAN[allow or deny]" + newline +
            "\tsteal_call:                     BOOLEAN[allow or deny]" + newline +
            "\tdynamic_login:                  BOOLEAN[allow or deny]";

    /**
     * Help for the meetme-room permission editor in its [Group & Override] form. It lists five
     * allow-or-deny permissions: steal_call, transfer_to, originate_to, mute_users and kick_users,
     * so kick_users allow fits the advertised form. The shared sections match the other override
     * texts exactly. The permission list is the same, in the same order, as in
     * meetMeRoomDefaultHelp.
     */
    public static String meetMeRoomGroupOverrideHelp = "MeetMe Room Permission Mode[Group & Override]:" + newline +
            "___________________________________________________________________________________________________" +
            newline +
            "General commands:" + newline +
            "\tversion                         = get server version" + newline +
            "\tshutdown                        = shutdown server" + newline +
            "\thelp                            = show commands and properties for the current mode" + newline +
            "\ttrace                           = get the trace of your current position in the configuration tree" +
            newline +
            "\texit                            = exit the CLI" + newline + newline +
            "Update commands:" + newline +
            "\tcheck_for_updates       = check for available updates" + newline +
            "\tupdate                  = force update" + newline +
            "\tcancel_update           = cancel update(only works if update state task is downloading or decompressing) " + newline + 
            "\tupdate_state            = query the current state of the updater." + newline + newline +
            "Logging commands:" + newline +
            "\tlog error                       = turn the error log on/off" + newline +
            "\tlog core                        = turn the core log on/off" + newline +
            "\tlog aj                          = turn the Asterisk communication logger on/off" + newline +
            "\tlog communication               = turn the client communication logger on/off" + newline + newline +
            "Debug commands:" + newline +
            "\tdebug error                     = turn error debuging on/off" + newline +
            "\tdebug core                      = turn core debugging on/off" + newline +
            "\tdebug aj                        = turn Asterisk communication debugging on/off" + newline +
            "\tdebug communication             = turn client communication debugging on/off" + newline + newline +
            "Navigation commands:" + newline +
            "\tserver                          = move to server" + newline +
            "\tlocation [name]                 = move to the specified location" + newline +
            "\ttenant [name]                   = move to the specified tenant in the parent" + newline +
            "\textension [extension]           = move to the specified extension in the parent" + newline +
            "\tprofile [name]                  = move to the specified profile in the parent" + newline +
            "\tqueue [name]                    = move to the specified queue in the parent" + newline +
            "\tmeetme [name]                   = move to the specified meetme room in the parent" + newline +
            "\tpermgroup [name]                = move to the specified permission group in the parent" + newline +
            "\tstatus [name]                   = move to the specified status in the parent" + newline + newline +
            "\tpermission local                = move to local override permissions" + newline +
            "\tpermission park                 = move to park override permissions" + newline +
            "\tpermission remote [extension]   = move to specified remote override permissions" + newline +
            "\tpermission queue [queue]        = move to specified queue override permissions" + newline +
            "\tpermission meetme [meetme]      = move to specified meetme override permissions" + newline + newline +
            "Property commands:" + newline +
            "\tview                            = show configuration" + newline +
            "\t[permission] [value]            = set permission" + newline +
            "\tcommit                          = commit permission changes" + newline + newline +
            "Properties:" + newline +
            "\tsteal_call:                     BOOLEAN[allow or deny]" + newline +
            "\ttransfer_to:                    BOOLEAN[allow or deny]" + newline +
            "\toriginate_to:                   BOOLEAN[allow or deny]" + newline +
            "\tmute_users:                     BOOLEAN[allow or deny]" + newline +
            "\tkick_users:                     BOOLEAN[allow or deny]";

    /**
     * Help for the local-extension permission editor in its [Default] form, the set the server
     * text's permission local entry leads to. In every text of the [Default] form, navigation
     * lists only server and location, not the tenant-level child kinds. The five permission
     * navigation entries and their labels are the same as in the override texts. The property
     * commands and the allow-or-deny permission list are identical to
     * localExtensionGroupOverrideHelp, so only the title and the shorter navigation tell the two
     * apart.
     */
    public static String localExtensionDefaultHelp = "Local Extension Permission Mode[Default]:" + newline +
            "___________________________________________________________________________________________________" +
            newline +
            "General commands:" + newline +
            "\tversion                         = get server version" + newline +
            "\tshutdown                        = shutdown server" + newline +
            "\thelp                            = show commands and properties for the current mode" + newline +
            "\ttrace                           = get the trace of your current position in the configuration tree" +
            newline +
            "\texit                            = exit the CLI" + newline + newline +
            "Update commands:" + newline +
            "\tcheck_for_updates       = check for available updates" + newline +
            "\tupdate                  = force update" + newline +
            "\tcancel_update           = cancel update(only works if update state task is downloading or decompressing) " + newline + 
            "\tupdate_state            = query the current state of the updater." + newline + newline +
            "Logging commands:" + newline +
            "\tlog error                       = turn the error log on/off" + newline +
            "\tlog core                        = turn the core log on/off" + newline +
            "\tlog aj                          = turn the Asterisk communication logger on/off" + newline +
            "\tlog communication               = turn the client communication logger on/off" + newline + newline +
            "Debug commands:" + newline +
            "\tdebug error                     = turn error debuging on/off" + newline +
            "\tdebug core                      = turn core debugging on/off" + newline +
            "\tdebug aj                        = turn Asterisk communication debugging on/off" + newline +
            "\tdebug communication             = turn client communication debugging on/off" + newline + newline +
            "Navigation commands:" + newline +
            "\tserver                          = move to server" + newline +
            "\tlocation [name]                 = move to the specified location" + newline + newline +
            "\tpermission local                = move to local override permissions" + newline +
            "\tpermission park                 = move to park override permissions" + newline +
            "\tpermission remote [extension]   = move to specified remote override permissions" + newline +
            "\tpermission queue [queue]        = move to specified queue override permissions" + newline +
            "\tpermission meetme [meetme]      = move to specified meetme override permissions" + newline + newline +
            "Property commands:" + newline +
            "\tview                            = show configuration" + newline +
            "\t[permission] [value]            = set permission" + newline +
            "\tcommit                          = commit permission changes" + newline + newline +
            "Properties:" + newline +
            "\tcall_voice_mail:                BOOLEAN[allow or deny]" + newline +
            "\thold_calls:                     BOOLEAN[allow or deny]" + newline +
            "\ttransfer_call_to_voice_mail:    BOOLEAN[allow or deny]" + newline +
            "\tmute:                           BOOLEAN[allow or deny]" + newline +
            "\trecord:                         BOOLEAN[allow or deny]" + newline +
            "\thangup:                         BOOLEAN[allow or deny]" + newline +
            "\tset_user_status_note:           BOOLEAN[allow or deny]" + newline +
            "\tcall_cell_phone:                BOOLEAN[allow or deny]" + newline +
            "\tadd_extension_directory:        BOOLEAN[allow or deny]" + newline +
            "\tset_user_status:                BOOLEAN[allow or deny]" + newline +
            "\ttransfer_call_to_cell_phone:    BOOLEAN[allow or deny]" + newline +
            "\tagent_login:                    BOOLEAN[allow or deny]" + newline +
            "\tadd_temp_meetme_room:           BOOLEAN[allow or deny]" + newline +
            "\tlisten_to_voice_mail:           BOOLEAN[allow or deny]" + newline +
            "   delete_voice_mail:              BOOLEAN[allow or deny]" + newline +
            "   pause_member:                   BOOLEAN[allow or deny]" + newline +
            "\tmove_voice_mail:                BOOLEAN[allow or deny]";

    /**
     * Help for the remote-extension permission editor in its [Default] form, reached from the
     * server text's permission remote entry, which takes no argument there. Navigation is limited
     * to server, location and the five permission entries. The sixteen allow-or-deny permissions
     * match remoteExtensionGroupOverrideHelp in name and order, so a value such as barge deny
     * means the same input in either mode.
     */
    public static String remoteExtensionDefaultHelp = "Remote Extension Permission Mode[Default]:" + newline +
            "___________________________________________________________________________________________________" +
            newline +
            "General commands:" + newline +
            "\tversion                         = get server version" + newline +
            "\tshutdown                        = shutdown server" + newline +
            "\thelp                            = show commands and properties for the current mode" + newline +
            "\ttrace                           = get the trace of your current position in the configuration tree" +
            newline +
            "\texit                            = exit the CLI" + newline + newline +
            "Update commands:" + newline +
            "\tcheck_for_updates       = check for available updates" + newline +
            "\tupdate                  = force update" + newline +
            "\tcancel_update           = cancel update(only works if update state task is downloading or decompressing) " + newline + 
            "\tupdate_state            = query the current state of the updater." + newline + newline +
            "Logging commands:" + newline +
            "\tlog error                       = turn the error log on/off" + newline +
            "\tlog core                        = turn the core log on/off" + newline +
            "\tlog aj                          = turn the Asterisk communication logger on/off" + newline +
            "\tlog communication               = turn the client communication logger on/off" + newline + newline +
            "Debug commands:" + newline +
            "\tdebug error                     = turn error debuging on/off" + newline +
            "\tdebug core                      = turn core debugging on/off" + newline +
            "\tdebug aj                        = turn Asterisk communication debugging on/off" + newline +
            "\tdebug communication             = turn client communication debugging on/off" + newline + newline +
            "Navigation commands:" + newline +
            "\tserver                          = move to server" + newline +
            "\tlocation [name]                 = move to the specified location" + newline + newline +
            "\tpermission local                = move to local override permissions" + newline +
            "\tpermission park                 = move to park override permissions" + newline +
            "\tpermission remote [extension]   = move to specified remote override permissions" + newline +
            "\tpermission queue [queue]        = move to specified queue override permissions" + newline +
            "\tpermission meetme [meetme]      = move to specified meetme override permissions" + newline + newline +
            "Property commands:" + newline +
            "\tview                            = show configuration" + newline +
            "\t[permission] [value]            = set permission" + newline +
            "\tcommit                          = commit permission changes" + newline + newline +
            "Properties:" + newline +
            "\tcall_voice_mail:                BOOLEAN[allow or deny]" + newline +
            "\ttransfer_to:                    BOOLEAN[allow or deny]" + newline +
            "\ttransfer_call_to_voice_mail:    BOOLEAN[allow or deny]" + newline +
            "\tsteal_call:                     BOOLEAN[allow or deny]" + newline +
            "\trecord:                         BOOLEAN[allow or deny]" + newline +
            "\toriginate_to:                   BOOLEAN[allow or deny]" + newline +
            "\temail:                          BOOLEAN[allow or deny]" + newline +
            "\tcall_cell_phone:                BOOLEAN[allow or deny]" + newline +
            "\tbarge:                          BOOLEAN[allow or deny]" + newline +
            "\ttransfer_call_to_cell_phone:    BOOLEAN[allow or deny]" + newline +
            "\tchat:                           BOOLEAN[allow or deny]" + newline +
            "\tagent_login:                    BOOLEAN[allow or deny]" + newline +
            "\tview_calls:                     BOOLEAN[allow or deny]" + newline +
            "\tview_caller_id:                 BOOLEAN[allow or deny]" + newline +
            "\tpause_member:                   BOOLEAN[allow or deny]" + newline +
            "\tforward_voice_mail_to:          BOOLEAN[allow or deny]";

    /**
     * Help for the parking-lot permission editor in its [Default] form, reached from the server
     * text's permission park entry. Apart from the title and the navigation limited to server,
     * location and the permission entries, it equals parkingLotGroupOverrideHelp. It lists the
     * same three allow-or-deny permissions: park_call, set_parked_call_note and unpark_call.
     */
    public static String parkingLotDefaultHelp = "Parking Lot Permission Mode[Default]:" + newline +
            "___________________________________________________________________________________________________" +
            newline +
            "General commands:" + newline +
            "\tversion                         = get server version" + newline +
            "\tshutdown                        = shutdown server" + newline +
            "\thelp                            = show commands and properties for the current mode" + newline +
            "\ttrace                           = get the trace of your current position in the configuration tree" +
            newline +
            "\texit                            = exit the CLI" + newline + newline +
            "Update commands:" + newline +
            "\tcheck_for_updates       = check for available updates" + newline +
            "\tupdate                  = force update" + newline +
            "\tcancel_update           = cancel update(only works if update state task is downloading or decompressing) " + newline + 
            "\tupdate_state            = query the current state of the updater." + newline + newline +
            "Logging commands:" + newline +
            "\tlog error                       = turn the error log on/off" + newline +
            "\tlog core                        = turn the core log on/off" + newline +
            "\tlog aj                          = turn the Asterisk communication logger on/off" + newline +
            "\tlog communication               = turn the client communication logger on/off" + newline + newline +
            "Debug commands:" + newline +
            "\tdebug error                     = turn error debuging on/off" + newline +
            "\tdebug core                      = turn core debugging on/off" + newline +
            "\tdebug aj                        = turn Asterisk communication debugging on/off" + newline +
            "\tdebug communication             = turn client communication debugging on/off" + newline + newline +
            "Navigation commands:" + newline +
            "\tserver                          = move to server" + newline +
            "\tlocation [name]                 = move to the specified location" + newline + newline +
            "\tpermission local                = move to local override permissions" + newline +
            "\tpermission park                 = move to park override permissions" + newline +
            "\tpermission remote [extension]   = move to specified remote override permissions" + newline +
            "\tpermission queue [queue]        = move to specified queue override permissions" + newline +
            "\tpermission meetme [meetme]      = move to specified meetme override permissions" + newline + newline +
            "Property commands:" + newline +
            "\tview                            = show configuration" + newline +
            "\t[permission] [value]            = set permission" + newline +
            "\tcommit                          = commit permission changes" + newline + newline +
            "Properties:" + newline +
            "\tpark_call:                      BOOLEAN[allow or deny]" + newline +
            "\tset_parked_call_note:           BOOLEAN[allow or deny]" + newline +
            "\tunpark_call:                    BOOLEAN[allow or deny]";

    /**
     * Help for the queue permission editor in its [Default] form, reached from the server text's
     * permission queue entry without a queue name. Its three allow-or-deny permissions are
     * transfer_to, dynamic_login and steal_call, in that order. That order differs from
     * queueGroupOverrideHelp, where steal_call comes second. The other sections match the rest of
     * the [Default] family.
     */
    public static String queueDefaultHelp = "Queue Permission Mode[Default]:" + newline +
            "___________________________________________________________________________________________________" +
            newline +
            "General commands:" + newline +
            "\tversion                         = get server version" + newline +
            "\tshutdown                        = shutdown server" + newline +
            "\thelp                            = show commands and properties for the current mode" + newline +
            "\ttrace                           = get the trace of your current position in the configuration tree" +
            newline +
            "\texit                            = exit the CLI" + newline + newline +
            "Update commands:" + newline +
            "\tcheck_for_updates       = check for available updates" + newline +
            "\tupdate                  = force update" + newline +
            "\tcancel_update           = cancel update(only works if update state task is downloading or decompressing) " + newline + 
            "\tupdate_state            = query the current state of the updater." + newline + newline +
            "Logging commands:" + newline +
            "\tlog error                       = turn the error log on/off" + newline +
            "\tlog core                        = turn the core log on/off" + newline +
            "\tlog aj                          = turn the Asterisk communication logger on/off" + newline +
            "\tlog communication               = turn the client communication logger on/off" + newline + newline +
            "Debug commands:" + newline +
            "\tdebug error                     = turn error debuging on/off" + newline +
            "\tdebug core                      = turn core debugging on/off" + newline +
            "\tdebug aj                        = turn Asterisk communication debugging on/off" + newline +
            "\tdebug communication             = turn client communication debugging on/off" + newline + newline +
            "Navigation commands:" + newline +
            "\tserver                          = move to server" + newline +
            "\tlocation [name]                 = move to the specified location" + newline + newline +
            "\tpermission local                = move to local override permissions" + newline +
            "\tpermission park                 = move to park override permissions" + newline +
            "\tpermission remote [extension]   = move to specified remote override permissions" + newline +
            "\tpermission queue [queue]        = move to specified queue override permissions" + newline +
            "\tpermission meetme [meetme]      = move to specified meetme override permissions" + newline + newline +
            "Property commands:" + newline +
            "\tview                            = show configuration" + newline +
            "\t[permission] [value]            = set permission" + newline +
            "\tcommit                          = commit permission changes" + newline + newline +
            "Properties:" + newline +
            "\ttransfer_to:                    BOOLEAN[allow or deny]" + newline +
            "\tdynamic_login:                  BOOLEAN[allow or deny]" + newline +
            "\tsteal_call:                     BOOLEAN[allow or deny]";

    /**
     * Help for the meetme-room permission editor in its [Default] form, reached from the server
     * text's permission meetme entry. Navigation is limited to server, location and the five
     * permission entries. The five allow-or-deny permissions, steal_call, transfer_to,
     * originate_to, mute_users and kick_users, match meetMeRoomGroupOverrideHelp in name and
     * order. Like every text here, it ends without a trailing separator.
     */
    public static String meetMeRoomDefaultHelp = "MeetMe Room Permission Mode[Default]:" + newline +
            "___________________________________________________________________________________________________" +
            newline +
            "General commands:" + newline +
            "\tversion                         = get server version" + newline +
            "\tshutdown                        = shutdown server" + newline +
            "\thelp                            = show commands and properties for the current mode" + newline +
            "\ttrace                           = get the trace of your current position in the configuration tree" +
            newline +
            "\texit                            = exit the CLI" + newline + newline +
            "Update commands:" + newline +
            "\tcheck_for_updates       = check for available updates" + newline +
            "\tupdate                  = force update" + newline +
            "\tcancel_update           = cancel update(only works if update state task is downloading or decompressing) " + newline + 
            "\tupdate_state            = query the current state of the updater." + newline + newline +
            "Logging commands:" + newline +
            "\tlog error                       = turn the error log on/off" + newline +
            "\tlog core                        = turn the core log on/off" + newline +
            "\tlog aj                          = turn the Asterisk communication logger on/off" + newline +
            "\tlog communication               = turn the client communication logger on/off" + newline + newline +
            "Debug commands:" + newline +
            "\tdebug error                     = turn error debuging on/off" + newline +
            "\tdebug core                      = turn core debugging on/off" + newline +
            "\tdebug aj                        = turn Asterisk communication debugging on/off" + newline +
            "\tdebug communication             = turn client communication debugging on/off" + newline + newline +
            "Navigation commands:" + newline +
            "\tserver                          = move to server" + newline +
            "\tlocation [name]                 = move to the specified location" + newline + newline +
            "\tpermission local                = move to local override permissions" + newline +
            "\tpermission park                 = move to park override permissions" + newline +
            "\tpermission remote [extension]   = move to specified remote override permissions" + newline +
            "\tpermission queue [queue]        = move to specified queue override permissions" + newline +
            "\tpermission meetme [meetme]      = move to specified meetme override permissions" + newline + newline +
            "Property commands:" + newline +
            "\tview                            = show configuration" + newline +
            "\t[permission] [value]            = set permission" + newline +
            "\tcommit                          = commit permission changes" + newline + newline +
            "Properties:" + newline +
            "\tsteal_call:                     BOOLEAN[allow or deny]" + newline +
            "\ttransfer_to:                    BOOLEAN[allow or deny]" + newline +
            "\toriginate_to:                   BOOLEAN[allow or deny]" + newline +
            "\tmute_users:                     BOOLEAN[allow or deny]" + newline +
            "\tkick_users:                     BOOLEAN[allow or deny]";
}
