/*
 * RecyclerView adapter that shows a fixed, possibly null, list of login methods through
 * LoginMethodViewHolder. It adds 8dp outer spacing above the first row and below the last.
 */
package com.renvozo.library.account.activity.viewmodel

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.bean.LoginMethodBean
import com.renvozo.library.util.display.DimenUtils

class LoginMethodAdapter(private val loginMethods: List<LoginMethodBean>?) : RecyclerView.Adapter<LoginMethodViewHolder>() {
    override fun getItemCount(): Int {
        // A null list shows as empty, so onBindViewHolder is never called in that case.
        return loginMethods?.size ?: 0
    }

    override fun onBindViewHolder(loginMethodViewHolder: LoginMethodViewHolder, position: Int) {
        loginMethodViewHolder.bind(loginMethods!![position])
        val itemView = loginMethodViewHolder.itemView
        val layoutParams = itemView.layoutParams as ViewGroup.MarginLayoutParams
        // Both margins are set on every bind because views are recycled: a view that was first or
        // last must be reset to 0 in another position. With a single item, position 0 is also the
        // last, so it gets both 8dp margins.
        if (position == 0) {
            layoutParams.topMargin = DimenUtils.dpToPx(8f)
        } else {
            layoutParams.topMargin = 0
        }
        if (position == itemCount - 1) {
            layoutParams.bottomMargin = DimenUtils.dpToPx(8f)
        } else {
            layoutParams.bottomMargin = 0
        }
        // Assigning the params again makes the view request a new layout with the changed margins.
        loginMethodViewHolder.itemView.layoutParams = layoutParams
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): LoginMethodViewHolder {
        return LoginMethodViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.account_sdk_login_method_item, viewGroup, false))
    }

}
