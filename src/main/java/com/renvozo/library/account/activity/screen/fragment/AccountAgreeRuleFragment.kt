/*
 * Renders the agreement consent row: the agreement text, a checkbox icon and its click handling,
 * all driven by an AccountSdkRuleViewModel shared with the enclosing screen. The view model is
 * resolved lazily from an owner chosen by where this fragment sits. As a result, the checkbox
 * state written to agreeStateLiveData here is visible to the other users of that view model, and
 * they can change it too. An observer mirrors that LiveData back into the icon.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.login.fragment.AccountSdkSmsInputFragment
import com.renvozo.library.account.activity.login.fragment.NewAccountSdkSmsInputFragment
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.binding.AgreementBinding
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.fragment.AccountSdkBaseFragment
import com.renvozo.library.account.util.AccountSdkHelpUtil
import com.renvozo.library.account.util.AgreementTextUtils

/**
 * 显示“同意协议”
 *
 */
class AccountAgreeRuleFragment : AccountSdkBaseFragment<AgreementBinding>() {

    /**
     * The owner is picked on first access, so the fragment must be attached by then. When the
     * parent is one of the two SMS input fragments, the grandparent is used, or the activity if
     * there is none. Otherwise the parent is used, or else the activity. This scopes the state
     * above the SMS input fragment rather than to it.
     */
    private val ruleViewModel by lazy {
        val parent = parentFragment
        val target: ViewModelStoreOwner = if (parent != null && (parent is AccountSdkSmsInputFragment || parent is NewAccountSdkSmsInputFragment)) {
            parent.parentFragment ?: requireActivity()
        } else {
            parent ?: requireActivity()
        }
        ViewModelProvider(target).get(
                AccountSdkRuleViewModel::class.java
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.accountsdk_login_agree_layout
    }

    override fun onDestroyView() {
        ruleViewModel.agreeStateLiveData.removeObservers(this)
        super.onDestroyView()
        // After the view is destroyed, it is also detached from whatever ViewGroup still holds it.
        view?.let {
            (it.parent as? ViewGroup)?.removeView(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (ruleViewModel.sceneType == SceneType.AD_HALF_SCREEN) {
            //广告半屏：左右外边距置0
            (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                marginStart = 0
                marginEnd = 0
            }.let { view.layoutParams = it }
        }
        //设置用户同意规则
        val mobileOperator = ruleViewModel.mobileOperator
        // operatorName stays null when the view model has no mobile operator.
        val operatorName = mobileOperator?.operatorName
        AgreementTextUtils.setTipsWithOperator(requireActivity(), dataBinding.agreementText, operatorName, ruleViewModel.agreementTipsType, ruleViewModel.isChineseOnly, ruleViewModel.agreementTipsStyle)
        dataBinding.agreeRuleIcon.setImageResource(AccountSdkHelpUtil.getAgreeRuleIconRes())
        dataBinding.agreeRuleIcon.isSelected = ruleViewModel.isAgreed
        dataBinding.agreeRuleIcon.visibility = if (ruleViewModel.isCheckboxVisible) View.VISIBLE else View.GONE
        dataBinding.agreeRuleIcon.setOnClickListener {
            val agreedRule: ImageView = dataBinding.agreeRuleIcon
            val isSelected = agreedRule.isSelected
            agreedRule.isSelected = !isSelected
            // Toggles from the icon's current state and publishes the new value. The analytics
            // event below receives isSelected, the state before the click: for example, ticking an
            // unchecked box reports agree as false.
            ruleViewModel.agreeStateLiveData.value = !isSelected
            val page = AccountAccessPage(ruleViewModel.sceneType, ruleViewModel.screenName)
            page.setElementName("check")
            page.setAgree(isSelected)
            val operator = ruleViewModel.mobileOperator
            page.setCarrierName(operator?.let { MobileOperator.getStaticsOperatorName(it) })
            page.setScenesEnter(ruleViewModel.scenesEnter)
            AccountAnalytics.reportClickEvent(page)
        }
        // Keeps the icon in step when agreeStateLiveData changes elsewhere. The observer is bound
        // to the view lifecycle, so it stops with the view.
        ruleViewModel.agreeStateLiveData.observe(viewLifecycleOwner) { isAgree -> dataBinding.agreeRuleIcon.isSelected = isAgree }
    }
}
