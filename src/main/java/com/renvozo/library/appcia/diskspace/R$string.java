/*
 * Holds named integer identifiers for string entries as compile-time constants that other code
 * reads directly; the class keeps no state and has no behaviour beyond these values.
 */
package com.renvozo.library.appcia.diskspace;

/**
 * Being final with only a private constructor, the class serves purely as a static holder that can
 * be neither subclassed nor instantiated.
 */
public final class R$string
{

    /**
     * Each constant is a static final int set from a literal, so Java inlines it at every use
     * site; changing a value here takes effect only after recompiling every class that reads it.
     */
    public static final int abc_action_bar_home_description = 0x7f100001;
    public static final int abc_action_bar_up_description = 0x7f100002;
    public static final int abc_action_menu_overflow_description = 0x7f100003;
    public static final int abc_action_mode_done = 0x7f100004;
    public static final int abc_activity_chooser_view_see_all = 0x7f100005;
    public static final int abc_activitychooserview_choose_application = 0x7f100006;
    public static final int abc_capital_off = 0x7f100007;
    public static final int abc_capital_on = 0x7f100008;
    public static final int abc_menu_alt_shortcut_label = 0x7f100009;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f10000a;
    public static final int abc_menu_delete_shortcut_label = 0x7f10000b;
    public static final int abc_menu_enter_shortcut_label = 0x7f10000c;
    public static final int abc_menu_function_shortcut_label = 0x7f10000d;
    public static final int abc_menu_meta_shortcut_label = 0x7f10000e;
    public static final int abc_menu_shift_shortcut_label = 0x7f10000f;
    public static final int abc_menu_space_shortcut_label = 0x7f100010;
    public static final int abc_menu_sym_shortcut_label = 0x7f100011;
    public static final int abc_prepend_shortcut_label = 0x7f100012;
    public static final int abc_search_hint = 0x7f100013;
    public static final int abc_searchview_description_clear = 0x7f100014;
    public static final int abc_searchview_description_query = 0x7f100015;
    public static final int abc_searchview_description_search = 0x7f100016;
    public static final int abc_searchview_description_submit = 0x7f100017;
    public static final int abc_searchview_description_voice = 0x7f100018;
    public static final int abc_shareactionprovider_share_with = 0x7f100019;
    public static final int abc_shareactionprovider_share_with_application = 0x7f10001a;
    public static final int abc_toolbar_collapse_description = 0x7f10001b;
    /**
     * The run above rises by one per entry, but here it jumps from 0x7f10001b to 0x7f1001d0, so
     * callers cannot derive one identifier by offsetting another.
     */
    public static final int app_name = 0x7f1001d0;
    public static final int search_menu_title = 0x7f1002a8;
    public static final int status_bar_notification_info_overflow = 0x7f100330;

    /**
     * Blocks instances, which would be useless since every member is static.
     */
    private R$string()
    {
    }
}
