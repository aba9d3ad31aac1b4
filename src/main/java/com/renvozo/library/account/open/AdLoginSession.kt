package com.renvozo.library.account.open

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.activity.viewmodel.AdLoginSessionViewModel

/**
 * The ad login panel's session: the ad picture the panel shows and what the host app set for its
 * buttons (an empty title or a colour of 0 keeps the panel's own).
 */
class AdLoginSession private constructor(
    val adUrl: String,
    val btnTitle: String,
    val btnTextColor: Int,
    val btnBackgroundColor: Int
) : Parcelable {

    val closeIcon: String = ""
    val agreementName: String? = null
    val agreementUrl: String? = null
    val otherBtnTextColor: Int = 0
    val loginScene: String? = null

    /** The login button's background in the button colour; null keeps the panel's own. */
    val btnBackgroundDrawable: Drawable?
        get() = if (btnBackgroundColor == 0) null else GradientDrawable().apply {
            setColor(btnBackgroundColor)
            cornerRadius = 100f
        }

    /** Hands this session to the panel's pages through the activity's view model. */
    fun loadViewModel(activity: FragmentActivity) {
        ViewModelProvider(activity).get(AdLoginSessionViewModel::class.java).adLoginSession = this
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(adUrl)
        dest.writeString(btnTitle)
        dest.writeInt(btnTextColor)
        dest.writeInt(btnBackgroundColor)
    }

    companion object CREATOR : Parcelable.Creator<AdLoginSession> {
        override fun createFromParcel(parcel: Parcel): AdLoginSession =
            AdLoginSession(parcel.readString() ?: "", parcel.readString() ?: "", parcel.readInt(), parcel.readInt())

        override fun newArray(size: Int): Array<AdLoginSession?> = arrayOfNulls(size)
    }

    class Builder(private val adUrl: String) {
        private var text = ""
        private var buttonTextColor = 0
        private var buttonColor = 0

        fun setText(text: String) = apply { this.text = text }

        fun setButtonTextColor(color: Int) = apply { buttonTextColor = color }

        fun setButtonColor(color: Int) = apply { buttonColor = color }

        fun build(): AdLoginSession = AdLoginSession(adUrl, text, buttonTextColor, buttonColor)
    }
}
