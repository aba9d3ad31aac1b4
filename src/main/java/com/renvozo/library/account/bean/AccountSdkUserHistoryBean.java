/*
 * Holds one locally stored account record, serialized with Gson under the SerializedName keys. The
 * transient flags, which Gson skips by default, carry per-session UI and refresh state. Identity
 * is the uid alone: equals and hashCode ignore every other field, so hash-based collections and
 * list lookups treat records with the same uid as one. Reading the device password respects
 * devicePasswordEnable unless the caller bypasses it. toString dumps fields through reflection
 * only when the log level is not NONE.
 */
package com.renvozo.library.account.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.renvozo.library.account.util.AccountSdkLog;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 本地保存的用户数据
 */
public class AccountSdkUserHistoryBean extends AccountSdkBaseBean {
    @SerializedName("uid")
    private String uid;
    @SerializedName("platform")
    private String platform;
    @SerializedName("one_click")
    private String one_click;
    @SerializedName("loginHistory")
    private String loginHistory;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("screen_name")
    private String screen_name;
    @SerializedName("phone")
    private String phone;
    @SerializedName("phone_cc")
    private String phone_cc;
    @SerializedName("email")
    private String email;
    /**
     * Initialized to true, so a record created in code appears in recent lists until this is set
     * false.
     */
    @SerializedName("showInRecent")
    private boolean showInRecent = true;
    /**
     * Initialized to an empty AccountVipBean so that isVip has an object to read. setVip(null) is
     * still tolerated, because isVip checks for null.
     */
    @SerializedName("vip")
    private AccountVipBean vip = new AccountVipBean();
    @SerializedName("devicePassword")
    private String devicePassword;
    /**
     * When false, getDevicePassword() returns null instead of the stored value, while
     * getDevicePassword(false) still returns it.
     */
    @SerializedName("devicePasswordEnable")
    private boolean devicePasswordEnable = true;
    @SerializedName("enabled")
    private boolean enabled = true;

    @Nullable
    @SerializedName("method_list")
    private List<LoginMethodBean> loginMethodList;

    /**
     * 是否显示登录方式列表
     */
    private transient boolean showLoginMethodList;

    /**
     * 是否要刷新vip状态
     */
    private transient boolean refreshVip;
    /**
     * 是否要刷新手机号账号的手机号
     */
    private transient boolean refreshPhone;
    /**
     * 是否要刷新设备密码
     */
    private transient boolean refreshDevicePassword;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDevicePassword() {
        return getDevicePassword(true);
    }

    /**
     * With checkEnable true, returns null while devicePasswordEnable is false. With checkEnable
     * false, returns the raw field regardless of the flag.
     */
    public String getDevicePassword(boolean checkEnable) {
        if (checkEnable) {
            if (!devicePasswordEnable) {
                return null;
            }
        }
        return devicePassword;
    }

    public void setDevicePassword(String devicePassword) {
        this.devicePassword = devicePassword;
    }

    public boolean isDevicePasswordEnable() {
        return devicePasswordEnable;
    }

    public void setDevicePasswordEnable(boolean devicePasswordEnable) {
        this.devicePasswordEnable = devicePasswordEnable;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getLoginHistory() {
        return loginHistory;
    }

    public void setLoginHistory(String loginHistory) {
        this.loginHistory = loginHistory;
    }

    @Nullable
    public List<LoginMethodBean> getLoginMethodList() {
        return loginMethodList;
    }

    public void setLoginMethodList(@Nullable List<LoginMethodBean> loginMethodList) {
        this.loginMethodList = loginMethodList;
    }

    public String getOne_click() {
        return one_click;
    }

    public void setOne_click(String one_click) {
        this.one_click = one_click;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone_cc() {
        return phone_cc;
    }

    public void setPhone_cc(String phone_cc) {
        this.phone_cc = phone_cc;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public boolean isShowInRecent() {
        return showInRecent;
    }

    public void setShowInRecent(boolean showInRecent) {
        this.showInRecent = showInRecent;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public AccountVipBean getVip() {
        return vip;
    }

    public void setVip(AccountVipBean vip) {
        this.vip = vip;
    }

    /**
     * True only for a status of exactly 1; a null vip or any other status gives false.
     */
    public boolean isVip() {
        return vip != null && vip.getStatus() == 1;
    }

    public boolean isShowLoginMethodList() {
        return showLoginMethodList;
    }

    public void setShowLoginMethodList(boolean showLoginMethodList) {
        this.showLoginMethodList = showLoginMethodList;
    }

    public boolean isRefreshVip() {
        return refreshVip;
    }

    public void setRefreshVip(boolean refreshVip) {
        this.refreshVip = refreshVip;
    }

    public boolean isRefreshPhone() {
        return refreshPhone;
    }

    public void setRefreshPhone(boolean refreshPhone) {
        this.refreshPhone = refreshPhone;
    }

    public boolean isRefreshDevicePassword() {
        return refreshDevicePassword;
    }

    public void setRefreshDevicePassword(boolean refreshDevicePassword) {
        this.refreshDevicePassword = refreshDevicePassword;
    }

    @Override
    public String toString() {
        // When AccountSdkLog.getDebugLevel() equals DebugLevel.NONE, the inherited toString is used and no
        // fields are listed.
        if (AccountSdkLog.getDebugLevel() == AccountSdkLog.DebugLevel.NONE) {
            return super.toString();
        }
        StringBuilder b = new StringBuilder();
        b.append("***** AccountSdkUserHistoryBean *****").append("\n");
        // getDeclaredFields covers only the fields declared by the runtime class itself, not those
        // inherited from AccountSdkBaseBean. It includes the transient flags, and the JVM
        // guarantees no particular order.
        for (Field field : this.getClass().getDeclaredFields()) {
            if (!field.isAccessible()) {
                // Needed so that field.get can read the private fields instead of throwing
                // IllegalAccessException.
                field.setAccessible(true);
            }
            try {
                b.append(field.getName()).append(":").append(field.get(this)).append(";\n");
            } catch (IllegalAccessException e) {
                AccountSdkLog.error(e.toString(), e);
            }
        }
        return b.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AccountSdkUserHistoryBean)) return false;
        AccountSdkUserHistoryBean that = (AccountSdkUserHistoryBean) o;
        // TextUtils.equals treats two null uids as equal, which stays consistent with hashCode
        // returning 0 for a null uid.
        return TextUtils.equals(uid, that.uid);
    }

    @Override
    public int hashCode() {
        return uid != null ? uid.hashCode() : 0;
    }
}
