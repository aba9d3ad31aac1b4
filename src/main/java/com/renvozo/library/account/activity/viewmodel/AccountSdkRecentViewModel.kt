/*
 * Builds and drives the recent-login screen: it lists deduplicated SSO accounts and eligible
 * history accounts in one RecyclerView and runs SSO or device-password logins for them.
 * setScreenName must run first because it fills the page category and event labels that the
 * tracking calls read. createAdapter builds the lists and stores the adapter, then for full screen
 * starts checkVip. checkVip's coroutines refresh VIP and device-password state on that same
 * adapter. handleBack, loginWithPhone and the login methods then act on that adapter, and failed
 * logins either retry through a captcha callback or fall back to a failure dialog.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.login.fragment.AuthorizeDialogFragment
import com.renvozo.library.account.activity.model.AccountCommonModel
import com.renvozo.library.account.activity.model.AccountLoginModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.config.AccountFeatureFlags
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.util.AccountImageUtils
import com.renvozo.library.account.util.AccountSdkUserHistoryUtil
import com.renvozo.library.account.util.AccountTextUtils
import com.renvozo.library.account.util.HistoryBeanStore
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.AccountSdkLoginSsoUtil
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountDialog
import com.renvozo.library.util.display.DimenUtils
import kotlinx.coroutines.launch

class AccountSdkRecentViewModel(application: Application) : BaseLoginRegisterViewModel(application) {

    /**
     * Performs the device-password and SSO login requests.
     */
    private val loginModel = AccountLoginModel(application)
    /**
     * Performs the device-password check and the SSO VIP refresh used by checkVip.
     */
    private val commonModel = AccountCommonModel(application)


    /**
     * Defaults to RECENT, but the lateinit labels below stay unassigned until setScreenName runs.
     */
    private var currentScreenName: ScreenName = ScreenName.RECENT

    override val screenName: ScreenName
        get() = currentScreenName
    /**
     * Set only by setScreenName, per screen. Not every screen assigns every label.
     */
    private lateinit var pageCategory: String
    private lateinit var devicePasswordLabel: String
    private lateinit var ssoLabel: String

    /**
     * The last-login account picked for device-password login in full screen. handleBack clears it
     * and deletes its device password.
     */
    private var pendingHistoryBean: AccountSdkUserHistoryBean? = null
    val historyBean: AccountSdkUserHistoryBean?
        get() = pendingHistoryBean
    /**
     * Half-screen card width of 255dp, converted to pixels once per view model.
     */
    val itemWidth = DimenUtils.dpToPx(255f)
    val itemSpacing = DimenUtils.dpToPx(8f)
    /**
     * Outer margin of 48dp (16 × 3) for the first and last half-screen cards.
     */
    val edgeMargin = DimenUtils.dpToPx(16f * 3)

    /**
     * Must be assigned before any SSO item is clicked, because bindSsoItem calls it with no check.
     */
    lateinit var onSsoItemClickListener: OnSsoItemClickListener

    lateinit var onHistoryLoginClickListener: OnHistoryLoginClickListener


    /**
     * Assigned by createAdapter. checkVip, handleBack and loginWithPhone all read it, so
     * createAdapter must run before them.
     */
    private lateinit var adapter: SsoAndHistoryAdapter

    /**
     * Maps the screen to the page category and action labels used by the tracking calls. SWITCH
     * sets no SSO label, SSO sets no device-password label, and any other screen sets none of
     * them.
     */
    fun setScreenName(screenName: ScreenName) {
        this.currentScreenName = screenName
        when (this.screenName) {
            ScreenName.SWITCH -> {
                pageCategory = "15"
                devicePasswordLabel = "C15A3L1"
            }
            ScreenName.RECENT -> {
                pageCategory = "14"
                devicePasswordLabel = "C14A3L1"
                ssoLabel = "C14A3L2"
            }
            ScreenName.SSO -> {
                pageCategory = "5"
                ssoLabel = "C5A3L1"
            }
            ScreenName.HISTORY -> {
                pageCategory = "6"
                devicePasswordLabel = "C6A3L1"
            }
            else -> {
            }
        }
    }

    /**
     * Builds the list shown on screen. SSO entries come first and are deduplicated by uid, so
     * beans with uids [A, A, B] yield [A, B]. Half screen adds every enabled VIP history account
     * whose uid is not already an SSO entry. Full screen considers only the last login, and only
     * when device-password login is enabled, the account may show in recent, and it holds a device
     * password.
     */
    fun createAdapter(isHalfScreen: Boolean): SsoAndHistoryAdapter {
        val platformSet = ArrayList<String>()
        //去重后的sso列表
        val ssoList = ArrayList<AccountSdkLoginSsoCheckBean.DataBean>()
        //只显示可用的历史登录uid
        val historyList = ArrayList<AccountSdkUserHistoryBean>()

        // The list differs by isHalfScreen. platformSet collects uids so later history entries can
        // skip accounts already shown as SSO.
        val beanList = AccountSdkLoginSsoUtil.getBeanList(isHalfScreen)
        //是否有匹配的sso列表
        val hasMatchedBeans = AccountSdkLoginSsoUtil.isHasMatchedBeans
        beanList.forEach {
            if (!platformSet.contains(it.uid)) {
                ssoList.add(it)
                platformSet.add(it.uid)
            }
        }

        if (isHalfScreen) {
            AccountSdkUserHistoryUtil.getUserHistoryList()?.forEach {
                if (it.isVip && it.isEnabled && !platformSet.contains(it.uid)) {
                    historyList.add(it)
                }
            }
        } else {
            val currentUid = AccountSdkUserHistoryUtil.getLastLoginHistory()
            if (AccountFeatureFlags.isDevicePasswordLoginEnabled() && currentUid != null && currentUid.isShowInRecent && !currentUid.devicePassword.isNullOrEmpty()) {
                // Stored even when it is not added to the list, so handleBack can still delete its
                // device password.
                pendingHistoryBean = currentUid
                //已有匹配的sso时，不再显示
                if (!hasMatchedBeans && !platformSet.contains(currentUid.uid)) {
                    historyList.add(currentUid)
                }
            }
            // Runs only in full screen, so half-screen items never get their VIP state refreshed
            // here.
            checkVip(pendingHistoryBean, ssoList)
        }

        adapter = SsoAndHistoryAdapter(ssoList, historyList)
        return adapter
    }


    /**
     * Starts two independent coroutines, so their updates can land in either order. One refreshes
     * the device-password row, and the other syncs VIP info for the SSO rows.
     */
    private fun checkVip(currentUid: AccountSdkUserHistoryBean?, ssoList: ArrayList<AccountSdkLoginSsoCheckBean.DataBean>) {

        viewModelScope.launch {
            if (currentUid != null) {
                // A true result redraws the last position, where the single history row sits when
                // one was added.
                if (commonModel.checkDevicePassword(currentUid)) {
                    adapter.notifyItemChanged(adapter.itemCount - 1)
                }
            }
        }

        // An empty SSO list would make the VIP request pointless, so the method stops here.
        if (ssoList.isEmpty()) {
            return
        }
        viewModelScope.launch {
            val result = commonModel.requestSsoLogin(ssoList)
            if (!result.isSuccess()) {
                return@launch
            }
            val data = result.response?.access_token_list
            if (data != null) {
                // Beans are matched with indexOf, so a match relies on the bean's equals. Only
                // rows whose vip actually changed are updated and redrawn, at their position in
                // ssoList, which equals their adapter position.
                ssoList.forEachIndexed { index, dataBean ->
                    val indexOf = data.indexOf(dataBean)
                    if (indexOf != -1) {
                        if (dataBean.vip != data[indexOf].vip) {
                            dataBean.vip = data[indexOf].vip
                            adapter.notifyItemChanged(index)
                        }
                    }
                }
                // The server's list replaces the utility's stored SSO data, whether or not any VIP
                // changed.
                AccountSdkLoginSsoUtil.setDataList(data)
            }
        }
    }

    /**
     * @param platform sso, silence.
     */
    override fun onThirdPartyLoginSuccess(
        activity: BaseAccountSdkActivity,
        platform: String,
        loginSuccessBean: AccountSdkLoginSuccessBean
    ) {
        val fromPlatformType: String
        // Tagged HasPhone or NoPhone according to whether the login result carries a phone number.
        fromPlatformType = if (AccountSdkLoginThirdUtil.hasPhoneNumber(loginSuccessBean)) {
            "HasPhone"
        } else {
            "NoPhone"
        }
        val values = HashMap<String, String>()
        if (platform.isNotEmpty()) {
            values["value"] = fromPlatformType
        }
        // Only "sso" and "silence" are tracked, with ssoLabel and devicePasswordLabel
        // respectively. Any other platform records no event.
        if ("sso" == platform) {
            AccountApi2.trackEventWithParams(
                activity,
                sceneType,
                pageCategory,
                "3",
                ssoLabel,
                values
            )
        } else if ("silence" == platform) {
            AccountApi2.trackEventWithParams(
                activity,
                sceneType,
                pageCategory,
                "3",
                devicePasswordLabel,
                mapOf("value" to fromPlatformType)
            )
        }
    }

    fun handleBack(
        activity: BaseAccountSdkActivity, fragment: Fragment?,
        loginSession: LoginSession
    ) {
        // Always reports page category "14", whatever screen is set.
        AccountApi2.reportPageClick(
            activity,
            sceneType,
            "14",
            "2",
            "C14A2L1S4"
        )
        // Going back discards the pending account and deletes its stored device password, so it
        // will not be offered again.
        pendingHistoryBean?.let {
            pendingHistoryBean = null
            //删除当前账号设备级密码
            HistoryBeanStore.removeDevicePassword(it)
        }

        // With no SSO entries left, the screen routes to quick login. Otherwise only the history
        // rows are removed and the SSO rows stay.
        if (adapter.dataBeans.size == 0) {
            AccountSdkLoginRouter.startQuickLogin(activity, fragment, loginSession)
        } else {
            adapter.clearHistory()
        }
    }

    /**
     * 跳转到号码密码登录
     */
    fun loginWithPhone(
        activity: BaseAccountSdkActivity, fragment: Fragment?,
        loginSession: LoginSession
    ) {
        AccountApi2.reportPageClick(
            activity,
            sceneType,
            "14",
            "2",
            "C14A2L1S5"
        )
        // The phone-login page that opens next is told to skip SSO and history and to show all
        // accounts, not only VIP ones.
        loginSession.isEnableSso = false
        loginSession.isEnableHistory = false
        loginSession.setOnlyShowVip(false)
        //非SSO、设备密码和第三方登录时，带上历史账号的手机号
        if (adapter.historyLoginBeans.isNotEmpty()) {
            val historyBean = adapter.historyLoginBeans[0]
            if ("sso" != historyBean.platform &&
                "silence" != historyBean.platform &&
                !AccountSdkPlatform.isThirdLogin(historyBean.platform, AccountSdkFacade.getClientConfigs())
            ) {
                loginSession.setCurrentPhone(historyBean.phone)
            }
        }
        AccountSdkLoginRouter.startLogin(activity, loginSession, fragment)
    }


    /**
     * Logs in silently with the account's stored device password. A missing or empty password
     * skips the request and goes straight to the failure dialog, whose confirm button runs block.
     */
    fun loginByDevicePassword(
        baseActivity: BaseAccountSdkActivity, userHistoryBean: AccountSdkUserHistoryBean,
        captchaSigned: String?,
        block: () -> Unit
    ) {
        if (userHistoryBean.devicePassword.isNullOrEmpty()) {
            showLoginFailedDialog(baseActivity, block)
            return
        }
        // hideLoading runs after both branches, so the spinner closes whether the login succeeded
        // or failed.
        viewModelScope.launch {
            baseActivity.showLoading()
            val result = loginModel.devicePasswordLogin(userHistoryBean, captchaSigned)
            if (result.isSuccess()) {
                handleLoginSuccess(baseActivity, "silence", "silence", result.response!!)
            } else {
                AccountAnalytics.reportLoginResult(sceneType, screenName, "silence", null, result.meta.code)
                // The error handler may ask for a captcha. The retry calls this method again with
                // the signed captcha and the same block.
                showLoginError(baseActivity, result.meta, null, null) { captcha, _ ->
                    loginByDevicePassword(
                        baseActivity, userHistoryBean,
                        AccountSdkLoginUtil.signCaptcha(captcha), block
                    )
                }
                // For code 43001 the stored password is deleted and the failure dialog opens, in
                // addition to the error handling above.
                if (result.meta.code == 43001) {
                    HistoryBeanStore.removeDevicePassword(userHistoryBean)
                    showLoginFailedDialog(baseActivity, block)
                }
            }
            baseActivity.hideLoading()
        }
    }

    /**
     * Logs in with an SSO account. agreedAuthorization is passed to the request and starts false
     * on a first attempt, then becomes true after the user confirms in the authorization dialog.
     */
    fun loginBySso(
        baseAccountSdkActivity: BaseAccountSdkActivity, ssoLoginData: AccountSdkLoginSsoCheckBean.DataBean,
        captchaSigned: String?, agreedAuthorization: Boolean
    ) {
        viewModelScope.launch {
            baseAccountSdkActivity.showLoading()
            val result = loginModel.ssoLogin(ssoLoginData, captchaSigned, agreedAuthorization)
            if (result.isSuccess()) {
                handleLoginSuccess(baseAccountSdkActivity, "sso", "sso", result.response!!)
            } else {
                // Code 45224 means the user must authorize again. The dialog waits until the
                // activity is resumed, so it is not shown while the activity is in the background.
                if (45224 == result.meta.code) {
                    AccountAnalytics.reportLoginResult(sceneType, screenName, "sso", "sso", result.meta.code)
                    //需要用户再次授权
                    baseAccountSdkActivity.lifecycleScope.launchWhenResumed {
                        val dialogFragment = AuthorizeDialogFragment(
                            sceneType,
                            screenName,
                            "sso",
                            "sso",
                            result.response?.user,
                            null
                        ) {
                            // Retries with the same captcha and agreedAuthorization set to true.
                            this@AccountSdkRecentViewModel.loginBySso(baseAccountSdkActivity, ssoLoginData, captchaSigned, true)
                        }

                        dialogFragment.show(baseAccountSdkActivity.supportFragmentManager, "LoginAuthenticatorDialogFragment")
                    }
                } else {
                    // Other failures keep the current agreedAuthorization when retrying with a
                    // captcha.
                    AccountAnalytics.reportLoginResult(sceneType, screenName, "sso", "", result.meta.code)
                    this@AccountSdkRecentViewModel.showLoginError(baseAccountSdkActivity, result.meta, null, null) { captcha, _ ->
                        this@AccountSdkRecentViewModel.loginBySso(
                            baseAccountSdkActivity, ssoLoginData,
                            AccountSdkLoginUtil.signCaptcha(captcha), agreedAuthorization
                        )
                    }
                    // For code 40402 this SSO account is removed from the stored SSO list. The
                    // adapter is not updated here.
                    if (result.meta.code == 40402) {
                        AccountSdkLoginSsoUtil.removeBean(ssoLoginData)
                    }
                }
            }
            baseAccountSdkActivity.hideLoading()
        }
    }


    fun showLoginFailedDialog(activity: BaseAccountSdkActivity, block: () -> Unit) {
        // Records a tracking event only for the switch screen, whose page category is "15".
        if ("15" == pageCategory) {
            AccountApi2.trackEvent(
                activity, sceneType,
                "15", "1", "C15A1L2"
            )
        }
        AccountDialog.CommonBuilder(activity).apply {
            setCancelable(true)
            setMessage(activity.getString(R.string.accountsdk_history_login_failed_tip))
            setPositiveButton(activity.resources.getString(R.string.accountsdk_sure))
            // Only the positive button runs block. Cancelling the dialog leaves it unrun.
            setDialogListener(RecentDialogCallback(block))
        }.build().show()
    }


    /**
     * Adapter positions 0 until dataBeans.size are SSO rows and the rest are history rows. With 2
     * SSO and 1 history entry, itemCount is 3 and position 2 binds historyLoginBeans[0].
     */
    inner class SsoAndHistoryAdapter(val dataBeans: ArrayList<AccountSdkLoginSsoCheckBean.DataBean>, val historyLoginBeans: ArrayList<AccountSdkUserHistoryBean>) :
        RecyclerView.Adapter<LoginItemViewHolder>() {
        /**
         * 半屏时昵称与平台名称的最大行数之和
         */
        private var maxLineCount = 2

        override fun getItemCount(): Int {
            return dataBeans.size + historyLoginBeans.size
        }

        /**
         * Removes the range that starts right after the SSO rows. With 2 SSO and 3 history rows,
         * positions 2 to 4 are removed.
         */
        fun clearHistory() {
            val oldSize = historyLoginBeans.size
            historyLoginBeans.clear()
            maxLineCount = 2
            notifyItemRangeRemoved(dataBeans.size, oldSize)
        }

        override fun onBindViewHolder(holder: LoginItemViewHolder, position: Int) {
            val layoutParams = (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams)
            val isHalfScreen = sceneType == SceneType.HALF_SCREEN
            if (isHalfScreen) {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.width = itemWidth
                // Half screen lays cards out side by side. The first card gets the wide left
                // margin, and the last card gets the wide right margin only when it is not also
                // the first. A single card therefore ends with itemSpacing on the right.
                layoutParams.leftMargin = if (position == 0) edgeMargin else itemSpacing
                layoutParams.rightMargin = if (itemCount == position + 1 && position > 0) edgeMargin else itemSpacing
            } else {
                // Full screen stacks rows with an 8dp gap, and the last row has no gap.
                layoutParams.bottomMargin =
                    if (position == itemCount - 1) 0 else DimenUtils.dpToPx(8F)
            }
            holder.itemView.layoutParams = layoutParams
            val ssoSize = dataBeans.size
            if (position < ssoSize) {
                holder.bindSsoItem(dataBeans[position])
            } else {
                holder.bindHistoryItem(historyLoginBeans[position - ssoSize])
            }
            if (isHalfScreen) {
                // Line counts are read in a posted runnable, after the text has been laid out.
                // When nickname and platform lines together exceed the largest total seen so far,
                // that total is recorded and the item asks for a new layout.
                holder.itemView.post(Runnable {
                    val lineCount = holder.nickNameView.lineCount + holder.platformNameView.lineCount
                    if (lineCount > maxLineCount) {
                        maxLineCount = lineCount

                        holder.itemView.requestLayout()
                    }
                })
            }

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoginItemViewHolder {
            return LoginItemViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.account_sdk_recent_item,
                    parent, false
                )
            )
        }
    }

    inner class LoginItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder and reused on every bind.
         */
        private val avatarView: ImageView = itemView.findViewById(R.id.iv_head)
        val nickNameView: TextView = itemView.findViewById(R.id.tv_nick_name)
        val platformNameView: TextView = itemView.findViewById(R.id.tv_platform_name)
        private val vipIconView: ImageView = itemView.findViewById(R.id.iv_vip_icon)

        fun bindSsoItem(dataBean: AccountSdkLoginSsoCheckBean.DataBean) {
            AccountImageUtils.loadAvatar(avatarView, dataBean.icon)
            itemView.setOnClickListener {
                onSsoItemClickListener.onClick(dataBean)
            }
            // The VIP icon is hidden when there is no VIP info or its icon is empty.
            val vipIcon = dataBean.vip?.vipIcon
            if (vipIcon.isNullOrEmpty()) {
                vipIconView.visibility = View.GONE
            } else {
                vipIconView.visibility = View.VISIBLE
                AccountImageUtils.loadImage(vipIconView, vipIcon, 0)
            }
            nickNameView.text = AccountTextUtils.formatScreenName(dataBean.screen_name)
            // The label names the app that supplies the SSO account.
            platformNameView.text = platformNameView.context.getString(R.string.account_sdk_login_by_app, dataBean.app_name)
        }

        fun bindHistoryItem(historyBean: AccountSdkUserHistoryBean) {
            AccountImageUtils.loadAvatar(avatarView, historyBean.avatar)
            itemView.setOnClickListener {
                onHistoryLoginClickListener.onClick(historyBean)
            }
            val vipIcon = historyBean.vip?.vipIcon
            if (vipIcon.isNullOrEmpty()) {
                vipIconView.visibility = View.GONE
            } else {
                vipIconView.visibility = View.VISIBLE
                AccountImageUtils.loadImage(vipIconView, vipIcon, 0)
            }
            nickNameView.text = AccountTextUtils.formatScreenName(historyBean.screen_name)
            // Uses the host app's label resource for the fallback text.
            val appLabel = getApplication<Application>().applicationInfo.labelRes
            val context = platformNameView.context
            // A stored login-history string takes priority. Otherwise the text falls back to the
            // last-login string with the app's name.
            platformNameView.text = if (historyBean.loginHistory.isNullOrEmpty()) {
                context.getString(
                    R.string.account_sdk_last_login,
                    context.getString(appLabel)
                )
            } else {
                historyBean.loginHistory
            }
        }
    }


    /**
     * Receives taps on SSO rows. The view model only forwards the clicked bean.
     */
    interface OnSsoItemClickListener {
        fun onClick(dataBean: AccountSdkLoginSsoCheckBean.DataBean)
    }

    /**
     * Receives taps on history rows, with the clicked history bean.
     */
    interface OnHistoryLoginClickListener {
        fun onClick(historyLoginBean: AccountSdkUserHistoryBean)
    }

}
