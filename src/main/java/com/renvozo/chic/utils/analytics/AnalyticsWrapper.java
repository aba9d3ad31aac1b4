/*
 * Funnels analytics events and page-duration markers into calls on the analytics library's g and a
 * classes, and echoes each one to the debug log. The track* helpers and onEvent normalize their
 * arguments into an event id plus an optional key/value map, and all of them end in sendEvent.
 * sendEvent checks g.j() and a non-empty id, logs, then picks one of four a.* calls by whether a
 * map and an EventType are present. onPageStart and onPageEnd go straight to g.C and g.D and log
 * only when those calls return without throwing.
 */
package com.renvozo.chic.utils.analytics;

import android.text.TextUtils;

import com.renvozo.library.analytics.EventType;
import com.renvozo.library.analytics.base.k.j.b_2;
import com.renvozo.library.analytics.g;
import com.renvozo.library.analytics.sdk.f.a.a.a_2;
import com.renvozo.library.util.Debug.Debug;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AnalyticsWrapper {

    /**
     * Builds one debug line: for id "click" and map {btn=ok, pos=2} it reads "click [btn=ok,
     * pos=2]", with entry order following the map's iterator; a null map logs just the id.
     */
    private static void logEvent(String id, Map<String, String> contentValues) {
        StringBuilder info = new StringBuilder(id);
        if (contentValues != null) {
            info.append(" [");
            Iterator<Map.Entry<String, String>> iterator = contentValues.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                info.append(entry.getKey())
                    .append("=")
                    .append(entry.getValue());
                if (iterator.hasNext()) {
                    info.append(", ");
                } else {
                    info.append("]");
                }
            }
        }
        Debug.d("AnalyticsWrapper", info.toString());
    }

    /**
     * Unlike logEvent, every extra is followed by ", " and page_id closes the bracket.
     * onPageStart("home") with no extras logs "page_start [page_id=home] " because empty varargs
     * arrive as a zero-length array, not null.
     */
    private static void logPageEvent(final String event, final String pageId, a_2... extras) {
        StringBuilder info = new StringBuilder(event);
        if (extras != null) {
            info.append(" [");
            for (b_2.a extra : extras) {
                info.append(extra.a).append("=").append(extra.b).append(", ");
            }
        }
        info.append("page_id=").append(pageId).append("] ");

        Debug.d("AnalyticsWrapper", info.toString());
    }

    /**
     * 统计事件
     *
     * @param event 事件
     */
    public static void trackEventPair(final String event, final String key,
        final String value) {

        // Delegates with no EventType, so sendEvent takes one of its untyped branches.
        trackEventWithType(event, key, value, null);
    }

    /**
     * 统计事件
     *
     * @param event 事件
     * @param type  类型
     */
    public static void trackEventWithType(final String event, final String key,
        final String value, EventType type) {
        if (event == null) {
            return;
        }
        Map<String, String> map = null;
        // A pair with either half null is dropped rather than half-sent; the event still goes out,
        // with a null map.
        if (key != null && value != null) {
            map = new HashMap<>(2);
            map.put(key, value);
        }

        sendEvent(event, map, type);
    }

    /**
     * 统计事件
     *
     * @param event 事件
     * @param map   参数
     */
    public static void trackEventMap(final String event, final Map<String, String> map) {
        sendEvent(event, map, null);
    }

    /**
     * 发送事件
     *
     * @param eventId       事件标识
     * @param eventContents 事件内容，可空
     */
    public static void sendEvent(final String eventId, final Map<String, String> eventContents, final EventType eventType) {
        // Nothing is logged or sent while g.j() returns false, and this gate is checked before the
        // id.
        if (!g.j()) {
            return;
        }

        // Catches both null and "" ids; trackEventMap and direct callers reach here without the
        // null check in trackEventWithType.
        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        logEvent(eventId, eventContents);
        // Four-way dispatch on whether a map and a type are present: a map with a null type goes
        // to a.e, and no map with no type goes to a.b.
        if (eventContents != null) {
            if (eventType != null) {
                com.renvozo.library.analytics.a.d(eventId, eventType, eventContents);
            } else {
                com.renvozo.library.analytics.a.e(eventId, eventContents);
            }
        } else {
            if (eventType != null) {
                com.renvozo.library.analytics.a.c(eventId, eventType);
            } else {
                com.renvozo.library.analytics.a.b(eventId);
            }
        }
    }

    /**
     * 记录时长开始打点
     *
     * @param pgId   事件标识
     * @param extras 附加键值对
     */
    public static void onPageStart(final String pgId, a_2... extras) {
        // Any exception from g.C or from logging is swallowed into Debug.v, so page tracking never
        // propagates a failure to the caller; the log line is skipped when g.C throws.
        try {
            g.C(pgId, extras);
            logPageEvent("page_start", pgId, extras);
        } catch (Exception e) {
            Debug.v(e);
        }
    }

    /**
     * 记录时长结束打点
     *
     * @param pgId   事件标识
     * @param extras 附加键值对
     */
    public static void onPageEnd(final String pgId, a_2... extras) {
        // Mirrors onPageStart with g.D and a "page_end" log line, with the same exception
        // swallowing.
        try {
            g.D(pgId, extras);
            logPageEvent("page_end", pgId, extras);
        } catch (Exception e) {
            Debug.v(e);
        }
    }

    /**
     * 仅统计事件的方法
     *
     * @param eventId 事件标识
     */
    public static void onEvent(String eventId) {
        // Passes a null key and value, so the event is sent with no map and no type and ends in
        // a.b if the gates pass.
        trackEventWithType(eventId, null, null, null);
    }
}
