/*
 * Serves as the base for the cloud-disk login screens. onCreate reads a CloudDiskLoginSession from
 * the "login_session" intent extra, finishes if it is absent, and otherwise stores it and passes
 * it to the subclass through onLoginSessionReady. The lazy ruleViewModel and accessPage both read
 * loginSession, so they may only be touched for the first time after that assignment.
 * bindCommonViews fills the shared header and turns subtitle HTML links into clickable spans
 * handled by UrlSpanClickListener. Subclasses that return true from needsSdkCallback listen on the
 * SDK event bus from onCreate until onDestroy, and the pause and resume hooks hide the soft
 * keyboard and later restore it.
 */
package com.renvozo.library.account.activity.clouddisk

import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.widget.EditText
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.LocaleConfigHelper
import com.renvozo.library.account.activity.login.AccountSdkLoginBaseActivity
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.activity.viewmodel.BaseLoginRegisterViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.binding.CommonCloudDiskBinding
import com.renvozo.library.account.config.AccountFeatureFlags
import com.renvozo.library.account.event.CloudDiskEvent
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.open.event.AccountEventObserver
import com.renvozo.library.account.util.AccountImageUtils
import com.renvozo.library.account.util.AccountLanauageUtil
import com.renvozo.library.account.util.AccountSdkHelpUtil
import com.renvozo.library.account.util.AccountSdkKeyboardUtil
import com.renvozo.library.account.util.ErrorDialogUtil
import com.renvozo.library.account.util.login.CloudDiskLoginSession
import com.renvozo.library.account.widget.AccountClickableSpan
import java.util.Locale

abstract class BaseCloudDiskLoginActivity<VM : BaseLoginRegisterViewModel> : AccountSdkLoginBaseActivity<VM>(),
    ErrorDialogUtil.OnKeyboardCallback {

    protected lateinit var loginSession: CloudDiskLoginSession
    /**
     * On first access, runs setup with the full-screen scene and uiMode on the provider's
     * instance, then copies the session's policy list into it.
     */
    protected val ruleViewModel by lazy {
        ViewModelProvider(this).get(AccountSdkRuleViewModel::class.java).apply {
            setup(SceneType.FULL_SCREEN, uiMode)
            agreementTipsType = loginSession.policyList
        }
    }

    /**
     * Built on first use from ruleViewModel's screen name, so it also forces ruleViewModel and
     * needs loginSession.
     */
    protected val accessPage by lazy {
        AccountAccessPage(SceneType.FULL_SCREEN, ruleViewModel.screenName).apply {
            setFirstPage(loginSession.firstPage)
        }
    }

    /**
     * Calls finish() when a cloud-disk event names an activity other than this one.
     */
    private val cloudDiskEventListener = object : AccountEventObserver() {
        override fun onCloudDiskEvent(cloudDiskEvent: CloudDiskEvent) {
            super.onCloudDiskEvent(cloudDiskEvent)
            cloudDiskEvent.activity.let {
                if (it != this@BaseCloudDiskLoginActivity) {
                    finish()
                }
            }
        }
    }

    fun bindCommonViews(
        dataBinding: CommonCloudDiskBinding,
        ivSloganBg: ImageView,
        loginSession: CloudDiskLoginSession,
        operator: MobileOperator? = null
    ) {
        dataBinding.setIsSmallScreen(isSmallScreen)
        dataBinding.setHasOperator(operator != null)
        // A null or empty URL uses the bundled background; otherwise the bundled image is passed
        // as the fallback for loading.
        val sloganImage = AccountFeatureFlags.getLoginBackgroundUrl()
        if (TextUtils.isEmpty(sloganImage)) {
            ivSloganBg.setImageResource(R.drawable.account_login_bg)
        } else {
            AccountImageUtils.loadImage(ivSloganBg, sloganImage, R.drawable.account_login_bg)
        }
        dataBinding.titleBar.setLeftImageResource(R.drawable.ic_account_cloud_disk_back)
        val reserveIcon = AccountSdkHelpUtil.getAppIconRes()
        // A zero resource id means no icon was configured, so the application's own icon from the
        // package manager is used.
        if (reserveIcon != 0) {
            dataBinding.ivAppIcon.setImageResource(reserveIcon)
        } else {
            dataBinding.ivAppIcon.setImageDrawable(applicationInfo.loadIcon(packageManager))
        }
        //yunpan
        dataBinding.tvTitle.text = loginSession.title
        // API 24 and above use compact mode with div line breaks; older releases only have the
        // single-argument form.
        val htmlSpanned = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                loginSession.subTitle,
                Html.FROM_HTML_MODE_COMPACT or Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV
            )
        } else {
            Html.fromHtml(loginSession.subTitle)
        }

        // The parsed HTML is copied into a mutable SpannableString so its URL spans can be swapped
        // for AccountClickableSpan.
        val url : SpannableString = SpannableString(htmlSpanned)

        //对url地址设置监听
        val spans = htmlSpanned.getSpans(0, htmlSpanned.length, URLSpan::class.java)
        if (spans != null) {
            for (span in spans) {
                // Offsets are read from the parsed text, and the copy holds the same spans at the
                // same offsets, so the clickable span covers exactly the former link text.
                val start = htmlSpanned.getSpanStart(span)
                val end = htmlSpanned.getSpanEnd(span)

                url.removeSpan(span)

                // Each replacement span carries its original URLSpan into the listener, which
                // opens that URL on tap.
                url.setSpan(
                    AccountClickableSpan(
                        ContextCompat.getColor(
                            this,
                            R.color.colorA3A3A3
                        ), UrlSpanClickListener(
                            span, this, htmlSpanned,
                            url
                        )
                    ),
                    start,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        dataBinding.tvSubTitle.text = url

        // LinkMovementMethod sends taps to the clickable spans; the transparent highlight hides
        // the color it would paint on a pressed link.
        dataBinding.tvSubTitle.highlightColor = Color.TRANSPARENT
        dataBinding.tvSubTitle.movementMethod = LinkMovementMethod.getInstance()

        // The activity text is only set for CMCC; other operators and null leave the layout's text
        // unchanged.
        if (operator == MobileOperator.CMCC) {
            dataBinding.tvActivity.text = loginSession.activityContent
        }
    }

    private val appLocale: Locale
        get() = Locale(
            AccountLanauageUtil.AccountLanuage.ZHCN.lanCode,
            AccountLanauageUtil.AccountLanuage.ZHCN.countryCode
        )
    /**
     * When the configured language differs from ZHCN's language code, the same Resources object is
     * updated in place to appLocale, so every later caller gets that locale.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        if (res.configuration.locale.language != AccountLanauageUtil.AccountLanuage.ZHCN.lanCode) {
            res.updateConfiguration(LocaleConfigHelper.createConfiguration(res, appLocale), res.displayMetrics)
        }
        return res
    }

    /**
     * Compares the height in dp with 720: 1920 px at density 3.0 gives 640, which counts as small,
     * while 2400 px at 3.0 gives 800, which does not.
     */
    val isSmallScreen: Boolean
        get() = resources.displayMetrics.run {
            heightPixels / density
        } < 720

    private var keyboardShown = false
    /**
     * On pause, hides the keyboard over a focused EditText and records whether hiding succeeded.
     * That tells onKeyboardShow whether to reopen it.
     */
    override fun onKeyboardHide() {
        // keyboardShown records whether the keyboard was visible just before hiding, and the flag
        // check stops a second pause from overwriting a pending true.
        val current = currentFocus
        if (current is EditText && !keyboardShown) {
            keyboardShown = AccountSdkKeyboardUtil.isKeyboardShowing(this)
            AccountSdkKeyboardUtil.hideKeyboard(this)
        }
    }

    override fun onKeyboardShow() {
        val current = currentFocus
        // The keyboard reopens 100 ms later, posted on the focused field. The flag is cleared in
        // every case, so a resume without a matching hide does nothing.
        if (current is EditText && keyboardShown) {
            current.postDelayed({
                AccountSdkKeyboardUtil.showKeyboard(this@BaseCloudDiskLoginActivity, current)
            }, 100)
        }
        keyboardShown = false
    }

    abstract fun onLoginSessionReady(loginSession: CloudDiskLoginSession)

    open fun needsSdkCallback() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer is registered before the session check, so the early finish() path is still
        // matched by its removal in onDestroy.
        if (needsSdkCallback()) {
            AccountSdkFacade.getAccountEventBus().observe(this, cloudDiskEventListener)
        }
        // A null intent and a missing extra both finish the activity without calling
        // onLoginSessionReady, which leaves loginSession uninitialized.
        val loginSession = intent?.getParcelableExtra<CloudDiskLoginSession>("login_session")
        if (null == loginSession) {
            finish()
            return
        }
        this.loginSession = loginSession
        onLoginSessionReady(loginSession)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (needsSdkCallback()) {
            AccountSdkFacade.getAccountEventBus().removeObserver(cloudDiskEventListener)
        }
    }

    override fun onPause() {
        super.onPause()
        onKeyboardHide()
    }

    override fun onResume() {
        super.onResume()
        onKeyboardShow()
    }
}
