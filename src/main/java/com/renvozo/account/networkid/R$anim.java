/*
 * Holds integer constants that identify animation resources by name, so code can pass them to
 * Android APIs that load or apply animations by resource ID, such as activity transition
 * overrides. Callers should use the constant names rather than the numeric literals.
 */
package com.renvozo.account.networkid;

public final class R$anim
{

    /**
     * The private constructor stops instantiation, and the final class cannot be subclassed, so
     * the class acts only as a namespace for its static constants.
     */
    private R$anim()
    {
    }

    /**
     * Each value is a compile-time constant, so referencing code embeds the number directly. All
     * values here share the upper 16 bits 0x7f01 and are distinct.
     */
    public static final int abc_fade_in = 0x7f010000;
    public static final int abc_fade_out = 0x7f010001;
    public static final int abc_grow_fade_in_from_bottom = 0x7f010002;
    public static final int abc_popup_enter = 0x7f010003;
    public static final int abc_popup_exit = 0x7f010004;
    public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;
    public static final int abc_slide_in_bottom = 0x7f010006;
    public static final int abc_slide_in_top = 0x7f010007;
    public static final int abc_slide_out_bottom = 0x7f010008;
    public static final int abc_slide_out_top = 0x7f010009;
    public static final int abc_tooltip_enter = 0x7f01000a;
    public static final int abc_tooltip_exit = 0x7f01000b;
    public static final int accountsdk_activity_slide_top = 0x7f01000c;
    public static final int accountsdk_dialog_activity_enter = 0x7f01000d;
    public static final int accountsdk_dialog_activity_exit = 0x7f01000e;
    public static final int accountsdk_focus_inner_gone = 0x7f01000f;
    public static final int accountsdk_focus_inner_visible = 0x7f010010;
    public static final int accountsdk_focus_outer_gone = 0x7f010011;
    public static final int accountsdk_focus_outer_visible = 0x7f010012;
    public static final int accountsdk_slide_in_bottom = 0x7f010013;
    public static final int accountsdk_slide_in_left = 0x7f010014;
    public static final int accountsdk_slide_in_right = 0x7f010015;
    public static final int accountsdk_slide_no_anim = 0x7f010016;
    public static final int accountsdk_slide_out_bottom = 0x7f010017;
    public static final int accountsdk_slide_out_left = 0x7f010018;
    public static final int accountsdk_slide_out_right = 0x7f010019;
    /**
     * Checkbox and radio button transitions are split into several separately numbered animations,
     * one entry for each animated part of the button.
     */
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f01001a;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f01001b;
    public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f01001c;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f01001d;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f01001e;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f01001f;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010020;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010021;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010022;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f010023;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f010024;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f010025;
    /**
     * The IDs are not contiguous: after 0x7f010025 the next value is 0x7f010039, then 0x7f010040,
     * a step of 7. Looping from the first ID to the last would hit numbers that no constant here
     * defines.
     */
    public static final int gy_anim_loading = 0x7f010039;
    public static final int umcsdk_anim_loading = 0x7f010040;
}
