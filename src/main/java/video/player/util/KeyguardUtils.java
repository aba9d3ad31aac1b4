/*
 * Reports whether the keyguard is locked, using isKeyguardLocked on API 28 (P) and later and
 * inKeyguardRestrictedInputMode before that; returns false when no KeyguardManager is returned.
 */
package video.player.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

public class KeyguardUtils {

    public static boolean isDeviceLocked(final Context context) {
        KeyguardManager km = (KeyguardManager) context.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        boolean isLocked = false;

        if (km != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                isLocked = km.isKeyguardLocked();
            } else {
                isLocked = km.inKeyguardRestrictedInputMode();
            }
        }
        return isLocked;
    }
}
