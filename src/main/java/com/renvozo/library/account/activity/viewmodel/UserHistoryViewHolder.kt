/*
 * Binds one saved login account to a row of the account-switch list: avatar, VIP badge, name, a
 * login-history line and a nested list of login methods. bind fills every view from an
 * AccountSdkUserHistoryBean and wires the clicks. Tapping the history line calls
 * toggleLoginMethodList, which opens or closes the nested list and writes the new state back to
 * the bean, so a later bind of the same bean restores it. buildLoginHistoryText adds an arrow icon
 * to the history text; the arrow's direction shows whether the list is open.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.util.AccountImageUtils
import com.renvozo.library.account.util.AccountTextUtils
import com.renvozo.library.account.widget.VerticalImageSpan
import com.renvozo.library.util.display.DimenUtils

/**
 * The activity is kept only to pass to the page-click report sent when the method list is
 * expanded.
 */
class UserHistoryViewHolder(private val activity: Activity, itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    private val avatarImage: ImageView = itemView.findViewById(R.id.iv_avatar)
    private val nickNameText: TextView = itemView.findViewById(R.id.tv_nick_name)
    private val clearText: TextView = itemView.findViewById(R.id.tv_clear)
    private val currentAccountIcon: ImageView = itemView.findViewById(R.id.iv_current_account)
    private val vipIcon: ImageView = itemView.findViewById(R.id.iv_vip_icon)
    private val loginDescText: TextView = itemView.findViewById(R.id.tv_login_desc)
    private val recyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)
    private val contentLayout: View = itemView.findViewById(R.id.cly_content)
    private val shadowView: View = itemView.findViewById(R.id.shadow)

    /**
     * Returns the history text plus two spaces, with the first space replaced by a 10dp arrow
     * icon; isShowDown picks the down arrow, which callers use while the list is collapsed. For
     * "Phone" (length 5) the text becomes "Phone  " and the span covers index 5 to 6. Null or
     * empty input gives null, which bind then treats as empty text and hides.
     */
    private fun buildLoginHistoryText(
        context: Context,
        loginHistory: String?,
        isShowDown: Boolean
    ): SpannableString? {
        if (loginHistory == null || loginHistory.isEmpty()) {
            return null
        }
        val loginHistorySpan = SpannableString("$loginHistory  ")
        // If the drawable cannot be loaded, the padded text is returned without an icon.
        val loginIconDrawable = ContextCompat.getDrawable(
            context,
            if (isShowDown) R.drawable.account_sdk_icons_community_text_down
            else R.drawable.account_sdk_icons_community_text_up
        ) ?: return loginHistorySpan
        loginIconDrawable.setBounds(
            0,
            0,
            DimenUtils.dpToPx(10f),
            DimenUtils.dpToPx(10f)
        )
        loginHistorySpan.setSpan(
            VerticalImageSpan(loginIconDrawable, false),
            loginHistory.length,
            loginHistory.length + 1,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return loginHistorySpan
    }

    /**
     * Chooses open or close from the list's current visibility, not from the bean flag, and
     * updates shadow, arrow and flag together so they stay in step. Only opening sends the
     * page-click and analytics reports.
     */
    private fun toggleLoginMethodList(bean: AccountSdkUserHistoryBean) {
        if (View.GONE == recyclerView.visibility) {
            shadowView.visibility = View.VISIBLE
            recyclerView.visibility = View.VISIBLE
            loginDescText.text = bean.platform
            loginDescText.text = buildLoginHistoryText(loginDescText.context, bean.loginHistory, false)

            //把当前设置为显示
            bean.isShowLoginMethodList = true
            AccountApi2.reportPageClick(
                activity,
                SceneType.FULL_SCREEN,
                "15",
                "2",
                "C15A2L1S5"
            )
            AccountAnalytics.reportFullClick(ScreenName.SWITCH, "drop_down")
        } else {
            shadowView.visibility = View.GONE
            recyclerView.visibility = View.GONE
            loginDescText.text = bean.platform
            loginDescText.text = buildLoginHistoryText(loginDescText.context, bean.loginHistory, true)

            //把当前设置为隐藏
            bean.isShowLoginMethodList = false
        }
    }

    fun bind(
        bean: AccountSdkUserHistoryBean,
        editMode: Boolean,
        listener: UserHistoryActionListener?
    ) {
        // Compares the avatar tag stored under the view's own id with the bean's avatar; on a
        // mismatch the default head is set before loadAvatar runs, so a reused row does not show
        // another account's picture in the meantime.
        val isSameAvatar = bean.avatar == avatarImage.getTag(avatarImage.id)
        if (!isSameAvatar) {
            avatarImage.setImageResource(R.drawable.accountsdk_default_head_ic)
        }
        val vipIcon = bean.vip?.vipIcon
        if (vipIcon.isNullOrEmpty()) {
            this.vipIcon.visibility = View.GONE
        } else {
            this.vipIcon.visibility = View.VISIBLE
            AccountImageUtils.loadImage(this.vipIcon, vipIcon, 0)
        }
        // The arrow is added only outside edit mode and only when there are login methods to show;
        // otherwise the plain history text is used and the click handler below does nothing.
        loginDescText.text = if (!editMode && !bean.loginMethodList.isNullOrEmpty()) {
            buildLoginHistoryText(loginDescText.context, bean.loginHistory, !bean.isShowLoginMethodList)
        } else {
            bean.loginHistory
        }
        loginDescText.setOnClickListener {
            if (!editMode && !bean.loginMethodList.isNullOrEmpty()) {
                toggleLoginMethodList(bean)
            }
        }
        // Edit mode always hides the list without changing the bean flag, so leaving edit mode
        // brings back the earlier open state.
        recyclerView.visibility =
            if (editMode || !bean.isShowLoginMethodList) View.GONE else View.VISIBLE
        shadowView.visibility = recyclerView.visibility
        recyclerView.adapter = LoginMethodAdapter(bean.loginMethodList)
        val params = nickNameText.layoutParams as ConstraintLayout.LayoutParams
        // The signed-in account gets the current-account icon outside edit mode and never shows
        // the clear button; other accounts show clear only in edit mode and have their names
        // passed through formatScreenName.
        if (AccountSdkFacade.getUid() == bean.uid) {
            currentAccountIcon.visibility = if (editMode) View.GONE else View.VISIBLE
            clearText.visibility = View.GONE
            nickNameText.text = bean.screen_name
            AccountImageUtils.loadAvatar(avatarImage, bean.avatar)
        } else {
            clearText.visibility = if (editMode) View.VISIBLE else View.GONE
            currentAccountIcon.visibility = View.GONE
            nickNameText.text = AccountTextUtils.formatScreenName(bean.screen_name)
            AccountImageUtils.loadAvatar(avatarImage, bean.avatar)
        }
        // This must run after loginDescText.text is assigned above. Empty text hides the
        // description and sets params.bottomToBottom to PARENT_ID; otherwise it is UNSET.
        if (loginDescText.text.isEmpty()) {
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            loginDescText.visibility = View.GONE
        } else {
            params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            loginDescText.visibility = View.VISIBLE
        }
        nickNameText.layoutParams = params
        // Without a listener, this bind installs no click handlers on the row or on the clear
        // button.
        listener?.let {
            contentLayout.setOnClickListener(UserHistoryItemClickListener(it, this, editMode, bean))
            clearText.setOnClickListener(UserHistoryClearClickListener(it, this, editMode, bean))
        }
    }

    /**
     * Forwards a row tap only outside edit mode and only for accounts other than the signed-in
     * one, using the editMode captured at bind time.
     */
    private class UserHistoryItemClickListener(
        private val listener: UserHistoryActionListener,
        holder: UserHistoryViewHolder,
        private val editMode: Boolean,
        private val bean: AccountSdkUserHistoryBean
    ) :
        View.OnClickListener {
        override fun onClick(view: View?) {
            if (!editMode && AccountSdkFacade.getUid() != bean.uid) {
                listener.onItemClick(bean)
            }
        }
    }

    /**
     * Always forwards the delete. The clear button it is attached to is visible only in edit mode
     * and only for accounts other than the signed-in one.
     */
    private class UserHistoryClearClickListener(
        private val listener: UserHistoryActionListener,
        holder: UserHistoryViewHolder,
        editMode: Boolean,
        private val bean: AccountSdkUserHistoryBean
    ) :
        View.OnClickListener {
        override fun onClick(view: View?) {
            listener.onItemDelete(bean)
        }
    }

}
