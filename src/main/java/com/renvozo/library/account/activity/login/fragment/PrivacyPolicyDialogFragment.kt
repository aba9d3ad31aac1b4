/*
 * Shows the terms and privacy dialog for a rule view model that the caller assigns before showing
 * it; without one, the dialog closes itself in onCreateView. Feature-flag UI tests choose the
 * layout. Chinese-only mode, the tips style and the register flag set the title and button texts,
 * and the body text is built with the operator name. Cancel and agree pass the choice to the view
 * model, clear reportOnDestroy and dismiss, so onDestroyView reports a key_back event only when
 * the dialog closes some other way.
 */
package com.renvozo.library.account.activity.login.fragment

import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.viewmodel.AccountSdkRuleViewModel
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.config.AccountFeatureFlags
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.util.AgreementTextUtils

class PrivacyPolicyDialogFragment : DialogFragment() {

    /**
     * Not kept in the arguments, so after the fragment is recreated it is null and onCreateView
     * dismisses the dialog.
     */
    var ruleViewModel: AccountSdkRuleViewModel? = null
    var register: Boolean = false
    /**
     * Both buttons clear it before dismissing; while it is true, onDestroyView treats the close as
     * a back press and reports it.
     */
    private var reportOnDestroy = true

    override fun getTheme(): Int {
        // Devices from one manufacturer get a separate compat alert style; all others keep the
        // DialogFragment default.
        return if (Build.MANUFACTURER == "Meitu") {
            com.renvozo.library.account.R.style.AccountMDDialog_Compat_Alert
        } else {
            super.getTheme()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        ruleViewModel ?: run {
            dismissAllowingStateLoss()
            return null
        }
        // Only the AB test flag picks the alternate layout. The contrast flag and the default both
        // use the standard layout, and the AB flag wins if both flags are on.
        val layoutId =
            when {
                AccountFeatureFlags.isUITestEnabled("privacy_policy_ui_test") -> R.layout.account_policy_dialog_ab
                AccountFeatureFlags.isUITestEnabled("privacy_policy_ui_contrast") -> R.layout.account_policy_dialog
                else -> R.layout.account_policy_dialog
            }
        return inflater.inflate(layoutId, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (reportOnDestroy) {
            ruleViewModel?.run {
                // The operator is mapped to its statistics name only when one is present;
                // otherwise null is reported.
                AccountAnalytics.reportClickDetail(
                    sceneType, screenName, "key_back",
                    false, mobileOperator?.let { MobileOperator.getStaticsOperatorName(it) },
                    ScreenName.PRIVACY
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        // Outside taps cannot close the dialog, and the window background is set to color 0, which
        // is transparent, so only the inflated layout's own background shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewModel = ruleViewModel
        val operator = viewModel?.mobileOperator?.operatorName

        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        val tvAgree = view.findViewById<TextView>(R.id.tv_agree)

        if (viewModel != null && viewModel.isChineseOnly) {

            view.findViewById<TextView>(R.id.tv_title).setText(R.string.account_terms_of_use_and_privacy_policy_zh)
            tvCancel.setText(R.string.accountsdk_cancel_zh)
            // For example, with the tips style off the button shows the authorize label even when
            // register is true; with it on, register picks the register label over the login one.
            val textId = when {
                !viewModel.agreementTipsStyle -> R.string.account_agree_and_oauth_zh
                register -> R.string.account_agree_and_register_zh
                else -> R.string.account_agree_and_login_zh
            }
            tvAgree.setText(textId)
        } else if (register) {
            tvAgree.setText(R.string.account_agree_and_register)
        }
        // Still called when the view model is null, with a null operator and tips type and both
        // flags false.
        AgreementTextUtils.setTipsWithOperator(
            requireActivity(),
            view.findViewById(R.id.tv_content),
            operator,
            viewModel?.agreementTipsType,
            viewModel?.isChineseOnly == true,
            viewModel?.agreementTipsStyle == true
        )
        tvCancel.setOnClickListener {
            ruleViewModel?.onCancel()
            reportOnDestroy = false
            dismissAllowingStateLoss()
        }
        tvAgree.setOnClickListener {
            // activity is null if the fragment is detached and is passed on as it is.
            ruleViewModel?.onAgree(activity)
            reportOnDestroy = false
            dismissAllowingStateLoss()
        }
    }
}
