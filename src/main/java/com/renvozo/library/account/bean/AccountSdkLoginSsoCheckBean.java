package com.renvozo.library.account.bean;

import java.util.List;
import java.util.Objects;

/**
 * The account server's check of a sibling app's login (SSO): the checked login is sent back when
 * logging in with it.
 */
public class AccountSdkLoginSsoCheckBean {
    public static class ResponseBean {
        public List<DataBean> access_token_list;
    }

    /** A sibling app's login: its app, client, token, and the account's uid, name, avatar and VIP state. */
    public static class DataBean {
        public String uid;
        public String app_name;
        public String client_id;
        public String access_token;
        public String screen_name;
        public String icon;
        public AccountVipBean vip;

        /** Whether the sibling app's account is a VIP (its VIP state says status 1). */
        public boolean isVip() {
            return vip != null && vip.getStatus() == 1;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof DataBean)) {
                return false;
            }
            DataBean other = (DataBean) o;
            return Objects.equals(uid, other.uid) && Objects.equals(client_id, other.client_id);
        }

        @Override
        public int hashCode() {
            return Objects.hash(uid, client_id);
        }
    }
}
