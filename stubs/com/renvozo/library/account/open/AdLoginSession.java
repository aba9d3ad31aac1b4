// Stand-in for the account SDK's ad login session: the scene an ad login was opened from.
package com.renvozo.library.account.open;

public class AdLoginSession {
    private final String loginScene;

    private AdLoginSession(String loginScene) {
        this.loginScene = loginScene;
    }

    public String getLoginScene() {
        return loginScene;
    }

    /** The login button's title; empty keeps the screen's own. */
    public String getBtnTitle() {
        return "";
    }

    /** The login button's text colour; 0 keeps the screen's own. */
    public int getBtnTextColor() {
        return 0;
    }

    public int getBtnBackgroundColor() {
        return 0;
    }

    public android.graphics.drawable.Drawable getBtnBackgroundDrawable() {
        return null;
    }

    public int getOtherBtnTextColor() {
        return 0;
    }

    public static class Builder {
        private String loginScene;

        public AdLoginSession build() {
            return new AdLoginSession(loginScene);
        }
    }
}
