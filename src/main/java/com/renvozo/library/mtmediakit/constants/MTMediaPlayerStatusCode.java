/*
 * Defines the player's extra status codes on top of MTMVPlayerErrorInfo and maps each code to a
 * readable name. The static block reflects over every public int field, both declared here and
 * inherited, and fills mMap with value to field name. queryMsg then looks a code up in that map.
 */
package com.renvozo.library.mtmediakit.constants;

import androidx.annotation.Keep;

import com.renvozo.library.mtmediakit.utils.log.LogHelper;
import com.renvozo.mtmvcore.application.MTMVPlayerErrorInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 播放器自定义错误码
 */
@Keep
public class MTMediaPlayerStatusCode extends MTMVPlayerErrorInfo {
    private static final String TAG = "MTMediaPlayerStatusCode";

    public static final String UNKNOWN_MSG = "unknown status message";

    public static final Map<Integer, String> mMap = new HashMap<>();

    /**
     * SDK内部未知错误
     */
    public static final int MTMEDIA_ERROR_UNKNOWN = 10;

    static {
        // The save-related constants further down are compile-time constants, so they already hold
        // their values when this block runs, even though they are declared after it.
        Field[] fields = MTMediaPlayerStatusCode.class.getFields();
        HashMap<Integer, String> tmpMap = new HashMap<>();
        boolean success = true;
        for (Field field : fields) {
            if (field.getType() == int.class) {
                try {
                    // If two fields share a value, the later put wins, and getFields returns
                    // fields in no fixed order.
                    Integer key = field.getInt(MTMediaPlayerStatusCode.class);
                    tmpMap.put(key, field.getName());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    LogHelper.warn(TAG, "cannot find field, " + e.toString());
                    success = false;
                    break;
                }
            }
        }
        // If any field cannot be read, mMap stays empty, so queryMsg returns UNKNOWN_MSG for every
        // code.
        if (success) {
            mMap.clear();
            mMap.putAll(tmpMap);
        }
    }

    /**
     * 保存内部错误
     */
    public static final int MTMEDIA_ERROR_SAVE = 9000000;
    /**
     * 导出进度长时间不更新
     */
    public static final int MTMEDIA_ERROR_SAVE_PROGRESS_NOT_INCREASE = MTMEDIA_ERROR_SAVE + 1;
    /**
     * 视频遍历检测，视频不完整
     */
    public static final int MTMEDIA_ERROR_SAVE_CHECK_VIDEO_FAIL = MTMEDIA_ERROR_SAVE + 2;
    /**
     * 导出进度长时间不更新，检测视频为完整视频
     */
    public static final int MTMEDIA_ERROR_SAVE_PROGRESS_NOT_INCREASE_VIDEO_COMPLETE = MTMEDIA_ERROR_SAVE + 3;

    /**
     * Returns the field name for a known code; for example, 9000001 gives
     * "MTMEDIA_ERROR_SAVE_PROGRESS_NOT_INCREASE". An unknown code gives UNKNOWN_MSG.
     */
    public static String queryMsg(int status) {
        return (mMap != null && !mMap.isEmpty() && mMap.containsKey(status)) ? mMap.get(status) : UNKNOWN_MSG;
    }
}
