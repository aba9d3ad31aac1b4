/*
 * Decides whether an APM log of a given type should be dropped by a sampling strategy, and returns
 * true to drop it. isFiltered first uses the strategy JSON and the log filter cached on the
 * ApmConfig. If no strategy is cached, it fetches one over HTTP from a test or production
 * endpoint. It then stores the JSON, and a map built from the JSON's "extra" object, back on the
 * config and answers from them. The fetch cannot run on the main thread, and any failure along the
 * way ends in false, so the log is kept.
 */
package com.renvozo.library.optimus.apm

import android.os.Looper
import android.text.TextUtils
import com.renvozo.grace.http.ArEffectBase
import com.renvozo.grace.http.HttpManager
import com.renvozo.library.optimus.apm.utils.ApmLogger
import java.util.concurrent.ConcurrentHashMap
import okhttp3.d0
import org.json.JSONObject

/**
 * Apm采样策略过滤
 * 在采样策略开启的情况下, 部分APM数据会经过采样策略过滤。
 *
 */
class StrategyFilter {

    companion object {
        private const val APM_PARAMS_STRATEGY_TEST_URL = "http://strategy-test.example/switcher/apm"
        private const val APM_PARAMS_STRATEGY_FORMATTED_URL = "https://strategy.example/switcher/apm"

        /**
         * Returns true only when the strategy's "switch" is true and logType is a key of the
         * filter map. Example: the response {"switch":true,"err_code":0,"extra":{"crash":"1"}}
         * builds a filter with the key "crash", so logType "crash" returns true and "anr" returns
         * false.
         */
        @JvmStatic
        fun isFiltered(config: ApmConfig?, logType: String?): Boolean {
            if (ApmLogger.isEnabled()) {
                ApmLogger.d("checkStrategyFilter() call: logType= $logType")
            }
            // A null config, or a null or empty log type, never filters.
            if (config == null || logType == null || TextUtils.isEmpty(logType)) {
                if (ApmLogger.isEnabled()) {
                    ApmLogger.d("checkStrategyFilter(): have null params")
                }
                return false
            }
            try {
                var strategyResultJson = config.getStrategyJson()
                if (ApmLogger.isEnabled()) {
                    ApmLogger.d("checkStrategyFilter(): strategyObj=$strategyResultJson")
                }
                if (null != strategyResultJson) {
                    // Cached path: err_code is not read again here, and a missing "switch" counts
                    // as false. If the config holds no filter map, the method returns false before
                    // the key check.
                    val switchValue = strategyResultJson.optBoolean("switch", false)
                    // 这里暂时只对errCode = 0的采样策略生效
                    @Suppress("IfThenToElvis")
                    val logFilter: Map<String, String> =
                        config.getLogFilter() ?: return false
                    if (switchValue && logFilter.containsKey(logType)) {
                        if (ApmLogger.isEnabled()) {
                            ApmLogger.d("checkStrategyFilter(): apm in filter strategy, canceled 2.")
                        }
                        return true
                    }
                } else {
                    // With no cached strategy on the main thread, the exception thrown here is
                    // caught below, so the call returns false without fetching.
                    if (Thread.currentThread() == Looper.getMainLooper().thread) {
                        // 避免主线程网络异常
                        if (ApmLogger.isEnabled()) {
                            ApmLogger.e("Don't execute it on the main-thread")
                        }
                        throw Exception("Don't execute it on the main-thread")
                    }
                    // isTestEnvironment picks the endpoint. "app" and "info" are added as query
                    // parameters only when they are non-empty.
                    val url =
                        if (config.isTestEnvironment()) APM_PARAMS_STRATEGY_TEST_URL else APM_PARAMS_STRATEGY_FORMATTED_URL
                    val arEffectBase = ArEffectBase("GET")
                    arEffectBase.setUrl(url)
                    if (!TextUtils.isEmpty(config.getAppKey())) {
                        arEffectBase.addUrlParam("app", config.getAppKey())
                    }
                    if (!TextUtils.isEmpty(config.getInfo())) {
                        arEffectBase.addUrlParam("info", config.getInfo())
                    }
                    // The response is read inside this call, which is why the main-thread guard
                    // above exists. A null response leaves strategyResultJson null, and the next
                    // check returns false.
                    val response: d0? = HttpManager.getInstance().newCall(arEffectBase).execute().rawResponse()
                    if (null != response) {
                        strategyResultJson = JSONObject(response.X())
                    }
                    if (null == strategyResultJson) {
                        return false
                    }
                    if (ApmLogger.isEnabled()) {
                        ApmLogger.d("Strategy Result$strategyResultJson")
                    }
                    val json = strategyResultJson.toString()
                    if (TextUtils.isEmpty(json) || !json.startsWith("{") || !json.endsWith("}")) {
                        return false
                    }
                    // The JSON is stored before err_code is checked, so later calls take the
                    // cached branch even if this response reported an error.
                    config.setStrategyJson(strategyResultJson)
                    val switch = strategyResultJson.optBoolean("switch")
                    val extra = strategyResultJson.optJSONObject("extra")
                    val errCode = strategyResultJson.optInt("err_code")
                    val errMsg = strategyResultJson.optString("err_msg")
                    if (ApmLogger.isEnabled()) {
                        ApmLogger.d("checkStrategyFilter():  errCode= " + errCode + " , switchValue= " + switch + " , errorMsg= " + errMsg)
                    }
                    // 目前定义 errCode = 0 成功，其他不处理
                    if (null != extra && errCode == 0) {
                        if (ApmLogger.isEnabled()) {
                            ApmLogger.d("采样策略获取成功, extra: $extra")
                        }
                        // Each key of "extra" becomes a filtered log type. Only key presence is
                        // tested; the values are stored as read.
                        val logFilter = ConcurrentHashMap<String, String>()
                        val iterator = extra.keys()
                        while (iterator.hasNext()) {
                            val next = iterator.next()
                            val str = extra.getString(next)
                            logFilter[next] = str
                        }
                        config.setLogFilter(logFilter)
                        // The filter is stored even when the switch is off, so a later cached call
                        // still returns false through the switch check.
                        return if (!switch) {
                            // 采样开关没有打开,直接上报
                            false
                        } else {
                            // 根据采样结果上报
                            logFilter.containsKey(logType).also {
                                if (it && ApmLogger.isEnabled()) {
                                    ApmLogger.d("checkStrategyFilter(): apm in filter strategy, canceled 3.")
                                }
                            }
                        }
                    } else {
                        if (ApmLogger.isEnabled()) {
                            ApmLogger.w("采样策略获取失败, errCode: $errCode  , errorMsg: $errMsg")
                        }
                    }
                }
            } catch (e: Exception) {
                // Network, parsing and main-thread errors all end here, and the method falls
                // through to false.
                e.printStackTrace()
            }
            return false
        }
    }
}
