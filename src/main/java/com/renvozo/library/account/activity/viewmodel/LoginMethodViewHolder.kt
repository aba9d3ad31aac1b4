/*
 * Binds one login method row: a label made from the method's title and account, and the platform
 * icon set by AccountSdkPlatform.
 */
package com.renvozo.library.account.activity.viewmodel

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.LoginMethodBean

class LoginMethodViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val icon: ImageView = itemView.findViewById(R.id.iv_login_icon)
    private val descView: TextView = itemView.findViewById(R.id.tv_login_desc)

    @SuppressLint("SetTextI18n")
    fun bind(loginMethod: LoginMethodBean) {
        // Builds the label from the title with the account in brackets, for example "Title
        // (account)", without a string resource.
        descView.text = "${loginMethod.getTitle()} (${loginMethod.getAccount()})"
        AccountSdkPlatform.setImageResource(loginMethod.getPlatform(), icon)
    }
}
