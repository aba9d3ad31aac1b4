/*
 * Shows a non-cancelable authorization dialog whose title carries the host application's label,
 * with an optional nickname and avatar for the user. All inputs come in through constructor
 * arguments. onCreateView inflates the layout, onStart locks how the dialog can close and clears
 * its background, and onViewCreated reports a view event, fills the texts and wires the two
 * buttons. Each button reports its own click event, runs its callback and then dismisses the
 * dialog, so callers learn the outcome only through onCancel or onAgree.
 */
package com.renvozo.library.account.activity.login.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.renvozo.library.account.R
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.AccountUserBean
import com.renvozo.library.account.util.AccountImageUtils
import com.renvozo.library.account.util.AccountTextUtils

/**
 * Every constructor argument has a default. screenType, screenName, loginMethod and loginPlatform
 * go into each analytics event, and loginMethod also chooses which text set is shown.
 */
class AuthorizeDialogFragment(
    private val screenType: SceneType = SceneType.FULL_SCREEN,
    private val screenName: ScreenName = ScreenName.SMS,
    private val loginMethod: String = "",
    private val loginPlatform: String = "",
    private val userBean: AccountUserBean? = null,
    private val onCancel: (() -> Unit)? = null,
    private val onAgree: (() -> Unit)? = null,
) : DialogFragment() {

    /**
     * Only devices whose Build.MANUFACTURER equals the checked string exactly, case included, get
     * the compat alert style. All other devices keep the DialogFragment default theme.
     */
    override fun getTheme(): Int {
        return if (Build.MANUFACTURER == "Acme") {
            R.style.AccountMDDialog_Compat_Alert
        } else {
            super.getTheme()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without an agree callback the dialog has nothing to pass a consent to, so it dismisses
        // itself. The layout is still inflated and returned. dismissAllowingStateLoss does not
        // throw if the state has already been saved.
        if (onAgree == null) {
            dismissAllowingStateLoss()
        }
        return inflater.inflate(R.layout.account_dialog_login_authenticator, container, false)
    }

    override fun onStart() {
        super.onStart()
        // These settings are applied in onStart, once the dialog exists. isCancelable false blocks
        // dismissal by the back key and the next line blocks outside taps, so only the two buttons
        // close the dialog.
        isCancelable = false
        dialog?.setCanceledOnTouchOutside(false)
        // A transparent window background lets the layout's own shape show instead of the theme's
        // dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // One view event is reported each time the view is created, tagged with the privacy alert
        // name. The click events below build the same page data and add an element name.
        AccountAccessPage(screenType, screenName)
            .apply {
                setLoginMethod(this@AuthorizeDialogFragment.loginMethod)
                setLoginPlatform(this@AuthorizeDialogFragment.loginPlatform)
                setCurrentAlert(ScreenName.PRIVACY_GAIN_POWER_POP)
            }
            .also {
                AccountAnalytics.reportAccountView(it)
            }

        val context = view.context
        val packageManager = context.packageManager

        val tvTitle: TextView = view.findViewById(R.id.tv_title)
        val tvSubtitle: TextView = view.findViewById(R.id.tv_subtitle)
        val tvContent: TextView = view.findViewById(R.id.tv_content)
        val tvAgree: TextView = view.findViewById(R.id.tv_agree)
        val tvRefuse: TextView = view.findViewById(R.id.tv_refuse)
        val ivAvatar: ImageView = view.findViewById(R.id.iv_avatar)
        val tvNickName: TextView = view.findViewById(R.id.tv_nick_name)

        // With no user bean, the nickname and avatar views keep whatever the layout gives them.
        userBean?.let { userBean ->
            tvNickName.text = AccountTextUtils.formatScreenName(userBean.screen_name)
            AccountImageUtils.loadAvatar(ivAvatar, userBean.avatar)
        }

        // The label is read once and used only as the format argument of the title string.
        val applicationName = packageManager.getApplicationLabel(context.applicationInfo)
        tvRefuse.setOnClickListener {
            // 埋点
            AccountAccessPage(screenType, screenName)
                .apply {
                    setLoginMethod(this@AuthorizeDialogFragment.loginMethod)
                    setLoginPlatform(this@AuthorizeDialogFragment.loginPlatform)
                    setCurrentAlert(ScreenName.PRIVACY_GAIN_POWER_POP)
                    setElementName("cancel")
                }
                .also {
                    AccountAnalytics.reportClickEvent(it)
                }

            // The callback runs before dismissal, so it executes while the fragment is still
            // attached.
            onCancel?.invoke()
            dismissAllowingStateLoss()
        }
        tvAgree.setOnClickListener {
            // 埋点
            AccountAccessPage(screenType, screenName)
                .apply {
                    setLoginMethod(this@AuthorizeDialogFragment.loginMethod)
                    setLoginPlatform(this@AuthorizeDialogFragment.loginPlatform)
                    setCurrentAlert(ScreenName.PRIVACY_GAIN_POWER_POP)
                    setElementName("agree")
                }
                .also {
                    AccountAnalytics.reportClickEvent(it)
                }

            // As with refuse, the callback runs first and the dialog closes after it.
            onAgree?.invoke()
            dismissAllowingStateLoss()
        }

        // Only an exact, case-sensitive "quick" switches all five texts to the _zh resources. For
        // any other method, including the empty default, only the title is set, and the subtitle,
        // content and button texts stay as the layout defines them.
        val methodIsQuick = "quick" == loginMethod
        if (methodIsQuick) {
            tvTitle.text = getString(R.string.account_authorized_title_zh, applicationName)
            tvSubtitle.setText(R.string.account_get_your_account_information_zh)
            tvContent.setText(R.string.account_authorized_hint_zh)
            tvAgree.setText(R.string.account_agree_zh)
            tvRefuse.setText(R.string.account_reject_zh)
        } else {
            tvTitle.text = getString(R.string.account_authorized_title, applicationName)
        }
    }

}
