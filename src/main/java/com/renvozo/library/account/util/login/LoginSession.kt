/*
 * Holds one login flow's UI style and options and passes them between screens as a Parcelable,
 * stored in an Intent under "login_session" by serialize and read back by fromIntent. A session is
 * built from a LoginBuilder or copied with clone under a new UI. writeToParcel and the Parcel
 * constructor must keep the same field order and encodings. firstPage is a one-shot flag: any
 * read, including the ones inside writeToParcel and clone, clears it on this instance.
 */
package com.renvozo.library.account.util.login

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import com.renvozo.library.account.bean.AccountSdkPhoneExtra
import com.renvozo.library.account.open.LoginBuilder
import com.renvozo.library.account.open.UI

/**
 * 登录会话
 *
 * @param ui 界面样式
 */
class LoginSession(val ui: UI) : Parcelable {
    private var quickPhone: String? = null
    var email: String? = null
    var isEnableSso: Boolean = true
    var isEnableHistory: Boolean = true
    var fromScene: String = ""
    var phoneExtra: AccountSdkPhoneExtra? = null
    private var dialogSubTitle: String? = null
    private var enterPage: String? = null
    /**
     * For example, after the builder sets it to true, the first read returns true and every later
     * read returns false, until a Parcel or the builder sets it again.
     */
    var firstPage: Boolean = false
        get() = field.also { field = false }//第一页标志，仅能一次性判断，读取后置为false
        private set
    private var reason: String? = null
    private var condition: String? = null
    private var fromDialog: Boolean = false
    private var onlyShowVip: Boolean = false//是否只显示VIP相关内容
    private var currentPhone: String? = null
    private var firstEnterLogin: Boolean = false//是否是第一次进入登录页面

    companion object CREATOR : Parcelable.Creator<LoginSession> {
        override fun createFromParcel(parcel: Parcel): LoginSession {
            return LoginSession(parcel)
        }

        override fun newArray(size: Int): Array<LoginSession?> {
            return arrayOfNulls(size)
        }

        /** The session that [serialize] put into the intent, or null if it carries none. */
        fun fromIntent(intent: Intent): LoginSession? = intent.getParcelableExtra("login_session")
    }

    override fun describeContents(): Int = 0

    /** Puts this session into the intent's extras, under the key the login pages read. */
    fun serialize(intent: Intent) {
        intent.putExtra("login_session", this)
    }

    /**
     * currentPhone and firstEnterLogin are not written, so a session read back from a Parcel has
     * them at null and false. Reading firstPage here clears it on this instance.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(ui)
        dest.writeString(quickPhone)
        dest.writeString(email)
        // The SSO and history flags are written as bytes but firstPage, fromDialog and onlyShowVip
        // as Ints, so each field must be read back with the matching method.
        dest.writeByte(if (isEnableSso) 1 else 0)
        dest.writeByte(if (isEnableHistory) 1 else 0)
        dest.writeString(fromScene)
        dest.writeParcelable(phoneExtra, flags)
        dest.writeString(dialogSubTitle)
        dest.writeString(enterPage)
        dest.writeInt(if (firstPage) 1 else 0)
        dest.writeString(reason)
        dest.writeString(condition)
        dest.writeInt(if (fromDialog) 1 else 0)
        dest.writeInt(if (onlyShowVip) 1 else 0)
    }

    constructor(parcel: Parcel) : this(
        parcel.readSerializable() as UI
    ) {
        quickPhone = parcel.readString()
        email = parcel.readString()
        isEnableSso = parcel.readByte() != 0.toByte()
        isEnableHistory = parcel.readByte() != 0.toByte()
        fromScene = parcel.readString() ?: ""
        // The class loader is needed so the Parcel can build AccountSdkPhoneExtra.
        phoneExtra = parcel.readParcelable(AccountSdkPhoneExtra::class.java.classLoader)
        dialogSubTitle = parcel.readString()
        enterPage = parcel.readString()
        firstPage = parcel.readInt() == 1
        reason = parcel.readString()
        condition = parcel.readString()
        fromDialog = parcel.readInt() == 1
        onlyShowVip = parcel.readInt() == 1
    }

    /**
     * Copies only the builder's fields. isEnableSso and isEnableHistory stay true, fromScene stays
     * "", and email, quickPhone, reason, condition and currentPhone stay null.
     */
    constructor(loginBuilder: LoginBuilder) : this(loginBuilder.ui) {
        phoneExtra = loginBuilder.phoneExtra
        dialogSubTitle = loginBuilder.dialogSubTitle
        enterPage = loginBuilder.enterPage
        firstPage = loginBuilder.firstPage
        firstEnterLogin = loginBuilder.firstEnterLogin
        fromDialog = loginBuilder.fromDialog
        onlyShowVip = loginBuilder.onlyShowVip
    }

    /**
     * Copies every field except fromDialog, onlyShowVip, currentPhone and firstEnterLogin, which
     * keep their defaults in the copy. Reading firstPage passes its value to the copy and clears
     * it on this session.
     */
    fun clone(ui: UI): LoginSession {
        val newSession = LoginSession(ui)
        newSession.quickPhone = this.quickPhone
        newSession.email = this.email
        newSession.isEnableSso = this.isEnableSso
        newSession.isEnableHistory = this.isEnableHistory
        newSession.fromScene = this.fromScene
        newSession.phoneExtra = this.phoneExtra
        newSession.dialogSubTitle = this.dialogSubTitle
        newSession.enterPage = this.enterPage
        newSession.firstPage = this.firstPage
        newSession.reason = this.reason
        newSession.condition = this.condition
        return newSession
    }

    fun setQuickPhone(quickPhone: String?) {
        this.quickPhone = quickPhone
    }


    fun getReason() = reason

    fun setReason(reason: String?) {
        this.reason = reason
    }

    fun getCondition() = condition

    fun setCondition(condition: String?) {
        this.condition = condition
    }

    fun getFromDialog() = fromDialog

    fun getOnlyShowVip() = onlyShowVip

    fun setOnlyShowVip(onlyShowVip: Boolean) {
        this.onlyShowVip = onlyShowVip
    }

    fun getCurrentPhone(): String? {
        return currentPhone
    }

    fun setCurrentPhone(currentPhone: String?) {
        this.currentPhone = currentPhone
    }

    fun getFirstEnterLogin(): Boolean {
        return firstEnterLogin
    }


}
