/*
 * Hosts the region picker: it chooses which of two top bars to show, puts the first list of places
 * from the shared view model into the body container, and then waits for the view model's selected
 * place. List fragments write that place into the same activity-scoped view model. When it is set,
 * the activity returns it as its result, adding a bridge script when a handle code was passed, and
 * finishes. createIntent builds the launching intent with the extra keys read here.
 */
package com.renvozo.library.account.city.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.bean.AccountSdkCityBean
import com.renvozo.library.account.city.util.AccountSdkPlace
import com.renvozo.library.account.open.AccountSdkFacade
import com.renvozo.library.account.util.AccountSdkHelpUtil
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.viewmodel.city.AccountSdkChooseCityViewModel
import com.renvozo.library.account.widget.AccountSdkMDTopBarView
import com.renvozo.library.account.widget.AccountSdkTopBar

/**
 * AccountSdkChooseCityActivity
 *
 * 选择城市界面
 *
 */
class AccountSdkChooseCityActivity : BaseAccountSdkActivity() {

    /**
     * Scoped to this activity, so every list fragment, which asks requireActivity() for the view
     * model, shares this instance and its selections.
     */
    private val viewModel by lazy {
        ViewModelProvider(this)[AccountSdkChooseCityViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_choose_city)

        val topBar = findViewById<AccountSdkTopBar>(R.id.topbar)
        val topBarMd = findViewById<AccountSdkMDTopBarView>(R.id.accountsdk_topbar_md)
        val lly_body = findViewById<LinearLayout>(R.id.lly_body)

        topBar.setTitle(resources.getString(R.string.accountsdk_area))

        //topbar按钮统一处理
        val onBackClickListener = View.OnClickListener { onBackPressed() }
        // Both bars share one listener; on the classic bar it is attached to the whole view, not
        // to a single button.
        topBar.setOnClickListener(onBackClickListener)
        topBarMd.setOnLeftClickListener(onBackClickListener)

        if (AccountSdkHelpUtil.isMdTopBarEnabled()) {
            topBar.visibility = View.GONE
            topBarMd.visibility = View.VISIBLE
            // Only this branch moves the body below the MD bar, so the body's layout params must
            // be RelativeLayout params or this cast throws.
            val layoutParams = lly_body.layoutParams as RelativeLayout.LayoutParams
            layoutParams.addRule(RelativeLayout.BELOW, topBarMd.id)
            lly_body.layoutParams = layoutParams
            // getViewHandler may return null, and then no extra binding is done.
            AccountSdkFacade.getViewHandler()?.bindView(this, topBarMd)
        } else {
            topBarMd.visibility = View.GONE
            topBar.visibility = View.VISIBLE
        }

        //设置地区选择内容
        // A recreated screen gets the lists it showed back from the fragment manager.
        if (savedInstanceState == null) {
            // A missing extra reads as false, which loads all countries and regions rather than
            // domestic places only.
            val isChinaOnly = intent.getBooleanExtra("china_only", false)
            val places = viewModel.loadPlaces(isChinaOnly)
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.lly_body, AccountSdkChooseCityFragment(places))
                commit()
            }
        }

        //结果
        viewModel.selectedPlace().observe(this) {
            // A non-null place means a row with no further level was tapped, and it is returned
            // under "place" with RESULT_OK. A null value returns RESULT_CANCELED. In both cases
            // the screen closes, so any value written to selectedPlace ends the picker.
            if (it != null) {
                val resultIntent = Intent()
                resultIntent.putExtra("place", it)
                val handleCode = intent.getStringExtra("handle_code")
                if (!handleCode.isNullOrEmpty()) {
                    // The script is added only for a non-null, non-empty handle code; otherwise
                    // the result carries the place alone.
                    resultIntent.putExtra("js_script", buildJsScript(handleCode, it))
                }
                setResult(Activity.RESULT_OK, resultIntent)
            } else {
                setResult(Activity.RESULT_CANCELED)
            }
            finish()
        }
    }

    /**
     * JS脚本
     */
    private fun buildJsScript(handleCode: String, place: AccountSdkPlace): String {
        // Each level is copied only when present, with its id turned into a string and its name
        // alongside. For a place with only a country and a province, the city and county fields
        // keep the bean's defaults.
        val cityBean = AccountSdkCityBean().apply {
            place.country?.let {
                country = "" + it.id
                countryStr = it.name
            }
            place.province?.let {
                province = "" + it.id
                provinceStr = it.name
            }
            place.city?.let {
                city = "" + it.id
                cityStr = it.name
            }
            place.county?.let {
                county = "" + it.id
                countyStr = it.name
            }
        }
        // The handle code is inserted as given and the bean as JSON; for example, code cb1 gives
        // javascript:WebviewJsBridge.postMessage({handler: cb1,data: {...}});.
        return "javascript:WebviewJsBridge.postMessage({handler: $handleCode,data: ${
            AccountSdkJsonUtil.toJson(
                cityBean
            )
        }});"
    }

    companion object {

        /**
         * 选择城市界面[Intent]
         *
         * @param context 上下文对象
         * @param isChinaOnly TRUE-仅支持国内地址<br>FALSE-默认包含所有国家地区
         * @param country 国家
         * @param province 省份
         * @param city 城市
         * @param handle_code JS回调地址
         *
         */
        @JvmStatic
        fun createIntent(
            context: Context,
            isChinaOnly: Boolean,
            country: AccountSdkPlace.Country?,
            province: AccountSdkPlace.Province?,
            city: AccountSdkPlace.City?,
            handle_code: String?,
        ): Intent {
            // These keys must match the strings that onCreate and the result observer read back.
            val intent = Intent(context, AccountSdkChooseCityActivity::class.java)
            intent.putExtra("china_only", isChinaOnly)
            intent.putExtra("country", country)
            intent.putExtra("province", province)
            intent.putExtra("city", city)
            intent.putExtra("handle_code", handle_code)
            return intent
        }
    }
}
