/*
 * Hosts the shop screen: onCreate places a ShopFragment in the container, and the activity hands
 * shared helpers to child code through getComponent, looked up by marker class. The companion
 * object holds the entry points for reaching the shop, a material's detail web page or its camera.
 * openMaterial builds WebViewParams and starts WebViewActivity with them. For charged materials it
 * first waits for the subscription query callback, then looks up the product in SubscribeCache and
 * fills the page's extras from it. Share results and new intents are forwarded to
 * CommonShareHelper so sharing started from this screen can finish.
 */
package com.renvozo.chic.shop

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.renvozo.chic.appconfig.AppSwitches
import com.renvozo.chic.callbackimpl.CommonUIHelper
import com.renvozo.chic.host.ActivityCallback
import com.renvozo.chic.host.ChicDialogHost
import com.renvozo.chic.host.ChicMarker
import com.renvozo.chic.host.ComponentProvider
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.net.NetworkUtil
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.routingcenter.LotusServices
import com.renvozo.chic.routingcenter.ModuleBaseCameraApi
import com.renvozo.chic.share.ui.CommonShareHelper
import com.renvozo.chic.shop.fragment.ShopFragment
import com.renvozo.chic.shop.statistics.ShopStatistics
import com.renvozo.chic.subscribe.MTSubHelper
import com.renvozo.chic.subscribe.callback.CompleteCallback
import com.renvozo.chic.subscribe.callback.SubscribeDialogView
import com.renvozo.chic.subscribe.data.SubscribeData
import com.renvozo.chic.subscribe.helper.SubscribeDialogHelper
import com.renvozo.chic.subscribe.model.SubscribeCache
import com.renvozo.chic.utils.booleanToString
import com.renvozo.chic.utils.NavigationBarUtils
import com.renvozo.chic.utils.prefs.GuidePrefs
import com.renvozo.chic.webview.MaterialHolder
import com.renvozo.chic.webview.WebViewActivity
import com.renvozo.chic.webview.WebViewParams
import com.renvozo.library.util.Debug.Debug

class ShopMainActivity : BaseActivity(), ComponentProvider {

    /**
     * Each helper below is built lazily on first access, so none exists until getComponent or a
     * forwarded callback asks for it.
     */
    private val commonUIHelper: CommonUIHelper by lazy {
        CommonUIHelper(this)
    }
    private val mCommonShareHelper: CommonShareHelper by lazy {
        CommonShareHelper(this)
    }
    private val mSubscribeUICallbackImpl: SubscribeDialogView by lazy {
        SubscribeDialogHelper(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is passed on after the base class has handled it, so share flows that
        // launched another activity receive their result here.
        mCommonShareHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Immersive mode is set before the layout is inflated and set again in
        // onWindowFocusChanged.
        NavigationBarUtils.setImmersiveMode(this, true, false)
        setContentView(R.layout.activity_shop_main)
        supportFragmentManager.beginTransaction().run {
            add(R.id.fl_show_fragment_container, ShopFragment.newInstance(), "ShopFragment")
            commit()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        mCommonShareHelper.onNewIntent(intent)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Only on gaining focus, so the flags are reapplied each time the window comes back to the
        // front.
        if (hasFocus) {
            NavigationBarUtils.setImmersiveMode(this, true, false)
        }
    }

    /**
     * Maps a requested marker class to the helper that serves it: ChicMarker gets the subscribe
     * dialog helper, ChicDialogHost the common UI helper and ActivityCallback the share helper.
     * Any other class gets null, so callers must handle a missing component.
     */
    override fun getComponent(c: Class<*>): Any? {
        return when {
            c == ChicMarker::class.java -> mSubscribeUICallbackImpl
            c == ChicDialogHost::class.java -> commonUIHelper
            c == ActivityCallback::class.java -> mCommonShareHelper
            else -> null
        }
    }

    companion object Launcher {

        /**
         * Does nothing when the activity is null or isActivityAlive rejects it.
         */
        fun startShopMain(activity: Activity?) {
            // 已存在的ShopMainActivity会被移到栈顶，而不是重复创建
            if (BaseActivity.isActivityAlive(activity)) {
                val intent = Intent(activity, ShopMainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                activity?.startActivity(intent)
            }
        }

        /**
         * Free materials go straight to WebViewActivity. Charged ones (isChargeBean) first wait
         * for MTSubHelper.queryMTSubInfo, and the page opens from its callback only when a
         * matching product is found.
         */
        fun openMaterial(activity: Activity, material: ShopMaterial) {
            activity.run {
                val webViewParams = generateWebViewParams(material)
                if (material.isChargeBean) {
                    // The progress dialog is dismissed before the query starts; the callback later
                    // dismisses the loading dialog.
                    ChicDialogHost.resolve(this)?.dismissProgressDialog()
                    MTSubHelper.queryMTSubInfo(object : CompleteCallback {
                        override fun onComplete(resultSubscribe: Int) {
                            ChicDialogHost.resolve(activity)?.dismissLoadingDialog()
                            // Without a productId no price can be looked up, so the user is sent
                            // back to the shop home instead; the toast only shows when the net
                            // environment flag is on.
                            if (material.productId.isNullOrEmpty()) {
                                if (AppSwitches.isNetEnvironmentFlag()) {
                                    com.renvozo.library.util.ui.toast.ToastUtils.showToast("productId=null且收费素材，无法查询价格")
                                }
                                // 查商品信息的时候没有productId，返回商城首页
                                startShopMain(activity)
                                return
                            }

                            // productId is non-empty here, so this block always runs; the returns
                            // inside it are non-local and leave onComplete, skipping the tracking
                            // and the page start below.
                            material.productId?.let { prodId ->
                                val product = SubscribeCache
                                    .run {
                                        // Searches the cached product list for prodId; a null
                                        // result ends the flow in the branch below.
                                        findProduct(prodId, getProductList())
                                    }

                                if (product == null) {
                                    // With no network the user sees the network error toast;
                                    // otherwise the missing product is only reported when the net
                                    // environment flag is on.
                                    if (!NetworkUtil.isNetworkAvailable(activity)) {
                                        CommonUIHelper.showNetworkErrorToast()
                                    }else{
                                        if (AppSwitches.isNetEnvironmentFlag()) {
                                            com.renvozo.library.util.ui.toast.ToastUtils.showToast("找不到匹配的商品信息")
                                        }
                                    }
                                    return
                                }

                                // A fresh map replaces the one from generateWebViewParams, which
                                // is empty for charged materials.
                                val extras = LinkedHashMap<String, String>()
                                // materialId is wrapped in single quotes, e.g. 42 becomes '42'.
                                extras["materialId"] = "'" + material.materialId + "'"
                                extras["needShare"] = material.needShare().toString()

                                extras["isSubscribed"] = (SubscribeCache.isVipUser()).booleanToString
                                // Purchased requires both that the material no longer needs
                                // charging and that it can be used.
                                extras["isPurchased"] = (!MTSubHelper.needsCharge(material) && material.canUse()).toString()
                                extras["price"] = WebViewParams.quote(SubscribeData.formatPrice(product))
                                extras["tryPrice"] = WebViewParams.quote(
                                    ShopFragment.formatTryPrice(material)
                                )
                                if (material.isUpdatable) {
                                    extras["isMaterialNeedUpdate"] = WebViewParams.quote("true")
                                }
                                webViewParams.extras = extras


                            }
                            // Reached only when a matching product was found.
                            ShopStatistics.trackDetailExposure(material.materialId, material)
                            WebViewActivity.start(activity, material.link, webViewParams)
                        }
                    })
                } else {
                    // Free materials are tracked and opened at once, without a subscription query.
                    ShopStatistics.trackDetailExposure(material.materialId, material)
                    val extras = LinkedHashMap<String, String>()
                    // The new map replaces the one from generateWebViewParams, so its preset
                    // isPurchased=true gives way to the value set below.
                    webViewParams.extras = extras
                    extras["isSubscribed"] =
                        (true).booleanToString
                    extras["needShare"] = material.needShare().toString()
                    // A free material counts as purchased only when it does not need sharing.
                    extras["isPurchased"] = (!material.needShare()).toString()

                    extras["materialId"] = "'" + material.materialId + "'"
                    if (material.isUpdatable) {
                        extras["isMaterialNeedUpdate"] = WebViewParams.quote("true")
                    }
                    WebViewActivity.start(activity, material.link, webViewParams)
                }
            }
        }

        /**
         * Always returns true. For a push launch, if a camera name is found for the material, that
         * camera's guide-shown flag is set to false before the camera opens.
         */
        fun openCamera(activity: Activity, material: ShopMaterial, fromPush: Boolean = false): Boolean {
            if (fromPush) {
                val cameraIdName = LotusServices.getService(ModuleBaseCameraApi::class.java).getCameraNameByShopMaterial(material)
                if (cameraIdName != null) {
                    if (AppSwitches.isNetEnvironmentFlag()) {
                        Debug.d("ShopMainActivity", "跳转来源于push协议,设置无拆包动画")
                    }
                    GuidePrefs.setCameraGuideShown(cameraIdName, false)
                }
                if (AppSwitches.isNetEnvironmentFlag()) {
                    Debug.d("ShopMainActivity", "跳转来源于push协议")
                }
            }
            LotusServices.getService(ModuleBaseCameraApi::class.java).goToChicCameraActivity(activity, material)
            return true
        }

        /**
         * Builds the base params used by both branches of openMaterial: barType 1, the material in
         * a MaterialHolder, and an extras map that holds isPurchased=true only for free materials.
         */
        private fun generateWebViewParams(material: ShopMaterial): WebViewParams {
            val webViewParams = WebViewParams()
            webViewParams.barType = 1
            webViewParams.materialHolder = MaterialHolder(material)
            val extras: MutableMap<String, String> = LinkedHashMap()
            if (!material.isChargeBean) {
                // 只有当物料不是收费物料的时候,才预先添加isPurchased
                extras["isPurchased"] = true.toString()
            }
            webViewParams.extras = extras

            return webViewParams
        }
    }
}
