/*
 * Plain data holder for a login answer with no logic: each getter returns its field and each
 * setter overwrites it without any check. Most fields have both a getter and a setter.
 * register_process, need_verify_email, register_token, need_phone, bind_phone_suggest,
 * assocPhoneEncoded and external_user have only getters, so they keep their defaults unless
 * something fills the fields directly, such as a reflection-based parser.
 */
package com.renvozo.library.account.bean;

import com.renvozo.library.account.open.AccountUserBean;

/**
 * What the account server answers to a login: the tokens, their expiry and the user.
 */
public class AccountSdkLoginSuccessBean {
    /**
     * Primitive fields default to 0 and booleans to false, so a value that was never filled reads
     * as zero or false, never as null.
     */
    private long uid;
    private String platform;
    private String access_token;
    private String refresh_token;
    /**
     * Both expiry values are kept exactly as given; the bean converts no units and checks no
     * expiry, so any comparison with the clock happens in the caller.
     */
    private long expires_at;
    private long refresh_expires_at;
    /**
     * Like the expiries, this is a raw number with no check or conversion here.
     */
    private long refresh_time;
    private String client_id;
    private String device_login_pwd;
    private boolean show_user_info_form;
    private boolean register_process;
    private int typeEvent;
    private String webview_token;
    private long assocUid;
    private String assocPhone;
    /**
     * An int default of 0 here cannot be told apart from an explicit 0 code.
     */
    private int assocPhoneCc;
    private String assocPhoneEncoded;
    /**
     * Null unless the login answer carried a platform user; nothing in this class sets it, and
     * getExternalUserInfo returns it as is.
     */
    private ExternalUserInfo external_user;
    /**
     * Null until setUser or the filling code sets it, so any reader of the user's details has to
     * allow for null.
     */
    private AccountUserBean user;
    private boolean need_phone;
    private boolean bind_phone_suggest;
    private boolean need_verify_email;
    private String register_token;
    /**
     * The setter stores the caller's map reference and the getter returns that same map, so a
     * change made through either side shows on both.
     */
    private java.util.Map<String, AccountModuleClientBean> moduleClientBean;

    /**
     * True when this login created the account.
     */
    public boolean isRegister_process() {
        return register_process;
    }

    /**
     * True when the email's account is not verified yet: register_token goes with its verify code.
     */
    public boolean isNeed_verify_email() {
        return need_verify_email;
    }

    /**
     * No setter exists, so this stays null unless the field is filled directly.
     */
    public String getRegister_token() {
        return register_token;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public long getExpires_at() {
        return expires_at;
    }

    public void setExpires_at(long expires_at) {
        this.expires_at = expires_at;
    }

    public long getRefresh_expires_at() {
        return refresh_expires_at;
    }

    public void setRefresh_expires_at(long refresh_expires_at) {
        this.refresh_expires_at = refresh_expires_at;
    }

    public long getRefresh_time() {
        return refresh_time;
    }

    public void setRefresh_time(long refresh_time) {
        this.refresh_time = refresh_time;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getDevice_login_pwd() {
        return device_login_pwd;
    }

    public void setDevice_login_pwd(String device_login_pwd) {
        this.device_login_pwd = device_login_pwd;
    }

    public boolean isShow_user_info_form() {
        return show_user_info_form;
    }

    public void setShow_user_info_form(boolean show_user_info_form) {
        this.show_user_info_form = show_user_info_form;
    }

    public int getTypeEvent() {
        return typeEvent;
    }

    public void setTypeEvent(int typeEvent) {
        this.typeEvent = typeEvent;
    }

    public String getWebview_token() {
        return webview_token;
    }

    public void setWebview_token(String webview_token) {
        this.webview_token = webview_token;
    }

    public long getAssocUid() {
        return assocUid;
    }

    public void setAssocUid(long assocUid) {
        this.assocUid = assocUid;
    }

    public String getAssocPhone() {
        return assocPhone;
    }

    public void setAssocPhone(String assocPhone) {
        this.assocPhone = assocPhone;
    }

    public int getAssocPhoneCc() {
        return assocPhoneCc;
    }

    public void setAssocPhoneCc(int assocPhoneCc) {
        this.assocPhoneCc = assocPhoneCc;
    }

    public AccountUserBean getUser() {
        return user;
    }

    public void setUser(AccountUserBean user) {
        this.user = user;
    }


    /** The login's tokens per session, as the login store keeps them. */
    public java.util.Map<String, AccountModuleClientBean> getModuleClientBean() {
        return moduleClientBean;
    }

    public void setModuleClientBean(java.util.Map<String, AccountModuleClientBean> moduleClientBean) {
        this.moduleClientBean = moduleClientBean;
    }

    /** The account must bind a phone before the login goes through. */
    public boolean isNeed_phone() {
        return need_phone;
    }

    /** The server suggests binding a phone; the user may skip it. */
    public boolean isBind_phone_suggest() {
        return bind_phone_suggest;
    }

    /**
     * Read-only like register_token, and null unless filled directly.
     */
    public String getAssocPhoneEncoded() {
        return assocPhoneEncoded;
    }

    /** The platform's own user, for a platform login. */
    public ExternalUserInfo getExternalUserInfo() {
        return external_user;
    }

    /** The name and avatar the login platform gave. */
    public static class ExternalUserInfo {
        /**
         * Neither field has a setter, and the getters use camel-case names over the snake-case
         * fields; both return null unless filled directly.
         */
        private String screen_name;
        private String avatar;

        public String getScreenName() {
            return screen_name;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
