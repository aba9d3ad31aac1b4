/*
 * Shows a half-screen prompt to bind the detected mobile carrier's phone number, with SMS binding
 * and skip or cancel as the other ways out. onViewCreated first loads the view model's state from
 * the host activity's intent. It then detects the carrier, fills the number, operator and
 * agreement texts, and wires the buttons. A quick-bind tap asks the view model for a carrier
 * token: a result goes on to checkAndBind, and a null result counts as a failure. Close, skip and
 * the back key all run performBindAction, whose effect depends on the view model's uiMode, and the
 * logger-state flag is on from onCreate until onDestroy.
 */
package com.renvozo.library.account.activity.screen.fragment

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.viewmodel.AccountQuickBindViewModel
import com.renvozo.library.account.agreement.OperatorAgreement
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.fragment.BaseAccountFragment
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.quicklogin.AccountLoggerState
import com.renvozo.library.account.quicklogin.OperatorInfoFactory
import com.renvozo.library.account.util.AccountSdkHelpUtil
import com.renvozo.library.account.util.AgreementTextUtils
import com.renvozo.library.account.util.OperatorDetector
import com.renvozo.library.account.widget.AccountCustomButton
import com.renvozo.library.account.widget.AccountHalfScreenTitleView

/**
 * The detected operator sits in a lateinit field that onViewCreated assigns only after detection
 * succeeds, and the click and key handlers read it. The failure counter belongs to the fragment
 * instance and is never reset here, so it accumulates across every quick-bind attempt.
 */
class QuickBindDialogFragment : BaseAccountFragment(), AccountSdkKeyDownFragment {

    companion object {
        /**
         * Number of failed token requests still answered with a toast before the failure dialog
         * takes over.
         */
        private const val MAX_FAIL_COUNT = 2
    }

    /**
     * Created on first use and scoped to this fragment, so onViewCreated and every handler share
     * one instance and the uiMode loaded from the intent.
     */
    private val viewModel: AccountQuickBindViewModel by lazy {
        ViewModelProvider(this).get(
            AccountQuickBindViewModel::class.java
        )
    }

    // 记录当前 operator
    private lateinit var currentOperator: MobileOperator

    // 失败次数
    private var failCount: Int = 0

    /**
     * Steps back through the screen host when it reports a previous page for this fragment;
     * otherwise, including when no host is attached, it finishes the whole activity.
     */
    fun onBackPressed() {
        val callback = getScreenHost()
        // 可以返回上一个页面的处理
        // 部分页面，比如注册登录页，判断是否有回退页面，如果没有则退出登录注册流程
        if (callback != null && callback.canGoBack(this)) {
            callback.goBack()
        } else {
            finishActivity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AccountLoggerState.setActive(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.account_sdk_quick_bind_dialog, container, false)
    }

    /**
     * Maps uiMode to the exit action: CANCEL_AND_BIND calls cancelBind and IGNORE_AND_BIND calls
     * completeBind, which needs a BaseAccountSdkActivity host. Any other mode just navigates back.
     */
    private fun performBindAction() {
        when (viewModel.uiMode) {
            BindUIMode.CANCEL_AND_BIND -> viewModel.cancelBind(requireActivity())
            BindUIMode.IGNORE_AND_BIND -> viewModel.completeBind(requireActivity() as BaseAccountSdkActivity)
            else -> onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AccountLoggerState.setActive(false)
    }

    /**
     * Reports the key press, then runs the same mode-dependent action as the close button, and
     * returns false in every case.
     */
    override fun onKeyDown(keycode: Int, event: KeyEvent?): Boolean {
        AccountApi2.reportPageClick(
            activity, SceneType.HALF_SCREEN, "13", "2",
            "C13A2L1S5", MobileOperator.getStaticsOperatorName(currentOperator)
        )
        performBindAction()
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.loadFromIntent(requireActivity())

        val titleView = view.findViewById<AccountHalfScreenTitleView>(R.id.title_view)
        val tvNumber: TextView = view.findViewById(R.id.tv_login_quick_number)
        val tvAgreeRule: TextView = view.findViewById(R.id.tv_quick_login_agreement)
        val tvOperator: TextView = view.findViewById(R.id.tv_login_operator)
        val loginSms: View = view.findViewById(R.id.btn_login_with_sms)
        val btnSkipBind: View = view.findViewById(R.id.btn_skip_bind)

        // Shared by the title close button, the skip button and, in IGNORE_AND_BIND mode, the
        // right title button. The bind action runs before the report, and uiMode picks the
        // reported code.
        val onBackListener = object : View.OnClickListener {
            override fun onClick(v: View) {
                performBindAction()
                val taskIdStr =
                    if (viewModel.uiMode == BindUIMode.CANCEL_AND_BIND)
                        "C13A2L1S3"
                    else
                        "C13A2L1S4"
                AccountApi2.reportPageClick(
                    activity, SceneType.HALF_SCREEN, "13",
                    "2", taskIdStr, MobileOperator.getStaticsOperatorName(currentOperator)
                )

            }
        }
        titleView.setOnCloseListener(onBackListener)
        btnSkipBind.setOnClickListener(onBackListener)

        // Only in IGNORE_AND_BIND mode do the right title button and the skip button get this
        // handling; in other modes the skip button keeps the visibility the layout gives it.
        if (viewModel.uiMode == BindUIMode.IGNORE_AND_BIND) {
            titleView.setOnRightBtnClickListener(onBackListener)
            titleView.setButtonsVisibility(View.GONE, View.VISIBLE)
            titleView.setRightImageResource(AccountSdkHelpUtil.closeIconRes())
            btnSkipBind.visibility = View.VISIBLE
        }

        loginSms.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AccountApi2.reportPageClick(
                    activity, SceneType.HALF_SCREEN, "13", "2",
                    "C13A2L1S6", MobileOperator.getStaticsOperatorName(currentOperator)
                )
                // Pushes a fresh SmsBindFragment on the host; with no host attached, the tap is
                // only reported.
                getScreenHost()?.goNext(this@QuickBindDialogFragment, SmsBindFragment())
            }
        })

        // Without a detected operator the screen exits at once, so the number, agreement text and
        // quick-bind listener stay unset.
        currentOperator = OperatorDetector.getCurrentOperator(activity) ?: run {
            onBackPressed()
            return
        }
        val bean = OperatorInfoFactory.obtain(currentOperator)
        val phone = bean.securityPhone
        tvNumber.text = phone
        tvOperator.text = OperatorAgreement.getLoginService(
            activity,
            currentOperator.operatorName
        )
        AgreementTextUtils.setAgreementText(
            activity,
            tvAgreeRule,
            currentOperator.operatorName ?: ""
        )
        val quickBindBtn = view.findViewById<View>(R.id.btn_login_quick) as AccountCustomButton
        quickBindBtn.setText(R.string.accountsdk_quick_bind_button)
        val config = AccountSdkFacade.getAccountConfig()
        // The configured subtitle is a string resource id; a null config, a null value or 0 leaves
        // the subtitle untouched.
        config?.dialogBindSubTitle?.let {
            if (it != 0) {
                val quickLoginText = getString(it)
                titleView.setSubTitle(quickLoginText)
            }
        }

        quickBindBtn.setOnClickListener {
            performQuickBind(phone)
        }

        AccountApi2.reportPageClick(
            activity, SceneType.HALF_SCREEN, "13", "1", "C13A1L1",
            MobileOperator.getStaticsOperatorName(currentOperator)
        )
    }

    /**
     * A tap that isMultiClicked(300) flags as repeated is dropped before any report or request.
     * Each accepted tap observes the LiveData returned by requestQuickToken, tied to the view
     * lifecycle.
     */
    private fun performQuickBind(phone: String) {
        if (isMultiClicked(300)) {
            return
        }
        val activity = activity as BaseAccountSdkActivity
        AccountApi2.reportPageClick(
            activity,
            SceneType.HALF_SCREEN,
            "13",
            "2",
            "C13A2L1S1",
            MobileOperator.getStaticsOperatorName(currentOperator)
        )
        viewModel.requestQuickToken(
            activity, currentOperator,
            "half"
        ).observe(viewLifecycleOwner, Observer { loginResult ->
            if (loginResult != null) {
                viewModel.checkAndBind(activity, currentOperator, loginResult, phone)
            } else {
                // Only null results count. With MAX_FAIL_COUNT at 2, failures one and two show the
                // toast, and the third and every later one show the dialog.
                failCount++
                if (failCount > MAX_FAIL_COUNT) {
                    viewModel.showQuickBindFailDialog(activity)
                } else {
                    activity.showHalfScreenToast(resources.getString(R.string.accountsdk_quick_bind_fail))
                }
            }
        })
    }
}
