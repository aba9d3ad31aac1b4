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

    public static class Builder {
        private String loginScene;

        public AdLoginSession build() {
            return new AdLoginSession(loginScene);
        }
    }
}
