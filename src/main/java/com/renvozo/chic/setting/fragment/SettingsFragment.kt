package com.renvozo.chic.setting.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.navigation.fragment.NavHostFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.library.baseapp.base.OnceStartFragment
import com.renvozo.chic.setting.R
import com.renvozo.chic.setting.SettingsActivity
import com.renvozo.chic.setting.binding.SettingsBinding
import com.renvozo.chic.setting.helper.FeedbackUrlProvider
import com.renvozo.chic.setting.helper.SettingsReporter
import com.renvozo.chic.setting.net.SettingApi
import com.renvozo.chic.utils.LanguageUtils
import com.renvozo.chic.utils.SystemSettingsUtils
import com.renvozo.chic.utils.account.AccountLoginUtil
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.chic.utils.prefs.AppPrefs
import com.renvozo.chic.utils.prefs.CameraPrefs
import com.renvozo.chic.webview.WebViewActivity
import com.renvozo.chic.webview.WebViewParams
import com.renvozo.chic.widget.dialog.AlertDialog
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.res.ResourceUtils
import com.renvozo.pushkit.NotificationUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsFragment : OnceStartFragment(), View.OnClickListener {

    private var binding: SettingsBinding? = null
    private var accountDialog: AlertDialog? = null
    private val avatarRequestOptions: RequestOptions by lazy {
        RequestOptions().transform(CircleCrop())
    }

    private val isLoginFeatureEnabled: Boolean
        get() {
            return AppPrefs.isPrivateLetterSwitch && AccountLoginUtil.isLoggedIn()
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val settingsBinding = SettingsBinding.inflate(layoutInflater, container, false)
        binding = settingsBinding
        return settingsBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        binding?.let {
            updateLoginViews(it, AccountLoginUtil.isLoggedIn())
            updateSystemNotificationState(it)
        }
        refreshMessageNum()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let { binding ->
            binding.closeIcon.setOnClickListener(this)
            binding.loginStateText.setOnClickListener(this)

            binding.beautySwitchText.isSelected = CameraPrefs.isBeautySwitchOn
            binding.makeupSwitchText.isSelected = CameraPrefs.isMakeupSwitchOn
            binding.faceLiftSwitchText.isSelected = CameraPrefs.isFaceLiftSwitchOn
            binding.saveAlbumSwitchText.isSelected = CameraPrefs.isSaveToPhoneAlbum
            binding.showGrilleText.isSelected = CameraPrefs.isShowGrilleView
            binding.muteCameraSoundText.isSelected = CameraPrefs.isMuteCameraSound
            binding.systemNotificationText.isSelected = NotificationUtils.areNotificationsEnabled(context)
            updateSwitchText(binding.beautySwitchText)
            updateSwitchText(binding.makeupSwitchText)
            updateSwitchText(binding.faceLiftSwitchText)
            updateSwitchText(binding.saveAlbumSwitchText)
            updateSwitchText(binding.showGrilleText)
            updateSwitchText(binding.muteCameraSoundText)
            updateSwitchText(binding.systemNotificationText)
            binding.beautySwitchText.setOnClickListener(this)
            binding.makeupSwitchText.setOnClickListener(this)
            binding.faceLiftSwitchText.setOnClickListener(this)
            binding.saveAlbumSwitchText.setOnClickListener(this)
            binding.showGrilleText.setOnClickListener(this)
            binding.muteCameraSoundText.setOnClickListener(this)
            binding.systemNotificationText.setOnClickListener(this)
            binding.delayShot1Text.setOnClickListener(this)
            binding.delayShot2Text.setOnClickListener(this)
            binding.delayShot3Text.setOnClickListener(this)
            updateDelayShotSelection()

            binding.feedbackContainer.setOnClickListener(this)
            binding.privacyContainer.setOnClickListener(this)
            binding.agreementContainer.setOnClickListener(this)
            binding.aboutContainer.setOnClickListener(this)
            binding.accountContainer.setOnClickListener(this)
            if (AppPrefs.isPrivateLetterSwitch) {
                updateGroupVisibility()
                binding.messageContainer.setOnClickListener(this)
            }

            updateHiddenViews(binding)

            if (AppSwitches.isGoogleChannel) {
                SettingsActivity.settingParams.needSystemNotification = false
            }
            if (!LanguageUtils.isSimplifiedChinese()) {
                SettingsActivity.settingParams.needSystemNotification = false
            }
            val settingParams = SettingsActivity.settingParams
            // <editor-fold defaultstate="collapsed" desc="设置相机支持的底层能力">
            if (!settingParams.needCameraTimer) {
                binding.cameraTimerContainer.visibility = View.GONE
            }
            if (!settingParams.needGrids) {
                binding.gridsContainer.visibility = View.GONE
            }
            if (!settingParams.needMuteCameraSound) {
                binding.muteCameraSoundContainer.visibility = View.GONE
            }
            if (!settingParams.needSystemNotification) {
                binding.systemNotificationContainer.visibility = View.GONE
            }
            // </editor-fold>
        }
    }

    private fun getDelayShotSeconds(viewId: Int) = when (viewId) {
        R.id.tv_delay_shot3 -> 7
        R.id.tv_delay_shot2 -> 3
        else -> 0
    }

    private fun onLoginStateClicked() {
        binding?.let { binding ->
            if (AccountLoginUtil.isLoggedIn()) {
                showLogoutDialog()
            } else {
                AccountLoginUtil.login(activity, true, object : AccountLoginUtil.LoginCallback() {
                    override fun onSuccess(loginType: Int) {
                        super.onSuccess(loginType)
                        if (loginType == AccountLoginUtil.loginType) {
                            updateLoginViews(binding, true)
                            refreshMessageNum()
                        }
                    }
                })
            }
        }
    }

    private fun updateDelayShotSelection() {
        val delayShot = CameraPrefs.delayCaptureTime
        binding?.let { binding ->
            binding.delayShot1Text.isSelected = false
            binding.delayShot2Text.isSelected = false
            binding.delayShot3Text.isSelected = false
            when (delayShot) {
                7 -> binding.delayShot3Text.isSelected = true
                3 -> binding.delayShot2Text.isSelected = true
                else -> binding.delayShot1Text.isSelected = true
            }
        }
    }

    private fun refreshMessageNum() {
        if (!isLoginFeatureEnabled) {
            return
        }
        CoroutineScopes.getIoScope().launch {
            SettingApi.settingApi.getUnreadLetterCount().response?.unreadNum?.let { unReadNum ->
                withContext(Dispatchers.Main) {
                    binding?.let {
                        if (unReadNum > 0) {
                            sharedFlag = true
                            it.messageNumText.isVisible = true
                            it.messageNumText.text =
                                    if (unReadNum > 99) "99" else unReadNum.toString()
                        } else {
                            sharedFlag = false
                            it.messageNumText.isVisible = false
                        }
                    }
                }
            }
        }
    }

    private fun updateGroupVisibility() {
        binding?.messageContainer?.isVisible = isLoginFeatureEnabled
    }

    private fun updateSystemNotificationState(binding: SettingsBinding) {
        binding.systemNotificationText.isSelected = NotificationUtils.areNotificationsEnabled(context)
        updateSwitchText(binding.systemNotificationText)
    }

    private fun updateLoginViews(binding: SettingsBinding, isLogin: Boolean) {
        if (isLogin) {
            binding.loginStateText.setText(R.string.settings_un_login_tips)
            binding.avatarImage.visibility = View.VISIBLE
            binding.accountContainer.visibility = View.VISIBLE
            val bean = AccountLoginUtil.getCurrentUser()
            bean?.let {
                Glide.with(BaseApplication.getApplication()).asBitmap()
                    .apply(avatarRequestOptions)
                    .load(bean.avatar)
                    .into(binding.avatarImage)
                binding.userNameText.text = bean.screen_name
            }
        } else {
            binding.loginStateText.setText(R.string.settings_login_tips)
            binding.userNameText.text = ""
            binding.avatarImage.visibility = View.INVISIBLE
            binding.accountContainer.visibility = View.GONE
        }
        binding.loginStateText.isSelected = isLogin
        updateGroupVisibility()
    }

    private fun updateSwitchText(textView: TextView) {
        textView.setText(if (textView.isSelected) R.string.settings_switch_on else R.string.settings_switch_off)
    }

    override fun onClick(view: View) {
        if (BaseActivity.shouldThrottle(500L)) {
            return
        }
        when (view.id) {
            R.id.tv_makeup_switch -> {
                view.isSelected = !view.isSelected
                (view as TextView).let {
                    updateSwitchText(it)
                    CameraPrefs.isMakeupSwitchOn = it.isSelected
                    SettingsReporter.INSTANCE.reportAutoMakeupSwitch(it.isSelected)
                }
            }
            R.id.tv_beauty_switch -> {
                view.isSelected = !view.isSelected
                (view as TextView).let {
                    updateSwitchText(it)
                    CameraPrefs.isBeautySwitchOn = it.isSelected
                    SettingsReporter.INSTANCE.reportMeiyanSwitch(it.isSelected)
                }
            }
            R.id.tv_face_lift_switch -> {
                view.isSelected = !view.isSelected
                (view as TextView).let {
                    updateSwitchText(it)
                    CameraPrefs.isFaceLiftSwitchOn = it.isSelected
                    SettingsReporter.INSTANCE.reportMeixingSwitch(it.isSelected)
                }
            }
            R.id.tv_save_album_switch -> {
                view.isSelected = !view.isSelected
                (view as TextView).let {
                    updateSwitchText(it)
                    CameraPrefs.isSaveToPhoneAlbum = it.isSelected
                    SettingsReporter.INSTANCE.reportSaveToAlbumSwitch(it.isSelected)
                }
            }
            R.id.tv_show_grille -> {
                view.isSelected = !view.isSelected
                (view as TextView).let {
                    updateSwitchText(it)
                    CameraPrefs.isShowGrilleView = it.isSelected
                    binding?.let { binding ->
                        binding.grilleViewRedPoint.isGone = true
                    }
                    CameraPrefs.hasTouchedGrilleView = true
                    SettingsReporter.INSTANCE.reportGridlinesSwitch(it.isSelected)
                }
            }
            R.id.tv_mute_camera_sound -> {
                view.isSelected = !view.isSelected
                (view as TextView).let {
                    updateSwitchText(it)
                    CameraPrefs.isMuteCameraSound = it.isSelected
                    binding?.let { binding ->
                        binding.muteCameraSoundView.isGone = true
                    }
                    CameraPrefs.hasTouchedMuteCameraSound = true
                    SettingsReporter.INSTANCE.reportMuteSwitch(it.isSelected)
                }
            }
            R.id.tv_system_notification -> {
                activity?.let { activity ->
                    val builder = AlertDialog.Builder(activity)
                    builder.setStyle(2)
                    builder.setMessage(ResourceUtils.getString(R.string.settings_go_modify_message))
                    builder.setPositiveButton(R.string.settings_go_modify) { _: DialogInterface, _: Int ->
                        SystemSettingsUtils.openNotificationSettings(activity)
                    }
                    builder.setNegativeButton(R.string.cancel, null)
                    builder.create().show()
                }
            }
            R.id.tv_delay_shot3, R.id.tv_delay_shot2, R.id.tv_delay_shot1 -> {
                if (!view.isSelected) {
                    val delayShot = getDelayShotSeconds(view.id)
                    CameraPrefs.delayCaptureTime = delayShot
                    updateDelayShotSelection()
                    SettingsReporter.INSTANCE.reportCountdownSwitch(delayShot)
                }
            }
            R.id.tv_close -> activity?.finish()
            R.id.feedback_container -> {
                context?.also {
                    val feedbackUrl = FeedbackUrlProvider.buildFeedbackUrl()
                    val webViewParams = WebViewParams(ResourceUtils.getString(R.string.settings_feedback))
                    WebViewActivity.start(it, feedbackUrl, webViewParams)
                }
            }
            R.id.privacy_container -> {
                context?.also {
                    val privacyUrl = ResourceUtils.getString(R.string.chic_privacy_policy_url)
                    val webViewParams = WebViewParams(ResourceUtils.getString(R.string.settings_privacy))
                    WebViewActivity.start(it, privacyUrl, webViewParams)
                }
            }
            R.id.agreement_container -> {
                context?.also {
                    val agreementUrl = ResourceUtils.getString(R.string.settings_agreement_url)
                    val webViewParams = WebViewParams(ResourceUtils.getString(R.string.settings_agreement))
                    WebViewActivity.start(it, agreementUrl, webViewParams)
                }
            }
            R.id.account_container -> {
                AccountSdkFacade.openAccountPage(activity)
            }
            R.id.about_container -> {
                NavHostFragment.findNavController(this)
                    .navigate(R.id.action_settingsFragment_to_settingAboutFragment)
            }
            R.id.tv_login_state -> {
                onLoginStateClicked()
            }
            R.id.message_container -> {
                NavHostFragment.findNavController(this)
                    .navigate(R.id.action_settingsFragment_to_settingMessageFragment)
            }
        }
    }

    private fun showLogoutDialog() {
        if (BaseActivity.isActivityDestroyed(activity)) {
            return
        }
        activity?.also {
            if (accountDialog == null) {
                val builder = AlertDialog.Builder(it)
                builder.setStyle(2)
                builder.setCancelable(false)
                builder.setCanceledOnTouchOutside(false)
                builder.setTitle(ResourceUtils.getString(R.string.settings_account_logout_title))
                builder.setTitleGravity(Gravity.CENTER)
                builder.setPositiveButtonText(
                    ResourceUtils.getString(R.string.settings_account_logout_cancel), null
                )
                builder.setNegativeButtonText(
                    ResourceUtils.getString(R.string.settings_account_logout_quit)
                ) { _: DialogInterface, _: Int ->
                    // 退出登录
                    AccountLoginUtil.logout()
                    updateLoginViews(binding!!, false)
                }
                accountDialog = builder.create()
            }
            accountDialog?.show()
        }
    }

    private fun updateHiddenViews(binding: SettingsBinding) {
        binding.grilleViewRedPoint.isGone = CameraPrefs.hasTouchedGrilleView
        binding.muteCameraSoundView.isVisible = !CameraPrefs.hasTouchedMuteCameraSound
    }

    companion object {
        var sharedFlag = false
    }
}
