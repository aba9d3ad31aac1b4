/*
 * Full-screen screen that binds the device's phone number through the carrier one-tap flow.
 * onCreate detects the carrier and finishes if there is none. It then loads bind data from the
 * intent, reports a page view and wires the views. Tapping bind requests a quick token and
 * observes the LiveData result: a result leads to checkAndBind against the displayed number, while
 * a null counts as a failure. Back, close and skip all route through handleBindMode, which acts
 * according to uiMode. The logger state is switched on in onCreate and off in onDestroy, and the
 * Launcher companion builds the intent extras.
 */
package com.renvozo.library.account.activity.bind

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity
import com.renvozo.library.account.activity.viewmodel.AccountQuickBindViewModel
import com.renvozo.library.account.agreement.OperatorAgreement
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountApi2
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.quicklogin.LoginResult
import com.renvozo.library.account.quicklogin.AccountLoggerState
import com.renvozo.library.account.quicklogin.OperatorInfoFactory
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.util.AccountSdkHelpUtil
import com.renvozo.library.account.util.AgreementTextUtils
import com.renvozo.library.account.util.OperatorDetector
import com.renvozo.library.account.widget.AccountCustomButton
import com.renvozo.library.account.widget.AccountSdkNewTopBar

class AccountQuickBindActivity : BaseAccountLoginRegisterActivity() {

    private val viewModel: AccountQuickBindViewModel by lazy {
        ViewModelProvider(this).get(AccountQuickBindViewModel::class.java)
    }

    /**
     * Counts null token results over the activity's whole life and is never reset.
     */
    private var retryCount: Int = 0;
    /**
     * Assigned in onCreate only when a carrier is detected; otherwise the activity finishes first.
     */
    private lateinit var mobileOperator: MobileOperator;

    override fun getUiMode(): Int {
        return 11
    }

    /**
     * The fallback calls super.onBackPressed rather than onBackPressed, because this class's
     * override calls back into here and would recurse.
     */
    private fun handleBindMode() {
        when (viewModel.uiMode) {
            BindUIMode.CANCEL_AND_BIND -> {
                viewModel.cancelBind(this);
            }

            BindUIMode.IGNORE_AND_BIND -> {
                viewModel.completeBind(this);
            }

            else -> {
                super.onBackPressed();
            }
        }
    }

    private fun startQuickBind(expectedMobile: String) {
        AccountApi2.reportPageClick(
            this, SceneType.FULL_SCREEN,
            "13", "2",
            "C13A2L1S1",
            MobileOperator.getStaticsOperatorName(this.mobileOperator)
        )
        // Each call observes the LiveData returned for that specific request.
        viewModel.requestQuickToken(
            this,
            mobileOperator,
            "full"
        ).observe(this, object : Observer<LoginResult?> {
            override fun onChanged(loginResult: LoginResult?) {
                // expectedMobile is the number shown on screen, passed on so the bind can be
                // checked against it.
                if (loginResult != null) {
                    // 获取成功，尝试绑定
                    viewModel.checkAndBind(
                        this@AccountQuickBindActivity,
                        mobileOperator,
                        loginResult,
                        expectedMobile
                    );
                } else {
                    // 获取失败
                    retryCount++;
                    // The first and second failures (count 1 and 2) show a toast. The third makes
                    // the count 3, which is greater than 2, so the dialog appears, and it appears
                    // on every failure after that.
                    if (retryCount > 2) {
                        // 重试3次以上
                        viewModel.showQuickBindFailDialog(this@AccountQuickBindActivity);
                    } else {
                        val error: String =
                            resources.getString(R.string.accountsdk_quick_bind_fail);
                        showFullScreenToast(error);
                    }
                }
            }
        })
    }

    fun setupViews() {
        // 顶部导航栏
        val topBar = findViewById<AccountSdkNewTopBar>(R.id.accountsdk_login_top_bar);

        // 协议
        val tvAgreement = findViewById<TextView>(R.id.tv_login_agreement);

        // 本机号码
        val expectedMobile = OperatorInfoFactory.obtain(mobileOperator)
            .getSecurityPhone();
        val tvNumber = findViewById<TextView>(R.id.tv_login_quick_number);

        // 跳过按钮
        val btnSkipBind = findViewById<View>(R.id.btn_skip_bind);
        // In skip-allowed mode the left button is hidden, the right shows a close icon, and the
        // skip button appears.
        if (viewModel.uiMode == BindUIMode.IGNORE_AND_BIND) { //跳过绑定
            // 跨过绑定模式: 显示"跳过"按钮，无"返回"按钮
            topBar.setButtonsVisibility(View.GONE, View.VISIBLE);
            topBar.setRightImageResource(AccountSdkHelpUtil.closeIconRes());
            btnSkipBind.visibility = View.VISIBLE;
        }

        tvNumber.text = expectedMobile;
        // The agreement text is chosen by the detected carrier's name.
        AgreementTextUtils.setAgreementText(this, tvAgreement, mobileOperator.getOperatorName());

        // 返回
        val onBackClickListener = View.OnClickListener { v ->
            if (viewModel.uiMode == BindUIMode.CANCEL_AND_BIND) { //强制绑定
                // The top bar back button, the right close button and the skip button all share
                // this listener. It reports a different click code for forced binding than for the
                // other modes, then defers to handleBindMode.
                AccountApi2.reportPageClick(
                    this, SceneType.FULL_SCREEN,
                    "13", "2",
                    "C13A2L1S3",
                    MobileOperator.getStaticsOperatorName(mobileOperator)
                )
            } else { // 跳过绑定
                AccountApi2.reportPageClick(
                    this, SceneType.FULL_SCREEN,
                    "13", "2",
                    "C13A2L1S4",
                    MobileOperator.getStaticsOperatorName(mobileOperator)
                )
            }
            handleBindMode()
        }
        // Because the listener is shared, close and skip behave exactly like back in every mode.
        topBar.setOnBackClickListener(onBackClickListener)
        topBar.setOnRightBtnClickListener(onBackClickListener)
        btnSkipBind.setOnClickListener(onBackClickListener)

        // 运营商
        val tvOperator = findViewById<TextView>(R.id.tv_login_operator);
        // The label shows the login service text belonging to the detected carrier.
        val loginService = OperatorAgreement.getLoginService(this, mobileOperator.getOperatorName())
        tvOperator.setText(loginService);

        // 页面标题
        val tvTitle = findViewById<TextView>(R.id.accountsdk_login_top_content);
        // Only skip-allowed mode replaces the title; other modes keep the layout's text.
        if (viewModel.uiMode == BindUIMode.IGNORE_AND_BIND) { // 跳过绑定
            tvTitle.setText(
                getResources().getString(
                    R.string.accountsdk_bind_phone_second_tilte_zh
                )
            );
        }

        // 一键绑定
        val btnBind = findViewById<AccountCustomButton>(R.id.btn_bind);
        btnBind.setText(R.string.accountsdk_quick_bind_button);
        btnBind.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Uses the number captured when the views were set up.
                startQuickBind(expectedMobile)
            }
        });

        // 短信登录
        val btnSmsBind = findViewById<View>(R.id.btn_login_with_sms);
        btnSmsBind.setOnClickListener(View.OnClickListener {
            AccountApi2.reportPageClick(
                this, SceneType.FULL_SCREEN,
                "13", "2",
                "C13A2L1S7",
                MobileOperator.getStaticsOperatorName(mobileOperator)
            )
            viewModel.navigateToBind(this)
        });
        // Shown explicitly, whatever the mode.
        btnSmsBind.setVisibility(View.VISIBLE);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is forwarded and closes this screen, whichever request produced it; other
        // results leave it open.
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data)
            finish()
        }
    }

    /**
     * handleBindMode runs first, and the click is reported afterwards even when the default branch
     * has already finished the activity.
     */
    override fun onBackPressed() {
        handleBindMode();
        AccountApi2.reportPageClick(
            this, SceneType.FULL_SCREEN,
            "13", "2", "C13A2L1S5",
            MobileOperator.getStaticsOperatorName(mobileOperator)
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_quick_bind_fullscreen);
        // onDestroy resets this flag, and it also runs after the early finish below, so the two
        // calls stay paired.
        AccountLoggerState.setActive(true);

        // 运营商检测
        val operator: MobileOperator? = OperatorDetector.getCurrentOperator(this);
        // Without a detected carrier there is nothing to bind, so the activity finishes before
        // loading the intent or touching views.
        if (operator == null) { // 没有检测到运营商
            finish();
            return;
        } else {
            mobileOperator = operator;
        }

        viewModel.loadFromIntent(this);

        // 上报
        AccountApi2.reportPageClick(
            this, SceneType.FULL_SCREEN,
            "13", "1", "C13A1L1",
            MobileOperator.getStaticsOperatorName(mobileOperator)
        )

        // 页面访问统计
        val page = AccountAccessPage(SceneType.FULL_SCREEN, ScreenName.QUICK_BIND)
        // Marks the view as part of a login flow whenever the bind data carries login data.
        page.setLoginProcess(viewModel.bindData.loginData != null)
        AccountAnalytics.reportAccountView(page)

        setupViews();
    }

    override fun onDestroy() {
        super.onDestroy()
        AccountLoggerState.setActive(false)
    }

    companion object Launcher {
        @JvmStatic
        fun startActivity(
            context: Context,
            mode: BindUIMode?,
            bindDataBean: AccountSdkBindDataBean?
        ) {
            val intent = createIntent(
                context,
                mode ?: BindUIMode.CANCEL_AND_BIND,
                bindDataBean
            )
            // A non-activity context has no task to launch into, so NEW_TASK is required.
            if (context !is Activity) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        /**
         * JvmOverloads produces Java overloads for the defaults: handleCode defaults to null and
         * showUnbindOldPhone to true.
         */
        @JvmStatic
        @JvmOverloads
        fun createIntent(
            context: Context,
            uiMode: BindUIMode,
            bindDataBean: AccountSdkBindDataBean?,
            handleCode: String? = null,
            showUnbindOldPhone: Boolean = true
        ): Intent {
            val intent = Intent(
                context,
                AccountQuickBindActivity::class.java
            )
            intent.putExtra("UiMode", uiMode)
            intent.putExtra("bind_data", bindDataBean)
            intent.putExtra("handle_code", handleCode)
            intent.putExtra("show_unbind_old_phone", showUnbindOldPhone)
            return intent
        }
    }
}
