/*
 * An Android screen that first checks whether it was opened from a push notification and, if so,
 * closes at once. Otherwise it shows login status and offers buttons to log in or out, open a
 * typed URL in a web view and run a database round trip. onCreate must finish caching the views
 * into the nullable fields before any click handler or refreshUserInfo touches them. The activity
 * is its own main-thread coroutine scope. The database test runs in that scope, and onDestroy
 * cancels it.
 */
package com.renvozo.chic.startup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputLayout
import com.renvozo.chic.R
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.net.ServerEnvironment
import com.renvozo.chic.push.NotificationPermissionChecker
import com.renvozo.chic.push.PushUtil
import com.renvozo.chic.room.ChicDB
import com.renvozo.chic.room.entity.User
import com.renvozo.chic.shop.net.ShopApi
import com.renvozo.chic.utils.account.AccountLoginUtil
import com.renvozo.chic.utils.coroutine.CoroutineScopes
import com.renvozo.chic.vm.HomeViewModel
import com.renvozo.chic.webview.WebViewActivity
import com.renvozo.library.application.BaseApplication
import com.renvozo.pushkit.sdk.MeituPush
import com.renvozo.pushkit.sdk.info.PushChannel
import com.renvozo.secret.MtSecret
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Scope calls such as launch go to the scope made by CoroutineScopes.createMainScope(). Coroutines
 * started that way live only until onDestroy cancels the scope.
 */
class TestActivity : BaseActivity(), CoroutineScope by CoroutineScopes.createMainScope() {

    /**
     * These view fields stay null until onCreate assigns them. Every use goes through ?., so a
     * missing view just skips its update.
     */
    private var loginButton: Button? = null
    private var profilePanel: View? = null
    private var idView: TextView? = null
    private var avatarView: ImageView? = null
    private var nameView: TextView? = null

    /**
     * The ViewModelProvider lookup waits until first access, and the result is scoped to this
     * activity.
     */
    private val viewModel: HomeViewModel by lazy {
        ViewModelProvider(this).get(HomeViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test)
        // 检测是否是推送跳转
        val isStartOutConditionFromPush = MeituPush.handleIntent(applicationContext, intent)
        // A push launch reads the stat source from the intent data, then finishes with no
        // transition. The return comes before any view is bound, so no listener is ever set.
        if (isStartOutConditionFromPush) { //推送跳出，立即退出
            intent?.data?.let { PushUtil.getStatSource(it) }
            finish()
            overridePendingTransition(0, 0)
            return
        }


        MeituPush.releaseLazyInit4TurnOn(PushChannel.HUA_WEI)

        // This runs on the shared IO scope, not on the activity's own scope. The cancel() in
        // onDestroy does not stop it.
        CoroutineScopes.getIoScope().launch {
            ShopApi.loadOnlineData()
        }

        profilePanel = findViewById(R.id.profile_panel)
        idView = findViewById(R.id.id_view)
        avatarView = findViewById(R.id.avatar_view)
        nameView = findViewById(R.id.name_view)
        loginButton = findViewById(R.id.btn_open_login)

        // The first screen state follows login status: logged in shows the profile and a logout
        // label, logged out hides the profile panel.
        if (AccountLoginUtil.isLoggedIn()) {
            refreshUserInfo()
            loginButton?.setText("注销登录")
        } else {
            loginButton?.setText("登录")
            profilePanel?.visibility = View.GONE
        }
        profilePanel?.setOnClickListener {
            onProfileClick(it)
        }

        loginButton?.setOnClickListener {
            onLoginButtonClick(it)
        }

        val editUrl = findViewById<TextInputLayout>(R.id.edit_text)
        findViewById<Button>(R.id.btn_open_web).setOnClickListener {
            onOpenUrlClick(
                editUrl,
                it
            )
        }

        findViewById<Button>(R.id.btn_database_test).setOnClickListener {
            onDatabaseTestClick(it)
        }
        findViewById<Button>(R.id.wechat).setOnClickListener {
            onWeChatClick(it)
        }

        NotificationPermissionChecker.canRequestNotificationPermission(this)

        Log.d("MainActivity", "=====host=" + ServerEnvironment.INSTANCE.getBaseUrl())
    }

    override fun onResume() {
        super.onResume()
        Log.d("MainActivity", "=====host2=" + ServerEnvironment.INSTANCE.getBaseUrl())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the delegated main scope, ending a database test that is still suspended.
        cancel()
    }

    private fun onProfileClick(view: View) {
        AccountLoginUtil.logoutWithContext(this)
    }

    /**
     * The button toggles login state. When logged in, it logs out and resets the UI at once. When
     * logged out, it starts login, and the UI only changes later in the callback.
     */
    private fun onLoginButtonClick(view: View) {
        val accountLoginUtil: AccountLoginUtil = AccountLoginUtil
        if (accountLoginUtil.isLoggedIn()) {
            // 用户已登录
            accountLoginUtil.logout()
            loginButton?.setText("登录")
            profilePanel?.visibility = View.GONE
        } else {
            val loginCallback = object : AccountLoginUtil.LoginCallback() {
                override fun onSuccess(type: Int) {
                    super.onSuccess(type)
                    // Only a success whose type equals AccountLoginUtil.loginType refreshes the
                    // profile and relabels the button. Any other type leaves the UI unchanged.
                    if (type == AccountLoginUtil.loginType) {
                        refreshUserInfo()
                        loginButton?.setText("注销登录")
                    }
                }
            }
            accountLoginUtil.login(this, true, loginCallback)
        }
    }

    private fun refreshUserInfo() {
        // The panel becomes visible before the user lookup. If getCurrentUser() returns null, it
        // stays visible with whatever text it held before.
        profilePanel?.visibility = View.VISIBLE
        val userBean = AccountLoginUtil.getCurrentUser()
        if (userBean != null) {
            avatarView?.let {
                // Glide is bound to the application context, so the load is not tied to this
                // activity's lifecycle.
                Glide.with(BaseApplication.getApplication()).asBitmap().load(userBean.avatar)
                    .into(it)
            }
            idView?.text = "示例账号ID：" + com.renvozo.library.account.open.AccountSdkFacade.getUid()
            nameView?.text = userBean.screen_name
        }
    }

    private fun onOpenUrlClick(editUrl: TextInputLayout, view: View) {
        val url = editUrl.editText?.text.toString()

        // Empty input turns on the error and shows "URL is empty". Any non-empty text clears the
        // error and opens WebViewActivity as typed, without a format check.
        if (!TextUtils.isEmpty(url)) {
            editUrl.isErrorEnabled = false
            editUrl.error = ""
            WebViewActivity.start(this, url)
        } else {
            editUrl.isErrorEnabled = true
            editUrl.error = "URL is empty"
        }
    }

    private fun onDatabaseTestClick(view: View?) {
        // Each withContext suspends the main-scope coroutine until its IO block returns. So the
        // steps run strictly in order: insert, query, delete, query again. Each log runs on the
        // main thread between them.
        launch {
            Log.e("DbTest", "开始写入数据")
            withContext(Dispatchers.IO) {
                val userDao = ChicDB.db.userDao()
                val users = arrayOf(User(1, "first1", "last1"), User(2, "first2", "last2"))
                userDao.insertUsers(*users)
            }
            Log.e("DbTest", "写入数据完成，开始查询数据...")
            val user = withContext(Dispatchers.IO) {
                val userDao = ChicDB.db.userDao()
                userDao.findUser("first2", "last2")
            }
            Log.e("DbTest", "查询数据完成:$user")
            Log.e("DbTest", "开始删除数据")
            withContext(Dispatchers.IO) {
                val userDao = ChicDB.db.userDao()
                // If the first query found no matching user, the delete step does nothing.
                user?.let { userDao.deleteUser(it) }
            }
            Log.e("DbTest", "删除数据完成，再次查询数据...")
            val user2 = withContext(Dispatchers.IO) {
                val userDao = ChicDB.db.userDao()
                userDao.findUser("first2", "last2")
            }
            Log.e("DbTest", "第二次查询数据完成:$user2")
        }
    }


    private fun onWeChatClick(view: View?) {
        MtSecret.ToolMtEncode("YOUR_WECHAT_APP_ID", true)
    }

    companion object {
        /**
         * With a null activity, the intent is still built, but ?. skips startActivity, so nothing
         * opens.
         */
        fun start(activity: Activity?) {
            val intent = Intent(activity, TestActivity::class.java)
            activity?.startActivity(intent)
        }
    }

}
