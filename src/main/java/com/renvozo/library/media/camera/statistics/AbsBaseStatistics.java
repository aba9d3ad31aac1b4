/*
 * Shared base for camera statistics reporters: static helpers turn timing samples into string maps
 * with one-decimal averages, and subclasses decide where reportMap and reportEvent send them.
 * flushTimeConsuming is the main path: it reads an ArEffectBase's per-key samples, fills a
 * caller-supplied map, hands the map to a reporter and then resets the samples. reportWithBaggage
 * attaches the current session id to a JSON payload before a subclass sends it.
 */
package com.renvozo.library.media.camera.statistics;

import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.data.event.param.EventParam;
import com.renvozo.library.media.camera.statistics.event.ApmEventReporter;
import com.renvozo.library.media.camera.statistics.face.FaceStatistics;
import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.library.media.renderarch.arch.data.TimeConsumingCollector;
import com.renvozo.library.media.renderarch.arch.input.camerainput.FpsSampler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsBaseStatistics {

    /**
     * Set through setCameraMode; the shown subclass sends nothing unless this is 0.
     */
    protected int cameraMode;

    /**
     * Entries are copied in the map's iteration order, one EventParam per key/value pair; an empty
     * map gives an empty array.
     */
    public static EventParam[] toAnalyticsArray(Map<String, String> params) {
        List<EventParam> items = new ArrayList<>();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            items.add(new EventParam(entry.getKey(), entry.getValue()));
        }
        EventParam[] array = new EventParam[params.size()];
        array = items.toArray(array);
        return array;
    }

    public static String formatOneDecimal(float value) {
        return formatFloat(value, 1);
    }

    public static String formatFloat(float value, int n) {
        return truncateDecimal("" + value, n);
    }

    /**
     * Cuts the decimal string rather than rounding it, so "12.345" with n of 1 becomes "12.3".
     * Without a dot, n of 0 returns the value as is and any other n appends ".0". With a dot,
     * fewer than n digits after it make substring throw StringIndexOutOfBoundsException.
     */
    public static String truncateDecimal(String value, int n) {
        int a = value.indexOf(".");
        if (a < 0) {
            if (n == 0) {
                return "" + value;
            }
            return value + ".0";
        }
        if (n > 0) {
            return value.substring(0, a + n + 1);
        }
        return value.substring(0, a);
    }

    /**
     * Static synchronized, so it serializes on the AbsBaseStatistics class lock together with
     * flushTimeConsuming.
     */
    public synchronized static void forwardReport(String name, JSONObject jsonObject, AbsBaseStatistics reporter, String yyEventId) {
        reporter.reportWithBaggage(name, jsonObject, yyEventId);
    }

    /**
     * Does nothing when the effect has reporting disabled. Otherwise it clears and refills the
     * caller's map, so one map can be reused across flushes.
     */
    public synchronized static void flushTimeConsuming(ArEffectBase ar, Map<String, String> map, String reportEventName, AbsBaseStatistics reporter, Map<String, String> extraInfo) {
        if (ar.isReportEnabled()) {
            if (ar instanceof FaceStatistics) {
                FaceStatistics face = (FaceStatistics) ar;
                face.prepareAnalysis();
            }
            Map<String, FpsSampler.AnalysisEntity> tempAnalysis = ar.getAnalysisMap();
            map.clear();
            Set<Map.Entry<String, FpsSampler.AnalysisEntity>> entries = tempAnalysis.entrySet();
            for (Map.Entry<String, FpsSampler.AnalysisEntity> entity : entries) {
                FpsSampler.AnalysisEntity analysisEntity = entity.getValue();
                // Entries with no time or no samples are skipped, which also keeps the average
                // below from dividing by a zero count.
                if (analysisEntity.getSumTimeConsuming() > 0 && analysisEntity.getCount() > 0) {
                    if (TimeConsumingCollector.MAX_TIME_KEYS.contains(entity.getKey())) {
                        map.put(analysisEntity.getReportMaxKey(), "" + analysisEntity.getMaxTimeConsuming());
                    }
                    if (TimeConsumingCollector.COUNT_KEYS.contains(entity.getKey())) {
                        map.put(analysisEntity.getReportCountKey(), "" + analysisEntity.getCount());
                    }
                    // Stores the average per sample under the entry's own key: a sum of 250 over 3
                    // samples gives 83.333… and is stored as "83.3".
                    map.put(entity.getKey(), formatOneDecimal(1.0f * analysisEntity.getSumTimeConsuming() / analysisEntity.getCount()));
                }
            }
            // Added after the timing keys, so an extra entry with the same key replaces the
            // computed value.
            if (extraInfo != null) {
                Set<Map.Entry<String, String>> extraEntity = extraInfo.entrySet();
                for (Map.Entry<String, String> entity : extraEntity) {
                    map.put(entity.getKey(), entity.getValue());
                }
            }
            if (CameraLog.isEnabled()) {
                StringBuilder sb = new StringBuilder();
                sb.append(",map{\n");
                for (Map.Entry<String, FpsSampler.AnalysisEntity> entry : entries) {
                    if (entry.getValue().getSumTimeConsuming() > 0 && entry.getValue().getCount() > 0) {
                        sb.append(entry.getKey() + ":count:" + entry.getValue().getCount() + ",aveTime:" + entry.getValue().getSumTimeConsuming() / entry.getValue().getCount() + "\n");
                    }
                }
                sb.append("}");
                CameraLog.debug("AbsBaseStatistics", "report event key:" + reportEventName + "," + sb.toString());
            }

            // reset runs even with no reporter, so the samples are discarded either way and the
            // next flush starts from empty.
            if (reporter != null) {
                reporter.reportMap(reportEventName, map);
            }
            ar.reset();
        }
    }

    public static String getEventDisplayName(String eventName) {
        String displayName = null;
        if ("open_camera".equals(eventName)) {
            displayName = "开启相机";
        } else if ("quit_camera".equals(eventName)) {
            displayName = "退出相机";
        } else if ("switch_camera".equals(eventName)) {
            displayName = "切换前后置";
        } else if ("switch_ratio".equals(eventName)) {
            displayName = "切换比例";
        } else if ("take_picture_event".equals(eventName)) {
            displayName = "系统拍照";
        } else if ("capture_event".equals(eventName)) {
            displayName = "截屏";
        }
        return displayName;
    }

    public void setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
    }

    public abstract void reportEvent(String name, String k, String v);

    public abstract void reportMap(String name, Map<String, String> map);

    /**
     * Acts only when ApmEventReporter has a non-empty session id. It reuses the existing baggage
     * object or creates one, stores session_id in it and puts it back into json, which changes the
     * caller's object in place. A baggage value that is not a JSON object makes getJSONObject
     * throw; the exception is printed and json is left without the session id.
     */
    public void reportWithBaggage(String name, JSONObject json, String yyEventId) {
        if (!TextUtils.isEmpty(ApmEventReporter.getSessionId())) {
            JSONObject baggageJson = null;
            try {
                if (json.isNull("baggage")) {
                    baggageJson = new JSONObject();
                } else {
                    baggageJson = json.getJSONObject("baggage");
                }
                if (!TextUtils.isEmpty(ApmEventReporter.getSessionId())) {
                    baggageJson.put("session_id", ApmEventReporter.getSessionId());
                }
                json.put("baggage", baggageJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
