/*
 * Wraps the subscription SDK and runs purchase, membership-query and entrance flows through three
 * lazily built handler chains. subscribe stores its request, product callback and state in shared
 * fields and then runs the pay chain. handleResult reads the result code on the main thread and
 * either reports success, retries through a dialog, or drops the result. queryMTSubInfo runs a
 * debounced member-info query chain. showSubscribeDialog runs the entrance chain, and
 * PurchaseResultCallback then picks a dialog from the cached products. init configures the SDK's
 * environment, token and privacy flag and registers account listeners that keep the token and
 * cache in step.
 */
package com.renvozo.chic.subscribe

import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.host.ChicDialogHost
import com.renvozo.chic.interceptor.HandlerChain
import com.renvozo.chic.interceptor.Request
import com.renvozo.chic.interceptor.TaskCallback
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.subscribe.callback.CompleteCallback
import com.renvozo.chic.subscribe.callback.ProductLoadCallback
import com.renvozo.chic.subscribe.callback.SubscribeDialogView
import com.renvozo.chic.subscribe.data.SubscribeData
import com.renvozo.chic.subscribe.data.SubscribeEntranceConfig
import com.renvozo.chic.subscribe.data.SubscribeState
import com.renvozo.chic.subscribe.helper.SubscribeErrorHandler
import com.renvozo.chic.subscribe.helper.SubscribeStats
import com.renvozo.chic.subscribe.ids.SubscribeProductIds
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.chic.subscribe.task.EntranceProductTask
import com.renvozo.chic.subscribe.task.ExitDialogTask
import com.renvozo.chic.subscribe.task.ExtraProductTask
import com.renvozo.chic.subscribe.task.LoginTask
import com.renvozo.chic.subscribe.task.NotableDataTask
import com.renvozo.chic.subscribe.task.PayTask
import com.renvozo.chic.subscribe.task.ProductListTask
import com.renvozo.chic.subscribe.task.ProductSuccessTask
import com.renvozo.chic.subscribe.task.RenewDialogTask
import com.renvozo.chic.subscribe.task.RightsListTask
import com.renvozo.chic.subscribe.task.ValidContractTask
import com.renvozo.chic.subscribe.task.VipInfoTask
import com.renvozo.chic.subscribe.task.s.SubscribeCheckTask
import com.renvozo.chic.subscribe.task.s.TransactionCreateTask
import com.renvozo.chic.utils.FileCopier
import com.renvozo.chic.utils.MainThreadUtils
import com.renvozo.chic.utils.StoragePaths
import com.renvozo.chic.utils.account.AccountLoginUtil
import com.renvozo.chic.utils.prefs.PrivacyPrefs
import com.renvozo.library.account.event.AccountSdkLoginSuccessEvent
import com.renvozo.library.account.event.MTSwitchAccountEvent
import com.renvozo.library.account.event.AccountSdkLogoutEvent
import com.renvozo.library.account.event.AccountSdkRegisterEvent
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.open.event.AccountEventObserver
import com.renvozo.library.account.open.event.AccountLiveEvent
import com.renvozo.library.analytics.g
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.MTSubSdk
import com.renvozo.library.mtsub.callback.PayDialogCallback
import com.renvozo.library.mtsub.core.exception.UndefinedChannelException
import com.renvozo.library.util.Debug.Debug
import com.renvozo.library.util.io.FileUtils
import com.renvozo.library.util.res.ResourceUtils
import com.renvozo.library.util.ui.toast.ToastUtils

object MTSubHelper {
    /**
     * subscribeCallback and taskRequest are set together only in subscribe and cleared together by
     * clearCallbackFields. Once they are cleared, a late result has nothing to report to and
     * nothing to retry.
     */
    private var subscribeCallback: ProductLoadCallback? = null
    private var taskRequest: Request? = null
    /**
     * Starts true when the user has not agreed to privacy. init passes it to the SDK, and in this
     * object it can only be switched on later, through enablePrivacyControl.
     */
    private var privacyControl = !PrivacyPrefs.isUserPrivacyAgreement
    /**
     * Holds a state built from an empty SubscribeData until the first subscribe call. Each later
     * subscribe call replaces it, so handleResult always reads the latest purchase.
     */
    private var currentSubscribeData: SubscribeState = SubscribeState.Factory.create(SubscribeData(null))
    /**
     * One instance is added to both the query chain and the pay chain, so any state it keeps is
     * shared by both flows.
     */
    private val queryTask: ProductListTask = ProductListTask()

    private val resultCallback: TaskCallback = object : TaskCallback {
        override fun onStart() {
            // The start event is reported as code 404, which handleResult treats like 1008, a
            // completed purchase.
            onComplete(404)
        }

        override fun onComplete(code: Int) {
            // handleResult shows toasts and dialogs, so it is moved to the main thread. Passing
            // this lets a retry reuse the same callback.
            MainThreadUtils.runOnMainThread { handleResult(code, this) }
        }
    }

    /**
     * The chain is built on first use and runs in order: product list, rights list, VIP info, then
     * valid contract.
     */
    private val queryChainedHandler by lazy {
        HandlerChain().apply {
            addHandler(queryTask)
            addHandler(RightsListTask())
            addHandler(VipInfoTask())
            addHandler(ValidContractTask())
        }
    }

    /**
     * Codes 404 and 1008 mean success: cache, notify, log, clear. 1000 only clears. 1009 means an
     * invalid promotion, which shows a toast for style 1 and still forwards the state. The six
     * listed failure codes lead to error handling, and every other code returns with the callbacks
     * kept. For example, code 1009 with style 2 skips the toast, calls onProductLoaded, then
     * clears.
     */
    private fun handleResult(code: Int, errorCallback: TaskCallback) {
        if (code == 404 || code == 1008) {
            SubscribeCache.onSubscribeSuccess(currentSubscribeData)
            subscribeCallback?.onProductLoaded(currentSubscribeData)
            SubscribeStats.logPaidProcessSuccess(currentSubscribeData.subscribeData)
            clearCallbacks()
            return
        }
        if (code == 1000) {
            clearCallbacks()
            return
        }
        if (code == 1009) {
            if (currentSubscribeData.style == 1) {
                ToastUtils.showToast(R.string.subscribe_promotion_invalid)
            }
            (subscribeCallback ?: return clearCallbacks())
                .onProductLoaded(currentSubscribeData)
            clearCallbacks()
            return
        }
        // Only these codes are treated as a failed payment; all others are ignored
        if (code != 1001 && code != 1003 && code != 1005 && code != 1006 && code != 1007 && code != 1010) return
        // A missing request means the callbacks were already cleared, so there is nothing to retry
        // against.
        val request = taskRequest ?: return
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.d(
                "MTSubHelper",
                "pay fail error=${currentSubscribeData.errorData?.error_code} msg=${currentSubscribeData.errorData?.message}"
            )
        }
        SubscribeStats.logPaidProcessFail(
            currentSubscribeData.subscribeData, currentSubscribeData.errorData
        )
        when {
            // The shared error handler gets the first chance. When it reports the error as
            // handled, this method returns without clearing the callbacks.
            SubscribeErrorHandler.instance.handleError(currentSubscribeData.errorData) -> {
                return
            }

            SubscribeErrorHandler.instance.isPendingError(currentSubscribeData.errorData) -> {
                // The isProcessing flag keeps a repeated pending result for the same state from
                // opening another detention dialog while the flag stays set.
                if (!currentSubscribeData.isProcessing) {
                    currentSubscribeData.isProcessing = true
                    SubscribeStats.logDetentionExposure(currentSubscribeData.subscribeData)
                    // With no dialog view for the request's context, the method returns and the
                    // stored callbacks stay set.
                    val dialogView = SubscribeDialogView.FINDER.find(request.context)
                        ?: return
                    dialogView.showPayDialog(
                        currentSubscribeData.subscribeData
                    ) { runPayChain(request, errorCallback) }
                }
            }

            else -> {
                val dialogView = SubscribeDialogView.FINDER.find(request.context)
                    ?: return
                // Any action on the cancel dialog reruns the whole pay chain with the same
                // request.
                dialogView.showCancelDialog { _, _ ->
                    runPayChain(
                        request,
                        errorCallback
                    )
                }
            }
        }
    }

    /**
     * The rerun reuses the original request, so the state built in subscribe and
     * currentSubscribeData stay the same object.
     */
    private fun runPayChain(
        request: Request,
        callback: TaskCallback,
    ) {
        payChainedHandler.handle(request, callback)
    }

    private fun clearCallbacks() {
        clearCallbackFields()
    }

    private fun clearCallbackFields() {
        taskRequest = null
        subscribeCallback = null
    }

    /**
     * Computed once, when the object is first initialised, from the material directory.
     */
    private val movPath = StoragePaths.getMaterialDir() + "/subscribe.mov"

    /**
     * Runs login, rights, VIP info and product list first, then the pay step guarded by its
     * subscription-check and transaction-create interceptors, then the success step. queryTask is
     * the same instance used by the query chain.
     */
    private val payChainedHandler by lazy {
        HandlerChain().apply {
            addHandler(LoginTask())
            addHandler(RightsListTask())
            addHandler(VipInfoTask())
            addHandler(queryTask)
            addHandler(PayTask().apply {
                addInterceptors(
                    SubscribeCheckTask(),
                    TransactionCreateTask()
                )
            })
            addHandler(ProductSuccessTask())
        }
    }

    /**
     * Builds a fresh state that is separate from currentSubscribeData, so a member query does not
     * disturb a purchase in progress. The callback is wrapped so it runs on the main thread.
     */
    private fun queryMemberInfo(callback: CompleteCallback?) {
        val state = SubscribeState.Factory.create(SubscribeData(null))
        val data = SubscribeRequests
        val request = data.buildSubscribeTask(BaseApplication.getApplication(), state)
        state.productSection.setProductListReq(data.buildProductListRequest())
        queryChainedHandler.handle(request, CallbackWrapper(callback))
    }

    /**
     * The permission becomes the dialog style. An entrance product request is always set, and a
     * VIP entrance also requests the yearly product so PurchaseResultCallback can show it as an
     * extra product.
     */
    private fun launchEntrance(base: Context, params: SubscribeEntranceConfig, callback: CompleteCallback) {
        val subscribeData = SubscribeData(null, dialogStyle = params.permission)
        subscribeData.config = params
        val state = SubscribeState.Factory.create(subscribeData)
        val provider = SubscribeRequests
        val request = provider.buildSubscribeTask(base, state)
        if (params.vipEntrance) {
            state.productSection.vipEntranceProductReq =
                provider.buildEntranceRequest(SubscribeProductIds.INSTANCE.yearlyProductId)
        }
        state.productSection.entranceProductReq = provider.buildEntranceRequest(params.entranceId)
        entranceChainedHandler.handle(request, CallbackWrapper(callback))
    }

    /**
     * Runs notable data, rights and VIP info, then entrance products with a subscription check,
     * then extra products and the renew and exit dialog steps.
     */
    private val entranceChainedHandler by lazy {
        HandlerChain().apply {
            addHandler(NotableDataTask())
            addHandler(RightsListTask())
            addHandler(VipInfoTask())
            addHandler(EntranceProductTask().apply {
                addInterceptor(SubscribeCheckTask())
            })
            addHandler(ExtraProductTask())
            addHandler(RenewDialogTask())
            addHandler(ExitDialogTask())
        }
    }

    /**
     * Copies the bundled asset only when no file exists at movPath, so an existing file is kept as
     * it is.
     */
    fun cacheMovie() {
        val path = movPath
        if (!FileUtils.isFileExist(path)) {
            FileCopier.copyAssetToFile("subscribe.mov", path)
        }
    }

    fun dismissDialog(activity: FragmentActivity?) {
        SubscribeDialogView.FINDER.find(activity)?.dismiss()
    }

    fun getMovPath(): String = movPath

    @Throws(
        UndefinedChannelException::class,
        ClassNotFoundException::class,
        IllegalAccessException::class,
        InstantiationException::class
    )
    fun init(application: Application) {
        // A netEnvironment of 1 selects the pre-release API and any other value selects online.
        val apiEnv = if (AppSwitches.netEnvironment == 1) {
            MTSubAppOptions.ApiEnvironment.PRE
        } else {
            MTSubAppOptions.ApiEnvironment.ONLINE
        }
        val builder = MTSubAppOptions.Builder().apply {
            setApiEnvironment(apiEnv)
            setAccessToken(AccountSdkFacade.getAccessToken())
            setPrivacyControl(privacyControl)
        }
        MTSubSdk.init(application, MTSubAppOptions.Channel.DEFAULT, builder.build())

        // The gid is passed to the SDK only when one is available.
        g.d()?.let { MTSubSdk.setGid(it) }

        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.d("MTSubHelper", "initMTSub apiEnv=$apiEnv isPrivacyControl=$privacyControl gid=${g.d()}")
        }
        // The account observer is registered with observeForever, and this file never removes it.
        registerAccountEvent()
        MTSubSdk.setPayDialogCallback(LoadingDialogListener())
    }

    /**
     * Returns false when no dialog view is found, for example when no activity is given.
     */
    fun isDialogShowing(activity: FragmentActivity?): Boolean {
        return SubscribeDialogView.FINDER.find(activity)?.isShowing() ?: false
    }

    fun isSupported(): Boolean {
        return true
    }

    /**
     * A charge is needed only for a non-null, chargeable product, a non-VIP user, and a missing
     * payPermissionId right. For example, a chargeable product for a non-VIP user who already
     * holds its right returns false.
     */
    fun needsCharge(data: SubscribeProduct?): Boolean {
        if (data == null) return false
        if (!data.isChargeBean) return false
        val cache = SubscribeCache
        if (cache.isVipUser()) {
            return false
        }
        return !cache.hasRight(data.payPermissionId)
    }

    fun queryMTSubInfo(callback: CompleteCallback? = null) {
        if (AppSwitches.isNetEnvironmentFlag()) {
            Debug.d("MTSubHelper", "queryMTSubInfo delayTime=${SubscribeCache.getDebounceDelay()}")
        }
        // The member query runs only after the cache's debounce delay has passed.
        MainThreadUtils.runDelayed(SubscribeCache.getDebounceDelay()) {
            queryMemberInfo(callback)
        }
    }

    private fun registerAccountEvent() {
        val accountEventBus: LiveData<AccountLiveEvent> = AccountSdkFacade.getAccountEventBus()
        accountEventBus.observeForever(object : AccountEventObserver() {
            override fun onLoginSuccess(loginSuccessEvent: AccountSdkLoginSuccessEvent) {
                MTSubSdk.setAccessToken(AccountSdkFacade.getAccessToken())
                queryMTSubInfo()
            }

            override fun onUserLogout(accountSdkLogoutEvent: AccountSdkLogoutEvent) {
                // On logout the cache is cleared and the token removed, and no new query is
                // started.
                SubscribeCache.clear()
                MTSubSdk.setAccessToken(null)
            }

            override fun onRegisterSuccess(registerEvent: AccountSdkRegisterEvent) {
                MTSubSdk.setAccessToken(AccountSdkFacade.getAccessToken())
            }

            override fun onSwitchAccountSuccess(accountSdkEvent: MTSwitchAccountEvent) {
                // The new token is set before the cache is cleared and the query is scheduled, so
                // the refresh runs as the new account.
                MTSubSdk.setAccessToken(AccountSdkFacade.getAccessToken())
                SubscribeCache.clear()
                queryMTSubInfo()
            }
        })
    }

    /**
     * Returns true only when the activity is alive, the permission needs a charge, and
     * showSubscribeDialog starts the entrance flow.
     */
    fun trySubscribe(activity: FragmentActivity?, entranceConfig: SubscribeEntranceConfig): Boolean {
        if (!BaseActivity.helper.isActivityAlive(activity)) {
            return false
        }
        if (needsCharge(entranceConfig.permission)) {
            return showSubscribeDialog(activity, entranceConfig)
        }
        return false
    }

    /**
     * The SDK calls this listener around its own work. Both methods do nothing when no dialog host
     * resolves for the context.
     */
    private class LoadingDialogListener : PayDialogCallback {
        override fun showLoading(context: Context) {
            ChicDialogHost.resolve(context)?.apply {
                showLoadingDialog(ResourceUtils.getString(R.string.chic_loading_dialog_sub_message), true)
            }
        }

        override fun hideLoading(context: Context) {
            ChicDialogHost.resolve(context)?.dismissLoadingDialog()
        }
    }

    fun showSubscribeDialog(activity: FragmentActivity?, entranceConfig: SubscribeEntranceConfig): Boolean {
        if (!BaseActivity.helper.isActivityAlive(activity)) {
            return false
        }
        // On the Google channel the method returns false before any loading dialog or chain
        // starts.
        if (AppSwitches.isGoogleChannel) {
            return false
        }
        // This loading dialog is dismissed in PurchaseResultCallback.onComplete once the entrance
        // chain reports.
        ChicDialogHost.resolve(activity)?.apply { showLoadingDialog("", true) }
        launchEntrance(activity!!, entranceConfig, PurchaseResultCallback(activity, entranceConfig))
        return true
    }

    /**
     * There are three cases. Existing product data builds a transaction request directly. A
     * missing or empty sourceId logs and returns before any field is stored, so subscribeCallback
     * is never called. Otherwise the product list is requested first.
     */
    fun subscribe(activity: FragmentActivity, subscribeData: SubscribeData, subscribeCallback: ProductLoadCallback) {
        SubscribeStats.logRightPaymentClick(subscribeData)
        val state = SubscribeState.Factory.create(subscribeData)
        val data = SubscribeRequests
        val request = data.buildSubscribeTask(activity, state)
        if (subscribeData.productData != null) {
            state.productSection.transactionReq =
                data.buildTransactionCreateRequest(subscribeData.productData!!, subscribeData.promotion)
        } else if (subscribeData.sourceId.isNullOrEmpty()) {
            if (AppSwitches.isNetEnvironmentFlag()) {
                Debug.d("MTSubHelper", "没有productId且没有商品信息，无法发起购买")
            }
            return
        } else {
            state.productSection.setProductListReq(data.buildProductListRequest())
        }
        if (AccountLoginUtil.isLoggedIn()) {
            SubscribeCache.setLoading(false)
        }
        // These assignments replace the fields of any earlier purchase, so only the latest
        // subscribe call receives handleResult's reports.
        taskRequest = request
        this.subscribeCallback = subscribeCallback
        currentSubscribeData = state
        payChainedHandler.handle(request, resultCallback)
    }

    fun enablePrivacyControl() {
        // Both the stored flag, read by later init calls, and the running SDK are updated.
        privacyControl = true
        MTSubSdk.setPrivacyControl(privacyControl)
    }

    /**
     * onStart is reported as 404. Completion is forwarded on the main thread, and a null callback
     * simply receives nothing.
     */
    private class CallbackWrapper(private val callback: CompleteCallback?) : TaskCallback {
        override fun onStart() {
            onComplete(404)
        }

        override fun onComplete(code: Int) {
            MainThreadUtils.runOnMainThread {
                callback?.onComplete(code)
            }
        }
    }

    private class PurchaseResultCallback(
        private val activity: FragmentActivity,
        private val requestParams: SubscribeEntranceConfig
    ) : CompleteCallback {
        /**
         * The loading dialog is always dismissed first. Code 301 then stops silently, and 1009
         * reports a null product.
         */
        override fun onComplete(code: Int) {
            ChicDialogHost.resolve(activity)?.dismissLoadingDialog()
            if (code == 301) {
                return
            }
            if (code == 1009) {
                requestParams.callback?.onProductLoaded(null)
                return
            }
            val cache = SubscribeCache
            // With no cached products for the entrance, the dialog is shown unless type is 1, and
            // the style's onConfirm is called.
            if (!cache.hasProductsFor(requestParams.entranceId)) {
                if (requestParams.type != 1) {
                    SubscribeDialogView.FINDER.find(activity)?.show()
                }
                requestParams.style?.onConfirm()
                return
            }
            val products = cache.getEntranceProducts(requestParams.entranceId)
            // Products cached as an empty list call the style's onCancel instead of showing a
            // dialog.
            if (products.isEmpty()) {
                if (AppSwitches.isNetEnvironmentFlag()) {
                    Debug.d("MTSubHelper", "没有商品，无法展示弹窗")
                }
                requestParams.style?.onCancel()
            } else {
                requestParams.setProducts(products)
                if (requestParams.vipEntrance) {
                    // For a VIP entrance, the yearly products cached by the entrance chain are
                    // added as extra products before the pay result is shown.
                    requestParams.setExtraProducts(cache.getEntranceProducts(SubscribeProductIds.INSTANCE.yearlyProductId))
                }
                SubscribeDialogView.FINDER.find(activity)?.showPayResult(requestParams)
            }
        }
    }
}
