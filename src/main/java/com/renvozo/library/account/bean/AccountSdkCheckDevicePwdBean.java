package com.renvozo.library.account.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The account server's answer on whether this device keeps a login password: whether device
 * passwords are open here, and the account's profile as it is now.
 */
public class AccountSdkCheckDevicePwdBean {
    public static class ResponseBean {
        @SerializedName("is_valid")
        private boolean valid;
        @SerializedName("device_login_pwd")
        private String deviceLoginPwd;
        @SerializedName("screen_name")
        private String screenName;
        private String avatar;
        @SerializedName("login_history")
        private String loginHistory;
        private AccountVipBean vip;
        @SerializedName("login_method_list")
        private List<LoginMethodBean> loginMethodList;

        public boolean isValid() {
            return valid;
        }

        public String getDeviceLoginPwd() {
            return deviceLoginPwd;
        }

        public String getScreenName() {
            return screenName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getLoginHistory() {
            return loginHistory;
        }

        public AccountVipBean getVip() {
            return vip;
        }

        public List<LoginMethodBean> getLoginMethodList() {
            return loginMethodList;
        }
    }
}
