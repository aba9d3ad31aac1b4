/*
 * Carries a phone area code and number between components as a Parcelable, built either from a
 * verify-phone bean or from the two strings directly. writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package com.renvozo.library.account.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AccountSdkPhoneExtra implements Parcelable {
    private final String areaCode;
    private String phoneNumber;

    public AccountSdkPhoneExtra(AccountSdkVerifyPhoneDataBean bean) {
        this(bean.getPhoneCC(), bean.getPhoneNum());
    }

    public AccountSdkPhoneExtra(String areaCode, String phoneNumber) {
        this.areaCode = areaCode;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Java evaluates arguments left to right, so the first readString becomes areaCode and the
     * second becomes phoneNumber. This matches the order writeToParcel writes them.
     */
    protected AccountSdkPhoneExtra(Parcel in) {
        this(in.readString(), in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(areaCode);
        dest.writeString(phoneNumber);
    }

    public static final Creator<AccountSdkPhoneExtra> CREATOR = new Creator<AccountSdkPhoneExtra>() {
        @Override
        public AccountSdkPhoneExtra createFromParcel(Parcel in) {
            return new AccountSdkPhoneExtra(in);
        }

        @Override
        public AccountSdkPhoneExtra[] newArray(int size) {
            return new AccountSdkPhoneExtra[size];
        }
    };

    public String getAreaCode() {
        return areaCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
