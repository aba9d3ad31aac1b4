/*
 * Carries cloud-disk login settings between screens as a Parcelable: the OAuth model class, title,
 * subtitle, activity text, policy list and a first-page flag. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order, so a new field has to go in at the
 * same position in both.
 */
package com.renvozo.library.account.util.login

import android.os.Parcel
import android.os.Parcelable
import com.renvozo.library.account.activity.clouddisk.oauth.CloudDiskOAuthModel
import com.renvozo.library.account.bean.AccountPolicyBean

/**
 * 网盘登录会话
 *
 * @param oauthClass 网盘业务用到的登录授权model对应的Class
 */
class CloudDiskLoginSession(
    val oauthClass: Class<out CloudDiskOAuthModel>
) : Parcelable {
    /**
     * The private setters mean the text fields and policyList are assigned only by the Parcel
     * constructor here, so a session built from a class alone keeps empty strings and a null list.
     */
    var title = ""
        private set
    var subTitle = ""
        private set
    var activityContent = ""
        private set
    var policyList: List<AccountPolicyBean>? = null
        private set
    var firstPage = true


    companion object CREATOR : Parcelable.Creator<CloudDiskLoginSession> {
        override fun createFromParcel(parcel: Parcel): CloudDiskLoginSession? {
            return CloudDiskLoginSession(parcel)
        }

        override fun newArray(size: Int): Array<CloudDiskLoginSession?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(oauthClass)
        dest.writeString(title)
        dest.writeString(subTitle)
        dest.writeString(activityContent)
        // A null list is written as null and read back as null rather than an empty list.
        dest.writeSerializable(policyList?.let { ArrayList(it) })
        // The Boolean is stored as an Int, 1 for true and 0 for false, and read back with == 1.
        dest.writeInt(if (firstPage) 1 else 0)
    }

    /**
     * The superclass is built from the first Serializable read, so the oauthClass read must stay
     * first, matching writeToParcel. A null string becomes "", so the text fields are never null
     * after unparceling.
     */
    constructor(parcel: Parcel) : this(
        parcel.readSerializable() as Class<out CloudDiskOAuthModel>
    ) {
        title = parcel.readString() ?: ""
        subTitle = parcel.readString() ?: ""
        activityContent = parcel.readString() ?: ""
        @Suppress("UNCHECKED_CAST")
        policyList = parcel.readSerializable() as ArrayList<AccountPolicyBean>?
        firstPage = parcel.readInt() == 1
    }
}
