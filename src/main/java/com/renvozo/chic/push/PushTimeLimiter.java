/*
 * Rate-limits ringtone pushes. A push is allowed only from 09:00 through 23:59 local time and at
 * most once per hour, and the last allowed time is kept in shared prefs under PushInfoKeeper. A
 * call that returns true also stores the current time, so checking and claiming the slot happen in
 * one call.
 */
package com.renvozo.chic.push;

import android.content.Context;

import com.renvozo.chic.utils.SPUtil;

import java.util.Calendar;

public class PushTimeLimiter {

    /**
     * 是否可以发送有铃声推送
     */
    public static boolean shouldRingtonePush(Context context) {
        final long currentTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // HOUR_OF_DAY ranges from 0 to 23, so hours 0 to 8 are rejected and 9 to 23 pass.
        if (hour < 9 || hour > 23) {
            return false;
        }

        long lastPushTime = getLastPushTime(context);
        // Example: last push at 10:00. At 10:30 the gap is 30 minutes and the call returns false.
        // At 11:00:01 the gap is over an hour and it returns true. A last time in the future also
        // allows a push.
        boolean nextPush = (currentTime - lastPushTime < 0
                || (currentTime - lastPushTime > 60 * 60 * 1000));
        if (nextPush) {
            saveLastPushTime(currentTime);
            return true;
        }
        return false;
    }

    private static void saveLastPushTime(long pushTime) {
        SPUtil.putValue(
                "PushInfoKeeper",
                "PREFERENCES_KEY_RINGTONE_PUSH_TIME",
                pushTime);
    }

    /**
     * The context is unused. A missing value reads as 0, so the first call passes the hourly
     * check.
     */
    private static long getLastPushTime(Context context) {
        return SPUtil.getValue(
                "PushInfoKeeper",
                "PREFERENCES_KEY_RINGTONE_PUSH_TIME",
                Long.valueOf(0)).longValue();
    }
}
