/*
 * Hosts a single WebViewFragment on a screen whose title bar and cover bar are chosen from the
 * WebViewParams handed over by start. Options-menu items, the bar back buttons and the home button
 * all act on the fragment, or end in finish or back navigation. Back presses go to the fragment
 * first, so page history is used up before the activity closes. Through getComponent, the activity
 * also hands out lazily built helpers, such as the share and permission callbacks, to any code
 * that asks by interface class.
 */
package com.renvozo.chic.webview

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import android.widget.ImageButton
import android.widget.TextView
import com.renvozo.chic.callbackimpl.CommonUIHelper
import com.renvozo.chic.callbackimpl.PermissionHelper
import com.renvozo.chic.framework.R
import com.renvozo.chic.host.ActivityCallback
import com.renvozo.chic.host.ChicDialogHost
import com.renvozo.chic.host.ChicMarker
import com.renvozo.chic.host.ComponentProvider
import com.renvozo.chic.host.PermissionCallback
import com.renvozo.chic.host.WebViewHost
import com.renvozo.chic.library.baseapp.base.BaseActivity
import com.renvozo.chic.room.entity.ShopMaterial
import com.renvozo.chic.routingcenter.LotusServices
import com.renvozo.chic.routingcenter.ModuleShareApi
import com.renvozo.chic.routingcenter.ModuleSubscribesApi
import com.renvozo.webview.utils.UrlUtils

open class WebViewActivity : BaseActivity(), ComponentProvider, WebViewHost {

    companion object {

        /**
         * The params go through the static WebViewParams.current slot rather than the Intent, so
         * they must be set before startActivity; the URL travels as the "init_url" extra.
         */
        fun start(context: Context, url: String?, webParams: WebViewParams? = null) {
            Intent(context, WebViewActivity::class.java).apply {
                WebViewParams.current = webParams
                putExtra("init_url", url)
                context.startActivity(this)
            }
        }
    }

    /**
     * Created in onCreate on first launch, or looked up by tag after recreation; null if that
     * lookup finds nothing.
     */
    private var contentFragment: WebViewFragment? = null

    private var params: WebViewParams? = null


    private var titleBarView: View? = null
    private var coverBarView: View? = null

    private var titleTextView: TextView? = null
    private var backButtonView: View? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Takes the params left by start and empties the slot, so only this screen receives them;
        // null when start was called without params.
        params = WebViewParams.takeCurrent()
        window.setFormat(PixelFormat.TRANSLUCENT)
        setContentView(R.layout.common_activity_web)

        initBars()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // On first creation the fragment is added under the "WebViewFragment" tag. After
        // recreation the FragmentManager restores it by itself, so here it is only looked up by
        // that tag, which avoids adding a second copy.
        if (savedInstanceState == null) {
            contentFragment = WebViewFragment.createInstance()
            contentFragment?.let {
                supportFragmentManager.beginTransaction()
                        .add(R.id.content_frame, it, "WebViewFragment")
                        .commit()
            }
        } else {
            contentFragment = supportFragmentManager.findFragmentByTag("WebViewFragment") as WebViewFragment?
        }
    }

    private fun initBars() {
        // Without params, barType is 0 and title is null, so neither a title bar nor a cover bar
        // is shown.
        val barType = params?.barType ?: 0

        val title = params?.title

        // The default title is empty, so the title bar appears only when a non-empty title was
        // supplied; the null checks stop either stub from being inflated twice.
        if (!title.isNullOrEmpty() && titleBarView == null) {
            initTitleBar(barType)
        }
        if (coverBarView == null) {
            initCoverBar(barType)
        }
    }

    private fun initCoverBar(barType: Int) {

        val viewStub = findViewById<ViewStub>(R.id.vs_chic_web_view_cover_bar)
        // Only barType 1 has a cover bar; any other value leaves the stub uninflated and
        // coverBarView null.
        when (barType) {
            1 -> {
                viewStub.setLayoutResource(R.layout.view_shop_web_cover_bar)
                coverBarView = viewStub.inflate()
                bindCoverBackButton()
            }

        }

    }

    private fun bindCoverBackButton() {
        // findViewById returns null if the inflated cover layout has no ib_cover_back, and in that
        // case nothing is bound.
        val backButton = findViewById<ImageButton>(R.id.ib_cover_back)
        if (backButton != null) {
            val material = params?.materialHolder?.product
            // For a ShopMaterial with this one material id, the button image becomes
            // lofi_webview_close; the click still goes through onBackPressed.
            if (material is ShopMaterial && material.materialId == "10010") {
                backButton.setImageResource(R.drawable.lofi_webview_close)
            }
            backButton.setOnClickListener {
                onBackPressed()
            }
        }
    }

    /**
     * Inflates the common title bar from its stub, then finds the bar and its views by id in the
     * activity to show the title and wire up the back button.
     */
    private fun initTitleBar(type: Int) {
        val viewStub = findViewById<ViewStub>(R.id.vs_chic_web_view_title_bar)
        viewStub.setLayoutResource(R.layout.view_common_web_title_bar)
        viewStub.inflate()

        titleBarView = findViewById<View>(R.id.cl_chic_web_view_title_bar)
        titleBarView?.visibility = View.VISIBLE

        titleTextView = findViewById<TextView>(R.id.tv_chic_web_view_toolbar_title)
        titleTextView?.text = params?.title
        backButtonView = findViewById<View>(R.id.ib_back)
        backButtonView?.setOnClickListener {
            onBackPressed()
        }

    }

    /**
     * Returns the params taken in onCreate, not a WebView; null when none were passed.
     */
    override fun getWebView(): WebViewParams? = params

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result goes to the fragment and then to the share callback, which is built here on
        // first use if nothing has touched it yet.
        contentFragment?.onActivityResult(requestCode, resultCode, data)
        commonShareCallback.onActivityResult(this, requestCode, resultCode, data)
    }

    /**
     * The title bar, the cover bar and the home button all end up here. The fragment gets the
     * first chance through goBackIfPossible, and the activity's default back runs only when that
     * returns false or there is no fragment.
     */
    override fun onBackPressed() {
        if (contentFragment?.goBackIfPossible() == true) return
        super.onBackPressed()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_webview, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        commonShareCallback.onNewIntent(intent)
    }

    /**
     * Close finishes the activity without stepping back through page history; open and copy pass
     * the fragment's current URL, which is null when there is no fragment.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }

        R.id.menu_refresh -> {
            contentFragment?.reloadPage()
            true
        }

        R.id.menu_close -> {
            finish()
            true
        }

        R.id.menu_open -> {
            UrlUtils.openInBrowser(this, contentFragment?.getCurrentUrl())
            true
        }

        R.id.menu_copy -> {
            CopyUtils.copy(contentFragment?.getCurrentUrl())
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * Each helper declared with lazy is built on first access, for example on the first
     * getComponent request for its interface, and is reused after that.
     */
    private val subscribeUiCallback by lazy {
        LotusServices.getService(ModuleSubscribesApi::class.java).getSubscribeUIEmptyCallbackImpl(this)
    }

    private val commonUiHelper by lazy {
        CommonUIHelper(this)
    }

    /**
     * Maps a requested interface class to the object that serves it. The match is on the exact
     * Class object, so any class not listed gets null.
     */
    override fun getComponent(c: Class<*>): Any? = when (c) {
        ChicMarker::class.java -> subscribeUiCallback
        WebViewHost::class.java -> this
        ChicDialogHost::class.java -> commonUiHelper
        ActivityCallback::class.java -> commonShareCallback
        PermissionCallback::class.java -> permissionHelper
        else -> null
    }

    private val commonShareCallback by lazy {
        LotusServices.getService(ModuleShareApi::class.java).getCommonShareEmptyCallbackImpl(this)
    }

    private val permissionHelper by lazy {
        PermissionHelper(this)
    }

}
