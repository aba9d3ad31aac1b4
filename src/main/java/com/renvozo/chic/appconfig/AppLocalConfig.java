package com.renvozo.chic.appconfig;

import android.net.Uri;
import android.widget.EditText;

import java.util.Arrays;

/**
 * The debug config entries AppConfigDialog shows and AppSwitches reads. A String entry is a choice
 * among its options, a boolean one a switch, an EditText one free text; value holds what the config
 * file gave, and with no file every entry reads as its first option, or off.
 */
public enum AppLocalConfig {
    environment_api(String.class, "API environment", "release", "pre", "beta"),
    switch_h5_environment(boolean.class, "H5 test environment"),
    enable_api_throw_exception(boolean.class, "Throw on API errors"),
    language(String.class, "Language", "system", "zh-Hans", "zh-Hant", "en", "ja"),
    effect(String.class, "Effect", "default", "on"),
    enable_online_asset(boolean.class, "Online materials from assets"),
    virtual_gid(EditText.class, "Virtual gid"),
    make_up_alpha(EditText.class, "Makeup alpha (0-100)"),
    use_config_make_up_alpha(boolean.class, "Use the makeup alpha above"),
    close_prevent_screen_shot(boolean.class, "Allow screenshots"),
    new_user_dialog(String.class, "New user dialog", "none", "A", "B", "A and B"),
    enable_camera_guide(boolean.class, "Camera guide always"),
    enable_save_original(boolean.class, "Save the original picture"),
    videoThemeRatio(String.class, "Video theme ratio", "default", "1:1", "3:4", "9:16"),
    // No option past the default: a debug config may not set the VIP state (SubscribeCache reads the index).
    subscribe(String.class, "Subscription", "default"),
    camera_ui_debug(boolean.class, "Camera UI debug"),
    enable_camera_dump(boolean.class, "Camera dump"),
    debug_ab_force_hit_codes(EditText.class, "AB codes to force");

    /** Set once a config file has been read at startup; until then the entries are off. */
    public static boolean waiting;
    /** From Android R on, the config file's MediaStore row. */
    public static Uri configFileInsertUri;

    public final Class<?> clazz;
    public final String desc;
    public final String[] option;
    public final String editHint;
    public Runnable runnable;
    public Object value;

    AppLocalConfig(Class<?> clazz, String desc, String... option) {
        this.clazz = clazz;
        this.desc = desc;
        this.option = option;
        this.editHint = desc;
    }

    public static boolean isEnabled() {
        return waiting;
    }

    public String getConfigOption() {
        if (value != null) {
            return value.toString();
        }
        return option.length > 0 ? option[0] : "";
    }

    public int getConfigOptionIndex() {
        return Math.max(0, Arrays.asList(option).indexOf(getConfigOption()));
    }

    public boolean getConfigSwitch() {
        return Boolean.TRUE.equals(value);
    }
}
