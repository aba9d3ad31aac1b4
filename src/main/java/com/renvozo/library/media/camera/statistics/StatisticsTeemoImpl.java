/*
 * Singleton reporter that routes camera statistics either to AnalyticsReporter.trackEvent or to an
 * APM uploader, and every report path returns early while cameraMode is non-zero. reportMap picks
 * the route by event name. The timing event is rebuilt as a label/metric JSON document and passed
 * through reportWithBaggage, which adds the session id in the base class and then calls
 * reportToApm. Other names go to trackEvent. initApm has to run first for APM uploads to happen,
 * since reportToApm drops everything while apm is null.
 */
package com.renvozo.library.media.camera.statistics;

import android.app.Application;

import com.renvozo.library.analytics.AnalyticsReporter;
import com.renvozo.library.analytics.sdk.data.event.param.EventParam;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.library.media.renderarch.arch.statistics.OnlineLogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsTeemoImpl extends AbsBaseStatistics {
    private static String TAG = "StatisticsTeemoImpl";

    // 启动、拍照和渲染耗时的上报字段及其含义
    static {
        new ArrayList<String>() {{
            add("total_time");
            add("before_camera_build");
            add("camera_build");
            add("before_open_preview");
            add("open_preview");
            add("build_to_create");
            add("create_to_resume");
            add("gl_resource_init");
            add("start_preview");
            add("handle_first_frame");
        }};
        new ArrayList<String>() {{
            add("总耗时");
            add("1-构建相机前");
            add("2-构建相机");
            add("3-打开预览前业务");
            add("4-打开预览");
            add("3.1-build完到MTCamera.onCreate");
            add("3.2-MTCamera.onCreate完到MTCamera.onResume");
            add("4.2-初始化gl资源");
            add("4.3-开启相机预览");
            add("4.4-处理第一帧");
        }};

        new ArrayList<String>() {{
            add("total_time");
            add("before_capture_ext");
            add("detected_ext");
            add("capture_effect_image_ext");
            add("make_effect_dur");
        }};
        new ArrayList<String>() {{
            add("总耗时");
            add("1-截屏前耗时");
            add("3-检测耗时");
            add("6-效果图渲染耗时");
            add("9-拍后默认效果耗时");
        }};
        new ArrayList<String>() {{
            add("primary_all_required_detections");
            add("ScreenTextureOutputReceiver");
            add("render_total");
            add("input_fps");
            add("output_fps");
            add("output_fps_count");
        }};
        new ArrayList<String>() {{
            add("所有检测总耗时");
            add("渲染上屏耗时");
            add("渲染线程总耗时");
            add("输入帧率");
            add("输出帧率");
            add("历时（秒）");
        }};
    }

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile StatisticsTeemoImpl instance = null;
    /**
     * Stays null until initApm succeeds; reportToApm silently drops payloads while it is null.
     */
    private com.renvozo.library.optimus.apm.Apm apm;

    public static StatisticsTeemoImpl getInstance() {
        if (instance == null) {
            synchronized (StatisticsTeemoImpl.class) {
                if (instance == null) {
                    instance = new StatisticsTeemoImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void reportEvent(String name, String key, String value) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "[StatisticsLog]report statistics data to teemo,name:" + name + ",value:" + value);
        }
        // The event is already logged above, before this check, but nothing goes to analytics
        // unless cameraMode is 0.
        if (cameraMode != 0) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "try report to apm,but camera mode is " + cameraMode);
            }
            return;
        }

        try {
            AnalyticsReporter.trackEvent(
                    1,
                    1004,
                    name,
                    new EventParam(key, value));
        } catch (Exception e) {
            if (CameraLog.isEnabled()) {
                CameraLog.error(TAG, e);
            }
        }
    }

    @Override
    public void reportMap(String name, Map<String, String> map) {
        // Empty maps are ignored before the mode check, so nothing is logged for them.
        if (map.size() == 0) {
            return;
        }
        if (cameraMode != 0) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "try report to apm,but camera mode is " + cameraMode);
            }
            return;
        }
        if ("camera_sdk_timecosuming".equals(name)) {
            JSONObject event_json = new JSONObject();
            try {

                event_json.put("category", "metric");
                event_json.put("name", "camera_sdk_timecosuming");

                //label
                JSONObject labelJson = new JSONObject();
                event_json.put("label", labelJson);
                String txValue = map.get("txsz");
                // org.json removes a key that is put with null, so a missing txsz or effect_id
                // leaves the label without that key rather than holding null.
                labelJson.put("txsz", txValue);
                String effectId = map.get("effect_id");
                labelJson.put("effect_id", effectId);

                //metric
                JSONObject metricJson = new JSONObject();

                String primaryTotal = map.get("primary_total");
                String renderTotal = map.get("render_total");
                String outputFps = map.get("output_fps");
                // The estimate needs all three values. If any is missing, the metric is left out
                // and the raw values are still copied below.
                if (primaryTotal != null && renderTotal != null && outputFps != null) {
                    try {
                        long estimatedFps = 1000L;
                        float ptt = Float.parseFloat(primaryTotal);
                        float ttt = Float.parseFloat(renderTotal);
                        float oft = Float.parseFloat(outputFps);
                        // Divides 1000 by the detection time plus the render time and caps the
                        // result at the measured output rate. For example, 12.5 and 7.5 give 1000
                        // / 20 = 50, and with output_fps of 30 the value reported is 30. A value
                        // that fails to parse is logged and the estimate is skipped.
                        float calculateFps = estimatedFps / (ptt + ttt);
                        metricJson.put("estimated_single_output_fps", (long) (calculateFps > oft ? oft : calculateFps));
                    } catch (Exception e) {
                        CameraLog.error(TAG, e);
                    }

                }

                Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    // Label fields are skipped here. Every other entry, including primary_total,
                    // render_total and output_fps, becomes a metric truncated to a whole number,
                    // so "83.3" is stored as 83.
                    if ("txsz".equals(entry.getKey())
                            || "effect_id".equals(entry.getKey())) {
                        continue;
                    }
                    try {
                        metricJson.put(entry.getKey(), (long) Float.parseFloat(entry.getValue()));
                    } catch (Exception e) {
                        CameraLog.error(TAG, e);
                    }
                }
                event_json.put("metric", metricJson);

                //baggage
                JSONObject baggageJson = new JSONObject();
                event_json.put("baggage", baggageJson);

                // Although the map arrived as camera_sdk_timecosuming, it is passed on under the
                // name camera_sdk_operate; reportToApm uploads it as app_performance either way.
                reportWithBaggage("camera_sdk_operate", event_json, "camera_sdk_timecosuming");
            } catch (JSONException e) {
                CameraLog.error(TAG, e);
            }
        } else if ("camera_sdk_operate".equals(name)) {
            // Maps reported under camera_sdk_operate are only logged and never sent to analytics.
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "[StatisticsLog]A event do not report to teemo,name:" + name + ",map:" + map);
            }
        } else {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "[StatisticsLog]report statistics data to teemo,name:" + name + ",map:" + map);
            }
            try {
                // All other names go to analytics with one EventParam per map entry.
                AnalyticsReporter.trackEvent(
                        1,
                        1004,
                        name,
                        toAnalyticsArray(map));
            } catch (Exception e) {
                if (CameraLog.isEnabled()) {
                    CameraLog.error(TAG, e);
                }
            }
        }
    }

    @Override
    public final void reportWithBaggage(String name, JSONObject json, String yyEventId) {
        // The base call runs first so that session_id is already in the baggage when reportToApm
        // serializes the document.
        super.reportWithBaggage(name, json, yyEventId);
        if (json == null || json.length() == 0) {
            return;
        }
        reportToApm(name, json);
    }


    /**
     * A failure in ApmFactory.create is logged through OnlineLogHelper and leaves apm unchanged,
     * which is null unless an earlier call succeeded.
     */
    public void initApm(Application application) {
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "[ApmApplicationNPE]apm create,application:" + application);
        }
        try {
            apm = ApmFactory.create(application);
        } catch (Exception e) {
            OnlineLogHelper.logException(e);
        }
    }

    public void reportToApm(String name, JSONObject json) {
        if (json == null || json.length() == 0) {
            return;
        }
        if (cameraMode != 0) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "try report to apm,but camera mode is " + cameraMode);
            }
            return;
        }
        if (apm == null) {
            return;
        }
        if (CameraLog.isEnabled()) {
            try {
                CameraLog.debug(TAG, json.toString());
            } catch (Exception e) {
                CameraLog.error(TAG, e);
            }
        }
        apm.upload("app_performance", json, null, null);
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "[StatisticsLog]report statistics data to apm:" + json.toString());
        }
    }
}
