/*
 * Sends settings screen analytics through AnalyticsWrapper from one shared instance. The show and
 * hide reports open and close a page named "settings", and each switch report sends one event
 * whose "after_value" parameter carries the switch's new state as a string.
 */
package com.renvozo.chic.setting.helper;

import com.renvozo.chic.utils.DimensionUtilsKt;
import com.renvozo.chic.utils.analytics.AnalyticsWrapper;

public final class SettingsReporter {
    public static final SettingsReporter INSTANCE = new SettingsReporter();

    private SettingsReporter() {
    }

    public final void reportSettingsShow() {
        // Uses the same page name as reportSettingsHide, so the two calls bracket one visit to the
        // page.
        AnalyticsWrapper.onPageStart("settings");
    }

    public final void reportSettingsHide() {
        AnalyticsWrapper.onPageEnd("settings");
    }

    public final void reportCountdownSwitch(int value) {
        // The value is sent unchanged as a decimal string; for example, 5 becomes "5".
        AnalyticsWrapper.trackEventPair("click_countdown_switch", "after_value", String.valueOf(value));
    }

    public final void reportGridlinesSwitch(boolean enabled) {
        DimensionUtilsKt.getBooleanToInt(enabled);
        // Enabled is sent as "1" and disabled as "0"; the other boolean switch reports below use
        // the same encoding.
        AnalyticsWrapper.trackEventPair("click_gridlines_switch", "after_value", String.valueOf(enabled ? 1 : 0));
    }

    public final void reportSaveToAlbumSwitch(boolean enabled) {
        DimensionUtilsKt.getBooleanToInt(enabled);
        AnalyticsWrapper.trackEventPair("click_save_to_system_album_switch", "after_value", String.valueOf(enabled ? 1 : 0));
    }

    public final void reportMuteSwitch(boolean enabled) {
        DimensionUtilsKt.getBooleanToInt(enabled);
        AnalyticsWrapper.trackEventPair("click_mute_switch", "after_value", String.valueOf(enabled ? 1 : 0));
    }

    public final void reportMeiyanSwitch(boolean enabled) {
        DimensionUtilsKt.getBooleanToInt(enabled);
        AnalyticsWrapper.trackEventPair("click_meiyan_switch", "after_value", String.valueOf(enabled ? 1 : 0));
    }

    public final void reportMeixingSwitch(boolean enabled) {
        DimensionUtilsKt.getBooleanToInt(enabled);
        AnalyticsWrapper.trackEventPair("click_meixing_switch", "after_value", String.valueOf(enabled ? 1 : 0));
    }

    public final void reportAutoMakeupSwitch(boolean enabled) {
        DimensionUtilsKt.getBooleanToInt(enabled);
        AnalyticsWrapper.trackEventPair("click_auto_makeup_switch", "after_value", String.valueOf(enabled ? 1 : 0));
    }
}
