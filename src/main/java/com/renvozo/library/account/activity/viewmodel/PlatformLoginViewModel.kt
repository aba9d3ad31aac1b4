/*
 * ViewModel for the third-party platform login screen. When a third-party login succeeds, it sends
 * an analytics event. It also builds the RecyclerView adapter for the platform buttons, which
 * reads the platform list, label style and click binding from an OtherPlatformAdapter delegate.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Application
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.platform.OtherPlatformAdapter
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.binding.AccountItemThirdPartyBinding
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.util.login.AccountSdkLoginThirdUtil

class PlatformLoginViewModel(application: Application) : BaseLoginRegisterViewModel(application) {

    override val screenName: ScreenName
        get() = ScreenName.PLATFORM

    override fun onThirdPartyLoginSuccess(activity: BaseAccountSdkActivity,
                                platform: String,
                                loginSuccessBean: AccountSdkLoginSuccessBean) {
        // Reports whether the logged-in account has a phone number, as "HasPhone" or "NoPhone".
        val isHasPhone = AccountSdkLoginThirdUtil.hasPhoneNumber(loginSuccessBean)
        val result = if (isHasPhone) "HasPhone" else "NoPhone"
        val hashMap = HashMap<String, String>()
        // The value key is added only when a platform name is present.
        if (platform.isNotEmpty()) {
            hashMap["value"] = result
        }
        // Only platforms that AccountSdkPlatform counts as third-party accounts send the event.
        // For all others the map is built but not used.
        if (AccountSdkPlatform.isThirdPartAccount(platform)) {
            hashMap["platform"] = platform
            val isNewUser = loginSuccessBean.isRegister_process
            // The event code depends on whether this login registered a new user: C2A3L1 if it
            // did, C2A3L2 if it did not.
            AccountApi2.trackEventWithParams(activity, sceneType, "2", "3", if (isNewUser) "C2A3L1" else "C2A3L2", hashMap)
        }
    }

    fun createThirdPartyAdapter(platformLoginDelegate: OtherPlatformAdapter): RecyclerView.Adapter<ThirdPartyViewHolder> {
        return object : RecyclerView.Adapter<ThirdPartyViewHolder>() {
            /**
             * The count is read from the delegate each time, so the list is not copied. It must
             * stay the same between notifications.
             */
            override fun getItemCount() = platformLoginDelegate.getPlatforms().size

            override fun onBindViewHolder(holder: ThirdPartyViewHolder, position: Int) {
                // Each platform entry is cast to AccountSdkPlatform, so the delegate list must
                // hold only those values.
                val bindingBean = platformLoginDelegate.getPlatforms()[position] as AccountSdkPlatform
                AccountSdkPlatform.setImageResourceWhite(bindingBean, holder.dataBinding.ivIcon)
                AccountSdkPlatform.setBackgroundColor(bindingBean, holder.dataBinding.root)
                holder.dataBinding.tvName.text = AccountSdkPlatform.getLoginLabel(getApplication<Application>(), bindingBean, platformLoginDelegate.getLabelStyle())
                // The Google button uses dark text from a color resource. Every other button uses
                // -1, which is the ARGB int for opaque white.
                if (bindingBean == AccountSdkPlatform.GOOGLE) {
                    holder.dataBinding.tvName.setTextColor(ContextCompat.getColor(getApplication<Application>(), R.color.color161617))
                } else {
                    holder.dataBinding.tvName.setTextColor(-1)
                }
                // The delegate owns the click handling; each bind passes it the platform and the
                // row's root view.
                platformLoginDelegate.bindPlatformClick(bindingBean, holder.dataBinding.root)
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThirdPartyViewHolder {
                val dataBinding = DataBindingUtil.inflate<AccountItemThirdPartyBinding>(
                        LayoutInflater.from(parent.context),
                        R.layout.account_item_third_party,
                        parent,
                        false)
                return ThirdPartyViewHolder(dataBinding)
            }
        }
    }

    /**
     * Holds the inflated item binding, so bind code can reach ivIcon, tvName and root.
     */
    class ThirdPartyViewHolder(val dataBinding: AccountItemThirdPartyBinding) : RecyclerView.ViewHolder(dataBinding.root)
}
