/*
 * Holds three int account flags, exist, log_off_audit and log_off, as received; they have no
 * setters, so they stay 0 unless filled directly, and nothing here interprets them.
 */
package com.renvozo.library.account.bean;

/**
 * The account server's status of an account.
 */
public class AccountSdkUserStatusBean {
    public static class ResponseBean {
        private int exist;
        private int log_off_audit;
        private int log_off;

        public int getExist() {
            return exist;
        }

        public int getLog_off_audit() {
            return log_off_audit;
        }

        public int getLog_off() {
            return log_off;
        }
    }
}
