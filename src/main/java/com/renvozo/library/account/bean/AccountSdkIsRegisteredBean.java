package com.renvozo.library.account.bean;

/**
 * The account server's answer on whether a phone is registered.
 */
public class AccountSdkIsRegisteredBean {
    public static class ResponseInfo {
        /** 0 when no account has the phone. */
        private int is_registered;
        /** The account that has the phone. */
        private UserData user;
        /** The account that asks to bind it. */
        private UserData current_user;

        public int getIs_registered() {
            return is_registered;
        }

        public UserData getUser() {
            return user;
        }

        public UserData getCurrent_user() {
            return current_user;
        }
    }

    /** An account as the bound-phone dialog shows it. */
    public static class UserData {
        private String screen_name;
        private String avatar;

        public String getScreen_name() {
            return screen_name;
        }

        public void setScreen_name(String screen_name) {
            this.screen_name = screen_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
