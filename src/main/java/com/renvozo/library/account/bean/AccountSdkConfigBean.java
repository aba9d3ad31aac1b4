package com.renvozo.library.account.bean;

/**
 * The account server's client configuration (login switches).
 */
public class AccountSdkConfigBean {
    public static class Response {
        /** 1: the signed-in user allows data collection. */
        public int allow_collect;
        /** 0: the service keeps no login history on the device. */
        public int open_login_history;
        /** 1: the carrier's one-tap login is open (China Mobile, Telecom, Unicom). */
        public int cmcc_quick_login;
        public int ctcc_quick_login;
        public int cucc_quick_login;
    }
}
