/*
 * A plain bean with one getter and setter per field and no logic: the user's id, screen name,
 * avatar, phone with its phone_cc, email and hasPhone flag, plus the assoc uid, phone, phone cc
 * and encoded phone. Numbers and the flag read 0 or false, and strings read null, until they are
 * set. Getter names keep the fields' own spelling, snake case included.
 */
package com.renvozo.library.account.open;


/**
 * The signed-in user as the account server describes it (the user_ex JSON).
 */
public class AccountUserBean {
    private long id;
    private String screen_name;
    private String avatar;
    private String phone;
    /**
     * A primitive int, so an unset code reads 0, the same as a stored 0.
     */
    private int phone_cc;
    private String email;
    /**
     * A primitive boolean cannot tell a value that was never set from false.
     */
    private boolean hasPhone;
    private long assocUid;
    private String assocPhone;
    private int assocPhoneCc;
    private String assocPhoneEncoded;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getPhone_cc() {
        return phone_cc;
    }

    public void setPhone_cc(int phone_cc) {
        this.phone_cc = phone_cc;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isHasPhone() {
        return hasPhone;
    }

    public void setHasPhone(boolean hasPhone) {
        this.hasPhone = hasPhone;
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

    public String getAssocPhoneEncoded() {
        return assocPhoneEncoded;
    }

    public void setAssocPhoneEncoded(String assocPhoneEncoded) {
        this.assocPhoneEncoded = assocPhoneEncoded;
    }

}
