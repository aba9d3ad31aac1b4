/*
 * Turns the boolean flags of an MTEEDataRequire into a debug string by reflection and writes it to
 * CameraLog. logDataRequire returns before any reflection when logging is off, and otherwise
 * delegates formatting to dumpDataRequire.
 */
package com.renvozo.library.media.camera.render.ee.support;

import com.renvozo.library.media.camera.util.CameraLog;
import com.renvozo.mtee.query.MTEEDataRequire;

import java.lang.reflect.Field;

public class MTEEDataRequireDebug {

    private static final String TAG = "MTEEDebugUtil";

    public static void logDataRequire(MTEEDataRequire dataRequire) {
        if (!CameraLog.isEnabled()) {
            return;
        }
        if (dataRequire == null) {
            if (CameraLog.isEnabled()) {
                CameraLog.debug(TAG, "data require null");
            }
            return;
        }
        String msg = dumpDataRequire(dataRequire);
        if (CameraLog.isEnabled()) {
            CameraLog.debug(TAG, "[AIEngine]ee dataRequire:" + msg);
        }
    }

    public static String dumpDataRequire(MTEEDataRequire require) {
        if (require == null) {
            return null;
        }
        // getDeclaredFields sees only the fields declared on the runtime class itself, not
        // inherited ones.
        Field[] fields = require.getClass().getDeclaredFields();
        StringBuilder builder = new StringBuilder();
        builder.append("\n");
        if (fields == null) {
            builder.append("null");
        } else {
            for (Field field : fields) {
                try {
                    field.setAccessible(true);
                    // getBoolean throws for any non-boolean field, and the catch below skips that
                    // field. Only true boolean flags appear, each as its name, then ":true", a
                    // space and a newline, after a leading newline.
                    boolean requiredByField = field.getBoolean(require);
                    if (requiredByField) {
                        builder.append(field.getName());
                        builder.append(":" + requiredByField + " \n");
                    }
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        return builder.toString();
    }

}
