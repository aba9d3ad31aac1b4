package com.renvozo.library.account.bean;

/**
 * The account server's answer on whether a phone is registered.
 */
public class AccountSdkIsRegisteredBean {
    public static class ResponseInfo {
        private int is_registered;

        public int getIs_registered() {
            return is_registered;
        }
    }
}
