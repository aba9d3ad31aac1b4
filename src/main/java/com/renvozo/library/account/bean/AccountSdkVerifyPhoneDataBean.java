/*
 * Serializable carrier for a phone verification step. It holds account identifiers, a password,
 * login data, the platform, and the phone area code and number, which AccountSdkPhoneExtra copies
 * through its bean constructor. The from field decides the type string, and getPhoneEncode returns
 * the number as masked by QuickLoginPhoneHelper.
 */
package com.renvozo.library.account.bean;

import com.renvozo.library.account.util.login.QuickLoginPhoneHelper;

import java.io.Serializable;

public class AccountSdkVerifyPhoneDataBean implements Serializable {
    private String accountId;
    private String accountName;
    private String pwd;
    //1表示注册
    private int from;
    private String loginData;
    private String platform;
    private String phoneCC;
    private String phoneNum;


    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getLoginData() {
        return loginData;
    }

    public void setLoginData(String loginData) {
        this.loginData = loginData;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPhoneEncode() {
        return QuickLoginPhoneHelper.maskPhone(phoneNum);
    }

    public String getPhoneCC() {
        return phoneCC;
    }

    public void setPhoneCC(String phoneCC) {
        this.phoneCC = phoneCC;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getType() {
        // Only a from value of exactly 1 gives "register"; the default 0 and every other value
        // give "verification".
        return from == 1 ? "register" : "verification";
    }
}
