/*
 * Sets up the shared CommonWebView environment once, in the main process, during the synchronous
 * init step. runInit calls initWebView, which selects the system core, fills the H5 config through
 * configWebView, sets debug, log, test and layer flags from AppSwitches and ServerEnvironment, and
 * installs the mini-program handler and the media delegate. The suspend step is overridden to do
 * nothing, so BaseInitJob's doBGThreadJob and onFinished never run for this job.
 */
package com.renvozo.chic.init

import android.app.Activity
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView
import com.renvozo.chic.app.MtApplication
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.net.ServerEnvironment
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.chic.utils.LanguageUtils
import com.renvozo.chic.utils.RequestParams
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.Debug.Debug
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.delegate.DelegateHolder
import com.renvozo.webview.delegate.MediaChooserDelegate
import com.renvozo.webview.mtscript.MTCommandMiniProgramScript
import java.io.File
import okhttp3.Interceptor

class CommonWebViewJob(application: MtApplication) : BaseInitJob("commonWebView", application) {

    private val webH5DirName = "webH5"
    /**
     * Set only as the last step of initWebView, so a call that throws partway leaves it false and
     * a later call starts the setup again.
     */
    private var webViewInitialized = false

    override fun runInit(isMainProcess: Boolean, processName: String) {
        initWebView(isMainProcess)
    }

    override suspend fun runSuspend(isMainProcess: Boolean, processName: String) {
    }

    /**
     * Returns filesDir/webH5 and creates it if needed; it returns null only when the directory is
     * missing and mkdirs fails, and configWebView then leaves h5Path as it was.
     */
    private fun getWebH5Dir(): File? {
        val context = BaseApplication.getApplication()
        val dir = File(context.filesDir, webH5DirName)
        if (!dir.exists() && !dir.mkdirs()) {
            return null
        }
        return dir
    }

    private fun isVivoDevice(): Boolean {
        return "vivo".equals(com.renvozo.library.util.display.DimenUtils.getDeviceBrand(), true)
    }

    private fun configWebView() {
        val config = CommonWebView.getWebH5Config()
        // A null map in the stored config is replaced by a new one, which is written back into the
        // config below.
        val delegateParams = config.delegateParams ?: HashMap<String,String>(4)
        val uuid = ""
        delegateParams["uuid"] = if (TextUtils.isEmpty(uuid)) "''" else String.format("'%s'", uuid)
        // The gid is wrapped in double quotes, so a gid of abc is stored as the five characters
        // "abc".
        delegateParams["gid"] = "\"" + RequestParams.getGid() + "\""
        config.delegateParams = delegateParams
        getWebH5Dir()?.let {
            config.h5Path = it.path
        }

        CommonWebView.setWebH5Config(config)
    }

    private fun initWebView(isMainProcess: Boolean) {
        // Both guards return before any setup, and a non-main process never sets the flag, so
        // every call there does nothing.
        if (webViewInitialized) return
        if (!isMainProcess) return
        //使用系统内核初始化
        CommonWebView.initEnvironmentWithSystemCore(application)
        CommonWebView.setSoftId(122)

        configWebView()

        val appSwitches = AppSwitches

        if (appSwitches.isEvaEnabled) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // Logging and test mode follow the server environment: off the online server, logs are
        // written and test mode is on even when the H5 switch is off.
        CommonWebView.setWriteLog(!ServerEnvironment.INSTANCE.isOnline())

        CommonWebView.setIsForDeveloper(appSwitches.isH5EnvironmentSwitchOn)

        CommonWebView.setIsForTest(appSwitches.isH5EnvironmentSwitchOn || !ServerEnvironment.INSTANCE.isOnline())

        // The software layer is used only on vivo devices running API 27 (O_MR1); every other
        // brand or version passes false.
        CommonWebView.setUseSoftLayer(isVivoDevice() && Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1)

        CommonWebView.setAppProviderAuthority("${BaseApplication.getApplication().packageName}.fileProvider")

        MTCommandMiniProgramScript.setHandler(MiniProgramJumpHandler())

        CommonWebView.setChannel(com.renvozo.library.eva.h.d(BaseApplication.getApplication()))
        CommonWebView.setBasicMode(false)

        DelegateHolder.mediaDelegate = CommonWebViewDelegate()

        webViewInitialized = true
    }

    class MiniProgramJumpHandler : MTCommandMiniProgramScript.MiniProgramHandler() {
        override fun openMiniProgram(
            activity: Activity,
            webView: CommonWebView,
            model: MTCommandMiniProgramScript.Model
        ) {
            super.openMiniProgram(activity, webView, model)
            //这里你可以实现打开对应的微信小程序
            Log.i("CommonWebViewJob", "todo:实现跳转微信小程序的方法")
        }
    }

    class CommonWebViewDelegate : MediaChooserDelegate {

        override fun getSdkConfig(): String {
            return "YOUR_APP_ID"
        }

        override fun getCookies(): List<Interceptor> {
            return emptyList()
        }

        /**
         * Builds a new map on each call with build, previousVersion, gid, clientId, countryCode
         * and language; a null build and a null language tag become empty strings.
         */
        override fun getExtraInfo(): HashMap<String, Any>? {
            val info = HashMap<String, Any>()
            val build = com.renvozo.library.eva.h.b(BaseApplication.getApplication()).a()
            info["build"] = build ?: ""
            val previousVersion: String = RequestParams.getAppVersionName()
            info["previousVersion"] = previousVersion
            val gid: String = RequestParams.getGid()
            info["gid"] = gid
            val clientId: String = com.renvozo.library.account.open.AccountSdkFacade.getClientId()
            info["clientId"] = clientId
            //国家编码
            val countryCode: String = RequestParams.getCountryCode()
            info["countryCode"] = countryCode
            info["language"] = LanguageUtils.getLanguageTag(true).orEmpty()
            val isVip: Boolean = SubscribeCache.isVipUser()
            // vipType is added only for VIP users, with the value 1; for other users the key is
            // absent rather than set to 0.
            if (isVip) {
                info["vipType"] = 1
            }
            // The whole map is logged only when the net-environment flag is on.
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.n("MTAppCommandScriptManager", "getAppInfo appInfo:$info")
            }
            return info
        }
    }
}
