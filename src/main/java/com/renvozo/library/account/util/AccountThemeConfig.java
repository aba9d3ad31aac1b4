// The account SDK's theme of its login screens (colours and drawables the app sets).
package com.renvozo.library.account.util;

import android.graphics.drawable.Drawable;

/**
 * Plain holder of public fields that screens read directly; anything never set stays 0, null or
 * false.
 */
public class AccountThemeConfig {
    /**
     * Colour fields hold whatever int the app passes; nothing here checks whether it is a colour
     * value or a resource id.
     */
    public int hintTextColor;
    public int labelTextColor;
    public int titleBarColor;
    public int contentTextColor;
    public int inputBackgroundColor;
    /**
     * Drawables start null, so a screen that reads one before its setter ran gets null.
     */
    public Drawable loadingDrawable;
    public int loadingBackgroundColor;
    public int linkColor;
    public int voiceCodeIcon;
    public int inputCornerRadius;
    /**
     * Both flags start false, and only the builder's setters turn them true.
     */
    public boolean showVoiceCode;
    public boolean showPasswordToggle;
    public int buttonTextColor;
    public int colorRes;
    public int dividerColor;
    public Drawable buttonBackground;
    public Drawable outlineButtonBackground;

    /** Type 1 buttons (filled) take the button text colour. */
    public int getCustomType1TextColor() {
        return buttonTextColor;
    }

    /** Type 2 buttons (outlined) take the main colour. */
    public int getCustomType2TextColor() {
        return colorRes;
    }

    /** Highlighted names (such as the SSO app's) take the link colour. */
    public int getHighlightColorRes() {
        return linkColor;
    }

    /** No subtitle for the bind dialog is set: 0. */
    public int getDialogBindSubTitle() {
        return 0;
    }

    /**
     * Each setter writes straight into one config and returns the builder so calls can chain; a
     * later call to the same setter overwrites the earlier value.
     */
    public static class Builder {
        /**
         * Created with the builder rather than in build(), so every setter call lands on this same
         * object.
         */
        private final AccountThemeConfig config = new AccountThemeConfig();

        public Builder setHintTextColor(int color) { config.hintTextColor = color; return this; }
        public Builder setLabelTextColor(int color) { config.labelTextColor = color; return this; }
        public Builder setTitleBarColor(int color) { config.titleBarColor = color; return this; }
        public Builder setContentTextColor(int color) { config.contentTextColor = color; return this; }
        public Builder setInputBackgroundColor(int color) { config.inputBackgroundColor = color; return this; }
        public Builder setLoadingDrawable(Drawable drawable) { config.loadingDrawable = drawable; return this; }
        public Builder setLoadingBackgroundColor(int color) { config.loadingBackgroundColor = color; return this; }
        public Builder setLinkColor(int color) { config.linkColor = color; return this; }
        public Builder setVoiceCodeIcon(int icon) { config.voiceCodeIcon = icon; return this; }
        public Builder setInputCornerRadius(int radius) { config.inputCornerRadius = radius; return this; }
        public Builder setShowVoiceCode(boolean show) { config.showVoiceCode = show; return this; }
        public Builder setShowPasswordToggle(boolean show) { config.showPasswordToggle = show; return this; }
        public Builder setButtonTextColor(int color) { config.buttonTextColor = color; return this; }
        public Builder setColorRes(int color) { config.colorRes = color; return this; }
        public Builder setDividerColor(int color) { config.dividerColor = color; return this; }
        public Builder setButtonBackground(Drawable drawable) { config.buttonBackground = drawable; return this; }
        public Builder setOutlineButtonBackground(Drawable drawable) { config.outlineButtonBackground = drawable; return this; }

        /**
         * Returns the same instance each time rather than a copy: setters called after build()
         * still change a config already handed out, and two build() calls give one shared object.
         */
        public AccountThemeConfig build() {
            return config;
        }
    }
}
