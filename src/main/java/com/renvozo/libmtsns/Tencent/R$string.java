/*
 * Holds compile-time int constants that identify Android string resources, so code in this package
 * can pass a name to a resource lookup instead of hard-coding text. The class has no state or
 * behavior. Each field is static final with a constant initializer, so the compiler inlines its
 * value at every use site, and a changed value reaches callers only after they are recompiled.
 * Every value shares the upper half 0x7f10 and differs only in its low 16 bits.
 */
package com.renvozo.libmtsns.Tencent;

public final class R$string {
    /**
     * This class was not instantiated directly.
     */
    private R$string() {}

    /**
     * Fields are ordered by name, and their values rise in that same order. The abc_ entries run
     * without gaps from 0x7f100001 to 0x7f10001b. Later entries jump, for example from 0x7f10001b
     * to 0x7f1001d0 at app_name, so the IDs cannot be treated as one dense range to count or
     * iterate.
     */
    public static final int abc_action_bar_home_description=0x7f100001;
    public static final int abc_action_bar_up_description=0x7f100002;
    public static final int abc_action_menu_overflow_description=0x7f100003;
    public static final int abc_action_mode_done=0x7f100004;
    public static final int abc_activity_chooser_view_see_all=0x7f100005;
    public static final int abc_activitychooserview_choose_application=0x7f100006;
    public static final int abc_capital_off=0x7f100007;
    public static final int abc_capital_on=0x7f100008;
    public static final int abc_menu_alt_shortcut_label=0x7f100009;
    public static final int abc_menu_ctrl_shortcut_label=0x7f10000a;
    public static final int abc_menu_delete_shortcut_label=0x7f10000b;
    public static final int abc_menu_enter_shortcut_label=0x7f10000c;
    public static final int abc_menu_function_shortcut_label=0x7f10000d;
    public static final int abc_menu_meta_shortcut_label=0x7f10000e;
    public static final int abc_menu_shift_shortcut_label=0x7f10000f;
    public static final int abc_menu_space_shortcut_label=0x7f100010;
    public static final int abc_menu_sym_shortcut_label=0x7f100011;
    public static final int abc_prepend_shortcut_label=0x7f100012;
    public static final int abc_search_hint=0x7f100013;
    public static final int abc_searchview_description_clear=0x7f100014;
    public static final int abc_searchview_description_query=0x7f100015;
    public static final int abc_searchview_description_search=0x7f100016;
    public static final int abc_searchview_description_submit=0x7f100017;
    public static final int abc_searchview_description_voice=0x7f100018;
    public static final int abc_shareactionprovider_share_with=0x7f100019;
    public static final int abc_shareactionprovider_share_with_application=0x7f10001a;
    public static final int abc_toolbar_collapse_description=0x7f10001b;
    public static final int app_name=0x7f1001d0;
    public static final int login_again=0x7f10024e;
    public static final int login_cancel=0x7f10024f;
    public static final int login_fail=0x7f100250;
    public static final int login_first=0x7f100251;
    public static final int login_success=0x7f100252;
    public static final int logout_success=0x7f100253;
    public static final int search_menu_title=0x7f1002a8;
    public static final int share_cancel=0x7f1002cc;
    public static final int share_error_appid_nofound=0x7f1002cd;
    public static final int share_error_connect=0x7f1002ce;
    public static final int share_error_connect_server_timeout=0x7f1002cf;
    public static final int share_error_loadPic=0x7f1002d0;
    public static final int share_error_params=0x7f1002d1;
    public static final int share_error_properties=0x7f1002d2;
    public static final int share_error_unknow=0x7f1002d3;
    public static final int share_fail=0x7f1002d4;
    public static final int share_imageurl_can_not_empty=0x7f1002d5;
    public static final int share_processing=0x7f1002d6;
    /**
     * share_sending follows share_processing (0x7f1002d6) at 0x7f1002da, skipping three values, so
     * even related names in one group are not contiguous.
     */
    public static final int share_sending=0x7f1002da;
    public static final int share_success=0x7f1002dc;
    public static final int share_uninstalled_qq=0x7f1002dd;
    public static final int sns_authorize_need=0x7f100328;
    public static final int sns_loadWebPage=0x7f100329;
    public static final int sns_loginFailed_checkNetwork=0x7f10032a;
    public static final int sns_loginFailed_tryAgain=0x7f10032b;
    public static final int sns_repeat_same_msg_tips=0x7f10032c;
    public static final int sns_waitamoment=0x7f10032d;
    public static final int status_bar_notification_info_overflow=0x7f100330;
    /**
     * Names sort as text, not as numbers. tencent_error_1 is 0x7f100370 and tencent_error_10 is
     * 0x7f100371, while tencent_error_2 comes only at 0x7f10037b, after tencent_error_19. An error
     * code n therefore cannot be turned into an ID as 0x7f100370 + n - 1: for n = 2 that gives
     * 0x7f100371, which is tencent_error_10. Codes must be matched to these fields by name.
     */
    public static final int tencent_error_1=0x7f100370;
    public static final int tencent_error_10=0x7f100371;
    public static final int tencent_error_11=0x7f100372;
    public static final int tencent_error_12=0x7f100373;
    public static final int tencent_error_13=0x7f100374;
    public static final int tencent_error_14=0x7f100375;
    public static final int tencent_error_15=0x7f100376;
    public static final int tencent_error_16=0x7f100377;
    public static final int tencent_error_17=0x7f100378;
    public static final int tencent_error_18=0x7f100379;
    public static final int tencent_error_19=0x7f10037a;
    public static final int tencent_error_2=0x7f10037b;
    public static final int tencent_error_20=0x7f10037c;
    public static final int tencent_error_21=0x7f10037d;
    public static final int tencent_error_22=0x7f10037e;
    public static final int tencent_error_23=0x7f10037f;
    public static final int tencent_error_24=0x7f100380;
    public static final int tencent_error_25=0x7f100381;
    public static final int tencent_error_26=0x7f100382;
    public static final int tencent_error_3=0x7f100383;
    public static final int tencent_error_4=0x7f100384;
    public static final int tencent_error_5=0x7f100385;
    public static final int tencent_error_6=0x7f100386;
    public static final int tencent_error_7=0x7f100387;
    public static final int tencent_error_8=0x7f100388;
    /**
     * tencent_error_9 holds the highest ID in the class, closing a block of 26 fields from
     * 0x7f100370 through 0x7f100389 (0x389 - 0x370 + 1 = 26), one for each name tencent_error_1 to
     * tencent_error_26.
     */
    public static final int tencent_error_9=0x7f100389;
}
