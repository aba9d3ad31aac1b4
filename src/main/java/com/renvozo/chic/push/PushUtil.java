/*
 * Pulls the stat source from a push URI. If a statistic_params query value is present, it is
 * decoded and split into a map of keys to values; otherwise the URI's own query parameters are
 * read. In both paths, a non-empty creative_id passes type, app key, position and creative id to
 * g.q when g.j() is true, and makes origin_app_key the stat source. stat_source is used when that
 * source is empty. isScreenOn reads the screen state from the application's PowerManager.
 */
package com.renvozo.chic.push;

import android.content.Context;
import android.net.Uri;
import android.os.PowerManager;
import android.text.TextUtils;

import com.renvozo.library.analytics.g;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PushUtil {

    public static boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) BaseApplication.getApplication().getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }

    private static void parseStatisticParams(Map<String, String> map, String result) {
        if (null != result && !TextUtils.isEmpty(result)) {
            // Example: "creative_id=7&type=2" gives {creative_id=7, type=2}. "a=b=c" splits into
            // three parts and "a=" into one, so both are dropped, and a repeated key keeps its
            // last value.
            String[] featuresArr = result.split("&");
            for (String item : featuresArr) {
                if (item.contains("=")) {
                    String[] tempArr = item.split("=");
                    if (tempArr.length == 2) {
                        map.put(tempArr[0], tempArr[1]);
                    }
                }
            }
        }
    }

    public static String getStatSource(Uri uri) {
        String tag = "PushUtil_MLog";
        // uri must be non-null, since toString is called on it here.
        Debug.d(tag, "uri = " + uri.toString());

        String statSource = "";
        String statisticParams = null;

        try {
            // getQueryParameter already decodes the value once and URLDecoder decodes it a second
            // time, which also turns "+" into a space. A decoding failure is logged and leaves
            // statisticParams null.
            String rawParams = uri.getQueryParameter("statistic_params");
            if (!TextUtils.isEmpty(rawParams)) {
                statisticParams = URLDecoder.decode(rawParams, "utf-8");
            }
        } catch (Exception e) {
            Debug.k(tag, e);
        }

        // A missing, empty or undecodable statistic_params value falls back to the URI's own
        // parameters.
        if (null == statisticParams || TextUtils.isEmpty(statisticParams)) {
            Debug.d(tag, "getQueryParameter");
            String adId = uri.getQueryParameter("creative_id");
            String type = "";
            String appKey = "";
            String positionId = "";
            if (!TextUtils.isEmpty(adId)) {
                // This path reads the type from source_type, while the map path reads it from
                // type.
                type = uri.getQueryParameter("source_type");
                appKey = uri.getQueryParameter("origin_app_key");
                positionId = uri.getQueryParameter("position_id");
                //广告统计 点击
                if (g.j()) {
                    g.q(type, appKey, positionId, adId);
                }
                // origin_app_key may be absent, giving null. TextUtils.isEmpty treats null as
                // empty, so stat_source is then consulted.
                statSource = appKey;

            }
            Debug.d(tag, "getQueryParameter: statSource = " + statSource
                    + " adId = " + adId
                    + " type = " + type
                    + " appIdentity = " + appKey
                    + " positionId = " + positionId);
            // 统计数据
            if (TextUtils.isEmpty(statSource)) {
                // Returns null when stat_source is absent, so this method can return null as well
                // as "".
                statSource = uri.getQueryParameter("stat_source");
            }
        } else {
            Debug.d(tag, "statisticParams: " + statisticParams);
            Map<String, String> statisticParamsMap = new HashMap<>(5);
            parseStatisticParams(statisticParamsMap, statisticParams);
            Debug.d(tag, "statisticParamsMap: " + statisticParamsMap);

            String type = "";
            String appKey = "";
            String positionId = "";
            String adId = statisticParamsMap.get("creative_id");
            if (!TextUtils.isEmpty(adId)) {
                type = statisticParamsMap.get("type");
                appKey = statisticParamsMap.get("origin_app_key");
                positionId = statisticParamsMap.get("position_id");
                //广告统计 点击
                if (g.j()) {
                    g.q(type, appKey, positionId, adId);
                }
                statSource = appKey;
            }

            Debug.d(tag, "statisticParamsMap: statSource = " + statSource
                    + " adId = " + adId
                    + " type = " + type
                    + " appIdentity = " + appKey
                    + " positionId = " + positionId);

            // 统计数据
            if (TextUtils.isEmpty(statSource)) {
                // Same fallback as the direct path, reading stat_source from the parsed map
                // instead; it can also be null.
                statSource = statisticParamsMap.get("stat_source");
            }
        }

        // Empty only when the chosen source value is present but empty; a missing key gives null.
        return statSource;
    }
}
